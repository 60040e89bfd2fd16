/*
 * Runs the English follow-reading card screen for one homework: it loads the homework by its show
 * id, downloads each module's text file, and turns the result into a pager of cards, with a word
 * card first when word data is present and one card per passage after it. Evaluation results
 * arrive over EventBus and are stored by card position in mEvaluateResultEventMap, which drives
 * the completion marks, the student's score and time, and submission. Loading runs as a fixed
 * chain: httpRequest, downloadReadingContent, the download handler, analyzeWordCount on a worker
 * thread, then restoring cached results and showing the cards on the UI thread, while class
 * averages load alongside. Submitting caches the results to a file, merges them per big question
 * weighted by word count, saves the homework locally and passes it to a bound upload service.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.commonlibrary.voicescorecalculateruler.ReadScoreRulerShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.task.AsyncDownLoadTask;
import com.iflytek.smartbook.app.util.DensityUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.Indicator;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.dohomework.bean.EvaluateResultInfo;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.EngLishWordsSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.NewEngLishWordsSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.NewWordsReportActivity;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.WordsReportShell;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.EnEvalateModel;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.EngEvaluateVo;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.NumberChangeToChinese;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordDataResult;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordEvent;
import com.iflytek.studenthomework.dohomework.view.RotateableTextView;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.iflytek.studenthomework.model.VoiceEvalInfo;
import com.iflytek.studenthomework.report.EnglishTextReportActivity;
import com.iflytek.studenthomework.report.NewEnglishTextReportActivity;
import com.iflytek.studenthomework.utils.CacheUtils;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.utils.jsonparse.PackJson;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 英语跟读(卡片跟读)
 */
public class EnglishSpeechCardShell extends FragmentBaseShellEx implements View.OnClickListener
{
    private static final String TAG = "EnglishSpeechCardShell";

    /**
     * Intent extra keys written by the startActivity overloads and read back in onCreateShell;
     * EXTRA_ISOVER is written only by the six-argument overload, so a launch through the
     * five-argument one reads it as false.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_WORKID = "workid";
    private static final String EXTRA_CLASSID = "classid";
    private static final String EXTRA_SHWID = "shwid";
    private static final String EXTRA_ISOVER = "isOver";

    /**
     * Seconds per minute, used to split a time in seconds for display; for example 125 seconds
     * gives 2 minutes and 5 seconds.
     */
    private static final int ONE_MINUTE = 60;

    private String mTitle = "";
    private String mWorkId = null;
    private String mClassId = null;
    private String mShwid;

    private TextView mTvMyWorkScore;
    private TextView mTvMyWorkTime;
    private TextView mTvClassWorkTitle;
    private TextView mTvClassWorkAverageScore;
    private TextView mTvClassWorkAverageTime;
    private ViewPagerCompat mVpReadingText;
    private Indicator mReadingPageIndicator;
    private LoadingView mLoadingView;
    private CommonDialog mTipsInfoDialog;

    /**
     * Parsed from the homework response in downloadReadingContent; it stays null until that
     * succeeds, which is why saveHomeWork and commitHomeworkToServer check it before reading the
     * question list.
     */
    private DoHomeWorkInfo mDoHomeWorkInfo = null;

    /**
     * Module list of the big question currently being built in downloadReadingContent; a new list
     * is made for each big question and added to vosSum.
     */
    private ArrayList<EngEvaluateVo> vos;

    /**
     * Module text URLs handed to the downloader; the download handler matches modules against
     * them, and clearData clears one stored entry per index in this list.
     */
    private List<String> mReadingContentUrl = new ArrayList<String>();
    private List<String> mReadingContentArray = new ArrayList<String>();

    /**
     * Word count of each module, keyed by the module's card index in vos2 rather than by its place
     * inside a big question; filled on the worker thread in analyzeWordCount.
     */
    private Map<Integer, Integer> mModuleWordCountMap = new HashMap<Integer, Integer>();
    /**
     * Running word total of the big question being counted; analyzeWordCount resets it at the
     * start of each big question and appends it to mTotalWordCountList at the end.
     */
    private int mTotalWordCount = 0;

    /**
     * Evaluation result of each card, keyed by card position in vos2; a present key marks the card
     * as done. Filled by EvaluateResultEvent, restored from the cache file, removed by
     * ResetCardStatus, and its size is compared with vos2 when submitting.
     */
    private Map<Integer, EvaluateResultEvent> mEvaluateResultEventMap = new HashMap<Integer, EvaluateResultEvent>();

    /**
     * Class averages from the result-list request; the time is in seconds and mSubCount is the
     * submission count used to tell "nobody yet" apart from a zero average.
     */
    private double mClassAverageScore = 0;
    private int mClassAverageTime = 0;
    private int mSubCount = 0;
    /**
     * The student's own total score and seconds, last computed by updateMyScoreAndTime and shown
     * again by showWorkInfo once the cards are built.
     */
    private double mScore = 0.00d;
    private int mTime = 0;

    /**
     * One module list per big question in server order, so index i here lines up with quesList and
     * with mTotalWordCountList.
     */
    private List<ArrayList<EngEvaluateVo>> vosSum = new ArrayList<ArrayList<EngEvaluateVo>>();
    /**
     * The card list shown in the pager: passage modules in server order, with one merged word card
     * inserted at index 0 when word data exists. Its indices are the keys of
     * mEvaluateResultEventMap and mModuleWordCountMap.
     */
    private List<EngEvaluateVo> vos2 = new ArrayList<EngEvaluateVo>();
    private List<EnEvalateModel> enModelVos = new ArrayList<EnEvalateModel>();

    private RotateableTextView mRotateTexrtView;
    private ReadingCardPagerAdapter mReadingCardPagerAdapter;

    /**
     * Card paddings in pixels, set in showReadingContent and read by the adapter when it builds
     * and scrolls the card frames.
     */
    public static int widthPadding;
    public static int heightPadding;

    private ImageView mIv_score_calculate;

    /**
     * True when the homework can no longer be submitted; the submit button then shows a notice
     * instead of calling complete.
     */
    private boolean mIsOver;

    /**
     * Total word count of each big question, in the same order as vosSum; commitHomeworkToServer
     * divides each module's count by it to weight sub-scores.
     */
    private List<Integer> mTotalWordCountList = new ArrayList<Integer>();
    /**
     * One JSON string of merged evaluation scores per big question that has modules; rebuilt on
     * every submit and stored as a JSON array on the upload record.
     */
    private List<String> evaluateResultInfoList = new ArrayList<String>();

    /**
     * Title value that marks a word module; any other title is treated as a passage.
     */
    private String WORD="word";
    private View mTvHomeworkTips;
    private BaseBinder mBaseBinder;
    private List<WordBean> wordList;
    /**
     * Number of words without a recorded audio path, taken from the last WordEvent; while above
     * zero, the word card never shows as completed and submission is held back.
     */
    private  int hadEvaWordNum;
    private Intent intent;
    /**
     * Set once the upload service bind has been requested, so onReleaseShell knows to unbind.
     */
    private boolean mServiceBound;

    /**
     * Opens the card screen without the archived flag, so submission stays enabled.
     */
    public static void startActivity(Context context, String title, String workId, String classId, String showId)
    {
        Intent intent = new Intent(context, EnglishSpeechCardShell.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORKID, workId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_SHWID, showId);
        context.startActivity(intent);
    }
    /**
     * Same as the overload above, plus the archived flag that makes the submit button show a
     * notice instead of submitting.
     */
    public static void startActivity(Context context, String title, String workId, String classId, String showId,boolean isOver)
    {
        Intent intent = new Intent(context, EnglishSpeechCardShell.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORKID, workId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_SHWID, showId);
        intent.putExtra(EXTRA_ISOVER, isOver);
        context.startActivity(intent);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState)
    {
        // The layout must be set before initUI looks up its views; the extras are read next and
        // checked before any work starts.
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.activity_english_speech_card);
        intent = getIntent();
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mWorkId = intent.getStringExtra(EXTRA_WORKID);
        mClassId = intent.getStringExtra(EXTRA_CLASSID);
        mShwid = intent.getStringExtra(EXTRA_SHWID);
        // getExtras is non-null here because both startActivity overloads put extras; a missing
        // isOver reads as false.
        mIsOver = getIntent().getExtras().getBoolean(EXTRA_ISOVER);

        // Work id, class id and show id are all needed by the requests and the cache path, so any
        // empty one ends the screen at once; the title is not checked.
        if (StringUtils.isEmpty(mWorkId) || StringUtils.isEmpty(mClassId) || StringUtils.isEmpty(mShwid))
        {
            showToast(getString(R.string.wrong_homework_info));
            finish();
        }
        else
        {
            // initUI runs first because httpRequest starts mLoadingView and later steps write into
            // the views; the service is bound early so mBaseBinder can be ready before a submit.
            initUI();
            httpRequest();
            bindStuCheckHwUploadService();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onReleaseShell()
    {
        // Unbinds only when a bind was requested, and unregisters from EventBus to match the
        // registration in onCreateShell.
        if (mServiceBound)
        {
            unbindService(conn);
        }
        EventBus.getDefault().unregister(this);
        super.onReleaseShell();
    }

    /**
     * Binds the upload service by an explicit component inside this app; the binder arrives later
     * in conn.onServiceConnected.
     */
    private void bindStuCheckHwUploadService()
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iflytek.studenthomework","com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intent.setPackage(getPackageName());
        bindService(intent, conn, BIND_AUTO_CREATE);
        // Set right after the bind call, so onReleaseShell unbinds whenever this method ran.
        mServiceBound = true;
    }

