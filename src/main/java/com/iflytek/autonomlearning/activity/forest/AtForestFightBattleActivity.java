/*
 * Runs a timed quiz duel in which the learner answers a shuffled stack of question cards, either
 * by reading aloud (scored by the speech evaluator) or by dictation (checked against the target
 * text by the recognizer). The opponent's progress arrives as UDP messages, or, against the AI,
 * comes from a list of scores drawn before play starts. A card asks for recording through
 * ForestBattleListener, the score comes back through onResult or the recognizer listener, and
 * doQuestionForBattle updates the scoreboard, broadcasts progress and moves to the next card.
 * Finishing all cards, the countdown, the overall timeout runnable and opponent messages all lead
 * to endPk, which settles the game once (guarded by isBattleFinished), opens the result screen and
 * finishes. UDP disconnects and connectivity loss show a reconnect dialog that closes the screen
 * if nothing reconnects within 10 seconds.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.adapter.ContentFragmentAdapter;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.dialog.DialogAtCommon;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.fragment.CardFragment;
import com.iflytek.autonomlearning.interfaces.IIMCallback;
import com.iflytek.autonomlearning.model.ForestPkInfoModel;
import com.iflytek.autonomlearning.model.ForestPkQuestionModel;
import com.iflytek.autonomlearning.model.UdpMessageModel;
import com.iflytek.autonomlearning.services.ATMediaService;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.udp.message.PkQuestionRightMessage;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.GsonUtil;
import com.iflytek.autonomlearning.utils.NetBroadcastReceiver;
import com.iflytek.autonomlearning.utils.UdpUtil;
import com.iflytek.autonomlearning.view.GamificationScoreBoardView;
import com.iflytek.autonomlearning.view.GamificationStatisticsBoardView;
import com.iflytek.autonomlearning.view.cardStackViewpager.OrientedViewPager;
import com.iflytek.autonomlearning.view.cardStackViewpager.transformer.VerticalStackTransformer;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.commonlibrary.evalutate.record.AudioRecorder;
import com.iflytek.commonlibrary.evalutate.record.RecordStreamListener;
import com.iflytek.commonlibrary.evalutate.record_utils.FucUtil;
import com.iflytek.commonlibrary.evalutate.record_utils.JsonParser;
import com.iflytek.commonlibrary.evalutate.result.Result;
import com.iflytek.commonlibrary.evalutate.result.entity.Syll;
import com.iflytek.commonlibrary.evalutate.result.entity.Word;
import com.iflytek.commonlibrary.evalutate.result.xml.XmlResultParser;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.udp.interfaces.IUdpStatusListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives UDP messages through IIMCallback, connection status through IUdpStatusListener,
 * connectivity changes through NetEvevt, and the read-aloud evaluator's callbacks through
 * EvaluatorListener.
 */
public class AtForestFightBattleActivity extends AtBaseActivity implements IIMCallback, IUdpStatusListener, NetBroadcastReceiver.NetEvevt, EvaluatorListener {

    private static final String TAG = AtForestFightBattleActivity.class.getSimpleName();

    /**
     * Intent extra keys. STAGE_TYPE carries one of the TYPE_ values, and only TYPE_BATTLE builds
     * the card stack, the AI scores and the overall timeout in initData.
     */
    private static final String STAGE_MODEL = "stage_model";
    private static final String STAGE_TYPE = "type_fight";
    private static final String TYPE_NORMAL = "type_normal";
    private static final String TYPE_BATTLE = "type_battle";
    private static final String TYPE_STRONG_HOLDER = "type_strong_holder";

    private TextView tv_title;
    private GamificationScoreBoardView view_scoreboard;
    private GamificationStatisticsBoardView view_statistics;

    private RelativeLayout rl_question;
    private OrientedViewPager mOrientedViewPager;
    private ContentFragmentAdapter mContentFragmentAdapter;

    private ForestPkInfoModel mPkInfoModel;
    private NetBroadcastReceiver mNetBroadcastReceiver;

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Shuffled in place for battles, so index i here matches card i in mFragments and, against the
     * AI, score i in mAIScoreList.
     */
    private List<ForestPkQuestionModel> mPkQuestionList;

    private Timer mTimer;
    private CountDownTimerTask mTimerTask;
    /**
     * Seconds left on the scoreboard clock. It starts at the model's limit time and is decremented
     * once per second on the UI thread by CountDownTimerTask.
     */
    private int mCountDown = 0;

