/*
 * Schedules a one-shot daemon Timer whose task hops to the main thread and shows a non-cancelable
 * CommonDialog. The dialog carries the model's title and content and a single "我知道了" button, which
 * calls the TimeOverListener. Callers keep the returned Timer and cancel it to drop a prompt that
 * has not fired yet.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.models.LessonRestPromptModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a prompt after some minutes (0 = at once); its button tells the TimeOverListener.
 * Cancel the returned Timer to drop a prompt not yet shown.
 */
public class TimerWithDialogUtils {

    public interface TimeOverListener {
        void onTimeOver();
    }

    public static Timer startCommonTimer(final Context context, final LessonRestPromptModel model, int minutes,
                                         final TimeOverListener listener) {
        // The true argument makes the timer thread a daemon, so it does not keep the process
        // alive.
        final Timer timer = new Timer(true);
        // Delay in milliseconds: 45 minutes gives 45 × 60 × 1000 = 2,700,000, with the L forcing
        // long math. A negative minutes value makes schedule throw IllegalArgumentException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer cancels itself from its own task, so its thread ends after this single
                // run.
                timer.cancel();
                // TimerTasks run on the timer's background thread, while dialogs must be created
                // and shown on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showPrompt(context, model, listener);
                    }
                });
            }
        }, minutes * 60 * 1000L);
        return timer;
    }

    private static void showPrompt(Context context, LessonRestPromptModel model, final TimeOverListener listener) {
        // By the time the timer fires, the activity may be closing. The prompt is then dropped and
        // the listener is never called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(model.getTitle());
        dialog.setMessage(model.getContent());
        dialog.setConfirmText("我知道了");
        dialog.setCancelVisible(false);
        // Back cannot close the dialog, so the listener is reached only through the confirm
        // button.
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view) {
                if (listener != null) {
                    listener.onTimeOver();
                }
            }
        });
        dialog.show();
    }
}
