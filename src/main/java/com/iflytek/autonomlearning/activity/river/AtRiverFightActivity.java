/*
 * Runs one round of word questions in one of two modes, chosen by the "type_fight" extra: a
 * single-player stage mode or a two-player PK battle mode, both fed by the CheckpointInfoModel
 * passed as "stage_model". Questions are shuffled and shown one at a time through hide/show
 * animations. Each answer from the choose or keyboard view goes through mOnConfirmListener into
 * either the stage bookkeeping (answer map, stars, per-question countdown) or the battle path
 * (score change, UDP progress message, precomputed robot answer). When the last question is done,
 * stage mode uploads results over HTTP and battle mode decides or waits in endPk; both hand off to
 * a result activity and finish. Opponent UDP messages, a whole-round timeout runnable and
 * ten-second reconnect timers can also drive battle mode to its end.
 */
package com.iflytek.autonomlearning.activity.river;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.dialog.DialogAtCommon;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.interfaces.IIMCallback;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.UdpMessageModel;
import com.iflytek.autonomlearning.net.FightSettlementHttp;
import com.iflytek.autonomlearning.net.response.FightSettlementResponse;
import com.iflytek.autonomlearning.services.ATMediaService;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.udp.message.PkQuestionRightMessage;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.GsonUtil;
import com.iflytek.autonomlearning.utils.NetBroadcastReceiver;
import com.iflytek.autonomlearning.utils.UdpUtil;
import com.iflytek.autonomlearning.view.GamificationChooseView;
import com.iflytek.autonomlearning.view.GamificationKeyboardView;
import com.iflytek.autonomlearning.view.GamificationScoreBoardView;
import com.iflytek.autonomlearning.view.GamificationStatisticsBoardView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.udp.interfaces.IUdpStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives UDP data through IIMCallback, connection status through IUdpStatusListener and
 * connectivity changes through NetEvevt. onCreate registers it with the UdpClientManager singleton
 * and onDestroy unregisters it.
 */
public class AtRiverFightActivity extends AtBaseActivity implements IIMCallback, IUdpStatusListener, NetBroadcastReceiver.NetEvevt{

    private static final String TAG = AtRiverFightActivity.class.getSimpleName();
    /**
     * Battle mode plays a clock tick once, on the tick where the remaining seconds equal this
     * value exactly.
     */
    private final int BATTLE_WARNING_TIME = 20;

    private TextView tv_title;
    /**
     * 闯关战斗  fight_stage
     * PK战斗    fight_battle
     */
    private String mFightType = FIGHT_STAGE;
    /**
     * Only the two static starters at the bottom launch this screen, and each sets one of these
     * values under TYPE_FIGHT.
     */
    private static final String FIGHT_STAGE = "fight_stage";
    private static final String FIGHT_BATTLE = "fight_battle";
    private static final String TYPE_FIGHT = "type_fight";

    /**
     * Only battle mode reacts to a lost connection; stage mode keeps running offline until its
     * settlement request.
     */
    @Override
    public void onNetChange(int netMobile) {
        if(!isNetConnect(netMobile)){
            if(mFightType.equals("fight_battle")){
                battleReconnecting();
            }
        }
    }

    /**
     * Values 1 and 0 count as connected; -1 and any other value count as disconnected.
     */
    public boolean isNetConnect(int netMobile) {
        switch (netMobile) {
            case 1:
                return true;
            case 0:
                return true;
            case -1:
                return false;
        }
        return false;
    }

    /**
     * 当前的战斗关卡数据
     */
    private CheckpointInfoModel mCheckpointInfoModel;

    /**
     * 当前的题目
     */
    private List<CheckpointInfoModel.QuestionsBean> mQuestionList;

    /**
     * 题目正确的情况下  答题记录<题目名词，所有回答过的该词语的题目类型>
     */
    private HashMap<String, String> mAnswerMap;

    /**
     * 据点关卡中已作答的题目
     */
    private List<CheckpointInfoModel.QuestionsBean> mCurrentQuestionList;

    //计时相关
    private int mCountDown = 0;
    /**
     * mTimer and mTimerTask are replaced together by startCountDown and cleared together by
     * resetCountDown and stopCountDown.
     */
    private CountDownTimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Wall-clock milliseconds, except on a battle timeout, where endPk sets begin to 0 and end to
     * limittime * 1000 so their difference equals the limit.
     */
    private long mMyBeginTime = 0;//自己开始到结束
    private long mMyEndTime = 0;
    /**
     * Opponent time in whole seconds, filled in by endPk before the battle result screen opens.
     */
    private int mEnemyTime = 0;//对手用时

    //其他的数据
    private int mCurrentQuestionIndex = 0;
    /**
     * 1 when health reaches the checkpoint's needlightcount at settlement, otherwise 0.
     */
    private int mIsPass = 0;
    /**
     * Set only from the stage settlement response, so battle results are always started with 0.
     */
    private int mZhidouNum = 0;
    private boolean mIsAI = false; //pk对面是不是ai

    //对手已答题数
    private int mEnemyCurrentQuestionIndex = 0;

