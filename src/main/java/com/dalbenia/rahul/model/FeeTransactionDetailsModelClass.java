/*
 * One fee payment of the student.
 */
package com.dalbenia.rahul.model;

/**
 * Gson fills the fields by name from each item of the GetFeePaidDetails answer; there are no
 * setters, so the JSON keys must match these field names.
 */
public class FeeTransactionDetailsModelClass {

    private String mcbTransactionID;
    private String receiptNo;
    private String transactionDate;
    /**
     * Kept as the server's text, so the list prints it unchanged after a Rs. prefix, e.g.
     * Rs.15000.
     */
    private String amount;
    private String paymentMode;
    private int paymentModeID;
    private int pType;
    private String branchGuid;

    public String getMcbTransactionID() {
        return mcbTransactionID;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public int getPaymentModeID() {
        return paymentModeID;
    }

    public int getpType() {
        return pType;
    }

    public String getBranchGuid() {
        return branchGuid;
    }
}
