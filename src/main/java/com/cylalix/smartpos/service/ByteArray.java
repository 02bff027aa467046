/*
 * Carries a list of byte arrays across a Binder call. writeToParcel writes the list's size, then
 * each array in list order. The Parcel constructor reads that count first and then exactly that
 * many arrays, so the two must keep the same order. CREATOR rebuilds instances on the receiving
 * side.
 */
package com.cylalix.smartpos.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of byte arrays as the old service returns its AID and CAPK parameters: the count, then
 * each array.
 */
public class ByteArray implements Parcelable {

    private List<byte[]> byteArray;

    public ByteArray(List<byte[]> byteArray) {
        this.byteArray = byteArray;
    }

    public List<byte[]> getByteArray() {
        return byteArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list must not be null, since its size is written before any array.
        dest.writeInt(byteArray.size());
        for (byte[] bytes : byteArray) {
            dest.writeByteArray(bytes);
        }
    }

    protected ByteArray(Parcel in) {
        int size = in.readInt();
        // The count read from the parcel sizes the list up front.
        byteArray = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            byteArray.add(in.createByteArray());
        }
    }

    public static final Parcelable.Creator<ByteArray> CREATOR = new Parcelable.Creator<ByteArray>() {
        @Override
        public ByteArray createFromParcel(Parcel source) {
            return new ByteArray(source);
        }

        @Override
        public ByteArray[] newArray(int size) {
            return new ByteArray[size];
        }
    };
}
