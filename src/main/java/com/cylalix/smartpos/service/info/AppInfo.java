/*
 * Exists so the type can cross a Binder call; its parcel form is empty.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 应用信息. The SDK reads no field of it, so it carries none.
 */
public class AppInfo implements Parcelable {

    public AppInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, and the Parcel constructor reads nothing, so both sides stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AppInfo(Parcel in) {
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