    private String mFightType = TYPE_BATTLE;
    /**
     * Wall-clock milliseconds. Their difference divided by 1000 is the player's time handed to the
     * result screen. On a timeout before the player finished, they are set to 0 and the limit in
     * milliseconds, so the difference is the full limit.
     */
    private long mMyBeginTime = 0L, mMyEndTime = 0L;
    /**
     * Opponent's time in whole seconds, computed in endPk from the latest progress message or,
     * against the AI, copied from the player's own time.
     */
    private int mEnemyTime = 0;
    private DialogAtCommon mDialog;
    /**
     * Zero-based index of the card being answered. It also selects which CardFragment receives
     * volume and result callbacks, and reaching the question count ends the player's part.
     */
    private int mCurrentQuestionIndex = 0;
    private int evaluateScore;
    private AudioRecorder audioRecorder;
    private JSONObject evaluateJSON;
    private JSONArray mQuestionResultArray = new JSONArray();
    /**
     * One precomputed opponent score per shuffled question, used only when the model is AI and
     * read in the opponent's answer order.
     */
    private List<Integer> mAIScoreList;
    /**
     * Count of opponent answers applied so far. It indexes mAIScoreList, and plus one it is the
     * opponent question count sent to the result screen.
     */
    private int mEnemyCurrentQuestionIndex = 0;
    /**
     * Latest opponent progress (the one with the highest done_count seen). It starts as an empty
     * message so endPk can read done_count and the times before anything has arrived.
     */
    private PkQuestionRightMessage mPkQuestionRightMessage = new PkQuestionRightMessage();
    private DialogAtLoading mLoadingDialog;
    /**
     * Set once the player has finished while the opponent has not. After that, every further
     * matching opponent message calls endPk again until the opponent's done_count reaches the
     * question count.
     */
    private boolean isWaiting = false;
    /**
     * Posted by onDisconnect and removed by onConnect. If it runs, no reconnect came within 10
     * seconds and the screen closes.
     */
    private Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            battleReconnectingFail();
        }
    };
    /**
     * True while a disconnect timeout is pending, so repeated onDisconnect calls do not show the
     * dialog or post the runnable again.
     */
    private boolean connectRunnable = false;
    /**
     * Given only to the currently shown CardFragment. It forwards the card's start and stop
     * requests to the evaluator path (recordAudio/stopAudio) or the dictation path (mIat).
     */
    private ForestBattleListener mForestBattleListener = new ForestBattleListener() {
        @Override
        public void onEvaluating(String content) {
            evaluateText(content);
        }

        @Override
        public void onStopEvaluating() {
            stopAudio();
        }

        @Override
        public void onDictation(String content) {
            startDictation(content);
        }

        @Override
        public void onStopDication() {
            stopDictation();
        }
    };
    /**
     * Main-thread handler for the reconnect timeouts; onDestroy clears everything posted to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted by battleReconnecting and cancelled by battleReconnectingSucces, which removes every
     * pending copy of it.
     */
    private Runnable mConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            battleReconnectingFail();
        }
    };
    /**
     * Volatile because these flags are read from callbacks that may arrive at different times.
     * isBattleFinished makes every later endPk call return at once.
     */
    private volatile boolean isTimeOut = false;
    private volatile boolean isBattleFinished = false;
    // 对战超时后强制结束
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // Setting isTimeOut before endPk sends endPk down its timeout branch, which settles at
            // once instead of waiting for the opponent.
            isTimeOut = true;
            Log.e(TAG, "run: 超时了  end pk");
            endPk();
        }
    };

    private final int BATTLE_WARNING_TIME = 20;
    /**
     * Partial wake lock taken in onCreate and released in onDestroy, keeping the CPU running for
     * the timers and the network during the duel.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Implemented by mForestBattleListener and handed to CardFragment, which calls these methods
     * to start and stop read-aloud or dictation for its question.
     */
    public interface ForestBattleListener {
        void onEvaluating(String content);
        void onStopEvaluating();
        void onDictation(String content);
        void onStopDication();
    }

    /**
     * Always starts the duel as TYPE_BATTLE. The model must be Serializable because initData reads
     * it back with getSerializableExtra.
     */
    public static void startActivityForBattle(Context context, ForestPkInfoModel pkInfoModel) {
        Intent intent = new Intent();
        intent.setClass(context, AtForestFightBattleActivity.class);
        intent.putExtra(STAGE_MODEL, pkInfoModel);
        intent.putExtra(STAGE_TYPE, TYPE_BATTLE);
        context.startActivity(intent);
    }

    /**
     * Order matters here: the storage folder and speech engines are prepared first, initUE must
     * find the views before initData fills them and starts the clock, and the UDP listeners are
     * registered last so callbacks find the screen set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Immersive mode with the navigation bar hidden keeps system buttons out of the way during
        // the timed duel.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
        initFolder();
        initEngine();

        initUE();
        initData();
        ATMediaService.startMusicForFight(this);
        // Routes UDP messages to messageCallback and connection events to onConnect/onDisconnect.
        // onDestroy sets both back to null.
        UdpClientManager.getInstance(this).getTransDataListener().setActivity(this);
        UdpClientManager.getInstance(this).getBaseEventListener().setIUdpStatusListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_fight_battle;
    }

    /**
     * Only looks up views and wires the back arrow. The arrow is hidden again in initData for
     * battles.
     */
    private void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        view_scoreboard = (GamificationScoreBoardView) findViewById(R.id.view_scoreboard);
        view_statistics = (GamificationStatisticsBoardView) findViewById(R.id.view_statistics);

        rl_question = (RelativeLayout) findViewById(R.id.rl_question);
        mOrientedViewPager = (OrientedViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Reads the model from the intent. In battle mode it shuffles questions, builds one
     * CardFragment per question and schedules the overall timeout. In every mode it starts the
     * scoreboard and clock and registers the connectivity receiver.
     */
    private void initData() {
        Intent intent = getIntent();
        mPkInfoModel = (ForestPkInfoModel) intent.getSerializableExtra(STAGE_MODEL);
        mPkQuestionList = mPkInfoModel.getQuestionList();

        mFightType = intent.getStringExtra(STAGE_TYPE);

        tv_title.setText("");
        if (TYPE_BATTLE.equals(mFightType)) {
            view_scoreboard.setDataForBattle(mPkInfoModel);
            // Shuffling must come before the fragments are created so that cards, mPkQuestionList
            // and mAIScoreList share one order.
            shuffleQuestionList();
            mOrientedViewPager.setAutoVelocity(20);
            // Swiping is disabled, so the pager moves only through showQuestionView after an
            // answer is scored.
            mOrientedViewPager.setNoScroll(true);
            for (int i = 0; i < mPkQuestionList.size(); i++) {
                mFragments.add(CardFragment.newInstance(i, mPkQuestionList.get(i)));
            }

            mContentFragmentAdapter = new ContentFragmentAdapter(getSupportFragmentManager(), mFragments);

            mOrientedViewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
            mOrientedViewPager.setOffscreenPageLimit(4);
            mOrientedViewPager.setPageTransformer(true, new VerticalStackTransformer(getApplicationContext()));
            mOrientedViewPager.setAdapter(mContentFragmentAdapter);
            mOrientedViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Moves the listener from the previous card to the newly shown one, so only the
                // visible card can start recording. onShow lets that card prepare itself.
                @Override
                public void onPageSelected(int position) {
                    if (position > 0) {
                        ((CardFragment) mFragments.get(position - 1)).removeListener();
                    }
                    ((CardFragment) mFragments.get(position)).setListener(mForestBattleListener);
                    ((CardFragment) mFragments.get(position)).onShow();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The first card is displayed without a page change, so it receives its listener here.
            if (mFragments.size() > 0) {
                ((CardFragment) mFragments.get(0)).setListener(mForestBattleListener);
            }
            findViewById(R.id.iv_back).setVisibility(View.GONE);

            view_statistics.setDataForBattle(mPkInfoModel);
            // Fires one second after the limit, e.g. a 60-second limit gives 61000 ms. Posted on
            // tv_title, so battleSettlementSuccess and onDestroy remove it through that view.
            tv_title.postDelayed(mTimeOutRunnable, mPkInfoModel.getLimitTime() * 1000 + 1000);
        }
        view_scoreboard.start();
        // Sets mCountDown to the limit and shows it. The begin time is recorded just before the
        // timer starts so the player's elapsed time lines up with the clock.
        resetCountDown();
        mMyBeginTime = new Date().getTime();
        startCountDown();
        // With the index still 0 this call does nothing; it starts acting only after the first
        // answer.
        showQuestionView();



        // Connectivity changes are delivered to onNetChange; the receiver is unregistered in
        // onDestroy.
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.evevt = this;
        registerReceiver(mNetBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onPause() {
        super.onPause();
        ATMediaService.pauseMusic(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ATMediaService.resumeMusic(this);
    }


    /**
     * Parses each UDP payload into UdpMessageModel and dispatches on its action string. Opponent
     * progress moves the scoreboard, a server exception ends the duel as a run-away, and a login
     * status other than 2 closes the screen.
     */
    @Override
    public void messageCallback(String content) {
        Log.e("dbg 收到消息 pk end", "messageCallback: " + content);
        UdpMessageModel udpMessageModel = GsonUtil.deserializeJson(content, UdpMessageModel.class);
        if ("pk message".equals(udpMessageModel.action.action)) {
            PkQuestionRightMessage message = udpMessageModel.messageContent;
            // Only messages from the current opponent addressed to this user change the
            // scoreboard and the stored progress.
            if (GlobalInfo.USERID.equals(message.userToId) && TextUtils.equals(mPkInfoModel.getOtherId(), message.userFromId)) {
                // Keeps only the message with the highest done_count, so an older message arriving
                // late does not roll back stored progress. The scoreboard update below still runs
                // for each matching message.
                if (mPkQuestionRightMessage.done_count < message.done_count) {
                    mPkQuestionRightMessage = message;
                }
                // right_count is passed as the opponent's running total for the scoreboard.
                doQuestionForBattleEnemy(message.score, message.right_count);
                if (isWaiting && !isBattleFinished) {
                    Log.e(TAG, "messageCallback: 收到udp pk 消息 end pk" );
                    endPk();
                }
            }
        } else if ("server common end pk".equals(udpMessageModel.action.action)) {
        } else if ("server exception end pk".equals(udpMessageModel.action.action)) {
            // Settles at once, with the run-away flag passed on to the result screen.
            endPk(true);
        } else if ("client_login_status".equals(udpMessageModel.action.action)) {
            if (udpMessageModel.status == 2) {
            } else {
                finish();
            }
        }
    }

    /**
     * Cancels the pending disconnect timeout, re-arms onDisconnect and dismisses the reconnect
     * dialog.
     */
    @Override
    public void onConnect() {
        connectRunnable = false;
        mHandler.removeCallbacks(mConnectRunnable);
        battleReconnectingSucces();
    }

    /**
     * Shows the reconnect dialog and closes the screen if onConnect does not arrive within 10
     * seconds.
     */
    @Override
    public void onDisconnect() {
        if (!connectRunnable) {
            connectRunnable = true;
            battleReconnecting();
            mHandler.postDelayed(mConnectRunnable, 10 * 1000);
        }
    }

    /**
     * Only loss of connectivity reacts, and only in battle mode; battleReconnecting posts its own
     * 10-second timeout.
     */
    @Override
    public void onNetChange(int netMobile) {
        if (!isNetConnect(netMobile)) {
            if (mFightType.equals(TYPE_BATTLE)) {
                battleReconnecting();
            }
        }
    }


    /**
     * Values 1 and 0 count as connected; -1 and any other value count as disconnected.
     */
    public boolean isNetConnect(int netMobile) {
        if (netMobile == 1) {
            return true;
        } else if (netMobile == 0) {
            return true;
        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }


    private void showLoadingDialog() {
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DialogAtLoading(this);
            }
            mLoadingDialog.setTitle("游戏正在结算中...");
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Does not call super, so the system back key does not leave the duel.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (mFightType.equals(TYPE_BATTLE)) {
        } else {
        }
    }

    /**
     * Index 0 means nothing is answered yet. An index at or past the question count ends the
     * player's part, and anything else animates to the next card.
     */
    private void showQuestionView() {
        if (mCurrentQuestionIndex != 0) {
            if (mCurrentQuestionIndex >= mPkQuestionList.size()) {
                battleMyFinish();
            } else {
                if (mOrientedViewPager.getCurrentItem() < mFragments.size()) {
                    mOrientedViewPager.setCurrentItem(mOrientedViewPager.getCurrentItem() + 1, true);
                }
            }
        }
    }


    /**
     * Applies the player's score (the -1 fills the opponent's slot), adds a star, broadcasts
     * progress, and against the AI plays the opponent's answer at the same moment. The next card
     * appears one second later so the result stays visible.
     */
    private void doQuestionForBattle(int score, int doneCount) {
        view_scoreboard.changeScoreForForestBattle(score, -1, view_scoreboard.getmEnemyHealth());
        view_statistics.addCurrentStarNum();
        sendMessage(score, doneCount);
        if (mPkInfoModel.isAI()) {
            // The AI's total is its current health plus this score, e.g. health 150 and score 80
            // gives 230.
            int aiScore = mAIScoreList.get(mEnemyCurrentQuestionIndex);
            int enemyHealth = view_scoreboard.getmEnemyHealth();
            doQuestionForBattleEnemy(aiScore, enemyHealth + mAIScoreList.get(mEnemyCurrentQuestionIndex));
        }
        mOrientedViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQuestionNext();
            }
        }, 1000);

    }

    private void doQuestionNext() {
        mCurrentQuestionIndex++;
        showQuestionView();
        view_statistics.addCurrentQuesNum();
    }

    /**
     * doneCount is the zero-based index of the answered card, so +1 sends the number answered,
     * e.g. the third card has index 2 and sends 3.
     */
    private void sendMessage(int myScore, int doneCount) {
        UdpUtil.sendPKMessageForest(this, mPkInfoModel.getOtherId(), myScore, view_scoreboard.getmMyHealth(), 0, doneCount + 1, mMyBeginTime);
    }

    /**
     * Each opponent answer advances the opponent index, which also picks the next AI score.
     */
    private void doQuestionForBattleEnemy(int score, int totalScore) {
        mEnemyCurrentQuestionIndex++;
        view_scoreboard.changeScoreForForestBattle(-1, score, totalScore);
    }

    /**
     * Each call posts another 10-second timeout. Reconnect success removes all of them, and
     * otherwise the first one to run closes the screen.
     */
    private void battleReconnecting() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mHandler.postDelayed(mConnectTimeoutRunnable, 10 * 1000);
        mLoadingDialog.setTitle("网络摔了个跟头，\n爬起中...");
        mLoadingDialog.show();
    }


    private void battleReconnectingSucces() {
        mHandler.removeCallbacks(mConnectTimeoutRunnable);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        AtToastUtil.showHookToast(this, "网络爬起成功");
    }

    /**
     * Closes the screen two seconds after the failure toast so the message can be read.
     */
    private void battleReconnectingFail() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        AtToastUtil.showHookToast(this, "网络爬起失败，\n就让他趟一会儿吧");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Against the AI, word questions get 100 with probability equal to the AI's correct percent,
     * else 0. Other questions get that percent plus or minus a random spread of at most 20 points.
     */
    private void shuffleQuestionList() {
        Collections.shuffle(mPkQuestionList);
        if (mPkInfoModel.isAI()) {
            mAIScoreList = new ArrayList<>();
            // Spread is 100 minus the percent, capped at 20. E.g. 85% gives 15, so scores run 70
            // to 99 after truncation. 50% gives 50, capped to 20, so scores run 30 to 69.
            int delta = 100 - mPkInfoModel.getAICorrectPercent();
            if (delta > 20) {
                delta = 20;
            }
            for (ForestPkQuestionModel model : mPkQuestionList) {
                if (model.isWord() && Math.random() * 100 < mPkInfoModel.getAICorrectPercent()) {
                    mAIScoreList.add(100);
                } else if (model.isWord()) {
                    mAIScoreList.add(0);
                } else {
                    mAIScoreList.add((int) (mPkInfoModel.getAICorrectPercent() + (Math.random() * 2 - 1) * delta));
                }
            }
        }
    }

    /**
     * Stops the clock and records the end time. Against the AI the opponent counts as finished at
     * the same moment.
     */
    private void battleMyFinish() {
        stopCountDown();
        mMyEndTime = new Date().getTime();
        if (mPkInfoModel.isAI()) {
            battleOtherFinish();
        } else {
            Log.e(TAG, "battleMyFinish: 自己做完 end pk" );
            endPk();
        }
    }

    private void endPk() {
        endPk(false);
    }
    /**
     * Single settlement point, returning at once after the first settlement. A timeout settles
     * immediately, a run-away settles with the flag, and otherwise the game settles only when the
     * AI is the opponent or the opponent's done_count has reached the question count; if not, the
     * screen waits.
     */
    private void endPk(boolean toRunAway) {
        Log.d(TAG, "endPk: "+toString());
        if (isBattleFinished) {
            return;
        }
        if (isTimeOut) {
            int limittime = mPkInfoModel.getLimitTime();
            // With no progress received, the opponent gets the full limit. Otherwise its time is
            // the span of its latest message in whole seconds plus one, e.g. 42500 ms gives 43.
            if (mPkQuestionRightMessage.done_count == 0) {
                mEnemyTime = limittime;
            } else {
                mEnemyTime = (int) (mPkQuestionRightMessage.currTime - mPkQuestionRightMessage.startTime) / 1000 + 1;
            }
            // A player who had not finished gets the full limit as their time.
            if (!isWaiting) {
                mMyBeginTime = 0;
                mMyEndTime = limittime * 1000;
            }
            battleSettlementSuccess();
        } else if (toRunAway) {
            mMyEndTime = new Date().getTime();
            mEnemyTime = (int) (mPkQuestionRightMessage.currTime - mPkQuestionRightMessage.startTime) / 1000 + 1;
            battleSettlementSuccess(true);
        } else if (isBattleFinished){return;
        } else {
            mEnemyTime = (int) (mPkQuestionRightMessage.currTime - mPkQuestionRightMessage.startTime) / 1000 + 1;
            if (mPkInfoModel.isAI()) {
                // Against the AI, the opponent's time is the player's own elapsed seconds.
                mEnemyTime = (int) (mMyEndTime - mMyBeginTime) / 1000;
                battleSettlementSuccess();
            } else {
                // A done_count reaching the question count means the opponent has finished,
                // whether or not we were already waiting.
                if (isWaiting && mPkQuestionRightMessage.done_count >= mPkQuestionList.size()) {
                    battleSettlementSuccess();
                } else if (mPkQuestionRightMessage.done_count >= mPkQuestionList.size()) {
                    battleSettlementSuccess();
                } else if (!isWaiting) {
                    isWaiting = true;
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    } else {
                        battleSettlementWaitOther();
                    }
                }
            }
        }
    }

    private void doLogout() {
        UdpUtil.udpLogout(mLoadingDialog);
    }

    /**
     * Reports both final health values and the player's end time to the server.
     */
    private void sendClientEndPk() {
        UdpUtil.sendEndPkMessageForest(this, mPkInfoModel, view_scoreboard.getmMyHealth(),  view_scoreboard.getmEnemyHealth(), mMyEndTime);
    }

    private void battleOtherFinish() {
        Log.e(TAG, "battleOtherFinish: 对手做完了 end pk" );
        endPk();
    }

    private void battleSettlementWait() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("游戏正在结算中...");
        mLoadingDialog.show();
    }


    /**
     * Not cancelable, so the player cannot dismiss it while the opponent is still answering.
     */
    private void battleSettlementWaitOther() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("小伙伴还在答题中\n再等他一会儿吧");
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    private void battleSettlementSuccess() {
        battleSettlementSuccess(false);
    }

    /**
     * Cancels the overall timeout, reports the end, marks the duel finished so later endPk calls
     * return, then opens the result screen and finishes.
     */
    private void battleSettlementSuccess(boolean toRunAway) {
        if (tv_title != null) {
            tv_title.removeCallbacks(mTimeOutRunnable);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        sendClientEndPk();
        isBattleFinished = true;
        // Question counts are index plus one. Player time is whole seconds, e.g. a 47900 ms span
        // gives 47.
        AtForestFightBattleResultActivity.startActivity(this, mPkInfoModel, view_scoreboard.getmMyHealth(), mCurrentQuestionIndex + 1, view_scoreboard.getmEnemyHealth(), mEnemyCurrentQuestionIndex + 1,
                (int) (mMyEndTime - mMyBeginTime) / 1000, mEnemyTime, toRunAway);
        finish();
    }

    /**
     * Cancels any running timer and sets the clock back to the full limit without starting it.
     */
    private void resetCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCountDown = mPkInfoModel.getLimitTime();
        view_scoreboard.showTime(mCountDown);
    }

    /**
     * The first tick comes one second after start, then one per second on the Timer thread. Each
     * tick is posted to the UI thread, so mCountDown and the views are changed only there.
     */
    private void startCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimer = new Timer();
        mTimerTask = new CountDownTimerTask();
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The mTimer null check drops ticks already queued when stopCountDown ran. With a 60-second
     * limit, 60 ticks count down to 0 and the 61st ends the player's part, about when
     * mTimeOutRunnable is due.
     */
    private class CountDownTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTimer != null) {
                        if (mCountDown <= 0) {
                            mTimer.cancel();
                            battleMyFinish();
                        } else {
                            mCountDown--;
                            view_scoreboard.showTime(mCountDown);
                        }
                    }
                }
            });

        }
    }

    // -------------------- 处理听说 ****************

    // 录音存储文件
    private String mWavRootPath;
    private String mWavPath;
    private String mPcmPath;

    /**
     * Creates the HomeWork/package-name/wav folder on external storage, where recordings for both
     * dictation and evaluation are written.
     */
    private void initFolder() {
        String rootPath = Environment.getExternalStorageDirectory()
                + File.separator + "HomeWork" + File.separator
                + getApplicationContext().getPackageName();
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        mWavRootPath = rootPath + File.separator + "wav" + File.separator;
        File wavFile = new File(mWavRootPath);
        if (!wavFile.exists()) {
            wavFile.mkdirs();
        }
    }

    /**
     * Names a new wav file by the current time and also keeps it in mWavPath.
     */
    private String getWavPath() {
        mWavPath = mWavRootPath + System.currentTimeMillis() + ".wav";
        return mWavPath;
    }

    /**
     * Uses one timestamp for both names, so the pcm file returned and the wav path kept in
     * mWavPath differ only in extension.
     */
    private String getPcmPath() {
        String tmp = String.valueOf(System.currentTimeMillis());
        mWavPath = mWavRootPath + tmp + ".wav";
        return mWavRootPath + tmp + ".pcm";
    }

    /**
     * Cancels posted work first so no timeout or reconnect runnable fires during teardown, then
     * logs out of UDP in battle mode, unregisters listeners, stops the clock and releases the wake
     * lock, the speech engines and the recorder.
     */
    @Override
    public void onDestroy() {
        MediaService.stopReading(this);
        mHandler.removeCallbacksAndMessages(null);
        if (tv_title != null) {
            tv_title.removeCallbacks(mTimeOutRunnable);
        }
        super.onDestroy();
        if (mFightType.equals(TYPE_BATTLE)) {
            doLogout();
        }
        unregisterReceiver(mNetBroadcastReceiver);
        UdpClientManager.getInstance(this).getBaseEventListener().setIUdpStatusListener(null);
        UdpClientManager.getInstance(this).getTransDataListener().setActivity(null);
        ATSoundPlayer.instance(this).stopLoop();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
        if (null != mSpeechEngine) {
            // 退出时释放连接
            mSpeechEngine.cancel();
            mSpeechEngine.destroy();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    /**
     * Volume from the evaluator is multiplied by 5 for the current card's meter.
     */
    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {
        ((CardFragment) mFragments.get(mCurrentQuestionIndex)).changeEvaluatingVolume(volume * 5);
    }

    @Override
    public void onBeginOfSpeech() {

    }

    /**
     * The evaluator detected the end of speech, so the current card is told to stop, which leads
     * back to stopAudio.
     */
    @Override
    public void onEndOfSpeech() {
        Log.e("dbg", "onEndOfSpeech");
        ((CardFragment) mFragments.get(mCurrentQuestionIndex)).stopEvaluatingOutside();
    }

    /**
     * Only the final result is scored; the score is shown on the current card and then recorded as
     * its answer.
     */
    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
        Log.e("dbg", "onResult isLast:" + isLast);
        if (isLast) {
            int score = getResult(evaluatorResult.getResultString());
            ((CardFragment) mFragments.get(mCurrentQuestionIndex)).showEvaluateResult(score);
            doQuestionForBattle(score, mCurrentQuestionIndex);
        }
    }

    /**
     * Set by evaluator errors and cleared by each recordAudio. While set, live audio is no longer
     * written to the evaluator, and stopAudio replays the saved PCM file instead.
     */
    private boolean isOnError = false;

    @Override
    public void onError(SpeechError speechError) {
        Log.e("dbg", "onError:" + speechError.getErrorCode());
        isOnError = true;
        // recordAudio sets mBeginTime later than any earlier mEndTime, so this holds only after
        // stopAudio for this recording. An error during recording just sets the flag, while one
        // after stopping scores 0 and advances.
        if (mEndTime > mBeginTime) {
            int score = 0;
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            evaluateScore = 0;
            ((CardFragment) mFragments.get(mCurrentQuestionIndex)).showEvaluateResult(score);
            doQuestionForBattle(score, mCurrentQuestionIndex);
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }

    // 语音评测
    private SpeechEvaluator mSpeechEngine;

    // 听写
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    // 创建和初始化engine
    private void initEngine() {
        // Destroys any existing SpeechUtility before creating a new one with this app's id, and
        // both engines are created after it.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        SpeechUtility.createUtility(getContext(), "appid"
                + "=" + getString(R.string.app_id));

        // 评测
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        initParam();
        // 听写
        mIat = SpeechRecognizer.createRecognizer(this, new InitListener() {

            @Override
            public void onInit(int code) {
                if (code != 0) {
                    Log.d(TAG, "SpeechRecognizer init() Error code = " + code);
                }
            }
        });
        initIatParam();
    }

    // 初始化评测引擎参数
    private void initParam() {
        // 评测内容是一个sentence
        mSpeechEngine.setParameter("category",
                "read_sentence");
        // 设置为英文评测
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("subject", "see");
        // 设置最前端点静音超时时间，即用户多长时间不说话则当做超时处理
        mSpeechEngine.setParameter("vad_bos", "30000");
        // 设置后端点静音超时时间，即录音过程中用户停止说话的时间超过该值时，
        // 识别引擎认为用户说话已结束。如遇一直录音的情况，可以调整该值，通常该值越大，录音时间越长
        mSpeechEngine.setParameter("vad_eos", "30000");
        // 是否开启 VAD 功能，(1:开启,0:关闭)开启后，后端点超过设定的异常会提前返回结果
        mSpeechEngine.setParameter("vad_enable", "1");
        // 语音输入超时时间，即用户最多可以连续说多长时间；合法值为0s～60s，单位：毫秒
        mSpeechEngine.setParameter("speech_timeout", "60000");
        // 网络请求超时时间，取值范围0～50000，单位：毫秒
        mSpeechEngine.setParameter("timeout", "15000");
        mSpeechEngine.setParameter("result_level", "simple");
        // 设置结果格式为标准schema格式
        mSpeechEngine.setParameter("sub", "see");

        mSpeechEngine.setParameter("plev", "0");
        // 设置音频采样率
        mSpeechEngine.setParameter("sample_rate", "16000");

        // 设置返回结果格式为xml
        mSpeechEngine.setParameter("result_type", "xml");
        // Audio reaches the evaluator only through the writeAudio calls in recordAudio and
        // writeAudioFileToEngine.
        mSpeechEngine.setParameter("audio_source",
                String.valueOf(-1));

        mSpeechEngine.setParameter("audio_format", "wav");
        mSpeechEngine.setParameter("ise_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/ise.wav");
    }

    /**
     * Strips bracketed spans and @ followed by digits before punctuation cleanup. The greedy
     * pattern removes from the first [ to the last ], e.g. "a [x] b [y] c" becomes "a  c".
     */
    private void evaluateText(String content) {
        String text = content;
        text = text.replaceAll("\\[.*\\]", "");
        text = text.replaceAll("@\\d+", "");
        String evaContent = getEvalContent(text);
        recordAudio(evaContent);
    }

    /**
     * Removes brackets, dashes and symbols, and turns curly apostrophes into straight ones, e.g.
     * "well-known (adj.)" becomes "wellknown adj.".
     */
    private String getEvalContent(String evaluateContent) {
        String content = evaluateContent;
        content = content.replaceAll("\\(", "");
        content = content.replaceAll("\\)", "");
        content = content.replaceAll("《", "");
        content = content.replaceAll("》", "");
        content = content.replaceAll("‘", "'");
        content = content.replaceAll("’", "'");
        content = content.replaceAll("-", "");
        content = content.replaceAll("&", "");
        content = content.replaceAll("~", "");
        content = content.replaceAll("\\[", "");
        content = content.replaceAll("]", "");
        return content;
    }

    private long mBeginTime = 0L;
    private long mEndTime = 0L;
    private long mAudioTimeLength = 0L;
    private String evaluateText;
    // 开始录音
    private void recordAudio(String evaluateContent) {
        // Starts a recording only when the recorder is not ready for another one, i.e. idle. A
        // call in any other state stops the current recording instead.
        Log.e("dbg", "recordAudio:" + evaluateContent);
        // Resets the error flag and start time for this attempt. stopAudio and onError compare
        // against this start time.
        isOnError = false;
        mBeginTime = System.currentTimeMillis();
        evaluateText = evaluateContent;
        try {
            // 录音
            if (audioRecorder != null
                    && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                // The PCM file is kept so writeAudioFileToEngine can replay it after an evaluator
                // error.
                mPcmPath = getPcmPath();
                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(mPcmPath);
                    audioRecorder.startRecord();
                    // 写音频流到SpeechEvaluator
                    final int ret = mSpeechEngine.startEvaluating(
                            evaluateContent, null, this);
                    audioRecorder
                            .setListener(new RecordStreamListener() {
                                @Override
                                public void onRecording(byte[] buffer, int readBize, int dbValue) {
                                    // The start result is captured once. Buffers are forwarded
                                    // only if evaluation started with 0 and no error has occurred
                                    // since.
                                    if (ret == 0) {
                                        if (!isOnError && mSpeechEngine != null) {
                                            mSpeechEngine.writeAudio(buffer, 0, buffer.length);
                                        }
                                    }
                                }

                                @Override
                                public void finishRecord() {

                                }
                            });
                }
            } else {
                if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
            }
        } catch (java.lang.IllegalStateException e) {
            // Recorder state errors are shown as a toast instead of ending the activity.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 停止录音
    private void stopAudio() {
        // Stops recording, replays the saved audio if the evaluator had failed while the network
        // is up, warns if the network is down, then stops or cancels evaluation depending on the
        // recording length.
        Log.e("dbg", "stopAudio");
        mEndTime = System.currentTimeMillis();
        mAudioTimeLength = mEndTime - mBeginTime;
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
        if (isOnError && CommonUtils.isNetAvailable(AtForestFightBattleActivity.this)) {
            writeAudioFileToEngine();
        } else if (!isOnError && CommonUtils.isNetAvailable(AtForestFightBattleActivity.this)) {

        } else {
            // The worker thread only posts the toast back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XrxToastUtil.showErrorToast(AtForestFightBattleActivity.this, "请检查网络是否可用哦");
                        }
                    });

                }
            }).start();
        }
        // 关闭评测引擎
        if (mAudioTimeLength > 500) {
            // Recordings longer than 500 ms are finished normally and the card waits for onResult.
            // Anything shorter, e.g. 400 ms, is cancelled and the card is reset for another try.
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
                ((CardFragment) mFragments.get(mCurrentQuestionIndex)).waitEvaluatingResult();
            }
        } else {
            mSpeechEngine.cancel();
            ((CardFragment) mFragments.get(mCurrentQuestionIndex)).resetEvaluateView();
            ToastUtil.showShort(this, "朗读时间太短，请重新朗读");
        }

    }

    // 从文件读出音频流写入SpeechEvaluator
    private void writeAudioFileToEngine() {
        // Restarts evaluation on the same cleaned text, then writes the whole saved PCM file in
        // one call after a 100 ms pause.
        final String evaclass = evaluateText;
        final int ret = mSpeechEngine.startEvaluating(evaclass, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(
                    AtForestFightBattleActivity.this, mPcmPath);
            if (audioData != null) {
                try {
                    new Thread();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
            }

        }
    }

    /**
     * A rejected reading scores 0 with a hint toast. Otherwise the score weights fluency,
     * integrity and accuracy at 30% each and standard at 10%, each first scaled by getBaiFen.
     */
    private int getResult(String resultString) {
        XmlResultParser resultParser = new XmlResultParser();
        Result result = resultParser.parse(resultString);
        int score = 0;
        if (result.is_rejected) {

            ToastUtil.showShort(this, "放慢速度大声读，分数会更高哦!");
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            score = 0;
        } else {
            // E.g. converted values 100, 100, 80 and 60 give about 30 + 30 + 24 + 6 = 90, and the
            // int cast then truncates.
            evaluateScore = (int) (0.3 * getBaiFen(result.fluency_score) + 0.3 * getBaiFen(result.integrity_score)
                    + 0.3 * getBaiFen(result.accuracy_score) + 0.1 * getBaiFen(result.standard_score));

            score = evaluateScore;
        }
        return score;
    }

    /**
     * Multiplies by 20 and rounds half up, e.g. 4.0 gives 80 and 2.43 gives 49.
     */
    private int getBaiFen(String sen) {
        double mValue = Double.parseDouble(sen);
        // Building the BigDecimal from the string form rounds the printed decimal value rather
        // than the double's exact binary expansion.
        String tem = String.valueOf(mValue * 20);
        return new BigDecimal(tem).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private int getSenBaiFen(String sen) {
        return new BigDecimal(sen).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private String getWordStatus(List<Word> words) {
        String wordSta = "";
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            if (word.content.contains("silv")||word.content.contains("fil")||word.content.contains("sil")) {
                continue;
            }
            if (word.dp_message == 0 && getSyllStatus(word.sylls) == 0) {
                wordSta = wordSta.concat("0");
            } else {
                wordSta = wordSta.concat("1");
            }

        }
        return wordSta;
    }

    private int getSyllStatus(List<Syll> sylls) {
        if (sylls == null) {
            return 0;
        }
        for (int i = 0; i < sylls.size(); i++) {
            Syll syll = sylls.get(i);
            if (syll.content.contains("silv")||syll.content.contains("fil")||syll.content.contains("sil")) {
                continue;
            }
            if (syll.serr_msg == 1) {
                return 1;
            }
        }

        return 0;
    }


    // 初始化听写参数
    public void initIatParam() {
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        mIat.setParameter("language", "en_us");
        // 设置语言区域
        mIat.setParameter("accent", null);

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "30000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "30000");

        mIat.setParameter("speech_timeout", "-1");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "0");

        // The recording path set here is replaced by a fresh timestamped wav file at each
        // startDictation.
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    private int ret = 0;
    // 开始听写
    private void startDictation(String content) {
        // Clears the partial results of the last question and cleans the target the same way as
        // for read-aloud, storing it in evaluateText for the final comparison.
        mIatResults.clear();
        String text = content;
        text = text.replaceAll("\\[.*\\]", "");
        text = text.replaceAll("@\\d+", "");
        String evaContent = getEvalContent(text);
        evaluateText = evaContent;
        mIat.setParameter("asr_audio_path", getWavPath());
        ret = mIat.startListening(mRecognizerListener);
    }

    /**
     * The card waits until the recognizer's final onResult decides the score.
     */
    private void stopDictation() {
        mIat.stopListening();
        ((CardFragment) mFragments.get(mCurrentQuestionIndex)).waitEvaluatingResult();
    }

    /**
     * Collects partial results through printResult and scores the dictation on the last one.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }
        @Override
        public void onEndOfSpeech() {

        }
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            ((CardFragment) mFragments.get(mCurrentQuestionIndex)).changeEvaluatingVolume(volume * 5);
        }
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            printResult(results);
            if (isLast) {
                // More than five partial results count as a wrong answer. Otherwise any partial
                // result, or all of them joined in order, equal to the target text, ignoring case,
                // scores 100, and anything else scores 0.
                if (mIatResults.keySet().size() > 5) {
                    showDictationResult(0);
                } else {
                    StringBuilder joined = new StringBuilder();
                    for (String key : mIatResults.keySet()) {
                        joined.append(mIatResults.get(key));
                        if (mIatResults.get(key).equalsIgnoreCase(evaluateText)) {
                            showDictationResult(100);
                            return;
                        }
                    }
                    // E.g. partials "Good" and " morning" join to "Good morning", which matches a
                    // target of "good morning".
                    if (joined.toString().equalsIgnoreCase(evaluateText)) {
                        showDictationResult(100);
                        return;
                    }
                    showDictationResult(0);
                }
            }
        }

        // A recognizer error resets the card without scoring, so the same question can be tried
        // again.
        @Override
        public void onError(SpeechError error) {
            Log.e("dbg", error.getPlainDescription(true));
            ((CardFragment) mFragments.get(mCurrentQuestionIndex)).resetEvaluateView();
            ToastUtil.showShort(AtForestFightBattleActivity.this, "您好像没有说话哦，请重新朗读");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Stores each partial result under its sn field. A later result with the same sn replaces the
     * earlier one. If parsing fails, the key is null. The map keeps arrival order for joining.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("dbg", "听写:" + sn + "  " + text);
        mIatResults.put(sn, text);
    }

    /**
     * Shows the score first and records the answer 300 ms later; doQuestionForBattle then waits
     * another second before the next card.
     */
    private void showDictationResult(final int score) {
        ((CardFragment) mFragments.get(mCurrentQuestionIndex)).showEvaluateResult(score);
        mOrientedViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQuestionForBattle(score, mCurrentQuestionIndex);
            }
        }, 300);
    }
}
