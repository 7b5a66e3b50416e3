/*
 * Shows the fee receipt page whose address FeeTransactionDetailsActivity hands over as
 * "PaymentReceiptDownloadUrl".
 */
package com.dalbenia.rahul.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rahul.R;

/**
 * Extends AppCompatActivity rather than BaseActivity, so it has no up-arrow handling and no
 * permission helper.
 */
public class FeeTransactionReceiptActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.webview);
        // JavaScript is enabled so the receipt page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("PaymentReceiptDownloadUrl"));
    }
}
