/*
 * Runs a Chinese reading-card homework screen: the student reads each module's text aloud, and the
 * screen shows their score and time next to the class average, then submits the combined result.
 * The flow is httpRequest, then downloadReadingContent, then getReadingContentArray, then mHandler
 * on download finish, which starts analyzeWordCount and getClassAvgScoreAndAvgTime.
 * analyzeWordCount counts words off the UI thread, then restores cached results and builds the
 * pager. Per-module results arrive through EventBus and are kept in mEvaluateResultEventMap by
 * module position. Each module's score is weighted by its share of the total word count. On submit
 * the results are merged, stored locally and handed to the bound upload service.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.task.AsyncDownLoadTask;
import com.iflytek.smartbook.app.util.DensityUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.Indicator;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Sentence;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.iflytek.studenthomework.model.VoiceEvalInfo;
import com.iflytek.studenthomework.report.CnReportShell;
import com.iflytek.studenthomework.report.NewCnReportActivity;
import com.iflytek.studenthomework.utils.CacheUtils;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.utils.jsonparse.PackJson;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * @ClassName: ChineseSpeechCardShell
 * @Description: 语文朗读卡片作业
 */
public class ChineseSpeechCardShell extends BaseShellEx implements View.OnClickListener {

    /**
     * Intent extra keys: the static startActivity overloads write them and onCreateShell reads
     * them back.
     */
    private static final String EXTRA_CLASSID = "classid";
    private static final String EXTRA_ISOVER = "isOver";
    private static final String EXTRA_SHWID = "shwid";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_WORKID = "workid";

    private String mTitle = "";
    private String mWorkId = null;
    private String mClassId = null;
    private String mShwid;
    /**
     * When true, the submit button only shows the archived-homework dialog instead of submitting.
     * It reads false when the extra is absent, as with the first startActivity overload.
     */
    private boolean mIsOver;
    /**一分钟的秒数*/
    private static final int ONE_MINUTE = 60;

    private View mTvHomeworkTips;
    private TextView mTvMyWorkScore;
    private TextView mTvMyWorkTime;
    private TextView mTvClassWorkTitle;
    private TextView mTvClassWorkAverageScore;
    private TextView mTvClassWorkAverageTime;

    private Indicator mReadingPageIndicator;
    private ViewPagerCompat mVpReadingText;
    private ReadingCardPagerAdapter mReadingCardPagerAdapter;

    /**
     * Stays null until downloadReadingContent parses the homework response; saveHomeWork returns
     * null while it is null.
     */
    private DoHomeWorkInfo mDoHomeWorkInfo = null;
    /**
     * Download URLs in module order; the download handler reads the files back in this same order,
     * so index i here matches index i of mReadingContentArray.
     */
    private List<String> mReadingContentUrl = new ArrayList<>();
    /**
     * Text of each module after download, with any U+FEFF byte-order marks removed; its size is
     * taken as the module count throughout.
     */
    private List<String> mReadingContentArray = new ArrayList<>();
    /**
     * Chinese word count per module index, filled by analyzeWordCount; mTotalWordCount is their
     * sum. A module's weight is its count divided by the total, e.g. 30 of 100 words gives 0.3.
     */
    private Map<Integer, Integer> mModuleWordCountMap = new HashMap<>();
    private int mTotalWordCount = 0;
    /**
     * Evaluation result per module position. A key being present means that module is done, and an
     * empty map means nothing has been read yet.
     */
    private Map<Integer, CnEvaluateResultEvent> mEvaluateResultEventMap = new HashMap<>();

    /**
     * Class averages filled by the parse methods. The time is in seconds, matching the
     * minute/second split in showClassAchievement.
     */
    private double mClassAverageScore = 0;
    private int mClassAverageTime = 0;

    /**
     * Submission count from the "subCount" field; zero together with no time makes the class area
     * show the "first one" message.
     */
    private int mSubCount = 0;
    /**
     * Last weighted score and summed audio seconds from updateMyScoreAndTime, read again by
     * showWorkInfo.
     */
    private double mScore = 0;
    private int mTime = 0;

    /**
     * Cleared at each submit; it then holds one JSON string for the merged result.
     */
    private List<String> evaluateResultInfoList = new ArrayList<>();

    /**
     * Set in onServiceConnected; commitHomeworkToServer hands the finished homework to it.
     */
    private BaseBinder mBaseBinder;

    /**
     * One entry per module, built in the same order as the module list, so a page position indexes
     * it directly.
     */
    private List<ChineseUrlBean> audioCodeList = new ArrayList<>();

    private CommonDialog mTipsInfoDialog;//弹出提示的框
    private CommonDialog mOverInfoDialog;
    /**
     * Set right after bindService is called and cleared on unbind, so onReleaseShell calls
     * unbindService at most once.
     */
    private boolean mServiceBound = false;

