/*
 * The signed-in student's profile as the profile call returns it.
 */
package com.dalbenia.rahul.model;

import java.util.ArrayList;

/**
 * Parsed by Gson from the GetStudentProfile answer, matching JSON keys to these field names.
 */
public class StudentProfileModel {

    private String name;
    private String className;
    private String sectionName;
    private String branchName;
    private String profilePicPath;
    private int branchId;
    private int userTypeId;
    private int academicYearId;
    /**
     * The id GetDigitalLibrary takes as AcademicClassId; academicYearId is what the badge, fee and
     * notification calls take as AcademicYearId.
     */
    private int academicClassId;
    private String studentGUID;
    /**
     * The school's web address; once it is stored under schoolNameURLkey, Utility.formURL joins
     * relative menu URLs to it.
     */
    private String schoolNameURL;
    /**
     * Unlike the lists in NotificationsTypeModel, this field has no initial value, so it is null
     * when the answer lacks the key.
     */
    private ArrayList<StudentInActiveMenusModel> inActiveMenus;

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getProfilePicPath() {
        return profilePicPath;
    }

    public int getBranchId() {
        return branchId;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public int getAcademicYearId() {
        return academicYearId;
    }

    public int getAcademicClassId() {
        return academicClassId;
    }

    public String getStudentGUID() {
        return studentGUID;
    }

    public String getSchoolNameURL() {
        return schoolNameURL;
    }

    public ArrayList<StudentInActiveMenusModel> getInActiveMenus() {
        return inActiveMenus;
    }
}
