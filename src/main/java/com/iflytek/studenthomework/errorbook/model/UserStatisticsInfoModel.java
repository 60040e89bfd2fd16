/*
 * Carries error-question statistics as five lists under data, one per grouping, and any list that
 * is not filled stays null. Each entry type can be flattened into an Android Parcel and rebuilt
 * from it. For that to work, a type's writeToParcel and its Parcel constructor must handle the
 * same fields in the same order. Difficulty and reason entries share one name-and-count layout
 * through CountBean, and each of the two subclasses supplies its own CREATOR so that a rebuilt
 * entry keeps its concrete type.
 */
package com.iflytek.studenthomework.errorbook.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.ArrayList;

/**
 * 错题统计：按科目、章节、题型、难度、错因分组（各组按请求的开关返回）
 */
public class UserStatisticsInfoModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These ArrayList element types fit Bundle.putParcelableArrayList as they are; any of the
         * five may be null, so check before use.
         */
        private ArrayList<BankBean> bank;
        private ArrayList<ChapterBean> chapter;
        private ArrayList<QuesTypeBean> quesType;
        private ArrayList<DifficultyBean> difficulty;
        private ArrayList<ReasonBean> reason;

        public ArrayList<BankBean> getBank() {
            return bank;
        }

        public ArrayList<ChapterBean> getChapter() {
            return chapter;
        }

        public ArrayList<QuesTypeBean> getQuesType() {
            return quesType;
        }

        public ArrayList<DifficultyBean> getDifficulty() {
            return difficulty;
        }

        public ArrayList<ReasonBean> getReason() {
            return reason;
        }

        public static class BankBean implements Parcelable {
            private String bankcode;
            private String bankname;
            private int needReviewCount;
            private int needArrange;
            private int totalcount;

            public String getBankcode() {
                return bankcode;
            }

            public String getBankname() {
                return bankname;
            }

            public int getNeedReviewCount() {
                return needReviewCount;
            }

            public int getNeedArrange() {
                return needArrange;
            }

            public int getTotalcount() {
                return totalcount;
            }

            /**
             * Reads two strings and then three ints, the order in which writeToParcel writes them.
             * Changing one side without the other shifts values into the wrong fields, for example
             * totalcount into needArrange.
             */
            protected BankBean(Parcel in) {
                bankcode = in.readString();
                bankname = in.readString();
                needReviewCount = in.readInt();
                needArrange = in.readInt();
                totalcount = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(bankcode);
                dest.writeString(bankname);
                dest.writeInt(needReviewCount);
                dest.writeInt(needArrange);
                dest.writeInt(totalcount);
            }

            @Override
            public int describeContents() {
                // Zero: no field is a file descriptor.
                return 0;
            }

            /**
             * Unparceling finds this through a public static field named CREATOR, so its name and
             * modifiers must stay as they are.
             */
            public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
                @Override
                public BankBean createFromParcel(Parcel in) {
                    // Delegates to the protected constructor, which reads the fields in write
                    // order.
                    return new BankBean(in);
                }

                @Override
                public BankBean[] newArray(int size) {
                    // Only allocates; every slot starts null.
                    return new BankBean[size];
                }
            };
        }

        public static class ChapterBean implements Parcelable {
            private String chaptername;
            private int needReviewCount;
            private int totalcount;

            public String getChaptername() {
                return chaptername;
            }

            public int getNeedReviewCount() {
                return needReviewCount;
            }

            public int getTotalcount() {
                return totalcount;
            }

            /**
             * One string and then two ints, matching writeToParcel below.
             */
            protected ChapterBean(Parcel in) {
                chaptername = in.readString();
                needReviewCount = in.readInt();
                totalcount = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(chaptername);
                dest.writeInt(needReviewCount);
                dest.writeInt(totalcount);
            }

            @Override
            public int describeContents() {
                // As in BankBean, no field is a file descriptor.
                return 0;
            }

            /**
             * Same contract as BankBean's CREATOR: fixed name, delegating to the Parcel
             * constructor.
             */
            public static final Creator<ChapterBean> CREATOR = new Creator<ChapterBean>() {
                @Override
                public ChapterBean createFromParcel(Parcel in) {
                    return new ChapterBean(in);
                }

                @Override
                public ChapterBean[] newArray(int size) {
                    // Allocation only; no entries are created.
                    return new ChapterBean[size];
                }
            };
        }

        public static class QuesTypeBean implements Parcelable {
            private String name;
            private int needReviewCount;
            private int totalcount;

            public String getName() {
                return name;
            }

            public int getNeedReviewCount() {
                return needReviewCount;
            }

            public int getTotalcount() {
                return totalcount;
            }

            /**
             * Reads name, then needReviewCount, then totalcount, as written below.
             */
            protected QuesTypeBean(Parcel in) {
                name = in.readString();
                needReviewCount = in.readInt();
                totalcount = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must keep the read order of the Parcel constructor above.
                dest.writeString(name);
                dest.writeInt(needReviewCount);
                dest.writeInt(totalcount);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<QuesTypeBean> CREATOR = new Creator<QuesTypeBean>() {
                @Override
                public QuesTypeBean createFromParcel(Parcel in) {
                    return new QuesTypeBean(in);
                }

                @Override
                public QuesTypeBean[] newArray(int size) {
                    return new QuesTypeBean[size];
                }
            };
        }

        /**
         * 难度、错因分组共用的名称与数量
         */
        public static class CountBean implements Parcelable {
            private String name;
            private int count;

            public String getName() {
                return name;
            }

            public int getCount() {
                return count;
            }

            /**
             * Shared by both subclasses: name and then count, matching writeToParcel.
             */
            protected CountBean(Parcel in) {
                name = in.readString();
                count = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The subclasses add no fields, so this layout is the whole parcel for difficulty
                // and reason entries.
                dest.writeString(name);
                dest.writeInt(count);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Adds only a CREATOR: the fields and parcel layout come from CountBean, and the CREATOR
         * makes rebuilt entries DifficultyBean rather than the base type.
         */
        public static class DifficultyBean extends CountBean {
            protected DifficultyBean(Parcel in) {
                super(in);
            }

            public static final Creator<DifficultyBean> CREATOR = new Creator<DifficultyBean>() {
                @Override
                public DifficultyBean createFromParcel(Parcel in) {
                    return new DifficultyBean(in);
                }

                @Override
                public DifficultyBean[] newArray(int size) {
                    // Only allocates; the slots start null.
                    return new DifficultyBean[size];
                }
            };
        }

        /**
         * Same shape as DifficultyBean; a separate type keeps the reason list's element type apart
         * from the difficulty list's.
         */
        public static class ReasonBean extends CountBean {
            protected ReasonBean(Parcel in) {
                super(in);
            }

            public static final Creator<ReasonBean> CREATOR = new Creator<ReasonBean>() {
                @Override
                public ReasonBean createFromParcel(Parcel in) {
                    // Builds a ReasonBean, so a reason list keeps its own type through a parcel
                    // round trip.
                    return new ReasonBean(in);
                }

                @Override
                public ReasonBean[] newArray(int size) {
                    return new ReasonBean[size];
                }
            };
        }
    }
}
