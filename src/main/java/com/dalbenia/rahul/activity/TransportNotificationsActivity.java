/*
 * The notifications screen opened on its Transport page.
 */
package com.dalbenia.rahul.activity;

public class TransportNotificationsActivity extends NotificationsActivity {

    @Override
    public int startPage() {
        return 2;
    }
}
