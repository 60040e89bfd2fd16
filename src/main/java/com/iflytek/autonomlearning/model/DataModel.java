/*
 * River handbook entry that reuses ForestDataModel's fields and parceling, passing null as the
 * fourth constructor argument.
 */
package com.iflytek.autonomlearning.model;

import android.os.Parcel;

/**
 * A river handbook entry for AppreciateItemDialog: ForestDataModel without tips.
 */
public class DataModel extends ForestDataModel {

    public DataModel(String title, int id, String imageUrl) {
        super(title, id, imageUrl, null);
    }

    protected DataModel(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs a CREATOR of its own so that unparceling yields a DataModel rather than the
     * parent type.
     */
    public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel in) {
            return new DataModel(in);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };
}
