/*
 * Builds the evaluation result map's cache path as cache dir + userId + "_" + shwId + ".dat",
 * creating the directory first; user "u1" and shwId "42" give "u1_42.dat".
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.utilities.FileUtil;

/**
 * 简单的缓存管理
 */
public class CacheUtils {
    /**
     * 获取读评测map输出结果数据的文件路径
     */
    public static String getEvaluateResultEventMapFilePath(String shwId) {
        FileUtil.checkFileDirOrMk(MediaConstants.CACHE_PATH);
        return MediaConstants.CACHE_PATH + GlobalVariables.getCurrentUserInfo().getUserId() + "_" + shwId + ".dat";
    }
}
