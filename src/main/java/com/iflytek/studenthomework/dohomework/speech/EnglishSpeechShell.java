/*
 * Runs an English passage read-aloud screen. The passage from the intent is cleaned and split into
 * list sentences, which the synthesizer can read in order or one at a time. Recording streams
 * AudioRecorder PCM into the SpeechEvaluator. Stopping turns the evaluator's XML result into
 * scores, per-word marks and a JSON object, then converts the audio to MP3; the handler message
 * for a finished conversion posts an EvaluateResultEvent. The flags isReading, isClickAdapter,
 * isOnError and isClickStop steer the click and callback branches, and the PCM path, MP3 path and
 * length are saved on back press and restored by initView.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechEvent;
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
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Sentence;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Syll;
import com.iflytek.studenthomework.dohomework.ise.result.entity.Word;
import com.iflytek.studenthomework.dohomework.ise.result.xml.XmlResultParser;
import com.iflytek.commonlibrary.evalutate.record.AudioRecorder;
import com.iflytek.commonlibrary.evalutate.record.RecordStreamListener;
import com.iflytek.commonlibrary.evalutate.record_utils.FucUtil;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.report.EnglishTextReportActivity;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.PhraseUtils;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Description: 英语课文朗读
 */
public class EnglishSpeechShell extends BaseShellEx implements EvaluatorListener, View.OnClickListener {

    /**
     * Built in loadEngine2 after any earlier instance is destroyed, and destroyed in onDestroy.
     * Every start, stop, cancel and write of an evaluation goes through it, and translateMp3 reads
     * back the ise_audio_path parameter that clickStartDoHw sets on it.
     */
    private SpeechEvaluator mSpeechEngine;// 语音评测对象
    /**
     * Created once in onCreate. writeAudioStreamToEngine starts it only while its status is
     * STATUS_NO_READY and otherwise stops it; onDestroy releases it.
     */
    private AudioRecorder audioRecorder;//语音流录制
    /**
     * Holds whichever AnimationDrawable was started last, either the header play icon or the
     * tapped row's icon, so stopSpeakAnimation stops that one; callers check it for null first.
     */
    private AnimationDrawable animation;// 声音播放动画
    private ImageView audio_play = null;
    private Button finish;
    private ImageView audio_play3;
    private ImageView example_audio3;
    private ImageView my_audio_play, my_audio_play2, my_audio_play3;
    private TextView my_score, my_score2, tv_all;
    private TextView tv_start_reading_hint;
    private ImageView bottom_bg;
    private DynamicWave dynamicWave;
    /**
     * Its tag carries a Double percentage that progressRunnable accumulates, so every reset sets
     * both the progress and the tag back to 0; a tag of another type would break the cast in the
     * runnable.
     */
    private RoundProgressBar mPlayProgress;
    private int mAllScore = 0;
    /**
     * MP3 of the latest take. translateMp3 sets it to a new timestamped temp file before
     * conversion ends, or initView restores it from saved data; playback, the result event and the
     * report all use it.
     */
    private String mAudioPath = "";
    private int mAudioDuration = 0;
    /**
     * Milliseconds between mBeginTime and the stop click, or the saved length restored in
     * initView; it decides the 2000 ms check and the step size of progressRunnable.
     */
    private long mAudioTimeLength = 0;
    private LoadingDialog mTransLoadView;
    protected LoadingView mLoadView;
    private ImageView iv_play, audio2_rotate, audio_play2, example_audio, audio2_play;
    /**
     * Output of formatText in loadTxtData; the start click strips bracketed names from it to build
     * the text sent to the evaluator.
     */
    protected String mEvalContent = null;// 评测文本
    private String content;
    private Animation operatingAnim;
    private IflyAudioPlay audio;
    private SpeechTextAdapter mTxtAdapter;
    private TextView mTvEvaluateAgain;
    private ImageView mIvEvaluateAgain;
    private RelativeLayout example_audio2;
    private boolean isLearning = false;
    private boolean isCancelEval = false;

    private int mCurWordIndex = 0;
    private String mShwId = "";
    /**
     * Passage position from the intent; it keys the saved EvaluateDataBean and is carried in every
     * event posted from here.
     */
    private int read_pos;
    /**
     * Weighted score computed in setResult, shown in the label after MP3 conversion and reset to 0
     * when the take is restarted.
     */
    private int cardScore = 0;
    private ListView mTxtLv;
    private CommonDialog mTipsInfoDialog;

    public static final String READ_POS = "position";
    public static final String READ_TEXT = "text";

    private static String READ_COUNT = "readCount";
    private static String TOTAL_COUNT = "totalCount";
    private static String READED_COUNT = "readedCount";
    private static String EN_TITLE = "title";
    private static String CN_READ_WORKID = "cn_read_workid";
    private static String CN_READ_SHWID = "cn_read_shwid";
    private static final String READ_REPORT = "isDirectToReport";

    private int readCount; // 本次课文朗读次数
    /**
     * Takes started on this screen: on the first start it is seeded from readCount, then
     * incremented and mirrored to IniUtils under "count".
     */
    private int count;

    //引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private String TAG = "EnglishSpeechShell";
    //合成对象.
    private SpeechSynthesizer mTts;
    //文本内容
    private String textContent;
    /**
     * Voice name that setParam passes to the synthesizer; the bracketed speaker name at the start
     * of a sentence chooses it.
     */
    private String voicer = "Catherine";// 默认为女声
    /**
     * True while the synthesizer speaks one tapped sentence and false during whole-passage
     * playback; onSpeakBegin and onCompleted branch on it.
     */
    private boolean isClickAdapter = false;
    /**
     * One ReportEnVo per list row: loadTxtData builds it from the text, and setResult replaces it
     * with the evaluator's sentences and word marks.
     */
    private ArrayList<ReportEnVo> datas = new ArrayList<ReportEnVo>();
    /**
     * True from the start-recording click until the stop click; while it is set, list taps do not
     * start synthesis.
     */
    private boolean isReading = false;

    private boolean isDirectToReport = false;

    /**
     * Stays null until a final evaluation result arrives. goToReadReport and sendMessAge need it,
     * and a ResetCardStatus event with reset set clears it.
     */
    private JSONObject mAllJsonObj;//评测结果JSON
    private int text_count;
    private int text_readedCount;

    private List<String> males = new ArrayList<String>();//男声
    private List<String> females = new ArrayList<String>();//女声
    /**
     * Sentence index of whole-passage playback: set to 0 by the example_audio click and advanced
     * in onCompleted.
     */
    private int index = 0;
    /**
     * Alternates the male voices: the first male-name sentence gets "John", the next one "Steve",
     * then "John" again.
     */
    private boolean voicerIsJohn = false;

    private String title;
    private String workId;
    private String shwID;

    /**
     * fileBasePath is the PCM file of the latest recording, set in writeAudioStreamToEngine;
     * re-evaluation and the offline MP3 conversion reuse it.
     */
    private String fileBasePath, fileBaseWavPath;
    private String text;
    private long mBeginTime = 0;
    /**
     * Set by onError and cleared on the next start click; while it is set, recorded chunks are no
     * longer written to the evaluator.
     */
    private boolean isOnError = false;
    private boolean isClickStop = false;//点击是否是停止录音按钮

    Handler handle = new Handler();

