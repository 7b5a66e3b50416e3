/*
 * Shows a student's fee payment history for a chosen academic year and opens a receipt screen for
 * a tapped entry. On creation it reads the user, enrollment, branch, year and class ids from
 * shared preferences, then fetches the student's academic years into a spinner. Choosing a year
 * copies that entry's year and class ids into fields and fetches that year's transactions into the
 * list. onResume also fetches transactions with whatever ids are current, so the list can load
 * before the spinner is filled. The list adapter calls back into sendFeeReceipt, which builds a
 * receipt URL from the stored school address and the tapped transaction.
 */
package com.dalbenia.rahul.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.FeeTransactionAdapter;
import com.dalbenia.rahul.model.FeeTransactionDetailsModelClass;
import com.dalbenia.rahul.model.StudentAcademicYearsModel;
import com.dalbenia.rahul.services.ApiClient;
import com.dalbenia.rahul.services.ApiInterface;
import com.dalbenia.rahul.utils.GetFeeReceipt;
import com.dalbenia.rahul.utils.TransparentProgressDialog;
import com.dalbenia.rahul.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements GetFeeReceipt so the list adapter can hand a tapped transaction back to
 * sendFeeReceipt.
 */
public class FeeTransactionDetailsActivity extends AppCompatActivity implements GetFeeReceipt {

    public ListView mData;
    public TextView mShowNodataText;
    /**
     * Each successful response to the latest transactions request replaces this list; the initial
     * empty list only holds until then.
     */
    public ArrayList<FeeTransactionDetailsModelClass> mFeeDetailsList = new ArrayList<>();
    /**
     * The latest transactions request; an earlier one that answers after it is for another year.
     */
    public Call<ArrayList<FeeTransactionDetailsModelClass>> mFeeCall;

    public Typeface mRobotoFont;
    public Context context;
    public Activity activity;
    /**
     * Holds this activity as the GetFeeReceipt passed to each new FeeTransactionAdapter.
     */
    public GetFeeReceipt getFeeReceipt;

    // connection detector
    public ConnectivityManager conMgr;

    public SharedPreferences mSharedPref;
    public String mUserId, mStudentEnrollmentID, mBranchId, mStudentGuid;
    /**
     * Both start from the stored preference values and are overwritten by the spinner selection;
     * both go with every transactions request, and the year id also goes into receipt URLs.
     */
    public int mAcademicYearId, mClassId;
    public Spinner mAcademicYearsSp;

