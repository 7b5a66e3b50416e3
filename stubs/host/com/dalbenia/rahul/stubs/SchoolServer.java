/*
 * Stand-in for the school's server: a small working replacement, on loopback, for the calls of
 * ApiInterface. Every answer is computed from stubs/data/school.json by the ids and keys the
 * request carries; an unknown id or a wrong key gets 401 or 404 with no body, which the app treats
 * as a failed call. It also serves the attachment files under stubs/data/files.
 */
package com.dalbenia.rahul.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SchoolServer extends Dispatcher {

    public static final File DATA_DIR = new File(System.getProperty("stubs.dir", "stubs"), "data");

    /** The data the answers come from; tests may change it while the server runs. */
    public final JsonObject data;
    public final MockWebServer server = new MockWebServer();

    public SchoolServer() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        data = loadData();
        server.setDispatcher(this);
    }

    public static JsonObject loadData() throws IOException {
        String json = new String(Files.readAllBytes(new File(DATA_DIR, "school.json").toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, JsonObject.class);
    }

    /** Listens on loopback at the port of the app's api_base_url setting. */
    public SchoolServer start(String baseUrl) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.parse(baseUrl).port());
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String call = url.pathSegments().get(url.pathSegments().size() - 1);
        if (url.pathSegments().get(0).equals("files")) {
            return file(call);
        }
        if (call.equals("GetParentLogin")) {
            Map<?, ?> body = new Gson().fromJson(request.getBody().readUtf8(), Map.class);
            return json(login(body));
        }
        JsonObject org = null;
        for (JsonElement o : data.getAsJsonArray("organisations")) {
            if (o.getAsJsonObject().get("schoolApiKey").getAsString().equals(url.queryParameter("apikey"))) {
                org = o.getAsJsonObject();
            }
        }
        if (org == null) {
            return new MockResponse().setResponseCode(401);
        }
        if (call.equals("GetMenuList")) {
            return json(menus(org, url));
        }
        JsonObject user = find(data.getAsJsonArray("users"), "studentEnrollmentId", url.queryParameter("StudentEnrollmentId"));
        if (user == null || user.get("orgId").getAsInt() != org.get("orgId").getAsInt()) {
            return new MockResponse().setResponseCode(404);
        }
        switch (call) {
            case "GetStudentProfile":
                return json(profile(org, user, url));
            case "GetStudentBadgeCounts":
                return json(user.getAsJsonObject("badges").get(url.queryParameter("AcademicYearId")));
            case "GetAcademicYears":
                return json(user.get("academicYears"));
            case "GetFeePaidDetails":
                return json(filter(user.getAsJsonArray("feeTransactions"), url, "AcademicYearId", "ClassId", "BranchId"));
            case "GetFeeDues":
                return json(filter(user.getAsJsonArray("feeDues"), url, "AcademicYearId", "BranchId"));
            case "GetNotifications":
                return json(notifications(user, url));
            case "GetDigitalLibrary":
                return json(filter(user.getAsJsonArray("library"), url, "AcademicClassId"));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * Status 0 for an unknown user or a wrong app key, -1 for an app older than minVersion, 2
     * with the user's notice where the data has one, else 1; data holds the user's account.
     */
    public JsonObject login(Map<?, ?> body) {
        JsonObject result = new JsonObject();
        JsonObject user = find(data.getAsJsonArray("users"), "sub", String.valueOf(body.get("UserGUID")));
        if (user == null || !data.get("appApiKey").getAsString().equals(body.get("apikey"))
                || !String.valueOf(user.get("orgId").getAsInt()).equals(body.get("OrganisationID"))) {
            result.addProperty("status", 0);
            result.addProperty("message", "This user is not registered with the school.");
            return result;
        }
        if (compareVersions(String.valueOf(body.get("usercurrentversion")), data.get("minVersion").getAsString()) < 0) {
            result.addProperty("status", -1);
            result.addProperty("message", "Please update the app.");
            return result;
        }
        boolean notice = user.has("notice") && !user.get("notice").isJsonNull();
        result.addProperty("status", notice ? 2 : 1);
        result.addProperty("message", notice ? user.get("notice").getAsString() : "Success");
        JsonObject account = user.deepCopy();
        for (String key : new String[]{"sub", "notice", "profile", "badges", "academicYears", "feeDues", "feeTransactions", "notifications", "library"}) {
            account.remove(key);
        }
        JsonObject org = find(data.getAsJsonArray("organisations"), "orgId", String.valueOf(user.get("orgId").getAsInt()));
        account.addProperty("orgName", org.get("orgName").getAsString());
        account.addProperty("schoolApiKey", org.get("schoolApiKey").getAsString());
        account.addProperty("oAuthToken", "school-token-" + user.get("userId").getAsString());
        result.add("data", account);
        return result;
    }

    public JsonArray menus(JsonObject org, HttpUrl url) {
        if (!org.get("orgId").getAsString().equals(url.queryParameter("OrganisationId"))) {
            return new JsonArray();
        }
        return filter(org.getAsJsonArray("menus"), url, "BranchId", "UserTypeId");
    }

    public JsonElement profile(JsonObject org, JsonObject user, HttpUrl url) {
        if (!user.get("userId").getAsString().equals(url.queryParameter("UserId"))) {
            return null;
        }
        JsonObject profile = user.getAsJsonObject("profile").deepCopy();
        profile.addProperty("schoolNameURL", org.get("schoolNameURL").getAsString());
        return profile;
    }

    public JsonObject notifications(JsonObject user, HttpUrl url) {
        JsonObject result = new JsonObject();
        for (String category : new String[]{"general", "attendance", "transport"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : filter(user.getAsJsonArray("notifications"), url, "AcademicYearId")) {
                if (e.getAsJsonObject().get("category").getAsString().equals(category)) {
                    list.add(e);
                }
            }
            result.add(category, list);
        }
        return result;
    }

    /**
     * The entries whose fields equal the request's parameters of the same names, e.g. the
     * AcademicYearId parameter against each entry's academicYearId.
     */
    public static JsonArray filter(JsonArray entries, HttpUrl url, String... params) {
        JsonArray result = new JsonArray();
        for (JsonElement e : entries) {
            boolean match = true;
            for (String param : params) {
                String field = Character.toLowerCase(param.charAt(0)) + param.substring(1);
                if (param.equals("AcademicClassId")) {
                    field = "classId";
                }
                match &= e.getAsJsonObject().get(field).getAsString().equals(url.queryParameter(param));
            }
            if (match) {
                result.add(e);
            }
        }
        return result;
    }

    public static JsonObject find(JsonArray entries, String field, String value) {
        for (JsonElement e : entries) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    public MockResponse file(String name) {
        File file = new File(DATA_DIR, "files/" + name);
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    public static MockResponse json(JsonElement body) {
        if (body == null || body.isJsonNull()) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
