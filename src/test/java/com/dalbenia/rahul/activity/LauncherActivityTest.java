/*
 * Checks where a notification tap through the launcher leads. A signed-out user is sent to
 * AppAuth's authorization activity, with a request aimed at the local sign-in server. A signed-in
 * user goes straight to TokenActivity. In both cases the notification type must reach
 * TokenActivity: directly, or inside the completion PendingIntent that AppAuth fires once sign-in
 * returns.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.auth.AuthStateManager;
import com.dalbenia.rahul.stubs.Host;
import com.dalbenia.rahul.stubs.SignInServer;
import com.dalbenia.rahul.stubs.SchoolServer;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void signedOutUserIsSentToTheSignInPage() throws Exception {
        SchoolServer school = startSchool();
        // The sign-in server is started on the issuer from resources and shares the school
        // server's data, and the browser stub is pointed at it so the authorization page can be
        // reached.
        SignInServer signIn = new SignInServer(school.data).start(app().getString(R.string.auth_issuer));
        Host.installBrowser(signIn);
        try {
            Robolectric.buildActivity(LauncherActivity.class, fromNotification("Attendance")).setup();
            Intent next = waitForStarted();
            assertEquals(AuthorizationManagementActivity.class.getName(), next.getComponent().getClassName());
            // AppAuth wraps the browser intent under "authIntent"; its data is the authorization
            // URL, and the request parameters are in its query.
            Uri page = ((Intent) next.getParcelableExtra("authIntent")).getData();
            // Clearing the query leaves only scheme, host, port and path, so the endpoint is
            // compared apart from the parameters.
            assertEquals("https://127.0.0.1:8443/authorize", page.buildUpon().clearQuery().build().toString());
            assertEquals("rahul-parent-app", page.getQueryParameter("client_id"));
            assertEquals("com.dalbenia.rahul:/oauth2redirect", page.getQueryParameter("redirect_uri"));
            assertEquals("openid profile", page.getQueryParameter("scope"));
            PendingIntent completion = next.getParcelableExtra("completeIntent");
            // The PendingIntent's saved intent is what AppAuth starts after the redirect, so
            // checking it proves TokenActivity will get the notification type.
            Intent token = shadowOf(completion).getSavedIntent();
            assertEquals(TokenActivity.class.getName(), token.getComponent().getClassName());
            assertEquals("Attendance", token.getStringExtra("NotificationType"));
        } finally {
            signIn.stop();
            school.stop();
        }
    }

    @Test
    public void signedInUserGoesOnToTokenActivity() {
        // Clearing the singleton makes getInstance build a new manager, so auth state left by an
        // earlier test in the same process is not reused.
        AuthStateManager.instance = null;
        AuthorizationRequest request = new AuthorizationRequest.Builder(
                new AuthorizationServiceConfiguration(Uri.parse("https://127.0.0.1:8443/authorize"), Uri.parse("https://127.0.0.1:8443/token")),
                "rahul-parent-app", ResponseTypeValues.CODE, Uri.parse("com.dalbenia.rahul:/oauth2redirect")).build();
        // A response carrying an access token makes the replaced AuthState authorized, which is
        // the signed-in case this test needs.
        AuthStateManager.getInstance(app()).replace(new AuthState(new AuthorizationResponse.Builder(request).setAccessToken("token").build(), null));
        Robolectric.buildActivity(LauncherActivity.class, fromNotification("Transport")).setup();
        Intent token = nextStarted();
        assertEquals(TokenActivity.class.getName(), token.getComponent().getClassName());
        assertEquals("Transport", token.getStringExtra("NotificationType"));
    }

    /**
     * Builds the intent a notification tap would deliver, carrying only the NotificationType
     * extra.
     */
    private static Intent fromNotification(String type) {
        return new Intent(app(), LauncherActivity.class).putExtra("NotificationType", type);
    }
}
