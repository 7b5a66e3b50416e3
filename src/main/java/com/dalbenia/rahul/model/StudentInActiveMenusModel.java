/*
 * A menu the student may not open, with the message shown instead.
 */
package com.dalbenia.rahul.model;

public class StudentInActiveMenusModel {

    private int masterMobileAppMenuId;
    private String message;

    public int getMasterMobileAppMenuId() {
        return masterMobileAppMenuId;
    }

    public String getMessage() {
        return message;
    }
}
