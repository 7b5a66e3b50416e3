/*
 * The student's notifications, split into the three pages of the notifications screen.
 */
package com.dalbenia.rahul.model;

import java.util.ArrayList;

public class NotificationsTypeModel {

    /**
     * The lists start empty, and Gson builds the object through the default constructor, so a page
     * whose key is missing from the answer gets an empty list, not null.
     */
    private ArrayList<NotificationModel> general = new ArrayList<>();
    private ArrayList<NotificationModel> attendance = new ArrayList<>();
    private ArrayList<NotificationModel> transport = new ArrayList<>();

    public ArrayList<NotificationModel> getGeneral() {
        return general;
    }

    public ArrayList<NotificationModel> getAttendance() {
        return attendance;
    }

    public ArrayList<NotificationModel> getTransport() {
        return transport;
    }
}
