/*
 * Holds a robot's name, avatar and right-answer count, and passes them between Android components
 * through Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order.
 */
package com.iflytek.autonomlearning.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RobotModel implements Parcelable {

    public int rightCount;
    public String name;
    public String avatar;

    public RobotModel() {
    }

    /**
     * Reads the int and then the two strings in exactly the order writeToParcel writes them;
     * reordering either side shifts values into the wrong fields.
     */
    protected RobotModel(Parcel in) {
        this.rightCount = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rightCount);
        dest.writeString(name);
        dest.writeString(avatar);
    }


    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<RobotModel> CREATOR = new Creator<RobotModel>() {
        @Override
        public RobotModel createFromParcel(Parcel in) {
            return new RobotModel(in);
        }

        @Override
        public RobotModel[] newArray(int size) {
            return new RobotModel[size];
        }
    };
}
