/*
 * Runs app screens against a local school server with a ready-made signed-in session.
 * signedInSchool is the entry point: it resets the AuthStateManager singleton, starts a
 * SchoolServer at the app's api_base_url, records it in runningSchool and writes the session
 * preferences before the test body runs, then stops the server afterwards. Retrofit callbacks are
 * posted to the main looper, so tests use waitFor and its variants to pump that looper until the
 * expected view, dialog or started activity appears. prefs opens the same preferences file that
 * Utility reads.
 */
package com.dalbenia.rahul;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rahul.auth.AuthStateManager;
import com.dalbenia.rahul.stubs.Host;
import com.dalbenia.rahul.stubs.SchoolServer;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared set-up: the stand-in school server, a signed-in session, and waits for its answers. */
public final class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the school server at the app's api_base_url, with the host prepared as a device would be. */
    public static SchoolServer startSchool() throws Exception {
        // Dropping the stored singleton keeps an earlier test's AuthStateManager from being
        // reused.
        AuthStateManager.instance = null;
        Host.prepare();
        return new SchoolServer().start(app().getString(R.string.api_base_url));
    }

    /** The server that signedInSchool started for the running test. */
    public static SchoolServer runningSchool;

    /** A rule that runs each test against the school server, with student 1001 signed in. */
    public static TestRule signedInSchool() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // runningSchool is set before signIn and the test body run, so a test can reach
                // the server, e.g. to swap its dispatcher.
                SchoolServer school = runningSchool = startSchool();
                signIn();
                // The finally stops the server even when the test fails, so the next test can
                // start one on the same address.
                try {
                    base.evaluate();
                } finally {
                    school.stop();
                }
            }
        };
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /** The session values that login and ProfileActivity leave for student 1001 of school 57. */
    public static void signIn() {
        prefs().edit()
                .putString("UseridKey", "501").putString("studentEnrollmentIdKey", "1001")
                .putString("orgnizationIdKey", "57").putString("OrganisationNameKey", "Dalbenia Public School")
                .putString("SchoolApiKey", "school-key-57").putString("usernamekey", "aarav.parent")
                .putBoolean("isloggedin", true)
                .putString("Name", "Aarav Sharma ").putString("branchnameKey", "City Branch")
                .putString("BranchIdKey", "3").putString("UserTypeIdKey", "4").putString("academicyearIdKey", "12")
                .putInt("AcademicYearId", 12).putInt("AcademicClassId", 7).putString("StudentGUID", "5d1e-aarav-guid")
                .putString("InActiveMenus", "[{\"masterMobileAppMenuId\":7,\"message\":\"Messages are not part of your plan.\"}]")
                .putString("schoolNameURLkey", "http://127.0.0.1:8089/school")
                .commit();
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-looper tasks due in the next 10 ms, which is where Retrofit's
            // callbacks are posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that holds on the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                // The pause gives OkHttp's background threads time to receive the answer before
                // the next round.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static AlertDialog waitForAlert() {
        // TransparentProgressDialog is a plain Dialog, so only an AlertDialog that is on screen
        // ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog alert) {
        return ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    public static Intent nextStarted() {
        // Removes the intent from Robolectric's queue, so each call returns the next one, or null
        // when none is left.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static Intent waitForStarted() {
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final variables.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
