/*
 * Uploads a batch of student homework files one at a time to the LAN server and reports the
 * outcome through UploadDoWorkFileInterfaces. A caller first passes the callback to
 * getLanInterface, then calls one of the setFilePath overloads, which reset the shared state and
 * start setFileData. setFileData looks at the last pending item and either skips it, when it
 * already has a server path, or posts it through startUploadFile. Each successful response records
 * the returned URL, drops the item and calls setFileData again, so the chain ends in a success
 * callback when the list empties or in a failure callback at the first error.
 */
package com.iflytek.studenthomework.service;

import android.util.Log;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.OkFormFile;
import com.iflytek.commonlibrary.updownload.OkHttpClientManager;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.interfaces.UploadDoWorkFileInterfaces;
import com.iflytek.studenthomework.model.StuHomeworkInfo;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.jsonparse.LanJsonParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * @p_Name LanUploadDoWorkHelper
 * @p_Description 当前局域网上传学生做作工具类
 * 处理当前局域网上传服务器操作
 */
public class LanUploadDoWorkHelper implements LanDistinguishUploadType {

    /**
     * 上传成功后服务器返回的文件地址列表
     */
    private List<String> mFileUrls = new ArrayList<>();
    /**
     * Pending items, consumed from the end; the list is created by the first setFilePath call.
     */
    private List<StuHomeworkInfo> mLocalFilePaths;
    /**
     * Result callback for the batch; getLanInterface must set it before any setFilePath call,
     * because every success and failure path calls it.
     */
    private UploadDoWorkFileInterfaces mInterfaces;


    /**
     * Stores the callback and returns this helper as the upload entry point.
     */
    public LanDistinguishUploadType getLanInterface(UploadDoWorkFileInterfaces interfaces) {
        this.mInterfaces = interfaces;
        return this;
    }

    /**
     * 设置上传数据操作
     */
    private void setFileData() {
        try {
            int count = mLocalFilePaths.size();
            // An empty list, whether from an empty batch or after the last upload, reports success
            // with the URLs gathered so far, which may be none.
            if (count == 0) {
                mInterfaces.uplodSuccess(mFileUrls);
            } else if (count > 0) {
                // 从列表末尾取出待上传项
                StuHomeworkInfo filePath = mLocalFilePaths.get(count - 1);

                // Only items without a server path are sent; the others are removed without adding
                // any URL to mFileUrls.
                if (StringUtils.isEmpty(filePath.getSeverPath())) {
                    OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[2];
                    OkFormFile okFile = new OkFormFile();
                    // The form sends the student id and work id alongside the file body.
                    param[0] = new OkHttpClientManager.Param("studentid", filePath.getUserId());
                    param[1] = new OkHttpClientManager.Param("workid", filePath.getWorkId());
                    okFile.setFile(new File(filePath.getPath()));
                    okFile.setParam(param);
                    okFile.setContentType("application/octet-stream");
                    startUploadFile(okFile);
                } else {
                    //移除上传过的文件
                    mLocalFilePaths.remove(count - 1);
                    setFileData();// 重复调用直到完成上传操作
                }

            }
        } catch (Exception ex) {
            // Any exception ends the batch with a failure and leaves the remaining items in the
            // list.
            printLogcat("上传异常," + getExceptionMsg(ex));
            mInterfaces.uplodFail();
        }
    }

    private void startUploadFile(final OkFormFile file) {
        try {
            String url = LanUrlFactory.getUploadFile();
            printLogcat("开始上传：" + file.getFile().getPath());
            OkHttpClientManager.postAsyn(url,
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception ex) {
                            printLogcat("上传失败：" + file.getFile().getPath() + getExceptionMsg(ex));
                            mInterfaces.uplodFail();
                        }

                        @Override
                        public void onResponse(String str) {
                            // Only a code of 1 counts as success; any other code fails the batch
                            // and keeps the current item pending.
                            int code = CommonJsonParse.getRequestCode(str);
                            if (1 == code) {
                                String resStr = LanJsonParse.parseFilePath(str);

                                // Because items are taken from the end, URLs are stored in reverse
                                // input order: for [A, B, C], C is sent first and mFileUrls ends
                                // as [urlC, urlB, urlA].
                                mFileUrls.add(resStr);
                                // The removal must come before the next setFileData call, or the
                                // same last item would be posted again.
                                mLocalFilePaths.remove(mLocalFilePaths.size() - 1);
                                //递归调用
                                setFileData();// 重复调用直到完成上传操作
                                // This is logged after setFileData returns, so it appears after
                                // the start log of the next upload.
                                printLogcat("上传成功：" + file.getFile().getPath());
                            } else {
                                printLogcat("上传失败：" + file.getFile().getPath() + "," + str);
                                mInterfaces.uplodFail();
                            }
                        }
                    }, file.getFile(), "application/octet-stream", file.getParam());
        } catch (Exception ex) {
            printLogcat("上传异常：" + file.getFile().getPath() + getExceptionMsg(ex));
            mInterfaces.uplodFail();
        }
    }

    private void printLogcat(String msg) {
        // Each message goes both to logcat and to the app's log file through Logging.
        Log.e("---UpLoadDoWorkThread--", msg);
        Logging.writeLog("------LanUploadDoWorkHelper-----," + msg);
    }

    private String getExceptionMsg(Exception ex) {
        // A null exception yields just the prefix with no message.
        return ",ex:" + (ex == null ? "" : ex.getMessage());
    }

    @Override
    public void setFilePath(List<StuHomeworkInfo> hws) {
        // URLs from an earlier batch are discarded before the new one starts.
        mFileUrls.clear();
        if (mLocalFilePaths == null) {
            mLocalFilePaths = new ArrayList<StuHomeworkInfo>();
        } else {
            mLocalFilePaths.clear();
        }
        // The caller's items are copied into this list, so consuming them here does not change the
        // caller's list.
        mLocalFilePaths.addAll(hws);
        setFileData();
    }

    @Override
    public void setFilePath(StuHomeworkInfo path) {
        mFileUrls.clear();
        if (mLocalFilePaths == null) {
            mLocalFilePaths = new ArrayList<StuHomeworkInfo>();
        } else {
            mLocalFilePaths.clear();
        }
        // A single item goes through the same path as a one-element batch.
        mLocalFilePaths.add(path);
        setFileData();
    }

}