    /**
     * 录音播放进度刷新
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each 100 ms tick adds 10000 / mAudioTimeLength, which is 100 ms as a percentage of
            // the length. For 5000 ms the step is 2, and the 51st tick, about 5 s after the first,
            // passes 100 and stops the loop. With a length of 0 the step is infinite, the int cast
            // yields Integer.MAX_VALUE, and the loop ends on its first tick.
            mPlayProgress.setTag(Double.valueOf(((Double) mPlayProgress.getTag()).doubleValue() + 10000.0 / mAudioTimeLength));
            int progress = (int) ((Double) mPlayProgress.getTag()).doubleValue();
            mPlayProgress.setProgress(progress);
            if (progress > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_speech);

        // Registers the @Subscriber methods at the end of the class for the isDirectToReport,
        // isReBack and ResetCardStatus events; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // Must run before initView, because initView may call clickStartDoHw, which sets
        // parameters on mSpeechEngine.
        loadEngine2();

        IflyAudioPlay.getInstansce(this).stopPlay();
        // Shown while clickEval waits for the final result, and cancelled in onResult, onError and
        // goToReadReport.
        mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..", true);
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        // The voice lists must be filled before a list tap or passage playback picks a voice from
        // them.
        getResourcesName();
        initView();
    }

    /**
     * 获取男生/女生姓名
     */
    private void getResourcesName() {
        // Clearing first keeps repeated calls from doubling the lists, and the contains checks
        // drop names that appear twice in an array.
        males.clear();
        females.clear();
        String[] maleArray = getResources().getStringArray(R.array.male_name);
        int malelength = maleArray.length;
        for (int i = 0; i < malelength; i++) {
            if (males != null && !males.contains(maleArray[i])) {
                males.add(maleArray[i]);
            }
        }
        String[] femaleArray = getResources().getStringArray(R.array.female_name);
        int femalelength = femaleArray.length;
        for (int i = 0; i < femalelength; i++) {
            if (females != null && !females.contains(femaleArray[i])) {
                females.add(femaleArray[i]);
            }
        }
    }

