/*
 * Runs the matchmaking screen: it logs in over UDP, asks the server for an opponent, then hands
 * the match and its questions to a battle screen. onCreate starts the UDP SDK, reads the Intent
 * extras and registers this activity for server messages and connection events, then posts
 * udpLogin. A login reply of 0 starts a 60 s timer to end the search and sends the search message.
 * messageCallback handles each server action: "server search end" builds mPkModel and requests
 * questions, and "server beign pk" plays the opponent reveal, which then starts the river or
 * forest battle. A 90 s timer set up front ends the search if no match begins; mHandler carries
 * every delayed step and onDestroy clears it.
 */
package com.iflytek.autonomlearning.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestFightBattleActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverFightActivity;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.dialog.DialogAtCommon;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.interfaces.IIMCallback;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.ForestPkInfoModel;
import com.iflytek.autonomlearning.model.ForestPkQuestionModel;
import com.iflytek.autonomlearning.model.QuestionModel;
import com.iflytek.autonomlearning.model.UdpMessageModel;
import com.iflytek.autonomlearning.net.GetForestPkQuestionHttp;
import com.iflytek.autonomlearning.net.GetPkQuestionHttp;
import com.iflytek.autonomlearning.net.PKDoLogoutHttp;
import com.iflytek.autonomlearning.net.response.ForestPkQuestionResponse;
import com.iflytek.autonomlearning.net.response.GetPkQuestionResponse;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.udp.message.MessageFactory;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.GsonUtil;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.udp.interfaces.IUdpStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

/**
 * 对战匹配界面
 */

public class AtSearchingActivity extends AtBaseActivity implements IIMCallback, IUdpStatusListener {
    /**
     * Log tag used by most of the log lines below.
     */
    private static final String TAG = AtSearchingActivity.class.getSimpleName();
    /**
     * Extra keys shared by start, which writes them, and initData, which reads them back; the two
     * must keep the same strings.
     */
    private static final String REGION_INDEX = "regionIndex";
    private static final String STAGE_INDEX = "stageIndex";
    private static final String LIMIT_TIME = "limit_time";


    // 己方控件
    private LinearLayout ll_mine;
    /**
     * Filled once in initUE from GlobalInfo's user info, so they show the local player from the
     * first frame.
     */
    private ImageView iv_mine_avatar;
    private TextView tv_mine_name;
    private TextView tv_mine_lv;
    private TextView tv_mine_school;

    // 对方控件
    private LinearLayout ll_other;
    /**
     * Filled only in showOtherInfo from mPkModel, after the server reports a match.
     */
    private ImageView iv_other_avatar;
    private TextView tv_other_name;
    private TextView tv_other_lv;
    private TextView tv_other_school;

    // 雷达控件
    private RelativeLayout rl_radar;
    /**
     * Rotated without end by mRadarAnimator, then faded out by the reveal animation in
     * showOtherInfo.
     */
    private ImageView iv_radar_bg;
    /**
     * Its measured width sets the inner radius that keeps points and the opponent avatar off the
     * centre icon.
     */
    private ImageView iv_radar_icon;
    /**
     * Placed at a random spot on the radar and blinked when a match is found.
     */
    private ImageView iv_radar_avatar;


    /**
     * Shows the cycling "searching" dots and is hidden when the opponent panel starts to slide in.
     */
    private TextView tv_search_hint;

    /**
     * Infinite rotation of the radar background; onDestroy cancels it and drops the reference.
     */
    private ValueAnimator mRadarAnimator;

    /**
     * One animator per radar point, added by runPointAnim; showOtherInfo and onDestroy cancel
     * them, and onDestroy then sets the list to null.
     */
    private List<ValueAnimator> mPointAnimList = new ArrayList<>();
    /**
     * The three point views built in initUE; all are hidden once a match is found.
     */
    private ArrayList<ImageView> mPointList = new ArrayList<>();

    /**
     * Last dot bucket (rotation angle divided by 100), so the hint text is reset only when the
     * bucket changes.
     */
    private int mDotNum = 0;

    /**
     * Ring limits for radar points, worked out lazily by randomPoint; 0 means the views had not
     * been measured yet, so they are worked out again on the next call.
     */
    private int minR = 0;
    private int maxR = 0;

    /**
     * Exit confirmation, created on the first back press and reused afterwards.
     */
    private DialogAtCommon mDialog;

    /**
     * Progress dialog used by showDialog and hideDialog; the login observer and logout errors call
     * hideDialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Opponent built from the "server search end" message; read by the question requests,
     * showOtherInfo, startPk and startForestPk.
     */
    private PkModel mPkModel;
    /**
     * River question response stored by getQuestionForRiver and turned into battle questions by
     * generatQuestions.
     */
    private GetPkQuestionResponse mQuestions;
    /**
     * Region, stage and time limit come from the Intent extras and default to 0 when absent; the
     * region also sets a robot's module and right-answer count.
     */
    private int regionIndex;
    private int stageIndex;
    private int limitTime;

    /**
     * Becomes true when the server ends the search; back then shows no exit dialog, so the player
     * cannot leave while the match is being set up.
     */
    private boolean canNotExit = false;


    /**
     * Login result observer, built in initData and registered in udpLogin; it gets the result code
     * as an Integer.
     */
    private Observer onLoginSucessObserver = null;

    /**
     * Latest parsed server message; the "server search end" branch reads both user records from
     * it.
     */
    private UdpMessageModel mSearchPkUserModel;
    /**
     * Each task field keeps only the latest send of its kind; a new send cancels the previous one,
     * and onDestroy cancels any still held.
     */
    private AsyncTask<Object, Integer, Integer> mSearchPkTask;
    private AsyncTask<Object, Integer, Integer> mSendReadyTask;
    private AsyncTask<Object, Integer, Integer> mSendSearchTask;

    /**
     * UDP login send, replaced and cancelled in the same way by udpLogin.
     */
    private LocalUDPDataSender.SendLoginDataAsync mSendLoginDataAsync;
    /**
     * Forest question response stored by getQuestionForForest and read by startForestPk.
     */
    private ForestPkQuestionResponse mForestPkQuestions;

