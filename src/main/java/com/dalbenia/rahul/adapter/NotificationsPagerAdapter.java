/*
 * Supplies a pager with one NotificationCommonFragment per title, each built from that title and
 * one list taken from the shared NotificationsTypeModel. The page count is the length of the title
 * array, and a new fragment is created each time the pager asks for a page.
 */
package com.dalbenia.rahul.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbenia.rahul.fragment.NotificationCommonFragment;
import com.dalbenia.rahul.model.NotificationsTypeModel;

public class NotificationsPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Replaced by the constructor's argument; the default instance exists only until then.
	 */
	public NotificationsTypeModel notifications = new NotificationsTypeModel();
	public String titles[];

	/**
	 * Instantiates a new Notifications pager adapter.
	 *
	 * @param fm              the fm
	 * @param notifications   the notifications
	 * @param notificationTitles the notification titles
	 */
	public NotificationsPagerAdapter(FragmentManager fm,
									 NotificationsTypeModel notifications, String[] notificationTitles) {
		super(fm);
		titles = notificationTitles;
		this.notifications = notifications;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		String type = titles[position];
		// Position picks the list: 0 gets general, 1 attendance, and every position from 2 up gets
		// transport, so a four-title array shows transport twice.
		if (position == 0) {
			fragment = new NotificationCommonFragment(type,
					notifications.getGeneral());
		} else if (position == 1) {
			fragment = new NotificationCommonFragment(type,
					notifications.getAttendance());
		} else {
			fragment = new NotificationCommonFragment(type,
					notifications.getTransport());
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// titles must be non-null; its length, not the model's lists, sets the page count.
		return titles.length;
	}

}
