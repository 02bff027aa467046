package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 流量信息 of a time span, in bytes
 */
public class TrafficInfo implements Parcelable {

    private long mobileBytes;
    private long wifiBytes;

    public TrafficInfo() {
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public void setMobileBytes(long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }

    public void setWifiBytes(long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    @Override
    public String toString() {
        return "TrafficInfo{" +
                "mobileBytes=" + mobileBytes +
                ", wifiBytes=" + wifiBytes +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mobileBytes);
        dest.writeLong(this.wifiBytes);
    }

    protected TrafficInfo(Parcel in) {
        this.mobileBytes = in.readLong();
        this.wifiBytes = in.readLong();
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
