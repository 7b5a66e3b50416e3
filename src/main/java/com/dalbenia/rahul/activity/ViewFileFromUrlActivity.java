/*
 * Shows a file, such as a notification's image, from the "URL" extra, titled by the "Title" extra.
 */
package com.dalbenia.rahul.activity;

public class ViewFileFromUrlActivity extends WebViewActivity {
}
