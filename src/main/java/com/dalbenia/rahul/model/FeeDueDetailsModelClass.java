/*
 * One installment fee the student still owes.
 */
package com.dalbenia.rahul.model;

/**
 * There are only getters; the values come from the dues response.
 */
public class FeeDueDetailsModelClass {

    private String installmentName;
    private String feeType;
    /**
     * Amounts are held as strings, shown as received and never computed.
     */
    private String balance;
    private String concession;

    public String getInstallmentName() {
        return installmentName;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getBalance() {
        return balance;
    }

    public String getConcession() {
        return concession;
    }
}
