/*
 * The signed-in user's account as the parent login call returns it.
 */
package com.dalbenia.rahul.model;

/**
 * Gson fills these fields by name from the data object of the login answer; with no setters, the
 * field names must match the JSON keys, and a missing key leaves an int at 0, a boolean false and
 * a String null.
 */
public class LoginModel {

    private int userId;
    private int studentEnrollmentId;
    private String username;
    private String ablyApiKey;
    private String orgName;
    private String branchLogoPath;
    /**
     * The getter drops the capital O, but only the field name matters for parsing: renaming the
     * field breaks the mapping, while renaming getoAuthToken does not.
     */
    private String oAuthToken;
    /**
     * The key that every ApiInterface call after login sends as its apikey query parameter.
     */
    private String schoolApiKey;
    private int orgId;
    private int userTypeId;
    private boolean otpSecurityEnabled;
    private boolean maskEmail;
    private boolean maskMobile;
    /**
     * An int rather than a boolean, so getIsChangePassword hands callers the raw number the server
     * sent.
     */
    private int isChangePassword;
    private String fatherName;
    private String fatherPhone;
    private String fatherEmail;
    private String motherName;
    private String motherPhone;
    private String motherEmail;

    public int getUserId() {
        return userId;
    }

    public int getStudentEnrollmentId() {
        return studentEnrollmentId;
    }

    public String getUsername() {
        return username;
    }

    public String getAblyApiKey() {
        return ablyApiKey;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getBranchLogoPath() {
        return branchLogoPath;
    }

    public String getoAuthToken() {
        return oAuthToken;
    }

    public String getSchoolApiKey() {
        return schoolApiKey;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public boolean isOTPSecurityEnabled() {
        return otpSecurityEnabled;
    }

    public boolean isMaskEmail() {
        return maskEmail;
    }

    public boolean isMaskMobile() {
        return maskMobile;
    }

    public int getIsChangePassword() {
        return isChangePassword;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public String getMotherEmail() {
        return motherEmail;
    }
}
