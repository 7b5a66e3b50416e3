/*
 * Helpers shared by the screens: session values, the sign-out, the generic error alert, URLs and
 * the folder downloads go to.
 */
package com.dalbenia.rahul.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.rahul.activity.LauncherActivity;
import com.dalbenia.rahul.auth.AuthStateManager;

import net.openid.appauth.AuthState;

public class Utility {

    public static String getSchoolApiKey(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE).getString("SchoolApiKey", "");
    }

    /**
     * The alert every screen shows when a call fails or answers nothing.
     */
    public static void showAlertDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Alert")
                .setMessage("Something went wrong. Please try again later.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Forgets the signed-in user's AuthState.
     */
    public static void clearAuthSessions(Context context) {
        AuthStateManager.getInstance(context).replace(new AuthState());
    }

    /**
     * Clears the session values and the AuthState, and goes back to the launcher, which asks for a
     * new sign-in.
     */
    public static void signOut(Context context, Activity activity) {
        context.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
        clearAuthSessions(context);
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A menu URL as the server gives it: absolute URLs stay, relative ones are taken from the
     * school's address stored at login, e.g. "Home/Events" gives "https://school.example/Home/Events".
     */
    public static String formURL(Context context, String url) {
        url = url.trim();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String schoolName = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("schoolNameURLkey", "");
        if (schoolName.endsWith("/")) {
            schoolName = schoolName.substring(0, schoolName.length() - 1);
        }
        return schoolName + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * The app's own folder on external storage, under which downloads are kept.
     */
    public static String getStorageDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
