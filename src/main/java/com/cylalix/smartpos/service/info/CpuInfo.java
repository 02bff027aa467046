package com.cylalix.smartpos.service.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief CPU信息
 */
public class CpuInfo implements Parcelable {

    private String model;
    private int usage;

    public CpuInfo() {
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        return "CpuInfo{" +
                "model='" + model + '\'' +
                ", usage=" + usage +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.model);
        dest.writeInt(this.usage);
    }

    protected CpuInfo(Parcel in) {
        this.model = in.readString();
        this.usage = in.readInt();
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
