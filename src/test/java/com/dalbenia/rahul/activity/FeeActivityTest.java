/*
 * Checks the fee screens against the school server that signedInSchool starts, with student 1001
 * signed in. Each test builds an activity with Robolectric and waits for the server's answers to
 * fill its views. It then reads rows through the adapters or checks the intent of the next started
 * activity. The transactions tests cover the year spinner, a late answer for an earlier year and
 * the receipt URLs that a tapped row opens.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.model.FeeTransactionDetailsModelClass;
import com.dalbenia.rahul.stubs.SchoolServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FeeActivityTest {

    @Rule
    public final TestRule school = signedInSchool();

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDuesAndOpensTheTransactions() {
        // setup runs the activity through create, start and resume; the list is filled later, once
        // the answer reaches the main looper.
        FeeActivity activity = Robolectric.buildActivity(FeeActivity.class).setup().get();
        waitFor(() -> activity.mFeeDues.getAdapter() != null);
        assertEquals(2, activity.mFeeDues.getAdapter().getCount());
        View tuition = activity.mFeeDues.getAdapter().getView(0, null, activity.mFeeDues);
        assertEquals("Term 2-Tuition", text(tuition, R.id.txv_fee_type));
        // The balance and payable amounts are shown as the server sent them after Rs., e.g.
        // 15000.5 keeps its single decimal.
        assertEquals("Rs.15000.5", text(tuition, R.id.txv_balance));
        assertEquals("Rs.14750.25", text(tuition, R.id.txv_payable_amount));
        View transport = activity.mFeeDues.getAdapter().getView(1, null, activity.mFeeDues);
        assertEquals("Rs.4200", text(transport, R.id.txv_payable_amount));
        activity.findViewById(R.id.btn_fee_transactions).performClick();
        assertEquals(FeeTransactionDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Waits until the spinner and the list both have adapters and the progress dialog is hidden,
     * so the first load has fully finished before a test acts.
     */
    FeeTransactionDetailsActivity transactions() {
        FeeTransactionDetailsActivity activity = Robolectric.buildActivity(FeeTransactionDetailsActivity.class).setup().get();
        waitFor(() -> activity.mAcademicYearsSp.getAdapter() != null && activity.mData.getAdapter() != null
                && !activity.mProgressbar.isShowing());
        return activity;
    }

    ArrayList<String> receipts(FeeTransactionDetailsActivity activity) {
        ArrayList<String> receipts = new ArrayList<>();
        for (FeeTransactionDetailsModelClass t : activity.mFeeDetailsList) {
            receipts.add(t.getReceiptNo());
        }
        return receipts;
    }

    @Test
    public void showsTheStoredYearsTransactionsAndReloadsForAnotherYear() {
        FeeTransactionDetailsActivity activity = transactions();
        assertEquals(3, activity.mAcademicYearsSp.getCount());
        // Position 1 is the stored year 12 from the session, not the first year in the list.
        assertEquals(1, activity.mAcademicYearsSp.getSelectedItemPosition());
        assertEquals("[R-3001, R-3002]", receipts(activity).toString());
        View row = activity.mData.getAdapter().getView(0, null, activity.mData);
        assertEquals("Receipt No: R-3001", text(row, R.id.txv_receipt_no));
        assertEquals("2025-06-10", text(row, R.id.txv_date));
        assertEquals("Rs.15000", text(row, R.id.txv_amount));
        assertEquals("Online", text(row, R.id.txv_payment_mode));

        activity.mAcademicYearsSp.setSelection(0);
        // Choosing position 0 reloads for year 11, whose class is 6, so both the year and the
        // class sent to the server change.
        waitFor(() -> activity.mClassId == 6 && receipts(activity).equals(java.util.Arrays.asList("R-2001")));
        assertEquals(11, activity.mAcademicYearId);
        assertEquals(View.GONE, activity.mShowNodataText.getVisibility());

        // The third year has no transactions, so the list is hidden and the no-data text shows.
        activity.mAcademicYearsSp.setSelection(2);
        waitFor(() -> activity.mShowNodataText.getVisibility() == View.VISIBLE);
        assertEquals("No Data Available", activity.mShowNodataText.getText().toString());
        assertEquals(View.GONE, activity.mData.getVisibility());
    }

    @Test
    public void aLateAnswerForAnEarlierYearDoesNotReplaceTheChosenYear() {
        FeeTransactionDetailsActivity activity = transactions();
        SchoolServer school = runningSchool;
        // Wraps the server's own answers, delaying by one second only those asked for year 12.
        school.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = school.dispatch(request);
                return "12".equals(request.getRequestUrl().queryParameter("AcademicYearId")) ? answer.setHeadersDelay(1, TimeUnit.SECONDS) : answer;
            }
        });
        // A slow reload for year 12 starts, then year 11 is chosen; the two-second wait lets the
        // year-12 answer arrive after year 11's.
        activity.loadFeeTransactionDetails();
        activity.mAcademicYearsSp.setSelection(0);
        long late = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > late);
        // The later answer for year 12 must be ignored, and the progress dialog must not be left
        // showing.
        assertEquals("[R-2001]", receipts(activity).toString());
        assertFalse(activity.mProgressbar.isShowing());
    }

    @Test
    public void tappedTransactionOpensItsReceipt() {
        FeeTransactionDetailsActivity activity = transactions();
        // Drains any intent left by setup, so the next call returns the receipt's intent.
        nextStarted();
        ListView list = activity.mData;
        list.getAdapter().getView(1, null, list).performClick();
        android.content.Intent receipt = nextStarted();
        assertEquals(FeeTransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        String url = receipt.getStringExtra("PaymentReceiptDownloadUrl");
        // Built from the stored school address, the row's branch guid and transaction id, the
        // student GUID and year 12; row 1 leads to the SchoolStore page and row 0 to the NewWeb
        // one.
        assertEquals("http://127.0.0.1:8089/school/Receipt/PrintReceipt_SchoolStore?bid=b-guid-3&mcbtransactionid=TX-12002"
                + "&sid=5d1e-aarav-guid&receipttype=1&aid=12&iscancel=false&PaymentModeID=1&MainReceiptType=1&ismapp=1", url);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(nextStarted().getStringExtra("PaymentReceiptDownloadUrl").startsWith("http://127.0.0.1:8089/school/Receipt/PrintReceipt_NewWeb?"));

        // Starting the receipt screen with that intent must load exactly the same URL in its
        // WebView.
        FeeTransactionReceiptActivity shown = Robolectric.buildActivity(FeeTransactionReceiptActivity.class, receipt).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