    public TransparentProgressDialog mProgressbar;
    /**
     * Replaced by the academic years response body; the spinner adapter is built on this same
     * list, so spinner positions match its indexes, which onItemSelected relies on.
     */
    public List<StudentAcademicYearsModel> academicYearList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_feetransactiondetails);

        activity = this;
        // The application context is used for preferences, assets, system services, API clients,
        // toasts and adapters; dialogs use activity instead.
        context = getApplicationContext();
        getFeeReceipt = this;

        getSupportActionBar().setTitle("Fee Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each read falls back to the field's current value, which is null or 0 on first creation,
        // when the key is absent.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId", mAcademicYearId);
        mClassId = mSharedPref.getInt("AcademicClassId", mClassId);
        mStudentGuid = mSharedPref.getString("StudentGUID", mStudentGuid);
        mRobotoFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        // Must run after the preference reads, because setUpIds starts the academic years request,
        // which parses mStudentEnrollmentID.
        setUpIds();
    }

    public final void setUpIds() {

        // Created before any request, because both fetch methods show it and their callbacks
        // dismiss it.
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinner_loading_imag);

        mData = findViewById(R.id.tl_feepaiddetails);
        mShowNodataText = findViewById(R.id.alert_message_text);
        mAcademicYearsSp = findViewById(R.id.spn_academic_years);

        mAcademicYearsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // When the list is empty the stored ids are kept; otherwise the chosen position's
                // year and class replace them before the reload. For example, choosing position 2
                // sends that entry's year and class ids with the next request.
                if (academicYearList.size() > 0) {
                    mAcademicYearId = academicYearList.get(pos).getAcademicYearId();
                    mClassId = academicYearList.get(pos).getClassId();
                }
                loadFeeTransactionDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The empty-state message starts hidden; only an empty transactions response shows it.
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);
        mShowNodataText.setTypeface(mRobotoFont);

        loadAcademicYearClasses();
    }

    public final void loadAcademicYearClasses() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass; with no active network only a toast is shown and the spinner
        // stays unfilled.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getAcademicYears();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void getAcademicYears() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        ApiInterface apiService = ApiClient.getClient(context).create(ApiInterface.class);
        Call<ArrayList<StudentAcademicYearsModel>> call1 = apiService.GetAcademicYears(Integer.parseInt(mStudentEnrollmentID), Utility.getSchoolApiKey(context));
        call1.enqueue(new Callback<ArrayList<StudentAcademicYearsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentAcademicYearsModel>> call, Response<ArrayList<StudentAcademicYearsModel>> response) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null && response.body() != null) {
                    academicYearList.clear();
                    // The spinner adapter below uses this same list object, keeping spinner
                    // positions and list indexes aligned.
                    academicYearList = response.body();

                    ArrayAdapter adapter = new ArrayAdapter(context, R.layout.custom_textview, academicYearList);
                    adapter.setDropDownViewResource(R.layout.spinner_item_black_text);
                    mAcademicYearsSp.setAdapter(adapter);

                    // Moves the spinner to the stored year so the selection listener takes that
                    // year's ids; skipped for an empty list, where there is nothing to select.
                    if (academicYearList.size() > 0) {
                        mAcademicYearsSp.setSelection(getCurrentAcademicYearPos(academicYearList));
                    }
                } else {
                    // A missing body is handled like a failed call: both show the generic alert.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentAcademicYearsModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Linear search for the entry whose year id equals mAcademicYearId, falling back to the first
     * entry. For example, with year ids 5, 6, 7 and a stored id of 6 it returns 1; with a stored
     * id of 9 it returns 0.
     */
    public final int getCurrentAcademicYearPos(List<StudentAcademicYearsModel> academicYearList) {//This method is used for current academic year selection
        for (int i = 0; i < academicYearList.size(); i++) {
            if (mAcademicYearId == academicYearList.get(i).getAcademicYearId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * load fee transaction details
     */
    public final void loadFeeTransactionDetails() {
        // Hides the message before each load so an old no-data notice is not left showing; with no
        // network nothing else changes and the previous list stays.
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeePaidDetails();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * retrive fee details history from server.
     */
    public final void getFeePaidDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        ApiInterface apiService = ApiClient.getClient(context).create(ApiInterface.class);
        // Uses the current year and class ids, which come from preferences until a spinner choice
        // replaces them; the enrollment and branch ids are parsed from their stored strings.
        mFeeCall = apiService.GetFeePaidDetails(Integer.parseInt(mStudentEnrollmentID), mAcademicYearId, mClassId, Integer.parseInt(mBranchId), Utility.getSchoolApiKey(context));
        mFeeCall.enqueue(new Callback<ArrayList<FeeTransactionDetailsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeTransactionDetailsModelClass>> call, Response<ArrayList<FeeTransactionDetailsModelClass>> response) {
                if (call != mFeeCall) {
                    return;
                }
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    mFeeDetailsList.clear();
                    mFeeDetailsList = response.body();
                    // A non-empty body gets a new adapter and shows the list; an empty one hides
                    // the list and shows the no-data text instead.
                    if (mFeeDetailsList != null && mFeeDetailsList.size() > 0) {
                        FeeTransactionAdapter mAdapter = new FeeTransactionAdapter(context, mFeeDetailsList, getFeeReceipt);
                        mData.setAdapter(mAdapter);
                        mData.setVisibility(View.VISIBLE);
                        mShowNodataText.setVisibility(View.GONE);
                    } else {
                        mData.setVisibility(View.GONE);
                        mShowNodataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeeTransactionDetailsModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back and consumes the event; any other item goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
            onBackPressed();
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void sendFeeReceipt(FeeTransactionDetailsModelClass feeTransactionDetails) {
        String receiptFor;
        // The stored school name is the base of the receipt URL; it is an empty string if it was
        // never saved.
        String schoolName = mSharedPref.getString("schoolNameURLkey", "");
        String BranchGuid = feeTransactionDetails.getBranchGuid();
        int paymentType = feeTransactionDetails.getpType();

        // Only the page name depends on pType: 12 gives a path ending
        // Receipt/PrintReceipt_SchoolStore, any other value Receipt/PrintReceipt_NewWeb, and both
        // get the same query string.
        if (paymentType == 12) {
            receiptFor = "PrintReceipt_SchoolStore";
        } else {
            receiptFor = "PrintReceipt_NewWeb";
        }

        // The student GUID and academic year come from this activity's fields, while the branch
        // GUID, transaction id and payment mode come from the tapped transaction.
        String PaymentReceiptURL = schoolName + "/Receipt/" + receiptFor + "?bid=" + BranchGuid + "&mcbtransactionid=" + feeTransactionDetails.getMcbTransactionID() + "&sid=" + mStudentGuid + "&receipttype=1&aid=" + mAcademicYearId + "&iscancel=false&PaymentModeID=" + feeTransactionDetails.getPaymentModeID() + "&MainReceiptType=1&ismapp=1";

        // The receipt screen gets both the full URL and the transaction id as extras.
        Intent feeReceipt = new Intent(context, FeeTransactionReceiptActivity.class);
        feeReceipt.putExtra("PaymentReceiptDownloadUrl", PaymentReceiptURL);
        feeReceipt.putExtra("TransactionId", feeTransactionDetails.getMcbTransactionID());
        startActivity(feeReceipt);
    }

    @Override
    public void onResume() {
        super.onResume();

        String userName = mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);

        // Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a page view with the stored user name each time the screen comes to the front.
        mFirebaseAnalytics.logEvent("PAGE_FEE_TRANSACTIONS", bundle);

        // Runs on every resume, including the first one after onCreate, so returning from the
        // receipt screen refreshes the list.
        loadFeeTransactionDetails();
    }

    @Override
    public void onStop() {
        // Dismissed here so the progress dialog does not stay up while the activity is stopped;
        // the callbacks check isShowing before dismissing, so a late response does no second
        // dismiss.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
