package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * A card's electronic cash balance (tag 9F79) in minor units, and its currency (9F51). A status
 * other than 0 means the balance could not be read.
 */
public class Balance {

    private int status;
    private long balance;
    private String currencyCode;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    @Override
    public String toString() {
        return "Balance{status=" + status + ", balance=" + balance + ", currencyCode='" + currencyCode + "'}";
    }
}
