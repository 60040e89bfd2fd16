/*
 * Shows a homework answer card, keeps the student's answers and elapsed time, and submits the
 * work. onCreateShell reads the ids, binds an upload service whose binder is passed to
 * SubmitBankCardMethods, then loads the homework from LocalCacheManager or through
 * DoWorkBy2ClientPresenter, whose callbacks render the card. Tapping a question opens
 * VolumeCardDetailActivity with a question JSON built from the model and the answer JSON held in
 * the static mAnswerStr. On a successful return the answers are cached again and re-parsed into
 * mAnswerMap. Submitting asks the server whether the work is over, counts unanswered questions,
 * writes the answers into a copy of the server's original "json" object and hands that object to
 * the upload helper.
 */
package com.iflytek.studenthomework.volume;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverHttp;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverModel;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.JsonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.views.HomeworkTimeView;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.bank.adapter.SubmitBankCardMethods;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.iflytek.studenthomework.volume.adapter.VolumeCardListAdapter;
import com.iflytek.studenthomework.volume.model.VolumeAnswerContent;
import com.iflytek.studenthomework.volume.model.VolumeInfoContent;
import com.iflytek.studenthomework.volume.model.WorkCardQuestionModel;
import com.iflytek.studenthomework.volume.mvpview.IDoWorkBy2ClientView;
import com.iflytek.studenthomework.volume.presenter.DoWorkBy2ClientPresenter;
import com.iflytek.studenthomework.volume.util.ParseUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业答题卡
 */
public class VolumeMainCardActivity extends FragmentBaseShellEx implements IDoWorkBy2ClientView {
    /**
     * 作业id
     */
    private static final String EXTRA_WORK_ID = "workId";
    /**
     * Intent key for the student-homework id. mShwId keys the cached homework, the cached answers,
     * the saved timer value and the upload helper, so nearly every step below depends on it.
     */
    private static final String EXTRA_SHW_ID = "shwId";
    /**
     * Intent key for the optional "over" flag. The three-argument start overload never sets it,
     * and a later server check overwrites the value read from it.
     */
    private static final String EXTRA_ISOVER = "isOver";

    /**
     * Created in onCreateShell with this activity as its view, so onDoWorkBy2ClientStart and
     * onDoWorkBy2ClientFinished receive its results. It is detached in onDestroy.
     */
    private DoWorkBy2ClientPresenter mDoWorkBy2ClientPresenter;

    private String mWorkId;
    private String mShwId;
    private SubmitBankCardMethods mSubmitBankCardMethods;

    private TextView mTvTitle;
    private HomeworkTimeView mHomeworkTimeView;
    private LoadingView mLoadingView;
    private ImageView mAvatar;
    private TextView mTvName;
    private TextView mTvWorkDate;
    private TextView mTvAnswerDate;
    private TextView mTvTipInfo;
    private ListView mLvAnswerCard;
    private Button mBtnAnswerOrCommit;

    /**
     * Copy of the "json" object from the homework response. insertAnswerToOriJson fills this
     * object with the student's answers just before it is handed to the upload helper.
     */
    private JSONObject mOriJson;

    /**
     * Built lazily by showTipsInfoDialog and reused, so repeated taps never stack more than one
     * archived-work dialog.
     */
    private SafeDialog mTipsInfoDialog;

    /**
     * Parsed homework model. It feeds rendering, the unanswered count and both JSON builders, and
     * is only set once loadData or the presenter callback succeeds.
     */
    private WorkCardQuestionModel mWorkCardQuestionModel;

    private VolumeCardListAdapter mVolumeCardListAdapter;

    /**
     * Request code that lets onActivityResult tell the answer screen's result apart from any other
     * result.
     */
    private static final int REQUEST_CODE_ANSWER = 0x0100;
    /**
     * Answer JSON array shared with the answer screen through a public static field. It is filled
     * from the local cache or from getVolumeDetailStuAnswer, and it is cleared in onDestroy.
     */
    public static String mAnswerStr;
    /**
     * Cache for getVolumeDetailQuestion's output. Because it is static, it lives across instances
     * until onDestroy clears it.
     */
    private static String mQuesStr;
    // 学生答案map<id,answer>,有串的情况
    private ArrayMap<String, String> mAnswerMap;
    /**
     * Archived state of the homework. The latest server check in checkStuHomeWorkIsOverHttp
     * overwrites whatever the intent supplied.
     */
    private boolean mIsOver;
    /**
     * Receives the upload service's binder. mSubmitBankCardMethods is created before bindService
     * is called, so the null check only guards against the helper being missing.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BaseBinder, so the bound service must return that type. Upload
            // calls made by the helper rely on this binder being set.
            if (mSubmitBankCardMethods != null) {
                mSubmitBankCardMethods.setUpLoadBinder((BaseBinder) service);
            }
        }
    };


    /**
     * Launches the card without the isOver extra, so handleIntent reads false for that flag.
     */
    public static void start(Activity activity, String workId, String shwId) {
        Intent intent = new Intent(activity, VolumeMainCardActivity.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_SHW_ID, shwId);
        activity.startActivity(intent);
    }

    /**
     * Same as the other start method, but also passes the archived flag.
     */
    public static void start(Activity activity, String workId, String shwId, boolean isOver) {
        Intent intent = new Intent(activity, VolumeMainCardActivity.class);
        intent.putExtra(EXTRA_WORK_ID, workId);
        intent.putExtra(EXTRA_SHW_ID, shwId);
        intent.putExtra(EXTRA_ISOVER, isOver);
        activity.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_volume_card_main);

        // The presenter must exist before loadData, because loadData may call it when no usable
        // cached homework is found.
        mDoWorkBy2ClientPresenter = new DoWorkBy2ClientPresenter(this);

