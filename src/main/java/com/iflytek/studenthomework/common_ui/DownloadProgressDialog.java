/*
 * A ProgressDialog subclass whose progress is shown in a TasksCompletedView inside a separate
 * non-cancelable Dialog built by createDialog. setProgress forwards to that view, so createDialog
 * must run before any progress update.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.iflytek.studenthomework.R;

public class DownloadProgressDialog extends ProgressDialog {


    public TasksCompletedView mTasksView;
    private Dialog mDialog = null;
    private Context mContext;

    private int mTotalProgress;
    private int mCurrentProgress;

    public DownloadProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Lazily builds the dialog once; it ignores back presses and outside touches, and it binds
     * mTasksView.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.download_progress_dialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            initVariable();

            mTasksView = (TasksCompletedView) mDialog.findViewById(R.id.tasks_view);
        }
        return mDialog;
    }

    private void initVariable() {
        mTotalProgress = 100;
        mCurrentProgress = 0;
    }

    @Override
    public void setProgress(int i) {
        // mTasksView is null until createDialog has run.
        mTasksView.setProgress(i);
    }

}
