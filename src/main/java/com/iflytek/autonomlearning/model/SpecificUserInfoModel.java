/*
 * Response model extending BaseModel. It holds a server timestamp and a nested DataBean with the
 * user's chosen book code and a completion flag, matching the sample JSON in the field comment.
 * The getters return fields as stored, so getData returns null when no data was set or parsed.
 */
package com.iflytek.autonomlearning.model;

import com.iflytek.commonlibrary.common.BaseModel;

public class SpecificUserInfoModel extends BaseModel {

    /**
     * data : {"isComplete":false,"bookCode":"EM1A_BK00"}
     * responsetime : 0
     */

    private DataBean data;
    private long responsetime;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public long getResponsetime() {
        return responsetime;
    }

    public void setResponsetime(long responsetime) {
        this.responsetime = responsetime;
    }

    /**
     * Nested payload. isIsComplete is the getter for the isComplete field.
     */
    public static class DataBean {
        /**
         * isComplete : false
         * bookCode : EM1A_BK00
         */

        private boolean isComplete;
        private String bookCode;

        public boolean isIsComplete() {
            return isComplete;
        }

        public void setIsComplete(boolean isComplete) {
            this.isComplete = isComplete;
        }

        public String getBookCode() {
            return bookCode;
        }

        public void setBookCode(String bookCode) {
            this.bookCode = bookCode;
        }
    }
}
