/*
 * Reads, writes and edits the one saved login reply, which is stored through IniUtils as Gson JSON
 * under a single key. clearUserName and clearPassword each load the saved reply, blank one field
 * of its LoginBean and save it back. Until a reply has been saved, they do nothing.
 */
package com.iflytek.commonlibrary.models;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.elpmobile.utils.IniUtils;

/**
 * The login reply; the last one is kept in the settings as JSON (with the typed account).
 */
public class LoginModel extends BaseModel {
    private static final String KEY = "loginmodel";
    private LoginBean data;

    public LoginBean getData() {
        return data;
    }

    public void setData(LoginBean data) {
        this.data = data;
    }

    /**
     * Returns null when nothing is stored, when an empty string is stored (which saveLoginModel
     * writes for a null model), or when the JSON cannot be parsed.
     */
    public static LoginModel getLoginModelFromSp() {
        String json = IniUtils.getString(KEY, "");
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveLoginModel(LoginModel model) {
        // A null model is stored as an empty string, which getLoginModelFromSp then reads back as
        // null.
        IniUtils.putString(KEY, model == null ? "" : new Gson().toJson(model));
    }

    public static void clearUserName() {
        LoginModel model = getLoginModelFromSp();
        if (model != null && model.getData() != null) {
            model.getData().setUserName("");
            saveLoginModel(model);
        }
    }

    public static void clearPassword() {
        LoginModel model = getLoginModelFromSp();
        if (model != null && model.getData() != null) {
            model.getData().setPassword("");
            saveLoginModel(model);
        }
    }
}
