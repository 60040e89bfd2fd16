package com.iflytek.elpmobile.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: to logcat, and appended to log.txt in the folder setLogPath names once one is set.
 */
public class Logging {
    private static final String TAG = "Logging";
    private static String sLogPath;

    public static void setLogPath(String path) {
        sLogPath = path;
    }

    public static synchronized void writeLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
        if (sLogPath == null) {
            return;
        }
        try {
            File dir = new File(sLogPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
            try {
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "writeLog failed: " + e.getMessage());
        }
    }
}
