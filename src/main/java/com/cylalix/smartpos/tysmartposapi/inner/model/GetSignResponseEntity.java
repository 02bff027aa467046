package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * The K21 keyboard's state while it has the screen: how many keys were pressed, the last button,
 * the status word and whether the input is still going on (needLoop 1).
 */
public class GetSignResponseEntity {

    private byte signCount;
    private byte buttonID;
    private String resCode;
    private int needLoop;

    public byte getSignCount() {
        return signCount;
    }

    public void setSignCount(byte signCount) {
        this.signCount = signCount;
    }

    public byte getButtonID() {
        return buttonID;
    }

    public void setButtonID(byte buttonID) {
        this.buttonID = buttonID;
    }

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public int getNeedLoop() {
        return needLoop;
    }

    public void setNeedLoop(int needLoop) {
        this.needLoop = needLoop;
    }
}
