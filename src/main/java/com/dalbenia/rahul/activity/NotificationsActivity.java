/*
 * The student's notifications on three pages, General, Attendance and Transport. It opens on the
 * Attendance page when the "attendance" extra is 1.
 */
package com.dalbenia.rahul.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.NotificationsPagerAdapter;
import com.dalbenia.rahul.model.NotificationsTypeModel;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * TransportNotificationsActivity reuses all of this and overrides only startPage.
 */
public class NotificationsActivity extends BaseActivity {

    public ViewPager mPager;
    public TabLayout mTabs;
    public SharedPreferences mSharedPref;
    public TransparentProgressDialog mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The unnamed preferences file written by ProfileActivity.saveProfile.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        mPager = findViewById(R.id.pager);
        mTabs = findViewById(R.id.tabs);
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
            // Without a network only a toast is shown, and the pager stays without an adapter.
            getNotifications();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The page the screen opens on: 1 (Attendance) for the "attendance" extra 1, else 0 (General).
     */
    public int startPage() {
        // Any other value, including a missing extra (default 0), gives the General page; for
        // example 2 gives 0 and 1 gives 1.
        return getIntent().getIntExtra("attendance", 0) == 1 ? 1 : 0;
    }

    public final void getNotifications() {
        mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);
        // This reads the string copy of the academic year, "academicyearIdKey"; FeeActivity reads
        // the int copy, and saveProfile writes both from the same value.
        Call<NotificationsTypeModel> call = apiService.GetNotifications(Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0")),
                Integer.parseInt(mSharedPref.getString("academicyearIdKey", "0")), Utility.getSchoolApiKey(getApplicationContext()));
        call.enqueue(new Callback<NotificationsTypeModel>() {
            @Override
            public void onResponse(Call<NotificationsTypeModel> call, Response<NotificationsTypeModel> response) {
                mProgressbar.dismiss();
                if (response.body() != null) {
                    // The one titles array is used twice: it is given to the pager adapter and
                    // also written onto the tabs.
                    String[] titles = getResources().getStringArray(R.array.notification_titles);
                    mPager.setAdapter(new NotificationsPagerAdapter(getSupportFragmentManager(), response.body(), titles));
                    // setupWithViewPager builds the tabs from the adapter, and the loop below then
                    // labels them from the array, one tab per title.
                    mTabs.setupWithViewPager(mPager);
                    for (int i = 0; i < titles.length; i++) {
                        mTabs.getTabAt(i).setText(titles[i]);
                    }
                    // The page is chosen only after the adapter is set, so it exists. The call
                    // goes through the overridable method, so the Transport subclass opens page 2.
                    mPager.setCurrentItem(startPage());
                } else {
                    Utility.showAlertDialog(NotificationsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<NotificationsTypeModel> call, Throwable t) {
                mProgressbar.dismiss();
                Utility.showAlertDialog(NotificationsActivity.this);
            }
        });
    }
}
