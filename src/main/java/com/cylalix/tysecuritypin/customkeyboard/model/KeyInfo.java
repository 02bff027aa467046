package com.cylalix.tysecuritypin.customkeyboard.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One key of a custom PIN keyboard layout, as the PIN keyboard app reads it: the key's text and
 * its place on the screen in pixels.
 */
public class KeyInfo implements Parcelable {

    private String text;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public KeyInfo(String text, int left, int top, int right, int bottom) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String getText() {
        return text;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.right);
        dest.writeInt(this.bottom);
    }

    protected KeyInfo(Parcel in) {
        this.text = in.readString();
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
    }

    public static final Parcelable.Creator<KeyInfo> CREATOR = new Parcelable.Creator<KeyInfo>() {
        @Override
        public KeyInfo createFromParcel(Parcel source) {
            return new KeyInfo(source);
        }

        @Override
        public KeyInfo[] newArray(int size) {
            return new KeyInfo[size];
        }
    };
}