    /**
     * 启动页面
     */
    public static void startActivity(Context context, String title, String content, int position, int readedCount, int totalCount, int readCount, boolean isDirectToReport, String workId, String shwid) {
        // Packs the arguments under the same extra keys that initView reads back.
        Intent intent = new Intent(context, EnglishSpeechShell.class);
        intent.putExtra(EN_TITLE, title);
        intent.putExtra(READ_TEXT, content);
        intent.putExtra(READ_POS, position);
        intent.putExtra(READED_COUNT, readedCount);
        intent.putExtra(TOTAL_COUNT, totalCount);
        intent.putExtra(READ_COUNT, readCount);
        intent.putExtra(READ_REPORT, isDirectToReport);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwid);
        context.startActivity(intent);
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        //获取本地缓存数据
        content = getIntent().getStringExtra(READ_TEXT);
        findViewById(R.id.fh).setOnClickListener(this);
        title = getIntent().getStringExtra(EN_TITLE);
        mShwId = getIntent().getStringExtra("shwid");
        read_pos = getIntent().getIntExtra(READ_POS, 0);
        text_count = getIntent().getIntExtra(TOTAL_COUNT, 0);
        text_readedCount = getIntent().getIntExtra(READED_COUNT, 0);
        readCount = getIntent().getIntExtra(READ_COUNT, 0);
        isDirectToReport = getIntent().getBooleanExtra(READ_REPORT, false);
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);
        // Saved state for this position and these work and homework ids, written as
        // EvaluateDataBean JSON by onBackPressed. Gson returns null for null or empty input, so a
        // first visit skips the restore block below.
        String evaluateData = SharePreferenceUtils.getInstance(EnglishSpeechShell.this).getetEvaluateData(read_pos, workId, shwID);
        Gson gson = new Gson();
        EvaluateDataBean evaluateDataBean = gson.fromJson(evaluateData, EvaluateDataBean.class);

        ((TextView) findViewById(R.id.center_title)).setText("课文朗读");

        finish = (Button) findViewById(R.id.finish);
        mLoadView = (LoadingView) findViewById(R.id.loading);
        mTxtLv = (ListView) findViewById(R.id.txt_lv);
        audio_play = (ImageView) findViewById(R.id.audio_play);
        audio_play2 = (ImageView) findViewById(R.id.audio_play2);
        audio_play3 = (ImageView) findViewById(R.id.audio_play3);
        example_audio = (ImageView) findViewById(R.id.example_audio);
        example_audio2 = (RelativeLayout) findViewById(R.id.example_audio2);
        example_audio3 = (ImageView) findViewById(R.id.example_audio3);
        audio2_rotate = (ImageView) findViewById(R.id.audio2_rotate);
        audio2_play = (ImageView) findViewById(R.id.audio2_play);

        my_audio_play = (ImageView) findViewById(R.id.my_audio_play);
        my_audio_play2 = (ImageView) findViewById(R.id.my_audio_play2);
        my_audio_play3 = (ImageView) findViewById(R.id.my_audio_play3);
        mPlayProgress = (RoundProgressBar) findViewById(R.id.play_progress);
        // Progress and tag are reset together so progressRunnable starts counting from 0.
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(Double.valueOf(0));
        tv_start_reading_hint = (TextView) findViewById(R.id.tv_start_reading_hint);
        bottom_bg = (ImageView) findViewById(R.id.bottom_bg);
        dynamicWave = (DynamicWave) findViewById(R.id.dynamicWave);
        my_score = (TextView) findViewById(R.id.my_score);
        my_score2 = (TextView) findViewById(R.id.my_score2);
        tv_all = (TextView) findViewById(R.id.tv_all);
        mIvEvaluateAgain = (ImageView) findViewById(R.id.iv_evaluate_again);
        mTvEvaluateAgain = (TextView) findViewById(R.id.tv_evaluate_again);

        audio_play.setOnClickListener(this);
        audio_play2.setOnClickListener(this);
        example_audio.setOnClickListener(this);
        audio2_rotate.setOnClickListener(this);
        audio2_play.setOnClickListener(this);
        my_audio_play.setOnClickListener(this);
        my_audio_play2.setOnClickListener(this);
        my_audio_play3.setOnClickListener(this);
        finish.setOnClickListener(this);
        mIvEvaluateAgain.setOnClickListener(this);

        // Idle layout: the example button and the record hint are visible, and the own-recording
        // play icon stays hidden until an MP3 exists.
        my_score.setVisibility(View.VISIBLE);
        my_score2.setVisibility(View.GONE);
        example_audio.setVisibility(View.VISIBLE);
        mPlayProgress.setVisibility(View.INVISIBLE);
        my_audio_play.setVisibility(View.INVISIBLE);
        my_audio_play2.setVisibility(View.VISIBLE);
        my_audio_play3.setVisibility(View.INVISIBLE);
        tv_start_reading_hint.setText("点击开始朗读");
        finish.setText("查看详情");
        my_score.setText("我的朗读");
        // A stored PCM path shows the re-evaluate control, sets the evaluator parameters and
        // rebuilds the text so iv_evaluate_again can resend that file. A stored MP3 path enables
        // playback and uses the saved length for the progress ring.
        if(evaluateDataBean != null){
            if (!TextUtils.isEmpty(evaluateDataBean.getEvaPath())) {
                fileBasePath = evaluateDataBean.getEvaPath();
                mIvEvaluateAgain.setVisibility(View.VISIBLE);
                mTvEvaluateAgain.setVisibility(View.VISIBLE);
                clickStartDoHw();
                // Non-greedy removal of each "[Name]", then of "@" followed by digits, then
                // getEvalContent: "[Tom]Hello@3 (there)" becomes "Hello@3 (there)", then "Hello
                // (there)", then "Hello there".
                String replaceAll = content.replaceAll("\\[.*?\\]", "");
                String replaceAllRear = replaceAll.replaceAll("@\\d+", "");
                text = getEvalContent(replaceAllRear);
            }
            if (!TextUtils.isEmpty(evaluateDataBean.getMp3Path())) {
                mAudioPath = evaluateDataBean.getMp3Path();
                mAudioTimeLength = evaluateDataBean.getMp3Time();
                my_audio_play.setVisibility(View.VISIBLE);
                my_audio_play2.setVisibility(View.INVISIBLE);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(Double.valueOf(0));
            }
        }


        // Rebuilds the list from the intent text, so rows that showed scored word marks go back to
        // plain sentences.
        loadTxtData(content);
    }

    /**
     * 替换content中非法字符
     *
     * @param str
     * @return
     */
    synchronized private String replaceChar(String str) {
        // Turns non-breaking spaces (char 160) into ordinary spaces, so the whitelist in
        // formatText keeps them as word gaps instead of dropping them and joining words.
        char[] tempDatas = str.toCharArray();
        for (int i = 0, l = tempDatas.length; i < l; i++) {
            // 替换空格
            if (tempDatas[i] == 160)
                tempDatas[i] = 32;
        }
        return String.valueOf(tempDatas);
    }


    /**
     * 格式化评测文章，滤除其中的非法字符
     *
     * @param text
     * @return
     */
    synchronized private String formatText(String text) {
        // The order matters: non-breaking spaces are converted before the trim, then the
        // byte-order mark goes and full-width punctuation is mapped to ASCII, with colons and
        // ellipses becoming commas. For example "“Hi！”他说" turns into "\"Hi!\"他说", and the
        // whitelist then drops the Chinese characters.
        char[] translateStrArray = replaceChar(text).trim().replaceAll("\\uFEFF", "").replaceAll("。", ".").replaceAll("？", "?").replaceAll("！", "!").replaceAll("；", ";").replaceAll("：", ",").replaceAll("‘", "'").replaceAll("’", "'").replaceAll("“", "\"").replaceAll("”", "\"").replaceAll("…", ",").replaceAll(":", ",").toCharArray();

        StringBuilder resultstr = new StringBuilder();

        // Only letters, digits, square brackets, space, the listed punctuation, backspace, CR and
        // LF survive; anything else is skipped. Square brackets stay so that speaker names can
        // choose voices, while characters such as "(", "-", "@" and "&" are removed, so "Tom's
        // (big) dog" becomes "Tom's big dog".
        String match = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789[] ,.?!;'\"\b\r\n";
        for (int i = 0; i < translateStrArray.length; i++) {
            if (!match.contains(String.valueOf(translateStrArray[i])))// 校验原始文本，去除非标准字符
                resultstr.append("");
            else
                resultstr.append(translateStrArray[i]);
        }
        return resultstr.toString();
    }

    /**
     * 解析课文，每句话一个item
     *
     * @param content 课文内容
     */
    private void loadTxtData(String content) {
        if (!StringUtils.isEmpty(content)) {
            datas.clear();
            //解析文章
            mEvalContent = formatText(content);
            // Each element from PhraseUtils.splitSentences becomes one row with score "0" and
            // empty word marks.
            String[] sentences = PhraseUtils.splitSentences(mEvalContent);
            for (int i = 0; i < sentences.length; i++) {
                String sen = sentences[i];
                ReportEnVo vo = new ReportEnVo(sen, "0", "");
                datas.add(vo);
            }
            mTxtAdapter = new SpeechTextAdapter(this, datas);
            mTxtLv.setAdapter(mTxtAdapter);
            mTxtLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // setParam always selects the cloud engine, so without a network the tap only
                    // shows a toast.
                    if (!CommonUtils.isNetAvailable(EnglishSpeechShell.this)) {
                        XrxToastUtil.showErrorToast(EnglishSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                    } else {
                        // voicerIsJohn is reset only when coming from whole-passage playback, so
                        // consecutive sentence taps keep alternating the male voices.
                        if (!isClickAdapter) {
                            voicerIsJohn = false;
                        }
                        isClickAdapter = true;
                        // Stops the current synthesis and its animation before starting another;
                        // isClickAdapter is already true here, so only the running animation
                        // matters.
                        if (mTts != null) {
                            mTts.stopSpeaking();
                        }
                        if (isClickAdapter && animation != null && animation.isRunning()) {
                            //点击题目音频动画停止
                            audio2_play.setVisibility(View.INVISIBLE);
                            example_audio.setVisibility(View.VISIBLE);
                            example_audio2.setVisibility(View.INVISIBLE);
                            stopSpeakAnimation();
                        }
                        // During a recording (isReading true) the tap does nothing at all, not
                        // even highlighting the row.
                        if (!isReading) {
                            if (audio != null) {
                                audio.stopPlay();
                                my_audio_play.setVisibility(View.VISIBLE);
                                my_audio_play2.setVisibility(View.INVISIBLE);
                                mPlayProgress.setVisibility(View.INVISIBLE);
                            }
                            handle.removeCallbacks(progressRunnable);
                            mPlayProgress.setProgress(0);
                            mPlayProgress.setTag(Double.valueOf(0));
                            // Kept so that onSpeakBegin and onCompleted animate and hide the icon
                            // of this row.
                            iv_play = (ImageView) view.findViewById(R.id.iv_play);
                            mTxtAdapter.setOnclick(position);
                            mTxtAdapter.notifyDataSetChanged();
                            ReportEnVo reportEnVo = datas.get(position);
                            String sentencetext = reportEnVo.getSentence();
                            // A leading "[Name]" chooses the voice: a name in the male list gives
                            // "John", or "Steve" if the previous male pick was "John", and any
                            // other name gives "Catherine". If "]" is missing, indexOf gives -1,
                            // so m <= k and "Catherine" is used. Without a leading bracket, or
                            // with an empty list, voicer keeps its previous value.
                            if (sentencetext.startsWith("[")) {
                                int k = sentencetext.indexOf("[");
                                int m = sentencetext.indexOf("]");
                                if (m <= k) {
                                    voicer = "Catherine";
                                } else {
                                    String name = sentencetext.substring(k + 1, m);
                                    if (males != null && females != null && males.size() != 0 && females.size() != 0) {
                                        voicer = males.contains(name) ? "John" : (females.contains(name) ? "Catherine" : "Catherine");
                                        if (!voicerIsJohn && voicer.equals("John")) {
                                            voicerIsJohn = true;
                                            voicer = "John";
                                        } else if (voicerIsJohn && voicer.equals("John")) {
                                            voicerIsJohn = false;
                                            voicer = "Steve";
                                        }
                                    }
                                }
                            }
                            // Greedy removal from the first "[" to the last "]", so "[A]Hi" speaks
                            // "Hi". Tapped sentences get a trailing "." that passage playback does
                            // not add.
                            String txt = sentencetext.replaceAll("\\[.*\\]", "");
                            textContent = txt + ".";

                            // Speaks textContent with the voicer chosen above; onSpeakBegin then
                            // animates iv_play.
                            palyExampleAudio();
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求引擎
     */
    private void httpInitEngine() {

        // The loading view stays up until the request reaches either callback.
        if (mLoadView != null) {
            mLoadView.startLoadingView();//显示加载中的loading
        }
        RequestParams params = new RequestParams();
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getSpeechUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Result code 1 supplies the server address under "addr"; any other code falls
                // through to fail, so both paths end with an engine loaded and the loading view
                // stopped.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    loadEngine(CommonJsonParse.getObjectValue("addr", result));
                    if (mLoadView != null) {
                        mLoadView.stopLoadingView();
                    }
                } else {
                    fail(result);
                }
            }

            @Override
            public void fail(String result) {
                // Uses a fixed fallback server address when the request fails.
                loadEngine("http://gz.voicecloud.cn:80/index.htm");
                if (mLoadView != null) {
                    mLoadView.stopLoadingView();
                }
            }
        });

    }

    /**
     * 引擎加载
     */
    private void loadEngine(String serverurl) {
        // Creates the speech utility with the app id and server_url, then an evaluator with no
        // init listener.
        SpeechUtility.createUtility(getContext(), "appid=" + getString(R.string.app_id) + "," + "server_url=" + serverurl);
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
    }


    private void loadEngine2() {
        // Destroys any existing utility and evaluator before recreating them with only the app id,
        // so the evaluator and synthesizer built next belong to the new utility. mTtsInitListener
        // only logs the synthesizer's init code.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        if (mSpeechEngine != null) {
            mSpeechEngine.destroy();
        }
        SpeechUtility.createUtility(getContext(), "appid=" + getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {

    }

    @Override
    public void onBeginOfSpeech() {
        // Start time of the take; the stop click subtracts it to get mAudioTimeLength. Without a
        // network the start click sets it instead.
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
        // Only the last chunk is used. It builds the result JSON, starts the MP3 conversion,
        // closes the dialog, and hides re-evaluate because a result now exists. It also clears
        // isClickStop so that a later onError does not treat the take as stopped.
        if (isLast) {
            mAllJsonObj = setResult(evaluatorResult.getResultString());
            translateMp3();
            mTransLoadView.cancel();
            mIvEvaluateAgain.setVisibility(View.GONE);
            mTvEvaluateAgain.setVisibility(View.GONE);
            isClickStop = false;
        } else {

            if (isLearning) {

            }
        }
    }

    /**
     * Mp3File reports to this handler through setHandle; it is built on the main thread, so the
     * view updates below run there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Mp3File.MSG_DONE:
                    // On MSG_DONE the play icon appears and the label shows cardScore in red. If
                    // re-evaluate is still visible, which means the take has no fresh result, the
                    // label shows no score instead.
                    my_audio_play.setVisibility(View.VISIBLE);
                    my_audio_play2.setVisibility(View.INVISIBLE);
                    my_score.setVisibility(View.GONE);
                    my_score2.setVisibility(View.VISIBLE);
                    my_score2.setText(Html.fromHtml("我的朗读(<font color=\"#ff0000\">" + cardScore + "分</font>)"));
                    int visibility = mIvEvaluateAgain.getVisibility();
                    if (visibility == View.VISIBLE) {
                        my_score2.setVisibility(View.GONE);
                        my_score.setVisibility(View.VISIBLE);
                        my_score.setText("我的朗读");
                    }
                    // The duration is read only after conversion, so the file exists and the
                    // posted event carries it.
                    mAudioDuration = AudioTools.getDuration(mAudioPath);
                    sendMessAge();
                    break;
                case Mp3File.MSG_FAIL:
                    ToastUtil.showShort(getContext(), "数据获取失败，请重试！");
                    if (mLoadView != null) {
                        mLoadView.stopLoadingView();
                    }
                    break;
            }
        }
    };

    /**
     * 发送消息到模块
     */
    private void sendMessAge() {
        // The take count from this screen wins; otherwise a readCount of 0 or less from the intent
        // falls back to the count stored by the reading button. No event is posted until an
        // evaluation result exists, so local conversions after an error or without a network post
        // nothing.
        int countNUM = count > 0 ? count : readCount;
        if (countNUM <= 0) {
            countNUM = IniUtils.getInt("count", 0);
        }
        if (mAllJsonObj != null) {
            EventBus.getDefault().post(new EvaluateResultEvent(read_pos, mAudioPath, mAudioDuration, cardScore, countNUM, mAllJsonObj.toString()));
        }
    }

    /**
     * 结果解析
     *
     * @param xml 返回数据XML字符串
     */
    private JSONObject setResult(String xml) {
        // A rejected reading shows a toast and returns an empty JSONObject. If a session is still
        // open it is stopped and the dialog is shown again to wait for its result.
        XmlResultParser parser = new XmlResultParser();
        Result result = parser.parse(xml);
        JSONObject alljsoninfo;
        if (result.is_rejected) {
            ToastUtil.showShort(this, "放慢速度大声读，分数会更高哦!");
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
                mTransLoadView.show();
            } else {
                mTransLoadView.cancel();
            }
            alljsoninfo = new JSONObject();
        } else {
            try {
                // 组装JSON
                alljsoninfo = new JSONObject();
                // Each part is scaled by getBaiFen and weighted 0.3, 0.3, 0.3 and 0.1, then
                // truncated: fluency 4.0, integrity 5.0, accuracy 4.5 and standard 3.0 give 80,
                // 100, 90 and 60, so 24 + 30 + 27 + 6 = 87.
                cardScore = (int) (getBaiFen(result.fluency_score) * 0.3 + getBaiFen(result.integrity_score) * 0.3 + getBaiFen(result.accuracy_score) * 0.3 + getBaiFen(result.standard_score) * 0.1);
                mAllScore = getBaiFen(String.valueOf(result.total_score));
                alljsoninfo.put("cerScore", cardScore);
                alljsoninfo.put("fluency_score", getBaiFen(result.fluency_score));
                // Speed, phone and tone are always sent as 0, and homeworktype is always "2".
                alljsoninfo.put("speed_score", 0);
                alljsoninfo.put("phone_score", 0);
                alljsoninfo.put("tone_score", 0);
                alljsoninfo.put("standard_score", getBaiFen(result.standard_score));
                alljsoninfo.put("accuracy_score", getBaiFen(result.accuracy_score));
                alljsoninfo.put("integrity_score", getBaiFen(result.integrity_score));
                alljsoninfo.put("homeworktype", "2");
                JSONArray chapters = new JSONArray();
                JSONObject chapter = new JSONObject();
                JSONArray sentencearry = new JSONArray();
                List<Sentence> sentences = result.sentences;
                // The rows are replaced by the evaluator's sentences, each carrying its word-mark
                // string from getWordStatus.
                datas.clear();
                for (int i = 0; i < sentences.size(); i++) {
                    Sentence sen = sentences.get(i);
                    JSONObject sentenceobj = new JSONObject();
                    sentenceobj.put("cerCellWord", sen.content);
                    // The sentence score is multiplied by 20 in float arithmetic, then rounded
                    // half up: 4.375 gives "87.5", which becomes 88.
                    sentenceobj.put("cerCellResultNum", getSenBaiFen(String.valueOf(sen.total_score * 20.0F)));
                    sentenceobj.put("cerCellWordStatus", getWordStatus(sen.words));
                    sentencearry.put(sentenceobj);
                    ReportEnVo vo = new ReportEnVo(sen.content, "0", getWordStatus(sen.words));
                    datas.add(vo);
                }
                // The adapter exists only if loadTxtData built one; with empty content it is
                // created here.
                if (mTxtAdapter == null) {
                    mTxtAdapter = new SpeechTextAdapter(this, datas);
                    mTxtLv.setAdapter(mTxtAdapter);
                } else {
                    mTxtAdapter.setDatas(datas, -1);
                }
                // Shape: top-level scores plus cerSectionList holding a single chapter whose
                // cerCellList has one object per sentence.
                chapter.put("cerCellList", sentencearry);
                chapters.put(chapter);
                alljsoninfo.put("cerSectionList", chapters);
            } catch (Exception e) {
                alljsoninfo = new JSONObject();
            }
        }
        return alljsoninfo;
    }

    /**
     * 将分值转换为百分制
     *
     * @param score
     * @return
     */
    private int getBaiFen(String score) {
        // Multiplies by 20 and rounds half up: "4.375" becomes 87.5, then 88. Building the
        // BigDecimal from the decimal text rounds the printed value, not its exact binary value.
        // Null or non-numeric input throws, which setResult catches.
        double mScore = Double.parseDouble(score);
        String s = String.valueOf(mScore * 20);
        BigDecimal bigDecimal = new BigDecimal(s);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 将分值转换为百分制
     *
     * @param score
     * @return
     */
    private int getSenBaiFen(String score) {
        // The input has already been multiplied by 20; only the half-up rounding to a whole number
        // happens here.
        BigDecimal bigDecimal = new BigDecimal(score);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 转换为录音文件
     */
    private void translateMp3() {
        // Converts the evaluator's saved audio (the ise_audio_path set in clickStartDoHw) to a new
        // timestamped MP3 under the temp path. mAudioPath changes at once, before the conversion
        // ends, and handler receives MSG_DONE or MSG_FAIL.
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(mSpeechEngine.getParameter("ise_audio_path"));
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /**
     * 根据录音文件内容转换
     */
    private void translateMp3(String path) {
        // The same conversion, but from a given PCM file; it is used for the recorder's own file
        // when no result arrives, after an error or without a network.
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(path);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }


    /**
     * Builds one character per scored word: "0" when dp_message is 0 and no syllable has an error,
     * "1" otherwise. Words whose content is "sil" or "fil" add nothing, so [sil, I, am, sil]
     * with an error on "am" gives "01".
     */
    private String getWordStatus(List<Word> words) {
        String status = "";
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            // "silv" is skipped as well as "sil" and "fil".
            if (word.content.equals("silv") || word.content.equals("fil") || word.content.equals("sil")) {
                continue;

            }
            // A word counts as correct only if its own dp_message is 0 and none of its syllables
            // has serr_msg 1.
            if (word.dp_message == 0 && getSyllStatus(word.sylls) == 0) {
                status = status.concat("0");
            } else {
                status = status.concat("1");
            }
        }
        return status;
    }

    /**
     * Returns 1 at the first syllable whose serr_msg is 1, otherwise 0; an empty list gives 0.
     */
    private int getSyllStatus(List<Syll> sylls) {
        int status = 0;
        for (int i = 0; i < sylls.size(); i++) {
            Syll syll = sylls.get(i);
            if (syll.serr_msg == 1) {
                status = 1;
                break;
            }
        }
        return status;
    }

    @Override
    public void onError(SpeechError speechError) {
        SpeechUtil.toast(this, speechError);
        // Stops further streaming writes in onRecording, and makes the next stop click resend the
        // saved file or convert it.
        isOnError = true;
        if (mTransLoadView != null && mTransLoadView.isShowing()) {
            mTransLoadView.cancel();
        }
        // Only if the stop button was already pressed is the take kept here: re-evaluate appears
        // and the PCM is converted so it can be played. An error during recording leaves this work
        // to the stop click.
        if (isClickStop) {

            mIvEvaluateAgain.setVisibility(View.VISIBLE);
            mTvEvaluateAgain.setVisibility(View.VISIBLE);
            if (fileBasePath != null) {
                translateMp3(fileBasePath);
            }
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        //若使用本地能力，会话id为null
        if (SpeechEvent.EVENT_SESSION_ID == eventType) {
            // Logged for tracing only; with the local engine the id is null.
            String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            Log.d(TAG, "sessionsid" + sid);
        }
    }


    /**
     * 创建评测失败提示弹窗
     */
    private void showTipsInfoDialog() {
        // The dialog is built once and reused; each call shows re-evaluate again.
        mIvEvaluateAgain.setVisibility(View.VISIBLE);
        mTvEvaluateAgain.setVisibility(View.VISIBLE);
        if (null == mTipsInfoDialog) {
            mTipsInfoDialog = new CommonDialog(this);
            mTipsInfoDialog.setTitle("评测失败");
            mTipsInfoDialog.setMessage("啊奥，评测失败了，再重新评测一次吧");

            mTipsInfoDialog.setConfirmText("重新评测", new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
                    // Starts a new session and writes the whole saved PCM into it, then
                    // stopEvaluating ends the input so onResult arrives while the dialog is shown.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_play:
                isOnError = false;
                // Without a network the start time is taken here, so the stop click can still
                // measure the length.
                if (!CommonUtils.isNetAvailable(this)) {

                    mBeginTime = System.currentTimeMillis();
                }
                isClickStop = false;
                mIvEvaluateAgain.setVisibility(View.GONE);
                mTvEvaluateAgain.setVisibility(View.GONE);
                // Restarting after a finished take, shown by the "read again" hint, zeroes the
                // score, rebuilds the screen with initView and posts ResetCardStatus, which
                // onEventRest here uses to clear mAllJsonObj.
                if (tv_start_reading_hint.getText().toString() != null && (tv_start_reading_hint.getText().toString().equals("点击重新朗读"))) {
                    cardScore = 0;
                    initView();
                    EventBus.getDefault().post(new ResetCardStatus(read_pos, true));
                }
                // Stops playback of the own recording and resets the ring, so no audio or progress
                // runs during the take.
                if (audio != null) {
                    audio.stopPlay();
                    my_audio_play.setVisibility(View.VISIBLE);
                    my_audio_play3.setVisibility(View.INVISIBLE);
                    mPlayProgress.setVisibility(View.INVISIBLE);
                }

                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(Double.valueOf(0));

                // 停止语音合成播放
                isClickAdapter = false;
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                if (!isClickAdapter && animation != null && animation.isRunning()) {
                    //点击题目音频动画停止
                    audio2_play.setVisibility(View.INVISIBLE);

                    example_audio.setVisibility(View.VISIBLE);
                    example_audio2.setVisibility(View.INVISIBLE);
                    if (iv_play != null) {
                        iv_play.setVisibility(View.INVISIBLE);
                    }
                    stopSpeakAnimation();
                }
                stopAnimation();
                example_audio2.setVisibility(View.INVISIBLE);

                // Recording layout: only the wave, the hint and the stop button stay visible.
                isReading = true;
                tv_start_reading_hint.setVisibility(View.VISIBLE);
                tv_start_reading_hint.setText("点击结束朗读");
                example_audio.setVisibility(View.INVISIBLE);
                mPlayProgress.setVisibility(View.INVISIBLE);
                my_audio_play.setVisibility(View.INVISIBLE);
                bottom_bg.setVisibility(View.INVISIBLE);
                dynamicWave.setVisibility(View.VISIBLE);
                tv_all.setVisibility(View.INVISIBLE);
                my_score.setVisibility(View.INVISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                my_audio_play2.setVisibility(View.INVISIBLE);
                isLearnStatus(true);
                // The parameters must be set before writeAudioStreamToEngine calls
                // startEvaluating.
                clickStartDoHw();
                // Non-greedy removal of bracketed names from mEvalContent, then getEvalContent
                // strips the remaining symbols: "[Tom]Hi (you)" becomes "Hi you".
                String replaceAll = mEvalContent.replaceAll("\\[.*?\\]", "");
                text = getEvalContent(replaceAll);
                writeAudioStreamToEngine(text);
                // 累计课文朗读次数
                if (count == 0) {
                    count = readCount;
                }
                count++;
                IniUtils.putInt("count", count);
                break;

            case R.id.audio_play2:
                isClickStop = true;
                tv_start_reading_hint.setVisibility(View.VISIBLE);
                tv_start_reading_hint.setText("点击重新朗读");
                example_audio.setVisibility(View.VISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                bottom_bg.setVisibility(View.VISIBLE);
                dynamicWave.setVisibility(View.INVISIBLE);
                isReading = false;
                // For example, a start at 10000 and a stop at 11500 give 1500 ms, which takes the
                // too-short branch below.
                mAudioTimeLength = System.currentTimeMillis() - mBeginTime;
                isLearnStatus(false);
                // Stopping the recorder ends the onRecording chunks sent to the evaluator.
                if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
                // After an error with a network, the saved PCM is resent in a new session, which
                // clickEval then ends. Without a network the take is converted to MP3 on a worker
                // thread and a toast is posted to the UI thread. With a network and no error, the
                // live session is left to clickEval.
                if (isOnError && CommonUtils.isNetAvailable(EnglishSpeechShell.this)) {
                    writeAudioFileToEngine();
                } else if (isOnError || !CommonUtils.isNetAvailable(EnglishSpeechShell.this)) {
                    mIvEvaluateAgain.setVisibility(View.VISIBLE);
                    mTvEvaluateAgain.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            translateMp3(fileBasePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XrxToastUtil.showErrorToast(EnglishSpeechShell.this, "请检查网络是否可用哦");
                                }
                            });
                        }
                    }).start();
                }

                // 朗读时长超过2秒才结束评测并等待结果
                if (mAudioTimeLength > 2000) {
                    // stopEvaluating ends the audio input; the dialog stays up until onResult or
                    // onError.
                    clickEval();
                } else {
                    // Under 2000 ms clickEval is skipped; the open session is cancelled and this
                    // toast appears, so a 1500 ms reading gets just the message.
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.cancel();
                    }
                    ToastUtil.showShort(this, "朗读时间太短，请重新朗读");
                }

                tv_all.setVisibility(View.VISIBLE);
                my_score.setVisibility(View.VISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                my_audio_play2.setVisibility(View.VISIBLE);
                break;

            case R.id.example_audio:
                // 从第一句开始依次合成播放课文
                if (!CommonUtils.isNetAvailable(EnglishSpeechShell.this)) {
                    XrxToastUtil.showErrorToast(EnglishSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                } else {

                    // Whole-passage playback restarts the male-voice alternation and leaves
                    // sentence mode.
                    voicerIsJohn = false;
                    isClickAdapter = false;
                    if (mTts != null) {
                        mTts.stopSpeaking();
                    }
                    if (!isClickAdapter && animation != null && animation.isRunning()) {
                        if (iv_play != null) {
                            iv_play.setVisibility(View.INVISIBLE);
                            stopSpeakAnimation();
                        }
                    }
                    audio2_play.setVisibility(View.INVISIBLE);
                    example_audio2.setVisibility(View.VISIBLE);
                    example_audio.setVisibility(View.INVISIBLE);

                    if (audio != null) {
                        audio.stopPlay();
                        my_audio_play.setVisibility(View.VISIBLE);
                        my_audio_play3.setVisibility(View.INVISIBLE);
                        mPlayProgress.setVisibility(View.INVISIBLE);
                    }
                    handle.removeCallbacks(progressRunnable);
                    mPlayProgress.setProgress(0);
                    mPlayProgress.setTag(Double.valueOf(0));

                    // The rotation runs until onSpeakBegin replaces it with the play animation.
                    setAnimation();
                    index = 0;
                    // Requires at least one row in datas; playback always begins at the first
                    // sentence.
                    ReportEnVo reportEnVo = datas.get(0);
                    String sentence = reportEnVo.getSentence();
                    if (sentence.startsWith("[")) {
                        int k = sentence.indexOf("[");
                        int m = sentence.indexOf("]");
                        if (m <= k) {
                            voicer = "Catherine";
                        } else {
                            String name = sentence.substring(k + 1, m);
                            if (males != null && females != null && males.size() != 0 && females.size() != 0) {
                                voicer = males.contains(name) ? "John" : (females.contains(name) ? "Catherine" : "Catherine");
                                if (!voicerIsJohn && voicer.equals("John")) {
                                    voicerIsJohn = true;
                                    voicer = "John";
                                } else if (voicerIsJohn && voicer.equals("John")) {
                                    voicerIsJohn = false;
                                    voicer = "Steve";
                                }
                            }
                        }
                    }
                    // No trailing "." here, unlike a tapped sentence; onCompleted continues with
                    // the next index.
                    String txt = sentence.replaceAll("\\[.*\\]", "");
                    textContent = txt;
                    palyExampleAudio();

                }

                break;

            case R.id.audio2_play:
                // 停止题目音频播放
                example_audio.setVisibility(View.VISIBLE);
                example_audio2.setVisibility(View.INVISIBLE);
                audio_play3.setVisibility(View.INVISIBLE);
                audio_play.setEnabled(true);
                audio_play.setClickable(true);
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                break;

            case R.id.my_audio_play:
                // 停止语音合成播放
                isClickAdapter = false;
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                if (!isClickAdapter && animation != null && animation.isRunning()) {
                    //点击题目音频动画停止
                    audio2_play.setVisibility(View.INVISIBLE);
                    example_audio.setVisibility(View.VISIBLE);
                    example_audio2.setVisibility(View.INVISIBLE);
                    if (iv_play != null) {
                        iv_play.setVisibility(View.INVISIBLE);
                    }
                    stopSpeakAnimation();
                }
                // Plays the own MP3 and shows the ring, after stopping any synthesis so the two do
                // not overlap.
                mPlayProgress.setVisibility(View.VISIBLE);
                my_audio_play.setVisibility(View.INVISIBLE);
                my_audio_play3.setVisibility(View.VISIBLE);
                // Kept in audio so the other handlers and onDestroy can stop the same player.
                audio = IflyAudioPlay.getInstansce(this);
                try {
                    // startPlay takes the folder and the file name separately. An empty mAudioPath
                    // has no parent, so the resulting exception restores the idle icons, shows a
                    // toast, and break skips the progress loop and the listener.
                    File audioFile = new File(mAudioPath);
                    audio.startPlay(audioFile.getParentFile().getAbsolutePath(), audioFile.getName());
                } catch (Exception e) {
                    if (audio != null) {
                        audio.stopPlay();
                    }
                    mPlayProgress.setVisibility(View.INVISIBLE);
                    my_audio_play.setVisibility(View.VISIBLE);
                    my_audio_play3.setVisibility(View.INVISIBLE);
                    ToastUtil.showShort(this, "录音播放失败");
                    break;
                }
                // The first tick runs at once, and the rest follow every 100 ms.
                handle.post(progressRunnable);
                // On completion the idle UI is restored, the ring reset, and the released player
                // replaced with a new MediaPlayer on audio.player.
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        my_audio_play.setVisibility(View.VISIBLE);
                        my_audio_play3.setVisibility(View.INVISIBLE);
                        mPlayProgress.setVisibility(View.INVISIBLE);
                        example_audio.setEnabled(true);
                        example_audio.setClickable(true);
                        isReading = false;
                        audio_play.setEnabled(true);
                        audio_play.setClickable(true);
                        handle.removeCallbacks(progressRunnable);
                        mPlayProgress.setProgress(0);
                        mPlayProgress.setTag(Double.valueOf(0));
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();
                    }
                });
                break;

            case R.id.my_audio_play3:
                // Manual stop of own playback: the same UI reset as the completion listener,
                // without replacing the player.
                my_audio_play.setVisibility(View.VISIBLE);
                my_audio_play3.setVisibility(View.INVISIBLE);
                mPlayProgress.setVisibility(View.INVISIBLE);
                example_audio.setEnabled(true);
                example_audio.setClickable(true);
                isReading = false;
                audio_play.setEnabled(true);
                audio_play.setClickable(true);
                if (audio != null) {
                    audio.stopPlay();
                }
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(Double.valueOf(0));
                break;

            case R.id.fh:
                // Leaving clears the stored take count, then this is Activity.setResult(int,
                // Intent), not the XML parser above.
                IniUtils.clear("count");
                setResult(ConstDefEx.EVAL_ACTIVITY, null);
                if (audio != null) {
                    audio.stopPlay();
                }
                // onBackPressed saves the paths and the length before the screen finishes.
                onBackPressed();
                finish();
                break;
            case R.id.finish:
                // 查看朗读报告
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                // Synthesis is stopped first; the report opens only once a result exists.
                goToReadReport();
                break;
            case R.id.iv_evaluate_again:
                //重新评测
                if (!CommonUtils.isNetAvailable(this)) {
                    XrxToastUtil.showErrorToast(this, "网络似乎开了个小差，请检查网络哦");
                } else {
                    // Resends the saved PCM in a new session and ends its input at once, so the
                    // result comes back with the dialog shown; playback and synthesis are then
                    // stopped.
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
                    /** 试题的播放停止 */
                    if (!isClickAdapter && animation != null && animation.isRunning()) {
                        //点击题目音频动画停止
                        audio2_play.setVisibility(View.INVISIBLE);
                        example_audio.setVisibility(View.VISIBLE);
                        example_audio2.setVisibility(View.INVISIBLE);
                        if (iv_play != null) {
                            iv_play.setVisibility(View.INVISIBLE);
                        }
                        stopSpeakAnimation();
                    }
                    /** 录音的播放停止 */
                    if (audio != null) {
                        audio.stopPlay();
                        my_audio_play.setVisibility(View.VISIBLE);
                        my_audio_play3.setVisibility(View.INVISIBLE);
                        mPlayProgress.setVisibility(View.INVISIBLE);
                    }
                    if (handle != null && progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                    mPlayProgress.setProgress(0);
                    mPlayProgress.setTag(Double.valueOf(0));
                }
                break;
        }
    }

    private void writeAudioFileToEngine() {
        // Starts a fresh session with text and writes the whole saved PCM in one call after a 100
        // ms pause on the calling thread. Nothing is written if the start fails or the file reads
        // as null; the caller must end the session to get a result.
        int ret = mSpeechEngine.startEvaluating(text, null, this);
        if (ret == ErrorCode.SUCCESS) {
            byte[] audioData = FucUtil.readAudioPath(EnglishSpeechShell.this, fileBasePath);
            if (null != audioData) {
                try {
                    new Thread();
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    Log.d(TAG, "InterruptedException :" + e1);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
            }
        }
    }

    private void writeAudioFileToEngine(String path) {
        // Same as the method above, but it reads the PCM from the given path instead of
        // fileBasePath.
        int ret = mSpeechEngine.startEvaluating(text, null, this);
        if (ret == ErrorCode.SUCCESS) {
            byte[] audioData = FucUtil.readAudioPath(EnglishSpeechShell.this, path);
            if (null != audioData) {
                try {
                    new Thread();
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    Log.d(TAG, "InterruptedException :" + e1);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
            }
        }
    }

    private void writeAudioStreamToEngine(String evaText2) {
        // The base folders are reset on every call, so the file name is appended only once.
        fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/pcm/";
        fileBaseWavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/wav/";
        try {
            // Starts only when the recorder is idle; in any other state the call stops the current
            // recording instead.
            if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                // The PCM and WAV names share one millisecond stamp, and fileBasePath now points
                // at the PCM file that later re-evaluation reads.
                String fileName = String.valueOf(System.currentTimeMillis());
                fileBasePath = fileBasePath + fileName + ".pcm";
                fileBaseWavPath = fileBaseWavPath + fileName + ".wav";
                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(fileName);
                    audioRecorder.startRecord();
                    // Recording starts before the session. ret is captured so each chunk is
                    // written only if the session started and no error has occurred since.
                    final int ret = mSpeechEngine.startEvaluating(evaText2, null, this);
                    audioRecorder.setListener(new RecordStreamListener() {
                        @Override
                        public void onRecording(final byte[] data, final int begin, final int end) {
                            if (ret == ErrorCode.SUCCESS && !isOnError) {
                                mSpeechEngine.writeAudio(data, 0, data.length);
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
        } catch (IllegalStateException e) {
            // A recorder in the wrong state surfaces as a toast instead of ending the activity.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到朗读结果报告页
     */
    private void goToReadReport() {
        // Opens the report only if a result exists; otherwise it shows a "not evaluated yet"
        // toast.
        if (mAllJsonObj == null || StringUtils.isEmpty(mAllJsonObj.toString())) {
            ToastUtil.showShort(EnglishSpeechShell.this, "还没有评测哦");
        } else {
            example_audio.setVisibility(View.VISIBLE);
            example_audio2.setVisibility(View.INVISIBLE);
            audio_play3.setVisibility(View.INVISIBLE);
            audio_play.setEnabled(true);
            audio_play.setClickable(true);
            // Playback of the own recording is stopped before leaving, together with its progress
            // ticks.
            if (audio != null) {
                audio.stopPlay();
                my_audio_play.setVisibility(View.VISIBLE);
                my_audio_play3.setVisibility(View.INVISIBLE);
                mPlayProgress.setVisibility(View.INVISIBLE);
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(Double.valueOf(0));
            }

            // The take count passed here comes from IniUtils, which the start click updates, not
            // from the count field.
            EnglishTextReportActivity.startActivity(this, read_pos, mAudioPath, mAudioDuration, cardScore, IniUtils.getInt("count", 0), mAllJsonObj.toString(), title, content, text_readedCount, text_count, isDirectToReport, workId, shwID);
            mTransLoadView.cancel();
        }
    }

    /**
     * Hides the rotating icon and cancels the rotation only if it has started.
     */
    private void stopAnimation() {
        audio2_rotate.setVisibility(View.INVISIBLE);
        if (operatingAnim != null && operatingAnim.hasStarted()) {
            operatingAnim.cancel();
            audio2_rotate.clearAnimation();
        }
    }

    /**
     * 设置动画
     */
    private void setAnimation() {
        // Loads the rotation anew on each call; the linear interpolator keeps its speed constant.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            //开始动画播放
            audio2_rotate.startAnimation(operatingAnim);
        }
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            // Passage playback replaces the rotation with the header play animation; sentence mode
            // animates the tapped row's icon.
            if (!isClickAdapter) {
                stopAnimation();
                //开始播放语音合成动画
                startSpeakAnim();
            } else {
                startSenSpeakAnim();
            }
        }

        // Sets the row icon's frame animation as its background and points the animation field at
        // it, so stopSpeakAnimation stops it.
        private void startSenSpeakAnim() {
            iv_play.setBackgroundResource(R.drawable.en_sen_play);
            animation = (AnimationDrawable) iv_play.getBackground();
            if (!animation.isRunning())
                animation.start();
        }

        // Shows the header play icon and starts its frame animation, replacing the animation
        // field.
        private void startSpeakAnim() {
            audio2_play.setVisibility(View.VISIBLE);
            audio2_play.setBackgroundResource(R.drawable.en_play);
            animation = (AnimationDrawable) audio2_play.getBackground();
            if (!animation.isRunning())
                animation.start();
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            // In passage mode every completion, with an error or without, advances index and
            // speaks the next sentence, choosing the voice as for a list tap. With 3 rows, index
            // goes 0, 1, 2, and reaching 3 restores the idle controls.
            if (!isClickAdapter) {
                ++index;

                if (datas != null && datas.size() > 0 && index < datas.size()) {
                    ReportEnVo reportEnVo = datas.get(index);
                    String sentence2 = reportEnVo.getSentence();
                    if (sentence2.startsWith("[")) {
                        int k = sentence2.indexOf("[");
                        int m = sentence2.indexOf("]");
                        if (m <= k) {
                            voicer = "Catherine";
                        } else {
                            String name = sentence2.substring(k + 1, m);
                            if (males != null && females != null && males.size() != 0 && females.size() != 0) {
                                voicer = males.contains(name) ? "John" : (females.contains(name) ? "Catherine" : "Catherine");
                                if (!voicerIsJohn && voicer.equals("John")) {
                                    voicerIsJohn = true;
                                    voicer = "John";
                                } else if (voicerIsJohn && voicer.equals("John")) {
                                    voicerIsJohn = false;
                                    voicer = "Steve";
                                }
                            }
                        }
                    }
                    String txt = sentence2.replaceAll("\\[.*\\]", "");
                    textContent = txt;
                    palyExampleAudio();
                    audio2_play.setVisibility(View.INVISIBLE);
                    example_audio2.setVisibility(View.VISIBLE);
                    example_audio.setVisibility(View.INVISIBLE);

                    setAnimation();

                } else {
                    audio2_play.setVisibility(View.INVISIBLE);
                    example_audio.setVisibility(View.VISIBLE);
                    example_audio2.setVisibility(View.INVISIBLE);

                    audio_play3.setVisibility(View.INVISIBLE);
                    audio_play.setEnabled(true);
                    audio_play.setClickable(true);
                    isReading = false;
                    my_audio_play.setEnabled(true);
                    my_audio_play.setClickable(true);
                }
            } else {
                // In sentence mode the row icon is hidden and the highlight cleared with -1.
                iv_play.setVisibility(View.INVISIBLE);
                example_audio.setVisibility(View.VISIBLE);
                audio_play.setVisibility(View.VISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                audio_play3.setVisibility(View.INVISIBLE);
                my_audio_play.setEnabled(true);
                my_audio_play.setClickable(true);
                mTxtAdapter.setOnclick(-1);
            }

            // Stops whichever frame animation was last started, if it is still running.
            if (animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 科大讯飞初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only logs the synthesizer's init code.
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };

    /**
     * 例句语音合成
     */
    private void palyExampleAudio() {
        // Records a "tts_play" analytics event, applies the parameters, then speaks textContent. A
        // failure code other than ERROR_COMPONENT_NOT_INSTALLED is shown in a toast.
        FlowerCollector.onEvent(EnglishSpeechShell.this, "tts_play");
        // 设置参数
        setParam();
        int code = mTts.startSpeaking(textContent, mTtsListener);
        if (code != ErrorCode.SUCCESS && code != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
            ToastUtil.showShort(this, "语音合成失败,错误码: " + code);
        }
    }

    /**
     * 停止语音合成
     */
    private void stopSpeakAnimation() {
        // animation must not be null here; the callers check this first.
        animation.stop();
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // Clears the earlier parameters first, so each sentence starts from defaults before the
        // current voicer is applied. Each synthesis overwrites the same saved audio file.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            //设置使用云端引擎
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            //设置发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, "45");
            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, "50");
            //设置合成音量
            mTts.setParameter(SpeechConstant.VOLUME, "90");
        }
        //设置采样率
        mTts.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        // 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        mTts.setParameter("ent", "x");
        //设置音频格式为wav
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // 设置合成音频保存路径
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    @Override
    public void onDestroy() {
        // Releases the evaluator before its utility, then the recorder, the subscription, the
        // synthesizer, playback and the progress ticks.
        super.onDestroy();

        if (mSpeechEngine != null) {
            mSpeechEngine.destroy();
        }
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        EventBus.getDefault().unregister(this);
        // 退出时释放连接
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        if (audio != null) {
            audio.stopPlay();
        }
        if (handle != null && progressRunnable != null) {
            handle.removeCallbacks(progressRunnable);
        }
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(Double.valueOf(0));
    }

    /**
     * Page start and end events are paired in onResume and onPause under TAG.
     */
    @Override
    public void onResume() {
        //移动数据统计分析
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        //移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        super.onPause();
    }

    /**
     * With a session open, stopEvaluating ends its input and the dialog waits for onResult; with
     * none, any open dialog is dismissed.
     */
    private void clickEval() {
        if (mSpeechEngine.isEvaluating()) {
            mSpeechEngine.stopEvaluating();
            mTransLoadView.show();
        } else {
            mTransLoadView.cancel();
        }
    }


    /**
     * 开始评测按钮点击响应
     */
    private void clickStartDoHw() {
        // Configures a read_chapter evaluation in en_us with audio written from outside and VAD
        // turned off. When a key is set twice, the later value wins, so result_level ends as
        // "simple" with an XML result.
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("channel ", "jc");
        //评测的题型
        String category = "read_chapter";
        mSpeechEngine.setParameter("category", category);
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("subject", "see");
        mSpeechEngine.setParameter("vad_bos", "30000");
        mSpeechEngine.setParameter("vad_eos", "30000");
        //关闭vad
        mSpeechEngine.setParameter("vad_enable", "0");
        mSpeechEngine.setParameter("speech_timeout", "-1");
        mSpeechEngine.setParameter("result_level", "complete");
        mSpeechEngine.setParameter("timeout", "60000");
        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("timeout", "60000");
        mSpeechEngine.setParameter("plev", "0");
        // 设置采样率
        mSpeechEngine.setParameter("sample_rate", "16000");
        // 设置文本编码格式
        mSpeechEngine.setParameter("text_encoding", "utf-8");

        mSpeechEngine.setParameter("result_type", "xml");
        // 音频由外部写入
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("audio_format", "wav");
        // Each call picks a new millisecond folder under the temp path; translateMp3 reads this
        // path back after a result arrives.
        String path = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", path);
    }

    @Override
    public void onBackPressed() {
        // Saves the PCM path, MP3 path and length under this position and these ids, which
        // initView restores on the next visit.
        EvaluateDataBean bean = new EvaluateDataBean(fileBasePath, mAudioPath, mAudioTimeLength);
        Gson gson = new Gson();
        SharePreferenceUtils.getInstance(this).setEvaluateData(read_pos, workId, shwID, gson.toJson(bean).toString());
        super.onBackPressed();
    }

    /**
     * 去除括号、书名号、连字符等符号，统一单引号
     *
     * @param oldcontent
     * @return
     */
    private String getEvalContent(String oldcontent) {
        // Drops parentheses, angle quotes, "-", "&", "~" and brackets, and unifies curly single
        // quotes: "Tom's (big) dog-house" becomes "Tom's big doghouse".
        String newcontent = oldcontent;
        return newcontent
                .replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("《", "")
                .replaceAll("》", "")
                .replaceAll("‘", "\'")
                .replaceAll("’", "\'")
                .replaceAll("-", "")
                .replaceAll("&", "")
                .replaceAll("~", "")
                .replaceAll("\\[", "")
                .replaceAll("]", "");
    }

    /**
     * 是否进行学习
     *
     * @param status
     */
    private void isLearnStatus(boolean status) {
        // Swaps the start and stop record buttons and records the state in isLearning.
        if (status) {
            audio_play.setVisibility(View.GONE);
            audio_play2.setVisibility(View.VISIBLE);
        } else {
            audio_play.setVisibility(View.VISIBLE);
            audio_play2.setVisibility(View.GONE);
        }
        isLearning = status;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    /**
     * Finishes this screen when a FirstEvent with tag and message "isDirectToReport" arrives.
     */
    @Subscriber(tag = "isDirectToReport")
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null && msg.equals("isDirectToReport")) {
            finish();
        }
    }

    /**
     * An "isReBack" event rebuilds the screen from the intent and saved data.
     */
    @Subscriber(tag = "isReBack")
    public void onEventBack(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null && msg.equals("isReBack")) {
            initView();
        }
    }

    @Subscriber
    public void onEventRest(ResetCardStatus event) {
        // Clearing the result keeps goToReadReport and sendMessAge idle until a new take is
        // scored.
        boolean reset = event.isReset();
        if (reset) {
            mAllJsonObj = null;
        }
    }
}
