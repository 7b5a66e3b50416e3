/*
 * Drives the home grid of menu tiles against the signed-in school stub that the rule supplies. The
 * helpers launch the activity and wait for the grid adapter, build a tile for a position through
 * that adapter, or click a tile by its title. Tests check menu contents and badges, where each
 * tile leads, the one-time launch by the "type" extra, logout, and the no-network and server-error
 * paths. Tests that click tiles first drain any intent started during launch, so each later
 * nextStarted shows only what that click started.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.auth.AuthStateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuHomeActivityTest {

    @Rule
    public final TestRule school = signedInSchool();

    /**
     * The adapter is set only after the menus load, so returning earlier would leave tile lookups
     * working on a null adapter.
     */
    MenuHomeActivity launch(Intent intent) {
        ActivityController<MenuHomeActivity> controller = Robolectric.buildActivity(MenuHomeActivity.class, intent).setup();
        MenuHomeActivity activity = controller.get();
        waitFor(() -> activity.mMenus.getAdapter() != null);
        return activity;
    }

    MenuHomeActivity launch() {
        return launch(new Intent(app(), MenuHomeActivity.class));
    }

    /**
     * A null convertView makes the adapter inflate a new tile, so the result shows the binding for
     * this position alone.
     */
    View tile(MenuHomeActivity activity, int position) {
        return activity.mMenus.getAdapter().getView(position, null, activity.mMenus);
    }

    /**
     * Finds the index by title in activity.menus, which assumes the menus list and the adapter
     * positions match. Idling the main looper runs posted work such as dialogs or started
     * activities before the caller asserts. Fails the test when no tile has that title.
     */
    void click(MenuHomeActivity activity, String title) {
        ListAdapter adapter = activity.mMenus.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (activity.menus.get(i).getMenuTitle().equals(title)) {
                activity.mMenus.performItemClick(tile(activity, i), i, 0);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no tile " + title);
    }

    @Test
    public void showsTheStudentsMenusWithBadgesAndLogoutLast() {
        MenuHomeActivity activity = launch();
        assertEquals("Aarav Sharma", activity.title.getText().toString());
        assertEquals("City Branch", activity.branch.getText().toString());
        // The default branch has ten tiles, and Logout is at index 9, the last one.
        assertEquals(10, activity.mMenus.getAdapter().getCount());
        assertEquals("Announcements", ((TextView) tile(activity, 0).findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals("Logout", activity.menus.get(9).getMenuTitle());
        // The announcement count is also saved to preferences, and it matches the "3" on tile 0's
        // badge.
        assertEquals(3, prefs().getInt("Announcement", 0));
        TextView announcementsBadge = tile(activity, 0).findViewById(R.id.badge_notification_tv);
        assertEquals(View.VISIBLE, announcementsBadge.getVisibility());
        assertEquals("3", announcementsBadge.getText().toString());
        assertEquals("2", ((TextView) tile(activity, 1).findViewById(R.id.badge_notification_tv)).getText().toString());
        assertEquals(View.GONE, tile(activity, 6).findViewById(R.id.badge_notification_tv).getVisibility());
        ListAdapter grid = activity.mMenus.getAdapter();
        // Passing tile 0 as convertView checks recycling. Position 6 has no badge, so the "3"
        // badge carried over from tile 0 must turn GONE. Position 1 must replace "3" with "2".
        assertEquals(View.GONE, grid.getView(6, tile(activity, 0), activity.mMenus).findViewById(R.id.badge_notification_tv).getVisibility());
        assertEquals("2", ((TextView) grid.getView(1, tile(activity, 0), activity.mMenus).findViewById(R.id.badge_notification_tv)).getText().toString());
    }

    @Test
    public void anotherBranchGetsItsOwnMenus() {
        // Changing the stored branch id before launch makes the stub serve that branch's menus,
        // three instead of ten.
        prefs().edit().putString("BranchIdKey", "5").commit();
        MenuHomeActivity activity = launch();
        assertEquals(3, activity.menus.size());
        assertEquals("Notices", activity.menus.get(0).getMenuTitle());
    }

    @Test
    public void blockedMenuShowsItsMessageAndOpensNothing() {
        MenuHomeActivity activity = launch();
        // Drains the intent started during launch.
        nextStarted();
        click(activity, "Messages");
        AlertDialog alert = waitForAlert();
        assertEquals("Messages are not part of your plan.", message(alert));
        // A blocked tile only shows its alert; null here means the click started no screen.
        assertNull(nextStarted());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MenuHomeActivity activity = launch();
        nextStarted();
        click(activity, "Fee Details");
        assertEquals(FeeActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity, "School Store");
        assertEquals(SchoolStoreHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity, "Time Table");
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The Time Table tile opens an in-app web page whose URL is the school base URL plus the
        // page path, with the tile title as the page title.
        assertEquals("http://127.0.0.1:8089/school/Student/TimeTable", web.getStringExtra("URL"));
        assertEquals("Time Table", web.getStringExtra("Title"));
        click(activity, "Facebook");
        Intent chooser = nextStarted();
        // Outside links go through a chooser; the page URL is on the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://facebook.example/dalbenia", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        click(activity, "Digital Library");
        Intent navigation = nextStarted();
        assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals("digitallibrary", navigation.getStringExtra("ToActivity"));
        assertEquals("Digital Library", navigation.getStringExtra("MenuTitle"));
        // The profile view and the change-password menu item are not grid tiles, so they are fired
        // directly on the activity.
        activity.onClick(activity.profile);
        assertEquals(ProfileTabsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.change_password);
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchTypeOpensItsScreenOnce() {
        // With "type" set, the activity opens that screen by itself once the menus load. "Student
        // Attendance" leads to NotificationsActivity with attendance set to 1.
        Intent intent = new Intent(app(), MenuHomeActivity.class).putExtra("type", "Student Attendance");
        ActivityController<MenuHomeActivity> controller = Robolectric.buildActivity(MenuHomeActivity.class, intent).setup();
        waitFor(() -> controller.get().mMenus.getAdapter() != null);
        Intent opened = nextStarted();
        assertEquals(NotificationsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("attendance", 0));
        // Pausing and resuming runs onResume again. After the progress bar settles, no second
        // intent may appear, which shows the type is acted on only once.
        controller.pause().resume();
        waitFor(() -> controller.get().mProgressbar != null && !controller.get().mProgressbar.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void logoutSignsOutToTheLauncher() {
        MenuHomeActivity activity = launch();
        nextStarted();
        click(activity, "Logout");
        AlertDialog confirm = waitForAlert();
        // Confirming the dialog and idling the looper lets the sign-out and the launcher start run
        // before the checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Logout must clear the logged-in flag, the school API key and the AppAuth state, then
        // finish this activity.
        assertFalse(prefs().getBoolean("isloggedin", false));
        assertFalse(prefs().contains("SchoolApiKey"));
        assertFalse(AuthStateManager.getInstance(app()).getCurrent().isAuthorized());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheToast() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity show the connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MenuHomeActivity.class).setup();
        assertEquals("Check your Network Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingServerShowsTheAlert() {
        // The stub rejects this key, so the menu request fails and the adapter is never set.
        prefs().edit().putString("SchoolApiKey", "wrong-key").commit();
        MenuHomeActivity activity = Robolectric.buildActivity(MenuHomeActivity.class).setup().get();
        AlertDialog alert = waitForAlert();
        assertEquals("Something went wrong. Please try again later.", message(alert));
        assertNull(activity.mMenus.getAdapter());
    }
}
