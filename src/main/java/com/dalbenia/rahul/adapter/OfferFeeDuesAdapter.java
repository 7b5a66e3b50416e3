/*
 * Shows each fee due as a row with its installment and fee type, its balance, and the amount
 * payable after concession, reusing rows through a ViewHolder tag.
 */
package com.dalbenia.rahul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.model.FeeDueDetailsModelClass;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OfferFeeDuesAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, which must be non-null and hold one entry per row.
     */
    public ArrayList<FeeDueDetailsModelClass> offerFeeDuesList = new ArrayList<FeeDueDetailsModelClass>();

    public OfferFeeDuesAdapter(Context context, ArrayList<FeeDueDetailsModelClass> offerFeeDuesList) {
        this.offerFeeDuesList = offerFeeDuesList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return offerFeeDuesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_offer_fee_dues, null);
            viewHolder = new ViewHolder();
            viewHolder.mFeeType = view.findViewById(R.id.txv_fee_type);
            viewHolder.mBalance = view.findViewById(R.id.txv_balance);
            viewHolder.mPayableAmount = view.findViewById(R.id.txv_payable_amount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        FeeDueDetailsModelClass fddmc = offerFeeDuesList.get(position);
        // The label joins installment name and fee type with a hyphen, e.g. "Term 1" and "Tuition"
        // give "Term 1-Tuition".
        viewHolder.mFeeType.setText(fddmc.getInstallmentName() + "-" + fddmc.getFeeType());
        // Balance must be a numeric string, since Double.parseDouble throws on null or non-numeric
        // text. The "##.##" pattern keeps at most two decimals and drops trailing zeros, e.g.
        // "1500.50" shows "Rs.1500.5" and "1200.00" shows "Rs.1200".
        viewHolder.mBalance.setText("Rs." + new DecimalFormat("##.##").format(Double.parseDouble(fddmc.getBalance())));
        // Payable is balance minus concession, e.g. 1500 minus 250.25 shows "Rs.1249.75"; a
        // concession above the balance gives a negative amount such as "Rs.-100".
        viewHolder.mPayableAmount.setText("Rs." + new DecimalFormat("##.##").format(Double.parseDouble(fddmc.getBalance())-Double.parseDouble(fddmc.getConcession())));

        return view;
    }

    /**
     * Inner, non-static holder for a row's three text views, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView mFeeType, mBalance, mPayableAmount;
    }
}
