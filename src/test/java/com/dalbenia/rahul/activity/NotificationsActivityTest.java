/*
 * Tests the tabbed notifications screen against the signed-in school stub. open() builds
 * NotificationsActivity or a subclass and waits until its pager adapter is set. page() takes a
 * fragment from that adapter by position so a test can read the list each tab loaded. Tests check
 * each tab's contents, the tab that the attendance extra and the transport subclass select, and
 * how list rows show types, links and images, including the image viewer they open.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.NotificationsPagerAdapter;
import com.dalbenia.rahul.fragment.NotificationCommonFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Rule
    public final TestRule school = signedInSchool();

    <T extends NotificationsActivity> T open(Class<T> type, Intent intent) {
        // Being generic over the subclass lets TransportNotificationsActivity use the same helper;
        // waiting for the adapter covers the load that happens after setup.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> activity.mPager.getAdapter() != null);
        return activity;
    }

    NotificationCommonFragment page(NotificationsActivity activity, int position) {
        return (NotificationCommonFragment) ((NotificationsPagerAdapter) activity.mPager.getAdapter()).getItem(position);
    }

    @Test
    public void eachPageListsItsOwnNotifications() {
        NotificationsActivity activity = open(NotificationsActivity.class, new Intent(app(), NotificationsActivity.class));
        assertEquals(0, activity.mPager.getCurrentItem());
        assertEquals("General", activity.mTabs.getTabAt(0).getText().toString());
        assertEquals("Transport", activity.mTabs.getTabAt(2).getText().toString());
        // Each tab holds only its own notifications: two on General, one on Transport.
        assertEquals(2, page(activity, 0).notifications.size());
        assertEquals("Winter break", page(activity, 0).notifications.get(0).getSubject());
        assertEquals("Aarav was absent today.", page(activity, 1).notifications.get(0).getNotificationMessage());
        assertEquals("Bus late", page(activity, 2).notifications.get(0).getSubject());
        assertEquals(1, page(activity, 2).notifications.size());
    }

    @Test
    public void attendanceAndTransportOpenTheirPages() {
        Intent attendance = new Intent(app(), NotificationsActivity.class).putExtra("attendance", 1);
        // An attendance extra of 1 selects tab 1, and the transport subclass selects tab 2 with no
        // extra.
        assertEquals(1, open(NotificationsActivity.class, attendance).mPager.getCurrentItem());
        Intent transport = new Intent(app(), TransportNotificationsActivity.class);
        assertEquals(2, open(TransportNotificationsActivity.class, transport).mPager.getCurrentItem());
    }

    @Test
    public void rowsShowTheirFieldsAndOpenLinksAndImages() {
        NotificationsActivity activity = open(NotificationsActivity.class, new Intent(app(), NotificationsActivity.class));
        // Rows are built from the fragment attached by the fragment manager, whose root view is
        // the ListView.
        ListView general = (ListView) ((NotificationCommonFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView();
        View linked = general.getAdapter().getView(0, null, general);
        TextView type = linked.findViewById(R.id.txv_notification_type);
        assertEquals(View.VISIBLE, type.getVisibility());
        // A row with a link shows its type in blue and underlined with no image, and tapping the
        // message opens the link with ACTION_VIEW.
        assertEquals(ContextCompat.getColor(app(), R.color.mcb_blue), type.getCurrentTextColor());
        assertTrue((type.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(View.GONE, linked.findViewById(R.id.image).getVisibility());
        linked.findViewById(R.id.txv_message).performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://school.example/circulars/winter", link.getDataString());

        View withImage = general.getAdapter().getView(1, null, general);
        TextView plainType = withImage.findViewById(R.id.txv_notification_type);
        // A row with an image shows its type in black without underline and hides its title;
        // tapping the hidden title starts nothing.
        assertEquals(ContextCompat.getColor(app(), R.color.black), plainType.getCurrentTextColor());
        assertEquals(0, plainType.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(View.GONE, withImage.findViewById(R.id.txv_title).getVisibility());
        withImage.findViewById(R.id.txv_title).performClick();
        assertNull(nextStarted());
        withImage.findViewById(R.id.image).performClick();
        Intent image = nextStarted();
        assertEquals(ViewFileFromUrlActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/files/annual-day.png", image.getStringExtra("URL"));

        // Launching the viewer with the captured intent checks that it titles itself "Image" and
        // loads that URL into its WebView.
        ViewFileFromUrlActivity viewer = Robolectric.buildActivity(ViewFileFromUrlActivity.class, image).setup().get();
        assertEquals("Image", viewer.getTitle().toString());
        assertEquals("http://127.0.0.1:8089/files/annual-day.png", shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.mPager.setCurrentItem(1);
        // Waiting until three fragments are attached makes sure the attendance page's view exists
        // before its rows are read; those rows hide the type label.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 3);
        ListView attendance = (ListView) ((NotificationCommonFragment) activity.getSupportFragmentManager().getFragments().get(1)).getView();
        assertEquals(View.GONE, attendance.getAdapter().getView(0, null, attendance).findViewById(R.id.txv_notification_type).getVisibility());
    }
}
