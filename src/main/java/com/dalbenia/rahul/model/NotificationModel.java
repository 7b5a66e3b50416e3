/*
 * One notification sent to the student.
 */
package com.dalbenia.rahul.model;

/**
 * Gson fills each field from the JSON key of the same name, so createdDate1 must keep its digit;
 * filePath and link are null when the server omits them.
 */
public class NotificationModel {

    private String createdDate1;
    private String notificationType;
    private String subject;
    private String notificationMessage;
    private String filePath;
    private String link;

    public String getCreatedDate1() {
        return createdDate1;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLink() {
        return link;
    }
}
