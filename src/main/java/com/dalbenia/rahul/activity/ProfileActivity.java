/*
 * Runs once after login: fetches the signed-in student's profile, stores the values the other
 * screens read, and opens the home screen with the launch "type" it was handed.
 */
package com.dalbenia.rahul.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.model.StudentProfileModel;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reuses the splash layout, so the user sees the splash while the profile loads.
 */
public class ProfileActivity extends AppCompatActivity {

    public SharedPreferences mSharedPref;
    public TransparentProgressDialog mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // The unnamed preferences file that the other signed-in screens read.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentProfile();
        } else {
            // With no network the screen stays on the splash and never moves on.
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void getStudentProfile() {
        mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);
        // The user, enrollment and organization ids must already be stored as numeric strings; a
        // missing one becomes 0.
        Call<StudentProfileModel> call = apiService.GetStudentProfile(Integer.parseInt(mSharedPref.getString("UseridKey", "0")),
                Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0")),
                Integer.parseInt(mSharedPref.getString("orgnizationIdKey", "0")), Utility.getSchoolApiKey(getApplicationContext()));
        call.enqueue(new Callback<StudentProfileModel>() {
            @Override
            public void onResponse(Call<StudentProfileModel> call, Response<StudentProfileModel> response) {
                mProgressbar.dismiss();
                if (response.body() != null) {
                    // The profile is saved before the home screen starts, so that screen reads the
                    // new values.
                    saveProfile(response.body());
                    Intent intent = new Intent(ProfileActivity.this, MenuHomeActivity.class);
                    // The launch "type" is passed on as received; it is null if absent.
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    startActivity(intent);
                    // Finishing keeps Back on the home screen from returning to this loader.
                    finish();
                } else {
                    // Without a body the alert is shown and the screen stays put.
                    Utility.showAlertDialog(ProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StudentProfileModel> call, Throwable t) {
                mProgressbar.dismiss();
                Utility.showAlertDialog(ProfileActivity.this);
            }
        });
    }

    public final void saveProfile(StudentProfileModel profile) {
        // commit writes synchronously, so the values are stored before the home screen starts. The
        // academic year is stored twice, for example 2 as "2" under "academicyearIdKey" and as 2
        // under "AcademicYearId", to suit readers of either kind. Ids are stored as strings that
        // other screens parse back, and the inactive menus are kept as Gson JSON text.
        mSharedPref.edit()
                .putString("Name", profile.getName())
                .putString("Class", profile.getClassName())
                .putString("SectionNameKey", profile.getSectionName())
                .putString("branchnameKey", profile.getBranchName())
                .putString("ProfilePicPath", profile.getProfilePicPath())
                .putString("BranchIdKey", String.valueOf(profile.getBranchId()))
                .putString("UserTypeIdKey", String.valueOf(profile.getUserTypeId()))
                .putString("academicyearIdKey", String.valueOf(profile.getAcademicYearId()))
                .putInt("AcademicYearId", profile.getAcademicYearId())
                .putInt("AcademicClassId", profile.getAcademicClassId())
                .putString("InActiveMenus", new Gson().toJson(profile.getInActiveMenus()))
                .putString("StudentGUID", profile.getStudentGUID())
                .putString("schoolNameURLkey", profile.getSchoolNameURL())
                .commit();
    }
}
