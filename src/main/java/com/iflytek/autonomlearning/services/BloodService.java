/*
 * Runs a single countdown that restores one point of blood when it ends and reports progress over
 * the event bus. startService starts the service only for a positive time with no countdown
 * already running. onStartCommand passes the seconds to startCodeTimer, which posts a minute event
 * on each whole-minute tick. On finish it raises the current blood by one, capped at the maximum,
 * and posts a finish event. The static timer is shared by all calls and cleared on finish or
 * destroy, and stopService ends the countdown through onDestroy.
 */
package com.iflytek.autonomlearning.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.autonomlearning.event.AtTimerEvent;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.xrx.xeventbus.EventBus;

public class BloodService extends Service {
    /**
     * Intent extra key carrying the countdown length in seconds.
     */
    private static final String COUNT_DOWN = "count_down";
    private static final String TAG = "BloodService";
    /**
     * Static so that startService can check it without an instance; non-null means a countdown is
     * running.
     */
    private static CountDownTimer mCodeTimer;

    public BloodService() {
    }

    /**
     * @param context 上下文
     * @param time 单位秒
     */
    public static void startService(Context context, int time) {
        // Starts only for a positive time with no running timer; in every other case it just logs
        // the reason.
        if(time>0&&mCodeTimer==null){
            Log.e(TAG, "startService: 开启体力服务");
            Intent startIntent = new Intent(context, BloodService.class);
            startIntent.putExtra(COUNT_DOWN, time);
            context.startService(startIntent);
        }else {
            if(time<=0)Log.e(TAG, "startService: 倒计时时间小于0");
            if(mCodeTimer!=null)Log.e(TAG, "startService: 已经在倒计时");
            Log.e(TAG, "startService: 无需开启体力服务");

        }

    }


    public static void stopService(Context context) {
        Intent stopIntent = new Intent(context, BloodService.class);
        context.stopService(stopIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int count_down = intent.getIntExtra(COUNT_DOWN, 0);
        startCodeTimer(count_down);

        // Asks the system to redeliver the same intent after the process is killed, so the
        // countdown restarts with its original seconds.
        return START_REDELIVER_INTENT;
    }

    private void startCodeTimer(int time) {

        // Cancels any earlier timer so that only one countdown is running.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        // Converts seconds to milliseconds, with a tick every second.
        mCodeTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Remaining milliseconds are truncated to whole seconds, e.g. 120500 ms gives 120
                // s; since 120 % 60 is 0, an event for minute 2 is posted.
                int sec = (int) (l / 1000);
                if (sec % 60 == 0) {
                    EventBus.getDefault().post(new AtTimerEvent(AtTimerEvent.EVENT_PER_MINUTE)
                            .buildCountDownMinute(sec/60));
                    Log.i("xrx","到一分钟了，当前剩余分钟"+(sec/60));
                }
            }

            @Override
            public void onFinish() {
                // Adds one point only while below the maximum, so the current value never goes
                // past it.
                if (GlobalInfo.getUserInfoModel().getData().getBloodcurrent() < GlobalInfo.getUserInfoModel().getData().getBloodmax()) {
                    GlobalInfo.getUserInfoModel().getData().setBloodcurrent(
                            GlobalInfo.getUserInfoModel().getData().getBloodcurrent() + 1);
                }
                EventBus.getDefault().post(new AtTimerEvent(AtTimerEvent.EVENT_FINISH_COUNT_DOWN));
                Log.i("xrx","计时结束");
                // Clearing the timer lets startService begin a new countdown.
                mCodeTimer = null;
            }
        };
        mCodeTimer.start();
    }

    @Override
    public void onDestroy() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            mCodeTimer = null;
        }
        super.onDestroy();
    }
}
