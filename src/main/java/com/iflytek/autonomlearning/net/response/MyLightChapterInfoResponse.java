/*
 * Response for the my-light chapter list. Its data wraps passInfo, one entry per passed chapter of
 * the chosen book, with code, display name, module and level. All fields are private with getters
 * only, so values come in only through deserialization.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * The chapters of the chosen book that the user has passed, for "my forest light".
 */
public class MyLightChapterInfoResponse extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PassInfoBean> passInfo;

        public List<PassInfoBean> getPassInfo() {
            return passInfo;
        }

        public static class PassInfoBean {
            private String chaptercode;
            private String chapterName;
            private int module;
            private int level;

            public String getChaptercode() {
                return chaptercode;
            }

            public String getChapterName() {
                return chapterName;
            }

            public int getModule() {
                return module;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
