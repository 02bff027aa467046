/*
 * Holds four strings describing the terminal: serial, model, Android version and ROM version.
 * Plain setters and getters fill and read them. They cross a Binder call through writeToParcel and
 * the Parcel constructor, which must handle the fields in the same order. toString prints all four
 * fields for logging.
 */
package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 设备信息: what the terminal reports of itself.
 */
public class DeviceInfo implements Parcelable {

    private String androidSN;
    private String model;
    private String androidVersion;
    private String romVersion;

    public DeviceInfo() {
    }

    public String getAndroidSN() {
        return androidSN;
    }

    public void setAndroidSN(String androidSN) {
        this.androidSN = androidSN;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    @Override
    public String toString() {
        // A field that was never set prints as the word null inside the quotes, for example
        // model='null'.
        return "DeviceInfo{" +
                "androidSN='" + androidSN + '\'' +
                ", model='" + model + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", romVersion='" + romVersion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order androidSN, model, androidVersion, romVersion must match the reads at the
        // constructor exactly. Swapping two lines on one side would silently put each value into
        // the other's field. Parcel.writeString accepts null, so unset fields travel as null.
        dest.writeString(this.androidSN);
        dest.writeString(this.model);
        dest.writeString(this.androidVersion);
        dest.writeString(this.romVersion);
    }

    protected DeviceInfo(Parcel in) {
        // Reads back in the same order the fields were written. Parcel.readString returns null for
        // a string written as null.
        this.androidSN = in.readString();
        this.model = in.readString();
        this.androidVersion = in.readString();
        this.romVersion = in.readString();
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
