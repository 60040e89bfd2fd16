/*
 * Shows a call screen for a tutoring session built from the RtsInfoModel in the intent: teacher
 * name, subject, avatar and a calling line. A free session shows a fixed label. Otherwise the
 * student's balance becomes a countdown that tick updates once a second through mHandler and that
 * closes the screen at zero. Hanging up and reaching zero both end with finish, and onDestroy
 * drops any pending tick.
 */
package com.iflytek.nimsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The tutoring call screen: whom the student calls and, for a paid teacher, the talk time left;
 * hanging up ends it. The call itself is the IM service's, logged in before this screen opens.
 */
public class MeetingActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    /**
     * The model travels as a Serializable extra and is read back with getSerializableExtra.
     */
    public static final String EXTRA_INFO = "rtsinfo";

    /**
     * Main-thread handler that carries the one-second ticks; it is cleared in onDestroy.
     */
    private final Handler mHandler = new Handler();
    private TextView mTime;
    private long mSecondsLeft;

    /** Calls the teacher of IM account accid (type 1: a tutoring session). */
    public static void outcomingSession(Context context, String accid, int type, RtsInfoModel model) {
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, accid);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_INFO, model);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_studycenter);
        RtsInfoModel model = (RtsInfoModel) getIntent().getSerializableExtra(EXTRA_INFO);
        // A missing extra falls back to an empty model, so the screen opens with blank names and a
        // zero balance that is not free, and it closes at the first tick.
        if (model == null) {
            model = new RtsInfoModel();
        }
        ((TextView) findViewById(R.id.name)).setText(model.getTeaName());
        ((TextView) findViewById(R.id.subject)).setText(model.getBankName());
        ImageLoader.getInstance().displayImage(model.getTeaAvatar(), (ImageView) findViewById(R.id.avatar));
        ((TextView) findViewById(R.id.state)).setText("正在呼叫" + model.getTeaName() + "…");
        mTime = (TextView) findViewById(R.id.time);
        findViewById(R.id.hangup).setOnClickListener(this);
        if (model.isFree()) {
            mTime.setText("免费辅导");
        } else {
            // The float balance is truncated, so 90.7 becomes 90.
            mSecondsLeft = (long) model.getStubalancesec();
            tick();
        }
    }

    private void tick() {
        // Shows minutes and zero-padded seconds, so 125 shows 2:05.
        mTime.setText(String.format("剩余通话时间 %d:%02d", mSecondsLeft / 60, mSecondsLeft % 60));
        // Zero is shown before the screen closes; a balance at or below zero closes it on the
        // first tick.
        if (mSecondsLeft <= 0) {
            finish();
            return;
        }
        mSecondsLeft--;
        // Each tick schedules the next, so only one tick is pending at a time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hangup) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the queued tick so it cannot touch the views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