    /**
     * Receives AsyncDownLoadTask results. It returns early if the activity is already destroyed,
     * so a late download cannot touch released views.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CommonUtils.isActivityDestroyed(ChineseSpeechCardShell.this)) return;
            switch (msg.what) {
                // Each of the three failure codes closes the screen through loadFail.
                case AsyncDownLoadTask.FILE_PATH_NULL:
                case AsyncDownLoadTask.FILE_DL_FAI:
                case AsyncDownLoadTask.FILE_DL_UNUSUAL:
                    loadFail();
                    break;
                case AsyncDownLoadTask.FILE_DL_FIN: {
                    //文稿下载完成，读取各模块的朗读内容
                    AsyncDownLoadTask.DataInfo info = (AsyncDownLoadTask.DataInfo) msg.obj;
                    if (info == null) {
                        loadFail();
                        break;
                    }
                    // Maps each requested URL to its downloaded local file path. Looping over
                    // mReadingContentUrl rather than over the map keeps the module order.
                    Map<String, String> sucUrlList = info.getSucUrlList();
                    mReadingContentArray.clear();
                    for (String url : mReadingContentUrl) {
                        String content = FileUtils.readText(sucUrlList.get(url), "utf-8").toString();
                        // Strips the U+FEFF byte-order mark so it neither shows on the card nor
                        // enters the word count.
                        if (content.contains("\ufeff")) {
                            content = content.replace("\ufeff", "");
                        }
                        mReadingContentArray.add(content);
                    }
                    // Word counting runs on its own thread while the class-average request runs at
                    // the same time; the two do not wait for each other.
                    analyzeWordCount();
                    getClassAvgScoreAndAvgTime();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Leaves the isOver extra unset, so the screen treats the homework as not archived.
     */
    public static void startActivity(Context context, String title, String workId, String classId, String showId) {
        Intent intent = new Intent(context, ChineseSpeechCardShell.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORKID, workId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_SHWID, showId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String title, String workId, String classId, String showId, boolean isOver) {
        Intent intent = new Intent(context, ChineseSpeechCardShell.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORKID, workId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_SHWID, showId);
        intent.putExtra(EXTRA_ISOVER, isOver);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.activity_chinese_speech_card);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mWorkId = intent.getStringExtra(EXTRA_WORKID);
        mClassId = intent.getStringExtra(EXTRA_CLASSID);
        mShwid = intent.getStringExtra(EXTRA_SHWID);
        // getBoolean returns false when the isOver extra was not put.
        mIsOver = getIntent().getExtras().getBoolean(EXTRA_ISOVER);
        // The work, class and show ids are all required, and the title may be empty; a missing id
        // ends the screen before any request is made.
        if (StringUtils.isEmpty(mWorkId) || StringUtils.isEmpty(mClassId) || StringUtils.isEmpty(mShwid)) {
            showToast(getString(R.string.wrong_homework_info));
            finish();
            return;
        }

        // initUI must run first because httpRequest starts mLoadingView, which initUI assigns.
        initUI();
        httpRequest();

        bindStuCheckHwUploadService();

        // Registers the @Subscriber methods below; onReleaseShell unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReleaseShell() {
        // Unbinds only if bindStuCheckHwUploadService ran, which is not the case when
        // onCreateShell finished early on missing ids.
        if (mServiceBound) {
            unbindService(conn);
            mServiceBound = false;
        }
        EventBus.getDefault().unregister(this);
        super.onReleaseShell();
    }

    /**
     * Binds to the upload service by explicit component inside this app's package.
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindStuCheckHwUploadService() {
        Intent mBindIntent = new Intent();
        mBindIntent.setComponent(new ComponentName(
                "com.iflytek.studenthomework", "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        mBindIntent.setPackage(getPackageName());
        bindService(mBindIntent, conn, Context.BIND_AUTO_CREATE);
        mServiceBound = true;
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The returned binder is cast to BaseBinder. onServiceDisconnected leaves mBaseBinder
            // unchanged.
            mBaseBinder = (BaseBinder) service;
        }
    };

    /**
     * 作业语音评测结果返回
     */
    @Subscriber
    public void onEventMainThread(CnEvaluateResultEvent evaluateResultEvent) {
        //更新某个模块评测结果
        int position = evaluateResultEvent.getPosition();
        // A new result for the same position replaces the old one, so re-reading a module
        // overwrites its earlier score.
        mEvaluateResultEventMap.put(position, evaluateResultEvent);
        // The adapter's notifyDataSetChanged override forces every page to be rebuilt, which
        // refreshes the completed sign.
        mReadingCardPagerAdapter.notifyDataSetChanged();
        updateMyScoreAndTime();
    }

    /**
     * 跳转到第一个没有做的章节
     */
    @Subscriber
    public void onMoveToNextCard(MoveToNextCard moveToNextCard) {
        // Picks the lowest position without a result, not the page after the current one. For
        // example, with results at 0 and 2 of 4 pages it moves to 1. When every page is done,
        // nothing moves.
        int nextReadPosition = -1;
        int pagerCount = mReadingCardPagerAdapter.getCount();
        for (int index = 0; index < pagerCount; index++) {
            if (mEvaluateResultEventMap.get(index) == null) {
                nextReadPosition = index;
                break;
            }
        }
        if (nextReadPosition >= 0) {
            mVpReadingText.setCurrentItem(nextReadPosition, true);
        }
    }

    @Subscriber
    public void onResetCardStatus(ResetCardStatus resetCardStatus) {
        // Only a reset event removes the result; the position is boxed to match the Integer keys,
        // then the pages and the totals are redrawn.
        if (resetCardStatus.isReset()) {
            mEvaluateResultEventMap.remove(Integer.valueOf(resetCardStatus.getReadedPos()));
            mReadingCardPagerAdapter.notifyDataSetChanged();
            updateMyScoreAndTime();
        }
    }

