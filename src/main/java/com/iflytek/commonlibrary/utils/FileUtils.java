package com.iflytek.commonlibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Cache files: sizes of folders, clearing them, and text files read and written as UTF-8.
 */
public class FileUtils {

    /** Bytes of all files under the folder (0 for a missing one). */
    public static long getTotalSizeOfFilesInDir(File dir) {
        return dir == null ? 0 : CommonUtils.getCacheLength(dir.getAbsolutePath());
    }

    /** Deletes everything inside each folder; the folders stay. */
    public static void deleteAllDocByDir(String[] dirs) {
        if (dirs == null) {
            return;
        }
        for (String dir : dirs) {
            File[] children = dir == null ? null : new File(dir).listFiles();
            if (children != null) {
                for (File child : children) {
                    com.iflytek.elpmobile.utils.io.FileUtils.deleteAllFiles(child);
                }
            }
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String readStrFromFile(String path) {
        StringBuffer text = com.iflytek.elpmobile.utils.io.FileUtils.readText(path, "UTF-8");
        return text == null ? null : text.toString();
    }

    /** Writes (or appends) the text, creating the folders; true when written. */
    public static boolean saveStrToFile(String content, String path, boolean append) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
