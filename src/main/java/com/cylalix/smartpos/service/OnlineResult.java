package com.cylalix.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host's answer to the old service's online step: response code and field 55.
 */
public class OnlineResult implements Parcelable {

    private String responseCode;
    private String field55;

    public OnlineResult() {
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getField55() {
        return field55;
    }

    public void setField55(String field55) {
        this.field55 = field55;
    }

    @Override
    public String toString() {
        return "OnlineResult{" +
                "responseCode='" + responseCode + '\'' +
                ", field55='" + field55 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.responseCode);
        dest.writeString(this.field55);
    }

    protected OnlineResult(Parcel in) {
        this.responseCode = in.readString();
        this.field55 = in.readString();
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
