/*
 * Sums file sizes by walking folders recursively, formats a byte count for display, and empties a
 * folder child by child through FileUtils.deleteAllFiles.
 */
package com.iflytek.elpmobile.utils;

import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Measures and empties cache folders.
 */
public class DataCleanManager {

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as "0 B", "12.5 KB", "1.50 MB", "2.00 GB".
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Checked from the largest unit down: 1536 gives 1.5 KB and 1023 stays 1023 B.
        // DecimalFormat uses the default locale, so the decimal mark may be a comma.
        if (size >= gb) {
            return new DecimalFormat("0.00").format((double) size / gb) + " GB";
        }
        if (size >= mb) {
            return new DecimalFormat("0.00").format((double) size / mb) + " MB";
        }
        if (size >= kb) {
            return new DecimalFormat("0.0").format((double) size / kb) + " KB";
        }
        return size + " B";
    }

    /**
     * Deletes what the folder holds; the folder itself stays.
     */
    public static void cleanCustomCache(String path) {
        // A missing path, or a file rather than a folder, gives null, and nothing is deleted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteAllFiles(child);
            }
        }
    }
}
