/*
 * Fetches a lecture on a worker thread, then reports one result code through the handler built
 * from the traffic listener. downloadCourseware resets the cancel flag, shows the dialog and picks
 * the source. download routes the file by its suffix, feeds progress to the handler and the
 * dialog, and polls mCancelled as its cancel check; a zip is unpacked by unzip and then removed.
 * deleteCourseware removes either kind of result. Set the recorder path and the listener before
 * starting, since the worker reads both.
 */
package com.iflytek.mcv.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.iflytek.mcv.data.io.ReaderManager;
import com.iflytek.mcv.pdu.PduUIHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a micro-lecture into the recorder path: a video stays one file under the saved name,
 * a courseware zip is unpacked into a folder of that name. The listener hears the progress and
 * the end (0 done, -1 network error, -2 file error, -3 cancelled) on the main thread.
 */
public class CourseDownloader {

    protected final Context mContext;
    private final ProgressDialog mProgressDialog;
    private String mRecorderPath = "";
    /**
     * Until setTrafficListener is called, events go to a handler built with no listener.
     */
    private PduUIHandler mHandler = new PduUIHandler(null);
    /**
     * Volatile because cancelDownload sets it on the calling thread while the download reads it
     * through isCannel on the worker.
     */
    private volatile boolean mCancelled;

    public CourseDownloader(Context context, ProgressDialog progressDialog) {
        mContext = context;
        mProgressDialog = progressDialog;
    }

    public void setRecorderPath(String path) {
        mRecorderPath = path == null ? "" : path;
    }

    public void setTrafficListener(PduUIHandler.IFileTrafficListener listener) {
        mHandler = new PduUIHandler(listener);
    }

    public void cancelDownload() {
        mCancelled = true;
    }

    public void downloadCourseware(String savedFileName, String url, String htmlPath, String isH5) {
        downloadCourseware(savedFileName, url, htmlPath, isH5, null);
    }

    /**
     * Downloads url; htmlPath (the courseware's HTML5 zip), when given, is taken instead.
     */
    public void downloadCourseware(final String savedFileName, final String url, final String htmlPath, String isH5,
                                   String lessonId) {
        // Cleared on every start so that a cancel left over from an earlier download does not stop
        // this one at once.
        mCancelled = false;
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (RuntimeException e) {
                // a dialog needs a window; without one the download runs without it
            }
        }
        // An empty htmlPath counts as absent, so the plain url is used.
        final String source = htmlPath != null && htmlPath.length() > 0 ? htmlPath : url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = download(source, savedFileName);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Any nonzero code, including -3 for a cancel, gets the same message.
                mHandler.postFinish(error, error == 0 ? "" : "download failed");
            }
        }).start();
    }

    private int download(String source, String savedFileName) {
        // The test ignores case, so a source ending in .ZIP is unpacked too.
        boolean zip = source != null && source.toLowerCase().endsWith(".zip");
        // A zip is saved as savedFileName plus .zip so the folder savedFileName can be made beside
        // it; for example lesson1 downloads to lesson1.zip and unpacks into lesson1/.
        File target = new File(mRecorderPath, zip ? savedFileName + ".zip" : savedFileName);
        // A one-element array because the anonymous callback cannot assign a local; it stays 0
        // unless onFinish runs before downLoad returns.
        final int[] result = {0};
        ReaderManager.downLoad(mContext, source, target.getPath(), new ReaderManager.IHttpDownload() {
            @Override
            public void onProgress(long offset, long length) {
                mHandler.postProgress(offset, length);
                if (mProgressDialog != null && length > 0) {
                    // Percent of bytes received, so 512 of 2048 gives 25; a length of 0 or less
                    // skips the update and avoids dividing by zero.
                    mProgressDialog.setProgress((int) (offset * 100 / length));
                }
            }

            @Override
            public boolean isCannel() {
                return mCancelled;
            }

            @Override
            public void onFinish(int code) {
                result[0] = code;
            }
        });
        // Only a finished zip is unpacked; on a nonzero code the downloaded file is left in place.
        if (result[0] == 0 && zip) {
            try {
                unzip(target, new File(mRecorderPath, savedFileName));
            } catch (Exception e) {
                // Any unpacking failure, including an entry that fails the folder check, becomes
                // the file error -2.
                result[0] = -2;
            }
            // The archive is removed after unpacking, whether or not unpacking succeeded.
            target.delete();
        }
        return result[0];
    }

    private static void unzip(File zip, File folder) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                // Each entry is resolved to a canonical path, and one that does not begin with the
                // folder's canonical path aborts the whole unpack.
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    throw new SecurityException("zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created because an archive may list a file without listing its
                // folders first.
                file.getParentFile().mkdirs();
                java.io.FileOutputStream out = new java.io.FileOutputStream(file);
                try {
                    int read;
                    // read returns -1 at the end of the current entry, not of the archive, and the
                    // one buffer is reused for every entry.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** Deletes a downloaded lecture: the file or the unpacked folder. */
    public static void deleteCourseware(String path, String savedFileName) {
        delete(new File(path == null ? "" : path, savedFileName == null ? "" : savedFileName));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // This runs after the children are gone because a folder is deleted only when it is empty.
        file.delete();
    }
}