    /**
     * 更新我的成绩
     */
    private void updateMyScoreAndTime() {
        // Sums each done module's integer score times its word weight, and adds up audio seconds.
        // For example, with modules of 30 and 70 words: 80 on module 0 alone gives 24; adding 90
        // on module 1 gives 24 + 63 = 87.
        double myScore =  0.0;
        int myTime = 0;
        int size = mReadingContentArray.size();
        for (int index = 0; index < size; index++) {
            CnEvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(index);
            if (evaluateResultEvent != null) {
                int score = evaluateResultEvent.getScore();//单位：分

                // Relies on analyzeWordCount having stored a count for this index before any
                // result is applied.
                int wordCount = mModuleWordCountMap.get(index);
                double percent = ((double)wordCount / mTotalWordCount);

                myScore = myScore + ((double)score * percent);

                int time = evaluateResultEvent.getAudioTimelength();//单位：秒
                myTime += time;
            }
        }
        mScore = myScore;
        mTime = myTime;
        showMyAchievement(myScore, myTime);
    }

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queueing behind
     * the last one.
     */
    private Toast toast = null;
    public void showToast(final String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Wires the title bar, the score areas and the pager, and shows the loading view with a light
     * grey background until data arrives.
     */
    private void initUI() {
        TextView tvTitle = (TextView) findViewById(R.id.center_title);
        tvTitle.setText(mTitle);

        View leftBtn = findViewById(R.id.back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tvRightText = (TextView) findViewById(R.id.finish);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(R.string.submit);
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Archived homework cannot be submitted; the button then only explains that.
                if (mIsOver) {
                    showInfoDialog();
                } else {
                    complete();
                }
            }
        });

        mTvHomeworkTips = findViewById(R.id.tv_homework_tips);
        mTvHomeworkTips.setOnClickListener(this);

        mTvMyWorkScore = (TextView) findViewById(R.id.tv_my_work_score);
        mTvMyWorkTime = (TextView) findViewById(R.id.tv_my_work_time);

        mTvClassWorkTitle = (TextView) findViewById(R.id.tv_class_work_title);
        mTvClassWorkAverageScore = (TextView) findViewById(R.id.tv_class_work_average_score);
        mTvClassWorkAverageTime = (TextView) findViewById(R.id.tv_class_work_average_time);

