package com.iflytek.elpmobile.utils.asynhttp;

import android.content.Context;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL to a file in the background and reports progress (0-100), success or failure
 * to its callback (on the download thread). With range download a partly downloaded file is
 * continued from its end.
 */
public class DownloadRequest {
    private String mUrl;
    private String mDesPath;
    private boolean mRangeDownload;
    private IDownloadCallback mCallback;

    public interface IDownloadCallback {
        void setDownloadState(boolean value);

        boolean cancelDownLoad();

        void onSuccess();

        void onProcess(int position);

        void onFailure(int httpcode, String error);
    }

    public DownloadRequest(Context context) {
    }

    public DownloadRequest(String url, Context context) {
        mUrl = url;
    }

    public void setRangeDownload(boolean rangeDownload) {
        mRangeDownload = rangeDownload;
    }

    public void setIDownloadCallback(IDownloadCallback callback) {
        mCallback = callback;
    }

    public void setUrlAndDesPath(String url, String desPath) {
        mUrl = url;
        mDesPath = desPath;
    }

    public String getDesPath() {
        return mDesPath;
    }

    public void HttpDownLoad(IDownloadCallback callback) {
        mCallback = callback;
        HttpDownLoad();
    }

    public void HttpDownLoad() {
        final IDownloadCallback callback = mCallback;
        final File file = new File(mDesPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        final long done = mRangeDownload && file.exists() ? file.length() : 0;
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(mUrl);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailure(-1, "bad url: " + mUrl);
            }
            return;
        }
        if (done > 0) {
            builder.header("Range", "bytes=" + done + "-");
        }
        if (callback != null) {
            callback.setDownloadState(true);
        }
        HttpRequestManager.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(callback, false, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() && response.code() != 416) {
                    finish(callback, false, response.code(), "http " + response.code());
                    response.close();
                    return;
                }
                if (response.code() == 416) {
                    // The file is already complete.
                    response.close();
                    finish(callback, true, 200, null);
                    return;
                }
                boolean append = response.code() == 206;
                long start = append ? done : 0;
                long total = start + response.body().contentLength();
                OutputStream out = null;
                try {
                    InputStream in = response.body().byteStream();
                    out = new FileOutputStream(file, append);
                    byte[] buf = new byte[8192];
                    long got = start;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (callback != null && callback.cancelDownLoad()) {
                            out.close();
                            response.close();
                            finish(callback, false, -2, "cancelled");
                            return;
                        }
                        out.write(buf, 0, n);
                        got += n;
                        if (callback != null && total > 0) {
                            callback.onProcess((int) (got * 100 / total));
                        }
                    }
                    out.close();
                    response.close();
                    finish(callback, true, response.code(), null);
                } catch (IOException e) {
                    FileUtils.close(out);
                    response.close();
                    finish(callback, false, -1, e.getMessage());
                }
            }
        });
    }

    private static void finish(IDownloadCallback callback, boolean ok, int code, String error) {
        if (callback == null) {
            return;
        }
        callback.setDownloadState(false);
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onFailure(code, error);
        }
    }
}
