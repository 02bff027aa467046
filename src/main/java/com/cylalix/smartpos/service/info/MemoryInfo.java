/*
 * Exists so the type can be passed through a Binder call; its parcel form carries no data.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 内存信息. The SDK reads no field of it, so it carries none.
 */
public class MemoryInfo implements Parcelable {

    public MemoryInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor, which reads nothing, so the parcel stays
     * aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MemoryInfo(Parcel in) {
    }

    public static final Parcelable.Creator<MemoryInfo> CREATOR = new Parcelable.Creator<MemoryInfo>() {
        @Override
        public MemoryInfo createFromParcel(Parcel source) {
            return new MemoryInfo(source);
        }

        @Override
        public MemoryInfo[] newArray(int size) {
            return new MemoryInfo[size];
        }
    };
}
