/*
 * downLoad fetches url synchronously with the shared OkHttp client, streams the body to path in 8
 * KB chunks, and reports progress and the outcome to an optional listener.
 */
package com.iflytek.commonlibrary.updownload;

import android.content.Context;

import com.iflytek.commonlibrary.common.HttpRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file on the calling (worker) thread.
 */
public class DownLoadUtils {

    public interface IHttpDownload {
        boolean isCannel();

        void onFinish(int errcode);

        void onProgress(long offset, long length);
    }

    /**
     * True when the whole file was written; a failed or cancelled download leaves no file.
     * onFinish gets 0 on success, else -9999.
     */
    public static boolean downLoad(Context context, String url, String path, IHttpDownload listener) {
        File file = new File(path);
        boolean ok = false;
        try {
            // Missing parent directories are created before the request is made.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Response response = HttpRequestManager.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx response leaves ok false, so the file is deleted and onFinish gets
                // -9999.
                if (response.isSuccessful()) {
                    // contentLength is -1 when the server sends no length; progress is then never
                    // reported, but the download continues.
                    long length = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long offset = 0;
                        int n;
                        // Set before the loop, so an empty body counts as success and leaves an
                        // empty file.
                        ok = true;
                        while ((n = in.read(buf)) > 0) {
                            // Cancellation is checked before each write, so a cancel drops the
                            // chunk just read, and the partial file is deleted below.
                            if (listener != null && listener.isCannel()) {
                                ok = false;
                                break;
                            }
                            out.write(buf, 0, n);
                            offset += n;
                            if (listener != null && length > 0) {
                                listener.onProgress(offset, length);
                            }
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                // Closing the response releases the connection on every path, including a failed
                // status.
                response.close();
            }
        } catch (Exception e) {
            ok = false;
        }
        if (!ok) {
            file.delete();
        }
        if (listener != null) {
            listener.onFinish(ok ? 0 : -9999);
        }
        return ok;
    }
}
