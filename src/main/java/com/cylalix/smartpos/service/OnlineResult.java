package com.cylalix.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host's answer to the old service's online step; the SDK's listener only returns null, so it
 * carries no field.
 */
public class OnlineResult implements Parcelable {

    public OnlineResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected OnlineResult(Parcel in) {
    }

    public static final Parcelable.Creator<OnlineResult> CREATOR = new Parcelable.Creator<OnlineResult>() {
        @Override
        public OnlineResult createFromParcel(Parcel source) {
            return new OnlineResult(source);
        }

        @Override
        public OnlineResult[] newArray(int size) {
            return new OnlineResult[size];
        }
    };
}