    //服务连接
    private ServiceConnection conn = new ServiceConnection()
    {
        public void onServiceDisconnected(ComponentName name)
        {

        }

        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mBaseBinder = (BaseBinder) service;
        }

    };

    @Subscriber
    public void onEventMainThread(EvaluateResultEvent evaluateResultEvent)
    {
        // Stores or replaces the result for that card position, then the adapter refresh rebinds
        // completion marks and the totals are recomputed.
        mEvaluateResultEventMap.put(evaluateResultEvent.getPosition(), evaluateResultEvent);
        mReadingCardPagerAdapter.notifyDataSetChanged();
        updateMyScoreAndTime();
    }

    @Subscriber
    public void onMoveToNextCard(MoveToNextCard moveToNextCard)
    {
        // Looks for the first card, from position 0, that has no result and jumps there without
        // animation; when every card has a result, nextPos stays -1 and the pager does not move.
        int nextPos = -1;
        int count = mReadingCardPagerAdapter.getCount();
        for (int i = 0; i < count; i++)
        {
            if (mEvaluateResultEventMap.get(i) == null)
            {
                nextPos = i;
                break;
            }
        }
        if (nextPos >= 0)
        {
            mVpReadingText.setCurrentItem(nextPos, false);
        }
    }

    @Subscriber
    public void onResetCardStatus(ResetCardStatus resetCardStatus)
    {
        // Only a reset request removes the stored result for that card, which clears its
        // completion mark and takes it out of the totals.
        if (resetCardStatus.isReset())
        {
            mEvaluateResultEventMap.remove(resetCardStatus.getReadedPos());
            mReadingCardPagerAdapter.notifyDataSetChanged();
            updateMyScoreAndTime();
        }
    }

    /**
     * Recomputes the student's total score and seconds from mEvaluateResultEventMap by matching
     * each module of each big question to its card in vos2. For example, a word card scoring 40
     * plus a passage worth 20 scored 85 out of 100 gives 40 + 17 = 57.
     */
    private void updateMyScoreAndTime()
    {
        if (vosSum == null || vosSum.size() == 0)
        {
            return;
        }
        int size = vosSum.size();
        double myScore = 0.0;
        int myTime = 0;
        for (int i = 0; i < size; i++)
        {
            ArrayList<EngEvaluateVo> engEvaluateVos = vosSum.get(i);
            if (engEvaluateVos != null && engEvaluateVos.size() != 0)
            {
                int evasize = engEvaluateVos.size();
                for (int j = 0; j < evasize; j++)
                {
                    EngEvaluateVo engEvaluateVo = engEvaluateVos.get(j);
                    int count = vos2.size();
                    for (int k = 0; k < count; k++)
                    {
                        EngEvaluateVo vo = vos2.get(k);
                        // Modules are matched to cards by title first; a passage must also have
                        // the same URL, since passages of one big question share a title.
                        if (engEvaluateVo.getTitle().equals(vo.getTitle()))
                        {
                            if (!TextUtils.isEmpty(engEvaluateVo.getContent()))
                            {
                                EvaluateResultEvent resultEvent = null;
                                // The word card is found by title alone because there is only one,
                                // at index 0 of vos2.
                                if (engEvaluateVo.getTitle().equals(WORD))
                                {
                                    resultEvent = mEvaluateResultEventMap.get(k);
                                }
                                else if (!engEvaluateVo.getTitle().equals(WORD))
                                {
                                    if (engEvaluateVo.getUrl().equals(vo.getUrl()))
                                    {
                                        resultEvent = mEvaluateResultEventMap.get(k);

                                    }

                                }
                                if (resultEvent != null)
                                {
                                    // A card with no stored result adds nothing to either total.
                                    float score = resultEvent.getScore();//总分

                                    // The word card's score is added unscaled, while a passage's
                                    // percent score is scaled by its module score below.
                                    if (engEvaluateVo.getTitle().equals(WORD))
                                    {
                                        int wordCount = mModuleWordCountMap.get(k);//当前模块单词数目
                                        myScore += score;

                                    }
                                    else
                                    {
                                        // The passage score is out of 100 and is converted to the
                                        // module's weight; for example weight 20 and score 85 add
                                        // 17.
                                        int value = vos2.get(k).getScore();
                                        myScore += value * (1.00 * score) / 100;
                                    }

                                    // Audio lengths of every evaluated module add up to the total
                                    // time; showMyAchievement treats a total of zero or less as
                                    // "not done".
                                    int time = resultEvent.getAudioTimelength();
                                    myTime = myTime + time;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Kept in fields so showWorkInfo can show the same totals after the cards are built.
        mScore = myScore;
        mTime = myTime;
        showMyAchievement(myScore, myTime);
    }
    private Toast toast = null;
    /**
     * Reuses one Toast, so a new message replaces the text of the one still showing instead of
     * queueing another.
     */
    public void showToast(String text)
    {
        if (toast == null)
        {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(text);
        }
        toast.show();
    }
    /**
     * Wires the title bar, the submit, tips and score-rule buttons, the summary text views and the
     * pager; no data is shown until the download chain finishes.
     */
    private void initUI()
    {
        TextView tvTitle = (TextView) findViewById(R.id.center_title);
        tvTitle.setText(mTitle);

        View leftBtn = findViewById(R.id.back);
        leftBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        TextView tvRightText = (TextView) findViewById(R.id.finish);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText(R.string.submit);
        // Submit shows the archived notice when mIsOver is set, and otherwise runs complete, which
        // checks progress before committing.
        tvRightText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(mIsOver){
                    showInfoDialog();
                }else{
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
        // Keeps the page indicator in step with the selected card; the adapter adds its own
        // listener for padding and alpha effects later.
        mVpReadingText.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                mReadingPageIndicator.setPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.loading);
        // Prepares the loading overlay; httpRequest starts its animation and loadFail or
        // analyzeWordCount stops it.
        mLoadingView.loadView();

        mLoadingView.setBackgroundColor(Color.parseColor("#ebebeb"));

        // Opens the screen that explains how reading scores are calculated.
        mIv_score_calculate = (ImageView) findViewById(R.id.iv_score_calculate);
        mIv_score_calculate.setVisibility(View.VISIBLE);
        mIv_score_calculate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ReadScoreRulerShell.startActivity(EnglishSpeechCardShell.this);
            }
        });
    }

    /**
     * Requests the homework detail by show id; a response with request code 1 starts downloading
     * module texts, and any other code or a network failure ends the screen through loadFail.
     */
    private void httpRequest()
    {
        mLoadingView.startLoadingView();

        RequestParams params = new RequestParams();
        params.put("shwid", mShwid);
        params.put("encode", "0");
        String url = UrlFactoryEx.getHomeworkInfolUrl();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack()
        {

            @Override
            public void success(String result)
            {
                // The callback can arrive after the screen is gone, so it stops before touching
                // views or state.
                if (CommonUtils.isActivityDestroyed(EnglishSpeechCardShell.this))
                {
                    return;
                }

                if (CommonJsonParse.getRequestCode(result) != 1)
                {
                    // 返回错误
                    fail(result);
                }
                else
                {
                    downloadReadingContent(result);
                }
            }

            @Override
            public void fail(String result)
            {
                // Both an error code and a network failure end in loadFail.
                loadFail();
            }
        });

    }

    /**
     * Stops the spinner, tells the user the homework could not be loaded, and closes the screen;
     * each failure point of the loading chain ends here.
     */
    private void loadFail()
    {
        if (mLoadingView != null)
        {
            mLoadingView.stopLoadingView();
        }
        showToast(getString(R.string.get_homework_info_error));
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Leaving with at least one evaluated card asks for confirmation first, because clearData
        // wipes the stored evaluation data for this work.
        boolean isEmpty = mEvaluateResultEventMap.isEmpty();
        if(!isEmpty){//如果有存在的数据，提示退出会清空数据
            CommonDialog commonDialog=new CommonDialog(this);
            commonDialog.setMessage(R.string.homework_done_back);
            commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    // clearData runs before finish so the stored data is already gone when the
                    // screen closes.
                    clearData();
                    EnglishSpeechCardShell.this.finish();
                }
            });
            commonDialog.show();
        }else{
            // With no results there is nothing to lose, so the stored data is cleared and the
            // default back handling runs.
            clearData();
            super.onBackPressed();
        }

    }

    /**
     * Refuses to submit with no results; otherwise it commits only when every card has a result
     * and no word lacks audio, and else shows how many modules remain.
     */
    private void complete(){
        boolean isEmpty = mEvaluateResultEventMap.isEmpty();
        if(isEmpty){//没有数据
            ToastUtil.showShort(EnglishSpeechCardShell.this,R.string.not_do_homework_yet_commit);
        }else{//有数据

            // Cards still without a result; for example 4 cards with 3 results leave 1.
            int remainUndoModule = vos2.size()-mEvaluateResultEventMap.size();
            // Word cards can have a result while some words still lack audio, so hadEvaWordNum
            // must also be zero before committing.
            if(hadEvaWordNum<=0&&remainUndoModule<=0){
                // Commit runs first, because it reads the results that clearData then clears;
                // finish inside the commit does not stop clearData from running.
                commitHomeworkToServer();
                clearData();
            }else{
                CommonDialog commonDialog=new CommonDialog(this);
                // When every word lacks audio, the message counts 1 however many passages remain.
                if(hadEvaWordNum>0&&hadEvaWordNum==wordList.size()){
                    commonDialog.setMessage(getString(R.string.remain_module_not_done_yet_commit, (hadEvaWordNum>0?1:remainUndoModule)));
                }else{
                    // Otherwise an incomplete word card adds 1 to the remaining cards; for example
                    // 2 of 5 words without audio and 1 passage left gives 2.
                    commonDialog.setMessage(getString(R.string.remain_module_not_done_yet_commit,(hadEvaWordNum>0?1:0)+remainUndoModule));
                }
                // A single acknowledge button; the dialog only informs and leaves the screen open.
                commonDialog.setCancelVisible(false);
                commonDialog.setConfirmText("知道了");
                commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {

                    }
                });
                commonDialog.show();

            }
        }
    }

    /**
     * Builds one merged evaluation per big question from the stored card results, saves the
     * homework locally and hands the upload record to the service, then closes the screen.
     */
    private void commitHomeworkToServer(){
        Gson gson=new Gson();

        // Cleared so a repeated submit does not append a second set of results.
        evaluateResultInfoList.clear();
        // The result cache file is written before any early return, so the results survive even
        // when nothing is uploaded.
        saveEvaluateResultEventMapToLocalCache();

        if (mDoHomeWorkInfo == null || mDoHomeWorkInfo.getQuesList().size() == 0)
        {
            return;
        }

        int size = mDoHomeWorkInfo.getQuesList().size();
        for (int i = 0; i < size; i++)
        {
            if (mDoHomeWorkInfo.getQuesList().get(i).getSmallInfo() != null
                    && mDoHomeWorkInfo.getQuesList().get(i).getSmallInfo().size() == 0)
            {

            }
        }

        List<DoHomeWorkBingQuesInfo> quesList = mDoHomeWorkInfo.getQuesList();
        if (vosSum == null || vosSum.size() == 0)
        {
            return;
        }
        int vosSumSize = vosSum.size();
        // Index i walks vosSum, quesList and mTotalWordCountList together, so all three must have
        // the same length and order.
        for (int i = 0; i < vosSumSize; i++)
        {// 练习册条目
            ArrayList<EngEvaluateVo> engEvaluateVos = vosSum.get(i);
            DoHomeWorkBingQuesInfo doHomeWorkBingQuesInfo = quesList.get(i);
            List<DoHomeWorkSmallQuesInfo> smallInfo = doHomeWorkBingQuesInfo.getSmallInfo();
            if (engEvaluateVos == null || engEvaluateVos.size() == 0)
            {
                continue;
            }
            // Sub-score sums of this big question; each matched module adds its share, and the
            // totals are cut to integers at the end.
            double standardScoreSum = 0;
            double toneScoreSum = 0;
            double phoneScoreSum = 0;
            double fluencyScoreSum = 0;
            double cerScoreSum = 0;
            double integrityScoreSum = 0;
            double accuracyScoreSum = 0;
            double speedScoreSum = 0;
            // Defaults to "0" and then takes the type of the last matched module's result.
            String homeWorkType = "0";
            List<EvaluateResultInfo.CerSection.CerCell> cerCellListArray = new ArrayList<EvaluateResultInfo.CerSection.CerCell>();

            int engSize = engEvaluateVos.size();
            for (int y = 0; y < engSize; y++)
            {// 某个小题的word跟读或者课文跟读
                EngEvaluateVo engEvaluateVo = engEvaluateVos.get(y);//英文评测的数据
                // Small question y is paired with module y, which holds because
                // downloadReadingContent builds modules from small questions in order and only
                // skips later word rows.
                DoHomeWorkSmallQuesInfo doHomeWorkSmallQuesInfo = smallInfo.get(y);
                int length = vos2.size();
                for (int k = 0; k < length; k++)
                {
                    EngEvaluateVo engVo = vos2.get(k);
                    if (engEvaluateVo.getTitle().equals(engVo.getTitle()))
                    {
                        // A module counts only when its text was downloaded; a word big question
                        // counts only its first row, and a passage's small question must point at
                        // this card's URL so passages sharing a title are told apart.
                        if (!TextUtils.isEmpty(engEvaluateVo.getContent()) && // 内容不为空
                                !(doHomeWorkSmallQuesInfo.getMaintitle().equals(WORD) && y > 0) // 第一个小题如果是word,word里面有两条数据,但是算分只算一条数据
                                &&
                                (doHomeWorkSmallQuesInfo.getMaintitle().equals(WORD)||doHomeWorkSmallQuesInfo.getContent().equals(engVo.getUrl()))
                                ) {
                            // 评测结果数据
                            EvaluateResultEvent resultEvent = mEvaluateResultEventMap.get(k);
                            // Unevaluated cards add nothing, so their share of the sub-scores
                            // stays zero.
                            if (resultEvent != null)
                            {
                                String evalResult = resultEvent.getEvalResult();
                                // The stored raw result JSON is parsed into the same type that is
                                // later written back merged.
                                EvaluateResultInfo evaluateResultInfo = new Gson().fromJson(evalResult, EvaluateResultInfo.class);

                                int moduleWordCount = mModuleWordCountMap.get(k);
                                // A module's share is its word count over the big question's
                                // total; for example passages of 30 and 70 words get 0.3 and 0.7.
                                double ratio = (double) moduleWordCount / mTotalWordCountList.get(i);

                                // With those shares, standard scores of 80 and 90 merge to 80 ×
                                // 0.3 + 90 × 0.7 = 87.
                                standardScoreSum += evaluateResultInfo.getStandardScore() * ratio;
                                toneScoreSum += evaluateResultInfo.getToneScore() * ratio;
                                phoneScoreSum += evaluateResultInfo.getPhoneScore() * ratio;
                                fluencyScoreSum += evaluateResultInfo.getFluencyScore() * ratio;
                                homeWorkType = evaluateResultInfo.getHomeWorkType();
                                if (doHomeWorkSmallQuesInfo.getMaintitle().equals(WORD))
                                {
                                    // A word result keeps the word-count share like the other
                                    // sub-scores.
                                    cerScoreSum += evaluateResultInfo.getCerScore() * ratio;
                                }
                                else{//课文: 评测结果为百分制，换算为小题分数
                                    try {
                                        // A passage's percent score is converted to its module
                                        // score; for example 80 with a module score of 20 adds 16.
                                        cerScoreSum += (double) (evaluateResultInfo.getCerScore() * engVo.getScore() / 100.0F);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                integrityScoreSum += evaluateResultInfo.getIntegrityScore() * ratio;
                                accuracyScoreSum += evaluateResultInfo.getAccuracyScore() * ratio;
                                speedScoreSum += evaluateResultInfo.getSpeedScore() * ratio;

                                // Word-level cells are taken only from the first section of each
                                // result and appended across modules in card order.
                                EvaluateResultInfo.CerSection[] cerSectionList = evaluateResultInfo.getCerSectionList();
                                if (cerSectionList != null && cerSectionList.length > 0)
                                {
                                    EvaluateResultInfo.CerSection cerSection = cerSectionList[0];
                                    EvaluateResultInfo.CerSection.CerCell[] cerCellList = cerSection.getCerCellList();
                                    if (cerCellList != null && cerCellList.length > 0)
                                    {
                                        cerCellListArray.addAll(Arrays.asList(cerCellList));
                                    }
                                }

                            }
                        }


                    }
                }
            }
            // Each sum is cut, not rounded, to an integer; 86.9 becomes 86.
            EvaluateResultInfo finalEvaluateResultInfo = new EvaluateResultInfo(
                    (int) standardScoreSum,
                    (int) toneScoreSum,
                    (int) phoneScoreSum,
                    (int) fluencyScoreSum,
                    (int) cerScoreSum,
                    (int) integrityScoreSum,
                    (int) accuracyScoreSum,
                    (int) speedScoreSum,
                    homeWorkType,cerCellListArray);

            evaluateResultInfoList.add(gson.toJson(finalEvaluateResultInfo));
        }
        // saveHomeWork fills each small question from the results and stores the homework row; the
        // fields set below then mark the returned record for upload with the merged results.
        HomeWorkInfoLocal info = saveHomeWork(1, 1050);
        info.setUploadtype(2);

        info.setState(1050);
        info.setWorkType(1);
        info.setmVoiceType(1 + "");
        info.setEvaluateResult(new Gson().toJson(evaluateResultInfoList));
        info.setLanHw(false);
        // The upload service takes over the record here, so mBaseBinder must have been delivered
        // by the service connection before submitting.
        mBaseBinder.setDoworkInfo(info);
        finish();

    }

    /**
     * Writes every stored card result as a JSON array to a file keyed by show id;
     * getLocalEvaluateResult reads it back on the next visit.
     */
    private void saveEvaluateResultEventMapToLocalCache()
    {
        String localEvaluateResultPath=CacheUtils.getEvaluateResultEventMapFilePath(mShwid);
        int length = vos2.size();
        JSONArray jsonArray=new JSONArray();
        // Walks card positions 0 to vos2.size() - 1, so only keys inside the card range are
        // written.
        for(int i=0;i<length;i++){
            EvaluateResultEvent resultEvent = mEvaluateResultEventMap.get(i);//评测结果数据
            if(null != resultEvent) {

                try {
                    JSONObject jsonObject=new JSONObject(new Gson().toJson(resultEvent));
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The file is overwritten on each call; an empty map writes an empty array.
        FileUtils.writeString(localEvaluateResultPath, jsonArray.toString());
    }

    /**
     * Copies the card results into the homework's small questions, packs the homework to JSON and
     * inserts or updates the local row for this show id. It returns null only when there are no
     * questions; otherwise it returns the record even if packing failed.
     */
    private HomeWorkInfoLocal saveHomeWork(int submitType, int state)
    {
        HomeWorkInfoLocal info = null;
        if (mDoHomeWorkInfo == null || mDoHomeWorkInfo.getQuesList().size() == 0)
        {
            return info;
        }

        int size = mDoHomeWorkInfo.getQuesList().size();
        for (int i = 0; i < size; i++)
        {
            if (mDoHomeWorkInfo.getQuesList().get(i).getSmallInfo() != null
                    && mDoHomeWorkInfo.getQuesList().get(i).getSmallInfo().size() == 0)
            {

            }
        }

        List<DoHomeWorkBingQuesInfo> quesList = mDoHomeWorkInfo.getQuesList();
        for (int i = 0; i < quesList.size(); i++)
        {// bigques
            DoHomeWorkBingQuesInfo bigQuesInfo = quesList.get(i);
            // A word big question takes the result at key 0, where vos2 puts the word card; every
            // other big question is filled by URL match.
            if (StringUtils.isEqual(WORD, bigQuesInfo.getMaintitle()))
            {// word
                setSmallQueInfoByWord(bigQuesInfo.getSmallInfo(),
                        mEvaluateResultEventMap.get(0));

            }
            else{ // 课文
                setSmallQueInfoByNormal(bigQuesInfo.getSmallInfo(),
                        mTotalWordCountList.get(i));
            }
        }
        HashMap<String, String> uploadedinfos = null;
        JSONObject obj = new JSONObject();
        // The pack result decides whether the local row is written.
        boolean issuc = PackJson.packDoHomeWorkSave(obj, mDoHomeWorkInfo, uploadedinfos);

        info = new HomeWorkInfoLocal();
        info.setShwid(mShwid);
        info.setWorkJson(obj.toString());
        info.setUploadtype(submitType);
        info.setWorkType(1);
        info.setState(state);
        info.setLanHw(false);
        // 本地保存数据
        if (issuc)
        {
            // The row is keyed by show id: inserted on first save, updated afterwards.
            HomeworkLocalDao dao = new HomeworkLocalDao(null);
            HomeWorkInfoLocal temp = dao.find(mShwid);
            if (temp == null)
                dao.insert(info);
            else
                dao.update(info);

        }

        Logging.writeLog("------DoHomeWork-----savedata---" + obj.toString());
        return info;
    }

    /**
     * Copies a word card result into the small questions, one word cell per small question in the
     * same order: audio path, read count, score and seconds.
     */
    private void setSmallQueInfoByWord(List<DoHomeWorkSmallQuesInfo> sinfoques, EvaluateResultEvent evalresult)
    {
        if (sinfoques == null || sinfoques.size() == 0)
        {
            return;
        }
        if (evalresult == null)
            return;

        // Without a result or with empty result JSON the small questions are left untouched.
        String jsonStr = evalresult.getEvalResult();
        if (StringUtils.isEmpty(jsonStr))
            return;
        JSONObject dataObj;
        try
        {
            dataObj = new JSONObject(jsonStr);
            // 字级评分
            JSONArray sectionarry = dataObj.getJSONArray("cerSectionList");
            // Cells come from the first section only; with no sections nothing is filled.
            if (sectionarry == null || sectionarry.length() == 0)
                return;
            // 词节点
            JSONArray wordarry = ((JSONObject) sectionarry.get(0)).getJSONArray("cerCellList");
            int size = wordarry.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject wordobj = wordarry.optJSONObject(i);
                // The cell list and the small-question list are paired by index; an error part way
                // through, such as more cells than questions or a non-numeric value, is caught
                // below and leaves the rest unfilled.
                DoHomeWorkSmallQuesInfo sinfoque = sinfoques.get(i);
                VoiceEvalInfo evalinfo = sinfoque.getSmallVoice();
                // The read count goes only on the first word, with 0 counted as 1, so the upload
                // counts one read for the whole word card.
                sinfoque.setHasaudio(1);
                // 词音频路径
                evalinfo.setAudioPath(wordobj.optString("wordAudioPath"));
                // 工具跟读次数
                if (i == 0)
                    evalinfo.setReadCount(evalresult.getReadCount() == 0 ? 1 : evalresult.getReadCount()); // 首次上传统计为1次
                else
                    evalinfo.setReadCount(0);
                // 词分数
                String cerCellResultNum = wordobj.optString("cerCellResultNum");
                // The cell score must parse as an integer; a non-numeric value stops the loop.
                int cerCellScore = Integer.parseInt(cerCellResultNum);
                String score = sinfoques.get(i).getScore();
                // The small question's score must also parse; a non-numeric value stops the loop
                // before this word's score is set.
                int wordScore = Integer.parseInt(score);

                // A word's score is its cell score divided by the number of small questions; for
                // example 90 with 5 words gives 18.
                float endScore = (float) (cerCellScore * 1.0 / sinfoques.size());
                evalinfo.setEvaScore(String.valueOf(CommonUtils.getNumber(endScore, 2)));
                long audioDutation = wordobj.optLong("mAudioDuration");
                // The duration is in milliseconds and is rounded up to whole seconds; 2300 ms
                // becomes 3.
                int second = (int) Math.ceil(audioDutation * 1.0 / 1000);
                evalinfo.setTotalTime(String.valueOf((second)));
            }

        }
        catch (Exception e)
        {

        }

    }

    // 其他题型的小题信息
    private void setSmallQueInfoByNormal(List<DoHomeWorkSmallQuesInfo> sinfoques, int wordcount)
    {
        // Fills each passage small question from the card whose URL equals the question's content;
        // questions without a stored result are left untouched.
        if (sinfoques == null || sinfoques.size() == 0)
        {
            return;
        }
        int length=sinfoques.size();
        for (int i=0;i<length;i++)
        {//小题
                DoHomeWorkSmallQuesInfo doHomeWorkSmallQuesInfo = sinfoques.get(i);
                int vosSize = vos2.size();
                for (int k = 0; k < vosSize; k++) {
                    EngEvaluateVo engVo = vos2.get(k);
                    // Passages are matched by URL alone, so every card sharing that URL writes
                    // into the same small question.
                    if (doHomeWorkSmallQuesInfo.getContent().equals(engVo.getUrl())) {//大题绑定的内容和课文模块的URL进行比较
                        EvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(k);//評測結果數據
                        if (evaluateResultEvent != null) {
                            DoHomeWorkSmallQuesInfo qinfo = sinfoques.get(i);
                            qinfo.setHasaudio(1);
                            // 存音频本地路径
                            VoiceEvalInfo evalinfo = qinfo.getSmallVoice();
                            // Clears the server path and stores the local audio path, so the
                            // upload treats the audio as not yet on the server.
                            evalinfo.setSeverPath("");
                            evalinfo.setAudioPath(evaluateResultEvent.getAudioUrl());

                            // 保存工具跟读次数
                            evalinfo.setReadCount(evaluateResultEvent.getReadCount());
                            // 小题實際得分
                            float score = evaluateResultEvent.getScore();
                            // Stays 0 when the small question's score does not parse.
                            float moduleScore = 0;
                            try {
                                String weiScore = qinfo.getScore();
                                int weightScore = Integer.parseInt(weiScore);
                                // The percent score is converted to the question's weight; 85 with
                                // weight "20" gives 17.
                                moduleScore = (float) (score * 1.00 * weightScore / 100);

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            evalinfo.setEvaScore(String.valueOf(CommonUtils
                                    .getNumber(moduleScore, 2)));
                            // 存音频时长，以秒为单位
                            evalinfo.setTotalTime(String.valueOf(evaluateResultEvent
                                    .getAudioTimelength()));
                        }
                    }
                }

        }

    }

    @Override
    public void onClick(View view)
    {
        // Only the tips button is routed here; the other buttons have their own listeners.
        switch (view.getId())
        {
            case R.id.tv_homework_tips:
                showTipsInfoDialog();
                break;
        }
    }

    /**
     * Builds the tips dialog once from the homework tips text and reuses it; it assumes the
     * homework has loaded.
     */
    private void showTipsInfoDialog()
    {
        if (mTipsInfoDialog == null)
        {
            mTipsInfoDialog = new CommonDialog(this);
            mTipsInfoDialog.setTitle(R.string.homework_tips);
            mTipsInfoDialog.setMessage(mDoHomeWorkInfo.getTipsInfo());
            mTipsInfoDialog.setConfirmText(R.string.got_it);
            mTipsInfoDialog.setCancelVisible(false);
        }
        mTipsInfoDialog.show();
    }

    /**
     * Uses the same mTipsInfoDialog field as showTipsInfoDialog, and the dialog is built only
     * while that field is null, so whichever of the two runs first decides what both show.
     */
    private void showInfoDialog()
    {
        if (mTipsInfoDialog == null)
        {
            mTipsInfoDialog = new CommonDialog(this);
            mTipsInfoDialog.setTitle("温馨提示");
            mTipsInfoDialog.setMessage("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
            mTipsInfoDialog.setConfirmText("我知道啦", new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    mTipsInfoDialog.dismiss();
                }
            });
            mTipsInfoDialog.setCancelVisible(false);
        }
        mTipsInfoDialog.show();
    }

    /**
     * Turns the homework response into one module list per big question, then starts downloading
     * every module text; the download handler continues the chain.
     */
    private void downloadReadingContent(String result)
    {
        // Cleared so a second response does not add big questions twice.
        vosSum.clear();
        if(!StringUtils.isEmpty(result))
        {
            mDoHomeWorkInfo = new DoHomeWorkInfo();
            JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo, CommonJsonParse.getObjectValue("json",result), mShwid);

            // With no questions it returns without downloading, leaving the screen without cards.
            if (mDoHomeWorkInfo.getQuesList() == null
                    || mDoHomeWorkInfo.getQuesList().size() == 0)
            {
                return;
            }

            int size = mDoHomeWorkInfo.getQuesList().size();
            for (int index = 0; index < size; index++)
            {
                DoHomeWorkBingQuesInfo doHomeWorkBingQuesInfo = mDoHomeWorkInfo
                        .getQuesList().get(index);

                List<DoHomeWorkSmallQuesInfo> smallInfoArray = doHomeWorkBingQuesInfo
                        .getSmallInfo();


                // A big question without small questions fails the whole load and stops the loop.
                if (smallInfoArray == null || smallInfoArray.size() == 0)
                {
                    loadFail();
                    break;
                }

                int length= smallInfoArray.size();
                vos  = new ArrayList<EngEvaluateVo>();
                NumberChangeToChinese toChinese=new NumberChangeToChinese();
                for(int i=0;i<length;i++)
                {

                    DoHomeWorkSmallQuesInfo doHomeWorkSmallQuesInfo= smallInfoArray.get(i);
                    String maintitle = doHomeWorkSmallQuesInfo.getMaintitle();
                    String titleName=maintitle;
                    // Passage modules are relabelled by big-question index, skipping the word
                    // question when it comes first; with word, passage, passage the passages get
                    // ordinals 1 and 2, and with passage, passage they also get 1 and 2.
                    if(!StringUtils.isEqual(WORD,maintitle)){//大题绑定的内容,不是单词,就是课文
                        if(index==0){
                            maintitle="篇章"+toChinese.numberToChinese(index+1);
                        }else {
                            if(StringUtils.isEqual(WORD,mDoHomeWorkInfo.getQuesList().get(0).getMaintitle())){//第一个大题是单词
                                maintitle="篇章"+toChinese.numberToChinese(index);
                            }else{
                                maintitle="篇章"+toChinese.numberToChinese(index+1);
                            }
                        }
                    }
                    if(StringUtils.isEqual(WORD,maintitle)){//服务器数据可能有两个word,只保留第一个,使map的key和集合顺序一致
                        if(i>0){
                            continue;//跳过
                        }
                    }

                    // A score that does not parse stays 0, which gives that passage no weight in
                    // the totals.
                    int score=0;
                    try{
                        score=Integer.parseInt(doHomeWorkSmallQuesInfo.getScore());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Keeps the relabelled title, the content URL, the module score, the audio
                    // code and the original title; the text itself is filled in after download.
                    EngEvaluateVo vo = new EngEvaluateVo(maintitle,
                            doHomeWorkSmallQuesInfo.getContent(),score,doHomeWorkSmallQuesInfo.getAudioCode(),titleName);
                    vos.add(vo);

                }
                vosSum.add(vos);
            }

            int vosSumSize = vosSum.size();
            if (vosSum == null || vosSumSize <= 0)
            {
                return;
            }
            // Only valid URLs are downloaded; when none remain, the chain stops here without
            // cards.
            List<String> dlurls = getDlUrls();
            if (dlurls.size() <= 0)
            {
                return;
            }
            // 下载文本
            mReadingContentUrl.clear();
            // Stored before the download so the handler can match downloaded files back to
            // modules.
            mReadingContentUrl.addAll(dlurls);
            downloadPaths(dlurls);

        }
    }

    // 获取资源包的下载路径
    private List<String> getDlUrls()
    {

        // Collects the URL of each module across all big questions, skipping empty or invalid
        // ones; duplicates are kept.
        List<String> urls = new ArrayList<String>();
        int size = vosSum.size();
        for (int i = 0; i < size; i++)
        {
            List<EngEvaluateVo> vosSmallArry = vosSum.get(i);
            if (vosSmallArry == null)
            {
                continue;
            }
            int ssize = vosSmallArry.size();
            for (int j = 0; j < ssize; j++)
            {
                EngEvaluateVo vosSmall = vosSmallArry.get(j);
                String url = vosSmall.getUrl();//路径
                if (StringUtils.isEmpty(url) || !CommonUtilsEx.isURL(url))
                {
                    continue;
                }
                urls.add(url);
            }
        }
        return urls;
    }

    private void downloadPaths(List<String> paths)
    {
        // Files go to the app's temp folder, and the task reports completion or failure to
        // mHandler.
        AsyncDownLoadTask downLoadTask = new AsyncDownLoadTask(paths, GlobalVariables.getTempPath(), mHandler, this);
        downLoadTask.startDownLoad();
    }

    private void getReadingContentList(List<EngEvaluateVo> contentUrlArray)
    {
        // Downloads the given modules' texts, failing the load when the list is empty or when a
        // module URL is empty or "undefined".
        if (contentUrlArray == null || contentUrlArray.size() == 0)
        {
            loadFail();
            return;
        }
        List<String> paths = new ArrayList<String>();
        for (EngEvaluateVo vo : contentUrlArray)
        {
            if (CommonUtilsEx.isURL(vo.getUrl()))
            {
                paths.add(vo.getUrl());
            }
            else if (StringUtils.isEqual("undefined", vo.getUrl())
                    || StringUtils.isEqual("", vo.getUrl()))
            {
                loadFail();
                return;
            }
        }
        // Replaces the URL list so the handler matches files against these paths.
        mReadingContentUrl = paths;
        AsyncDownLoadTask downLoadTask = new AsyncDownLoadTask(paths, GlobalVariables.getTempPath(), mHandler, this);
        downLoadTask.startDownLoad();

    }

    /**
     * FILE_DL_FIN carries the downloaded files, which fill the module contents and build the
     * cards. FILE_PATH_NULL, FILE_DL_FAI and FILE_DL_UNUSUAL fail the load.
     */
    protected Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Download messages can arrive after the screen is gone, so they are dropped then.
            if (CommonUtils.isActivityDestroyed(EnglishSpeechCardShell.this))
            {
                return;
            }

            switch (msg.what)
            {

                case AsyncDownLoadTask.FILE_DL_FIN:
                    // 下载成功
                    AsyncDownLoadTask.DataInfo info = (AsyncDownLoadTask.DataInfo) msg.obj;
                    // A completion message without data fails the load.
                    if (info == null)
                    {
                        loadFail();
                        return;
                    }
                    Map<String, String> sucUrlList = info.getSucUrlList();
                    for (int i = 0; i < vosSum.size(); i++)// 遍历每个大题
                    {

                        ArrayList<EngEvaluateVo> engEvaluateVos = vosSum.get(i);
                        for (int y = 0; y < engEvaluateVos.size(); y++)// 遍历大题中的每个模块
                        {
                            EngEvaluateVo engEvaluateVo = engEvaluateVos.get(y);
                            // Every URL is checked, not only the first match, because several
                            // modules can share one URL and each needs its text.
                            for(String url:mReadingContentUrl){//服务器返回的路径可能相同
                                if (engEvaluateVo.getUrl().equals(url))
                                {
                                    // The downloaded file for a URL is read as UTF-8 text.
                                    String path = sucUrlList.get(url);
                                    StringBuffer sb = FileUtils.readText(path, "utf-8");
                                    String content = sb.toString();
                                    // A leading byte-order mark is removed so it does not show up
                                    // in the card text or the word count.
                                    if (content.contains("\uFEFF"))
                                    {
                                        content = content.replace("\uFEFF", "");
                                    }
                                    engEvaluateVo.setContent(content);
                                }
                            }


                        }

                    }
                    // vos2 is rebuilt from scratch, so card positions follow the current vosSum.
                    vos2.clear();
                    String content="";
                    String audioCode="";
                    for (int i = 0; i < vosSum.size(); i++)// 遍历每个大题
                    {
                        ArrayList<EngEvaluateVo> engEvaluateVos = vosSum.get(i);
                        for (int y = 0; y < engEvaluateVos.size(); y++)// 遍历大题中的每个模块
                        {
                            EngEvaluateVo engEvaluateVo = engEvaluateVos.get(y);

                            // Word modules are not added as cards; the last word module with text
                            // supplies the word data and audio code.
                            if(engEvaluateVo.getTitle().equals(WORD)){
                                String url = engEvaluateVo.getUrl();
                                if(!TextUtils.isEmpty(engEvaluateVo.getContent())){
                                    content = engEvaluateVo.getContent();
                                    audioCode=engEvaluateVo.getmAudioCode();
                                }
                            }else {
                                // Passages become cards in big-question order after the word card.
                                vos2.add(engEvaluateVo);//把单词过滤掉
                            }

                        }
                    }

                    String contentText = "";
                    if(!content.equals("")){//解析单词数据
                        try {
                            // The word data is JSON with a wordlist array; a parse error keeps the
                            // lines built so far.
                            JSONObject json=new JSONObject(content);
                            JSONArray wordlist = json.optJSONArray("wordlist");
                            for(int i=0;i<wordlist.length();i++){
                                JSONObject jsonObject = wordlist.getJSONObject(i);
                                String word = jsonObject.optString("word", "");
                                String soundmark = jsonObject.optString("soundmark", "");
                                String paraphrase = jsonObject.optString("paraphrase", "");
                                String wordCode = jsonObject.optString("wordCode", "");
                                WordBean vo=new WordBean(wordCode,word,soundmark,paraphrase);
                                // Each word becomes one display line of word, phonetic text and
                                // meaning, separated by two spaces.
                                contentText = contentText + vo.getEvaluateWord() + "  " + vo.getEvaluateWordYInbiao() + "  " + vo.getEvaluateWordMeanning() + "\n";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // One word card carries both the formatted lines and the raw word JSON,
                        // which the word reading and report screens receive.
                        EngEvaluateVo bean=new EngEvaluateVo(WORD,"",contentText,content,audioCode);
                        // Put at index 0 so the word card comes first and its result key is 0,
                        // which saveHomeWork relies on.
                        vos2.add(0,bean);
                    }

                    // Word counting runs on a worker thread and then shows the cards, while the
                    // class average request starts right away in parallel.
                    analyzeWordCount();

                    // 获取班级平均分、平均时间
                    getClassAvgScoreAndAvgTime();

                    break;
                case AsyncDownLoadTask.FILE_PATH_NULL:
                case AsyncDownLoadTask.FILE_DL_FAI:
                case AsyncDownLoadTask.FILE_DL_UNUSUAL:
                    loadFail();
                    break;
            }
        }

    };

    /**
     * Requests the class's average score and reading time for this work and current user; only a
     * response with code 1 updates the class panel.
     */
    private void getClassAvgScoreAndAvgTime()
    {
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("classid", mClassId);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getNewReadingWorkResultListUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack()
        {

            @Override
            public void success(String result)
            {
                if (CommonUtils.isActivityDestroyed(EnglishSpeechCardShell.this))
                {
                    return;
                }

                int code = CommonJsonParse.getRequestCode(result);
                // Code -2002 and any other error leave the class panel as it is.
                if (code == -2002)
                {

                }
                else if (code == 1)
                {
                    parseNewReadingWorkResultList(result);
                    showClassAchievement(mClassAverageScore, mClassAverageTime, mSubCount);
                }
                else
                {
                    // 数据错误
                }
            }

            @Override
            public void fail(String result)
            {
            }
        });
    }

    private void parseNewReadingWorkResultList(String result)
    {
        // Reset first, so a missing data object leaves both averages at zero.
        mClassAverageScore = 0.0;
        mClassAverageTime = 0;

        try
        {
            JSONObject resultJson = new JSONObject(result);
            JSONObject dataObj = resultJson.optJSONObject("data");
            if (dataObj != null)
            {
                int subCount = dataObj.optInt("subCount");
                mSubCount = subCount;
                // With no submissions the averages stay zero, which showClassAchievement shows as
                // a prompt to be first.
                if (subCount == 0)
                {
                    mClassAverageScore = 0.0;
                    mClassAverageTime = 0;
                }
                else
                {
                    double classScore = dataObj.optDouble("classScore");
                    double classReadTime = dataObj.optDouble("classReadTime");
                    mClassAverageScore = classScore;
                    // The read time is passed through CommonUtils.getNumber with 0 places and cut
                    // to whole seconds.
                    mClassAverageTime = (int) CommonUtils.getNumber(classReadTime, 0);
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void getClassAchievement()
    {
        // Requests the per-student result lists for the work and class; the averages computed from
        // them are shown with a submission count of 0.
        RequestParams params = new RequestParams();
        params.put("workid", mWorkId);
        params.put("classid", mClassId);
        String url = UrlFactoryEx.getReadingWorkResultListUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack()
        {

            @Override
            public void success(String result)
            {
                if (CommonUtils.isActivityDestroyed(EnglishSpeechCardShell.this))
                {
                    return;
                }

                int code = CommonJsonParse.getRequestCode(result);
                if (code == -2002)
                {

                }
                else if (code == 1)
                {
                    parseReadingWorkResultList(result);
                    showClassAchievement(mClassAverageScore, mClassAverageTime, 0);
                }
                else
                {
                    // 数据错误
                }
            }

            @Override
            public void fail(String result)
            {

            }
        });
    }

    private void parseReadingWorkResultList(String result)
    {
        // Averages the score and time over the groups in the data array: each group's items are
        // summed, and the total is divided by the number of groups, empty groups included.
        mClassAverageScore = 0.0;
        mClassAverageTime = 0;

        try
        {
            JSONObject resultJson = new JSONObject(result);
            JSONArray dataArray = resultJson.optJSONArray("data");
            if (dataArray == null || dataArray.length() == 0)
            {
                return;
            }
            int length = dataArray.length();
            double scoreSum = 0;
            int timeSum = 0;
            for (int i = 0; i < length; i++)
            {
                JSONArray dataSubArray = dataArray.optJSONArray(i);
                if (dataSubArray == null || dataSubArray.length() == 0)
                {
                    continue;
                }
                int subLength = dataSubArray.length();
                double subScoreSum = 0;
                int subTimeSum = 0;
                for (int j = 0; j < subLength; j++)
                {
                    JSONObject dataJson = dataSubArray.optJSONObject(j);

                    // Every field is read into a resource object, but only score and totalTime
                    // feed the averages.
                    MongoResource mongoResource = new MongoResource();
                    mongoResource.resType = dataJson.optInt("resType");
                    mongoResource.resId = dataJson.optString("resId");
                    mongoResource.title = dataJson.optString("title");
                    mongoResource.ext = dataJson.optString("ext");
                    mongoResource.sourcePath = dataJson.optString("sourcePath");
                    mongoResource.userId = dataJson.optString("userId");
                    mongoResource.userName = dataJson.optString("userName");
                    mongoResource.sortOrder = dataJson.optInt("sortOrder");

                    mongoResource.createTime = new Date(dataJson.optLong("createTime"));

                    mongoResource.smallPic = dataJson.optString("smallPic");
                    mongoResource.saveType = dataJson.optInt("saveType");
                    mongoResource.innerId = dataJson.optString("innerId");
                    mongoResource.fromId = dataJson.optInt("fromId");
                    mongoResource.score = dataJson.optDouble("score");
                    mongoResource.isRevise = dataJson.optBoolean("isRevise");
                    mongoResource.saveType = dataJson.optInt("saveType");
                    mongoResource.reviSort = dataJson.optInt("reviSort");
                    mongoResource.totalTime = dataJson.optInt("totalTime");

                    subScoreSum += mongoResource.score;
                    subTimeSum += mongoResource.totalTime;
                }

                scoreSum += subScoreSum;
                timeSum += subTimeSum;
            }

            // For example groups [80, 70] and [90] give (150 + 90) / 2 = 120; times of 100 and 50
            // seconds give 75, with integer division.
            mClassAverageScore = scoreSum / length;
            mClassAverageTime = timeSum / length;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 分析每个模块单词数目，以及全部单词总数，用于单词跟读为了计算总分和总时间做准备
    private void analyzeWordCount()
    {
        // Runs on a worker thread; the maps and lists it fills are read on the UI thread only
        // after the runOnUiThread below.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Both are rebuilt on every run so counts from an earlier load do not remain.
                mTotalWordCountList.clear();
                mModuleWordCountMap.clear();
                if (vosSum == null || vosSum.size() == 0)
                {
                    return;
                }
                int size = vosSum.size();
                for (int i = 0; i < size; i++)
                {
                    // Reset per big question; the total is appended after its modules, keeping the
                    // list in step with vosSum.
                    mTotalWordCount = 0;
                    ArrayList<EngEvaluateVo> engEvaluateVos = vosSum.get(i);
                    if (engEvaluateVos == null || engEvaluateVos.size() == 0)
                    {
                        continue;
                    }
                    int esmallSize = engEvaluateVos.size();
                    for (int j = 0; j < esmallSize; j++)
                    {
                        EngEvaluateVo engEvaluateVo = engEvaluateVos.get(j);
                        // Modules with no URL add no words.
                        if (TextUtils.isEmpty(engEvaluateVo.getUrl()))
                        {
                            continue;// 没有路径则不计算单词数
                        }
                        int count = vos2.size();
                        for (int k = 0; k < count; k++)
                        {
                            EngEvaluateVo vo = vos2.get(k);
                            // Matched by title, and passages also by URL, because all passages of
                            // one big question share a title.
                            if (engEvaluateVo.getTitle().equals(vo.getTitle())
                                    && (engEvaluateVo.getTitle().equals(WORD) || engEvaluateVo.getUrl().equals(vo.getUrl())))
                            {// 名称相同

                                // Each matched module's word count is stored under its card index
                                // and added to the big question's total.
                                int wordCount = CommonUtilsEx.getEnglishWordCount(engEvaluateVo.getContent());
                                mModuleWordCountMap.put(k, wordCount);
                                mTotalWordCount = mTotalWordCount + wordCount;
                            }
                        }
                    }
                    mTotalWordCountList.add(mTotalWordCount);
                }

                // Back on the UI thread the loading view is stopped and the cards are built.
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (mLoadingView != null)
                        {
                            mLoadingView.stopLoadingView();
                        }
                        // Cached results are restored before the cards are built, so completion
                        // marks and totals appear at once.
                        getLocalEvaluateResult();
                        showWorkInfo();
                    }
                });
            }
        }).start();

    }

    /**
     * Reads the result file written at the last submit and puts each result back under its stored
     * card position, then recomputes the student's totals; a missing or empty file changes
     * nothing.
     */
    private void getLocalEvaluateResult()
    {
        String localEvaluateResultPath=CacheUtils.getEvaluateResultEventMapFilePath(mShwid);
        StringBuffer sb = FileUtils.readText(localEvaluateResultPath, "UTF-8");
        JSONArray jsonArray=null;
        if(!StringUtils.isEmpty(sb)){

            try {
                jsonArray=new JSONArray(sb.toString());
                if(null == jsonArray||jsonArray.length()==0){
                    return;
                }
                int length = jsonArray.length();
                for(int i=0;i<length;i++){
                    JSONObject jsonObject= jsonArray.optJSONObject(i);
                    if(jsonObject != null){
                        EvaluateResultEvent evaluateResultEvent=new Gson().fromJson(jsonObject.toString(), EvaluateResultEvent.class);
                        // The key comes from the stored event itself, so positions are only
                        // correct while the card order matches the one that was cached.
                        mEvaluateResultEventMap.put(evaluateResultEvent.getPosition(), evaluateResultEvent);

                    }

                }
                updateMyScoreAndTime();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the tips button only when there is tips text, the student's totals, and one card per
     * vos2 entry.
     */
    private void showWorkInfo()
    {
        String tipsInfo = mDoHomeWorkInfo.getTipsInfo();
        List<EngEvaluateVo> readingContentArray = vos2;
        mTvHomeworkTips.setVisibility(StringUtils.isEmpty(tipsInfo) ? View.GONE : View.VISIBLE);
        showMyAchievement(mScore, mTime);
        showReadingContent(readingContentArray);
    }

    private void showMyAchievement(double myScore, int myTime)
    {
        // A total time of zero or less shows question marks, even when the score is not zero.
        if (myTime <= 0)
        {
            mTvMyWorkScore.setText(R.string.question_mark);
            mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_minutes, getString(R.string.question_mark)));
        }
        else
        {
            mTvMyWorkScore.setText(getScoreSpannableString(myScore));
            // Under a minute the time shows in seconds; otherwise minutes plus any leftover
            // seconds, for example 125 shows 2 and 5 and 120 shows only 2.
            int minute = myTime / ONE_MINUTE;
            if (minute <= 0)
            {
                mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_seconds, "" + myTime));
            }
            else
            {
                int second = myTime % ONE_MINUTE;
                if (second > 0)
                {
                    mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_minutes_and_seconds, "" + minute, "" + second));
                }
                else
                {
                    mTvMyWorkTime.setText(getString(R.string.my_homework_cost_time_minutes, "" + minute));
                }
            }
        }
    }

    private void showClassAchievement(double classAverageScore, int classAverageTime, int subCount)
    {
        // Only a zero average time together with zero submissions shows the prompt to be first.
        if (classAverageTime <= 0 && subCount == 0)
        {
            mTvClassWorkTitle.setText(R.string.inspirational_become);
            mTvClassWorkAverageScore.setText(R.string.first_one);
            mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_minutes, getString(R.string.question_mark)));
        }
        else
        {
            // An average below 60 shows a raise-up prompt instead of the number.
            if (classAverageScore < 60)
            {
                mTvClassWorkTitle.setText(R.string.average_score_too_low);
                mTvClassWorkAverageScore.setText(R.string.raise_up);
            }
            else
            {
                mTvClassWorkTitle.setText(R.string.homework_class_average_score);
                mTvClassWorkAverageScore.setText(getScoreSpannableString(classAverageScore));
            }
            // The time uses the same minute and second split as the student's own time.
            int minute = classAverageTime / ONE_MINUTE;
            if (minute <= 0)
            {
                mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_seconds, "" + classAverageTime));
            }
            else
            {
                int second = classAverageTime % ONE_MINUTE;
                if (second > 0)
                {
                    mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_minutes_and_seconds, "" + minute, "" + second));
                }
                else
                {
                    mTvClassWorkAverageTime.setText(getString(R.string.homework_class_average_cost_time_minutes, "" + minute));
                }
            }
        }
    }

    private SpannableString getScoreSpannableString(double score)
    {
        // Rounds to one decimal through CommonUtils.getNumber and always prints one decimal, so 87
        // shows as 87.0.
        float number = CommonUtils.getNumber((float) score, 1);
        DecimalFormat df = new DecimalFormat("0.0");
        SpannableString ss = new SpannableString(getString(R.string.score_with_mark, df.format(number)));
        // All characters but the last get the score color; the last character, the mark from the
        // format string, gets a second color and a smaller size.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_29_7F_DF)), 0, ss.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_70_70_70)), ss.length() - 1, ss.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.common_text_size_3)), ss.length() - 1, ss.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void showReadingContent(final List<EngEvaluateVo> readingContentArray)
    {
        // With no cards nothing is built, so the adapter stays null.
        if(readingContentArray == null || readingContentArray.size() == 0)
        {
            return;
        }
        int size = readingContentArray.size();
        mReadingPageIndicator.setCount(size);
        // The indicator shows only when there is more than one card.
        mReadingPageIndicator.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        mReadingCardPagerAdapter = new ReadingCardPagerAdapter(readingContentArray);

        // With several cards the pager gets side margins so neighbouring cards show, and touches
        // on the parent are passed to the pager so the margins still swipe.
        if (size > 1)
        {
            // 多页时留出边距，并把父布局的触摸事件交给ViewPager
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVpReadingText.getLayoutParams();
            int vpMargin = DensityUtil.dip2px(this, 30);
            layoutParams.leftMargin = vpMargin;
            layoutParams.rightMargin = vpMargin;
            mVpReadingText.setLayoutParams(layoutParams);

            ViewGroup parentView = (ViewGroup) mVpReadingText.getParent();
            parentView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent)
                {
                    return mVpReadingText.onTouchEvent(motionEvent);
                }
            });
        }

        mVpReadingText.setAdapter(mReadingCardPagerAdapter);
        // Paddings of 0 and 34 dp; onPageScrolled scales them while swiping.
        widthPadding = BitmapUtils.dip2px(this, 0);
        heightPadding = BitmapUtils.dip2px(this, 34);
        // The adapter also listens for page changes to drive the padding and alpha effects.
        mVpReadingText.addOnPageChangeListener(mReadingCardPagerAdapter);
    }

    // 跟读卡片适配器
    class ReadingCardPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
    {

        /**
         * One card frame per entry, built once and bound again each time the pager instantiates
         * that position.
         */
        private List<View> viewList;
        private List<EngEvaluateVo> readingContentArray;

        /**
         * Builds one frame per card at construction, so the list of cards must not change size
         * later.
         */
        public ReadingCardPagerAdapter(List<EngEvaluateVo> readingContentArray)
        {
            this.readingContentArray = readingContentArray;

            createView();
        }

        /**
         * Each card is the card layout inside a frame padded by the shared paddings.
         */
        private void createView()
        {
            if (readingContentArray != null)
            {
                viewList = new ArrayList<View>();
                for (int i = 0, size = readingContentArray.size(); i < size; i++)
                {
                    FrameLayout frameLayout = new FrameLayout(EnglishSpeechCardShell.this);
                    frameLayout.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);
                    View view = View.inflate(EnglishSpeechCardShell.this, R.layout.item_reading_card, null);
                    frameLayout.addView(view);
                    viewList.add(frameLayout);
                }
            }
        }

        @Override
        public int getCount()
        {
            // A null list counts as no pages.
            return readingContentArray != null ? readingContentArray.size() : 0;
        }

        /**
         * Number of getItemPosition calls that still must answer POSITION_NONE after a refresh.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged()
        {
            // Arms the counter for one full pass over the pages before the pager asks where they
            // belong.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE for each live page makes the pager destroy and rebuild them,
            // so instantiateItem rebinds completion marks and click targets after each result
            // change.
            if (mChildCount > 0)
            {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are the frames themselves, so a page is matched by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // The same frame is reused for a position, so every field is set again on each bind.
            final View view = viewList.get(position);
            TextView tvReadingContent = (TextView) view.findViewById(R.id.tv_reading_content);
            TextView tvRreadingText = (TextView) view.findViewById(R.id.tv_reading_text);
            ImageView ivCompletedSign = (ImageView) view.findViewById(R.id.iv_completed_sign);
            TextView tvReadingPageNum = (TextView) view.findViewById(R.id.tv_reading_page_num);
            String readingContent = readingContentArray.get(position).getContent().toString();
            if(readingContentArray.get(position).getTitle().equals(WORD)){
                // Word text drops only empty "[]" pairs. Passage text drops each bracket pair on
                // its own, so "a [x] b [y] c" becomes "a  b  c".
                readingContent=readingContent.replaceAll("\\[\\]","");
            }else{
                readingContent=readingContent.replaceAll("\\[.*?\\]","");
            }
            EngEvaluateVo engEvaluateVo = readingContentArray.get(position);
            // Cards with an audio code also drop "@" followed by digits; "Hello@12 world" becomes
            // "Hello world".
            if(null != engEvaluateVo && !TextUtils.isEmpty(engEvaluateVo.getmAudioCode())){
                readingContent=readingContent.replaceAll("@\\d+","");
                tvReadingContent.setText(readingContent);
            }else{
                tvReadingContent.setText(readingContent);
            }
            // Word cards show a fixed word label and passages show their relabelled title.
            mRotateTexrtView = (RotateableTextView) view.findViewById(R.id.rotateTexrtView);
            mRotateTexrtView.setVisibility(View.VISIBLE);
            if(readingContentArray.get(position).getTitle().equals(WORD)){
                mRotateTexrtView.setTextStr("单词");
                tvRreadingText.setText("单词跟读");
            }else{
                mRotateTexrtView.setTextStr(readingContentArray.get(position).getTitle());
                tvRreadingText.setText("课文跟读");
            }

            // The page number is hidden for a single card; otherwise the part before "/" gets its
            // own text size.
            int count = getCount();
            if (count == 1)
            {
                tvReadingPageNum.setVisibility(View.GONE);
            }
            else
            {
                String pageNumStr = getString(R.string.text_reading_with_page_num, (position + 1), count);
                SpannableString ss = new SpannableString(pageNumStr);
                ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.common_text_size_1)), 0, pageNumStr.indexOf("/"),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvReadingPageNum.setText(ss);
                tvReadingPageNum.setVisibility(View.VISIBLE);
            }

            boolean isCompleted = false;
            // A word card with words still lacking audio never shows as completed; any other card
            // is completed once it has a stored result.
            if(hadEvaWordNum>0&&readingContentArray.get(position).getTitle().equals(WORD)){//单词里面如果存在没有音频的单词,不显示完成标记
                isCompleted=false;
            }else{
                if (mEvaluateResultEventMap.get(position) != null)
                {
                    isCompleted = true;
                }
            }


            ivCompletedSign.setVisibility(isCompleted ? View.VISIBLE : View.GONE);

            container.addView(view);
            // Captured at bind time; a later result refreshes the pages and rebinds this value.
            final boolean completed = isCompleted;
            view.findViewById(R.id.rl_go2_reading).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // An unfinished card opens a reading screen; a card with an audio code uses
                    // the newer screens, others the older ones.
                    if (!completed)
                    {
                        EngEvaluateVo engEvaluateVo = readingContentArray.get(position);
                        if (readingContentArray.get(position).getTitle().equals(WORD))
                        {
                            // When words still lack audio, the word list from WordDataResult goes
                            // along so the screen can continue those words.
                            if(hadEvaWordNum>0){



                                if(!TextUtils.isEmpty(engEvaluateVo.getmAudioCode())){
                                    NewEngLishWordsSpeechShell.startActivity(EnglishSpeechCardShell.this, position ,
                                            readingContentArray.get(position).getOrignialContent(),
                                            0 ,mEvaluateResultEventMap.size(), getCount() ,wordList,false,engEvaluateVo.getmAudioCode());
                                }else{
                                    EngLishWordsSpeechShell.startActivity(EnglishSpeechCardShell.this, position ,
                                            readingContentArray.get(position).getOrignialContent(),
                                            0 ,mEvaluateResultEventMap.size(), getCount() ,wordList,false);
                                }
                            }else{
                                // With no words pending, the audio-code screen still gets the word
                                // list while the older screen starts without one.
                                if(!TextUtils.isEmpty(engEvaluateVo.getmAudioCode())){
                                    NewEngLishWordsSpeechShell.startActivity(EnglishSpeechCardShell.this, position ,
                                            readingContentArray.get(position).getOrignialContent(),
                                            0 ,mEvaluateResultEventMap.size(), getCount() ,wordList,false,engEvaluateVo.getmAudioCode());
                                }else{
                                    EngLishWordsSpeechShell.startActivity(EnglishSpeechCardShell.this, position ,
                                            readingContentArray.get(position).getOrignialContent(),
                                            0 ,mEvaluateResultEventMap.size(), getCount() ,false);
                                }
                            }

                        } else
                        {
                            // Passage reading receives the title, the passage text, its position,
                            // the done and total counts, the work id and the show id.
                            if(!TextUtils.isEmpty(engEvaluateVo.getmAudioCode())){
                                NewEnglishSpeechShell.startActivity(EnglishSpeechCardShell.this, mTitle, readingContentArray.get(position).getContent(), position,
                                        mEvaluateResultEventMap.size(), getCount(), 0 ,false,engEvaluateVo.getmAudioCode(),engEvaluateVo.getmTitle(),mWorkId,mShwid);
                            }else{
                                EnglishSpeechShell.startActivity(EnglishSpeechCardShell.this, mTitle, readingContentArray.get(position).getContent(), position,
                                        mEvaluateResultEventMap.size(), getCount(), 0 ,false,mWorkId,mShwid);
                            }
                        }
                    } else
                    {// 已录音，跳转到报告页面

                        // A finished card opens its report with the stored result; word reports
                        // use the raw word JSON, passage reports the passage text.
                        EngEvaluateVo engEvaluateVo = readingContentArray.get(position);
                        // 单词跟读
                        if (readingContentArray.get(position).getTitle().equals(WORD))
                        {
                            EvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(position);
                            if(!TextUtils.isEmpty(engEvaluateVo.getmAudioCode())){
                                NewWordsReportActivity.startActivity(EnglishSpeechCardShell.this, position, readingContentArray.get(position).getOrignialContent(),
                                        evaluateResultEvent.getReadCount(), evaluateResultEvent.getEvalResult(),
                                        mEvaluateResultEventMap.size(), getCount(),true,engEvaluateVo.getmAudioCode());
                            }else{
                                WordsReportShell.startActivity(EnglishSpeechCardShell.this, position, readingContentArray.get(position).getOrignialContent(),
                                        evaluateResultEvent.getReadCount(), evaluateResultEvent.getEvalResult(),
                                        mEvaluateResultEventMap.size(), getCount(),true);
                            }

                        }
                        else{ // 课文跟读
                            if(!TextUtils.isEmpty(engEvaluateVo.getmAudioCode())){
                                EvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(position);
                                NewEnglishTextReportActivity.startActivity(EnglishSpeechCardShell.this, position, evaluateResultEvent.getAudioUrl(),
                                        evaluateResultEvent.getAudioTimelength(),
                                        evaluateResultEvent.getScore(),
                                        evaluateResultEvent.getReadCount(),
                                        evaluateResultEvent.getEvalResult(),
                                        mTitle, readingContentArray.get(position).getContent(),
                                        mEvaluateResultEventMap.size(), getCount(),true,engEvaluateVo.getmAudioCode(),engEvaluateVo.getmTitle(),mWorkId,mShwid);
                            }else{
                                EvaluateResultEvent evaluateResultEvent = mEvaluateResultEventMap.get(position);
                                EnglishTextReportActivity.startActivity(EnglishSpeechCardShell.this, position, evaluateResultEvent.getAudioUrl(),
                                        evaluateResultEvent.getAudioTimelength(),
                                        evaluateResultEvent.getScore(),
                                        evaluateResultEvent.getReadCount(),
                                        evaluateResultEvent.getEvalResult(),
                                        mTitle, readingContentArray.get(position).getContent(),
                                        mEvaluateResultEventMap.size(), getCount(),true,mWorkId,mShwid);

                            }

                        }

                    }

                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the frame; it stays in viewList for reuse.
            View view = (View) object;
            container.removeView(view);
        }

        // 滑动时按偏移量调整当前页和下一页的内边距
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // While swiping, the current card's padding grows with the offset and the next card's
            // shrinks; with a padding of 100 px and offset 0.25 the current card gets 25 and the
            // next 75.
            if (position >= 0 && position < getCount())
            {
                int outHeightPadding = (int) (heightPadding * positionOffset);
                int outWidthPadding = (int) (widthPadding * positionOffset);
                viewList.get(position).setPadding(outWidthPadding, outHeightPadding, outWidthPadding, outHeightPadding);
                if (position < getCount() - 1)
                {
                    int inWidthPadding = (int) (widthPadding * (1 - positionOffset));
                    int inHeightPadding = (int) (heightPadding * (1 - positionOffset));
                    viewList.get(position + 1).setPadding(inWidthPadding, inHeightPadding, inWidthPadding, inHeightPadding);
                }
            }
        }

        @Override
        public void onPageSelected(int position)
        {

            // The selected card is fully opaque and its direct neighbours are half transparent.
            viewList.get(position).setAlpha(1.0f);

            if (position < getCount() - 1)
            {
                viewList.get(position + 1).setAlpha(0.5f);
            }
            if (position > 0)
            {
                viewList.get(position - 1).setAlpha(0.5f);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Counts words in the event whose audio path is empty; for example 5 words with 2 unrecorded
     * sets it to 2.
     */
    @Subscriber(tag="hadEvaluateWordNum")
    public void onEvent(WordEvent even){
        List<WordBean> wordList = even.getWordList();
        hadEvaWordNum=0;
        for(WordBean word:wordList){
            if(StringUtils.isEmpty(word.getWordAudioPath())){
                hadEvaWordNum++;
            }
        }
    }
    @Subscriber(tag = "WordDataResult")
    public void onEventWordDataResult(WordDataResult even){
        // Keeps the latest word list so the word reading screen can be reopened with it.
        wordList = even.getWords();
    }


    /**
     * Clears the stored evaluation data under indices 0 to the number of downloaded URLs minus
     * one, for this work and show id.
     */
    private void clearData(){
        if(!CommonUtils.isEmpty(mReadingContentUrl))
        {
            for(int i=0;i<mReadingContentUrl.size();i++){
                SharePreferenceUtils.getInstance(EnglishSpeechCardShell.this).cleartEvaluateData(i,mWorkId,mShwid);
            }

        }
    }

}
