/*
 * Shows two leaderboards, pass and challenge, as two RankFragment instances in one container, with
 * the user's avatar and a summary line. Switching the radio buttons hides one fragment and shows
 * the other, so each keeps its state. The summary numbers arrive on the event bus.
 * RankLoadDataEvent and ChallengeLoadDataEvent are cached in fields and written to tv_description
 * only while their own tab is checked, so a tab switch redraws the line from the cached event.
 * Registration with the bus in onCreate is paired with unregistration in onDestroy.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.event.ChallengeLoadDataEvent;
import com.iflytek.autonomlearning.event.RankLoadDataEvent;
import com.iflytek.autonomlearning.fragment.RankFragment;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

public class RankActivity extends AtBaseActivity {

    private RadioButton rb_pass;
    private RadioButton rb_challenge;
    private TextView tv_name;
    private TextView tv_description;
    private ImageView iv_avatar;
    private ImageView iv_back;
    private FragmentManager mFragmentManager;
    private RankFragment mChallengeRankFragment;
    private RankFragment mPassRankFragment;
    private RankLoadDataEvent mRankLoadDataEvent;
    private ChallengeLoadDataEvent mChallengeLoadDataEvent;

    public static void start(Context context) {
        Intent starter = new Intent(context, RankActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration lets the methods marked @Subscriber below receive the pass and challenge
        // load events.
        EventBus.getDefault().register(this);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rb_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary is updated before the fragment swap. If no pass event has arrived
                // yet, the line is hidden.
                setRankTextView();
                mFragmentManager.beginTransaction()
                        .hide(mChallengeRankFragment)
                        .show(mPassRankFragment)
                        .commitAllowingStateLoss();
            }
        });
        rb_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChallengeTextView();
                mFragmentManager.beginTransaction()
                        .hide(mPassRankFragment)
                        .show(mChallengeRankFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        rb_pass = (RadioButton) findViewById(R.id.rb_pass);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_description = (TextView) findViewById(R.id.tv_description);
        rb_challenge = (RadioButton) findViewById(R.id.rb_challenge);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // Looking fragments up by tag picks up instances the FragmentManager restored after
        // recreation, so they are not added twice.
        mPassRankFragment = (RankFragment) mFragmentManager.findFragmentByTag("pass");
        mChallengeRankFragment = (RankFragment) mFragmentManager.findFragmentByTag("challenge");

        // If the user's photo fails to load, the at_montser_none drawable is shown instead.
        Glide.with(this)
                .load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .error(R.drawable.at_montser_none)
                .into(iv_avatar);
        // Both fragments are added once and afterwards only hidden or shown, so neither is
        // recreated when tabs switch. After a restart the restored fragments are used again.
        if (mPassRankFragment == null || mChallengeRankFragment == null) {
            // Argument 0 builds the pass board and 1 the challenge board. The tags used here must
            // match the findFragmentByTag lookups above.
            mPassRankFragment = RankFragment.newInstance(0);
            mChallengeRankFragment = RankFragment.newInstance(1);
            mFragmentManager.beginTransaction()
                    .add(R.id.fl_centent, mPassRankFragment, "pass")
                    .add(R.id.fl_centent, mChallengeRankFragment, "challenge")
                    .hide(mChallengeRankFragment)
                    .show(mPassRankFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Subscriber
    public void subscribeRankEvent(RankLoadDataEvent event) {
        mRankLoadDataEvent = event;
        // When the challenge tab is selected, the event is only cached and is shown on the next
        // switch to the pass tab.
        if (rb_pass.isChecked()) {
            setRankTextView();
        }
    }

    private void setRankTextView() {
        // INVISIBLE rather than GONE keeps the line's space in the layout while there is no data.
        tv_description.setVisibility(View.INVISIBLE);
        if (mRankLoadDataEvent != null) {
            tv_description.setVisibility(View.VISIBLE);
            // Game type 2 reports texts read (已读课文) instead of words memorized (已背单词). For
            // example, pass_count 5 and words_count 120 give "已闯关数5场  已背单词120个" for the other game
            // types.
            if (GlobalInfo.getCurrGameType() == 2) {
                tv_description.setText(String.format("已闯关数%s场  已读课文%s篇", mRankLoadDataEvent.pass_count, mRankLoadDataEvent.words_count));
            } else {
                tv_description.setText(String.format("已闯关数%s场  已背单词%s个", mRankLoadDataEvent.pass_count, mRankLoadDataEvent.words_count));
            }
        }
    }

    @Subscriber
    public void subscribeChallengeEvent(ChallengeLoadDataEvent event) {
        mChallengeLoadDataEvent = event;
        // Same pattern as the pass event: the event is always cached, and the text is refreshed
        // only when its tab is showing.
        if (rb_challenge.isChecked()) {
            setChallengeTextView();
        }
    }

    private void setChallengeTextView() {
        tv_description.setVisibility(View.INVISIBLE);
        if (mChallengeLoadDataEvent != null) {
            tv_description.setVisibility(View.VISIBLE);
            // Shows wins and losses. For example, win_count 3 and loss_count 2 give "胜利3场  战败2场".
            tv_description.setText(String.format("胜利%s场  战败%s场", mChallengeLoadDataEvent.win_count, mChallengeLoadDataEvent.loss_count));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
