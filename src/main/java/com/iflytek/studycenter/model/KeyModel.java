/*
 * Pairs a code with its display text and can travel in a Parcel, for instance inside an Intent
 * extra or a Bundle. writeToParcel and the protected Parcel constructor must keep the same field
 * order, code first and then value, or the two strings come back swapped.
 */
package com.iflytek.studycenter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code and its display value, as used by the filter and sort lists.
 */
public class KeyModel implements Parcelable {
    private String code;
    private String value;

    public KeyModel(String code, String value) {
        this.code = code;
        this.value = value;
    }

    protected KeyModel(Parcel in) {
        code = in.readString();
        value = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(value);
    }

    /**
     * Parcelable requires this static CREATOR; the platform looks it up to rebuild single KeyModel
     * objects and arrays of them.
     */
    public static final Creator<KeyModel> CREATOR = new Creator<KeyModel>() {
        @Override
        public KeyModel createFromParcel(Parcel in) {
            return new KeyModel(in);
        }

        @Override
        public KeyModel[] newArray(int size) {
            return new KeyModel[size];
        }
    };
}
