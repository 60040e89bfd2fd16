package com.iflytek.mcv.data.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into a local path, on the calling thread.
 */
public class ReaderManager {

    public interface IHttpDownload {
        void onProgress(long offset, long length);

        boolean isCannel();

        void onFinish(int result);
    }

    /**
     * True when the whole file arrived; a cancel or an error leaves no file behind.
     */
    public static boolean downLoad(Context context, String url, String fileName, IHttpDownload callBack) {
        File target = new File(fileName);
        int result = 0;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long length = connection.getContentLength();
            InputStream in;
            OutputStream out;
            try {
                in = connection.getInputStream();
            } catch (Exception e) {
                connection.disconnect();
                throw e;
            }
            try {
                out = new FileOutputStream(target);
            } catch (Exception e) {
                in.close();
                connection.disconnect();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                long offset = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (callBack != null && callBack.isCannel()) {
                        result = -3;
                        break;
                    }
                    out.write(buffer, 0, read);
                    offset += read;
                    if (callBack != null) {
                        callBack.onProgress(offset, length > 0 ? length : offset);
                    }
                }
            } finally {
                in.close();
                out.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            result = -1;
        }
        if (result != 0) {
            target.delete();
        }
        if (callBack != null) {
            callBack.onFinish(result);
        }
        return result == 0;
    }
}