    /**
     * Latest opponent progress, starting from an empty message. endPk reads its done_count,
     * right_count, startTime and currTime. It is replaced only by a message with a higher
     * done_count, so a late, older packet cannot move the opponent's progress backwards.
     */
    private PkQuestionRightMessage mPkQuestionRightMessage = new PkQuestionRightMessage();

    /**
     * 当前是否正在等待对手结果
     */
    private boolean isWaiting = false;

    /**
     * 界面控件
     */
    private GamificationScoreBoardView view_scoreboard;
    private GamificationKeyboardView view_keyboard;
    private GamificationChooseView view_choose;
    private GamificationStatisticsBoardView view_statistics;
    private RelativeLayout rl_question;
    /**
     * One precomputed outcome per question for a robot opponent. Each of the player's own answers
     * consumes the entry at mEnemyCurrentQuestionIndex.
     */
    private List<Boolean> mAICurrectList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_fight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏虚拟按键
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar in immersive mode, so it stays hidden until the user swipes it
        // back.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);

        //保持CPU唤醒
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running even if the screen turns off. It is
            // acquired once here and released in onDestroy.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }

        // initUE must run first because initData writes into the views it looks up. initData must
        // run before the music choice below, which reads mCheckpointInfoModel. initMsc creates
        // mTts, which playSpeech needs.
        initUE();
        initMsc();
        initData();

        //播放音乐
        if (mCheckpointInfoModel.getCheckpointinfo().getStage() == 6 && mCheckpointInfoModel.getCheckpointinfo().getRegion() == 8)
            ATMediaService.startMusicForBoss(this);
        else if (mCheckpointInfoModel.getCheckpointinfo().getStage() == 6)
            ATMediaService.startMusicForStrongHold(this);
        else
            ATMediaService.startMusicForFight(this);

