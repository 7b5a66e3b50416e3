/*
 * The base of the signed-in screens: asks for the runtime permissions the app's features use, so
 * that downloads can be saved, and closes the screen from the up arrow.
 */
package com.dalbenia.rahul.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_MULTIPLE_PERMISSIONS = 100;
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Requests, in one dialog, those of PERMISSIONS that are not yet granted.
     */
    public void getMultiplePermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
