/*
 * Keeps static, process-wide state behind plain getters and setters, and builds the app's folder
 * paths. Each path getter goes through getAppRootPath, which appends the package name that
 * packageName resolves once. It also goes through dir, which creates the folder when it is missing
 * and returns it with a trailing separator. setAppContext is best called first: without it the
 * package name comes from NetworkUtils' context, and with neither context it stays empty.
 */
package com.iflytek.commonlibrary.director;

import android.content.Context;

import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.OSUtils;

import java.io.File;

/**
 * App-wide state: the logged-in user, the LAN classroom joined (null outside one) and the
 * folders of the app under <sdcard>/HomeWork/<package>/.
 */
public class GlobalVariables {
    private static UserInfo sCurrentUserInfo;
    private static ClsRoomInfo sLanRoomInfo;
    private static Context sAppContext;
    private static boolean sIsTea;

    public static String sPacketName = "";
    public static String subject;
    public static StudentListItemInfo.HomeWorkStatus s_IsCompleted;

    public static UserInfo getCurrentUserInfo() {
        return sCurrentUserInfo;
    }

    public static void setCurrentUserInfo(UserInfo info) {
        sCurrentUserInfo = info;
    }

    public static ClsRoomInfo getLanRoomInfo() {
        return sLanRoomInfo;
    }

    public static void setLanRoomInfo(ClsRoomInfo info) {
        sLanRoomInfo = info;
    }

    public static void setAppContext(Context context) {
        // Only the application context is kept, so this static field never holds an activity
        // alive.
        sAppContext = context.getApplicationContext();
    }

    public static void setIsTea(boolean isTea) {
        sIsTea = isTea;
    }

    public static boolean getNetWorkStatu() {
        // Checks the network through NetworkUtils' own context, not the one stored here.
        return NetworkUtils.isnetWorkAvilable(NetworkUtils.getApplicationContext());
    }

    private static String packageName() {
        // The name is resolved once: after a non-empty name is cached, no context is read again.
        // While both contexts are null it stays empty, and the package folder collapses to
        // HomeWork itself.
        if (sPacketName == null || sPacketName.length() == 0) {
            Context context = sAppContext != null ? sAppContext : NetworkUtils.getApplicationContext();
            if (context != null) {
                sPacketName = context.getPackageName();
            }
        }
        return sPacketName;
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing separator lets callers append a name. For example, a root of .../HomeWork/
        // plus package com.a gives .../HomeWork/com.a/.
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * <sdcard>/HomeWork/
     */
    public static String getAppRootPath2() {
        return dir(OSUtils.getSdCardDirectory() + File.separator + "HomeWork");
    }

    /**
     * <sdcard>/HomeWork/<package>/
     */
    public static String getAppRootPath() {
        return dir(getAppRootPath2() + packageName());
    }

    public static String getTempPath() {
        return dir(getAppRootPath() + "temp0");
    }

    public static String getMcvDownLoadPath() {
        return dir(getAppRootPath() + "mcv");
    }

    public static String getDOCDownLoadPath() {
        return dir(getAppRootPath() + "doc");
    }

    public static File getCacherFile() {
        return new File(dir(getAppRootPath() + "data_cache"));
    }
}
