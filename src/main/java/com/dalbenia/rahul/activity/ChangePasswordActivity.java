/*
 * The screen for changing the password. This app's code holds none of its features yet: it opens titled.
 */
package com.dalbenia.rahul.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rahul.R;

public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_change_password);
    }
}
