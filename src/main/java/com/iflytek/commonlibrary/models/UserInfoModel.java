/*
 * Turns the user detail reply into the app's current UserInfo and keeps it both in memory and in
 * the settings. saveUserInfoModel copies every DataBean field into a new UserInfo, stamps it with
 * the save time, and hands it to save. save sets it as the current user in GlobalVariables and
 * writes it as JSON under KEY_USER_INFO. The three partial savers change the current user in place
 * and pass through the same save, so the stored JSON follows every change. They do nothing while
 * there is no current user.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;

/**
 * The user detail reply. Saving it makes it the current user and keeps it in the settings
 * ("userinfo_json", the UserInfo as JSON) so that a restarted process finds it again.
 */
public class UserInfoModel extends BaseModel {
    /**
     * Settings key for the Gson JSON of the current UserInfo; a value saved under one key is not
     * found by reading another.
     */
    public static final String KEY_USER_INFO = "userinfo_json";
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Its fields have no accessors, so only saveUserInfoModel reads them, by direct access from
     * the enclosing class.
     */
    public static class DataBean {
        private String id;
        private String username;
        private String displayname;
        private String mobile;
        private String schoolid;
        private String schoolname;
        private String classid;
        private String classname;
        private String studysection;
        private int isreg;
        private String usertype;
        private String avator;
        private String banktype;
        private String accid;
        private String token;
        /**
         * Becomes a boolean in saveUserInfoModel: 0 gives false, and any other value (1, 2, -1)
         * gives true.
         */
        private int hascommunity;
        private String cycoreid;
    }

    /**
     * A reply without data leaves the current user and the stored JSON untouched. Otherwise a
     * fresh UserInfo is built, so values of the previous user that the reply lacks are not carried
     * over.
     */
    public static void saveUserInfoModel(UserInfoModel model) {
        DataBean d = model.getData();
        if (d == null) {
            return;
        }
        UserInfo info = new UserInfo();
        info.setUserId(d.id);
        info.setUserName(d.username);
        info.setNickName(d.displayname);
        // A missing mobile is stored as an empty string, while the other missing text fields stay
        // null.
        info.setMobile(d.mobile == null ? "" : d.mobile);
        info.setSchoolId(d.schoolid);
        info.setSchoolName(d.schoolname);
        info.setClassId(d.classid);
        info.setClassName(d.classname);
        info.setStudySection(d.studysection);
        info.setIsreg(d.isreg);
        info.setmUserType(d.usertype);
        info.setAvator(d.avator);
        info.setBankType(d.banktype);
        info.setAccid(d.accid);
        info.setToken(d.token);
        info.setIsShowCommunity(d.hascommunity != 0);
        info.setCycoreId(d.cycoreid);
        // The save time in epoch milliseconds, written as decimal text.
        info.setLastModifyData(String.valueOf(System.currentTimeMillis()));
        save(info);
    }

    /**
     * Memory is updated first and the settings second, both with the same object.
     */
    private static void save(UserInfo info) {
        GlobalVariables.setCurrentUserInfo(info);
        IniUtils.putString(KEY_USER_INFO, new Gson().toJson(info));
    }

    /**
     * Changes only accid and token. Without a current user, nothing is changed or written.
     */
    public static void saveAccInfo(String accid, String token) {
        UserInfo info = GlobalVariables.getCurrentUserInfo();
        if (info != null) {
            info.setAccid(accid);
            info.setToken(token);
            save(info);
        }
    }

    /**
     * The int is stored as its decimal text, e.g. 3 becomes "3", matching the String type of
     * studysection in the reply.
     */
    public static void saveStudySection(int studySection) {
        UserInfo info = GlobalVariables.getCurrentUserInfo();
        if (info != null) {
            info.setStudySection(String.valueOf(studySection));
            save(info);
        }
    }

    public static void saveUserAvator(String avator) {
        UserInfo info = GlobalVariables.getCurrentUserInfo();
        if (info != null) {
            info.setAvator(avator);
            save(info);
        }
    }
}
