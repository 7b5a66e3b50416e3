/*
 * Lets the fee transaction list hand a tapped transaction back to the screen that shows receipts.
 */
package com.dalbenia.rahul.utils;

import com.dalbenia.rahul.model.FeeTransactionDetailsModelClass;

public interface GetFeeReceipt {
    void sendFeeReceipt(FeeTransactionDetailsModelClass feeTransactionDetails);
}
