/*
 * The fee tile's screen: lists the student's fee dues for the stored enrollment, academic year and
 * branch, and opens the payment history.
 */
package com.dalbenia.rahul.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.OfferFeeDuesAdapter;
import com.dalbenia.rahul.model.FeeDueDetailsModelClass;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseActivity, so the up arrow enabled below closes this screen.
 */
public class FeeActivity extends BaseActivity {

    /**
     * Stays empty until the dues call answers with a body; it is then filled through
     * OfferFeeDuesAdapter.
     */
    public ListView mFeeDues;
    public SharedPreferences mSharedPref;
    public TransparentProgressDialog mProgressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This unnamed preferences file is the one ProfileActivity.saveProfile writes, so the ids
        // read later come from that step.
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        mFeeDues = findViewById(R.id.lv_fee_dues);
        // The payment-history button works whether or not the dues load.
        findViewById(R.id.btn_fee_transactions).setOnClickListener(v ->
                startActivity(new Intent(FeeActivity.this, FeeTransactionDetailsActivity.class)));
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The fetch runs only when a connected network is reported; otherwise a toast is shown,
        // the list stays empty and this screen does not try again.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeeDues();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void getFeeDues() {
        mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient(getApplicationContext()).create(ApiInterface.class);
        // Enrollment and branch ids are stored as strings and parsed, so a missing key reads "0"
        // and becomes 0, while "12" becomes 12; the academic year is read from its int copy.
        Call<ArrayList<FeeDueDetailsModelClass>> call = apiService.GetFeeDues(Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0")),
                mSharedPref.getInt("AcademicYearId", 0), Integer.parseInt(mSharedPref.getString("BranchIdKey", "0")),
                Utility.getSchoolApiKey(getApplicationContext()));
        call.enqueue(new Callback<ArrayList<FeeDueDetailsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeDueDetailsModelClass>> call, Response<ArrayList<FeeDueDetailsModelClass>> response) {
                // The spinner is dismissed first in both callbacks, so it never outlives an
                // answer.
                mProgressbar.dismiss();
                // Retrofit gives a null body for an unsuccessful response, which gets the alert;
                // an empty list still sets an adapter and shows an empty list.
                if (response.body() != null) {
                    mFeeDues.setAdapter(new OfferFeeDuesAdapter(getApplicationContext(), response.body()));
                } else {
                    Utility.showAlertDialog(FeeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeeDueDetailsModelClass>> call, Throwable t) {
                mProgressbar.dismiss();
                // A network or conversion failure gets the same alert as an empty answer.
                Utility.showAlertDialog(FeeActivity.this);
            }
        });
    }
}
