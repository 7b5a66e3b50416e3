/*
 * Hosts the home tiles that have no screen of their own: shows the screen named by the
 * "ToActivity" extra, titled by "MenuTitle". Of those screens this app holds the digital library
 * ("digitallibrary"); any other opens titled alone.
 */
package com.dalbenia.rahul.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.DigitalLibraryAdapter;
import com.dalbenia.rahul.model.DigitalDocumentModel;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both the title and which content appears come from the launching tile's extras.
 */
public class NavigationActivity extends BaseActivity {

    public RecyclerView mDigitalLibrary;
    public SharedPreferences mSharedPref;
    public TransparentProgressDialog mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before the branch, so every target gets it, even one with no layout.
        setTitle(getIntent().getStringExtra("MenuTitle"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Comparing from the literal makes a missing extra (null) give false instead of throwing,
        // and "DigitalLibrary" matches too; any other target gets no layout at all.
        if ("digitallibrary".equalsIgnoreCase(getIntent().getStringExtra("ToActivity"))) {
            setContentView(R.layout.activity_navigation);
            mDigitalLibrary = findViewById(R.id.rv_digital_library);
            mDigitalLibrary.setLayoutManager(new LinearLayoutManager(this));
            // The same unnamed preferences file that ProfileActivity.saveProfile fills.
            mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
            mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
                // Without a connected network there is only a toast; the list stays empty.
                getDigitalLibrary();
            } else {
                Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void getDigitalLibrary() {
        mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);
        // The enrollment id is parsed from its stored string and the class id read as an int;
        // either one missing becomes 0.
        Call<ArrayList<DigitalDocumentModel>> call = apiService.GetDigitalLibrary(Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0")),
                mSharedPref.getInt("AcademicClassId", 0), Utility.getSchoolApiKey(getApplicationContext()));
        call.enqueue(new Callback<ArrayList<DigitalDocumentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<DigitalDocumentModel>> call, Response<ArrayList<DigitalDocumentModel>> response) {
                mProgressbar.dismiss();
                if (response.body() != null) {
                    // Only a non-null body fills the list; Retrofit gives null for an unsuccessful
                    // response, which gets the alert.
                    mDigitalLibrary.setAdapter(new DigitalLibraryAdapter(getApplicationContext(), NavigationActivity.this, response.body()));
                } else {
                    Utility.showAlertDialog(NavigationActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DigitalDocumentModel>> call, Throwable t) {
                mProgressbar.dismiss();
                // A network or conversion failure gets the same alert.
                Utility.showAlertDialog(NavigationActivity.this);
            }
        });
    }
}
