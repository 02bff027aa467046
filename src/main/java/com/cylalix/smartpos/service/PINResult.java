package com.cylalix.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's answer when the old service's EMV kernel asks for the cardholder's PIN.
 */
public class PINResult implements Parcelable {

    private int resultCode;
    private byte[] pinBlock;

    public PINResult() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(byte[] pinBlock) {
        this.pinBlock = pinBlock;
    }

    @Override
    public String toString() {
        return "PINResult{" +
                "resultCode=" + resultCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        dest.writeByteArray(this.pinBlock);
    }

    protected PINResult(Parcel in) {
        this.resultCode = in.readInt();
        this.pinBlock = in.createByteArray();
    }

    public static final Parcelable.Creator<PINResult> CREATOR = new Parcelable.Creator<PINResult>() {
        @Override
        public PINResult createFromParcel(Parcel source) {
            return new PINResult(source);
        }

        @Override
        public PINResult[] newArray(int size) {
            return new PINResult[size];
        }
    };
}
