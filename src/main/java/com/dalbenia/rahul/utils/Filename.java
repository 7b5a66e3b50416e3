/*
 * Splits a path or URL into its parts by a path separator and an extension separator.
 */
package com.dalbenia.rahul.utils;

public class Filename {

    public String fullPath;
    public char pathSeparator, extensionSeparator;

    public Filename(String str, char sep, char ext) {
        fullPath = str;
        pathSeparator = sep;
        extensionSeparator = ext;
    }

    /**
     * The text after the last extension separator of the last path part, e.g. "pdf" for
     * "http://host/books/a.b/notes.pdf"; empty when the last part has none.
     */
    public String extension() {
        String name = fullPath.substring(fullPath.lastIndexOf(pathSeparator) + 1);
        int dot = name.lastIndexOf(extensionSeparator);
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
