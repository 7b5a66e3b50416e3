/*
 * Shows the web page named by the "URL" extra, titled by the "Title" extra.
 */
package com.dalbenia.rahul.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbenia.rahul.R;

/**
 * ViewFileFromUrlActivity reuses this screen unchanged.
 */
public class WebViewActivity extends BaseActivity {

    public WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // A missing "Title" extra leaves the title null.
        setTitle(getIntent().getStringExtra("Title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Built-in zoom lets files such as images be zoomed.
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
