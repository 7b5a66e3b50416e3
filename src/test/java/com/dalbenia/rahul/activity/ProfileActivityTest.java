/*
 * Checks that ProfileActivity, given the ids and key a login stores, fetches the student's profile
 * from the school stub, saves it to preferences and passes on to MenuHomeActivity with the same
 * "type" before finishing. It also checks that a user id that does not own the enrollment gets the
 * error alert, opens nothing and saves no profile.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.dalbenia.rahul.stubs.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    SchoolServer school;

    @Before
    public void setUp() throws Exception {
        // A new school server is started for each test and stopped in tearDown, so edits in one
        // test do not reach the next.
        school = startSchool();
        // what the login leaves
        prefs().edit().putString("UseridKey", "501").putString("studentEnrollmentIdKey", "1001")
                .putString("orgnizationIdKey", "57").putString("SchoolApiKey", "school-key-57").commit();
    }

    @After
    public void tearDown() throws Exception {
        school.stop();
    }

    @Test
    public void storesTheProfileAndOpensHomeWithType() {
        Intent intent = new Intent(app(), ProfileActivity.class).putExtra("type", "Transport");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        Intent next = waitForStarted();
        assertEquals(MenuHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Transport", next.getStringExtra("type"));
        assertTrue(activity.isFinishing());
        // The stored name ends with a space, and the test matches it exactly.
        assertEquals("Aarav Sharma ", prefs().getString("Name", ""));
        assertEquals("Grade 5", prefs().getString("Class", ""));
        assertEquals("B", prefs().getString("SectionNameKey", ""));
        assertEquals("City Branch", prefs().getString("branchnameKey", ""));
        assertEquals("3", prefs().getString("BranchIdKey", ""));
        assertEquals("4", prefs().getString("UserTypeIdKey", ""));
        assertEquals("12", prefs().getString("academicyearIdKey", ""));
        // The academic year is stored both as the string "12" and as the int 12, under different
        // keys.
        assertEquals(12, prefs().getInt("AcademicYearId", 0));
        assertEquals(7, prefs().getInt("AcademicClassId", 0));
        assertEquals("5d1e-aarav-guid", prefs().getString("StudentGUID", ""));
        assertEquals("http://127.0.0.1:8089/school", prefs().getString("schoolNameURLkey", ""));
        // Inactive menus are stored as JSON text; the test only checks that the entry with id 7 is
        // in it.
        assertTrue(prefs().getString("InActiveMenus", "").contains("\"masterMobileAppMenuId\":7"));
    }

    @Test
    public void anotherUsersEnrollmentGetsTheAlert() {
        // Only the user id changes, so user 502 no longer matches enrollment 1001.
        prefs().edit().putString("UseridKey", "502").commit();
        Robolectric.buildActivity(ProfileActivity.class).setup();
        assertEquals("Something went wrong. Please try again later.", message(waitForAlert()));
        assertNull(nextStarted());
        assertFalse(prefs().contains("Name"));
    }
}
