/*
 * Lists the student's fee payments, one row each with its receipt number, date, amount and payment
 * mode; a tapped row is handed to GetFeeReceipt.sendFeeReceipt.
 */
package com.dalbenia.rahul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.model.FeeTransactionDetailsModelClass;
import com.dalbenia.rahul.utils.GetFeeReceipt;

import java.util.ArrayList;

/**
 * Taps are reported through the GetFeeReceipt given at construction.
 */
public class FeeTransactionAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * The list passed in is kept as is, not copied; getCount reads its size on each call.
     */
    public ArrayList<FeeTransactionDetailsModelClass> transactions;
    public GetFeeReceipt getFeeReceipt;

    public FeeTransactionAdapter(Context context, ArrayList<FeeTransactionDetailsModelClass> transactions, GetFeeReceipt getFeeReceipt) {
        this.transactions = transactions;
        this.getFeeReceipt = getFeeReceipt;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps the listener set when it was inflated. That listener reads the
        // row's tag at tap time, so a tap reports whatever transaction the row shows now.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_fee_transaction, parent, false);
            view.setOnClickListener(v -> getFeeReceipt.sendFeeReceipt((FeeTransactionDetailsModelClass) v.getTag()));
        }
        FeeTransactionDetailsModelClass transaction = transactions.get(position);
        // The tag must be set on every bind, before any tap. The amount gets a prefix, for example
        // 1500 shows as "Rs.1500".
        view.setTag(transaction);
        ((TextView) view.findViewById(R.id.txv_receipt_no)).setText("Receipt No: " + transaction.getReceiptNo());
        ((TextView) view.findViewById(R.id.txv_date)).setText(transaction.getTransactionDate());
        ((TextView) view.findViewById(R.id.txv_amount)).setText("Rs." + transaction.getAmount());
        ((TextView) view.findViewById(R.id.txv_payment_mode)).setText(transaction.getPaymentMode());
        return view;
    }
}
