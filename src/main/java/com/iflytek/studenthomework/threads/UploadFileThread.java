/*
 * Runs a background polling loop that uploads queued files one at a time and records where each
 * one ended up. Callers queue files with setFilePath. About once a second, run() checks the queue;
 * when no upload is in flight, startUpload takes one entry out, remembers its key in mCurKey and
 * sends the file either as a multipart post to the LAN server or through the OSS helper. The
 * upload callbacks clear isUploading, and a success also stores the key with the returned path in
 * mFileInfos, which getFileInfo exposes.
 */
package com.iflytek.studenthomework.threads;

import android.os.HandlerThread;

import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.updownload.OkHttpClientManager;
import com.iflytek.commonlibrary.updownload.OkHttpClientManager.Param;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.jsonparse.LanJsonParse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

public class UploadFileThread extends HandlerThread {

    private static final String NAME = "UploadFileThread";
    /**
     * Results, keyed the same way as the queue; stays null until the first successful upload, so
     * getFileInfo can return null.
     */
    private HashMap<String, String> mFileInfos = null;
    /**
     * Pending uploads as composite key to local path; an entry is removed as soon as its upload
     * begins.
     */
    private HashMap<String, String> mSouFiles = null;
    /**
     * Key of the upload in flight; the success handler reads it to file the result, which pairs
     * correctly because only one upload runs at a time.
     */
    private String mCurKey = null;
    /**
     * Set when an upload starts and cleared only by the success or failure handler, which stops
     * the loop from starting a second upload.
     */
    private boolean isUploading = false;
    /**
     * When true, every file goes through the LAN post instead of the OSS upload.
     */
    private boolean isLanHw = false;
    private String mWorkId = null;
    private String mUserId = null;

    public UploadFileThread(String name, boolean islanhw, String workid,
                            String uid) {
        super(name);
        setName(NAME);
        isLanHw = islanhw;
        mWorkId = workid;
        mUserId = uid;
    }

    public void setFilePath(int index, String path, String id) {
        if (mSouFiles == null) {
            mSouFiles = new HashMap<String, String>();
        }
        // The key joins path, index and id with commas, e.g. "/sd/a.jpg,2,q7"; queuing the same
        // triple again just overwrites the entry.
        String filekey = path + "," + index + "," + id;
        mSouFiles.put(filekey, path);
    }

    public HashMap<String, String> getFileInfo() {
        return mFileInfos;
    }

    private boolean isNull() {
        if (mSouFiles == null || mSouFiles.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        try {
            // After starting an upload the loop continues at once, sees isUploading set, and then
            // sleeps one second per check until a callback clears the flag.
            while (true) {
                if (isInterrupted()) {
                    break;
                }
                if (!isNull() && !isUploading) {
                    startUpload();
                    continue;
                }
                sleep(1000);
            }
        } catch (Exception e) {
            interrupt();
            Logging.writeLog("------UploadFileThread-----线程异常,ex:"
                    + (e == null ? "null" : e.getMessage()));
        }
    }

    private void startUpload() {
        isUploading = true;
        String filepath = null;
        Set<String> keyset = mSouFiles.keySet();
        // HashMap iteration order is unspecified, so which queued file goes first is arbitrary;
        // only the first key is read.
        for (String key : keyset) {
            mCurKey = key;
            filepath = mSouFiles.get(mCurKey);
            break;
        }
        // The entry is removed before uploading, so a failed upload is not queued again.
        mSouFiles.remove(mCurKey);
        // An empty key counts as a failure, which only clears the busy flag.
        if (StringUtils.isEmpty(mCurKey)) {
            handleFaiUpResult();
        } else {
            if (isLanHw) {
                lanUpload(filepath);
            } else {
                aliyunUpload(filepath);
            }
        }
    }

    private void aliyunUpload(String filepath) {
        // The helper and its listener are created once, on first use, and reused for later files.
        if (mAliyunUpHelper == null) {
            mAliyunUpHelper = new OSSUploadHelper();
            mAliyunUpHelper.setOSSUploadListener(mAliyunListener);
        }
        mAliyunUpHelper.startSingleUpload(filepath);
    }

    /**
     * 阿里云上传监听器
     **/
    private OSSUploadHelper mAliyunUpHelper = null;
    OSSUploadListener mAliyunListener = new OSSUploadListener() {
        @Override
        public void onSuccess(List<String> pathList) {
            // Only the first returned path is used because each call uploads a single file.
            handleSucUpResult(pathList.get(0));
        }

        @Override
        public void onProcess(int fileIndex) {
        }

        @Override
        public void onFail() {
            handleFaiUpResult();
        }
    };

    private void handleFaiUpResult() {
        isUploading = false;
    }

    private void handleSucUpResult(String filepath) {
        if (mFileInfos == null) {
            mFileInfos = new HashMap<String, String>();
        }
        mFileInfos.put(mCurKey, filepath);
        isUploading = false;
    }

    // 局域网作业上传
    private void lanUpload(final String filepath) {
        try {
            Logging.writeLog("------UploadFileThread-----lanUpload startUploadFile,开始上传:"
                    + filepath);
            // The student and work ids are sent as form fields along with the file.
            final Param[] param = getFormParam(filepath);
            String url = LanUrlFactory.getUploadFile();
            OkHttpClientManager.postAsyn(url,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Logging.writeLog("------UploadFileThread-----lanUpload endUploadFile,上传失败:"
                                    + filepath
                                    + ",ex:"
                                    + (e == null ? "null" : e.getMessage()));
                            handleFaiUpResult();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The server result code must be 1; the stored value is then the path
                            // parsed from the response body.
                            if (response != null) {
                                int code = CommonJsonParse
                                        .getRequestCode(response);
                                if (1 == code) {
                                    Logging.writeLog("------UploadFileThread-----lanUpload endUploadFile,上传成功:"
                                            + filepath);
                                    handleSucUpResult(LanJsonParse
                                            .parseFilePath(response));
                                } else {
                                    Logging.writeLog("------UploadFileThread-----lanUpload endUploadFile,上传失败:"
                                            + filepath);
                                    handleFaiUpResult();
                                }
                            }
                        }
                    }, new File(filepath), "application/octet-stream", param);
        } catch (Exception e) {
            // Exceptions while building or posting the request count as failures, so the loop can
            // move on to the next file.
            handleFaiUpResult();
            Logging.writeLog("------UploadFileThread-----lanUpload endUploadFile,上传异常:"
                    + filepath + ",ex:" + (e == null ? "null" : e.getMessage()));
        }
    }

    private Param[] getFormParam(String filepath) {
        Param optpara = new Param("studentid", mUserId);
        Param optpara1 = new Param("workid", mWorkId);
        return new Param[] { optpara, optpara1 };
    }
}
