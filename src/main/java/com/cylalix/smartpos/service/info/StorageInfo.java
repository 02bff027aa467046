/*
 * Exists only so the type can cross a Binder call; nothing is stored in its parcel form.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 存储信息. The SDK reads no field of it, so it carries none.
 */
public class StorageInfo implements Parcelable {

    public StorageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, and the Parcel constructor reads nothing, so sender and receiver agree.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected StorageInfo(Parcel in) {
    }

    public static final Parcelable.Creator<StorageInfo> CREATOR = new Parcelable.Creator<StorageInfo>() {
        @Override
        public StorageInfo createFromParcel(Parcel source) {
            return new StorageInfo(source);
        }

        @Override
        public StorageInfo[] newArray(int size) {
            return new StorageInfo[size];
        }
    };
}
