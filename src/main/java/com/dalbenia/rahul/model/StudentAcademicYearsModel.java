/*
 * One academic year of the student, with the class it was in.
 */
package com.dalbenia.rahul.model;

public class StudentAcademicYearsModel {

    private int academicYearId;
    private int classId;
    private String academicYearName;

    public int getAcademicYearId() {
        return academicYearId;
    }

    public int getClassId() {
        return classId;
    }

    /**
     * The spinner's ArrayAdapter shows this text for the year.
     */
    @Override
    public String toString() {
        return academicYearName;
    }
}