        // Speaks an empty string once through the same listener used for voice questions, before
        // any question is shown.
        playSpeech("");
        //设置回调哦
        UdpClientManager.getInstance(this).getTransDataListener().setActivity(this);
        UdpClientManager.getInstance(this).getBaseEventListener().setIUdpStatusListener(this);

    }

    /**
     * 初始化UE
     */
    private void initUE() {
        //监听退出
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // tv_title also serves as the host view for posting and removing the battle timeout
        // runnable.
        tv_title = (TextView) findViewById(R.id.tv_title);

        view_scoreboard = (GamificationScoreBoardView) findViewById(R.id.view_scoreboard);
        view_keyboard = (GamificationKeyboardView) findViewById(R.id.view_keyboard);
        view_choose = (GamificationChooseView) findViewById(R.id.view_choose);
        view_statistics = (GamificationStatisticsBoardView) findViewById(R.id.view_statistics);
        rl_question = (RelativeLayout) findViewById(R.id.rl_question);

        // Both answer views report through one listener, which routes by mFightType.
        view_choose.setOnConfirmListener(mOnConfirmListener);
        view_keyboard.setOnConfirmListener(mOnConfirmListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAnswerMap = new HashMap<>();
        mCurrentQuestionList = new ArrayList<>();

        Intent intent = getIntent();
        //得到本页面参数
        mCheckpointInfoModel = (CheckpointInfoModel) intent.getSerializableExtra("stage_model");
        mFightType = intent.getStringExtra("type_fight");

        // Battle mode leaves the title empty; stage mode shows the enemy's name.
        if(FIGHT_BATTLE.equals(mFightType)) {
            tv_title.setText("");
        } else {
            tv_title.setText(mCheckpointInfoModel.getCheckpointinfo().getEnemyname());
        }

        //得到题目数据
        mQuestionList = mCheckpointInfoModel.getQuestions();
        // Shuffles the question list obtained from the model, so question order differs each
        // round.
        Collections.shuffle(mQuestionList);

        //第一题若为类型3，则与最后一道非类型3的题目交换
        if (null != mQuestionList && mQuestionList.size() > 0 && mQuestionList.get(0).getQuetype() == 3) {
            // Keeps a voice question (type 3) out of the first slot by scanning from the end for a
            // non-voice question. Example: types [3,1,3,4,3] find a 4 at index 3 and become
            // [4,1,3,3,3]. If every question is type 3, the loop stops at index 1 without
            // swapping.
            for (int i = mQuestionList.size() - 1; i > 0; i--) {
                if (mQuestionList.get(i).getQuetype() != 3) {
                    CheckpointInfoModel.QuestionsBean tempquestion = mQuestionList.get(0);
                    mQuestionList.set(0, mQuestionList.get(i));
                    mQuestionList.set(i, tempquestion);
                    break;
                }
            }
        }

        //设置血量
        if(FIGHT_BATTLE.equals(mFightType)) {
            view_scoreboard.setDataForBattle(mCheckpointInfoModel);
        } else {
            view_scoreboard.setDataForStage(mCheckpointInfoModel);
        }

        if (mFightType.equals(FIGHT_BATTLE)) {
            // The robot outcome list is built whether or not the opponent is a robot; only mIsAI
            // decides whether it is ever read.
            mIsAI = mCheckpointInfoModel.getCheckpointinfo().isRobot();
            generateAICorrectList(mCheckpointInfoModel.getCheckpointinfo().getRobotRightCount());
            // Battle mode hides the back button, and back() also ignores the back key in battle,
            // so the player cannot quit mid-battle.
            findViewById(R.id.iv_back).setVisibility(View.GONE);
            view_statistics.setDataForBattle(mCheckpointInfoModel);
            // Fires one second after the round limit. For example, a limit of 60 posts after 61000
            // ms. It then marks the battle timed out and forces endPk.
            tv_title.postDelayed(mTimeOutRunnable, mCheckpointInfoModel.getCheckpointinfo().getLimittime() * 1000 + 1000);
        } else {
            view_statistics.setDataForStage(mCheckpointInfoModel);
        }

        view_scoreboard.start();

        //开启计时
        resetCountDown();
        mMyBeginTime = new Date().getTime();
        startCountDown();

        //显示题目
        showQuestionView();

        //网络变化
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        mNetBroadcastReceiver.evevt = this;
        registerReceiver(mNetBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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

    @Override
    public void messageCallback(String data) {
        // Handles four action strings; any other action is ignored.
        Log.e("收到消息 pk end", "messageCallback: " + data);
        //消息处理
        UdpMessageModel udpMessageModel = GsonUtil.deserializeJson(data, UdpMessageModel.class);
        // A PK message counts only when it is addressed to the current user and comes from the
        // opponent id stored in the checkpoint info.
        if ("pk message".equals(udpMessageModel.action.action)) {
            PkQuestionRightMessage pkQuestionRightMessage = udpMessageModel.messageContent;
            if (!GlobalInfo.USERID.equals(pkQuestionRightMessage.userToId)
                    || !TextUtils.equals(mCheckpointInfoModel.getCheckpointinfo().getUserid(), pkQuestionRightMessage.userFromId))
                return;
            // The progress record is updated only after the sender and addressee check above.
            if (mPkQuestionRightMessage.done_count < pkQuestionRightMessage.done_count) {
                mPkQuestionRightMessage = pkQuestionRightMessage;
            }
            // The opponent's answer is scored even when its done_count does not advance the stored
            // progress.
            doQuestionForBattleEnemy(pkQuestionRightMessage.isCorrect);
            // Once the player has finished and is waiting, every new opponent message re-runs
            // endPk to check whether the outcome is now decided.
            if (isWaiting && !isBattleFinished){
                Log.e(TAG, "messageCallback: 收到udp pk 消息 end pk" );
                endPk();
            }
        } else if ("server common end pk".equals(udpMessageModel.action.action)) {
        } else if ("server exception end pk".equals(udpMessageModel.action.action)) {
            // A server-side exception forces settlement in close-battle mode, with no decision
            // check.
            endPk(true);
        } else if ("client_login_status".equals(udpMessageModel.action.action)) {
            // A login status other than 2 closes the screen without settlement.
            if (udpMessageModel.status != 2) {
                finish();
            }
        }
    }

    @Override
    public void onConnect() {
        // Clears the duplicate-guard flag and both ten-second failure timers: this one, and the
        // one battleReconnectingSucces removes.
        connectRunnable = false;
        mHandler.removeCallbacks(mConnectRunnable);
        battleReconnectingSucces();
    }

    private Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            battleReconnectingFail();
        }
    };

    @Override
    public void onDisconnect() {
        // The flag keeps repeated disconnect events from stacking more dialogs and timers until
        // onConnect clears it. If neither onConnect nor success arrives within 10 s, both failure
        // runnables fire.
        if (!connectRunnable) {
            connectRunnable = true;
            battleReconnecting();
            mHandler.postDelayed(mConnectRunnable, 10000);
        }
    }

    private boolean connectRunnable = false;

    private NetBroadcastReceiver mNetBroadcastReceiver;

    /**
     * 加载窗口
     */
    private DialogAtLoading mLoadingDialog;

    /**
     * Shown when the stage settlement request starts.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("游戏正在结算中...");
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 退出弹窗
     */
    public void onBackPressed() {
        // Routing the back key through back() means it does nothing in battle mode.
        back();
    }

    private void back() {
        // Only stage mode offers a quit confirmation. The dialog is created once and reused, and
        // its listener is re-attached on every press.
        if (!mFightType.equals(FIGHT_BATTLE)) {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
            DialogAtCommon dialog = mDialog;
            if (dialog == null) {
                dialog = DialogAtCommon.newInstanceTwoKey("确认退出嘛？",
                        "退出就让" + mCheckpointInfoModel.getCheckpointinfo().getEnemyname() + "获胜啦！确认退出嘛？",
                        "这次我认输！",
                        "不！我要打败他");
            }
            mDialog = dialog;
            dialog.setDialogButtonClickListener(new DialogAtCommon.DialogButtonClickListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSure() {
                    ATSoundPlayer.instance(AtRiverFightActivity.this).play(ATSoundPlayer.RingerTypeEnum.BUTTON_OK);
                    // Cancels the countdown before finishing, so no further tick reaches the
                    // views.
                    resetCountDown();
                    finish();
                }

                @Override
                public void onOk() {
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }
    private DialogAtCommon mDialog;

    //============================================================自由学习和闯关功能=================================================================================
    /**
     * 题目操作回调接口
     */
    public interface OnConfirmListener {
        /**
         * 确认答案
         *
         * @param isCorrect
         */
        void onConfirm(boolean isCorrect);
        /**
         * 播放到下一题
         */
        void onNext();

        /**
         * The string given here is passed to playSpeech as the text to synthesize.
         */
        void onVoiceClick(String url);
    }
    /**
     * 题目按钮监听  播放声音、答题、下一题
     */
    private OnConfirmListener mOnConfirmListener = new OnConfirmListener() {
        @Override
        public void onConfirm(boolean isCorrect) {
            if (mFightType.equals(FIGHT_STAGE)) {
                doQuestionResult(isCorrect);
            } else {
                // Passes the zero-based index of the question just answered. sendMessage adds one,
                // so answering the first question reports done_count 1.
                int currentQuestionNum = mCurrentQuestionIndex;
                doQuestionForBattle(isCorrect, currentQuestionNum);
            }
        }

        @Override
        public void onNext() {
            // Shared by both modes; only stage mode restarts the countdown inside doQuestionNext.
            doQuestionNext();
        }

        @Override
        public void onVoiceClick(String url) {
            // Acts as a toggle: a click while speaking stops speech and its animation instead of
            // starting again.
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
                view_choose.stopSpeakAnim();
            } else {
                playSpeech(url);
            }
        }
    };

    /**
     * 显示题目
     */
    private void showQuestionView() {
        // Any index at or past the end ends the round, so an empty question list ends at once.
        if (mCurrentQuestionIndex >= mQuestionList.size()) {
            endQuestionAnim();
        } else {
            nextQuestionAnim();
        }
    }


    //==========================================闯关处理==========================================================

    /**
     * 处理做题结果
     *
     * @param isCorrect
     */
    private void doQuestionResult(boolean isCorrect) {
        // Keeps, per word, a comma-separated list of the question types answered correctly.
        // Example: "apple" answered correctly as type 1 and then type 3 stores "1,3". A wrong
        // answer writes back the existing value: an earlier entry survives, and a first wrong
        // answer stores null, so the word still appears in the settlement upload.
        CheckpointInfoModel.QuestionsBean question = mQuestionList.get(mCurrentQuestionIndex);
        String key = question.getWord();
        String value = mAnswerMap.get(key);
        if (isCorrect) {
            view_scoreboard.changeScoreForStage();
            if (StringUtils.isEmpty(value)) {
                value = String.valueOf(question.getQuetype());
            } else {
                value = value + "," + String.valueOf(question.getQuetype());
            }
            mAnswerMap.put(key, value);
            view_statistics.addCurrentStarNum();
        } else {
            mAnswerMap.put(key, value);
        }

        // Stronghold checkpoints record every answered question, right or wrong.
        if (mCheckpointInfoModel.getCheckpointinfo().isStrongHolder()) {
            mCurrentQuestionList.add(mQuestionList.get(mCurrentQuestionIndex));
        }

        // Stops and refills the clock, so no time runs between confirming and moving on; onNext
        // restarts it.
        resetCountDown();
    }

    /**
     * 下一道题目
     */
    private void doQuestionNext() {
        // The battle clock keeps running across questions; only the stage clock is restarted per
        // question.
        if (mFightType.equals(FIGHT_STAGE)) {
            startCountDown();
        }
        // May move the index to the list size, which makes showQuestionView end the round.
        mCurrentQuestionIndex++;
        showQuestionView();
        view_statistics.addCurrentQuesNum();
    }


    //=========================================PK对战处理===========================================================

    /**
     * 发送答题结果 并做答题结果    AI则同时模拟对手答题
     */
    private void doQuestionForBattle(boolean currectStatus, int doneCount) {
        if (currectStatus) {
            view_scoreboard.changeScoreForBattle(true);
            view_statistics.addCurrentStarNum();
        }
        // Reports every answer, right or wrong, to the opponent.
        sendMessage(currectStatus, doneCount);
        if (mIsAI) {
            // A robot answers in lockstep, consuming one precomputed outcome each time the player
            // answers.
            doQuestionForBattleEnemy(mAICurrectList.get(mEnemyCurrentQuestionIndex));
        }
    }

    /**
     * Sends the opponent id, correctness, own health, a literal 0, the one-based done count and
     * the start time.
     */
    private void sendMessage(boolean currectStatus, int doneCount) {
        UdpUtil.sendPKMessage(this,mCheckpointInfoModel.getCheckpointinfo().getUserid(),
                currectStatus,
                view_scoreboard.getmMyHealth(),
                0,
                doneCount + 1,mMyBeginTime);
    }

    private void doQuestionForBattleEnemy(boolean currectStatus) {
        // Counts every opponent answer; only correct ones change the scoreboard.
        mEnemyCurrentQuestionIndex++;
        if (currectStatus) {
            view_scoreboard.changeScoreForBattle(false);
        }
    }

    /**
     * 与服务器连接断开  网络波动时
     */
    private Handler mHandler = new Handler();
    /**
     * Posts a new 10-second failure timer on each call. Only battleReconnectingSucces, onConnect
     * or onDestroy removes it.
     */
    private void battleReconnecting() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mHandler.postDelayed(mConnectTimeoutRunnable, 10000);
        mLoadingDialog.setTitle("网络摔了个跟头，\n爬起中...");
        mLoadingDialog.show();
    }

    private Runnable mConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            battleReconnectingFail();
        }
    };

    /**
     * 与服务器连接成功
     */
    private void battleReconnectingSucces() {
        // Dismisses the shared dialog, whatever title it currently shows.
        mHandler.removeCallbacks(mConnectTimeoutRunnable);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        AtToastUtil.showHookToast(this, "网络爬起成功");
    }

    /**
     * 与服务器连接失败
     */
    private void battleReconnectingFail() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        AtToastUtil.showHookToast(this, "网络爬起失败，\n就让他趟一会儿吧");
        // Posted on a separate Handler, so it is not among the callbacks onDestroy clears from
        // mHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    //ai的正确列表  true为正确 false为错误


    private void generateAICorrectList(int correctCount) {
        // Builds one outcome per question, at a fixed probability of correctCount / size. Once the
        // remaining count equals the remaining slots, every later slot is forced true. Example:
        // count 3, size 5, probability 0.6, with random misses at i=0 and i=1, gives [F,F,T,T,T].
        // The probability is not recomputed as entries are added, so random hits can push the
        // number of true entries above correctCount. An empty question list yields an empty list.
        mAICurrectList = new ArrayList<>();
        float correctProbability;
        if (mQuestionList.size() == 0) {
            correctProbability = 1;
        } else {
            correctProbability = (float) correctCount / (float) mQuestionList.size();
        }
        for (int i = 0; i< mQuestionList.size(); i++) {
            if (correctCount >= mQuestionList.size() - i) {
                mAICurrectList.add(true);
                correctCount--;
            } else if (Math.random() < correctProbability) {
                mAICurrectList.add(true);
                correctCount--;
            } else {
                mAICurrectList.add(false);
            }
        }
    }

    /**
     * Set only by mTimeOutRunnable; endPk gives it priority over every other way of ending.
     */
    private volatile boolean isTimeOut = false;
    /**
     * 自己比赛完成
     */
    private void battleMyFinish() {
        // Stops the clock and stamps the player's end time. Both branches end up in endPk.
        stopCountDown();
        mMyEndTime = new Date().getTime();
        if (mIsAI) {
            battleOtherFinish();
        } else {
            Log.e(TAG, "battleMyFinish: 自己做完 end pk" );
            endPk();
        }
    }

    /**
     * Set by battleSettlementSuccess. endPk returns early afterwards, so settlement and the result
     * screen start at most once.
     */
    private volatile boolean isBattleFinished  = false;

    private void endPk() {
        endPk(false);
    }

    private void endPk(boolean toCloseBattle) {
        Log.d(TAG, "endPk: " + AtRiverFightActivity.this.toString());
        if(isBattleFinished) {
            return;
        }
        // Timeout: the opponent's time is the full limit if it never reported; otherwise it is
        // taken from its last message.
        if (isTimeOut) {
            int totalTime = mCheckpointInfoModel.getCheckpointinfo().getLimittime();
            if (mPkQuestionRightMessage.done_count == 0) {
                mEnemyTime = totalTime;
            } else {
                // Example: currTime - startTime = 42300 ms gives 42 + 1 = 43 seconds.
                mEnemyTime = (int) (mPkQuestionRightMessage.currTime - mPkQuestionRightMessage.startTime) / 1000 + 1;
            }
            mMyBeginTime = 0;
            // These values make the reported own time (end - begin) / 1000 equal the limit.
            mMyEndTime = (totalTime) * 1000;

            battleSettlementSuccess();
        } else if (toCloseBattle) {
            mMyEndTime = new Date().getTime();
            // Uses the player's real end time, then settles with the close-battle flag.
            mEnemyTime = (int) (mPkQuestionRightMessage.currTime - mPkQuestionRightMessage.startTime) / 1000 + 1;

            battleSettlementSuccess(true);
        } else if (!isBattleFinished){
            mEnemyTime = (int) (mPkQuestionRightMessage.currTime - mPkQuestionRightMessage.startTime) / 1000 + 1;
            // All three ratios divide by the question count. Example: 10 questions, opponent right
            // 3 of 5 done: current 0.3, best reachable (3 + 10 - 5) / 10 = 0.8. A health of 6
            // gives 0.6, which lies in [0.3, 0.8], so the result is open. A health of 9 gives 0.9
            // > 0.8, so it is decided.
            float me = view_scoreboard.getmMyHealth() * 1.0f / mQuestionList.size();
            float enemyMax = (mPkQuestionRightMessage.right_count + mQuestionList.size() - mPkQuestionRightMessage.done_count) * 1.0f / mQuestionList.size();
            float enemyCurrent = mPkQuestionRightMessage.right_count * 1.0f / mQuestionList.size();
            if (me < enemyCurrent || me > enemyMax) {
                if (mPkQuestionRightMessage.done_count == 0) {
                    mEnemyCurrentQuestionIndex = 0;
                } else {
                    // The result screen adds one, so done_count 5 is stored as 4 and shown as 5.
                    mEnemyCurrentQuestionIndex = mPkQuestionRightMessage.done_count - 1;
                }
                battleSettlementSuccess();
            } else {
                if (mIsAI) {
                    // A robot is credited with the player's own elapsed time.
                    mEnemyTime = (int) (mMyEndTime - mMyBeginTime) / 1000;
                    battleSettlementSuccess();
                } else {
                    //等待结果
                    if (isWaiting){
                        // A done_count reaching the question count means the opponent has finished.
                        if (mPkQuestionRightMessage.done_count >= mQuestionList.size()){
                            //结束游戏
                            battleSettlementSuccess();
                        }
                    }else{
                        // First pass: settle if the opponent has already answered every question;
                        // otherwise start waiting.
                        if (mPkQuestionRightMessage.done_count >= mQuestionList.size()){
                            //结束游戏
                            battleSettlementSuccess();
                        }else{
                            // From now on each incoming PK message re-enters endPk through
                            // messageCallback.
                            isWaiting = true;
                            // Skips the waiting dialog while the shared dialog is already up for
                            // another reason.
                            if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
                                //对手为真实用户  还在继续答题   等待对手消息吧~
                                battleSettlementWaitOther();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 主动登出
     */
    private void doLogout() {
        // Called only from onDestroy, and only in battle mode.
        UdpUtil.udpLogout(mLoadingDialog);
    }
    /**
     * 客户端调用结束pk
     */
    private void sendClientEndPk() {
        // Sends the final healths of both sides and the player's end time. It runs just before
        // isBattleFinished is set.
        UdpUtil.sendEndPkMessage(this, mCheckpointInfoModel.getCheckpointinfo(), view_scoreboard.getmMyHealth(),
                view_scoreboard.getmEnemyHealth(), mMyEndTime);
    }

    /**
     * 对方做完
     */
    private void battleOtherFinish() {
        // Shares the decision logic in endPk; there is no separate path for the opponent
        // finishing.
        Log.e(TAG, "battleOtherFinish: 对手做完了 end pk" );
        endPk();
    }
    /**
     * 对战结束，等待服务器结算数据
     */
    private void battleSettlementWait() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("游戏正在结算中...");
        mLoadingDialog.show();
    }
    /**
     * Cannot be dismissed by the player. A PK message, the timeout runnable or a server end
     * message closes it by settling.
     */
    private void battleSettlementWaitOther() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.setTitle("小伙伴还在答题中\n再等他一会儿吧");
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * 对战结束，进入结算页
     */
    private void battleSettlementSuccess() {
        battleSettlementSuccess(false);
    }

    private void battleSettlementSuccess(boolean toCloseBattle) {
        if (tv_title != null) {
            // Removes the timeout runnable so it cannot re-enter endPk after this screen has
            // settled.
            tv_title.removeCallbacks(mTimeOutRunnable);
        }
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        sendClientEndPk();
        isBattleFinished = true;
        // Question counts are passed as each index plus one. The player's time is (mMyEndTime -
        // mMyBeginTime) / 1000 seconds.
        AtRiverFightResultActivity.startActivityForBattle(this, mCheckpointInfoModel, mZhidouNum, view_scoreboard.getmMyHealth(),
                mCurrentQuestionIndex + 1, view_scoreboard.getmEnemyHealth(),
                mEnemyCurrentQuestionIndex + 1, (int)(mMyEndTime - mMyBeginTime) / 1000, mEnemyTime, toCloseBattle);
        finish();
    }


    //==============================================题目动画============================================================

    /**
     * 下一题动画
     */
    private void nextQuestionAnim() {
        // The next question's data is loaded only after the hide animation ends, so the old
        // content stays visible while it fades out.
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.question_hide);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showQuestionAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_question.startAnimation(hideAnim);
    }

    /**
     * 题目动画
     */
    private void showQuestionAnim() {
        // Types 1 and 2 use the choice view and type 3 uses its voice mode with start(). Type 4
        // uses the keyboard view. Any other type leaves both views as they were.
        CheckpointInfoModel.QuestionsBean questionModel = mQuestionList.get(mCurrentQuestionIndex);

        switch (mQuestionList.get(mCurrentQuestionIndex).getQuetype()) {
            case 1:
                view_choose.setVisibility(View.VISIBLE);
                view_keyboard.setVisibility(View.GONE);
                view_choose.setDataForChoose(questionModel);
                break;
            case 2:
                view_choose.setVisibility(View.VISIBLE);
                view_keyboard.setVisibility(View.GONE);
                view_choose.setDataForChoose(questionModel);
                break;
            case 3:
                view_choose.setVisibility(View.VISIBLE);
                view_keyboard.setVisibility(View.GONE);
                view_choose.setDataForVoice(questionModel);
                view_choose.start();
                break;
            case 4:
                view_choose.setVisibility(View.GONE);
                view_keyboard.setVisibility(View.VISIBLE);
                view_keyboard.setData(questionModel);
                break;
            default:
                break;
        }

        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.question_show);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Every case is empty, so ending the show animation has no effect.
                switch (mQuestionList.get(mCurrentQuestionIndex).getQuetype()) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_question.startAnimation(showAnim);
    }

    /**
     * 题目全部完成
     */
    private void endQuestionAnim() {
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.question_hide);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Battle mode goes to the decision logic; stage mode uploads its results.
                if(FIGHT_BATTLE.equals(mFightType)) {
                    battleMyFinish();
                } else {
                    settlement();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_question.startAnimation(hideAnim);
    }

    /**
     * 闯关结算，上传答题结果并进入结算页
     */
    private void settlement() {
        mMyEndTime = new Date().getTime();
        // Elapsed whole seconds. For example, 95400 ms gives 95.
        int time = (int) ((mMyEndTime - mMyBeginTime) / 1000);
        stopCountDown();

        //拼出回答数据
        String doWords = "[]";
        // Stage checkpoints send one entry per word: doques is the comma-joined correct types, or
        // "" when the word was never answered correctly, and level is the stage number. Stronghold
        // checkpoints send one entry per answered question with that question's own level. Any
        // other checkpoint, or a JSONException, leaves "[]".
        if (mCheckpointInfoModel.getCheckpointinfo().isStage()) {
            try {
                JSONArray array = new JSONArray();
                for (String key : mAnswerMap.keySet()) {
                    String value = mAnswerMap.get(key);
                    JSONObject jsonObject = new JSONObject();
                    if (value == null) {
                        jsonObject.put("word", key);
                        jsonObject.put("doques", "");
                        jsonObject.put("level", mCheckpointInfoModel.getCheckpointinfo().getStage());
                    } else {
                        jsonObject.put("word", key);
                        jsonObject.put("doques", value);
                        jsonObject.put("level", mCheckpointInfoModel.getCheckpointinfo().getStage());
                    }
                    array.put(jsonObject);
                }
                doWords = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mCheckpointInfoModel.getCheckpointinfo().isStrongHolder()) {
            try {
                JSONArray array = new JSONArray();
                for (CheckpointInfoModel.QuestionsBean question : mCurrentQuestionList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("word", question.getWord());
                    jsonObject.put("doques", String.valueOf(question.getQuetype()));
                    jsonObject.put("level", question.getLevel());
                    array.put(jsonObject);
                }
                doWords = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Example: health 3 with needlightcount 3 passes; health 2 does not.
        mIsPass = view_scoreboard.getmMyHealth() >= mCheckpointInfoModel.getCheckpointinfo().getNeedlightcount() ? 1 : 0;

        // A final copy so the anonymous listener below can read the time.
        final int finalTime = time;

        FightSettlementHttp fightSettlementHttp = new FightSettlementHttp();
        fightSettlementHttp.updateUserCheckpointInfo(
                GlobalInfo.USERID,
                GlobalInfo.getUserInfoModel().getData().getBookcode(),
                doWords,
                mCheckpointInfoModel.getCheckpointinfo().getRegion(),
                mCheckpointInfoModel.getCheckpointinfo().getStage(),
                view_scoreboard.getmMyHealth(),
                GlobalInfo.getCurrGameType(),
                mIsPass,
                time,
                new BaseHttp.HttpRequestListener() {

                    @Override
                    public void onHttpRequestStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        dismissLoadingDialog();
                        // Any code other than 1 shows an error toast and closes without a result
                        // screen.
                        if (model.getCode() != 1) {
                            AtToastUtil.showErrorToast(AtRiverFightActivity.this, "糟糕！净水元素走丢了，重新再来一次吧！");
                            finish();
                        } else {
                            FightSettlementResponse response = (FightSettlementResponse) model;
                            // The beanward value from the response is passed on to the stronghold
                            // result screen.
                            mZhidouNum = response.getData().getBeanward();
                            AtRiverFightStrongHolderResultActivity.startActivityForStage(
                                    AtRiverFightActivity.this,
                                    mCheckpointInfoModel,
                                    response,
                                    mZhidouNum,
                                    finalTime,
                                    view_scoreboard.getmMyHealth(),
                                    mIsPass == 1);
                            finish();
                        }
                    }
                });
    }

    //==============================================倒计时器============================================================

    private class CountDownTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so each tick is moved to the UI thread
            // before touching views or state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // stopCountDown and resetCountDown null mTimer, so a tick already queued on
                    // the UI thread after a stop does nothing.
                    if (mTimer != null) {
                        // With a limit of 30, ticks show 29 down to 0 over 30 seconds, and the
                        // 31st tick takes this branch.
                        if (mCountDown <= 0) {
                            mTimer.cancel();
                            // A battle timer expiring ends the whole round for the player. A stage
                            // timer only tells the current question's view to abandon it.
                            if(FIGHT_BATTLE.equals(mFightType)) {
                                battleMyFinish();
                            } else {
                                // Guards against a tick arriving after the index has moved past
                                // the last question.
                                if (mCurrentQuestionIndex < mQuestionList.size()) {
                                    switch (mQuestionList.get(mCurrentQuestionIndex).getQuetype()) {
                                        case 1:
                                            view_choose.abandon();
                                            break;
                                        case 2:
                                            view_choose.abandon();
                                            break;
                                        case 3:
                                            view_choose.abandon();
                                            break;
                                        case 4:
                                            view_keyboard.abandon();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                        } else {
                            mCountDown--;
                            view_scoreboard.showTime(mCountDown);
                            if (mCountDown == BATTLE_WARNING_TIME && mFightType.equals(FIGHT_BATTLE)) {
                                ATSoundPlayer.instance(AtRiverFightActivity.this).play(ATSoundPlayer.RingerTypeEnum.CLOCK_TICK);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops any running clock and refills it to the full limit without starting it; startCountDown
     * must follow to begin ticking.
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

        mCountDown = mCheckpointInfoModel.getCheckpointinfo().getLimittime();
        view_scoreboard.showTime(mCountDown);
    }

    /**
     * A new Timer is needed on every start because a cancelled Timer cannot schedule again. The
     * first tick comes after one second, then one each second.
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

    /**
     * Unlike resetCountDown, this leaves mCountDown and the display at their current values.
     */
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

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            Log.e(TAG, "run: 超时了  end pk" );
            endPk();
        }
    };

    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onDestroy() {
        // Removes pending reconnect timers and the battle timeout first, so none of them runs
        // against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        if (tv_title != null) {
            tv_title.removeCallbacks(mTimeOutRunnable);
        }
        super.onDestroy();
        if (mFightType.equals(FIGHT_BATTLE)) {
            doLogout();
        }

        // The receiver, the UDP listeners, the synthesizer, the timers and the wake lock are all
        // released here, matching their setup in onCreate and initData.
        unregisterReceiver(mNetBroadcastReceiver);
        UdpClientManager.getInstance(this).getBaseEventListener().setIUdpStatusListener(null);
        UdpClientManager.getInstance(this).getTransDataListener().setActivity(null);

        ATSoundPlayer.instance(this).stopLoop();

        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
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
    }


    // ======================================讯飞语音合成

    private SpeechSynthesizer mTts;

    private static final String MAC_VOICER = "Catherine";
    private static final String ENGINE_TYPE = "cloud";

    private void initMsc() {
        // The synthesizer depends on this utility and the app_id resource, so the utility is
        // created before the synthesizer.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // Stops any IflyAudioPlay playback before synthesized speech starts.
        IflyAudioPlay.getInstansce(this).stopPlay();
        setParam();
    }

    private void setParam() {
        // Clears previously set parameters before applying this set.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // The voice, speed, pitch and volume settings apply only when ENGINE_TYPE matches the
        // SDK's cloud type.
        if (ENGINE_TYPE.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.VOICE_NAME, MAC_VOICER);
            mTts.setParameter(SpeechConstant.SPEED, "45");
            mTts.setParameter(SpeechConstant.PITCH, "50");
            mTts.setParameter(SpeechConstant.VOLUME, "100");

        }
        mTts.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("ent", "x");
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Synthesized audio is also saved to a file under external storage.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only logs the init code; a failed init is not handled here.
            Log.d("xrx", "InitListener init() code = " + code);
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // Start and completion drive the choice view's speaking animation, which onVoiceClick
            // also stops by hand.
            view_choose.startSpeakAnim();
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            view_choose.stopSpeakAnim();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public void playSpeech(String speech) {
        // Speaks the given text with the shared listener; mTts must already exist, which initMsc
        // ensures.
        mTts.startSpeaking(speech, mTtsListener);
    }


    //==============启动===========================================================================

    public static void startActivityForStage(Context context, CheckpointInfoModel checkpointInfoModel) {
        // Launches stage mode with the checkpoint model as the "stage_model" extra.
        Intent intent = new Intent();
        intent.setClass(context, AtRiverFightActivity.class);
        intent.putExtra("stage_model", checkpointInfoModel);
        intent.putExtra(TYPE_FIGHT, FIGHT_STAGE);
        context.startActivity(intent);
    }

    /**
     * Same as the stage starter but marks battle mode, which enables the UDP, timeout and
     * reconnect handling.
     */
    public static void startActivityForBattle(Context context, CheckpointInfoModel checkpointInfoModel) {
        Intent intent = new Intent();
        intent.setClass(context, AtRiverFightActivity.class);
        intent.putExtra("stage_model", checkpointInfoModel);
        intent.putExtra(TYPE_FIGHT, FIGHT_BATTLE);
        context.startActivity(intent);
    }
}
