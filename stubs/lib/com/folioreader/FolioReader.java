/*
 * Stand-in for the FolioReader EPUB reader, which no package registry here serves. It does not
 * render books: it keeps the path of the book it was asked to open (readable as openedBook) and
 * logs it; only the members the app calls are here.
 */
package com.folioreader;

import android.util.Log;

public final class FolioReader {

    private static FolioReader instance;
    public String openedBook;

    public static synchronized FolioReader get() {
        if (instance == null) {
            instance = new FolioReader();
        }
        return instance;
    }

    public FolioReader openBook(String assetOrSdcardPath) {
        openedBook = assetOrSdcardPath;
        Log.i("FolioReader", "openBook " + assetOrSdcardPath);
        return this;
    }
}
