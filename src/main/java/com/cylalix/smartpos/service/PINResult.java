package com.cylalix.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's answer when the old service's EMV kernel asks for the cardholder's PIN; the SDK's
 * listener only returns null, so it carries no field.
 */
public class PINResult implements Parcelable {

    public PINResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected PINResult(Parcel in) {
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
