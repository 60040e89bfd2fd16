/*
 * User profile response extending BaseModel: a server timestamp plus a DataBean holding health,
 * energy, level, attempts, book and display details. It is Parcelable so it can move between
 * Android components. writeToParcel packs the bean into one int array and one string array, placed
 * between two longs. The Parcel constructor unpacks them by fixed index in the same order. getData
 * creates an empty bean on first access, so the parcel code and callers never see a null bean.
 */
package com.iflytek.autonomlearning.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iflytek.commonlibrary.common.BaseModel;

public class UserInfoModel extends BaseModel implements Parcelable {

    /**
     * data : {"bloodcurrent":99,"studysection":1,"smartbeans":151,"level":0,"chance":4,"photo":"","bloodmax":110,"displayName":"xxx5","bookcode":"book_9DZH","schoolName":"课程","times":1505645460627}
     * responsetime : 1505645481999
     */

    private long responsetime;
    private DataBean data;

    public long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(long responsetime) {
        this.responsetime = responsetime;
    }

    /**
     * Lazily creates a default DataBean with zero numbers and an empty photo, name and school, so
     * callers and both parcel paths can use the result without null checks; this also replaces a
     * null stored by setData(null).
     */
    public DataBean getData() {
        if (data == null) {
            data = new DataBean();
        }
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DataBean d = getData();
        dest.writeLong(responsetime);
        // This order is the contract with the Parcel constructor: indexes 0 to 5 hold
        // bloodcurrent, studysection, smartbeans, level, chance and bloodmax, and index 6 holds
        // isComplete encoded as 1 or 0.
        dest.writeIntArray(new int[]{d.bloodcurrent, d.studysection, d.smartbeans, d.level, d.chance, d.bloodmax, d.isComplete ? 1 : 0});
        // Strings also go by index: photo, displayname, bookcode, schoolname; a null element is
        // written and read back as null.
        dest.writeStringArray(new String[]{d.photo, d.displayname, d.bookcode, d.schoolname});
        // times is written after both arrays, so the constructor must read it last.
        dest.writeLong(d.times);
    }

    public UserInfoModel() {
    }

    /**
     * Reads in exactly the write order: responsetime, the int array, the string array, then times.
     */
    protected UserInfoModel(Parcel in) {
        responsetime = in.readLong();
        // getData creates the bean here, and the lines below fill its fields.
        DataBean d = getData();
        int[] numbers = in.createIntArray();
        d.bloodcurrent = numbers[0];
        d.studysection = numbers[1];
        d.smartbeans = numbers[2];
        d.level = numbers[3];
        d.chance = numbers[4];
        d.bloodmax = numbers[5];
        // Any stored value other than 1 decodes as false, matching the 1/0 encoding in
        // writeToParcel.
        d.isComplete = numbers[6] == 1;
        String[] texts = in.createStringArray();
        d.photo = texts[0];
        d.displayname = texts[1];
        d.bookcode = texts[2];
        d.schoolname = texts[3];
        d.times = in.readLong();
    }

    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel source) {
            return new UserInfoModel(source);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };

    /**
     * Data payload. The outer class sets its private fields directly during parceling, which Java
     * allows between nested and enclosing classes.
     */
    public static class DataBean {
        /**
         * bloodcurrent : 99
         * studysection : 1
         * smartbeans : 151
         * level : 0
         * chance : 4
         * photo :
         * bloodmax : 110
         * displayName : xxx5
         * bookcode : book_9DZH
         * schoolName : 课程
         * times : 1505645460627
         */

        private int bloodcurrent = 0;//血量
        private int studysection;//阶段
        private int smartbeans;//能量
        private int level;//等级
        private int chance;//抢答次数
        private String photo = "";//用户头像
        private int bloodmax = 0;// 死亡自动回血上限
        /**
         * Gson fills this field from either the JSON key displayname or displayName, e.g. the
         * sample's displayName.
         */
        @SerializedName(value = "displayname", alternate = "displayName")
        private String displayname = "";//用户昵称
        private String bookcode;//用户版本
        /**
         * Gson accepts either schoolname or the sample's schoolName key for this field.
         */
        @SerializedName(value = "schoolname", alternate = "schoolName")
        private String schoolname = "";//学校
        private long times = 0; //时间戳
        /**
         * Absent from the sample JSON, so it stays false unless the server sends it. It crosses
         * the parcel as int 1 or 0.
         */
        private boolean isComplete;

        public int getStudysection() {
            return studysection;
        }

        public void setStudysection(int studysection) {
            this.studysection = studysection;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getBloodcurrent() {
            return bloodcurrent;
        }

        public void setBloodcurrent(int bloodcurrent) {
            this.bloodcurrent = bloodcurrent;
        }

        public int getSmartbeans() {
            return smartbeans;
        }

        public void setSmartbeans(int smartbeans) {
            this.smartbeans = smartbeans;
        }

        public int getChance() {
            return chance;
        }

        public void setChance(int chance) {
            this.chance = chance;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getBloodmax() {
            return bloodmax;
        }

        public void setBloodmax(int bloodmax) {
            this.bloodmax = bloodmax;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public String getBookcode() {
            return bookcode;
        }

        public void setBookcode(String bookcode) {
            this.bookcode = bookcode;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }
    }
}