    /**
     * 60000 ms: the search-end message is sent this long after login succeeds, and the overall
     * exit timer uses 1.5 times it, 90000 ms.
     */
    private long TIME_OUT = 60 * 1000;
    /**
     * Raw sender and receiver ids from the "server search end" message, passed to either battle
     * unchanged whichever side is the local user.
     */
    private String pkFromId = "";
    private String pkToId = "";

    /**
     * Created while the activity is built, so every runnable posted here runs on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Tells the server to end the search; posted 60 s after login succeeds and removed once the
     * server itself ends the search.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sendSearchEnd();
        }
    };

    /**
     * Overall search timeout, posted in initData and removed only when "server beign pk" arrives.
     */
    private Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            searchTimeOut();
        }
    };

    /**
     * Starts the battle screen for the current game type: 1 goes to the river battle, 2 to the
     * forest battle, and any other type does nothing. doLogout removes it so a pending start
     * cannot fire after leaving.
     */
    private Runnable mStartPkRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("pk", "run: startPk");
            if (GlobalInfo.getCurrGameType() == 1) {
                startPk();
            } else if (GlobalInfo.getCurrGameType() == 2) {
                startForestPk();
            }
        }
    };

    /**
     * Volatile because messageCallback may run off the main thread; once doLogout sets it, every
     * later server message is ignored.
     */
    private volatile boolean isQuit = false;

    /**
     * Every server action string received, in arrival order, listed in lv_action.
     */
    private List<String> actions = new ArrayList<>();

    /**
     * Adapter over actions; each row is a plain TextView holding one action string.
     */
    private BaseAdapter mBaseAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int i) {
            return actions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new TextView is built for every row and the recycled view passed in is not reused.
            TextView textView = new TextView(getBaseContext());
            textView.setText(actions.get(i));
            return textView;
        }
    };


    /**
     * 启动Activity
     *
     * @param context
     */
    public static void start(Context context, int regionIndex, int stageIndex, int limittime) {
        // Packs the three values under the shared keys; initData reads them back with 0 as the
        // default.
        Intent starter = new Intent(context, AtSearchingActivity.class);
        starter.putExtra(REGION_INDEX, regionIndex);
        starter.putExtra(STAGE_INDEX, stageIndex);
        starter.putExtra(LIMIT_TIME, limittime);

        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The UDP SDK is started before initData registers this activity as its listener, and
        // login is posted so it runs only after onCreate has returned.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UdpClientManager.getInstance(this).initMobileIMSDK();
        initData();
        initUE();
        // Posting defers udpLogin to a later pass of the main loop, after the views and listeners
        // set up above are in place.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                udpLogin();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_searching;
    }

    /**
     * Set when "server beign pk" arrives; messageCallback then ignores every later message, so the
     * reveal and battle start happen only once.
     */
    private boolean mStartPk = false;

    private void initData() {
        // Missing extras leave 0 for region, stage and time limit.
        regionIndex = getIntent().getIntExtra(REGION_INDEX, 0);
        stageIndex = getIntent().getIntExtra(STAGE_INDEX, 0);
        limitTime = getIntent().getIntExtra(LIMIT_TIME, 0);

        // Code 0 means the server accepted the login: the login timeout is removed, the 60 s
        // search-end timer starts and the search message is sent. Any other code shows an alert
        // whose button finishes the activity.
        onLoginSucessObserver = new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                hideDialog();
                // The observer expects an Integer result code as its argument.
                int code = ((Integer) arg);
                if (code == 0) {
                    mHandler.removeCallbacks(mLoginTimeout);
                    // 连接成功
                    mHandler.postDelayed(mRunnable, TIME_OUT);
                    searchRival();
                } else {
                    //连接失败
                    new AlertDialog.Builder(AtSearchingActivity.this).setTitle("友情提示")
                            .setMessage("Sorry，服务器连接失败，错误码=" + code)
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }
            }
        };

        // Routes server data to messageCallback and connection changes to onConnect and
        // onDisconnect.
        UdpClientManager.getInstance(this).getTransDataListener().setActivity(this);
        UdpClientManager.getInstance(this).getBaseEventListener().setIUdpStatusListener(this);
        // Starts the 90 s overall timer before login, so it also covers a slow login; only the
        // start of the match removes it.
        mHandler.postDelayed(mExitRunnable, (long) (TIME_OUT * 1.5));
    }

    private void initUE() {

        // The back icon goes through the same confirmation as the system back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
        mListView = (ListView) findViewById(R.id.lv_action);
        mListView.setAdapter(mBaseAdapter);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);

        iv_mine_avatar = (ImageView) findViewById(R.id.iv_mine_avatar);
        iv_other_avatar = (ImageView) findViewById(R.id.iv_other_avatar);

        tv_mine_name = (TextView) findViewById(R.id.tv_mine_name);
        tv_other_name = (TextView) findViewById(R.id.tv_other_name);

        tv_mine_lv = (TextView) findViewById(R.id.tv_mine_lv);
        tv_other_lv = (TextView) findViewById(R.id.tv_other_lv);

        tv_mine_school = (TextView) findViewById(R.id.tv_mine_school);
        tv_other_school = (TextView) findViewById(R.id.tv_other_school);


        iv_radar_bg = (ImageView) findViewById(R.id.iv_radar_bg);
        rl_radar = (RelativeLayout) findViewById(R.id.rl_radar);//实际可移动半径为rl_radar的宽度-icon范围
        iv_radar_icon = (ImageView) findViewById(R.id.iv_radar_icon);
        iv_radar_avatar = (ImageView) findViewById(R.id.iv_radar_avatar);

        tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);

        // Builds three radar points of size dimen_40, starting fully transparent; each gets its
        // own blinking animator before it is added to the radar layout.
        for (int i = 0; i < 3; ++i) {
            ImageView point = new ImageView(this);
            int size = (int) getResources().getDimension(R.dimen.dimen_40);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            point.setLayoutParams(params);
            point.setAlpha(0);
            mPointList.add(point);
            // A point gets a background drawable and a position only on its animator's first
            // repeat, so it shows nothing during its first pass.
            runPointAnim(point);
            rl_radar.addView(point);
        }


        //数据填充

        Glide.with(this).load(GlobalInfo.getUserInfoModel().getData().getPhoto()).error(R.drawable.at_montser_none).transform(new
                GlideCircleTransform(this)).into(iv_mine_avatar);
        tv_mine_name.setText(GlobalInfo.getUserInfoModel().getData().getDisplayname());
        tv_mine_lv.setText(String.valueOf(GlobalInfo.getUserInfoModel().getData().getLevel()));
        tv_mine_school.setText(GlobalInfo.getUserInfoModel().getData().getSchoolname());

        // The radar spin starts last, after all views are bound.
        runRadarAnim();
    }


    /**
     * Cancels any earlier search send, then sends a search message built from the user id, study
     * section, region and stage. Code 0 is only logged; any other code shows a toast with the
     * code. Each call runs on a new cached thread pool.
     */
    private void searchRival() {
        if (mSearchPkTask != null) {
            mSearchPkTask.cancel(true);
        }

        mSearchPkTask = new LocalUDPDataSender.SendCommonDataAsync(AtSearchingActivity.this
                , GsonUtil.serializeJson(MessageFactory.createSearchMessage(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getStudysection(), regionIndex, stageIndex)),
                "0") {
            @Override
            protected void onPostExecute(Integer code) {
                if (code == 0) {

                    Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                } else {

                    Toast.makeText(getApplicationContext(), "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        };

        mSearchPkTask.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * 显示对手信息
     */
    private void showOtherInfo() {
        //雷达点停止移动
        if (mPointAnimList != null && mPointAnimList.size() > 0) {
            // Called when "server beign pk" arrives: the point animators stop, the points vanish,
            // the opponent avatar blinks on the radar, then the opponent panel slides in and the
            // battle starts 1.5 s after that.
            for (ValueAnimator anim : mPointAnimList) {
                if (anim.isRunning()) {
                    anim.cancel();
                }
            }
        }

        //整个雷达点消失
        for (ImageView view : mPointList) {
            // GONE hides the points even if their alpha was mid-blink when the animators were
            // cancelled.
            view.setVisibility(View.GONE);
        }

        if (mPkModel != null) {
            // The radar avatar is loaded only when mPkModel exists; the panel binding below reads
            // mPkModel directly.
            Glide.with(this).load(mPkModel.toAvataUrl).error(R.drawable.at_montser_none).transform(new
                    GlideCircleTransform(this)).into(iv_radar_avatar);
        }
        //加载对手头像
        Point point = randomAvatarPoint();
        // The spot comes from measured view widths, so it is only meaningful once the layout has
        // been drawn.
        iv_radar_avatar.setX(point.x);
        iv_radar_avatar.setY(point.y);

        // Values 0 to 2 map through 1 - |v - 1| to alpha 0, then 1, then 0; with one repeat and
        // 1500 ms per pass the avatar blinks twice over about 3000 ms.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 2.f);
        alphaAnim.setDuration(1500);
        alphaAnim.setRepeatCount(1);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.start();
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = 1 - Math.abs((float) animation.getAnimatedValue() - 1.f);
                iv_radar_avatar.setAlpha(alpha);
                iv_radar_avatar.requestLayout();
            }
        });


        Glide.with(this).load(mPkModel.toAvataUrl).error(R.drawable.at_montser_none).transform(new GlideCircleTransform(this)).into(iv_other_avatar);
        tv_other_name.setText(mPkModel.toName);
        // Adding "" turns the int level into text so setText takes it as a string.
        tv_other_lv.setText(mPkModel.toUserLevel + "");
        tv_other_school.setText(mPkModel.toSchool);

        //头像慢慢浮现
        ValueAnimator transAnim = ValueAnimator.ofFloat(1.0f, 0.0f);

        int marginTop = (int) getResources().getDimension(R.dimen.dimen_30);
        int marginTrans = (int) getResources().getDimension(R.dimen.dimen_200);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_other.getLayoutParams();

        transAnim.setDuration(1000);
        // The 2250 ms delay makes the slide begin while the avatar is still blinking; it ends at
        // 3250 ms, and the battle starts about 4750 ms after the match.
        transAnim.setStartDelay(2250);
        transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                ll_other.setAlpha(1 - percent);
                iv_radar_bg.setAlpha(percent);
                // Setting the params again makes the changed margin take effect on the next
                // layout.
                params.setMargins(0, (int) (marginTop + marginTrans * percent), 0, 0);
                ll_other.setLayoutParams(params);
            }
        });

        transAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                // The hint is hidden and the panel shown at the slide's first frame, when its
                // alpha is still 0.
                tv_search_hint.setVisibility(View.GONE);
                ll_other.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Gives the revealed opponent 1.5 s on screen before the battle screen opens.
                mHandler.postDelayed(mStartPkRunnable, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        transAnim.start();
    }


    //****************************************************雷达动画 START***************************************************//

    /**
     * 雷达匹配
     */
    private void runRadarAnim() {
        // One linear turn every 2000 ms, repeated without end until cancelled.
        mRadarAnimator = ObjectAnimator.ofFloat(iv_radar_bg, "rotation", 0, 360f);
        mRadarAnimator.setDuration(2000);
        mRadarAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRadarAnimator.setInterpolator(new LinearInterpolator());
        mRadarAnimator.start();

        mRadarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The angle divided by 100 gives buckets 0 to 3: 0-99 shows one dot, 100-199 two,
                // 200-299 three, 300-360 none. The trailing spaces keep every text the same
                // length.
                int newValue = (int) ((float) animation.getAnimatedValue() / 100);
                if (mDotNum != newValue) {
                    mDotNum = newValue;
                    if (mDotNum == 3) {
                        tv_search_hint.setText("正在寻找对手   ");
                    } else if (mDotNum == 0) {
                        tv_search_hint.setText("正在寻找对手.  ");
                    } else if (mDotNum == 1) {
                        tv_search_hint.setText("正在寻找对手.. ");
                    } else {
                        tv_search_hint.setText("正在寻找对手...");
                    }
                }
            }
        });

    }

    //闪烁的点
    private void runPointAnim(final ImageView pointView) {
        // Each point gets a random pass length of 1000-2500 ms and a start delay of 0-1500 ms, so
        // the three blink out of step. REVERSE runs the value 0 to 2 and back, mapped to alpha 0
        // to 1 to 0.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 2.f);
        alphaAnim.setDuration((long) (Math.random() * 1500 + 1000));
        alphaAnim.setStartDelay((long) (Math.random() * 1500));
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim.start();
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = 1 - Math.abs((float) animation.getAnimatedValue() - 1.f);
                pointView.setAlpha(alpha);
                pointView.requestLayout();
            }
        });
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // A repeat comes at the end of a pass, where the value is 0 or 2 and alpha is 0,
                // so the point is moved and given a new drawable while it is invisible.
                Point point = randomPoint();
                pointView.setBackgroundResource(randomResource());
                pointView.setX(point.x);
                pointView.setY(point.y);
            }
        });
        mPointAnimList.add(alphaAnim);
    }

    /**
     * 随机雷达点位置，大雷达圈所在的位置在rl的中间，小雷达点相对于rl是0,0位置
     * 所以x=mid+r*sina,其中a是随机弧度
     *
     * @return
     */
    private Point randomPoint() {
        // minR is half of the icon width plus the point size, and maxR half of the radar width
        // minus the point size; with radar 600, icon 200 and point 40 the ring runs from 120 to
        // 280.
        if (minR == 0 || maxR == 0) {
            minR = (int) (iv_radar_icon.getWidth() + getResources().getDimension(R.dimen.dimen_40)) / 2;
            maxR = (int) (rl_radar.getWidth() - getResources().getDimension(R.dimen.dimen_40)) / 2;
        }
        //先确定半径
        int randomR = (int) (Math.random() * (maxR - minR) + minR);//+mindia得到不被icon覆盖的范围，最大范围已排除了大雷达边框
        //再确定角度
        double randomDegree = Math.random() * 2 * Math.PI;//随机0-2pi
        //得出坐标
        int x = (int) (randomR * Math.sin(randomDegree) + rl_radar.getWidth() / 2 - getResources().getDimension(R.dimen.dimen_20));//减掉雷达点大小
        // Sine gives x and cosine gives y around the radar centre, less dimen_20 so the point is
        // centred on the spot; the radar width is used for both axes. With width 600, radius 200
        // and angle 0 this gives x 280 and y 480.
        int y = (int) (randomR * Math.cos(randomDegree) + rl_radar.getWidth() / 2 - getResources().getDimension(R.dimen.dimen_20));
        return new Point(x, y);
    }

    /**
     * 随机对手头像的位置，大雷达圈所在的位置在rl的中间，小雷达点相对于rl是0,0位置
     * 所以x=mid+r*sina,其中a是随机弧度
     *
     * @return
     */
    private Point randomAvatarPoint() {

        //先确定半径
        int minR = (iv_radar_icon.getWidth() + iv_radar_avatar.getWidth()) / 2;
        // These local limits shadow the fields and are worked out on every call from the avatar's
        // own width, so a larger avatar gets a narrower ring.
        int maxR = (rl_radar.getWidth() - iv_radar_avatar.getWidth()) / 2;
        int randomR = (int) (Math.random() * (maxR - minR) + minR);//+mindia得到不被icon覆盖的范围，最大范围已排除了大雷达边框
        //再确定角度
        double randomDegree = Math.random() * 2 * Math.PI;//随机0-2pi
        //得出坐标
        int x = (int) (randomR * Math.sin(randomDegree) + rl_radar.getWidth() / 2 - iv_radar_avatar.getWidth() / 2);//减掉雷达点大小
        // Half the avatar width is taken off so the avatar is centred on the chosen spot, not
        // anchored there by its corner.
        int y = (int) (randomR * Math.cos(randomDegree) + rl_radar.getWidth() / 2 - iv_radar_avatar.getWidth() / 2);
        return new Point(x, y);
    }

    private int randomResource() {
        // Math.random() * 4 + 1 lies in [1, 5), so the int is 1 to 4 and each of the four point
        // drawables is picked with equal chance.
        int random = (int) ((Math.random() * 4) + 1);//[1,5)

        int resId;

        switch (random) {
            case 1:
                resId = R.drawable.at_searching_radar_point1;
                break;
            case 2:
                resId = R.drawable.at_searching_radar_point2;
                break;
            case 3:
                resId = R.drawable.at_searching_radar_point3;
                break;
            case 4:
                resId = R.drawable.at_searching_radar_point4;
                break;
            default:
                resId = R.drawable.transparent_background;
        }
        return resId;
    }

    //****************************************************雷达动画 END***************************************************//

    @Override
    public void onDestroy() {
        // Clears every pending runnable on mHandler, including the timeouts, the battle start and
        // the reconnect check, then stops all animation and cancels the held send tasks.
        canNotExit = false;
        // A null token removes every pending callback and message on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        if (mRadarAnimator.isRunning()) {
            mRadarAnimator.cancel();
        }
        mRadarAnimator = null;
        if (mPointAnimList != null && mPointAnimList.size() > 0) {
            for (ValueAnimator anim : mPointAnimList) {
                if (anim.isRunning()) {
                    anim.cancel();
                }
            }
            // The list is set to null after the cancel loop, so later uses must check for null, as
            // showOtherInfo does.
            mPointAnimList = null;
        }

        if (mSearchPkTask != null && !mSearchPkTask.isCancelled()) {
            mSearchPkTask.cancel(true);
        }
        if (mSendReadyTask != null && !mSendReadyTask.isCancelled()) {
            mSendReadyTask.cancel(true);
        }
        if (mSendSearchTask != null && !mSendSearchTask.isCancelled()) {
            mSendSearchTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * 执行登出
     */
    private void doLogout() {
        //开启登出请求并提前退出
        doLogout(true);
        // Sends the UDP logout, which finishes the screen once it completes, and also fires the
        // HTTP logout, whose result is ignored.
        doLogoutRequest();
    }

    private void doLogout(final boolean needFinish) {
        // isQuit is set first so server messages that arrive during the logout are ignored, and
        // the pending battle start is removed.
        isQuit = true;
        mHandler.removeCallbacks(mStartPkRunnable);
        new AsyncTask<Context, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Context... params) {
                int code = -1;
                try {
                    // Code stays -1 if sending throws; the init flag is reset in either case so
                    // the next screen starts the UDP login again.
                    code = LocalUDPDataSender.getInstance(params[0]).sendLoginout();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    });
                }
                UdpClientManager.getInstance(params[0]).resetInitFlag();//重置登录标志位
                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                // finish depends only on needFinish, not on the logout code; searchTimeOut and
                // battleReconnectingFail pass false and finish on their own timers.
                if (needFinish) {
                    AtSearchingActivity.this.finish();
                }
                if (code == 0) {
                    Log.e(AtSearchingActivity.class.getSimpleName(), "注销登陆请求已完成！");
                } else {
                    Log.e(TAG, "onPostExecute: 注销登陆请求发送失败。错误码是：" + code + "！");
                }
            }
        }.execute(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // After the server ends the search, canNotExit blocks this branch and a back press does
        // nothing.
        if (!canNotExit) {
            if (mDialog == null) {
                mDialog = DialogAtCommon.newInstanceTwoKey("确认退出嘛？", "退出不会扣除今日挑战次数，\n但消耗的体力无法补回嗷~", "任性的离开", "不！我要留下！");
            }
            // The listener is set again on every press; only the confirm button acts, by logging
            // out and closing the screen.
            mDialog.setDialogButtonClickListener(new DialogAtCommon.DialogButtonClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSure() {
                    Log.e(TAG, "onSure: 点击确定 发送退出消息");
                    doLogout();
                }

                @Override
                public void onOk() {

                }
            });
            // Shown through the platform fragment manager with an empty tag.
            mDialog.show(getFragmentManager(), "");
        }

    }


    /**
     * The lv_action list that shows the received server actions.
     */
    private ListView mListView;

    /**
     * Handles every server message until the screen quits or a match starts. Every parsed action
     * is listed; "server search end" builds the opponent and requests questions, "server beign pk"
     * starts the reveal, and other actions, including "no pk user", are only listed.
     */
    @Override
    public void messageCallback(String message) {
        //服务器返回的消息（可能在子线程中被触发）
        if (!isQuit && !mStartPk) {
            // Messages that do not parse are dropped before anything is listed.
            mSearchPkUserModel = GsonUtil.deserializeJson(message, UdpMessageModel.class);
            if (mSearchPkUserModel == null) {
                return;
            }
            actions.add(mSearchPkUserModel.action.action);
            Log.d(TAG, "messageCallback: " + mSearchPkUserModel.action.action);
            mBaseAdapter.notifyDataSetChanged();
            if (mSearchPkUserModel != null && !"no pk user".equals(mSearchPkUserModel.action.action)) {
                if ("server beign pk".equals(mSearchPkUserModel.action.action)) {
                    //匹配成功
                    mHandler.removeCallbacks(mExitRunnable);
                    mStartPk = true;
                    showOtherInfo();
                } else if ("server search end".equals(mSearchPkUserModel.action.action)) {
                    //搜索结束
                    canNotExit = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null && mDialog.isVisible()) {
                                mDialog.dismissAllowingStateLoss();
                            }
                        }
                    });
                    mPkModel = new PkModel();
                    mPkModel.pkid = mSearchPkUserModel.pkid;

                    // A side whose userid equals "robot" is a robot. With two people, the side
                    // whose id differs from GlobalInfo.USERID is the opponent: userTo unless
                    // userTo is the local user, then userFrom.
                    String robot = "robot";
                    boolean isToRobot = robot.equals(mSearchPkUserModel.userTo.userid);
                    boolean isFromRobot = robot.equals(mSearchPkUserModel.userFrom.userid);
                    if(!isToRobot && !isFromRobot) {
                        if (!GlobalInfo.USERID.equals(mSearchPkUserModel.userTo.userid)) {
                            mPkModel.toAvataUrl = (generateWholeHeadUrl(mSearchPkUserModel.userTo.avator));
                            mPkModel.toId = mSearchPkUserModel.userTo.userid;
                            mPkModel.toName = mSearchPkUserModel.userTo.username;
                            mPkModel.toLevel = mSearchPkUserModel.userTo.level;
                            mPkModel.toModule = mSearchPkUserModel.userTo.module;
                            mPkModel.toSchool = mSearchPkUserModel.userTo.school;
                            mPkModel.bean = mSearchPkUserModel.userTo.bean;
                            mPkModel.toUserLevel = mSearchPkUserModel.userTo.userLevel;
                        } else {
                            mPkModel.toAvataUrl = (generateWholeHeadUrl(mSearchPkUserModel.userFrom.avator));
                            mPkModel.toId = mSearchPkUserModel.userFrom.userid;
                            mPkModel.toName = mSearchPkUserModel.userFrom.username;
                            mPkModel.toModule = mSearchPkUserModel.userFrom.module;
                            mPkModel.toLevel = mSearchPkUserModel.userFrom.level;
                            mPkModel.toSchool = mSearchPkUserModel.userFrom.school;
                            mPkModel.bean = mSearchPkUserModel.userFrom.bean;
                            mPkModel.toUserLevel = mSearchPkUserModel.userFrom.userLevel;
                        }
                    }else{
                        //机器人
                        if(isToRobot){
                            mPkModel.toName = mSearchPkUserModel.userTo.username;
                            mPkModel.toAvataUrl = (generateWholeHeadUrl(mSearchPkUserModel.userTo.avator));
                            mPkModel.toSchool = mSearchPkUserModel.userTo.school;
                            mPkModel.toUserLevel = mSearchPkUserModel.userTo.userLevel;
                        }else if(isFromRobot){
                            mPkModel.toName = mSearchPkUserModel.userFrom.username;
                            mPkModel.toAvataUrl = (generateWholeHeadUrl(mSearchPkUserModel.userFrom.avator));
                            mPkModel.toSchool = mSearchPkUserModel.userFrom.school;
                            mPkModel.toUserLevel = mSearchPkUserModel.userFrom.userLevel;
                        }

                        mPkModel.toId = robot;
                        mPkModel.toModule = regionIndex;
                    }
                    // The server has ended the search, so the local 60 s search-end send is no
                    // longer needed.
                    mHandler.removeCallbacks(mRunnable);
                    pkToId = mSearchPkUserModel.userTo.userid;
                    pkFromId = mSearchPkUserModel.userFrom.userid;

                    // The question request uses the opponent id, "robot" for a robot; game types
                    // other than 1 and 2 request nothing.
                    if (GlobalInfo.getCurrGameType() == 1) {
                        getQuestionForRiver(mPkModel.toId);
                    } else if (GlobalInfo.getCurrGameType() == 2) {
                        getQuestionForForest(mPkModel.toId);
                    }


                }
            }
        }
    }

    // 拼出完整的http
    private String generateWholeHeadUrl(String fragmentUrl) {
        // Empty input gives "", and a value already starting with "http" is returned unchanged.
        // Otherwise the path follows the file domain after one more slash, and "/180.png" is
        // appended: "a/b" and "/a/b" both become the domain plus "/a/b/180.png".
        if (StringUtil.isEmpty(fragmentUrl)) {
            return "";
        } else if (fragmentUrl.startsWith("http")) {
            return fragmentUrl;
        }
        String temp = UrlFactory.getFileUploadDomain();
        if (!fragmentUrl.startsWith("/")) {
            temp += "/" + fragmentUrl;
        } else {
            temp += fragmentUrl;
        }
        temp += "/180.png";
        return temp;
    }

    /**
     * 开始对战(设置结果为ok，并且finish)
     */
    private void startPk() {
        // canGoToPk is cleared by searchTimeOut, so a battle start that fires after the timeout
        // does nothing. Otherwise the match and the converted river questions are packed into a
        // CheckpointInfoModel for the river battle.
        if (canGoToPk) {
            CheckpointInfoModel checkPointInfoModel = new CheckpointInfoModel();
            List<CheckpointInfoModel.QuestionsBean> list = generatQuestions();
            checkPointInfoModel.setQuestions(list);

            CheckpointInfoModel.CheckpointinfoBean checkpointinfoBean = new CheckpointInfoModel.CheckpointinfoBean();
            checkpointinfoBean.setEnemyavatar(mPkModel.toAvataUrl);
            checkpointinfoBean.setEnemyname(mPkModel.toName);
            checkpointinfoBean.setUserid(mPkModel.toId);
            checkpointinfoBean.setPkid(mPkModel.pkid);
            checkpointinfoBean.setLimittime(limitTime);
            checkpointinfoBean.setRegion(regionIndex);
            checkpointinfoBean.setStage(stageIndex);
            // The robot check ignores case here, where messageCallback matched "robot" exactly.
            checkpointinfoBean.setRobot("robot".equalsIgnoreCase(mPkModel.toId));
            if (checkpointinfoBean.isRobot()) {
                // A robot's right-answer count comes from the region, through generateRobot.
                int count = generateRobot();
                checkpointinfoBean.setRobotRightCount(count);
            }
            checkpointinfoBean.setPkFromId(pkFromId);
            checkpointinfoBean.setPkToId(pkToId);

            checkPointInfoModel.setCheckpointinfo(checkpointinfoBean);
            AtRiverFightActivity.startActivityForBattle(this, checkPointInfoModel);
            // Finishing after launching keeps this screen out of the back stack.
            finish();
        }
    }


    /**
     * Volatile because searchTimeOut writes it and the battle start reads it through separate
     * handler posts.
     */
    private volatile boolean canGoToPk = true;

    private void startForestPk() {
        if (canGoToPk) {
            ForestPkInfoModel forestPkInfoModel = new ForestPkInfoModel();
            // Needs mForestPkQuestions, which exists only if getQuestionForForest succeeded; the
            // robot accuracy comes from that response.
            forestPkInfoModel.setAICorrectPercent(mForestPkQuestions.getData().getRobotCorrectPercent());
            forestPkInfoModel.setLimitTime(limitTime);
            forestPkInfoModel.setAI("robot".equalsIgnoreCase(mPkModel.toId));
            forestPkInfoModel.setOtherAvatar(mPkModel.toAvataUrl);
            forestPkInfoModel.setOtherId(mPkModel.toId);
            forestPkInfoModel.setOtherName(mPkModel.toName);
            forestPkInfoModel.setOtherSchool(mPkModel.toSchool);
            forestPkInfoModel.setPkId(mPkModel.pkid);
            List<ForestPkQuestionModel> questionList = new ArrayList<>();
            // All sentences come first, then all words; the word flag tells the battle which
            // fields each entry carries.
            for (ForestPkQuestionResponse.DataBean.SentencesBean sentence : mForestPkQuestions.getData().getSentences()) {
                //添加句子
                ForestPkQuestionModel model = new ForestPkQuestionModel();
                model.setWord(false);
                model.setContent(sentence.getSentence());
                model.setVedio(sentence.getVedio());
                questionList.add(model);
            }
            for (ForestPkQuestionResponse.DataBean.WordsBean word : mForestPkQuestions.getData().getWords()) {
                ForestPkQuestionModel model = new ForestPkQuestionModel();
                model.setWord(true);
                model.setContent(word.getWord());
                model.setParaphrase(word.getParaphrase());
                model.setWordCode(word.getWordCode());
                model.setSoundmark(word.getSoundmark());
                questionList.add(model);
            }
            forestPkInfoModel.setQuestionList(questionList);
            forestPkInfoModel.setRegionIndex(regionIndex);
            forestPkInfoModel.setStageIndex(stageIndex);
            forestPkInfoModel.setPkFromId(pkFromId);
            forestPkInfoModel.setPkToId(pkToId);
            AtForestFightBattleActivity.startActivityForBattle(this, forestPkInfoModel);
            finish();
        }
    }

    private List<CheckpointInfoModel.QuestionsBean> generatQuestions() {
        List<CheckpointInfoModel.QuestionsBean> list = new ArrayList<>();
        // A null data list gives an empty question list, not an error.
        if (mQuestions.data != null) {
            int size = mQuestions.data.size();
            for (int i = 0; i < size; i++) {
                CheckpointInfoModel.QuestionsBean bean = new CheckpointInfoModel.QuestionsBean();
                QuestionModel questionModel = mQuestions.data.get(i);
                copyValue(questionModel, bean);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Copies each question field one by one from the server model into the battle model.
     */
    private void copyValue(QuestionModel src, CheckpointInfoModel.QuestionsBean dst) {
        dst.setAnswer(src.answer);
        dst.setBookcode(src.bookcode);
        dst.setId(src.id);
        dst.setLevel(src.level);
        dst.setModule(src.module);
        dst.setOpts(src.opts);
        dst.setQuename(src.quename);
        dst.setQuestion(src.question);
        dst.setQuetype(src.quetype);
        dst.setTranslate(src.translate);
        dst.setWord(src.word);
        dst.setWordcode(src.wordcode);

    }

    /**
     * 当自己匹配不到对手，向服务器发送搜索结束消息
     */
    private void sendSearchEnd() {
        // Cancels any earlier search-end send, then sends a search-end message with the same user,
        // section, region and stage as the search.
        if (mSendSearchTask != null) {
            mSendSearchTask.cancel(true);
        }
        mSendSearchTask = new LocalUDPDataSender.SendCommonDataAsync(AtSearchingActivity.this,
                GsonUtil.serializeJson(MessageFactory.createSearchEndMessage(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getStudysection(), regionIndex, stageIndex)),
                "0") {
            @Override
            protected void onPostExecute(Integer code) {
                if (code == 0) {
                    Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                } else {
                    Toast.makeText(getApplicationContext(), "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mSendSearchTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private int generateRobot() {
        // Out of 20 questions a robot gets 10 right in regions 1 and 5, 12 in 2 and 6, 14 in 3 and
        // 7, and 18 in 4 and 8; any other region gives 0.
        int total = 20;

        int right_count = 0;

        switch (regionIndex) {
            case 1:
            case 5:
                right_count = (int) ((double) total * 0.5);
                break;
            case 2:
            case 6:
                right_count = (int) ((double) total * 0.6);
                break;
            case 3:
            case 7:
                right_count = (int) ((double) total * 0.7);
                break;
            case 4:
            case 8:
                right_count = (int) ((double) total * 0.9);
                break;

        }

        return right_count;

    }

    /**
     * True while a reconnect wait is running, so repeated disconnects do not stack more dialogs or
     * timers.
     */
    private boolean connectRunnable = false;
    /**
     * Runs 10 s after a disconnect if no reconnect came first; it gives up, logs out and leaves.
     */
    private Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            battleReconnectingFail();
            Toast.makeText(getContext(), "与服务已断开连接", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A reconnect clears the flag and the pending give-up, then closes the waiting dialog.
     */
    @Override
    public void onConnect() {
        connectRunnable = false;
        mHandler.removeCallbacks(mConnectRunnable);
        battleReconnectingSucces();
    }

    @Override
    public void onDisconnect() {
        // Only the first disconnect of a run shows the dialog and starts the 10 s wait.
        if (!connectRunnable) {
            connectRunnable = true;
            battleReconnecting();
            mHandler.postDelayed(mConnectRunnable, 10000);
        }
    }

    private DialogAtLoading mLoadingDialog;

    /**
     * A single loading dialog is reused for every reconnect wait.
     */
    private void battleReconnecting() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("网络摔了个跟头，\n爬起中...");
        mLoadingDialog.show();
    }

    private void battleReconnectingSucces() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        AtToastUtil.showHookToast(this, "网络爬起成功");
    }

    //网络异常退出，服务器自动解散了game信息
    private void battleReconnectingFail() {
        // Logs out without finishing, then finishes 2 s later through a new Handler so the toast
        // can be read.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        Log.e(TAG, "battleReconnectingFail: 重连失败 发送退出消息");
        doLogout(false);
        AtToastUtil.showHookToast(this, "网络爬起失败，\n就让他趟一会儿吧");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * 执行Http登出请求
     */
    private void doLogoutRequest() {

        // Result and start callbacks are both ignored, so a failed HTTP logout has no visible
        // effect.
        PKDoLogoutHttp pkDoLogoutHttp = new PKDoLogoutHttp();
        pkDoLogoutHttp.doLogout(GlobalInfo.USERID, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel result) {

            }
        });
    }

    /**
     * Fired 90 s after initData: it blocks any battle start, logs out without finishing, shows a
     * toast and finishes 2 s later.
     */
    private void searchTimeOut() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        canGoToPk = false;
        Log.e(TAG, "searchTimeOut: 搜索超时 发送退出消息");
        doLogout(false);
        AtToastUtil.showHookToast(this, "对手都被你的气场吓跑啦！\n过一会再来试试吧！");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    // ----------------------------------------------
    private void getQuestionForRiver(String userTo) {
        // Requests river questions for the region, stage and opponent, passing the opponent's
        // module and level. Code 1 with questions sends the ready message; a null or empty result
        // shows a toast and logs out; any other code shows a toast and finishes after 500 ms.
        GetPkQuestionHttp mGetPkQuestionHttp = new GetPkQuestionHttp();
        mGetPkQuestionHttp.getPkQuestion(GlobalInfo.USERID, regionIndex, stageIndex, userTo,
                mPkModel.toModule, mPkModel.toLevel, new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel result) {
                        if (result.getCode() == 1) {
                            // The cast relies on the request returning a GetPkQuestionResponse
                            // whenever the code is 1.
                            mQuestions = (GetPkQuestionResponse) result;
                            if (mQuestions == null) {
                                AtToastUtil.showErrorToast(AtSearchingActivity.this, "获取题目为空，匹配失败");
                                doLogout();
                            } else if (CommonUtils.isEmpty(mQuestions.data)) {
                                AtToastUtil.showErrorToast(AtSearchingActivity.this, "获取题目为空，匹配失败");
                                Log.e(TAG, "onHttpRequestFinished: 获取题目为空，匹配失败 发送退出消息");
                                doLogout();
                            } else {
                                //发送准备信号
                                if (mSendReadyTask != null) {
                                    mSendReadyTask.cancel(true);
                                }
                                // The ready message carries the match id, so the server can start
                                // the match once both sides are ready.
                                mSendReadyTask = new LocalUDPDataSender.SendCommonDataAsync(AtSearchingActivity.this, GsonUtil.serializeJson(MessageFactory.createReadyMessage(GlobalInfo.USERID, mPkModel.pkid, regionIndex, stageIndex)),
                                        "0") {
                                    @Override
                                    protected void onPostExecute(Integer code) {
                                        if (code == 0) {
                                            Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                                        } else {
                                            Toast.makeText(getApplicationContext(), "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                mSendReadyTask.executeOnExecutor(Executors.newCachedThreadPool());
                            }
                        } else {
                            XrxToastUtil.showNoticeToast(getContext(), "获取题目失败");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AtSearchingActivity.this.finish();
                                }
                            }, 500);
                        }
                    }
                });
    }


    // ----------------------------------------------------
    private void getQuestionForForest(String userTo) {
        // Forest questions need no stage or level; the response must hold both sentences and
        // words, or the match is dropped and the screen logs out.
        GetForestPkQuestionHttp getForestPkQuestionHttp = new GetForestPkQuestionHttp();
        getForestPkQuestionHttp.getPkQuestion(GlobalInfo.USERID, regionIndex,
                userTo, mPkModel.toModule, new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel result) {
                        if (result.getCode() == 1) {
                            mForestPkQuestions = (ForestPkQuestionResponse) result;
                            if (mForestPkQuestions == null) {
                                AtToastUtil.showErrorToast(AtSearchingActivity.this, "获取题目为空，匹配失败");
                                doLogout();
                            } else if (CommonUtils.isEmpty(mForestPkQuestions.getData().getSentences())
                                    || CommonUtils.isEmpty(mForestPkQuestions.getData().getWords())) {
                                AtToastUtil.showErrorToast(AtSearchingActivity.this, "获取题目为空，匹配失败");
                                Log.e(TAG, "onHttpRequestFinished: 获取题目为空，匹配失败 发送退出消息");
                                doLogout();
                            } else {
                                //发送准备信号
                                if (mSendReadyTask != null) {
                                    mSendReadyTask.cancel(true);
                                }
                                mSendReadyTask = new LocalUDPDataSender.SendCommonDataAsync(AtSearchingActivity.this, GsonUtil.serializeJson(MessageFactory.createReadyMessage(GlobalInfo.USERID, mPkModel.pkid, regionIndex, stageIndex)),
                                        "0") {
                                    @Override
                                    protected void onPostExecute(Integer code) {
                                        if (code == 0) {
                                            Log.d(AtSearchingActivity.class.getSimpleName(), "数据已成功发出！");
                                        } else {
                                            Toast.makeText(getApplicationContext(), "数据发送失败。错误码是：" + code + "！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                mSendReadyTask.executeOnExecutor(Executors.newCachedThreadPool());
                            }
                        } else {
                            XrxToastUtil.showNoticeToast(getContext(), "获取题目失败");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AtSearchingActivity.this.finish();
                                }
                            }, 500);
                        }
                    }
                });
    }

    // 登录超时
    private Runnable mLoginTimeout = new Runnable() {
        // Fires 30 s after the login packet is sent and finishes the screen through
        // doLogout(true); the observer removes it only on a 0 reply, so after a failure code it
        // stays pending.
        @Override
        public void run() {
            doLogout(true);
        }
    };

    /**
     * udp登录
     */
    private void udpLogin() {
        // The observer is registered before the login is sent so a fast reply is not missed.
        UdpClientManager.getInstance(this).getBaseEventListener().setLoginOkForLaunchObserver(onLoginSucessObserver);
        if (mSendLoginDataAsync != null) {
            mSendLoginDataAsync.cancel(true);
        }
        mSendLoginDataAsync = new LocalUDPDataSender.SendLoginDataAsync(this, GlobalInfo.USERID, "1234") {

            @Override
            protected void fireAfterSendLogin(int code) {
                // Code 0 only means the login packet was sent; the server's reply comes through
                // the observer, or else the 30 s timeout fires.
                if (code == 0) {
                    //30秒内未收到登录回复则登出
                    mHandler.postDelayed(mLoginTimeout, 30 * 1000);

                } else {
                    Toast.makeText(getApplicationContext(), "游戏初始化失败了，稍后再次发起PK哦", Toast.LENGTH_SHORT).show();
                    hideDialog();
                    finish();
                }
            }
        };
        mSendLoginDataAsync.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Reuses one ProgressDialog; a dialog already showing is dismissed before its message is
     * replaced.
     */
    private void showDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }


    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 临时的PK Model
     */
    private class PkModel {
        /**
         * Opponent data for one match, filled in messageCallback; robot matches leave toLevel and
         * bean at 0.
         */
        public String pkid;

        public int toUserLevel;
        public String toAvataUrl;
        public String toId;
        public String toName;
        public String toSchool;
        public int toLevel;//测试等级
        public int toModule;//学科
        public int bean;

    }
}
