package com.iflytek.studenthomework.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.IniUtils;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The student app's helpers: those of CommonUtils, plus the ones below.
 */
public class CommonUtilsEx extends CommonUtils {

    /**
     * Whether this is a vendor-customised (定制) build with single sign-on; the standard build is not.
     */
    public static boolean isDingZhi() {
        return false;
    }

    /**
     * Puts back the user saved at login when the process lost it (e.g. after a restart).
     */
    public static void InitLoginJsonToParse() {
        if (GlobalVariables.getCurrentUserInfo() != null) {
            return;
        }
        String json = IniUtils.getString(UserInfoModel.KEY_USER_INFO, "");
        if (json != null && json.length() > 0) {
            try {
                GlobalVariables.setCurrentUserInfo(new Gson().fromJson(json, UserInfo.class));
            } catch (Exception e) {
                GlobalVariables.setCurrentUserInfo(null);
            }
        }
    }

    /**
     * Lets the app install the given package. Only managed vendor tablets restrict installs;
     * elsewhere there is nothing to allow.
     */
    public static void addAllowInstallPackage(Context context, String packageName) {
    }

    /**
     * Turns a drop-down arrow to its open (up) or closed (down) state.
     */
    public static void changeIcon(boolean open, ImageView arrow) {
        arrow.setRotation(open ? 180 : 0);
    }

    public static int getRandom(int bound) {
        return new Random().nextInt(bound);
    }

    public static int getChineseWordCount(String text) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getEnglishWordCount(String text) {
        int count = 0;
        if (text != null) {
            Matcher m = Pattern.compile("[A-Za-z]+('[A-Za-z]+)?").matcher(text);
            while (m.find()) {
                count++;
            }
        }
        return count;
    }

    public static Intent getExcelFileIntent(String path) {
        return fileIntent(path, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(String path) {
        return fileIntent(path, "application/vnd.ms-powerpoint");
    }

    public static Intent getImageFileIntent(String path) {
        return fileIntent(path, "image/*");
    }

    public static Intent getVideoFileIntent(String path) {
        return fileIntent(path, "video/*");
    }

    public static void startCoursewarePlayerActivity(Context context, boolean isLocal, String path, String lessonId) {
        startCoursewareBasePlayerActivity(context, isLocal, path, lessonId);
    }

    /**
     * sourceType tells a courseware from an uploaded video; both open in the courseware player.
     */
    public static void startCoursewarePlayerActivity(Context context, int sourceType, boolean isLocal, String path, String lessonId) {
        startCoursewareBasePlayerActivity(context, isLocal, path, lessonId);
    }
}
