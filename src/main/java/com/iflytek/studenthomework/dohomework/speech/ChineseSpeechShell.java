/*
 * Runs one Chinese read-aloud exercise. It shows the passage split into paragraphs and speaks
 * either the whole passage or one tapped paragraph with the speech synthesizer. It records the
 * student while streaming the audio into the speech evaluator, then turns the final XML result
 * into a weighted score and a report. The recording goes to a timestamped PCM file, which is later
 * converted to MP3 for playback and can be resubmitted as a retry when evaluation fails or the
 * network is down. Shared flags (isReading, isClickAdapter, isOnError, isClickStop) decide which
 * player, animation and retry path each click or callback takes. The engines must exist before
 * initView restores saved state, and onBackPressed saves the paths that the next launch reads
 * back.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.DynamicWave;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.audio.Mp3File;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.speech.utilities.RoundProgressBar;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.xml.XmlResultParser;
import com.iflytek.commonlibrary.evalutate.record.AudioRecorder;
import com.iflytek.commonlibrary.evalutate.record.RecordStreamListener;
import com.iflytek.commonlibrary.evalutate.record_utils.FucUtil;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.report.CnReportShell;
import com.iflytek.studenthomework.report.ReportVo.ReportBean;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.ChineseTools;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Acts as its own evaluator listener and click handler, so every engine callback and every button
 * wired in initListener arrives at this one object and its shared fields.
 */
public class ChineseSpeechShell extends BaseShellEx implements EvaluatorListener, View.OnClickListener {
    /**
     * Name of the private preferences file that setCnParams reads evaluation settings from; any
     * absent key falls back to the default given there.
     */
    private static final String PREFER_NAME = "ChineseSpeechShell";
    private ImageButton mFh;

    private SpeechEvaluator mSpeechEngine;// 语音评测对象
    /**
     * Only the value "cloud" makes setParam apply the voice, pitch, volume and speed settings.
     */
    private String mEngineType = "cloud";

