/*
 * Holds one transaction record from the card's log as plain mutable fields filled through setters,
 * with no checks on format or range, and toString joins all five fields for logging.
 */
package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * One transaction record of the card's log: date (YYMMDD), time (hhmmss), amount in minor units,
 * transaction type (9C) and merchant name.
 */
public class EMVCardLog {

    /**
     * Date and time are kept as the strings given, not parsed; unset they are null and toString
     * prints "null".
     */
    private String date;
    private String time;
    /**
     * A long in minor units, so 1250 stands for 12.50.
     */
    private long amount;
    /**
     * Unset it is 0, like any int field.
     */
    private int transType;
    private String merchantName;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public String toString() {
        return "EMVCardLog{date='" + date + "', time='" + time + "', amount=" + amount
                + ", transType=" + transType + ", merchantName='" + merchantName + "'}";
    }
}
