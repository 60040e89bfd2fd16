/*
 * Holds an int currentblood and a list of game time entries whose element type is GametimeBean,
 * nested in the DialogAtForbidden class, so this response depends on that dialog package. Access
 * goes through plain getters and setters that store and return the same references without
 * copying.
 */
package com.iflytek.autonomlearning.net.response;

import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

public class UserHealthResponse extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as given with no bounds; a value of zero is also what an unset field reads as.
         */
        private int currentblood;
        private List<DialogAtForbidden.GametimeBean> gametime;

        public int getCurrentblood() {
            return currentblood;
        }

        public void setCurrentblood(int currentblood) {
            this.currentblood = currentblood;
        }

        public List<DialogAtForbidden.GametimeBean> getGametime() {
            return gametime;
        }

        public void setGametime(List<DialogAtForbidden.GametimeBean> gametime) {
            this.gametime = gametime;
        }

    }
}
