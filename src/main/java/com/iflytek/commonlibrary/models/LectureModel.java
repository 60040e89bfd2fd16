/*
 * Parcelable bean for one lecture, built in three ways: empty, from a server JSON object with
 * capitalised keys, or from a Parcel. writeToParcel and the Parcel constructor handle the same 23
 * fields in the same order with matching types. CREATOR rebuilds objects through that constructor,
 * so adding or moving a field means changing both together. The getters and setters are plain.
 */
package com.iflytek.commonlibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A platform lecture (a paid topic of micro-lectures) with its teacher.
 */
public class LectureModel implements Parcelable {
    private String id;
    private String title;
    private String thumbnail;
    private String description;
    /**
     * Kept as the string the server sent, not parsed into a date.
     */
    private String createTime;
    private String schoolId;
    private String schoolName;
    private String phaseId;
    private String phaseName;
    private String bankId;
    private String bankName;
    private int praiseNum;
    private int lessonCount;
    private int levelAvg;
    private int levelCount;
    /**
     * A String, kept apart from the int praiseNum.
     */
    private String lecPraise;
    private double price;
    private double originalPrice;
    private int buyNum;
    /**
     * Read from the JSON key "IsBought".
     */
    private boolean bought;
    private String teacherId;
    private String teacherName;
    /**
     * Filled from the JSON key "TeacherAvatar", not "Avatar".
     */
    private String avatar;

    /**
     * Leaves strings null, numbers 0 and bought false, unlike the JSON constructor, whose string
     * defaults are empty strings.
     */
    public LectureModel() {
    }

    /**
     * obj must be non-null. Each missing key falls back to the given default, so a lecture with no
     * "Price" has price 0 and one with no "Title" has title "".
     */
    public LectureModel(JSONObject obj) {
        id = obj.optString("Id", "");
        title = obj.optString("Title", "");
        thumbnail = obj.optString("Thumbnail", "");
        description = obj.optString("Description", "");
        createTime = obj.optString("CreateTime", "");
        schoolId = obj.optString("SchoolId", "");
        schoolName = obj.optString("SchoolName", "");
        phaseId = obj.optString("PhaseId", "");
        phaseName = obj.optString("PhaseName", "");
        bankId = obj.optString("BankId", "");
        bankName = obj.optString("BankName", "");
        praiseNum = obj.optInt("PraiseNum", 0);
        lessonCount = obj.optInt("LessonCount", 0);
        // optInt truncates fractional numbers, so a LevelAvg of 4.7 is stored as 4.
        levelAvg = obj.optInt("LevelAvg", 0);
        levelCount = obj.optInt("LevelCount", 0);
        lecPraise = obj.optString("LecPraise", "");
        // Prices are doubles, read here with default 0, and they are also written to and read from
        // the parcel as doubles.
        price = obj.optDouble("Price", 0);
        originalPrice = obj.optDouble("OriginalPrice", 0);
        buyNum = obj.optInt("BuyNum", 0);
        bought = obj.optBoolean("IsBought", false);
        teacherId = obj.optString("TeacherId", "");
        teacherName = obj.optString("TeacherName", "");
        avatar = obj.optString("TeacherAvatar", "");
    }

    /**
     * Reads back in writeToParcel's exact order: eleven strings, four ints, a string, two doubles,
     * an int, a byte and three strings. Any mismatch shifts every later value.
     */
    protected LectureModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        createTime = in.readString();
        schoolId = in.readString();
        schoolName = in.readString();
        phaseId = in.readString();
        phaseName = in.readString();
        bankId = in.readString();
        bankName = in.readString();
        praiseNum = in.readInt();
        lessonCount = in.readInt();
        levelAvg = in.readInt();
        levelCount = in.readInt();
        lecPraise = in.readString();
        price = in.readDouble();
        originalPrice = in.readDouble();
        buyNum = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 that is written.
        bought = in.readByte() != 0;
        teacherId = in.readString();
        teacherName = in.readString();
        avatar = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public int getLevelAvg() {
        return levelAvg;
    }

    public void setLevelAvg(int levelAvg) {
        this.levelAvg = levelAvg;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    public String getLecPraise() {
        return lecPraise;
    }

    public void setLecPraise(String lecPraise) {
        this.lecPraise = lecPraise;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor. For example, moving title
        // after thumbnail here alone would swap the two on read.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(createTime);
        dest.writeString(schoolId);
        dest.writeString(schoolName);
        dest.writeString(phaseId);
        dest.writeString(phaseName);
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeInt(praiseNum);
        dest.writeInt(lessonCount);
        dest.writeInt(levelAvg);
        dest.writeInt(levelCount);
        dest.writeString(lecPraise);
        dest.writeDouble(price);
        dest.writeDouble(originalPrice);
        dest.writeInt(buyNum);
        // The boolean goes out as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (bought ? 1 : 0));
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeString(avatar);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling. newArray returns
     * an array of nulls of the requested size.
     */
    public static final Creator<LectureModel> CREATOR = new Creator<LectureModel>() {
        @Override
        public LectureModel createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which is how code outside the class
            // and its subclasses rebuilds a LectureModel from a parcel.
            return new LectureModel(in);
        }

        @Override
        public LectureModel[] newArray(int size) {
            return new LectureModel[size];
        }
    };
}
