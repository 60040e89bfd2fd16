/*
 * Parcelable holder for a title, id, image URL and tips string, so an instance can be written into
 * a Parcel and rebuilt through CREATOR.
 */
package com.iflytek.autonomlearning.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForestDataModel implements Parcelable {

    public String title;
    public int id;
    public String imageUrl;
    public String tips;

    public ForestDataModel(String title, int id, String imageUrl, String tips) {
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.tips = tips;
    }

    /**
     * Reads title, id, imageUrl and tips in exactly the order writeToParcel writes them. Changing
     * one side without the other would misread the parcel.
     */
    protected ForestDataModel(Parcel in) {
        title = in.readString();
        id = in.readInt();
        imageUrl = in.readString();
        tips = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(id);
        dest.writeString(imageUrl);
        dest.writeString(tips);
    }

    public static final Creator<ForestDataModel> CREATOR = new Creator<ForestDataModel>() {
        @Override
        public ForestDataModel createFromParcel(Parcel in) {
            return new ForestDataModel(in);
        }

        @Override
        public ForestDataModel[] newArray(int size) {
            return new ForestDataModel[size];
        }
    };
}
