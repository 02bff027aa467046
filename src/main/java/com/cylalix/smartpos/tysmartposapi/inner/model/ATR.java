package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * The answer to reset of the last IC or contactless card, or null.
 */
public class ATR {

    private byte[] atr;

    public byte[] getAtr() {
        return atr;
    }

    public void setAtr(byte[] atr) {
        this.atr = atr;
    }
}
