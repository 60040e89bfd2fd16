package com.iflytek.autonomlearning.utils;

/**
 * 获取句子音频文件地址
 */

public class VedioPathUtil {

    /**
     * bookCode goes into the path as-is, and callers may include slashes.
     */
    public static String getVedioPath(String bookCode, String vedio) {
        return "http://fs.media.example/book/enaudio/" + bookCode + "/sentence/" + vedio + ".mp3 ";
    }
}
