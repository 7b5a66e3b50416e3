/*
 * One book of the digital library.
 */
package com.dalbenia.rahul.model;

import java.util.ArrayList;

/**
 * There are only getters, so a book's values come from the converted response.
 */
public class DigitalDocumentModel {

    private String bookName;
    private String bookLanguage;
    private String description;
    private String bookCoverPage;
    private String webUrl;
    /**
     * A book can have several attachments, each with a path and a name.
     */
    private ArrayList<DigitalDocumentFileModel> attachments;

    public String getBookName() {
        return bookName;
    }

    public String getBookLanguage() {
        return bookLanguage;
    }

    public String getDescription() {
        return description;
    }

    public String getBookCoverPage() {
        return bookCoverPage;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * The list itself is returned, not a copy, so a change made by a caller changes the book.
     */
    public ArrayList<DigitalDocumentFileModel> getAttachments() {
        return attachments;
    }
}
