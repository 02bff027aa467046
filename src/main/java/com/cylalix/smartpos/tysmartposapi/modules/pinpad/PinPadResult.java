package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

/**
 * What the PIN keyboard app answered: 0 with the PIN block, 1 confirmed without a PIN, -1
 * cancelled, -2 timed out, -3 any other failure.
 */
public class PinPadResult {

    private int resultCode;
    private String pinBlock;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }
}
