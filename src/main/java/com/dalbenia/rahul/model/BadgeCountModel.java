/*
 * Unread counts for the home tiles, from the badge count call.
 */
package com.dalbenia.rahul.model;

/**
 * There are only getters; nothing in the app's own code sets these counts.
 */
public class BadgeCountModel {

    private int announcementCount;
    private int messagesCount;
    private int assignmentCount;
    /**
     * The name stays as the class spells it.
     */
    private int dairyCount;
    private int galleryCount;

    public int getAnnouncementCount() {
        return announcementCount;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public int getAssignmentCount() {
        return assignmentCount;
    }

    public int getDairyCount() {
        return dairyCount;
    }

    public int getGalleryCount() {
        return galleryCount;
    }
}
