package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 内存信息, in bytes
 */
public class MemoryInfo implements Parcelable {

    private long total;
    private long available;

    public MemoryInfo() {
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getAvailable() {
        return available;
    }

    public void setAvailable(long available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return "MemoryInfo{" +
                "total=" + total +
                ", available=" + available +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.total);
        dest.writeLong(this.available);
    }

    protected MemoryInfo(Parcel in) {
        this.total = in.readLong();
        this.available = in.readLong();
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
