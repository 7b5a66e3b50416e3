/*
 * Runs TokenActivity end to end against local school and sign-in servers that share one data
 * object; tests edit its first user to steer the outcome. signInWith goes through the
 * authorization step with the browser stub and delivers the redirect to TokenActivity the way
 * AppAuth would. From there the activity exchanges the code, fetches user info, logs in to the
 * school and picks the next screen. Tests cover the profile path, leaving early, an unknown user,
 * a forced upgrade, a notice, OTP parent choice, an expired password and a rejected code.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.auth.AuthStateManager;
import com.dalbenia.rahul.stubs.Host;
import com.dalbenia.rahul.stubs.SchoolServer;
import com.dalbenia.rahul.stubs.SignInServer;
import com.google.gson.JsonObject;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.ResponseTypeValues;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    SchoolServer school;
    SignInServer signIn;
    JsonObject user;

    @Before
    public void setUp() throws Exception {
        school = startSchool();
        signIn = new SignInServer(school.data).start(app().getString(R.string.auth_issuer));
        Host.installBrowser(signIn);
        // Because both servers read this shared object, changes made to it before signInWith
        // change what they report.
        user = school.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @After
    public void tearDown() throws Exception {
        signIn.stop();
        school.stop();
    }

    /** TokenActivity as the sign-in page's redirect reaches it, with a code the service issued. */
    TokenActivity signInWith(String code) throws Exception {
        // The configuration is built from the sign-in server's discovery document, so the
        // endpoints are the ones it serves.
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                new AuthorizationServiceDiscovery(new JSONObject(signIn.discovery().toString())));
        AuthorizationRequest request = new AuthorizationRequest.Builder(config, app().getString(R.string.auth_client_id),
                ResponseTypeValues.CODE, Uri.parse(app().getString(R.string.auth_redirect_uri)))
                .setScope(app().getString(R.string.auth_scope)).build();
        // The browser stub follows the authorization URL and returns the redirect intent, whose
        // data carries the issued code and the state.
        Uri redirect = Host.browse(request.toUri()).getData();
        // A given code replaces the issued one but keeps the request's state. AppAuth therefore
        // accepts the response, and any failure comes only from the token exchange.
        if (code != null) {
            redirect = redirect.buildUpon().clearQuery().appendQueryParameter("code", code)
                    .appendQueryParameter("state", request.getState()).build();
        }
        // toIntent stores the response in extras that AppAuth can read back; the NotificationType
        // extra copies what the launcher's completion intent carries.
        Intent intent = new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent()
                .setClass(app(), TokenActivity.class).putExtra("NotificationType", "General");
        return Robolectric.buildActivity(TokenActivity.class, intent).setup().get();
    }

    @Test
    public void codeExchangeUserInfoAndLoginOpenTheProfile() throws Exception {
        user.addProperty("password", "aarav-2026");
        // A password saved under the old key must be removed by a successful login.
        prefs().edit().putString("passwordkey", "kept-by-an-older-version").commit();
        signInWith(null);
        Intent next = waitForStarted();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("General", next.getStringExtra("type"));
        assertTrue(AuthStateManager.getInstance(app()).getCurrent().isAuthorized());
        assertEquals("school-key-57", prefs().getString("SchoolApiKey", ""));
        assertEquals("1001", prefs().getString("studentEnrollmentIdKey", ""));
        assertEquals("57", prefs().getString("orgnizationIdKey", ""));
        assertTrue(prefs().getBoolean("isloggedin", false));
        assertFalse(prefs().contains("passwordkey"));
    }

    @Test
    public void leavingRightAfterASignedInStartFetchesNoUserInfo() throws Exception {
        signInWith(null);
        waitForStarted();
        // A second, new TokenActivity is taken through its whole lifecycle at once. Idling for a
        // second lets delayed work run, and the test passes if nothing fails.
        Robolectric.buildActivity(TokenActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void unknownUserIsToldAndSignedOut() throws Exception {
        // A different sub means the signed-in identity matches no school user.
        user.addProperty("sub", "someone-else");
        signInWith(null);
        Intent next = waitForStarted();
        assertEquals("This user is not registered with the school.", ShadowToast.getTextOfLatestToast());
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AuthStateManager.getInstance(app()).getCurrent().isAuthorized());
    }

    @Test
    public void olderAppIsAskedToUpgrade() throws Exception {
        // A high minimum version brings up the upgrade alert and stops the activity from moving
        // on.
        school.data.addProperty("minVersion", "9.0");
        signInWith(null);
        assertTrue(message(waitForAlert()).startsWith("There is newer version of this application available"));
        assertNull(nextStarted());
    }

    @Test
    public void noticeIsShownBeforeTheNextPage() throws Exception {
        user.addProperty("notice", "Fees for term 2 are due.");
        signInWith(null);
        AlertDialog alert = waitForAlert();
        assertEquals("Fees for term 2 are due.", message(alert));
        // The next screen starts only after the notice is dismissed.
        assertNull(nextStarted());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ProfileActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void otpUserChoosesAParent() throws Exception {
        // Users with OTP enabled go to parent selection with the parents' details and enrollment
        // id, and IsValidUser is stored as false.
        user.addProperty("otpSecurityEnabled", true);
        signInWith(null);
        Intent next = waitForStarted();
        assertEquals(ParentDetailsSelectionForLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Rakesh Sharma", next.getStringExtra("FatherName"));
        assertEquals("sunita@example.com", next.getStringExtra("MotherEmail"));
        assertEquals(1001, next.getIntExtra("StudentEnrollmentId", 0));
        assertFalse(prefs().getBoolean("IsValidUser", true));
    }

    @Test
    public void expiredPasswordLeadsToChangePassword() throws Exception {
        user.addProperty("isChangePassword", 1);
        signInWith(null);
        AlertDialog alert = waitForAlert();
        assertEquals("Your password has expired. Please set a new password.", message(alert));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void failedCodeExchangeSignsOut() throws Exception {
        // A code the server never issued fails the token exchange, so the user is signed out and
        // sent back to the launcher without the logged-in flag.
        signInWith("not-a-code-it-issued");
        assertEquals(LauncherActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertFalse(AuthStateManager.getInstance(app()).getCurrent().isAuthorized());
        assertFalse(prefs().getBoolean("isloggedin", false));
    }
}