    private String TAG = "ChineseSpeechShell";
    private Result mResult;
    private Button mFinish;
    private LoadingView mLoadView;
    /**
     * Intent extra keys written by startActivity and read back in initView; both sides must use
     * these same constants.
     */
    private static String CN_READ_TEXT = "content";
    private static String CN_READ_TITLE = "title";
    private static String CN_READ_POS = "position";
    private static String CN_READED_COUNT = "readedCount";
    private static String CN_TOTAL_COUNT = "totalCount";
    private static String CN_READ_NUM = "readCount";
    private static String CN_READ_REPORT = "isDirectToReport";
    private static String CN_READ_WORKID = "cn_read_workid"; //作业id
    private static String CN_READ_SHWID = "cn_read_shwid";//做业与课程关联的id
    private TextView speechtxt_tv;
    private ImageView iv_play;
    private CnSpeechTextAdapter adapter;
    private ListView mTxtLv;
    private ImageView mBottom_bg;
    private DynamicWave mDynamicWave;
    private TextView mTv_start_reading_hint;
    private ImageView mStart_reading;
    private ImageView mStop_reading;
    /**
     * Voice name passed to the synthesizer by setParam.
     */
    private String voicer = "xiaoxue";
    private String shwID;
    //合成相关变量
    private SpeechSynthesizer mTts;
    private ImageView mExample_audio_play;
    private ImageView mExample_audio_stop;
    private ImageView mExample_audio_rotate;
    private Animation operatingAnim;
    private TextView mTv_all;
    private FrameLayout mFram;
    private RelativeLayout re_en_rotate_bg;
    private ImageView mMy_reading_play;
    private ImageView mMy_reading_stop;
    private ImageView mMy_reading_disable;
    private TextView mMy_score;
    private TextView mMy_score2;
    private RoundProgressBar mPlay_progress;
    private ImageView mIvEvaluateAgain;
    private TextView mTvEvaluateAgain;
    private String mLastResult;
    /**
     * Weighted total from calculateScore; it is shown in the score label and passed to the report
     * screen and the result event.
     */
    private int mEvalScore;
    private ReportBean reportBean;
    /**
     * Progress counts received from the caller and passed through unchanged to the report screen.
     */
    private int mText_readedCount;
    private int mText_count;
    private boolean mIsDirectToReport = false;
    private String workId;
    private Mp3File mp3File;//所评测录音保存对象
    private String mAudioPath; //录音mp3路径
    /**
     * Timestamped path handed to the evaluator as ise_audio_path in setCnParams; the no-argument
     * translateMp3 converts this file after a successful result.
     */
    private String mEvalPath;
    /**
     * Number of stop clicks in this session, persisted under the key "count" and cleared when
     * leaving through the back button.
     */
    private int count;
    // 收音音频流记录类
    private AudioRecorder audioRecorder;
    /**
     * PCM file of the current recording, built in writeAudioStreamToEngine. It is the source for
     * retries and for the MP3 made after an error, and onBackPressed saves it.
     */
    private String fileBasePath;
    private LoadingDialog mTransLoadView;
    private String fileBaseWavPath;
    /**
     * One entry per non-empty line of the passage, in order; list positions match adapter rows and
     * item click positions.
     */
    private ArrayList<ChineseVo> textDatas = new ArrayList<ChineseVo>();
    private String mContent;
    /**
     * Cleaned reference text last prepared for the evaluator; both file-based re-evaluation
     * methods send it, so it must be set before a retry.
     */
    private String text;
    /**
     * Report JSON from the last successful result. Null makes the finish button show a hint and
     * makes sendMessAge post nothing.
     */
    private String cnReportJson;
    /**
     * Per-dimension scores rounded to whole points by calculateScore.
     */
    private int fluency_score;
    private int integrity_score;
    private int phone_score;
    private int tone_score;
    private String language;
    private String category;
    private String result_level;
    private CommonDialog mTipsInfoDialog;
    /**
     * True while a single tapped paragraph is being spoken; the synthesizer listener uses it to
     * choose between the row icon and the whole-passage controls.
     */
    private boolean isClickAdapter = false;
    /**
     * Set while recording is under way; list taps are ignored while it is true.
     */
    private boolean isReading = false;
    private IflyAudioPlay audio;
    /**
     * mAudioDuration is read from the converted MP3, while mAudioTimeLength below is the
     * wall-clock span from start of speech to the stop click and drives the playback progress
     * ring.
     */
    private int mAudioDuration = 0;//时长
    private long mAudioTimeLength = 0;
    /**
     * Index of this passage within the homework; it keys the saved state and is carried in every
     * event.
     */
    private int mRead_pos;
    /**
     * Text handed to the synthesizer, either the whole passage or one paragraph, set just before
     * palyExampleAudio is called.
     */
    private String textContent;
    /**
     * Count supplied by the caller; when positive, sendMessAge uses it in place of the stored stop
     * count.
     */
    private int mReadCount;
    /**
     * Start time for the recording length: set by onBeginOfSpeech, or directly by the start click
     * when no network is available.
     */
    private long mBeginTime = 0;
    private String mTitle;
    /**
     * True once the student pressed stop; onError uses it to tell that the recording is finished
     * and can be converted immediately.
     */
    private boolean isClickStop = false;
    /**
     * Receives Mp3File completion messages. Created with the activity on the main thread, so
     * handleMessage runs there and can update views even when conversion ran on a worker thread.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Mp3File.MSG_DONE:
                    // Conversion finished: playback is enabled and the label shows the score in
                    // red.
                    mMy_reading_play.setVisibility(View.VISIBLE);
                    mMy_reading_disable.setVisibility(View.INVISIBLE);
                    mMy_score.setVisibility(View.GONE);
                    mMy_score2.setVisibility(View.VISIBLE);
                    mMy_score2.setText(Html.fromHtml("我的朗读(<font color=\"#ff0000\">" + mEvalScore + "分" + "</font>)"));
                    // A visible retry button means the last evaluation produced no score, so the
                    // plain label replaces the score text.
                    int visibility = mIvEvaluateAgain.getVisibility();
                    if (visibility == View.VISIBLE) {
                        mMy_score2.setVisibility(View.GONE);
                        mMy_score.setVisibility(View.VISIBLE);
                        mMy_score.setText("我的朗读");
                    }
                    // The duration is read from the finished MP3 before the result event is sent,
                    // because the event carries it.
                    mAudioDuration = AudioTools.getDuration(mAudioPath);
                    sendMessAge();
                    mTransLoadView.cancel();
                    break;
                // Conversion failed; only the inline loading view is stopped here, and the
                // previous controls stay as they were.
                case Mp3File.MSG_FAIL:
                    ToastUtil.showShort(getContext(), "数据获取失败，请重试！");
                    if (mLoadView != null) {
                        mLoadView.stopLoadingView();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * CN语言评测入口
     * @param context
     * @param title
     * @param content
     * @param position
     * @param readedCount
     * @param totalCount
     * @param readCount
     * @param isDirectToReport
     * @param workId
     * @param shwid
     */
    public static void startActivity(Context context, String title, String content, int position,
                                     int readedCount, int totalCount, int readCount, boolean isDirectToReport, String workId, String shwid) {
        // Packs every argument into extras under the key constants; initView reads them back with
        // defaults of 0, false or null.
        Intent intent = new Intent(context, ChineseSpeechShell.class);
        intent.putExtra(CN_READ_TITLE, title);
        intent.putExtra(CN_READ_TEXT, content);
        intent.putExtra(CN_READ_POS, position);
        intent.putExtra(CN_READED_COUNT, readedCount);
        intent.putExtra(CN_TOTAL_COUNT, totalCount);
        intent.putExtra(CN_READ_NUM, readCount);
        intent.putExtra(CN_READ_REPORT, isDirectToReport);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_speech);
        // Registers the @Subscriber methods below for EventBus events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        // Engines are created before initView because restoring saved state there calls
        // setCnParams, which configures mSpeechEngine.
        loadEngine2();
        // Stops any playback still running on the shared player instance.
        IflyAudioPlay.getInstansce(this).stopPlay();
        // Dialog shown while a result is pending; onError, the conversion handler and the
        // not-evaluating branches cancel it.
        mTransLoadView = XrxDialogUtil.createLoadingDialog(this.getContext(), "评测中..", true);
        initView();
    }

    private void initView() {
        // Reads the launch extras; missing ints default to 0 and the boolean to false.
        mContent = getIntent().getStringExtra(CN_READ_TEXT);
        mTitle = getIntent().getStringExtra(CN_READ_TITLE);
        mRead_pos = getIntent().getIntExtra(CN_READ_POS, 0);
        mText_readedCount = getIntent().getIntExtra(CN_READED_COUNT, 0);
        mText_count = getIntent().getIntExtra(CN_TOTAL_COUNT, 0);
        mReadCount = getIntent().getIntExtra(CN_READ_NUM, 0);
        mIsDirectToReport = getIntent().getBooleanExtra(CN_READ_REPORT, false);
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);
        // Saved state for this passage, keyed by position, work id and shwID as written by
        // onBackPressed. Gson returns null for a null string, and a null bean skips restoration.
        String evaluateData = SharePreferenceUtils.getInstance(this).getetEvaluateData(mRead_pos, workId, shwID);
        Gson gson = new Gson();
        EvaluateDataBean evaluateDataBean = gson.fromJson(evaluateData, EvaluateDataBean.class);
        mFh = (ImageButton) findViewById(R.id.fh);
        TextView titletv = (TextView) findViewById(R.id.center_title);
        titletv.setText(getString(R.string.title));
        mFinish = (Button) findViewById(R.id.finish);
        mLoadView = (LoadingView) findViewById(R.id.loading);
        mTxtLv = (ListView) findViewById(R.id.txt_lv);
        mBottom_bg = (ImageView) findViewById(R.id.bottom_bg);
        mDynamicWave = (DynamicWave) findViewById(R.id.dynamicWave);
        mTv_start_reading_hint = (TextView) findViewById(R.id.tv_start_reading_hint);
        re_en_rotate_bg = (RelativeLayout) findViewById(R.id.re_en_rotate_bg);
        mFram = (FrameLayout) findViewById(R.id.fram);
        mExample_audio_play = (ImageView) findViewById(R.id.example_audio_play);
        mExample_audio_stop = (ImageView) findViewById(R.id.example_audio_stop);
        mExample_audio_rotate = (ImageView) findViewById(R.id.example_audio_rotate);
        mTv_all = (TextView) findViewById(R.id.tv_all);
        mStart_reading = (ImageView) findViewById(R.id.start_reading);
        mStop_reading = (ImageView) findViewById(R.id.stop_reading);
        mPlay_progress = (RoundProgressBar) findViewById(R.id.play_progress);
        mMy_reading_play = (ImageView) findViewById(R.id.my_reading_play);
        mMy_reading_stop = (ImageView) findViewById(R.id.my_reading_stop);
        mMy_reading_disable = (ImageView) findViewById(R.id.my_reading_disable);
        mMy_score = (TextView) findViewById(R.id.my_score);
        mMy_score2 = (TextView) findViewById(R.id.my_score2);
        mIvEvaluateAgain = (ImageView) findViewById(R.id.iv_evaluate_again);
        mTvEvaluateAgain = (TextView) findViewById(R.id.tv_evaluate_again);
        mTv_start_reading_hint.setText(getString(R.string.hintword));
        mFinish.setText(getString(R.string.browsedetail));
        mMy_score.setText(getString(R.string.myscore));
        mExample_audio_play.setVisibility(View.VISIBLE);
        mStart_reading.setVisibility(View.VISIBLE);
        mStop_reading.setVisibility(View.GONE);
        mPlay_progress.setVisibility(View.INVISIBLE);
        mMy_reading_play.setVisibility(View.INVISIBLE);
        mMy_reading_stop.setVisibility(View.INVISIBLE);
        mMy_reading_disable.setVisibility(View.VISIBLE);
        mMy_score.setVisibility(View.VISIBLE);
        mMy_score2.setVisibility(View.GONE);
        if (evaluateDataBean != null) {
            // A saved PCM path allows re-evaluation without recording again, so the retry controls
            // are shown and the engine and reference text are prepared now.
            if (!TextUtils.isEmpty(evaluateDataBean.getEvaPath())) {
                fileBasePath = evaluateDataBean.getEvaPath();
                mIvEvaluateAgain.setVisibility(View.VISIBLE);
                mTvEvaluateAgain.setVisibility(View.VISIBLE);
                setCnParams();
                String evaText = mContent;
                //去掉空格
                String replaceText = ChineseTools.getStringNoBlank(evaText).trim();
                // Cuts the text after its last Chinese character and appends a full stop. If the
                // cleaned text were "春眠不觉晓abc" and isChinese accepted only the first five
                // characters, index would end at 4, giving "春眠不觉晓。". With no match, index stays 0
                // and only the first character is kept.
                char[] chars = replaceText.toCharArray();
                int index = 0;
                for (int i = (chars.length - 1); i >= 0; i--) {
                    if (ChineseTools.isChinese(chars[i])) {
                        index = i;
                        break;
                    }
                }
                String evaText2 = replaceText.substring(0, index + 1) + "。".trim();
                // parseTxtCharNew then keeps only CJK characters and the punctuation that follows
                // them.
                evaText2 = parseTxtCharNew(evaText2);
                this.text = evaText2;
            }
            // A saved MP3 path and duration re-enable playback of the earlier recording, with the
            // progress ring at zero.
            if (!TextUtils.isEmpty(evaluateDataBean.getMp3Path())) {
                mAudioPath = evaluateDataBean.getMp3Path();
                mAudioTimeLength = evaluateDataBean.getMp3Time();
                mMy_reading_play.setVisibility(View.VISIBLE);
                mMy_reading_disable.setVisibility(View.GONE);
                mPlay_progress.setProgress(0);
                // The ring's tag holds the exact double progress that progressRunnable
                // accumulates; it must hold a Double before that runnable runs, because the
                // runnable casts it.
                mPlay_progress.setTag(Double.valueOf(0));
            }
        }
        initListener();
        loadEvaluateContent(mContent);
        mTxtLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a paragraph speaks just that paragraph; it needs network and is ignored
                // while recording.
                if (!CommonUtils.isNetAvailable(ChineseSpeechShell.this)) {
                    XrxToastUtil.showErrorToast(ChineseSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                } else {
                    //判断朗读模块和回听语音哪一个正在进行中
                    if (!isReading) {
                        // Set first, so the synthesizer callbacks for this request animate the row
                        // icon rather than the whole-passage controls.
                        isClickAdapter = true;
                        if (mTts != null) {
                            mTts.stopSpeaking();
                        }
                        if (isClickAdapter == true && animation != null && animation.isRunning()) {
                            mExample_audio_stop.setVisibility(View.INVISIBLE);
                            mExample_audio_play.setVisibility(View.VISIBLE);
                            re_en_rotate_bg.setVisibility(View.INVISIBLE);
                            stopSpeakAnimation();
                        }
                        // Stops the student's own playback and its progress ring before the
                        // paragraph is spoken.
                        if (audio != null) {
                            audio.stopPlay();
                            mMy_reading_play.setVisibility(View.VISIBLE);
                            mMy_reading_stop.setVisibility(View.INVISIBLE);
                            mPlay_progress.setVisibility(View.INVISIBLE);
                        }
                        if (handle != null && progressRunnable != null) {
                            handle.removeCallbacks(progressRunnable);
                        }
                        mPlay_progress.setProgress(0);
                        mPlay_progress.setTag(Double.valueOf(0));
                        // Row views are kept in fields so later callbacks and clicks can reset
                        // this row's icon and text colour.
                        speechtxt_tv = (TextView) view.findViewById(R.id.speechtxt_tv);
                        iv_play = (ImageView) view.findViewById(R.id.iv_play);
                        adapter.setOnclick(position);
                        adapter.notifyDataSetChanged();
                        // position indexes textDatas directly, which matches the adapter rows
                        // built in loadEvaluateContent.
                        ChineseVo chineseVo = textDatas.get(position);
                        String txt = chineseVo.getmParagraph();
                        textContent = txt;
                        palyExampleAudio();//播放句子音频
                    }
                }
            }
        });
    }

    /**
     * 加载评测内容
     *
     * @param mContent
     */
    private void loadEvaluateContent(String mContent) {
        //清除所有\r
        String s = mContent.replaceAll("\r", "").trim();
        // Example of the split: "a\n\nb" gives "a", "" and "b"; lines that StringUtils.isEmpty
        // reports as empty are skipped, so two rows remain.
        if (!StringUtils.isEmpty(s)) {
            // Clearing first keeps a repeated load from appending duplicate rows.
            textDatas.clear();
            String[] textArray = s.split("\n");
            if (textArray != null && textArray.length > 0) {
                for (int i = 0; i < textArray.length; i++) {
                    if (!StringUtils.isEmpty(textArray[i])) {
                        ChineseVo vo = new ChineseVo(textArray[i], "");
                        textDatas.add(vo);
                    }
                }
            } else {
                ChineseVo vo = new ChineseVo(s, "");
                textDatas.add(vo);
            }
            // The adapter is created once; later loads only replace its data.
            if (adapter == null) {
                adapter = new CnSpeechTextAdapter(this, textDatas, false, mRead_pos);
                mTxtLv.setAdapter(adapter);
            } else {
                adapter.setDatas(textDatas, false, mRead_pos);
            }
        }
    }

    private void initListener() {
        // Routes every control to onClick; list rows use the item listener set in initView.
        mFh.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mExample_audio_play.setOnClickListener(this);
        mExample_audio_stop.setOnClickListener(this);
        mStart_reading.setOnClickListener(this);
        mStop_reading.setOnClickListener(this);
        mMy_reading_play.setOnClickListener(this);
        mMy_reading_stop.setOnClickListener(this);
        mIvEvaluateAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Most cases first stop whatever else is running (synthesizer speech, the frame animation,
        // own-recording playback and its progress ring), so the action that follows starts from a
        // stopped state.
        switch (v.getId()) {
            case R.id.example_audio_play:
                if (!CommonUtils.isNetAvailable(this)) {
                    XrxToastUtil.showErrorToast(this, "网络似乎开了个小差，请检查网络哦");
                } else {
                    // Whole-passage playback: isClickAdapter is cleared so the synthesizer
                    // listener drives the rotating ring and stop button instead of a row icon.
                    isClickAdapter = false;
                    if (mTts != null) {
                        mTts.stopSpeaking();
                    }
                    if (isClickAdapter == false && animation != null && animation.isRunning()) {
                        if (iv_play != null) {
                            iv_play.setVisibility(View.GONE);
                            stopSpeakAnimation();
                        }
                    }
                    if (audio != null) {
                        audio.stopPlay();
                        mMy_reading_play.setVisibility(View.VISIBLE);
                        mMy_reading_stop.setVisibility(View.INVISIBLE);
                        mPlay_progress.setVisibility(View.INVISIBLE);
                    }
                    if (handle != null && progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                    mPlay_progress.setProgress(0);
                    mPlay_progress.setTag(Double.valueOf(0));
                    if (adapter != null) {
                        adapter.setOnclick(-1);
                        adapter.notifyDataSetChanged();
                    }
                    // Restores black text on the row highlighted by an earlier paragraph tap.
                    if (speechtxt_tv != null) {
                        speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                    }
                    mExample_audio_stop.setVisibility(View.INVISIBLE);
                    re_en_rotate_bg.setVisibility(View.VISIBLE);
                    mExample_audio_play.setVisibility(View.INVISIBLE);
                    // Starts the rotating ring; onSpeakBegin cancels it through stopAnimation once
                    // speech actually begins.
                    setAnimation();
                    textContent = mContent;
                    palyExampleAudio();//播放整篇音频
                }
                break;
            case R.id.example_audio_stop:
                // Stops whole-passage speech and brings the play button back.
                re_en_rotate_bg.setVisibility(View.INVISIBLE);
                mExample_audio_play.setVisibility(View.VISIBLE);
                mExample_audio_stop.setVisibility(View.INVISIBLE);
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                break;
            case R.id.start_reading:
                // Start recording. isOnError is reset so the new recording's chunks reach the
                // evaluator again.
                isOnError = false;
                mStop_reading.setClickable(false);
                if (CommonUtils.isNetAvailable(this)) {
                } else {
                    // Offline, the start time is taken here; online, onBeginOfSpeech sets it.
                    mBeginTime = System.currentTimeMillis();
                }
                isClickStop = false;
                mIvEvaluateAgain.setVisibility(View.GONE);
                mTvEvaluateAgain.setVisibility(View.GONE);
                // onError sets this exact hint text. The ResetCardStatus posted here also reaches
                // onEventRest in this class, which clears the previous report.
                if (mTv_start_reading_hint.getText().toString() != null && mTv_start_reading_hint.getText().toString().equals("点击重新朗读")) {
                    EventBus.getDefault().post(new ResetCardStatus(mRead_pos, true));
                }
                if (mSpeechEngine != null) {
                    //合成
                    if (audio != null) {
                        audio.stopPlay();
                        mMy_reading_play.setVisibility(View.VISIBLE);
                        mMy_reading_disable.setVisibility(View.INVISIBLE);
                        mMy_reading_stop.setVisibility(View.INVISIBLE);
                        mPlay_progress.setVisibility(View.INVISIBLE);
                    }
                    if (handle != null && progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                    mPlay_progress.setProgress(0);
                    mPlay_progress.setTag(Double.valueOf(0));
                    isClickAdapter = false;
                    if (mTts != null) {
                        mTts.stopSpeaking();
                    }
                    if (adapter != null) {
                        adapter.setOnclick(-1);
                        adapter.notifyDataSetChanged();
                    }
                    if (speechtxt_tv != null) {
                        speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                    }
                    if (isClickAdapter == false && animation != null && animation.isRunning()) {
                        mExample_audio_stop.setVisibility(View.INVISIBLE);
                        mExample_audio_play.setVisibility(View.VISIBLE);
                        re_en_rotate_bg.setVisibility(View.INVISIBLE);
                        if (iv_play != null) {
                            iv_play.setVisibility(View.GONE);
                        }
                        stopSpeakAnimation();
                    }
                    //评测
                    isReading = true;
                    stopAnimation();
                    re_en_rotate_bg.setVisibility(View.INVISIBLE);
                    mTv_start_reading_hint.setText(getString(R.string.stopreading));
                    hideView();
                    String evaText = mContent;
                    //去掉空格
                    String replaceText = ChineseTools.getStringNoBlank(evaText).trim();
                    char[] chars = replaceText.toCharArray();
                    int index = 0;
                    for (int i = (chars.length - 1); i >= 0; i--) {
                        if (ChineseTools.isChinese(chars[i])) {
                            index = i;
                            break;
                        }
                    }
                    String evaText2 = replaceText.substring(0, index + 1) + "。".trim();
                    evaText2 = parseTxtCharNew(evaText2);
                    // Same cleaning as in initView; storing it in text lets file-based retries
                    // send the same reference.
                    text = evaText2;
                    mLastResult = null;
                    // setCnParams runs before every evaluation and gives it a new timestamped
                    // ise_audio_path.
                    setCnParams();
                    // Starts recording and streaming; results arrive later through onResult or
                    // onError.
                    writeAudioStreamToEngine(evaText2);
                    // The stop button, made unclickable at the top of this case, is re-enabled
                    // after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mStop_reading.setClickable(true);
                                }
                            });
                        }
                    }, 1000);
                }
                break;
            case R.id.stop_reading:
                isClickStop = true;
                // Duration is now minus mBeginTime; a start at 10 000 ms and a stop at 15 000 ms
                // gives 5000 ms, the value the progress ring later divides by.
                mAudioTimeLength = System.currentTimeMillis() - mBeginTime;
                mTv_start_reading_hint.setText(getString(R.string.readagain));
                showView();
                isReading = false;
                // The stop count is persisted so the report screen and sendMessAge can read it.
                count++;
                IniUtils.putInt("count", count);
                if (audioRecorder != null) {
                    // The recorder is stopped before the branches below use the PCM file.
                    audioRecorder.stopRecord();
                }
                // Three outcomes: an earlier error with network re-evaluates the saved PCM file;
                // an error without network, or no network at all, offers a retry and converts the
                // PCM to MP3 on a worker thread; network with no error adds nothing here, and the
                // streamed session ends below.
                if (isOnError && CommonUtils.isNetAvailable(this)) {
                    writeAudioFileToEngine();
                } else if (isOnError || !CommonUtils.isNetAvailable(this)) {
                    mIvEvaluateAgain.setVisibility(View.VISIBLE);
                    mTvEvaluateAgain.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // translateMp3 sets mAudioPath on the worker thread; completion
                            // returns through handler on the main thread.
                            translateMp3(fileBasePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XrxToastUtil.showErrorToast(ChineseSpeechShell.this, "请检查网络是否可用哦");
                                }
                            });
                        }
                    }).start();
                }
                //停止评测
                if (mSpeechEngine.isEvaluating()) {
                    mSpeechEngine.stopEvaluating();
                    mTransLoadView.show();
                } else {
                    mTransLoadView.cancel();
                }
                break;
            /** ******************个性朗读栏******************** **/
            case R.id.my_reading_play:
                // Playback of the student's own MP3 first stops synthesizer speech, the row
                // highlight and any frame animation.
                isClickAdapter = false;
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                if (adapter != null) {
                    adapter.setOnclick(-1);
                    adapter.notifyDataSetChanged();
                }
                if (speechtxt_tv != null) {
                    speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                }
                if (isClickAdapter == false && animation != null && animation.isRunning()) {
                    mExample_audio_stop.setVisibility(View.INVISIBLE);
                    mExample_audio_play.setVisibility(View.VISIBLE);
                    re_en_rotate_bg.setVisibility(View.INVISIBLE);
                    if (iv_play != null) {
                        iv_play.setVisibility(View.GONE);
                    }
                    stopSpeakAnimation();
                }
                mPlay_progress.setVisibility(View.VISIBLE);
                mMy_reading_play.setVisibility(View.INVISIBLE);
                mMy_reading_stop.setVisibility(View.VISIBLE);
                // Plays the latest converted MP3 at mAudioPath; if starting fails, the player is
                // stopped and the play button shows again.
                audio = IflyAudioPlay.getInstansce(this);
                try {
                    // A null mAudioPath, or a path without a parent folder, makes these calls
                    // throw, and the catch below treats that like any failed start.
                    File audioFile = new File(mAudioPath);
                    audio.startPlay(audioFile.getParentFile().getAbsolutePath(), audioFile.getName());
                } catch (Exception e) {
                    Log.e(TAG, "startPlay failed: " + e);
                    if (audio != null) {
                        audio.stopPlay();
                    }
                    mMy_reading_play.setVisibility(View.VISIBLE);
                    mMy_reading_stop.setVisibility(View.INVISIBLE);
                    mPlay_progress.setVisibility(View.INVISIBLE);
                    break;
                }

                // Progress starts at once and then advances every 100 ms through progressRunnable.
                if (handle != null && progressRunnable != null) {
                    handle.post(progressRunnable);
                }
                // On completion the player is released and replaced with a new MediaPlayer,
                // because a released MediaPlayer cannot be started again.
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        mMy_reading_play.setVisibility(View.VISIBLE);
                        mMy_reading_stop.setVisibility(View.INVISIBLE);
                        mPlay_progress.setVisibility(View.INVISIBLE);
                        isReading = false;
                        if (handle != null && progressRunnable != null) {
                            handle.removeCallbacks(progressRunnable);
                        }
                        mPlay_progress.setProgress(0);
                        mPlay_progress.setTag(Double.valueOf(0));
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();
                    }
                });
                break;
            case R.id.my_reading_stop:
                // Stopping resets the ring to zero so the next play starts counting from the
                // beginning.
                mMy_reading_play.setVisibility(View.VISIBLE);
                mMy_reading_stop.setVisibility(View.INVISIBLE);
                mPlay_progress.setVisibility(View.INVISIBLE);
                isReading = false;
                if (audio != null) {
                    audio.stopPlay();
                }
                if (handle != null && progressRunnable != null) {
                    handle.removeCallbacks(progressRunnable);
                }
                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(Double.valueOf(0));
                break;
            case R.id.iv_evaluate_again:
                // Retry resubmits the saved PCM file with the current reference text.
                // stopEvaluating right after the write ends the input, and the loading dialog
                // stays until a callback closes it.
                if (!CommonUtils.isNetAvailable(this)) {
                    XrxToastUtil.showErrorToast(this, "网络似乎开了个小差，请检查网络哦");
                } else {
                    //再次评测
                    writeAudioFileToEngine(fileBasePath);
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.stopEvaluating();
                        mTransLoadView.show();
                    } else {
                        mTransLoadView.cancel();
                    }
                    if (mTts != null) {
                        mTts.stopSpeaking();
                    }
                    if (isClickAdapter == false && animation != null && animation.isRunning()) {
                        mExample_audio_stop.setVisibility(View.INVISIBLE);
                        mExample_audio_play.setVisibility(View.VISIBLE);
                        re_en_rotate_bg.setVisibility(View.INVISIBLE);
                        if (iv_play != null) {
                            iv_play.setVisibility(View.GONE);
                        }
                        stopSpeakAnimation();
                    }
                    if (audio != null) {
                        audio.stopPlay();
                        mMy_reading_play.setVisibility(View.VISIBLE);
                        mMy_reading_stop.setVisibility(View.INVISIBLE);
                        mPlay_progress.setVisibility(View.INVISIBLE);
                    }
                    if (handle != null && progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                    mPlay_progress.setProgress(0);
                    mPlay_progress.setTag(Double.valueOf(0));
                }
                break;
            case R.id.fh:
                // Back button: the stored stop count is cleared, and onBackPressed saves the paths
                // before finish.
                IniUtils.clear("count");
                if (audio != null) {
                    audio.stopPlay();
                }
                onBackPressed();
                this.finish();
                break;
            /** ******************结束******************** **/
            case R.id.finish:
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                // browseReportDetail shows a hint instead of leaving when nothing has been
                // evaluated.
                browseReportDetail();
                break;
        }
    }

    /**
     * 从文件中读取收音数据传入到语音评测引擎
     */
    private void writeAudioFileToEngine() {
        // Re-evaluates the PCM file at fileBasePath against text in a single write. Audio is sent
        // only when startEvaluating returns 0, and a null file read sends nothing.
        int ret = mSpeechEngine.startEvaluating(text, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(this, fileBasePath);
            if (audioData != null) {
                try {
                    // Thread.sleep is static, so this pauses the calling thread for 100 ms before
                    // the write; the Thread object only serves as the receiver.
                    Thread thd = new Thread();
                    thd.sleep(100);// 沉睡100毫秒
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
            }
        }
    }

    /**
     * 重新评测
     *
     * @param path
     */
    private void writeAudioFileToEngine(String path) {
        // Same as the no-argument version but reads the given path; the retry button and the
        // failure dialog pass fileBasePath.
        int ret = mSpeechEngine.startEvaluating(text, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(this, path);
            if (audioData != null) {
                try {
                    Thread thd = new Thread();
                    thd.sleep(100);// 沉睡100毫秒
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
            }
        }
    }

    /**
     * 将重新录音的音频写入到评测引擎
     */
    private void writeAudioStreamToEngine(final String text2) {
        // Paths are reset to their folders on each call; only a ready recorder gives them a file
        // name, so a start at timestamp T yields .../pcm/T.pcm and .../wav/T.wav.
        fileBasePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/pauseRecordDemo/pcm/";
        fileBaseWavPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/pauseRecordDemo/wav/";
        try {

            // Only a recorder in STATUS_NO_READY starts a new recording; any other status stops
            // the current one instead.
            if (audioRecorder != null
                    && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                String fileName = String.valueOf(System.currentTimeMillis());
                fileBasePath += fileName + ".pcm";
                fileBaseWavPath += fileName + ".wav";

                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(fileName);
                    // Recording starts before startEvaluating, and ret is captured as final so
                    // each chunk callback knows whether the session opened.
                    audioRecorder.startRecord();
                    final int ret = mSpeechEngine.startEvaluating(text2, null, this);

                    audioRecorder.setListener(new RecordStreamListener() {

                        public void onRecording(byte[] nextChunk, int readSize, int offset) {
                            // Chunks are forwarded only while the session opened with 0 and no
                            // error has occurred; after onError the recorder keeps running but the
                            // evaluator receives nothing more.
                            if (ret == 0 && !isOnError) {
                                mSpeechEngine.writeAudio(nextChunk, 0, nextChunk.length);
                            }
                        }

                        public void finishRecord() {
                        }
                    });

                }
            } else {
                if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
            }
        } catch (IllegalStateException e) {
            // A recorder in the wrong state surfaces its message as a toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setAnimation() {
        // Loads the rotation fresh on each call and makes it turn at constant speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mExample_audio_rotate.startAnimation(operatingAnim);
        }

    }

    private void showView() {
        // Layout for idle mode after stop; hideView below is its counterpart for recording mode.
        // The red score label is not restored here; the conversion handler brings it back.
        mExample_audio_play.setVisibility(View.VISIBLE);
        mFram.setVisibility(View.VISIBLE);
        mTv_all.setVisibility(View.VISIBLE);
        mMy_score.setVisibility(View.VISIBLE);
        mStart_reading.setVisibility(View.VISIBLE);
        mStop_reading.setVisibility(View.INVISIBLE);
        mBottom_bg.setVisibility(View.VISIBLE);
        mDynamicWave.setVisibility(View.INVISIBLE);
    }

    private void hideView() {
        mExample_audio_play.setVisibility(View.INVISIBLE);
        mFram.setVisibility(View.INVISIBLE);
        mTv_all.setVisibility(View.INVISIBLE);
        mMy_score.setVisibility(View.INVISIBLE);
        mMy_score2.setVisibility(View.INVISIBLE);
        mStart_reading.setVisibility(View.INVISIBLE);
        mStop_reading.setVisibility(View.VISIBLE);
        mBottom_bg.setVisibility(View.INVISIBLE);
        mDynamicWave.setVisibility(View.VISIBLE);

    }

    /**
     * 跳转到详细报告
     */
    private void browseReportDetail() {
        // The report needs cnReportJson from a successful result; any playback is stopped before
        // leaving.
        if (cnReportJson == null || StringUtils.isEmpty(cnReportJson)) {
            ToastUtil.showShort(this, "还没有评测哦");
        } else {
            re_en_rotate_bg.setVisibility(View.INVISIBLE);
            mExample_audio_play.setVisibility(View.VISIBLE);
            mExample_audio_stop.setVisibility(View.INVISIBLE);
            if (audio != null) {
                audio.stopPlay();
                mMy_reading_play.setVisibility(View.VISIBLE);
                mPlay_progress.setVisibility(View.INVISIBLE);
                mMy_reading_stop.setVisibility(View.INVISIBLE);
                if (handle != null && progressRunnable != null) {
                    handle.removeCallbacks(progressRunnable);
                }
                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(Double.valueOf(0));
            }
            // Passes the converted MP3, its duration, the score, the stored stop count and the
            // report JSON, along with the progress counts and ids.
            CnReportShell.startActivity(this, mRead_pos, mAudioPath, mAudioDuration, mEvalScore,
                    IniUtils.getInt("count", 0), cnReportJson.toString(), mTitle, mContent,
                    mText_readedCount, mText_count, mIsDirectToReport, workId, shwID);
        }
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }

    @Override
    public void onBeginOfSpeech() {
        // Online start time for the duration measured in the stop case.
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
        // Only the final result is used; earlier partial calls do nothing.
        if (isLast) {
            StringBuilder builder = new StringBuilder();
            builder.append(evaluatorResult.getResultString());
            if (!TextUtils.isEmpty(builder)) {
            }
            mLastResult = builder.toString();
            if (!TextUtils.isEmpty(mLastResult)) {
                // Parses the XML into a Result; a null parse goes to the toast branch below.
                XmlResultParser resultParser = new XmlResultParser();
                mResult = resultParser.parse(mLastResult);
                boolean is_rejected = mResult != null && mResult.is_rejected;
                // For a rejected reading, the session is ended if it is still running; scoring
                // still continues below.
                if (is_rejected) {
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.stopEvaluating();
                        mTransLoadView.show();
                    } else {
                        mTransLoadView.cancel();
                    }
                }
                reportBean = new ReportBean();
                if (mResult != null) {
                    // Copies the four string scores; calculateScore throws on a non-numeric value,
                    // which sends control to the catch.
                    try {
                        reportBean = new ReportBean();
                        reportBean.fluency_score = mResult.fluency_score;
                        reportBean.integrity_score = mResult.integrity_score;
                        reportBean.phone_score = mResult.phone_score;
                        reportBean.tone_score = mResult.tone_score;
                        mEvalScore = calculateScore();
                        cnReportJson = ChineseEvaluateDataParseUtil.compinejson(mResult);
                    } catch (Exception e) {
                        // A non-numeric score: the report is dropped, the recording is still
                        // converted and a retry is offered.
                        e.printStackTrace();
                        cnReportJson = null;
                        translateMp3();
                        showTipsInfoDialog();
                        return;
                    }

                    // After success, the evaluator's saved audio at mEvalPath is converted to MP3,
                    // and the handler then shows the score and posts the result event. Retry
                    // controls are hidden because a score now exists.
                    translateMp3();
                    mIvEvaluateAgain.setVisibility(View.GONE);
                    mTvEvaluateAgain.setVisibility(View.GONE);
                    isClickStop = false;
                } else {
                    mTransLoadView.cancel();
                    Toast.makeText(this, "结析结果空为", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 取道最后的评测分数
     *
     * @return
     */
    private int calculateScore() {
        // Each empty score counts as 0; the others are rounded half up to whole points.
        if (reportBean.integrity_score.isEmpty()) {
            integrity_score = 0;
        } else {
            integrity_score = getBaiFen(reportBean.integrity_score);
        }
        if (reportBean.fluency_score.isEmpty()) {
            fluency_score = 0;
        } else {
            fluency_score = getBaiFen(reportBean.fluency_score);
        }
        if (reportBean.phone_score.isEmpty()) {
            phone_score = 0;
        } else {
            phone_score = getBaiFen(reportBean.phone_score);
        }
        if (reportBean.tone_score.isEmpty()) {
            tone_score = 0;
        } else {
            tone_score = getBaiFen(reportBean.tone_score);
        }
        //0.1*流畅+0.3*完整 +0.3* 声调+0.3*发音
        int sumScore = (int) (fluency_score * 0.1 + integrity_score * 0.3 + phone_score * 0.3 + tone_score * 0.3);
        // Worked example: fluency 85, integrity 90, phone 72 and tone 66 give 8.5 + 27 + 21.6 +
        // 19.8 = 76.9, which the cast truncates to 76.
        mEvalScore = sumScore;
        // fluency_score is then reset so that the four parts average to the total: 4 × 76 − (90 +
        // 72 + 66) = 76, floored at 0.
        fluency_score = 4 * mEvalScore - (integrity_score + phone_score + tone_score);
        fluency_score = fluency_score >= 0 ? fluency_score : 0;
        return mEvalScore;
    }

    /**
     * Rounds a decimal string half up to an int: "87.5" gives 88 and "87.49" gives 87; a
     * non-numeric string makes BigDecimal throw NumberFormatException.
     */
    public static int getBaiFen(String score) {
        return (new BigDecimal(score)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Set by onError and cleared at each start; it stops chunk forwarding and sends the stop click
     * down the file-based paths.
     */
    private boolean isOnError = false;

    @Override
    public void onError(SpeechError speechError) {
        if (speechError != null) {
            // Sets the hint text that the next start click checks before posting ResetCardStatus.
            mTv_start_reading_hint.setText("点击重新朗读");
            if (mTransLoadView.isShowing()) {
                mTransLoadView.cancel();
            }
            if (adapter != null) {
                adapter.setOnclick(-1);
            }
            SpeechUtil.toast(this, speechError);
            isOnError = true;
            // An error after stop converts the PCM here and offers a retry; an error before stop
            // leaves that work to the stop click, which sees isOnError.
            if (isClickStop) {
                mIvEvaluateAgain.setVisibility(View.VISIBLE);
                mTvEvaluateAgain.setVisibility(View.VISIBLE);
                if (fileBasePath != null) {
                    translateMp3(fileBasePath);
                }
            }
        } else {
            Log.d(TAG, "evaluator over");
        }
    }

    @Override
    public void onEvent(int eventType, int i, int i1, Bundle bundle) {
        // 以下代码用于获取与评测引擎的连接会话信息
        int TAG_LOGID = 20001;
        if (TAG_LOGID == eventType) {
            String sid = bundle.getString("session_id");
            Log.d(TAG, "sessionsid" + sid);
        }
    }

    /**
     * 显示评测失败对话框
     */
    private void showTipsInfoDialog() {
        // The dialog is built once and reused; its confirm action resubmits fileBasePath exactly
        // like the retry button.
        mIvEvaluateAgain.setVisibility(View.VISIBLE);
        mTvEvaluateAgain.setVisibility(View.VISIBLE);
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new CommonDialog(this);
            mTipsInfoDialog.setTitle("评测失败");
            mTipsInfoDialog.setMessage("啊奥，评测失败了，再重新评测一次吧");
            mTipsInfoDialog.setConfirmText("重新评测", new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    writeAudioFileToEngine(fileBasePath);
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.stopEvaluating();
                        mTransLoadView.show();
                    } else {
                        mTransLoadView.cancel();
                    }
                }
            });
            mTipsInfoDialog.setCancelVisible(true);
        }
        mTipsInfoDialog.show();
    }

    /**
     * PCM转MP3
     */
    private void translateMp3() {

        // Converts the evaluator's audio file at mEvalPath into a new timestamped MP3 in the temp
        // folder. mAudioPath points at the target before conversion finishes, and the outcome
        // arrives as MSG_DONE or MSG_FAIL on handler.
        mp3File = new Mp3File();
        mp3File.setPcmPath(mEvalPath);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /**
     * PCM转MP3
     */
    private void translateMp3(String path) {
        // Same conversion, but from a given PCM path; used after errors and after offline stops.
        mp3File = new Mp3File();
        mp3File.setPcmPath(path);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /**
     * 筛选出中文和标点
     *
     * @return
     */
    private String parseTxtCharNew(String oldstr) {
        // Keeps characters in 0x4E00–0x9FA5, and punctuation from biaodian only directly after
        // such a character, so leading and repeated marks drop. Example: "你好，，world。" becomes
        // "你好，", because the second comma and the final full stop both follow a comma.
        String newstr = "";
        // Strips BOM characters and turns ellipses into a full stop; the six-dot form is replaced
        // before the three-dot form, so it yields one mark, not two.
        String s = oldstr.replaceAll("\\uFEFF", "").replace("······", "。").replace("···", "。").replace("⋯⋯", "。").replace("⋯", "。");
        char[] chars = s.toCharArray();
        int code = 0;
        String biaodian = "，。；！？,.?!;";
        for (int i = 0; i < chars.length; i++) {
            code = s.charAt(i);
            if (code >= 0x4E00 && code <= 0x9FA5) {
                newstr += chars[i];
            } else {
                if (biaodian.contains(String.valueOf(chars[i]))) {
                    int length = newstr.length();
                    if (length >= 1) {
                        code = newstr.charAt(length - 1);
                        if ((code >= 0x4e00) && (code <= 0x9fa5)) {
                            newstr += chars[i];
                        }
                    }
                }
            }
        }
        return newstr;
    }

    private void setCnParams() {
        // Only language, category, result_level, vad_bos, vad_eos and speech_timeout come from
        // PREFER_NAME; every other parameter is fixed below.
        SharedPreferences pref = getSharedPreferences(PREFER_NAME, MODE_PRIVATE);
        language = pref.getString("language", "zh_cn");
        category = pref.getString("category", "read_sentence");
        result_level = pref.getString("result_level", "plain");
        String vad_bos = pref.getString("vad_bos", "30000");
        String vad_eos = pref.getString("vad_eos", "30000");
        String speech_timeout = pref.getString("speech_timeout", "-1");
        mSpeechEngine.setParameter("language", language);
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("category", category);
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("subject", "see");
        mSpeechEngine.setParameter("vad_bos", vad_bos);
        mSpeechEngine.setParameter("vad_eos", vad_eos);
        mSpeechEngine.setParameter("vad_enable", "0");
        mSpeechEngine.setParameter("speech_timeout", speech_timeout);
        mSpeechEngine.setParameter("result_level", result_level);
        mSpeechEngine.setParameter("timeout", "90000");
        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("timeout", "30000");
        mSpeechEngine.setParameter("plev", "0");
        mSpeechEngine.setParameter("sample_rate", "16000");
        // 设置文本编码格式
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("result_type", "xml");
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("audio_format", "wav");
        // A new timestamped folder on each call gives every evaluation its own saved audio file,
        // which the no-argument translateMp3 later converts.
        mEvalPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", mEvalPath);
    }

    /**
     * 获取服务器地址
     */
    private void httpInitEngine() {
        // Asks the server for an evaluator address for the current student. Code 1 uses the
        // returned addr, while any other response or a failure falls back to a fixed address;
        // either way the loading view stops.
        if (mLoadView != null) {
            mLoadView.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getSpeechUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    String addr = CommonJsonParse.getObjectValue("addr", result);
                    loadEngine(addr);
                    if (mLoadView != null) {
                        mLoadView.stopLoadingView();
                    }
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                loadEngine("http://gz.voicecloud.cn:80/index.htm");
                if (mLoadView != null) {
                    mLoadView.stopLoadingView();
                }
            }
        });
    }

    private void loadEngine(String serverurl) {
        // Creates the utility with the app id and the given server URL, then builds the evaluator
        // on top of it.
        SpeechUtility.createUtility(getContext(),
                "appid=" + getString(R.string.app_id) + ",server_url=" + serverurl);
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
    }

    /**
     * 初始化评测引擎合合并引擎
     */
    private void loadEngine2() {
        // Any existing utility is destroyed first, so the evaluator and synthesizer are built on a
        // new one created with just the app id; onDestroy destroys it again.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        SpeechUtility.createUtility(
                this.getContext(), "appid=" + getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
    }

    private void palyExampleAudio() {
        // Speaks whatever textContent the caller set; synthesizer parameters are reapplied on
        // every call.
        FlowerCollector.onEvent(ChineseSpeechShell.this, "tts_play");
        setParam();
        int code = mTts.startSpeaking(textContent, mTtsListener);
        // 21001：组件未安装时不提示
        if (code != 0 && code != 21001) {
            ToastUtil.showShort(this, "语音合成失败,错误码: " + code);
        }
    }

    /**
     * 初始化语音模块
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };

    /**
     * Hides the rotating ring and cancels its animation if it had started.
     */
    private void stopAnimation() {
        mExample_audio_rotate.setVisibility(View.INVISIBLE);
        if (operatingAnim != null && operatingAnim.hasStarted()) {
            operatingAnim.cancel();
            mExample_audio_rotate.clearAnimation();
        }
    }

    /**
     * 语音播放回调监听
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            // Whole-passage speech swaps the rotating ring for the frame animation on the stop
            // button; paragraph speech animates the tapped row's icon.
            if (!isClickAdapter) {
                stopAnimation();
                startSpeakAnim();
            } else {
                startSenSpeakAnim();
            }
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
            // Resets either the whole-passage controls or the tapped row. iv_play is assigned in
            // the item click handler before speaking starts, which is the only place
            // isClickAdapter becomes true.
            if (!isClickAdapter) {
                mExample_audio_stop.setVisibility(View.INVISIBLE);
                mExample_audio_play.setVisibility(View.VISIBLE);
                re_en_rotate_bg.setVisibility(View.INVISIBLE);
                isReading = false;
            } else {
                iv_play.setVisibility(View.GONE);
                mExample_audio_play.setVisibility(View.VISIBLE);
                mStart_reading.setVisibility(View.VISIBLE);
                adapter.setOnclick(-1);
                if (speechtxt_tv != null) {
                    speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                }
            }
            if (animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    /**
     * Frame animation of whichever control last started speaking. stopSpeakAnimation has no null
     * check, so each caller tests animation first.
     */
    private AnimationDrawable animation;

    private void startSpeakAnim() {
        mExample_audio_stop.setVisibility(View.VISIBLE);
        // The cast below requires this drawable resource to be an animation-list.
        mExample_audio_stop.setBackgroundResource(R.drawable.en_play);
        animation = (AnimationDrawable) mExample_audio_stop.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void stopSpeakAnimation() {
        animation.stop();
    }

    private void startSenSpeakAnim() {
        iv_play.setBackgroundResource(R.drawable.en_sen_play);
        animation = (AnimationDrawable) iv_play.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void setParam() {
        mTts.setParameter("params", null);
        // The voice, pitch, volume and speed settings apply only for the cloud engine type; the
        // settings after this block apply in every case.
        if (mEngineType.equals("cloud")) {
            //根据合成引擎设置相应参数
            mTts.setParameter("engine_type", "cloud");
            //设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "90");
            //设置合成语速
            mTts.setParameter("speed", "45");
        }
        mTts.setParameter("sample_rate", "16000");
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("ent", "x");
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    private void sendMessAge() {
        // The count is mReadCount when positive, otherwise the stored stop count. The event is
        // posted only with both a report and a parsed result, so a conversion after a scoring
        // exception posts nothing.
        int countNUM = mReadCount;
        if (countNUM > 0) {
        } else {
            countNUM = IniUtils.getInt("count", 0);
        }
        if (cnReportJson != null && mResult != null) {
            EventBus.getDefault().post(new CnEvaluateResultEvent(mAudioPath, mAudioDuration,
                    mEvalScore, countNUM, cnReportJson.toString(), mRead_pos, mResult));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Evaluation is stopped before the engine is destroyed. The utility, bus registration,
        // synthesizer, recorder and player are released after it, and removing progressRunnable
        // stops further ring updates.
        if (mSpeechEngine != null) {
            // 退出时释放连接
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            mSpeechEngine.destroy();
        }
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        EventBus.getDefault().unregister(this);
        if (null != mTts) {
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
            }
            mTts.destroy();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        if (audio != null) {
            audio.stopPlay();
        }
        if (handle != null && progressRunnable != null) {
            handle.removeCallbacks(progressRunnable);
        }
        mPlay_progress.setProgress(0);
        mPlay_progress.setTag(Double.valueOf(0));
    }

    /**
     * Main-thread handler that schedules progressRunnable.
     */
    Handler handle = new Handler();
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Adds 10000 / mAudioTimeLength percent per 100 ms tick: for 5000 ms each tick adds 2,
            // passing 100 after 51 ticks, about 5 s. At 0 ms the step is infinite, intValue gives
            // Integer.MAX_VALUE, and the ring stops on the first tick.
            mPlay_progress.setTag(Double.valueOf((Double) mPlay_progress.getTag()
                    + 10000.0 / mAudioTimeLength));
            int progress = Integer.valueOf(((Double) mPlay_progress.getTag()).intValue());
            mPlay_progress.setProgress(progress);
            if (progress > 100) {
                if (handle != null) {
                    handle.removeCallbacks(progressRunnable);
                }

            } else {
                if (handle != null) {
                    handle.postDelayed(progressRunnable, 100);
                }

            }
        }

    };

    @Override
    public void onResume() {
        // Page start and end analytics events bracket the time the screen is in the foreground.
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        FlowerCollector.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Subscriber(tag = "isDirectToReport")
    public void onEventMainThread(FirstEvent event) {
        // Closes this screen when an event tagged isDirectToReport carries the matching message.
        String msg = event.getMsg();
        if (msg != null && msg.equals("isDirectToReport")) {
            finish();
        }
    }

    @Subscriber(tag = "isReBack")
    public void onEventBack(FirstEvent event) {
        String msg = event.getMsg();
        // On isReBack, own-recording playback is disabled and the plain score label returns.
        if (msg != null && msg.equals("isReBack")) {
            mMy_reading_play.setVisibility(View.INVISIBLE);
            mMy_reading_disable.setVisibility(View.VISIBLE);
            mMy_score.setVisibility(View.VISIBLE);
            mMy_score2.setVisibility(View.GONE);
        }
    }

    @Subscriber
    public void onEventRest(ResetCardStatus event) {
        // Also receives the ResetCardStatus that the start click posts; a reset clears the report,
        // so the finish button reports that nothing has been evaluated yet.
        boolean reset = event.isReset();
        if (reset) {
            cnReportJson = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the PCM path, MP3 path and duration under the same position, work id and shwID
        // keys that initView reads, so the next launch can replay or re-evaluate; null paths are
        // left out by Gson's default serialization.
        EvaluateDataBean bean = new EvaluateDataBean(fileBasePath, mAudioPath, mAudioTimeLength);
        Gson gson = new Gson();
        SharePreferenceUtils.getInstance(this).setEvaluateData(mRead_pos, workId, shwID, gson.toJson(bean).toString());

        super.onBackPressed();
    }
}
