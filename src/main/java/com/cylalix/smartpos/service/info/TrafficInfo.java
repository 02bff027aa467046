/*
 * Exists so the type can pass through a Binder call; its parcel form is empty.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 流量信息. The SDK reads no field of it, so it carries none.
 */
public class TrafficInfo implements Parcelable {

    public TrafficInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor reading nothing, so both sides stay in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected TrafficInfo(Parcel in) {
    }

    public static final Parcelable.Creator<TrafficInfo> CREATOR = new Parcelable.Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel source) {
            return new TrafficInfo(source);
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };
}
