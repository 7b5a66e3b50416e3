/*
 * Stand-in for the sign-in service (an OpenID Connect provider), on loopback over https with a
 * certificate it makes when it starts. It serves the discovery document; authorize, which
 * approves the one user named in stubs/data/school.json (signIn) for the client named there and
 * redirects with a code and the state; token, which exchanges a code or a refresh token it issued;
 * and userinfo, which gives the user's sub for an access token it issued (401 otherwise).
 */
package com.dalbenia.rahul.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class SignInServer extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    public final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    public final String clientId, user;
    public final Map<String, String> codes = new ConcurrentHashMap<>(), accessTokens = new ConcurrentHashMap<>(), refreshTokens = new ConcurrentHashMap<>();
    public String issuer;

    public SignInServer(JsonObject data) {
        clientId = data.getAsJsonObject("signIn").get("clientId").getAsString();
        user = data.getAsJsonObject("signIn").get("user").getAsString();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
    }

    /** Listens on loopback at the port of the app's auth_issuer setting. */
    public SignInServer start(String issuer) throws IOException {
        this.issuer = issuer;
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.parse(issuer).port());
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** What a client needs to trust this server's certificate. */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case "/.well-known/openid-configuration":
                return json(200, discovery());
            case "/authorize":
                return authorize(url);
            case "/token":
                return token(HttpUrl.parse("http://form/?" + request.getBody().readUtf8()));
            case "/userinfo":
                String auth = request.getHeader("Authorization");
                String sub = auth == null ? null : accessTokens.get(auth.replace("Bearer ", ""));
                if (sub == null) {
                    return new MockResponse().setResponseCode(401);
                }
                JsonObject info = new JsonObject();
                info.addProperty("sub", sub);
                return json(200, info);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    public JsonObject discovery() {
        JsonObject doc = new JsonObject();
        doc.addProperty("issuer", issuer);
        doc.addProperty("authorization_endpoint", issuer + "/authorize");
        doc.addProperty("token_endpoint", issuer + "/token");
        doc.addProperty("userinfo_endpoint", issuer + "/userinfo");
        doc.addProperty("jwks_uri", issuer + "/jwks");
        doc.add("response_types_supported", array("code"));
        doc.add("subject_types_supported", array("public"));
        doc.add("id_token_signing_alg_values_supported", array("RS256"));
        return doc;
    }

    public MockResponse authorize(HttpUrl url) {
        String redirect = url.queryParameter("redirect_uri");
        if (!clientId.equals(url.queryParameter("client_id")) || redirect == null || !"code".equals(url.queryParameter("response_type"))) {
            return new MockResponse().setResponseCode(400);
        }
        // Issues a code at once, with no sign-in page, and reads no scope, nonce or PKCE
        // challenge, so the token call later checks no code_verifier; a real OpenID Connect
        // provider signs the user in first and, with PKCE, checks the verifier against the
        // challenge.
        String code = UUID.randomUUID().toString();
        codes.put(code, user);
        String state = url.queryParameter("state");
        return new MockResponse().setResponseCode(302).setHeader("Location", redirect + "?code=" + code + (state == null ? "" : "&state=" + state));
    }

    public MockResponse token(HttpUrl form) {
        String grant = form.queryParameter("grant_type");
        String sub = null;
        if ("authorization_code".equals(grant) && form.queryParameter("code") != null) {
            sub = codes.remove(form.queryParameter("code"));
        } else if ("refresh_token".equals(grant) && form.queryParameter("refresh_token") != null) {
            sub = refreshTokens.get(form.queryParameter("refresh_token"));
        }
        JsonObject body = new JsonObject();
        if (sub == null || !clientId.equals(form.queryParameter("client_id"))) {
            body.addProperty("error", "invalid_grant");
            return json(400, body);
        }
        // These tokens never expire despite expires_in, and a refresh token stays valid after use;
        // the answer has no id_token, though the discovery document names RS256 and a jwks_uri
        // that this server answers with 404, where an OpenID Connect provider sends an id_token
        // for a code asked with the openid scope.
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, sub);
        refreshTokens.put(refresh, sub);
        body.addProperty("access_token", access);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", 3600);
        body.addProperty("refresh_token", refresh);
        return json(200, body);
    }

    public static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    public static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
