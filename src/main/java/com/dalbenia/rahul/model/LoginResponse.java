/*
 * The parent login call's answer: a status, its message and the login data.
 */
package com.dalbenia.rahul.model;

public class LoginResponse {

    private int status;
    private String message;
    private LoginModel data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginModel getData() {
        return data;
    }
}
