/*
 * Exists so the type can pass through a Binder call, with an empty parcel form.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief CPU信息. The SDK reads no field of it, so it carries none.
 */
public class CpuInfo implements Parcelable {

    public CpuInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written here and the Parcel constructor reads nothing, which keeps both ends
     * matched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected CpuInfo(Parcel in) {
    }

    public static final Parcelable.Creator<CpuInfo> CREATOR = new Parcelable.Creator<CpuInfo>() {
        @Override
        public CpuInfo createFromParcel(Parcel source) {
            return new CpuInfo(source);
        }

        @Override
        public CpuInfo[] newArray(int size) {
            return new CpuInfo[size];
        }
    };
}
