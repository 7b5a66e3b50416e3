/*
 * One attachment of a library book.
 */
package com.dalbenia.rahul.model;

public class DigitalDocumentFileModel {

    private String filePath;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
