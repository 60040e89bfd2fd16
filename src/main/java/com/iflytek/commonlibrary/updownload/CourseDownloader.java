package com.iflytek.commonlibrary.updownload;

import android.app.ProgressDialog;
import android.content.Context;

import com.iflytek.mcv.pdu.PduUIHandler;

/**
 * The library's lecture downloader: the mcv one, with a listener that also hears the progress.
 */
public class CourseDownloader extends com.iflytek.mcv.task.CourseDownloader {

    public interface IFileTrafficListener extends PduUIHandler.IFileTrafficListener {
        @Override
        void onProgress(long currentOffset, long readLength);
    }

    public CourseDownloader(Context context, ProgressDialog progressDialog) {
        super(context, progressDialog);
    }
}