        mReadingPageIndicator = (Indicator) findViewById(R.id.reading_page_indicator);
        mVpReadingText = (ViewPagerCompat) findViewById(R.id.vp_reading_text);
        // Keeps the page indicator on the selected page; the other two callbacks are unused.
        mVpReadingText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mReadingPageIndicator.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        int colorId = Color.parseColor("#ebebeb");
        mLoadingView.setBackgroundColor(colorId);
    }

    /**
     * Assigned in initUI; loadFail and analyzeWordCount null-check it before stopping it.
     */
    private LoadingView mLoadingView;

    /**
     * Requests the homework details by shwid with encode "0". A response code of 1 continues to
     * downloadReadingContent, and any other code goes to fail, which closes the screen.
     */
    private void httpRequest() {
        mLoadingView.startLoadingView();

        RequestParams params = new RequestParams();
        params.put("shwid", mShwid);
        params.put("encode", "0");

        String url = UrlFactoryEx.getHomeworkInfolUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(ChineseSpeechCardShell.this)) return;
                int code = CommonJsonParse.getRequestCode(result);
                if (code != 1) {
                    fail(result);
                    return;
                }
                downloadReadingContent(result);
            }

            @Override
            public void fail(String result) {
                loadFail();
            }
        });
    }

    /**
     * Stops the spinner, shows the load error and closes the screen; every load failure ends here.
     */
    private void loadFail() {
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
        showToast(getString(R.string.get_homework_info_error));
        finish();
    }

    /**
     * With any module result held, asks for confirmation first; confirming clears the stored
     * evaluation data and finishes. Cancelling keeps the screen. With no results it clears the
     * data and goes back at once.
     */
    @Override
    public void onBackPressed() {
        boolean isEmpty = mEvaluateResultEventMap.isEmpty();
        if (!isEmpty) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage(R.string.homework_done_back);
            commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    clearData();
                    finish();
                }
            });
            commonDialog.show();
        } else {
            clearData();
            super.onBackPressed();
        }
    }

    //退出   清除数据
    private void clearData() {
        // Clears the stored evaluation data for each module index under this work and show id.
        if (!CommonUtils.isEmpty(mReadingContentUrl)) {
            for (int i = 0; i < mReadingContentUrl.size(); i++) {
                SharePreferenceUtils.getInstance(ChineseSpeechCardShell.this).cleartEvaluateData(i, mWorkId, mShwid);
            }
        }
    }

    /**
     * Has three outcomes. With nothing read, a toast blocks submitting. With some modules unread,
     * a dialog states how many remain, e.g. 3 modules with 2 results gives 1. With all modules
     * done, it commits, then clears the stored data.
     */
    private void complete() {
        boolean isEmpty = mEvaluateResultEventMap.isEmpty();
        if (isEmpty) {
            ToastUtil.showShort(ChineseSpeechCardShell.this, R.string.not_do_homework_yet_commit);
            return;
        }

        // Assumes every key in the result map lies within the module range, so the size difference
        // is the number of unread modules.
        int remainUndoModuleNum = mReadingContentArray.size() - mEvaluateResultEventMap.size();
        if (remainUndoModuleNum > 0) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage(getString(R.string.remain_module_not_done_yet_commit, remainUndoModuleNum));
            commonDialog.setCancelVisible(false);
            commonDialog.setConfirmText("知道了");
            commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {

                }
            });
            commonDialog.show();
            return;
        }
        // commitHomeworkToServer calls finish, which only schedules closing, so clearData still
        // runs afterwards.
        commitHomeworkToServer();
        clearData();
    }

    /**提交作业到服务器*/
    private void commitHomeworkToServer() {
        // Merges every done module's evaluation into one Result, weighting each score by word
        // share. It caches the raw results, saves the homework locally, adds the merged JSON and
        // passes it to the upload service.
        Gson gson = new Gson();
        evaluateResultInfoList.clear();

        // Written first so that reopening the same show id restores these results through
        // getLocalEvaluateResult.
        saveEvaluateResultEventMapToLocalCache();

        /**评测结果*/
        double standardScore = 0.0;
        double toneScore = 0.0;
        double phoneScore = 0.0;
        double fluencyScore = 0.0;
        double totalScore = 0.0;
        double integrityScore = 0.0;
        double accuracyScore = 0.0;
        ArrayList<Sentence> sentences = new ArrayList<>();
        // These defaults only survive if no module has a result; otherwise each later module
        // overwrites them.
        String language = "cn";
        String category = "read_sentence";
        int beg_pos = 0;
        int end_pos = 0;
        StringBuilder content = new StringBuilder();
        int time_len = 0;
        StringBuilder except_info = new StringBuilder();
        boolean is_rejected = false;


        int size = mReadingContentArray.size();
        for (int index = 0; index < size; index++) {
            CnEvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(index);
            if (evaluateResultEvent != null) {
                com.iflytek.studenthomework.dohomework.ise.result.Result result = evaluateResultEvent.getResult();

                int wordCount = mModuleWordCountMap.get(index);
                // Same word-count weight as updateMyScoreAndTime, so the sub-scores add up to a
                // weighted average across modules.
                double percent = ((double)wordCount / mTotalWordCount);

                //累加每个模块的各项分数
                standardScore += (parseDouble(result.standard_score) * percent);
                toneScore += (parseDouble(result.tone_score) * percent);
                phoneScore += (parseDouble(result.phone_score) * percent);
                fluencyScore += (parseDouble(result.fluency_score) * percent);
                // total_score is already numeric and is weighted directly, then cast back to float
                // below.
                totalScore += (result.total_score * percent);
                integrityScore += (parseDouble(result.integrity_score) * percent);
                accuracyScore += (parseDouble(result.accuracy_score) * percent);

                if (result.sentences != null && result.sentences.size() > 0) {
                    sentences.addAll(result.sentences);
                }

                // Language, category and positions are overwritten each pass, so the last done
                // module's values win.
                language = result.language;
                category = result.category;
                beg_pos = result.beg_pos;
                end_pos = result.end_pos;
                // Content and exception text are joined in module order with no separator; audio
                // lengths are summed.
                content.append(result.content);
                time_len += result.time_len;
                except_info.append(result.except_info);
                // Once any module is rejected the merged result stays rejected, like a logical OR
                // across modules.
                if (!is_rejected) {
                    is_rejected = result.is_rejected;
                }
            }
        }
        com.iflytek.studenthomework.dohomework.ise.result.Result finalResult = new Result();
        finalResult.standard_score = String.valueOf(standardScore);
        finalResult.tone_score = String.valueOf(toneScore);
        finalResult.phone_score = String.valueOf(phoneScore);
        finalResult.fluency_score = String.valueOf(fluencyScore);
        finalResult.total_score = (float)totalScore;
        finalResult.integrity_score = String.valueOf(integrityScore);
        finalResult.accuracy_score = String.valueOf(accuracyScore);
        finalResult.sentences = sentences;
        finalResult.language = language;
        finalResult.category = category;
        finalResult.beg_pos = beg_pos;
        finalResult.end_pos = end_pos;
        finalResult.content = content.toString();
        finalResult.time_len = time_len;
        finalResult.except_info = except_info.toString();
        finalResult.is_rejected = is_rejected;

        // saveHomeWork stores the row with upload type 1. The returned object is then changed to
        // upload type 2 before it is handed to the service.
        HomeWorkInfoLocal homeWorkInfoLocal = saveHomeWork(1, 1050);
        homeWorkInfoLocal.setUploadtype(2);
        homeWorkInfoLocal.setState(1050);
        homeWorkInfoLocal.setWorkType(1);
        homeWorkInfoLocal.setmVoiceType(String.valueOf(3));//自定义语音类型ID，3表示朗读卡片作业
        // The list holds exactly one string, so Gson writes a JSON array with that single element.
        evaluateResultInfoList.add(ChineseEvaluateDataParseUtil.compinejson(finalResult));
        String jsonEvaluateString = gson.toJson(evaluateResultInfoList);
        homeWorkInfoLocal.setEvaluateResult(jsonEvaluateString);
        homeWorkInfoLocal.setLanHw(false);
        // The upload service receives the record, then the screen closes.
        mBaseBinder.setDoworkInfo(homeWorkInfoLocal);
        finish();
    }

    /**
     * Returns 0.0 when parsing fails for any reason, including null, e.g. "abc" gives 0.0.
     */
    private double parseDouble(String doubleValue) {
        double result = 0.0;
        try {
            result = Double.parseDouble(doubleValue);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Writes done results as a JSON array in module order, skipping unread modules. Each event is
     * serialized with Gson and keeps its own position, so reading it back restores the right keys.
     */
    private void saveEvaluateResultEventMapToLocalCache() {
        String localEvaluateResultPath = CacheUtils.getEvaluateResultEventMapFilePath(mShwid);
        int size = mReadingContentArray.size();
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < size; index++) {
            CnEvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(index);
            if (evaluateResultEvent != null) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(evaluateResultEvent));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        FileUtils.writeString(localEvaluateResultPath, jsonArray.toString());
    }

    /**
     * Returns null when there are no questions or the first question has no items. Otherwise it
     * updates the item of each done module, packs the homework JSON, and inserts or updates the
     * local row for shwid only when packing succeeded. It returns the new record even when packing
     * failed.
     */
    private HomeWorkInfoLocal saveHomeWork(int submittype, int state) {
        HomeWorkInfoLocal info = null;
        if (mDoHomeWorkInfo == null || mDoHomeWorkInfo.getQuesList().size() == 0) {
            return info;
        }
        if (mDoHomeWorkInfo.getQuesList().get(0).getSmallInfo().size() == 0) {
            return info;
        }
        List<DoHomeWorkSmallQuesInfo> qInfoArray = mDoHomeWorkInfo.getQuesList().get(0).getSmallInfo();
        int size = qInfoArray.size();
        // Item index matches module index because downloadReadingContent built the modules from
        // this same list.
        for (int index = 0; index < size; index++) {
            CnEvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(index);
            if (evaluateResultEvent == null) {
                continue;
            }
            DoHomeWorkSmallQuesInfo qinfo = qInfoArray.get(index);
            qinfo.setHasaudio(1);
            VoiceEvalInfo evalinfo = qinfo.getSmallVoice();
            // Server path is blanked and the local audio URL is set, along with the read count,
            // the weighted score and the time.
            evalinfo.setSeverPath("");
            evalinfo.setAudioPath(evaluateResultEvent.getAudioUrl());
            evalinfo.setReadCount(evaluateResultEvent.getReadCount());
            int score = evaluateResultEvent.getScore();//单位：分

            int wordCount = mModuleWordCountMap.get(index);
            double percent = ((double)wordCount / mTotalWordCount);

            // Weighted per-module score, e.g. 80 at weight 0.3 is stored as "24.0". Adding these
            // up over the done modules gives the same total as mScore.
            double moduleScore = ((double)score * percent);

            evalinfo.setEvaScore(String.valueOf(moduleScore));
            evalinfo.setTotalTime(String.valueOf(evaluateResultEvent.getAudioTimelength()));
        }
        boolean issuc = false;
        HashMap<String, String> uploadedinfos = null;
        JSONObject obj = new JSONObject();
        issuc = PackJson.packDoHomeWorkSave(obj, mDoHomeWorkInfo, uploadedinfos);
        info = new HomeWorkInfoLocal();
        info.setShwid(mShwid);
        info.setWorkJson(obj.toString());
        info.setUploadtype(submittype);
        info.setWorkType(1);
        info.setState(state);
        info.setLanHw(false);
        if (issuc) {
            // Looks up by shwid first, so saving twice updates the row instead of duplicating it.
            HomeworkLocalDao dao = new HomeworkLocalDao(null);
            //先查询是否存在
            HomeWorkInfoLocal temp = dao.find(mShwid);
            if (temp == null) {
                dao.insert(info);
            } else {
                dao.update(info);
            }
        }

        Logging.writeLog("------DoHomeWork-----savedata---" + obj.toString());
        return info;
    }

    /**
     * Only the tips view registers this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_homework_tips:
                showTipsInfoDialog();
                break;
        }
    }

    /**
     * Built once and reused, with the tips text read on first show. The tips view is visible only
     * when showWorkInfo found non-empty tips.
     */
    private void showTipsInfoDialog() {
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new CommonDialog(this);
            mTipsInfoDialog.setTitle(R.string.homework_tips);
            mTipsInfoDialog.setMessage(mDoHomeWorkInfo.getTipsInfo());
            mTipsInfoDialog.setConfirmText(R.string.got_it);

            mTipsInfoDialog.setCancelVisible(false);
        }

        mTipsInfoDialog.show();
    }

    /**
     * One archived-homework dialog is created lazily and reused; its confirm button only dismisses
     * it.
     */
    private void showInfoDialog() {
        if (mOverInfoDialog == null) {
            mOverInfoDialog = new CommonDialog(this);
            mOverInfoDialog.setTitle("温馨提示");
            mOverInfoDialog.setMessage("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
            mOverInfoDialog.setConfirmText("我知道啦", new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    mOverInfoDialog.dismiss();

                }
            });

            mOverInfoDialog.setCancelVisible(false);
        }

        mOverInfoDialog.show();
    }

    /**
     * Parses the "json" field into mDoHomeWorkInfo and takes the first question's items as the
     * modules. It builds the content URL array and audioCodeList in the same order. An empty
     * response changes nothing.
     */
    private void downloadReadingContent(String result) {
        if (!StringUtils.isEmpty(result)) {
            mDoHomeWorkInfo = new DoHomeWorkInfo();
            JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo, CommonJsonParse.getObjectValue("json", result), mShwid);

            //解析出所有模块的朗读文稿，并下载到本地
            List<DoHomeWorkSmallQuesInfo> smallInfoArray = mDoHomeWorkInfo.getQuesList().get(0).getSmallInfo();
            if (smallInfoArray != null && smallInfoArray.size() != 0) {

                int size = smallInfoArray.size();
                String[] contentUrlArray = new String[size];
                audioCodeList.clear();
                for (int i = 0; i < size; i++) {
                    DoHomeWorkSmallQuesInfo doHomeWorkSmallQuesInfo = smallInfoArray.get(i);
                    String audioCode  = doHomeWorkSmallQuesInfo.getAudioCode(); //状元大语文音频编码
                    contentUrlArray[i] = doHomeWorkSmallQuesInfo.getContent();
                    // The audio code is passed as both the second and third constructor argument.
                    ChineseUrlBean chieseBean = new ChineseUrlBean(doHomeWorkSmallQuesInfo.getContent(), audioCode,audioCode);
                    audioCodeList.add(chieseBean);//这里接口数据顺序应该 与 smallInfoArray顺序一致
                }
                getReadingContentArray(contentUrlArray);
            } else {
                loadFail();
            }
        }
    }

    /**
     * Rejects the whole load if the array is empty or any entry is not a URL, then downloads all
     * URLs into the temp path and reports back to mHandler.
     */
    private void getReadingContentArray(String[] contentUrlArray) {
        if (contentUrlArray == null || contentUrlArray.length == 0) {
            loadFail();
            return;
        }

        List<String> paths = new ArrayList<>();
        // Any entry that is not a URL fails the load, so the URL list always matches the module
        // list.
        for (String contentUrl : contentUrlArray) {
            if (CommonUtilsEx.isURL(contentUrl)) {
                paths.add(contentUrl);
            } else {
                loadFail();
                return;
            }
        }

        // Stored so that the finish handler reads the files back in module order.
        mReadingContentUrl = paths;
        AsyncDownLoadTask downLoadTask = new AsyncDownLoadTask(paths, GlobalVariables.getTempPath(), mHandler, this);
        downLoadTask.startDownLoad();
    }

    /**
     * 从服务器加载班级平均成绩信息
     *
     */
    private void getClassAvgScoreAndAvgTime() {
        // Asks for the class result summary for this work, class and current user. Code -2002 and
        // any other code besides 1 are ignored, as are failures, leaving the class area unchanged.
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("classid", mClassId);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        String url = UrlFactoryEx.getNewReadingWorkResultListUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(ChineseSpeechCardShell.this)) return;
                int code = CommonJsonParse.getRequestCode(result);
                if (code == -2002) {
                    return;
                }
                if (code != 1) {
                    return;
                }

                parseNewReadingWorkResultList(result);
                showClassAchievement(mClassAverageScore, mClassAverageTime, mSubCount);
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * Resets the averages, then fills them from "data". A submission count of zero keeps them at
     * 0, and a missing "data" object leaves mSubCount as it was.
     */
    private void parseNewReadingWorkResultList(String result) {
        mClassAverageScore = 0.0;
        mClassAverageTime = 0;

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                int subCount = dataJson.optInt("subCount");
                mSubCount = subCount;
                if (subCount == 0) {
                    mClassAverageScore = 0.0;
                    mClassAverageTime = 0;
                } else {
                    double score = dataJson.optDouble("classScore");
                    double time = dataJson.optDouble("classReadTime");

                    mClassAverageScore = score;
                    // The read time is passed through CommonUtils.getNumber with 0 and cut to an
                    // int number of seconds.
                    mClassAverageTime = (int)CommonUtils.getNumber(time, 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the per-entry class results for the work and class, averages them through
     * parseReadingWorkResultList, and shows them with a submission count of 0.
     */
    private void getClassAchievement() {
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("classid", mClassId);

        String url = UrlFactoryEx.getReadingWorkResultListUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(ChineseSpeechCardShell.this)) return;
                int code = CommonJsonParse.getRequestCode(result);
                if (code == -2002) {
                    return;
                }
                if (code != 1) {
                    return;
                }

                parseReadingWorkResultList(result);
                showClassAchievement(mClassAverageScore, mClassAverageTime, 0);
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * "data" is an array of arrays. Every entry's score and totalTime are summed, then divided by
     * the outer array length. For example, [[80/60s, 90/120s], [70/30s]] gives 240/2 = 120 and
     * 210/2 = 105 seconds. Time uses integer division.
     */
    private void parseReadingWorkResultList(String result) {
        mClassAverageScore = 0.0;
        mClassAverageTime = 0;

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) return;

            int length = dataArray.length();

            double totalScore = 0;
            int totalTime = 0;

            for (int i = 0; i < length; i++) {
                JSONArray dataSubArray = dataArray.optJSONArray(i);
                if (dataSubArray == null || dataSubArray.length() == 0) {
                    continue;
                }
                int subLength = dataSubArray.length();

                for (int j = 0; j < subLength; j++) {
                    JSONObject dataJson = dataSubArray.optJSONObject(j);

                    double score = dataJson.optDouble("score");
                    totalScore += score;

                    int time = dataJson.optInt("totalTime");
                    totalTime += time;
                }
            }

            mClassAverageScore = totalScore / length;
            mClassAverageTime = totalTime / length;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts Chinese words per module on a background thread, then returns to the UI thread.
     * Restoring cached results needs the counts for weighting, and building the pages after the
     * restore lets the completed signs and score reflect those results.
     */
    private void analyzeWordCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mModuleWordCountMap.clear();
                mTotalWordCount = 0;
                int size = mReadingContentArray.size();
                for (int i = 0; i < size; i++) {
                    String content = mReadingContentArray.get(i);
                    int wordCount = CommonUtilsEx.getChineseWordCount(content);
                    mModuleWordCountMap.put(i, wordCount);
                    mTotalWordCount += wordCount;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingView != null) {
                            mLoadingView.stopLoadingView();
                        }

                        getLocalEvaluateResult();

                        showWorkInfo();
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the cached JSON array for this show id and puts each event back under its own stored
     * position. It recomputes the score once if anything was restored; a missing or empty file
     * restores nothing.
     */
    private void getLocalEvaluateResult() {
        String filePath = CacheUtils.getEvaluateResultEventMapFilePath(mShwid);
        StringBuffer sb = FileUtils.readText(filePath, "UTF-8");
        if (!StringUtils.isEmpty(sb)) {
            try {
                JSONArray jsonArray = new JSONArray(sb.toString());
                if (jsonArray != null && jsonArray.length() != 0) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            CnEvaluateResultEvent evaluateResultEvent = new Gson().fromJson(jsonObject.toString(), CnEvaluateResultEvent.class);
                            mEvaluateResultEventMap.put(evaluateResultEvent.getPosition(), evaluateResultEvent);
                        }
                    }
                    updateMyScoreAndTime();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the tips entry only when tips exist, draws the current score and time, then builds the
     * pager.
     */
    private void showWorkInfo() {
        String tipsInfo = mDoHomeWorkInfo.getTipsInfo();
        List<String> readingContentArray = mReadingContentArray;

        mTvHomeworkTips.setVisibility(StringUtils.isEmpty(tipsInfo) ? View.GONE : View.VISIBLE);

        showMyAchievement(mScore, mTime);

        showReadingContent(readingContentArray);
    }

    /**
     * A time of 0 or less counts as not done and shows question marks. Otherwise time is split
     * into minutes and seconds: 45 shows seconds only, 120 shows "2" minutes, and 125 shows 2
     * minutes and 5 seconds.
     */
    private void showMyAchievement(double myScore, int myTime) {
        if (myTime <= 0) {
            mTvMyWorkScore.setText(R.string.question_mark);
            mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_minutes, getString(R.string.question_mark)));
        } else {
            mTvMyWorkScore.setText(getScoreSpannableString(myScore));

            int minutes = myTime / ONE_MINUTE;
            if (minutes <= 0) {
                mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_seconds, "" + myTime));
            } else {
                int seconds = myTime % ONE_MINUTE;
                if (seconds > 0) {
                    mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_minutes_and_seconds, "" + minutes, "" + seconds));
                } else {
                    mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_minutes, "" + minutes));
                }
            }
        }
    }

    /**
     * With no time and no submissions, it shows the "first one" message. An average below 60 is
     * replaced by an encouraging phrase instead of the number. Time is split as in
     * showMyAchievement, e.g. 95 gives 1 minute 35 seconds.
     */
    private void showClassAchievement(double classAverageScore, final int classAverageTime, int subCount) {
        if (classAverageTime <= 0 && subCount == 0) {
            mTvClassWorkTitle.setText(R.string.inspirational_become);
            mTvClassWorkAverageScore.setText(R.string.first_one);
            mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_minutes, getString(R.string.question_mark)));
            return;
        }

        if (classAverageScore < 60) {
            mTvClassWorkTitle.setText(R.string.average_score_too_low);
            mTvClassWorkAverageScore.setText(R.string.raise_up);
        } else {
            mTvClassWorkTitle.setText(R.string.homework_class_average_score);
            mTvClassWorkAverageScore.setText(getScoreSpannableString(classAverageScore));
        }

        final int minutes = classAverageTime / ONE_MINUTE;
        if (minutes <= 0) {
            mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_seconds, "" + classAverageTime));
        } else {
            int seconds = classAverageTime % ONE_MINUTE;
            if (seconds > 0) {
                mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_minutes_and_seconds, "" + minutes, "" + seconds));
            } else {
                mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_minutes, "" + minutes));
            }
        }
    }

    /**
     * Formats the score with at most one decimal, e.g. 87.46 gives 87.5. The last character of the
     * formatted string is treated as the mark, drawn grey and smaller, and the rest is drawn blue.
     */
    private SpannableString getScoreSpannableString(double score) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);

        SpannableString ss = new SpannableString(getString(R.string.score_with_mark, nf.format(score)));
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_29_7F_DF)), 0, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_70_70_70)), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.common_text_size_3)), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * With more than one page, the pager gets 25dp side margins and its parent forwards touches to
     * it, so swipes in the margin still turn pages. The adapter is created here, after the content
     * exists.
     */
    private void showReadingContent(List<String> readingContentArray) {
        if (readingContentArray == null || readingContentArray.size() == 0) {
            return;
        }

        int childCount = readingContentArray.size();

        mReadingPageIndicator.setCount(childCount);
        mReadingPageIndicator.setVisibility(childCount > 1 ? View.VISIBLE : View.GONE);

        mReadingCardPagerAdapter = new ReadingCardPagerAdapter(readingContentArray);
        if (childCount > 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVpReadingText.getLayoutParams();
            int vpMargin = DensityUtil.dip2px(this, 25);
            layoutParams.leftMargin = vpMargin;
            layoutParams.rightMargin = vpMargin;
            mVpReadingText.setLayoutParams(layoutParams);

            ViewGroup parentView = (ViewGroup) mVpReadingText.getParent();
            parentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return mVpReadingText.onTouchEvent(motionEvent);
                }
            });
        }

        mVpReadingText.setAdapter(mReadingCardPagerAdapter);
    }

    /**
     * Builds one card per module showing its text, its page number, a done sign, and a button that
     * opens the reading screen or the report screen.
     */
    class ReadingCardPagerAdapter extends PagerAdapter {
        private List<String> readingContentArray;
        /**
         * Countdown of pages that still have to report POSITION_NONE after a data change.
         */
        private int mChildCount = 0;

        public ReadingCardPagerAdapter(List<String> readingContentArray) {
            this.readingContentArray = readingContentArray;
        }

        @Override
        public int getCount() {
            return readingContentArray != null ? readingContentArray.size() : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before super so that each existing page answers POSITION_NONE, which makes the
            // pager destroy and recreate it. Once the count reaches 0, the default answer keeps
            // pages unchanged.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its inflated view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(ChineseSpeechCardShell.this, R.layout.item_reading_card, null);

            TextView tvReadingContent = (TextView) view.findViewById(R.id.tv_reading_content);
            ImageView ivCompletedSign = (ImageView) view.findViewById(R.id.iv_completed_sign);

            TextView tvReadingPageNum = (TextView) view.findViewById(R.id.tv_reading_page_num);

            // Strips "@" followed by digits from the displayed text only. The unstripped text is
            // what the next screens receive and what the word count used.
            tvReadingContent.setText(readingContentArray.get(position).replaceAll("@\\d+",""));
            int totalPage = getCount();
            // A single page hides the page number; otherwise the part before "/" in the formatted
            // number is drawn larger.
            if (totalPage == 1) {
                tvReadingPageNum.setVisibility(View.GONE);
            } else {
                String pageNumStr = getString(R.string.text_reading_with_page_num, position + 1, totalPage);
                SpannableString ss = new SpannableString(pageNumStr);
                ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.common_text_size_1)), 0, pageNumStr.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvReadingPageNum.setText(ss);
                tvReadingPageNum.setVisibility(View.VISIBLE);
            }

            // Captured when the page is built; a new result reaches the page only through the
            // rebuild triggered by notifyDataSetChanged.
            final boolean completed = mEvaluateResultEventMap.get(position) != null;

            ivCompletedSign.setVisibility(completed ? View.VISIBLE : View.GONE);

            container.addView(view);
            view.findViewById(R.id.rl_go2_reading).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String audioCode = "";
                    String chapterName = ""; //文章名称

                    // Both the audio code and the chapter name must be non-empty; if either is
                    // missing both are cleared, which selects the older screens below.
                    if (!CommonUtils.isEmpty(audioCodeList))  {

                        ChineseUrlBean chineseUrlBean =  audioCodeList.get(position);
                        audioCode = chineseUrlBean.getAudioCode();
                        chapterName = chineseUrlBean.getChaptername();

                        if(TextUtils.isEmpty(audioCode) || TextUtils.isEmpty(chapterName)){//值不合法
                            audioCode = "";
                            chapterName = "";
                        }
                    }

                    // Four routes. An unread module with an audio code opens
                    // NewChineseSpeechShell, and without one opens ChineseSpeechShell. A read
                    // module opens NewCnReportActivity or CnReportShell in the same way. Each
                    // receives the position, the done count and the page total.
                    if (!completed) {
                        if (!TextUtils.isEmpty(audioCode)) {
                            //状元大语文
                            NewChineseSpeechShell.startActivity(ChineseSpeechCardShell.this, mTitle, readingContentArray.get(position), position, mEvaluateResultEventMap.size(), getCount(),
                                    0, false, audioCode, chapterName, mWorkId, mShwid);
                        } else {
                            ChineseSpeechShell.startActivity(ChineseSpeechCardShell.this, mTitle, readingContentArray.get(position), position, mEvaluateResultEventMap.size(), getCount(),
                                    0, false, mWorkId, mShwid);
                        }
                    } else {
                        if (!TextUtils.isEmpty(audioCode)) {
                            CnEvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(position);
                            NewCnReportActivity.startActivity(ChineseSpeechCardShell.this, position, evaluateResultEvent.getAudioUrl(), evaluateResultEvent.getAudioTimelength(),
                                    evaluateResultEvent.getScore(), evaluateResultEvent.getReadCount(), evaluateResultEvent.getEvalResult(), mTitle, readingContentArray.get(position),
                                    mEvaluateResultEventMap.size(), getCount(), true, audioCode, chapterName, mWorkId, mShwid);
                        } else {
                            //老的语文报告页
                            CnEvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(position);
                            CnReportShell.startActivity(ChineseSpeechCardShell.this, position, evaluateResultEvent.getAudioUrl(), evaluateResultEvent.getAudioTimelength(),
                                    evaluateResultEvent.getScore(), evaluateResultEvent.getReadCount(), evaluateResultEvent.getEvalResult(), mTitle, readingContentArray.get(position),
                                    mEvaluateResultEventMap.size(), getCount(), true, mWorkId, mShwid);

                        }
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, matching isViewFromObject's
            // view-as-object rule.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
