package com.iflytek.mcv.pdu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a download's progress and end to its listener on the main thread.
 */
public class PduUIHandler extends Handler {

    public interface IFileTrafficListener {
        /** error 0: done; -1: network error; -2: file error; -3: cancelled. */
        void onFinish(int error, String reason);

        default void onProgress(long currentOffset, long readLength) {
        }
    }

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_FINISH = 2;

    private final IFileTrafficListener mListener;

    public PduUIHandler(IFileTrafficListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public void postProgress(long currentOffset, long readLength) {
        obtainMessage(MSG_PROGRESS, new long[]{currentOffset, readLength}).sendToTarget();
    }

    public void postFinish(int error, String reason) {
        obtainMessage(MSG_FINISH, error, 0, reason).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (mListener == null) {
            return;
        }
        if (msg.what == MSG_PROGRESS) {
            long[] values = (long[]) msg.obj;
            mListener.onProgress(values[0], values[1]);
        } else if (msg.what == MSG_FINISH) {
            mListener.onFinish(msg.arg1, (String) msg.obj);
        }
    }
}