        // Order matters here. handleIntent must run first because the upload helper needs mShwId,
        // and initUI must run before loadData because rendering writes into the views that initUI
        // looks up.
        handleIntent();
        bindUploadWorkService();
        initUI();
        loadData();
    }

    /**
     * Creates the upload helper once per activity and then binds the service. The binding is
     * undone in onDestroy.
     */
    private void bindUploadWorkService() {
        if (mSubmitBankCardMethods == null) {
            mSubmitBankCardMethods = new SubmitBankCardMethods(this, mShwId);
        }
        Intent intent = new Intent();
        // The component is named explicitly, and the package is set to this app, so the intent
        // resolves to that one service class.
        intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not already running.
        // conn.onServiceConnected then passes the binder to the helper.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Unbinds before the rest of teardown, which pairs with the bindService call made in
        // onCreateShell.
        unbindService(conn);
        mDoWorkBy2ClientPresenter.detachMvpView();

        // Both statics are cleared here, so the next card screen rebuilds the question JSON and
        // reloads the answers instead of reusing this homework's data.
        mQuesStr = null;
        mAnswerStr = null;

        if (mHomeworkTimeView != null) {
            // Saves the timer's current seconds under a key built from mShwId. renderUIWithModel
            // later resumes from the larger of this value and the server's value.
            IniUtils.putInt("homework_execute_time_key_" + mShwId, mHomeworkTimeView.getResultTimingSeconds());
            mHomeworkTimeView.cancel();
        }
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(EXTRA_WORK_ID);
            mShwId = intent.getStringExtra(EXTRA_SHW_ID);
            // Reads the flag from the extras Bundle. A missing key yields false.
            mIsOver = getIntent().getExtras().getBoolean(EXTRA_ISOVER);
        }
    }

    private void initUI() {
        initHead();
        initView();
    }

    private void initHead() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.center_title);
        mHomeworkTimeView = (HomeworkTimeView) findViewById(R.id.homework_time_view);
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        // Sets the loading view's background colour. onDoWorkBy2ClientStart and
        // onDoWorkBy2ClientFinished start and stop the loading view.
        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        mAvatar = (ImageView) findViewById(R.id.avatar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvWorkDate = (TextView) findViewById(R.id.tv_work_date);
        mTvAnswerDate = (TextView) findViewById(R.id.tv_answer_date);
        mTvTipInfo = (TextView) findViewById(R.id.tv_tip_info);
        mLvAnswerCard = (ListView) findViewById(R.id.lv_answer_card);
        mBtnAnswerOrCommit = (Button) findViewById(R.id.btn_answer_or_commit);
        mBtnAnswerOrCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one stored answer, the button means submit, which starts with the
                // server check. With no answers it opens the first sub-question of the first big
                // question, using the same 1-based positions that the item click listener passes.
                if (mAnswerMap != null && !mAnswerMap.isEmpty()) {
                    checkStuHomeWorkIsOverHttp(mShwId);
                } else {
                    enterDetailActivity(1, 1);
                }
            }
        });
    }

    /**
     * Loads cache first. A cached response is used only when it parses into a model whose isOk is
     * true. Otherwise the homework is requested from the presenter, and the result arrives in
     * onDoWorkBy2ClientFinished.
     */
    private void loadData() {
        VolumeInfoContent volumeInfoContent = LocalCacheManager.getInstance(this).getVolumeWorkInfo(mShwId);
        if (volumeInfoContent != null) {
            String response = volumeInfoContent.getInfo();
            // The original "json" copy is taken from the same cached response string, so a later
            // submit edits data that matches the rendered model.
            getOriJsonFromResponse(response);
            mWorkCardQuestionModel = ParseUtil.parseResponse2WorkCardQuestionModel(response);
            if (mWorkCardQuestionModel != null && mWorkCardQuestionModel.isOk()) {
                renderUIWithModel();
                return;
            }
        }

        // The false argument is passed straight to the presenter. The network result later renders
        // the card and refreshes the cache.
        mDoWorkBy2ClientPresenter.doWorkBy2Client(mShwId, false);
    }

    /**
     * 判断作业是否结束
     *
     * @param shwid
     */
    private void checkStuHomeWorkIsOverHttp(String shwid) {
        // Asks the server whether the homework is over before any submit. A fresh result can
        // therefore block submitting even when the card was opened as not over.
        CheckStuHomeWorkIsOverHttp checkHttp = new CheckStuHomeWorkIsOverHttp();
        checkHttp.checkStuHomeWorkIsOverHttp(shwid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // When the request fails, or the model or its data is missing, a message is shown
                // and nothing is submitted.
                if (!baseModel.isOk() || ((CheckStuHomeWorkIsOverModel) baseModel).getData() == null) {
                    ToastUtil.showShort(VolumeMainCardActivity.this, "检查作业状态失败，请重新尝试");
                    return;
                }
                if (baseModel.isOk()) {
                    CheckStuHomeWorkIsOverModel mHomeWorkModel = (CheckStuHomeWorkIsOverModel) baseModel;
                    if (mHomeWorkModel != null) {
                        CheckStuHomeWorkIsOverModel.DataBean dataBean = mHomeWorkModel.getData();
                        if (dataBean != null) {
                            // The server's flag replaces mIsOver. True shows the archived dialog
                            // and nothing is submitted. False goes on to the unanswered-count
                            // check in submitHomework.
                            mIsOver = dataBean.isIsover();

                            if (mIsOver) {
                                showTipsInfoDialog();
                            } else {
                                submitHomework();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDoWorkBy2ClientStart() {
        // Paired with stopLoadingView in onDoWorkBy2ClientFinished, which is called for both
        // success and failure.
        mLoadingView.startLoadingView();
    }

    @Override
    public void onDoWorkBy2ClientFinished(String response, BaseModel baseModel) {
        mLoadingView.stopLoadingView();
        // Code 1 means success here. Any other code shows the server message, or a default text
        // when the message is empty, and then closes the screen, because the card cannot render
        // without the model.
        if (1 != baseModel.getCode()) {
            String errorMsg = baseModel.getMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "获取作业详情错误，请重新尝试";
            }
            ToastUtil.showShort(this, errorMsg);
            finish();
        } else {
            // On success, the "json" copy is taken, the model is kept, and the raw response is
            // cached under mShwId, so the next loadData can skip the network.
            getOriJsonFromResponse(response);
            mWorkCardQuestionModel = (WorkCardQuestionModel) baseModel;
            LocalCacheManager.getInstance(this).saveVolumeWorkInfo(response, mShwId);
            renderUIWithModel();
        }
    }

    /**
     * Pulls the "json" object out of the response. A malformed response is only logged, which
     * leaves mOriJson as it was.
     */
    private void getOriJsonFromResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response).optJSONObject("json");
            // Re-parsing the object's text gives a separate JSONObject. insertAnswerToOriJson can
            // then mutate mOriJson without touching the object it came from.
            mOriJson = new JSONObject(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 界面渲染
    private void renderUIWithModel() {
        // Fills the header, tip, list and timer from mWorkCardQuestionModel, which must already be
        // non-null. It runs after each successful load.
        final WorkCardQuestionModel.Homework homework = mWorkCardQuestionModel.getHomework();

        String title = homework.getTitle();
        try {
            // The title arrives URL-encoded. If decoding fails, the raw text is shown instead.
            title = URLDecoder.decode(title, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvTitle.setText(title);

        ImageLoadUtil.loadImageFromUrl(this, homework.getAvatorurl(), R.drawable.bank_user_default, R.drawable.bank_user_default, mAvatar);
        mTvName.setText(homework.getDisplayName());
        mTvWorkDate.setText("截止时间：" + formartDateStr(homework.getWorkDate()));
        mTvAnswerDate.setText("答案公布时间：" + formartDateStr(homework.getAnwserTime()));
        String tipInfo = homework.getTipInfos();
        // The tip row is only visible when tip text exists. The text is decoded the same way as
        // the title.
        if (!TextUtils.isEmpty(tipInfo)) {
            try {
                tipInfo = URLDecoder.decode(tipInfo, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvTipInfo.setText(tipInfo);
            mTvTipInfo.setVisibility(View.VISIBLE);
        } else {
            mTvTipInfo.setVisibility(View.GONE);
        }

        List<WorkCardQuestionModel.BigQuestion> queslist = mWorkCardQuestionModel.getQueslist();

        // The adapter is created and attached once. Later renders only swap its data list, which
        // keeps the ListView's adapter instance stable.
        if (mVolumeCardListAdapter == null) {
            mVolumeCardListAdapter = new VolumeCardListAdapter(this, queslist);
            mLvAnswerCard.setAdapter(mVolumeCardListAdapter);
        } else {
            mVolumeCardListAdapter.setDataList(queslist);
        }

        // The adapter reports 0-based positions. Adding 1 matches the 1-based positions that the
        // start button passes, for example row 0, item 2 opens as 1, 3.
        mVolumeCardListAdapter.setItemClickListener(new VolumeCardListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int bigPosition, int smallPosition) {
                enterDetailActivity(bigPosition + 1, smallPosition + 1);
            }
        });

        // Locally cached answers take precedence. Only when none are cached are answers rebuilt
        // from the server model, for example images or blanks the server already holds.
        VolumeAnswerContent volumeAnswerContent = LocalCacheManager.getInstance(this).getVolumeAnswer(mShwId);
        if (volumeAnswerContent != null) {
            mAnswerStr = volumeAnswerContent.getInfo();
        } else {
            mAnswerStr = getVolumeDetailStuAnswer();
        }
        // The map is derived from mAnswerStr, so it must be rebuilt after every change to that
        // string. onActivityResult does the same.
        mAnswerMap = getAnswerMap();

        updateCardUI();

        int excutetime = mWorkCardQuestionModel.getExcutetime();
        // The timer resumes from the larger of the server's elapsed seconds and the locally saved
        // value. For example, a server value of 120 and a saved value of 300 start the timer at
        // 300.
        excutetime = Math.max(excutetime, IniUtils.getInt("homework_execute_time_key_" + mShwId, 0));
        mHomeworkTimeView.start(excutetime, 1, new HomeworkTimeView.CallBackListener() {
            @Override
            public void onTick(int i) {
                // Saves on every tick, so the elapsed time survives even if onDestroy is never
                // reached.
                IniUtils.putInt("homework_execute_time_key_" + mShwId, i);
            }
        });
    }

    /**
     * 更新答题卡
     */
    private void updateCardUI() {
        // Pushes the current answer map to the adapter and redraws the list, which lets it mark
        // answered questions.
        if (mVolumeCardListAdapter != null) {
            mVolumeCardListAdapter.setAnswerMap(mAnswerMap);
            mVolumeCardListAdapter.notifyDataSetChanged();
        }

        // The button label follows the same empty-map test as the click handler, so the label and
        // the action always agree.
        if (mAnswerMap != null && !mAnswerMap.isEmpty()) {
            mBtnAnswerOrCommit.setText("提交作业");
        } else {
            mBtnAnswerOrCommit.setText("开始答题");
        }
    }

    /**
     * Question JSON comes from the static cache when it is set. The current answers and the
     * elapsed seconds are passed along, and the result returns under REQUEST_CODE_ANSWER.
     */
    private void enterDetailActivity(int bigPosition, int smallPosition) {
        String quesObj = getVolumeDetailQuestion();
        VolumeCardDetailActivity.startForResult(VolumeMainCardActivity.this, mTvTitle.getText().toString(),
                mWorkId, mShwId, bigPosition, smallPosition, quesObj, mAnswerStr, mHomeworkTimeView.getResultTimingSeconds(), REQUEST_CODE_ANSWER);
    }

    /**
     * 提交作业
     */
    private void submitHomework() {
        // With no unanswered questions it submits directly. Otherwise it asks for confirmation and
        // shows the count, for example "还有3题未完成".
        int undoCount = getUndoCount();
        if (undoCount == 0) {
            realSubmitHomework();
        } else {
            new CommonDialog.Builder(this).setMessage("还有" + undoCount + "题未完成，确认要提交吗？")
                    .setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            realSubmitHomework();
                        }
                    }).build().show();
        }
    }

    /**
     * 显示提示提交的dialog
     */
    private void showTipsInfoDialog() {
        // The dialog has only a confirm button, and confirming just dismisses it, which leaves the
        // card open for viewing.
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new SafeDialog(this);
            mTipsInfoDialog.setCancelViewVisible(false);
            mTipsInfoDialog.setConfirmText("我知道啦");
            mTipsInfoDialog.setContentText("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
            mTipsInfoDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                    mTipsInfoDialog.dismiss();
                }
            });
        }
        // Guards against a second show call while the dialog is already on screen.
        if (!mTipsInfoDialog.isShowing()) {
            mTipsInfoDialog.show();
        }
    }

    /**
     * Counts unanswered questions against mAnswerMap. A group of sub-questions counts as one and
     * is undone only when none of its sub-questions has an answer. Each plain question counts on
     * its own.
     */
    private int getUndoCount() {
        int undoCount = 0;
        List<WorkCardQuestionModel.BigQuestion> bigQueslist = mWorkCardQuestionModel.getQueslist();
        if (!CommonUtils.isEmpty(bigQueslist)) {
            for (WorkCardQuestionModel.BigQuestion bigQuestion : bigQueslist) {
                String marjoyid = bigQuestion.getMarjoyid();
                boolean isComprehensive = false;
                // A non-empty marjoyid marks a big question whose entries are
                // ComprehensiveQuestion groups rather than plain sub-questions.
                if (!TextUtils.isEmpty(marjoyid)) {
                    isComprehensive = true;
                }
                List<WorkCardQuestionModel.SmallQuestion> smallQuestionList = bigQuestion.getQues();
                if (isComprehensive) {
                    if (!CommonUtils.isEmpty(smallQuestionList)) {
                        for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                            // Entries that are not ComprehensiveQuestion are skipped, so they
                            // never add to the count.
                            if (smallQuestion instanceof WorkCardQuestionModel.ComprehensiveQuestion) {
                                WorkCardQuestionModel.ComprehensiveQuestion comprehensiveQuestion = (WorkCardQuestionModel.ComprehensiveQuestion) smallQuestion;
                                int typeId = comprehensiveQuestion.getTypeid();
                                List<WorkCardQuestionModel.SmallQuestion> quesList = comprehensiveQuestion.getQues();
                                if (!CommonUtils.isEmpty(quesList)) {
                                    // hasDo is overwritten on each pass, but the loop breaks on
                                    // the first answered sub-question. For example, with
                                    // sub-questions answered as no, yes, no, the loop stops at the
                                    // second one and the group is not counted.
                                    boolean hasDo = false;
                                    for (WorkCardQuestionModel.SmallQuestion ques : quesList) {
                                        typeId = ques.getTypeid();
                                        if (typeId == 1 || typeId == 2) {
                                            hasDo = hasAnswer(ques.getOptionid());
                                        } else if (typeId == 3 || typeId == 6) { // 大拍照和小拍照问题
                                            // A photo sub-question is answered under its own
                                            // optionid. Otherwise the whole group's photo answer
                                            // is stored under the group's mainid.
                                            if (ques.getIsphoto() == 1) { // 拍照
                                                hasDo = hasAnswer(ques.getOptionid());
                                            } else {
                                                hasDo = hasAnswer(comprehensiveQuestion.getMainid());
                                            }
                                        } else if (typeId == 7) { // 填空题
                                            hasDo = hasAnswer(ques.getOptionid());
                                        }
                                        if (hasDo) {
                                            break;
                                        }
                                    }
                                    if (!hasDo) {
                                        undoCount++;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (!CommonUtils.isEmpty(smallQuestionList)) {
                        for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                            // Types 1 and 2, 3 and 6, and 7 are checked. Any other type id is
                            // never counted as undone.
                            int typeId = smallQuestion.getTypeid();
                            String optionId = smallQuestion.getOptionid();
                            if (typeId == 1 || typeId == 2) { // 选择题
                                if (!hasAnswer(optionId)) {
                                    undoCount++;
                                }
                            } else if (typeId == 3 || typeId == 6) { // 拍照
                                // When isphoto is not 1, the answer belongs to the big question's
                                // mainid. For example, four such sub-questions under one
                                // unanswered big photo question add 4 to the count.
                                if (smallQuestion.getIsphoto() == 1) { // 小拍照问题
                                    if (!hasAnswer(optionId)) {
                                        undoCount++;
                                    }
                                } else {
                                    if (!hasAnswer(bigQuestion.getMainid())) {
                                        undoCount++;
                                    }
                                }
                            } else if (typeId == 7) { // 填空题
                                if (!hasAnswer(optionId)) {
                                    undoCount++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return undoCount;
    }

    /**
     * Any failure while merging answers or handing off the upload keeps the screen open with a
     * toast. Only a completed handoff closes it.
     */
    private void realSubmitHomework() {
        try {
            // mOriJson is changed in place, so the merged answers stay in it even if the handoff
            // below throws.
            insertAnswerToOriJson();

            // The whole edited original object is passed to the upload helper. The helper's binder
            // was supplied through conn.
            mSubmitBankCardMethods.oprateVolumeWork(mOriJson, 2);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this, "提交作业异常，请重试");
        }
    }

    /**
     * Writes each stored answer into the matching question object of mOriJson, keyed by mainid or
     * optionid, in the field names the original object uses: "imgs", "stuanwser", "imglist" and
     * "blankAnswer".
     */
    private void insertAnswerToOriJson() throws JSONException {
        JSONArray queslist = mOriJson.optJSONArray("queslist");
        if (queslist == null || queslist.length() == 0) {
            return;
        }
        int queslistLength = queslist.length();
        for (int i = 0; i < queslistLength; i++) {
            JSONObject bigObj = queslist.optJSONObject(i);
            JSONArray smallArray = bigObj.optJSONArray("ques");
            // A big question with isphoto 1 and type 3 or 6 takes its images at the big level, and
            // its sub-questions are skipped by the continue. With other types it falls through to
            // the per-sub-question pass.
            if (bigObj.optInt("isphoto") == 1) { // 大拍照
                int typeid = bigObj.optInt("typeid");
                if (typeid == 3 || typeid == 6) {
                    String bigId = bigObj.optString("mainid");
                    String stuAnswer = getAnswer(bigId);// 取出值
                    if (!TextUtils.isEmpty(stuAnswer)) { // 加到大题的imgs里
                        JSONArray imgAnswerArray = new JSONArray();
                        // The stored answer for a photo question is a JSON array of objects with
                        // an "imgPath" field, as built by getVolumeDetailStuAnswer.
                        JSONArray imgArray = new JSONArray(stuAnswer);
                        if (imgArray != null && imgArray.length() > 0) {
                            int imgArrayLength = imgArray.length();
                            for (int j = 0; j < imgArrayLength; j++) {
                                JSONObject imgJsonObj = imgArray.optJSONObject(j);
                                String imgPath = imgJsonObj.optString("imgPath");

                                JSONObject bigImgObj = new JSONObject();
                                // Paths starting with "http" or "aliba" are already on a server,
                                // so they go into "serverpath" with an empty "path". Anything else
                                // is sent as a local "path".
                                if (!imgPath.startsWith("http") && !imgPath.startsWith("aliba")) { // 本地路径
                                    bigImgObj.put("path", imgPath);
                                } else {
                                    bigImgObj.put("serverpath", imgPath);
                                    bigImgObj.put("path", "");
                                }
                                // Each image records the owning question's id under "tempid". For
                                // a big photo question that id is the big question's mainid.
                                bigImgObj.put("tempid", bigId);
                                imgAnswerArray.put(bigImgObj);
                            }
                        }
                        bigObj.put("imgs", imgAnswerArray);
                    }
                    // Skips sub-question handling for this big photo question.
                    continue;
                }
            }
            if (smallArray == null || smallArray.length() == 0) {
                continue;
            }
            int smallArrayLength = smallArray.length();
            for (int j = 0; j < smallArrayLength; j++) {
                JSONObject smallObj = smallArray.optJSONObject(j);
                int typeid = smallObj.optInt("typeid");
                if (typeid == 1 || typeid == 2) { // 选择题
                    String stuAnswer = getAnswer(smallObj.optString("optionid"));
                    // Choice answers are copied as stored. A missing answer makes getAnswer return
                    // null, which removes "stuanwser" from the object.
                    smallObj.put("stuanwser", stuAnswer);
                } else if (typeid == 3 || typeid == 6) { // 拍照
                    int isPhoto = smallObj.optInt("isphoto");
                    // Only photo sub-questions carry their own images. A non-photo sub-question of
                    // type 3 or 6 is covered by its big question's images.
                    if (isPhoto != 0) { // 拍照问题在这里处理
                        String smallId = smallObj.optString("optionid");
                        String stuAnswer = getAnswer(smallId);// 从缓存的map里取出值
                        if (!TextUtils.isEmpty(stuAnswer)) {
                            JSONArray imgAnswerArray = new JSONArray();
                            JSONArray imgArray = new JSONArray(stuAnswer);
                            if (imgArray != null && imgArray.length() > 0) {
                                int imgArrayLength = imgArray.length();
                                for (int k = 0; k < imgArrayLength; k++) {
                                    JSONObject imgJsonObj = imgArray.optJSONObject(k);
                                    String imgPath = imgJsonObj.optString("imgPath");

                                    JSONObject imgObj = new JSONObject();
                                    if (!imgPath.startsWith("http") && !imgPath.startsWith("aliba")) { // 本地路径
                                        imgObj.put("path", imgPath);
                                    } else {
                                        imgObj.put("serverpath", imgPath);
                                        imgObj.put("path", "");
                                    }
                                    imgObj.put("tempid", smallId);
                                    imgAnswerArray.put(imgObj);
                                }
                            }
                            // "imglist" is replaced only when the student has images for this
                            // question. Otherwise the original value is left untouched.
                            smallObj.put("imglist", imgAnswerArray);
                        }
                    }
                } else if (typeid == 7) { // 填空题
                    String smallId = smallObj.optString("optionid");
                    String stuAnswer = getAnswer(smallId);// 从缓存的map里取出值
                    // Blank questions without a stored answer keep their original content.
                    if (TextUtils.isEmpty(stuAnswer)) {
                        continue;
                    }
                    // 为每个空先到默认的空值
                    String standardAnswer = smallObj.optString("anwser");
                    // The number of blanks is the length of the standard answer array. For
                    // example, three standard answers create three empty slots.
                    int blankCount = new JSONArray(standardAnswer).length();
                    JSONArray blankStuAnswerArray = new JSONArray();
                    for (int k = 0; k < blankCount; k++) {
                        JSONObject blankStuAnswerObj = new JSONObject();
                        blankStuAnswerObj.put("blankAnswer", "");
                        blankStuAnswerObj.put("answerAddress", "");
                        blankStuAnswerArray.put(blankStuAnswerObj);
                    }

                    // Stored blank answers use 1-based blankIndex values. An entry with blankIndex
                    // 2 fills slot 1, and unfilled slots keep empty strings.
                    JSONArray blankAnswerArray = new JSONArray(stuAnswer);
                    if (blankAnswerArray != null && blankAnswerArray.length() > 0) {
                        int blankAnswerArrayLength = blankAnswerArray.length();
                        for (int k = 0; k < blankAnswerArrayLength; k++) {
                            JSONObject blankAnswerJsonObj = blankAnswerArray.optJSONObject(k);
                            String imgPath = blankAnswerJsonObj.optString("imgPath");
                            String answerStr = blankAnswerJsonObj.optString("answerStr");
                            int blankIndex = blankAnswerJsonObj.optInt("blankIndex"); // 填空的index
                            JSONObject blankStuAnswerObj = blankStuAnswerArray.optJSONObject(blankIndex - 1);
                            blankStuAnswerObj.put("blankAnswer", answerStr);
                            blankStuAnswerObj.put("answerAddress", imgPath);
                        }
                    }
                    // The full slot array replaces "blankAnswer", so the count of blanks always
                    // matches the standard answer.
                    smallObj.put("blankAnswer", blankStuAnswerArray);
                }
            }
        }
    }

    /**
     * 这一题是否有作答
     *
     * @param id
     * @return
     */
    private boolean hasAnswer(String id) {
        // Counts an answer only when the map holds a non-empty string for the id. A null or empty
        // map means nothing is answered.
        if (mAnswerMap == null || mAnswerMap.isEmpty()) {
            return false;
        } else {
            return !TextUtils.isEmpty(mAnswerMap.get(id));
        }
    }

    /**
     * 取出对应id题目的作答
     *
     * @param id
     * @return
     */
    private String getAnswer(String id) {
        // Returns null for an empty or null map, and also for an unknown id, because ArrayMap.get
        // returns null when the key is missing.
        if (mAnswerMap == null || mAnswerMap.isEmpty()) {
            return null;
        } else {
            return mAnswerMap.get(id);
        }
    }

    /**
     * Only a RESULT_OK from the answer screen updates anything. A cancel leaves the cache, the map
     * and the card as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ANSWER:
                if (resultCode == RESULT_OK) {
                    // Persists whatever mAnswerStr holds when the result arrives, then re-parses
                    // it, so the cached answers and the card stay in step.
                    LocalCacheManager.getInstance(this).saveVolumeAnswer(mAnswerStr, mShwId);
                    mAnswerMap = getAnswerMap();
                    updateCardUI();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flattens the answer JSON into id-to-answer pairs across three levels. A non-empty
     * "stuanswer" on a node is stored under that node's "id", and its children are then skipped.
     */
    private ArrayMap<String, String> getAnswerMap() {
        ArrayMap<String, String> map = null;
        // An empty or unparsable answer string gives null rather than an empty map, and callers
        // treat both the same way.
        if (TextUtils.isEmpty(mAnswerStr)) {
            return map;
        }
        try {
            JSONArray answerObj = new JSONArray(mAnswerStr);
            if (answerObj == null || answerObj.length() == 0) {
                return map;
            }
            map = new ArrayMap<>();
            for (int i = 0, length = answerObj.length(); i < length; i++) {
                JSONObject singleQues = answerObj.optJSONObject(i);
                String bigStuAnswer = JsonUtils.optString(singleQues, "stuanswer");
                // For example, a group whose "stuanswer" holds a photo list is stored under the
                // group id, and its child entries are not read.
                if (!TextUtils.isEmpty(bigStuAnswer)) {
                    map.put(singleQues.optString("id"), bigStuAnswer);
                    continue;
                }
                JSONArray childques = singleQues.optJSONArray("childques");
                if (childques == null || childques.length() <= 0) {
                    continue;
                }
                for (int j = 0, childQuesLength = childques.length(); j < childQuesLength; j++) {
                    JSONObject singleChildQues = childques.optJSONObject(j);
                    String smallStuAnswer = JsonUtils.optString(singleChildQues, "stuanswer");
                    if (!TextUtils.isEmpty(smallStuAnswer)) {
                        map.put(singleChildQues.optString("id"), smallStuAnswer);
                        continue;
                    }
                    // Third level, used for groups nested inside a big question. Entries here have
                    // no deeper children to read.
                    JSONArray subChildques = singleChildQues.optJSONArray("childques");
                    if (subChildques == null || subChildques.length() <= 0) {
                        continue;
                    }
                    for (int k = 0, subChildQuesLength = subChildques.length(); k < subChildQuesLength; k++) {
                        JSONObject subSingleChildQues = subChildques.optJSONObject(k);
                        String subSmallStuAnswer = JsonUtils.optString(subSingleChildQues, "stuanswer");
                        if (!TextUtils.isEmpty(subSmallStuAnswer)) {
                            map.put(subSingleChildQues.optString("id"), subSmallStuAnswer);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed answer string discards any partial map, so the card shows nothing as
            // answered rather than a subset of answers.
            map = null;
        }

        return map;
    }

    /**
     * Created lazily and reused for every date label on this screen.
     */
    private SimpleDateFormat sdf = null;

    public String formartDateStr(long time) {
        if (sdf == null) {
            // Formats epoch milliseconds as month-day hour:minute in the default time zone, and
            // the year is omitted.
            sdf = new SimpleDateFormat("MM-dd HH:mm");
        }
        return sdf.format(new Date(time));
    }

    // 获取答案,放到值班本地答案里去
    private String getVolumeDetailStuAnswer() {
        if (mWorkCardQuestionModel == null) {
            return null;
        }
        List<WorkCardQuestionModel.BigQuestion> bigQuestionList = mWorkCardQuestionModel.getQueslist();
        if (CommonUtils.isEmpty(bigQuestionList)) {
            return null;
        }
        JSONArray answerJsonArray = new JSONArray();
        // bigIndex numbers the top-level entries in order. The shared aggregate entry takes its
        // number when it is first met, even though it is appended last.
        int bigIndex = 0;
        JSONObject comprehensiveObj = null;
        JSONArray comprehensiveChildArray = null;
        float comprehensiveTotalScore = 0;
        try {
            for (WorkCardQuestionModel.BigQuestion bigQuestion : bigQuestionList) {
                String marjoyid = bigQuestion.getMarjoyid();
                boolean isComprehensive = false;
                if (!TextUtils.isEmpty(marjoyid)) {
                    isComprehensive = true;
                }
                List<WorkCardQuestionModel.SmallQuestion> smallQuestionList = bigQuestion.getQues();
                if (isComprehensive) {
                    // A marjoyid other than the literal "123456789" gets its own top-level entry.
                    // Entries whose marjoyid equals that literal are merged into one shared entry.
                    if (!StringUtil.isEquals("123456789", marjoyid)) { // 不是组合提
                        JSONObject bigQuestionObj = new JSONObject();
                        bigQuestionObj.put("id", marjoyid);
                        bigQuestionObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、" + bigQuestion.getMaintitle());

                        JSONArray comprehensiveChildArray1 = new JSONArray();

                        float comprehensiveTotalScore1 = 0;
                        if (!CommonUtils.isEmpty(smallQuestionList)) {
                            for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                                if (smallQuestion instanceof WorkCardQuestionModel.ComprehensiveQuestion) {
                                    JSONObject bigQuestionObj1 = new JSONObject();
                                    WorkCardQuestionModel.ComprehensiveQuestion comprehensiveQuestion = (WorkCardQuestionModel.ComprehensiveQuestion) smallQuestion;
                                    bigQuestionObj1.put("id", comprehensiveQuestion.getMainid());
                                    // Group titles join the group's starting sort number with its
                                    // main title.
                                    bigQuestionObj1.put("title", comprehensiveQuestion.getStartsort() + "、" + comprehensiveQuestion.getMainTitleIfEncode());
                                    List<String> cuthtmls = comprehensiveQuestion.getCuthtmls();
                                    JSONArray cuthtmlsArray = new JSONArray();
                                    if (!CommonUtils.isEmpty(cuthtmls)) {
                                        for (String cuthtml : cuthtmls) {
                                            cuthtmlsArray.put(cuthtml);
                                        }
                                    }
                                    bigQuestionObj1.put("htmls", cuthtmlsArray);
                                    float totalScore1 = 0;
                                    List<WorkCardQuestionModel.SmallQuestion> quesList = comprehensiveQuestion.getQues();
                                    if (!CommonUtils.isEmpty(quesList)) {
                                        JSONArray childquesJsonArray = new JSONArray();
                                        for (WorkCardQuestionModel.SmallQuestion ques : quesList) {
                                            JSONObject smallQuestionObj = new JSONObject();
                                            smallQuestionObj.put("id", ques.getOptionid());
                                            smallQuestionObj.put("cuthtmlurl", ques.getCuthtml());

                                            String answer = ques.getAnwser();
                                            // Answers that are URLs go to "answerhtmlurl", and any
                                            // other value goes to "answer", so each question
                                            // carries only one of these keys.
                                            if (CommonUtils.isURL(answer)) {
                                                smallQuestionObj.put("answerhtmlurl", answer);
                                            } else {
                                                smallQuestionObj.put("answer", answer);
                                            }

                                            int typeIdQ1 = ques.getTypeid();
                                            smallQuestionObj.put("typecode", typeIdQ1);
                                            smallQuestionObj.put("typename", ques.getTypename());
                                            smallQuestionObj.put("title", ques.getSortorder() + "、" + ques.getTypename());
                                            float scoreQ1 = ques.getScore();
                                            totalScore1 += scoreQ1;
                                            smallQuestionObj.put("score", scoreQ1);
                                            if (typeIdQ1 == 1) {
                                                int answercount = 1;
                                                if (!TextUtils.isEmpty(answer)) {
                                                    // answercount is the number of comma-separated parts
                                                    // of the standard answer. For example, "A,C" gives
                                                    // 2, and an empty answer defaults to 1.
                                                    answercount = answer.split(",").length;
                                                }
                                                smallQuestionObj.put("optioncount", ques.getOptioncount());
                                                smallQuestionObj.put("answercount", answercount);
                                            }
                                            if (typeIdQ1 == 3 || typeIdQ1 == 6) { // 拍照
                                                // Photo sub-questions store their image paths with
                                                // an empty "imgBase64". Non-photo sub-questions of
                                                // these types get no "stuanswer".
                                                if (ques.getIsphoto() == 1) { // 拍照问题
                                                    List<String> imglist = ques.getImglist();
                                                    if (!CommonUtils.isEmpty(imglist)) {
                                                        JSONArray stuAnswerJsonArray = new JSONArray();
                                                        for (String path : imglist) {
                                                            JSONObject stuAnswerObj = new JSONObject();
                                                            stuAnswerObj.put("imgPath", path);
                                                            stuAnswerObj.put("imgBase64", "");
                                                            stuAnswerJsonArray.put(stuAnswerObj);
                                                        }
                                                        smallQuestionObj.put("stuanswer", stuAnswerJsonArray);
                                                    }
                                                }
                                            } else if (typeIdQ1 == 7) { // 填空题
                                                // The server stores blanks as objects with
                                                // "blankAnswer" and "answerAddress". These are
                                                // turned into the "answerStr", "imgPath" and
                                                // "blankIndex" form that insertAnswerToOriJson
                                                // reads.
                                                String blankAnswerStr = ques.getStuanwser();
                                                if (!TextUtils.isEmpty(blankAnswerStr)) {
                                                    JSONArray blankAnswerArray = new JSONArray(blankAnswerStr);
                                                    if (blankAnswerArray != null && blankAnswerArray.length() > 0) {
                                                        JSONArray stuAnswerJsonArray = null;
                                                        for (int k = 0, blankAnswerArrayLength = blankAnswerArray.length(); k < blankAnswerArrayLength; k++) {
                                                            JSONObject blankAnswerObj = blankAnswerArray.optJSONObject(k);
                                                            String blankAnswer = blankAnswerObj.optString("blankAnswer");
                                                            String answerAddress = blankAnswerObj.optString("answerAddress");

                                                            // Blanks with neither text nor an image are dropped.
                                                            // blankIndex still uses the original 1-based
                                                            // position, for example k = 2 becomes blankIndex 3.
                                                            if (TextUtils.isEmpty(blankAnswer) && TextUtils.isEmpty(answerAddress)) {
                                                                continue;
                                                            }
                                                            JSONObject stuAnswerObj = new JSONObject();
                                                            stuAnswerObj.put("imgPath", answerAddress);
                                                            stuAnswerObj.put("answerStr", blankAnswer);
                                                            stuAnswerObj.put("blankIndex", k + 1);
                                                            stuAnswerObj.put("imgBase64", "");
                                                            if (stuAnswerJsonArray == null) {
                                                                stuAnswerJsonArray = new JSONArray();
                                                            }
                                                            stuAnswerJsonArray.put(stuAnswerObj);
                                                        }
                                                        // If every blank was empty, the array stays null,
                                                        // and Android's JSONObject.put removes the key, so
                                                        // no answer is recorded.
                                                        smallQuestionObj.put("stuanswer", stuAnswerJsonArray);
                                                    }
                                                }
                                            } else {
                                                // Other types copy the server's student answer as it
                                                // is, for example a choice string.
                                                smallQuestionObj.put("stuanswer", ques.getStuanwser());
                                            }
                                            childquesJsonArray.put(smallQuestionObj);
                                        }
                                        bigQuestionObj1.put("childques", childquesJsonArray);
                                    }
                                    bigQuestionObj1.put("totalscore", totalScore1);

                                    // A group answered with one photo keeps its images at group
                                    // level. getAnswerMap then stores them under the group's
                                    // mainid.
                                    if (comprehensiveQuestion.getIsphoto() == 1) { // 是拍照
                                        List<String> imglist = comprehensiveQuestion.getImglist();
                                        if (!CommonUtils.isEmpty(imglist)) {
                                            JSONArray stuAnswerJsonArray = new JSONArray();
                                            for (String path : imglist) {
                                                JSONObject stuAnswerObj = new JSONObject();
                                                stuAnswerObj.put("imgPath", path);
                                                stuAnswerObj.put("imgBase64", "");
                                                stuAnswerJsonArray.put(stuAnswerObj);
                                            }
                                            bigQuestionObj1.put("stuanswer", stuAnswerJsonArray);
                                        }
                                    }
                                    // The group's score adds to its own big question's total, and
                                    // not to the shared aggregate total.
                                    comprehensiveTotalScore1 += totalScore1;
                                    comprehensiveChildArray1.put(bigQuestionObj1);
                                }
                            }
                        }
                        bigQuestionObj.put("childques", comprehensiveChildArray1);
                        bigQuestionObj.put("totalscore", comprehensiveTotalScore1);
                        answerJsonArray.put(bigQuestionObj);
                    } else { // 是组合题
                        // The shared aggregate entry and its child array are created once. Every
                        // big question with that marjoyid appends to them.
                        if (comprehensiveObj == null) {
                            comprehensiveObj = new JSONObject();
                            comprehensiveObj.put("id", marjoyid);
                            comprehensiveObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、综合题");
                        }
                        if (comprehensiveChildArray == null) {
                            comprehensiveChildArray = new JSONArray();
                        }
                        if (!CommonUtils.isEmpty(smallQuestionList)) {
                            for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                                if (smallQuestion instanceof WorkCardQuestionModel.ComprehensiveQuestion) {
                                    JSONObject bigQuestionObj1 = new JSONObject();
                                    WorkCardQuestionModel.ComprehensiveQuestion comprehensiveQuestion = (WorkCardQuestionModel.ComprehensiveQuestion) smallQuestion;
                                    bigQuestionObj1.put("id", comprehensiveQuestion.getMainid());
                                    bigQuestionObj1.put("title", comprehensiveQuestion.getStartsort() + "、" + comprehensiveQuestion.getMainTitleIfEncode());
                                    List<String> cuthtmls = comprehensiveQuestion.getCuthtmls();
                                    JSONArray cuthtmlsArray = new JSONArray();
                                    if (!CommonUtils.isEmpty(cuthtmls)) {
                                        for (String cuthtml : cuthtmls) {
                                            cuthtmlsArray.put(cuthtml);
                                        }
                                    }
                                    bigQuestionObj1.put("htmls", cuthtmlsArray);
                                    float totalScore1 = 0;
                                    List<WorkCardQuestionModel.SmallQuestion> quesList = comprehensiveQuestion.getQues();
                                    if (!CommonUtils.isEmpty(quesList)) {
                                        JSONArray childquesJsonArray = new JSONArray();
                                        for (WorkCardQuestionModel.SmallQuestion ques : quesList) {
                                            JSONObject smallQuestionObj = new JSONObject();
                                            smallQuestionObj.put("id", ques.getOptionid());
                                            smallQuestionObj.put("cuthtmlurl", ques.getCuthtml());

                                            String answer = ques.getAnwser();
                                            if (CommonUtils.isURL(answer)) {
                                                smallQuestionObj.put("answerhtmlurl", answer);
                                            } else {
                                                smallQuestionObj.put("answer", answer);
                                            }

                                            int typeIdQ1 = ques.getTypeid();
                                            smallQuestionObj.put("typecode", typeIdQ1);
                                            smallQuestionObj.put("typename", ques.getTypename());
                                            smallQuestionObj.put("title", ques.getSortorder() + "、" + ques.getTypename());
                                            float scoreQ1 = ques.getScore();
                                            totalScore1 += scoreQ1;
                                            smallQuestionObj.put("score", scoreQ1);
                                            if (typeIdQ1 == 1) {
                                                int answercount = 1;
                                                if (!TextUtils.isEmpty(answer)) {
                                                    answercount = answer.split(",").length;
                                                }
                                                smallQuestionObj.put("optioncount", ques.getOptioncount());
                                                smallQuestionObj.put("answercount", answercount);
                                            }
                                            if (typeIdQ1 == 3 || typeIdQ1 == 6) { // 拍照
                                                if (ques.getIsphoto() == 1) { // 拍照问题
                                                    List<String> imglist = ques.getImglist();
                                                    if (!CommonUtils.isEmpty(imglist)) {
                                                        JSONArray stuAnswerJsonArray = new JSONArray();
                                                        for (String path : imglist) {
                                                            JSONObject stuAnswerObj = new JSONObject();
                                                            stuAnswerObj.put("imgPath", path);
                                                            stuAnswerObj.put("imgBase64", "");
                                                            stuAnswerJsonArray.put(stuAnswerObj);
                                                        }
                                                        smallQuestionObj.put("stuanswer", stuAnswerJsonArray);
                                                    }
                                                }
                                            } else if (typeIdQ1 == 7) { // 填空题
                                                String blankAnswerStr = ques.getStuanwser();
                                                if (!TextUtils.isEmpty(blankAnswerStr)) {
                                                    JSONArray blankAnswerArray = new JSONArray(blankAnswerStr);
                                                    if (blankAnswerArray != null && blankAnswerArray.length() > 0) {
                                                        JSONArray stuAnswerJsonArray = null;
                                                        for (int k = 0, blankAnswerArrayLength = blankAnswerArray.length(); k < blankAnswerArrayLength; k++) {
                                                            JSONObject blankAnswerObj = blankAnswerArray.optJSONObject(k);
                                                            String blankAnswer = blankAnswerObj.optString("blankAnswer");
                                                            String answerAddress = blankAnswerObj.optString("answerAddress");

                                                            if (TextUtils.isEmpty(blankAnswer) && TextUtils.isEmpty(answerAddress)) {
                                                                continue;
                                                            }
                                                            JSONObject stuAnswerObj = new JSONObject();
                                                            stuAnswerObj.put("imgPath", answerAddress);
                                                            stuAnswerObj.put("answerStr", blankAnswer);
                                                            stuAnswerObj.put("blankIndex", k + 1);
                                                            stuAnswerObj.put("imgBase64", "");
                                                            if (stuAnswerJsonArray == null) {
                                                                stuAnswerJsonArray = new JSONArray();
                                                            }
                                                            stuAnswerJsonArray.put(stuAnswerObj);
                                                        }
                                                        smallQuestionObj.put("stuanswer", stuAnswerJsonArray);
                                                    }
                                                }
                                            } else {
                                                smallQuestionObj.put("stuanswer", ques.getStuanwser());
                                            }
                                            childquesJsonArray.put(smallQuestionObj);
                                        }
                                        bigQuestionObj1.put("childques", childquesJsonArray);
                                    }
                                    bigQuestionObj1.put("totalscore", totalScore1);

                                    if (comprehensiveQuestion.getIsphoto() == 1) { // 是拍照
                                        List<String> imglist = comprehensiveQuestion.getImglist();
                                        if (!CommonUtils.isEmpty(imglist)) {
                                            JSONArray stuAnswerJsonArray = new JSONArray();
                                            for (String path : imglist) {
                                                JSONObject stuAnswerObj = new JSONObject();
                                                stuAnswerObj.put("imgPath", path);
                                                stuAnswerObj.put("imgBase64", "");
                                                stuAnswerJsonArray.put(stuAnswerObj);
                                            }
                                            bigQuestionObj1.put("stuanswer", stuAnswerJsonArray);
                                        }
                                    }
                                    // Scores of aggregated groups accumulate across all such big
                                    // questions, and the sum is written once at the end.
                                    comprehensiveTotalScore += totalScore1;
                                    comprehensiveChildArray.put(bigQuestionObj1);
                                }
                            }
                        }
                    }
                } else {
                    // Plain big questions list their sub-questions directly. Their total score is
                    // the sum of the sub-question scores, for example 2 + 3 + 5 gives 10.
                    JSONObject bigQuestionObj = new JSONObject();
                    bigQuestionObj.put("id", bigQuestion.getMainid());
                    bigQuestionObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、" + bigQuestion.getMainTitleIfEncode());
                    float totalScore = 0;
                    JSONArray cuthtmlsArray = new JSONArray();
                    List<String> cuthtmls = bigQuestion.getCuthtmls();
                    if (!CommonUtils.isEmpty(cuthtmls)) {
                        for (String cuthtml : cuthtmls) {
                            cuthtmlsArray.put(cuthtml);
                        }
                    }
                    bigQuestionObj.put("htmls", cuthtmlsArray);
                    if (!CommonUtils.isEmpty(smallQuestionList)) {
                        JSONArray childquesJsonArray = new JSONArray();
                        for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                            JSONObject smallQuestionObj = new JSONObject();
                            smallQuestionObj.put("id", smallQuestion.getOptionid());
                            smallQuestionObj.put("cuthtmlurl", smallQuestion.getCuthtml());

                            String answer = smallQuestion.getAnwser();
                            if (CommonUtils.isURL(answer)) {
                                smallQuestionObj.put("answerhtmlurl", answer);
                            } else {
                                smallQuestionObj.put("answer", answer);
                            }

                            int typeId = smallQuestion.getTypeid();
                            smallQuestionObj.put("typecode", typeId);
                            smallQuestionObj.put("typename", smallQuestion.getTypename());
                            smallQuestionObj.put("title", smallQuestion.getSortorder() + "、" + smallQuestion.getTypename());
                            float score = smallQuestion.getScore();
                            totalScore += score;
                            smallQuestionObj.put("score", score);
                            if (typeId == 1) { // 选择题
                                int answercount = 1;
                                if (!TextUtils.isEmpty(answer)) {
                                    answercount = answer.split(",").length;
                                }
                                smallQuestionObj.put("optioncount", smallQuestion.getOptioncount());
                                smallQuestionObj.put("answercount", answercount);
                            }
                            if (typeId == 3 || typeId == 6) { // 拍照
                                if (smallQuestion.getIsphoto() == 1) { // 小拍照问题
                                    List<String> imglist = smallQuestion.getImglist();
                                    if (!CommonUtils.isEmpty(imglist)) {
                                        JSONArray stuAnswerJsonArray = new JSONArray();
                                        for (String path : imglist) {
                                            JSONObject stuAnswerObj = new JSONObject();
                                            stuAnswerObj.put("imgPath", path);
                                            stuAnswerObj.put("imgBase64", "");
                                            stuAnswerJsonArray.put(stuAnswerObj);
                                        }
                                        smallQuestionObj.put("stuanswer", stuAnswerJsonArray);
                                    }
                                }
                            } else if (typeId == 7) { // 填空题
                                String blankAnswerStr = smallQuestion.getStuanwser();
                                if (!TextUtils.isEmpty(blankAnswerStr)) {
                                    JSONArray blankAnswerArray = new JSONArray(blankAnswerStr);
                                    if (blankAnswerArray != null && blankAnswerArray.length() > 0) {
                                        JSONArray stuAnswerJsonArray = null;
                                        for (int j = 0, blankAnswerArrayLength = blankAnswerArray.length(); j < blankAnswerArrayLength; j++) {
                                            JSONObject blankAnswerObj = blankAnswerArray.optJSONObject(j);
                                            String blankAnswer = blankAnswerObj.optString("blankAnswer");
                                            String answerAddress = blankAnswerObj.optString("answerAddress");

                                            if (TextUtils.isEmpty(blankAnswer) && TextUtils.isEmpty(answerAddress)) {
                                                continue;
                                            }
                                            JSONObject stuAnswerObj = new JSONObject();
                                            stuAnswerObj.put("imgPath", answerAddress);
                                            stuAnswerObj.put("answerStr", blankAnswer);
                                            stuAnswerObj.put("blankIndex", j + 1);
                                            stuAnswerObj.put("imgBase64", "");
                                            if (stuAnswerJsonArray == null) {
                                                stuAnswerJsonArray = new JSONArray();
                                            }
                                            stuAnswerJsonArray.put(stuAnswerObj);
                                        }
                                        smallQuestionObj.put("stuanswer", stuAnswerJsonArray);
                                    }
                                }
                            } else {
                                smallQuestionObj.put("stuanswer", smallQuestion.getStuanwser());
                            }

                            childquesJsonArray.put(smallQuestionObj);
                        }
                        bigQuestionObj.put("childques", childquesJsonArray);
                    }
                    bigQuestionObj.put("totalscore", totalScore);

                    // Big photo answers come from the model's image objects, and only their paths
                    // are kept. getUndoCount reads these under the big question's mainid.
                    if (bigQuestion.getIsphoto() == 1) { // 拍照问题
                        List<WorkCardQuestionModel.BigQuestion.BigAnswerImg> bigAnswerImgs = bigQuestion.getImgs();
                        if (!CommonUtils.isEmpty(bigAnswerImgs)) {
                            JSONArray stuAnswerJsonArray = new JSONArray();
                            for (WorkCardQuestionModel.BigQuestion.BigAnswerImg bigAnswerImg : bigAnswerImgs) {
                                JSONObject stuAnswerObj = new JSONObject();
                                stuAnswerObj.put("imgPath", bigAnswerImg.getPath());
                                stuAnswerObj.put("imgBase64", "");
                                stuAnswerJsonArray.put(stuAnswerObj);
                            }
                            bigQuestionObj.put("stuanswer", stuAnswerJsonArray);
                        }
                    }
                    answerJsonArray.put(bigQuestionObj);
                }
            }

            // The aggregate entry goes last, after all separate entries, wherever its big
            // questions appeared in the list.
            if (comprehensiveObj != null) {
                comprehensiveObj.put("childques", comprehensiveChildArray);
                comprehensiveObj.put("totalscore", comprehensiveTotalScore);
                answerJsonArray.put(comprehensiveObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An exception stops the loop, but the entries built so far are still returned as text.
        return answerJsonArray.toString();
    }

    /**
     * 获取传到答题界面的quesObj
     *
     * @return 传到答题界面的quesObj
     */
    private String getVolumeDetailQuestion() {
        // Null or empty question data returns null before the cache is checked, so the cache is
        // only used once a model with questions is loaded.
        if (mWorkCardQuestionModel == null) {
            return null;
        }
        List<WorkCardQuestionModel.BigQuestion> bigQuestionList = mWorkCardQuestionModel.getQueslist();
        if (CommonUtils.isEmpty(bigQuestionList)) {
            return null;
        }
        // The first non-empty build is reused until onDestroy clears it. A model change during
        // this activity does not rebuild it.
        if (!TextUtils.isEmpty(mQuesStr)) {
            return mQuesStr;
        }
        JSONArray quesJsonArray = new JSONArray();
        int bigIndex = 0;
        JSONArray comprehensiveChildArray = null;
        JSONObject comprehensiveObj = null;
        float comprehensiveTotalScore = 0;
        try {
            for (WorkCardQuestionModel.BigQuestion bigQuestion : bigQuestionList) {
                String marjoyid = bigQuestion.getMarjoyid();
                boolean isComprehensive = false;
                if (!TextUtils.isEmpty(marjoyid)) {
                    isComprehensive = true;
                }
                List<WorkCardQuestionModel.SmallQuestion> smallQuestionList = bigQuestion.getQues();
                if (isComprehensive) {
                    // Same split as the answer builder: a distinct marjoyid gets its own entry,
                    // and the literal "123456789" shares one entry.
                    if (!StringUtils.isEqual("123456789", marjoyid)) { // 不是组合提
                        JSONObject comprehensiveObj1 = new JSONObject();
                        comprehensiveObj1.put("id", marjoyid);
                        comprehensiveObj1.put("title", CommonUtils.formatInteger(++bigIndex) + "、" + bigQuestion.getMaintitle());

                        JSONArray comprehensiveChildArray1 = new JSONArray();
                        float comprehensiveTotalScore1 = 0;
                        // The helper appends the groups to the fresh array and returns the
                        // starting total plus their scores. Starting from 0 gives this entry's own
                        // total.
                        comprehensiveTotalScore1 = setComprehensiveBigQuestion(comprehensiveObj1, comprehensiveChildArray1,
                                smallQuestionList, comprehensiveTotalScore1);
                        comprehensiveObj1.put("childques", comprehensiveChildArray1);
                        comprehensiveObj1.put("totalscore", comprehensiveTotalScore1);
                        quesJsonArray.put(comprehensiveObj1);
                    } else { // 是组合题
                        if (comprehensiveObj == null) {
                            comprehensiveObj = new JSONObject();
                            comprehensiveObj.put("id", marjoyid);
                            comprehensiveObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、综合题");
                        }
                        if (comprehensiveChildArray == null) {
                            comprehensiveChildArray = new JSONArray();
                        }
                        // The running aggregate total is passed in and the updated total is taken
                        // back, so the scores accumulate across calls.
                        comprehensiveTotalScore = setComprehensiveBigQuestion(comprehensiveObj, comprehensiveChildArray,
                                smallQuestionList, comprehensiveTotalScore);
                    }
                } else {
                    // Question-only form of a plain big question. It has the same fields as the
                    // answer builder, but no student answers.
                    JSONObject bigQuestionObj = new JSONObject();
                    bigQuestionObj.put("id", bigQuestion.getMainid());
                    bigQuestionObj.put("title", CommonUtils.formatInteger(++bigIndex) + "、" + bigQuestion.getMainTitleIfEncode());
                    float totalScore = 0;
                    JSONArray cuthtmlsArray = new JSONArray();
                    List<String> cuthtmls = bigQuestion.getCuthtmls();
                    if (!CommonUtils.isEmpty(cuthtmls)) {
                        for (String cuthtml : cuthtmls) {
                            cuthtmlsArray.put(cuthtml);
                        }
                    }
                    bigQuestionObj.put("htmls", cuthtmlsArray);
                    if (!CommonUtils.isEmpty(smallQuestionList)) {
                        JSONArray childquesJsonArray = new JSONArray();
                        for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                            JSONObject smallQuestionObj = new JSONObject();
                            smallQuestionObj.put("id", smallQuestion.getOptionid());
                            smallQuestionObj.put("cuthtmlurl", smallQuestion.getCuthtml());

                            String answer = smallQuestion.getAnwser();
                            if (CommonUtils.isURL(answer)) {
                                smallQuestionObj.put("answerhtmlurl", answer);
                            } else {
                                smallQuestionObj.put("answer", answer);
                            }

                            smallQuestionObj.put("typecode", smallQuestion.getTypeid());
                            smallQuestionObj.put("typename", smallQuestion.getTypename());
                            smallQuestionObj.put("title", smallQuestion.getSortorder() + "、" + smallQuestion.getTypename());
                            float score = smallQuestion.getScore();
                            totalScore += score;
                            smallQuestionObj.put("score", score);
                            if (smallQuestion.getTypeid() == 1) {
                                int answercount = 1;
                                if (!TextUtils.isEmpty(answer)) {
                                    answercount = answer.split(",").length;
                                }
                                smallQuestionObj.put("optioncount", smallQuestion.getOptioncount());
                                smallQuestionObj.put("answercount", answercount);
                            }
                            childquesJsonArray.put(smallQuestionObj);
                        }
                        bigQuestionObj.put("childques", childquesJsonArray);
                    }
                    bigQuestionObj.put("totalscore", totalScore);

                    quesJsonArray.put(bigQuestionObj);
                }
            }

            if (comprehensiveObj != null) {
                comprehensiveObj.put("childques", comprehensiveChildArray);
                comprehensiveObj.put("totalscore", comprehensiveTotalScore);
                quesJsonArray.put(comprehensiveObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stored even when an exception stopped the loop early, so a partial result stays cached
        // until onDestroy.
        mQuesStr = quesJsonArray.toString();
        return mQuesStr;
    }

    /**
     * Appends one question-only JSON object per ComprehensiveQuestion in the list to
     * comprehensiveChildArray, and returns the given total plus all their scores.
     */
    private float setComprehensiveBigQuestion(JSONObject comprehensiveObj, JSONArray comprehensiveChildArray,
                                              List<WorkCardQuestionModel.SmallQuestion> smallQuestionList, float comprehensiveTotalScore) {
        try {
            if (!CommonUtils.isEmpty(smallQuestionList)) {
                for (WorkCardQuestionModel.SmallQuestion smallQuestion : smallQuestionList) {
                    if (smallQuestion instanceof WorkCardQuestionModel.ComprehensiveQuestion) {
                        JSONObject bigQuestionObj1 = new JSONObject();
                        WorkCardQuestionModel.ComprehensiveQuestion comprehensiveQuestion = (WorkCardQuestionModel.ComprehensiveQuestion) smallQuestion;
                        bigQuestionObj1.put("id", comprehensiveQuestion.getMainid());
                        bigQuestionObj1.put("title", comprehensiveQuestion.getStartsort() + "、" + comprehensiveQuestion.getMainTitleIfEncode());
                        List<String> cuthtmls = comprehensiveQuestion.getCuthtmls();
                        JSONArray cuthtmlsArray = new JSONArray();
                        if (!CommonUtils.isEmpty(cuthtmls)) {
                            for (String cuthtml : cuthtmls) {
                                cuthtmlsArray.put(cuthtml);
                            }
                        }
                        bigQuestionObj1.put("htmls", cuthtmlsArray);
                        float totalScore1 = 0;
                        List<WorkCardQuestionModel.SmallQuestion> quesList = comprehensiveQuestion.getQues();
                        if (!CommonUtils.isEmpty(quesList)) {
                            JSONArray childquesJsonArray = new JSONArray();
                            for (WorkCardQuestionModel.SmallQuestion ques : quesList) {
                                JSONObject smallQuestionObj = new JSONObject();
                                smallQuestionObj.put("id", ques.getOptionid());
                                smallQuestionObj.put("cuthtmlurl", ques.getCuthtml());

                                String answer = ques.getAnwser();
                                if (CommonUtils.isURL(answer)) {
                                    smallQuestionObj.put("answerhtmlurl", answer);
                                } else {
                                    smallQuestionObj.put("answer", answer);
                                }

                                int typeIdQ1 = ques.getTypeid();
                                smallQuestionObj.put("typecode", typeIdQ1);
                                smallQuestionObj.put("typename", ques.getTypename());
                                smallQuestionObj.put("title", ques.getSortorder() + "、" + ques.getTypename());
                                float scoreQ1 = ques.getScore();
                                totalScore1 += scoreQ1;
                                smallQuestionObj.put("score", scoreQ1);
                                if (typeIdQ1 == 1) {
                                    int answercount = 1;
                                    if (!TextUtils.isEmpty(answer)) {
                                        answercount = answer.split(",").length;
                                    }
                                    smallQuestionObj.put("optioncount", ques.getOptioncount());
                                    smallQuestionObj.put("answercount", answercount);
                                }
                                childquesJsonArray.put(smallQuestionObj);
                            }
                            bigQuestionObj1.put("childques", childquesJsonArray);
                        }
                        bigQuestionObj1.put("totalscore", totalScore1);
                        // For example, groups scored 4 and 6 added to a starting total of 10
                        // return 20.
                        comprehensiveTotalScore += totalScore1;
                        comprehensiveChildArray.put(bigQuestionObj1);
                    }
                }
            }
            // On an exception, the total built so far is returned, and the entries already
            // appended stay in the array.
            return comprehensiveTotalScore;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return comprehensiveTotalScore;
    }
}
