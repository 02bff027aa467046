/*
 * Carries one card-read result to the app, and cardType decides which fields are meaningful.
 * TYPE_MAG uses the tracks and card number, while TYPE_IC and TYPE_RF use the status and ATR.
 * Fields are plain mutable values set one by one, with no checks.
 */
package com.cylalix.smartpos.tysmartposapi.modules.cardreader;

/**
 * A card as the app gets it: its type, and for a magnetic card its tracks and number, for an IC
 * or contactless card its status and ATR.
 */
public class CardInfo {

    public static final int TYPE_MAG = 1;
    public static final int TYPE_IC = 2;
    public static final int TYPE_RF = 3;

    /**
     * Both result codes are negative, so they stay distinct from the TYPE_ codes 1 to 3.
     */
    public static final int RESULT_TIMEOUT = -2;
    public static final int RESULT_FAILED = -1;

    /**
     * The default is 0, which matches none of the TYPE_ constants until a setter runs.
     */
    private int cardType;
    private int status;
    private String cardNo;
    private String track1;
    private String track2;
    private String track3;
    /**
     * Held as a String here, while the inner ATR model keeps a byte array.
     */
    private String atr;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getAtr() {
        return atr;
    }

    public void setAtr(String atr) {
        this.atr = atr;
    }

    @Override
    public String toString() {
        // The three tracks are left out, so only the card number and ATR appear among the card's
        // data.
        return "CardInfo{cardType=" + cardType + ", status=" + status + ", cardNo='" + cardNo
                + "', atr='" + atr + "'}";
    }
}
