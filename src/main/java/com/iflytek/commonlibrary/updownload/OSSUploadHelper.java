/*
 * Uploads local files on a background thread in two phases. First it posts one generated name per
 * file to the sign endpoint and gets back one storage key per file. Then it posts each file with
 * its key as a multipart form to the upload domain. The listener is captured when an upload
 * starts, so set it first. The upload type is read later, on the worker, when the sign request is
 * built. Progress, success with the keys, or failure are posted to the main looper. The volatile
 * cancel flag is shared with the worker and stays set until setCancelUpload(false) is called.
 */
package com.iflytek.commonlibrary.updownload;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.studenthomework.model.AliyunInfo;
import com.iflytek.studenthomework.utils.jsonparse.AliyunJsonParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the file storage (cloud storage in the real app; UrlFactory.getFileUploadDomain()).
 * First the app server signs the upload (HomeWork/hometwo-getAliYunInfoMany: one storage key per
 * file, in the folder set by setUploadType), then each file is POSTed as multipart "key" + "file".
 * The work runs in the background; the listener hears of it on the main thread.
 */
public class OSSUploadHelper {
    private static final String SIGN_PATH = "HomeWork/hometwo-getAliYunInfoMany";
    /**
     * Bound to the main looper; every listener call is posted through it, so listeners may touch
     * views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sent as the "type" field of the sign request; it stays empty unless setUploadType is called.
     */
    private String mUploadType = "";
    private OSSUploadListener mListener;
    /**
     * Volatile because the caller's thread writes it while the worker reads it between files and
     * after the run.
     */
    private volatile boolean mCancelUpload;

    public void setUploadType(String uploadType) {
        mUploadType = uploadType;
    }

    public void setOSSUploadListener(OSSUploadListener listener) {
        mListener = listener;
    }

    /**
     * A cancelled upload stops before its next file and reports nothing more.
     */
    public void setCancelUpload(boolean cancel) {
        mCancelUpload = cancel;
    }

    /**
     * Wraps the one path in a one-element list, so it takes the same path as a batch.
     */
    public void startSingleUpload(String path) {
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        startUploadAsync(paths);
    }

    public void startUpload(List<String> paths) {
        startUploadAsync(paths);
    }

    public void startUploadAsync(final List<String> paths) {
        // Captured before the thread starts, so a listener set during the run does not receive
        // this run's callbacks.
        final OSSUploadListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> keys = upload(paths, listener);
                // Checked after upload returns, so a cancelled run reports neither success nor
                // failure, even when every file went up.
                if (mCancelUpload) {
                    return;
                }
                if (keys == null) {
                    deliverFail(listener);
                } else {
                    deliverSuccess(listener, keys);
                }
            }
        }, "OSSUpload").start();
    }

    /**
     * Returns the keys in the same order as paths, or null on an HTTP error, a sign code other
     * than 1, a key count mismatch, a failed file post, any exception, or a cancel. It stops at
     * the first failing file, and files already posted stay uploaded.
     */
    private List<String> upload(List<String> paths, OSSUploadListener listener) {
        try {
            OkHttpClient client = HttpRequestManager.getInstance().getOkHttpClient();
            StringBuilder names = new StringBuilder();
            for (String path : paths) {
                String name = new File(path).getName();
                // The extension keeps its dot and is taken from the file name only, so dots in
                // folder names are ignored: "a.b/photo.JPG" gives ".JPG" and "README" gives "".
                String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                // Builds a comma-joined list such as "uuid1.jpg,uuid2.mp3", one random name per
                // path in path order.
                names.append(names.length() == 0 ? "" : ",").append(UUID.randomUUID().toString()).append(ext);
            }
            FormBody.Builder form = new FormBody.Builder().add("type", mUploadType).add("filenames", names.toString());
            // The userid field is added only when a user is logged in.
            if (GlobalVariables.getCurrentUserInfo() != null) {
                form.add("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            }
            Response sign = client.newCall(new Request.Builder().url(UrlFactory.getBaseUrl() + SIGN_PATH)
                    .post(form.build()).build()).execute();
            String body = sign.body().string();
            // The body is read first, and then both the HTTP status and the JSON code (1) must
            // indicate success.
            if (!sign.isSuccessful() || CommonJsonParse.getRequestCode(body) != 1) {
                return null;
            }
            AliyunInfo info = AliyunJsonParse.parseToken(CommonJsonParse.getRequestData2(body));
            // Keys are paired with files by index, so the count must equal the number of paths
            // exactly.
            if (info == null || info.getTokenInfoList().size() != paths.size()) {
                return null;
            }
            List<String> keys = new ArrayList<String>();
            for (int i = 0; i < paths.size(); i++) {
                if (mCancelUpload) {
                    return null;
                }
                // onProcess receives the zero-based index of the file about to be posted, before
                // its request is sent.
                deliverProcess(listener, i);
                File file = new File(paths.get(i));
                String key = info.getTokenInfoList().get(i).getFilePath();
                RequestBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("key", key)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                Response put = client.newCall(new Request.Builder().url(UrlFactory.getFileUploadDomain())
                        .post(multipart).build()).execute();
                // Closed at once because only the status code is used, and it stays readable after
                // close.
                put.close();
                if (!put.isSuccessful()) {
                    return null;
                }
                keys.add(key);
            }
            return keys;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When the listener is null, no message is posted.
     */
    private void deliverProcess(final OSSUploadListener listener, final int index) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProcess(index);
                }
            });
        }
    }

    private void deliverSuccess(final OSSUploadListener listener, final List<String> keys) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(keys);
                }
            });
        }
    }

    private void deliverFail(final OSSUploadListener listener) {
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail();
                }
            });
        }
    }
}
