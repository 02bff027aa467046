package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * A transaction for the EMV kernel: amounts in minor units (e.g. "1000" for 10.00), the
 * transaction type (tag 9C: 0x00 goods, 0x31 balance enquiry) and the card's channel.
 */
public class EMVTransData {

    public static final int CHANNEL_IC = 0;
    public static final int CHANNEL_RF = 1;

    private String amount = "0";
    private String otherAmount = "0";
    private byte transType;
    private int channelType = CHANNEL_IC;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public byte getTransType() {
        return transType;
    }

    public void setTransType(byte transType) {
        this.transType = transType;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    @Override
    public String toString() {
        return "EMVTransData{amount='" + amount + "', otherAmount='" + otherAmount
                + "', transType=" + transType + ", channelType=" + channelType + "}";
    }
}
