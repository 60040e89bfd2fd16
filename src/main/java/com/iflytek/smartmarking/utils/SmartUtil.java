/*
 * Gives fixed file paths under a SmartMark folder on external storage for the cached, cropped and
 * compressed image. The paths are fixed when the class loads; initPath creates the folder, and
 * each getter deletes any file already at its path before returning it, so a caller gets an empty
 * location but also loses the earlier result.
 */
package com.iflytek.smartmarking.utils;

import com.iflytek.elpmobile.utils.OSUtils;

import java.io.File;

public class SmartUtil {

    private static final String BASE_PATH = OSUtils.getSdCardDirectory() + File.separator + "HomeWork" + File.separator + "SmartMark" + File.separator;
    private static final String CACHE_PATH = BASE_PATH + "cache.jpg";
    private static final String CROP_PATH = BASE_PATH + "crop.jpg";
    private static final String COMPRESS_PATH = BASE_PATH + "compress.jpg";

    /**
     * The getters do not create the folder, so this must run before anything is written to the
     * paths they return.
     */
    public static void initPath() {
        File fileBase = new File(BASE_PATH);
        if (!fileBase.exists() || !fileBase.isDirectory()) {
            fileBase.mkdirs();
        }
    }

    public static String getCacheFile() {
        File fileCache = new File(CACHE_PATH);
        if (fileCache.exists()) {
            fileCache.delete();
        }
        return CACHE_PATH;
    }

    public static String getCropFile() {
        File fileCrop = new File(CROP_PATH);
        if (fileCrop.exists()) {
            fileCrop.delete();
        }
        return CROP_PATH;
    }

    public static String getCompressFile() {
        File fileCompress = new File(COMPRESS_PATH);
        if (fileCompress.exists()) {
            fileCompress.delete();
        }
        return COMPRESS_PATH;
    }

}
