/*
 * An Android screen for a student to read an English passage aloud, have it scored by the iFlytek
 * cloud speech evaluator, and play back reference audio or their own take. A record tap starts
 * AudioRecorder writing PCM to a file and streams each chunk into SpeechEvaluator. A stop tap ends
 * the session, and the final result arrives in onResult. There it is parsed into a weighted score
 * and per-word colours, and the evaluator's recorded audio is converted to mp3; the handler then
 * posts an EvaluateResultEvent. The PCM path, mp3 path and take length are saved to preferences on
 * back press, and initView reads them back so a later visit can replay or re-evaluate without
 * recording again.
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
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.event.MediaServiceEvent;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.DynamicWave;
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
import com.iflytek.studenthomework.report.NewEnglishTextReportActivity;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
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
 * 认读课文
 */

public class NewEnglishSpeechShell extends BaseShellEx implements EvaluatorListener, View.OnClickListener {
    private String TAG = NewEnglishSpeechShell.class.getSimpleName();
    /**
     * Set true by the stop tap and cleared by a record tap or a final result. onError uses it to
     * decide whether to offer re-evaluation and convert the saved PCM.
     */
    private boolean isClickStop;
    private TextView tv_all, tv_start_reading_hint;

    /**
     * fileBasePath is the PCM file of the latest take. It is rebuilt for each recording in
     * writeAudioStreamToEngine, restored from preferences in initView, and read by re-evaluation
     * and mp3 conversion.
     */
    private String fileBasePath, fileBaseWavPath;

    private ImageView iv_evaluate_again, audio2_play;

    //重新进行评测的文字
    private TextView tv_evaluate_again;

    /**
     * Waveform view shown only while a take is being recorded, in place of bottom_bg.
     */
    private DynamicWave dynamicWave;
    private ImageView audio2_rotate;
    //语音合成参数
    private String mEngineType = "cloud";
    private String voicer = "Catherine";//发音人

    /**
     * Intent extra keys written by startActivity and read back in initView; both sides must use
     * the same constant.
     */
    public static final String READ_POS = "position";

    public static final String READ_TEXT = "text";

    public static final String READ_AUDIO_CODE = "read_audio_code";

    public static final String READ_CHAPTER_NAME = "read_chapter_name";
    //总遍数
    private static String READ_COUNT = "readCount";
    //总文章数
    private static String TOTAL_COUNT = "totalCount";
    //已读文章数
    private static String READED_COUNT = "readedCount";

    private static String EN_TITLE = "title";

    private static String CN_READ_WORKID = "cn_read_workid";

    private static String CN_READ_SHWID = "cn_read_shwid";

    private static final String READ_REPORT = "isDirectToReport";

    private String mAudioCode;//听力音频码

    private String titleName;//课文标题

    private String workId;//作业ID

    /**
     * Together with workId and read_pos, forms the key under which SharePreferenceUtils stores
     * this passage's saved evaluation data.
     */
    private String shwID;

    private ImageView audio_play;

    private ImageView audio_play2;

    private ImageView audio_play3;

    /**
     * The view's tag holds a double percentage that progressRunnable accumulates. Every reset sets
     * the tag back to 0.0d, because the runnable casts it to double.
     */
    private RoundProgressBar mPlayProgress;

    private ImageView bottom_bg;

    private ImageView example_audio;

    private ImageView example_audio3;

    private RelativeLayout example_audio2;

    private ImageView my_audio_play;

    private ImageView my_audio_play2;

    private ImageView my_audio_play3;

    private TextView my_score;

    private TextView my_score2;


    private ListView mTxtLv;

    /**
     * Adapter over datas. Its setOnclick marks the highlighted row, and -1 clears the highlight.
     */
    private SpeechTextAdapter mTxtAdapter;

    private String title;

    /**
     * Loading view that the handler stops when mp3 conversion fails.
     */
    protected LoadingView mLoadView;

    private String text;

    /**
     * Raw passage from the intent: sentences separated by CRLF, each optionally ending in @
     * followed by a sentence audio id.
     */
    private String content;

    /**
     * Passage position, used as a key for saved data and carried in result and reset events.
     */
    private int read_pos;

    private int text_count;

    private int text_readedCount;

    private int readCount; //记录总遍数

    /**
     * The evaluator's total_score scaled to 100 by getBaiFen; set only by a successful parse in
     * setResult.
     */
    private int mAllScore = 0;

    /**
     * Rotation started on audio2_rotate by setAnimation and cancelled by stopAnimation.
     */
    private Animation operatingAnim;

    protected String mEvalContent = null;

    private Button finish;

    private ImageView iv_play;

    /**
     * The frame animation started last, either on the chapter button or on a row's iv_play.
     * stopSpeakAnimation stops whichever one it currently points to.
     */
    private AnimationDrawable animation;

    private CommonDialog mTipsInfoDialog;

    /**
     * 评测提交后返回数据
     */
    private JSONObject mAllJsonObj;

    //最终得分
    private int cardScore = 0;
    //是否正在录音评测，默认false
    private boolean isLearning = false;

    /**
     * One ReportEnVo per sentence, shared with the adapter. loadTxtData fills it from the raw
     * lines, and setResult refills it from the evaluator's sentences.
     */
    private ArrayList<ReportEnVo> datas = new ArrayList<ReportEnVo>();

    /**
     * True when the current playback was started from a list row. MediaService and TTS callbacks
     * then animate that row's icon instead of the chapter play button.
     */
    private boolean isClickAdapter = false;

    /**
     * True from the record tap until the stop tap or the end of own-take playback. While it is
     * set, row taps stop other audio but start none.
     */
    private boolean isReading = false;

    /**
     * 转录中
     */
    private LoadingDialog mTransLoadView;

    private SpeechEvaluator mSpeechEngine;//语音评测

    /**
     * The mp3 of the student's take in the temp directory. It is replayed by my_audio_play, sent
     * in events and saved on back press.
     */
    private String mAudioPath = "";
    /**
     * Take length in milliseconds, computed at the stop tap. It sets the progress step in
     * progressRunnable and is checked against the 2000 ms minimum.
     */
    private long mAudioTimeLength = 0L;
    /**
     * Length of the converted mp3 as measured by AudioTools once conversion reports done.
     */
    private int mAudioDuration = 0;
    /**
     * Set when the evaluator reports the start of speech, or at the record tap when offline. The
     * stop tap subtracts it from the current time.
     */
    private long mBeginTime = 0;

    //是否是直接点击查看详情进来的
    private boolean isDirectToReport = false;
    /**
     * Player for the student's own mp3, obtained from IflyAudioPlay when play is tapped; null
     * until the first play.
     */
    private IflyAudioPlay audio;

    /**
     * Takes made on this screen. The first take seeds it from readCount, and each take adds one.
     */
    private int count;

    private SpeechSynthesizer mTts;// 语音合成服务对象

    /**
     * Records microphone audio to the PCM file and hands each chunk to the RecordStreamListener
     * set in writeAudioStreamToEngine.
     */
    private AudioRecorder audioRecorder;

    /**
     * Set by onError and cleared by each record tap. While set, recorded chunks are not streamed,
     * and the stop tap resubmits the saved PCM file as a single request.
     */
    private boolean isOnError = false;

    /**
     * Packs all arguments into intent extras under the keys above and starts this screen; initView
     * unpacks them with defaults of 0, false or null.
     */
    public static void startActivity(Context context, String title, String content, int position, int readedCount, int totlaCount, int readCount, boolean isDirectToReport, String audioCode, String name, String workId, String shwId) {
        Intent intent = new Intent(context, NewEnglishSpeechShell.class);
        intent.putExtra(EN_TITLE, title);
        intent.putExtra(READ_TEXT, content);
        intent.putExtra(READ_POS, position);
        intent.putExtra(READED_COUNT, readedCount);
        intent.putExtra(TOTAL_COUNT, totlaCount);
        intent.putExtra(READ_COUNT, readCount);
        intent.putExtra(READ_REPORT, isDirectToReport);
        intent.putExtra(READ_AUDIO_CODE, audioCode);
        intent.putExtra(READ_CHAPTER_NAME, name);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwId);
        context.startActivity(intent);
    }

    /**
     * Main-thread handler that runs progressRunnable; kept separate from the handler below, which
     * receives Mp3File messages.
     */
    Handler handle = new Handler();

    /**
     * Receives the Mp3File conversion result. On done it shows the replay button and score label,
     * measures the mp3 and posts the result event. On failure it toasts and stops the loading
     * view.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Mp3File.MSG_DONE: //mp3转换完成
                    my_audio_play.setVisibility(View.VISIBLE);
                    my_audio_play2.setVisibility(View.INVISIBLE);
                    my_score.setVisibility(View.GONE);
                    my_score2.setVisibility(View.VISIBLE);
                    // Renders the score in red inside the label, for example "我的朗读(87分)" for a
                    // card score of 87.
                    my_score2.setText(Html.fromHtml("我的朗读(<font color=\"#ff0000\">" + cardScore + "分</font>)"));
                    // A visible re-evaluate button means the take ended in an error or offline
                    // path rather than a successful result, so the plain label without a score is
                    // shown instead.
                    int visibility = iv_evaluate_again.getVisibility();
                    if (visibility == View.VISIBLE) {
                        my_score2.setVisibility(View.GONE);
                        my_score.setVisibility(View.VISIBLE);
                        my_score.setText("我的朗读");
                    }
                    // Duration is read here because the mp3 is complete only once conversion
                    // reports done. sendMessAge then posts the result, but only if an evaluation
                    // result exists.
                    mAudioDuration = AudioTools.getDuration(mAudioPath);
                    sendMessAge();
                    break;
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
     * EventBus is registered first, and the engines are created in loadEngine2 before initView.
     * initView may call clickStartDoHw, which sets parameters on mSpeechEngine.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_speech);
        EventBus.getDefault().register(this);
        loadEngine2();
        mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..", true);
        if (audioRecorder == null)
            audioRecorder = new AudioRecorder();
        initView();
    }

    /**
     * Reads the intent, restores any saved evaluation for this passage, puts every widget into its
     * idle state and loads the sentence list. A record-again tap and the isReBack event also call
     * it to reset the screen.
     */
    private void initView() {
        content = getIntent().getStringExtra(READ_TEXT);
        findViewById(R.id.fh).setOnClickListener(this);
        title = getIntent().getStringExtra(EN_TITLE);
        read_pos = getIntent().getIntExtra(READ_POS, 0);
        text_count = getIntent().getIntExtra(TOTAL_COUNT, 0);
        text_readedCount = getIntent().getIntExtra(READED_COUNT, 0);
        readCount = getIntent().getIntExtra(READ_COUNT, 0);
        isDirectToReport = getIntent().getBooleanExtra(READ_REPORT, false);
        mAudioCode = getIntent().getStringExtra(READ_AUDIO_CODE);
        titleName = getIntent().getStringExtra(READ_CHAPTER_NAME);
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);

        // Saved data may be absent, in which case data is null and the check below leaves the
        // default idle state.
        String json = SharePreferenceUtils.getInstance(this).getetEvaluateData(read_pos, workId, shwID);
        Gson gson = new Gson();
        EvaluateDataBean data = gson.fromJson(json, EvaluateDataBean.class);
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
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(0.0d);

        tv_start_reading_hint = (TextView) findViewById(R.id.tv_start_reading_hint);

        bottom_bg = (ImageView) findViewById(R.id.bottom_bg);
        dynamicWave = (DynamicWave) findViewById(R.id.dynamicWave);
        my_score = (TextView) findViewById(R.id.my_score);
        my_score2 = (TextView) findViewById(R.id.my_score2);
        tv_all = (TextView) findViewById(R.id.tv_all);

        iv_evaluate_again = (ImageView) findViewById(R.id.iv_evaluate_again);
        tv_evaluate_again = (TextView) findViewById(R.id.tv_evaluate_again);

        audio_play.setOnClickListener(this);
        audio_play2.setOnClickListener(this);
        example_audio.setOnClickListener(this);
        audio2_rotate.setOnClickListener(this);
        audio2_play.setOnClickListener(this);
        my_audio_play.setOnClickListener(this);
        my_audio_play2.setOnClickListener(this);
        my_audio_play3.setOnClickListener(this);

        finish.setOnClickListener(this);

        iv_evaluate_again.setOnClickListener(this);

        //2条跟着走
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

        // A saved PCM path lets the student re-evaluate the previous take without recording. The
        // evaluator is configured and the cleaned text prepared here, so the re-evaluate tap can
        // submit the file directly.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getEvaPath())) {
                fileBasePath = data.getEvaPath();
                iv_evaluate_again.setVisibility(View.VISIBLE);
                tv_evaluate_again.setVisibility(View.VISIBLE);
                clickStartDoHw();
                // Strips bracketed notes and the "@<digits>" sentence audio ids so only readable
                // text reaches the evaluator. Each bracket pair is removed on its own: "Hi [a]
                // there [b]" keeps "Hi  there ".
                String transcription = content.replaceAll("\\[.*?\\]", "").replaceAll("@\\d+", "");
                text = getEvalContent(transcription);
            }
            // A saved mp3 enables replay of the previous take. The saved length is restored so
            // progressRunnable steps at the right rate.
            if (!TextUtils.isEmpty(data.getMp3Path())) {
                mAudioPath = data.getMp3Path();
                mAudioTimeLength = data.getMp3Time();
                my_audio_play.setVisibility(View.VISIBLE);
                my_audio_play2.setVisibility(View.INVISIBLE);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0d);
            }
        }

        loadTxtData(content);
    }

    /**
     * Splits the trimmed passage on CRLF and drops whitespace-only lines; for example "A@1\r\n
     * \r\nB" gives rows "A@1" and "B". Each row starts with score "0" and an empty status. Row
     * taps play that sentence unless a take is being recorded.
     */
    private void loadTxtData(String content) {
        if (!StringUtils.isEmpty(content)) {
            datas.clear();
            String[] strArray = content.trim().split("\r\n");
            for (int i = 0; i < strArray.length; i++) {
                String sen = strArray[i];
                if (sen != null && sen.replaceAll("\\s", "").length() != 0) {
                    ReportEnVo vo = new ReportEnVo(sen, "0", "");
                    datas.add(vo);
                }
            }
            mTxtAdapter = new SpeechTextAdapter(this, datas);
            mTxtLv.setAdapter(mTxtAdapter);
            mTxtLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!CommonUtils.isNetAvailable(NewEnglishSpeechShell.this)) {
                        XrxToastUtil.showErrorToast(NewEnglishSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                    } else {
                        ReportEnVo reportEnVo = datas.get(position);
                        if (reportEnVo != null) {
                            String sentence = reportEnVo.getSentence();
                            // The sentence id is everything after the last @, so "Good
                            // morning.@12" gives "12". With no @, indexOf is -1 and the whole
                            // sentence comes back, but that case is sent to speech synthesis below
                            // instead.
                            int indexOf = sentence.lastIndexOf("@");
                            String senId = sentence.substring(indexOf + 1, sentence.length());
                            // Marks the coming playback as row-started, so the media and TTS
                            // callbacks animate this row's icon and clear its highlight when done.
                            isClickAdapter = true;
                            MediaService.stopReading(NewEnglishSpeechShell.this);
                            if (isClickAdapter && animation != null && animation.isRunning()) {
                                audio2_play.setVisibility(View.INVISIBLE);
                                example_audio.setVisibility(View.VISIBLE);
                                example_audio2.setVisibility(View.INVISIBLE);
                                stopSpeakAnimation();
                            }
                            // Row playback is skipped while recording, so the microphone does not
                            // pick up the sentence audio.
                            if (!isReading) {
                                if (audio != null) {
                                    audio.stopPlay();
                                    my_audio_play.setVisibility(View.VISIBLE);
                                    my_audio_play3.setVisibility(View.INVISIBLE);
                                    mPlayProgress.setVisibility(View.INVISIBLE);
                                }
                                handle.removeCallbacks(progressRunnable);
                                mPlayProgress.setProgress(0);
                                mPlayProgress.setTag(0.0d);
                                // Remembers the tapped row's icon. startSenSpeakAnim and the
                                // completion callbacks act on this view until the next row tap.
                                iv_play = (ImageView) view.findViewById(R.id.iv_play);
                                mTxtAdapter.setOnclick(position);
                                mTxtAdapter.notifyDataSetChanged();
                                if (indexOf == -1) { //没有句子音频编号，用语音合成朗读
                                    palyExampleAudio(sentence);
                                } else {
                                    // Sentence audio URL from the upload domain, the passage audio
                                    // code and the URL-encoded id; for example id 12 ends in
                                    // /sentence/12.mp3.
                                    String mp3URL = UrlFactory.getFileUploadDomain() + "book/enaudio/" + mAudioCode + "/sentence/" + CommonUtils.getEncodeStr(senId.trim()) + ".mp3";
                                    MediaService.startReading(NewEnglishSpeechShell.this, mp3URL);
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * 引擎加载
     */
    private void loadEngine2() {
        // Any existing SpeechUtility is destroyed before a new one is created with this app's id.
        // The evaluator and synthesizer are then created against that new instance.
        SpeechUtility lc = SpeechUtility.getUtility();
        if (lc != null) {
            lc.destroy();
        }
        SpeechUtility.createUtility(getContext(), "appid=" + getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        //创建SpeechSynthesizer对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }

    @Override
    public void onBeginOfSpeech() {
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * Only the final result (b true) is handled. It is parsed into mAllJsonObj, and the
     * evaluator's saved audio is converted to mp3, which ends in the handler posting the result.
     * The re-evaluate controls are then hidden.
     */
    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean b) {
        if (b) {
            mAllJsonObj = setResult(evaluatorResult.getResultString());
            translateMp3();
            mTransLoadView.cancel();
            iv_evaluate_again.setVisibility(View.GONE);
            tv_evaluate_again.setVisibility(View.GONE);
            isClickStop = false;
        } else {
            if (isLearning) {
            }
        }
    }

    /**
     * Posts the finished result for this passage: position, mp3 path, duration, card score, take
     * count and result JSON. If count and readCount are both 0, the stored count is sent.
     */
    private void sendMessAge() {

        // The take count from this screen wins; otherwise a positive readCount from the intent,
        // then the count stored by the start tap, is used.
        int countNUM = count > 0 ? count : (readCount > 0 ? readCount : IniUtils.getInt("count", 0));
        // Nothing is posted when no evaluation result exists, for example after an error or a
        // reset.
        if (mAllJsonObj != null) {
            EventBus.getDefault().post(new EvaluateResultEvent(read_pos, mAudioPath, mAudioDuration, cardScore, countNUM, mAllJsonObj.toString()));
        }
    }

    /**
     * 解析评测结果
     */
    private JSONObject setResult(String result) {
        // Parses the evaluator's XML. A rejected reading toasts, ends any running session and
        // returns an empty object. Otherwise it computes the weighted card score, builds the
        // per-sentence JSON and rebuilds the list with word colours.
        XmlResultParser resultParser = new XmlResultParser();
        Result res = resultParser.parse(result);
        JSONObject alljsoninfo;
        if (res.is_rejected) {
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
                alljsoninfo = new JSONObject();
                //发音流畅度，完整度，准确度，标准度占比30%,30%,30%,10%
                cardScore = (int) (getBaiFen(res.fluency_score) * 0.3 + getBaiFen(res.integrity_score) * 0.3 + getBaiFen(res.accuracy_score) * 0.3 + getBaiFen(res.standard_score) * 0.1);
                mAllScore = getBaiFen(String.valueOf(res.total_score));
                alljsoninfo.put("cerScore", cardScore);//得分卡分数
                alljsoninfo.put("fluency_score", getBaiFen(res.fluency_score));//发音的流畅度分
                alljsoninfo.put("speed_score", 0);//语速分
                alljsoninfo.put("phone_score", 0);//语音分
                alljsoninfo.put("tone_score", 0);  //声调分
                alljsoninfo.put("standard_score", getBaiFen(res.standard_score)); // 标准分分数
                alljsoninfo.put("accuracy_score", getBaiFen(res.accuracy_score));//准确分
                alljsoninfo.put("integrity_score", getBaiFen(res.integrity_score));//完整分
                alljsoninfo.put("homeworktype", "2");//任务类型
                JSONArray chapters = new JSONArray();
                JSONObject chapter = new JSONObject();
                JSONArray sentencearry = new JSONArray();
                List<Sentence> sentences = res.sentences;
                // The list is replaced by the evaluator's own sentence text and word status. From
                // here on, rows show what was evaluated rather than the original lines.
                datas.clear();
                for (int i = 0; i < sentences.size(); i++) {
                    Sentence sen = sentences.get(i);
                    JSONObject sentenceobj = new JSONObject();
                    sentenceobj.put("cerCellWord", sen.content);//句子内容
                    // A sentence score is multiplied by 20 and then rounded half up; for example
                    // 4.5 becomes 90.
                    sentenceobj.put("cerCellResultNum", getSenBaiFen(String.valueOf(sen.total_score * 20.0F))); // 句子分数
                    sentenceobj.put("cerCellWordStatus", getWordStatus(sen.words));
                    sentencearry.put(sentenceobj);
                    ReportEnVo vo = new ReportEnVo(sen.content, "0", getWordStatus(sen.words));
                    datas.add(vo);
                }
                if (mTxtAdapter == null) {
                    mTxtAdapter = new SpeechTextAdapter(this, datas);
                    mTxtLv.setAdapter(mTxtAdapter);
                } else {
                    mTxtAdapter.setDatas(datas, -1);
                }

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
     * 乘20的方式返回统一度为一百分的分数
     *
     * @param score
     * @return
     */
    private int getBaiFen(String score) {
        double mScore = Double.parseDouble(score);
        String s = String.valueOf(mScore * 20);
        BigDecimal b = new BigDecimal(s);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Rounds a decimal string half up to an int; "62.5" gives 63. A malformed string throws, which
     * the catch in setResult turns into an empty result.
     */
    private int getSenBaiFen(String score) {
        BigDecimal b = new BigDecimal(score);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 文件读取完成，开始转换mp3
     */
    private void translateMp3() {
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(mSpeechEngine.getParameter("ise_audio_path"));
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /**
     * 文件读取完成，开始转换mp3
     */
    private void translateMp3(String path) {
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(path);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /**
     * 字的状态 变色
     *
     * @param words
     * @return
     */
    private String getWordStatus(List<Word> words) {
        String status = "";
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            if (!word.content.equals("silv") && !word.content.equals("fil") && !word.content.equals("sil")) { //去除静音
                if (word.dp_message == 0 && getSyllStatus(word.sylls) == 0) { //0 正常 1 漏读 2 增读 3 回读
                    status = status.concat("0");
                } else {
                    status = status.concat("1"); // 有误读
                }
            }
        }
        return status;
    }

    /**
     * 音节的状态
     *
     * @param sylls
     * @return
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
        isOnError = true;
        if (mTransLoadView != null && mTransLoadView.isShowing()) {
            mTransLoadView.cancel();
        }
        if (isClickStop) {
            iv_evaluate_again.setVisibility(View.VISIBLE);
            tv_evaluate_again.setVisibility(View.VISIBLE);
            if (fileBasePath != null) {
                translateMp3(fileBasePath);
            }
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }

    /**
     * Each 100 ms tick adds 10000 divided by the take length as a percentage. A 5000 ms take steps
     * by 2.0 and passes 100 after 51 ticks, when the runnable stops rescheduling. A length of 0
     * gives Infinity, which casts to Integer.MAX_VALUE and stops on the first tick.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            mPlayProgress.setTag((double) mPlayProgress.getTag() + 10000.0 / mAudioTimeLength);
            int progress = (int) (double) mPlayProgress.getTag();
            mPlayProgress.setProgress(progress);
            if (progress > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }

    };

    /**
     * Shows the re-evaluate controls and builds the dialog once. Its confirm button submits the
     * saved PCM as one request and ends the session straight away, so the result comes back
     * through onResult.
     */
    private void showTipsInfoDialog() {
        iv_evaluate_again.setVisibility(View.VISIBLE);
        tv_evaluate_again.setVisibility(View.VISIBLE);
        if (mTipsInfoDialog == null) {
            mTipsInfoDialog = new CommonDialog(this);
            mTipsInfoDialog.setTitle("评测失败");
            mTipsInfoDialog.setMessage("啊奥，评测失败了，再重新评测一次吧");
            mTipsInfoDialog.setConfirmText("重新评测", new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View v) {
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
            case R.id.audio_play:///开始评测
                isOnError = false;
                if (!CommonUtils.isNetAvailable(NewEnglishSpeechShell.this)) {
                    // Offline, the evaluator may never report the start of speech, so the start
                    // time is taken at the tap.
                    mBeginTime = System.currentTimeMillis();
                }
                isClickStop = false;
                iv_evaluate_again.setVisibility(View.GONE);
                tv_evaluate_again.setVisibility(View.GONE);
                // This hint means a previous take exists. The score is cleared, the screen is
                // reset through initView, and ResetCardStatus is posted; this class also receives
                // it and drops mAllJsonObj.
                if (tv_start_reading_hint.getText().toString() != null && tv_start_reading_hint.getText().toString().equals("点击重新朗读")) {
                    cardScore = 0;
                    initView();
                    EventBus.getDefault().post(new ResetCardStatus(read_pos, true));
                }
                if (audio != null) {
                    audio.stopPlay();
                    my_audio_play.setVisibility(View.VISIBLE);
                    my_audio_play3.setVisibility(View.INVISIBLE);
                    mPlayProgress.setVisibility(View.INVISIBLE);
                }
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0d);

                // Stops own-take playback, speech synthesis, media playback and their animations
                // before recording, so none of them plays into the microphone.
                isClickAdapter = false;
                if (mTts != null)
                    mTts.stopSpeaking();

                MediaService.stopReading(NewEnglishSpeechShell.this);

                if (!isClickAdapter && animation != null && animation.isRunning()) {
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
                // Sets evaluator parameters, including a fresh ise_audio_path, before
                // writeAudioStreamToEngine opens the session.
                clickStartDoHw();
                // The first take on this screen continues from the intent's count, so readCount 2
                // makes this take number 3. The value is stored under "count" for the report and
                // result event, and the back button clears it.
                if (count == 0) {
                    count = readCount;
                }
                count = count + 1;
                IniUtils.putInt("count", count);

                // Same cleanup as initView: bracket notes and @ids are removed, then
                // getEvalContent drops punctuation the evaluator is not given.
                String transcription = content.replaceAll("\\[.*?\\]", "").replaceAll("@\\d+", "");
                text = getEvalContent(transcription);
                writeAudioStreamToEngine(text);
                break;
            case R.id.audio_play2: ///点击完成
                // Ends the take: restores the idle controls, measures the take length from
                // mBeginTime and stops the recorder.
                isClickStop = true;
                tv_start_reading_hint.setVisibility(View.VISIBLE);
                tv_start_reading_hint.setText("点击重新朗读");
                example_audio.setVisibility(View.VISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                bottom_bg.setVisibility(View.VISIBLE);
                dynamicWave.setVisibility(View.INVISIBLE);
                isReading = false;
                mAudioTimeLength = System.currentTimeMillis() - mBeginTime;
                isLearnStatus(false);
                if (audioRecorder != null)
                    audioRecorder.stopRecord();
                // After an error while online, the saved PCM is resubmitted as one request. With
                // no error and a network, the streamed session needs nothing more. Offline, the
                // PCM is converted on a worker thread so it can be replayed, and the toast is
                // posted back to the UI thread.
                if (isOnError && CommonUtils.isNetAvailable(NewEnglishSpeechShell.this)) {
                    writeAudioFileToEngine();
                } else if (!isOnError && CommonUtils.isNetAvailable(NewEnglishSpeechShell.this)) {

                } else {
                    iv_evaluate_again.setVisibility(View.VISIBLE);
                    tv_evaluate_again.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            translateMp3(fileBasePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XrxToastUtil.showErrorToast(NewEnglishSpeechShell.this, "请检查网络是否可用哦");
                                }
                            });
                        }
                    }).start();
                }

                // Only takes longer than 2000 ms are finalised through clickEval. Shorter ones
                // cancel the open session and get a toast.
                if (mAudioTimeLength > 2000) {
                    // For the single-request path above, this also ends that new session so its
                    // result is produced.
                    clickEval();
                } else {
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.cancel();
                    }
                    ToastUtil.showShort(NewEnglishSpeechShell.this, "朗读时间太短，请重新朗读");
                }

                tv_all.setVisibility(View.VISIBLE);
                my_score.setVisibility(View.VISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                my_audio_play2.setVisibility(View.VISIBLE);
                break;
            // Plays the chapter reference audio after stopping row playback and own-take playback.
            // The spinner and play animation are driven by MediaServiceEvent.
            case R.id.example_audio://课文录音播放
                if (!CommonUtils.isNetAvailable(NewEnglishSpeechShell.this)) {
                    XrxToastUtil.showErrorToast(NewEnglishSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                } else {
                    isClickAdapter = false;
                    MediaService.stopReading(NewEnglishSpeechShell.this);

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
                    mPlayProgress.setTag(0.0d);
                    // Chapter audio URL from the upload domain, the audio code and the URL-encoded
                    // chapter name.
                    String mp3URL = UrlFactory.getFileUploadDomain() + "book/enaudio/" + mAudioCode + "/chapter/" + CommonUtils.getEncodeStr(titleName) + ".mp3";
                    MediaService.startReading(NewEnglishSpeechShell.this, mp3URL);
                }
                break;
            // Stops chapter playback and restores its button and the record button.
            case R.id.audio2_play://停止课文录音播放
                example_audio.setVisibility(View.VISIBLE);
                example_audio2.setVisibility(View.INVISIBLE);
                audio_play3.setVisibility(View.INVISIBLE);
                audio_play.setEnabled(true);
                audio_play.setClickable(true);
                MediaService.stopReading(NewEnglishSpeechShell.this);

                break;
            // Stops all other audio, then plays the student's mp3 while progressRunnable animates
            // the ring.
            case R.id.my_audio_play://我的发音播放
                isClickAdapter = false;
                MediaService.stopReading(this);
                if (mTts != null)
                    mTts.stopSpeaking();
                if (!isClickAdapter && animation != null && animation.isRunning()) {
                    audio2_play.setVisibility(View.INVISIBLE);
                    example_audio.setVisibility(View.VISIBLE);
                    example_audio2.setVisibility(View.INVISIBLE);
                    if (iv_play != null) {
                        iv_play.setVisibility(View.INVISIBLE);
                    }
                    stopSpeakAnimation();
                }
                mPlayProgress.setVisibility(View.VISIBLE);
                my_audio_play.setVisibility(View.INVISIBLE);
                my_audio_play3.setVisibility(View.VISIBLE);
                audio = IflyAudioPlay.getInstansce(this);
                try {
                    File audioFile = new File(mAudioPath);
                    // Plays the mp3 by directory and file name. On failure the player is stopped,
                    // the play button is restored and the student is told.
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
                // Progress starts only after startPlay returns; the failure path breaks out before
                // reaching it.
                handle.post(progressRunnable);
                // On completion the idle controls are restored and the player is replaced with a
                // new MediaPlayer, because a released MediaPlayer cannot be played again.
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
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
                        mPlayProgress.setTag(0.0d);
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();

                    }
                });
                break;
            // Stops own-take playback and restores the idle controls.
            case R.id.my_audio_play3:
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
                mPlayProgress.setTag(0.0d);
                break;
            case R.id.fh:
                // Clearing the stored count makes the next visit start from the intent's
                // readCount. onBackPressed then saves this passage's paths before the screen
                // closes.
                IniUtils.clear("count");
                setResult(ConstDefEx.EVAL_ACTIVITY, null);
                if (audio != null) {
                    audio.stopPlay();
                }
                onBackPressed();
                finish();
                break;
            case R.id.finish: //查看详情
                if (mTts != null)
                    mTts.stopSpeaking();
                MediaService.stopReading(NewEnglishSpeechShell.this);
                // Stops synthesis and media playback before opening the report.
                goToReadReport();
                break;
            case R.id.iv_evaluate_again: //重新评测
                if (!CommonUtils.isNetAvailable(NewEnglishSpeechShell.this)) {
                    XrxToastUtil.showErrorToast(NewEnglishSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                } else {
                    // Submits the saved PCM and ends the session at once, so the evaluator returns
                    // a result through onResult without a new recording.
                    writeAudioFileToEngine(fileBasePath);
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.stopEvaluating();
                        mTransLoadView.show();
                    } else {
                        mTransLoadView.cancel();
                    }

                    MediaService.stopReading(NewEnglishSpeechShell.this);

                    if (mTts != null)
                        mTts.stopSpeaking();

                    if (!isClickAdapter && animation != null && animation.isRunning()) {
                        audio2_play.setVisibility(View.INVISIBLE);
                        example_audio.setVisibility(View.VISIBLE);
                        example_audio2.setVisibility(View.INVISIBLE);
                        if (iv_play != null) {
                            iv_play.setVisibility(View.INVISIBLE);
                        }
                        stopSpeakAnimation();
                    }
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
                    mPlayProgress.setTag(0.0d);
                }
                break;
        }
    }

    /**
     * 单次请求
     */
    private void writeAudioFileToEngine() {
        int ret = mSpeechEngine.startEvaluating(this.text, null, this);
        if (ret == 0) {
            byte[] buffer = FucUtil.readAudioPath(this, fileBasePath);
            if (buffer != null) {
                try {
                    new Thread();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(buffer, 0, buffer.length);
            }
        }
    }

    /**
     * Same as the method above, but reads the PCM file at the given path.
     */
    private void writeAudioFileToEngine(String path) {
        int ret = mSpeechEngine.startEvaluating(this.text, null, this);
        if (ret == 0) {
            byte[] buffer = FucUtil.readAudioPath(this, path);
            if (buffer != null) {
                try {
                    new Thread();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(buffer, 0, buffer.length);
            }
        }
    }

    /**
     * 流式评测
     *
     * @param evaText
     */
    private void writeAudioStreamToEngine(final String evaText) {
        fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/pcm/";
        fileBaseWavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/wav/";
        try {
            if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                String fileName = String.valueOf(System.currentTimeMillis());
                fileBasePath += fileName + ".pcm";
                fileBaseWavPath += fileName + ".wav";
                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(fileName);// 创建初始化文件
                    audioRecorder.startRecord();// 开始录音
                    // The session is opened after recording starts. Its return code is captured so
                    // the listener only streams into a session that opened successfully.
                    final int ret = mSpeechEngine.startEvaluating(evaText, null, this);
                    audioRecorder.setListener(new RecordStreamListener() {
                        @Override
                        public void finishRecord() {

                        }

                        @Override
                        public void onRecording(final byte[] data, int begin, int end) {
                            // Chunks stop going to the evaluator once onError has fired; the stop
                            // tap then resubmits the saved file instead.
                            if (ret == 0 && !isOnError) {
                                mSpeechEngine.writeAudio(data, 0, data.length);
                            }
                        }

                    });
                }
            } else {
                if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
            }
        } catch (IllegalStateException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 报告界面
     */
    private void goToReadReport() {
        if (mAllJsonObj != null && !StringUtils.isEmpty(mAllJsonObj.toString())) {

            example_audio.setVisibility(View.VISIBLE);
            example_audio2.setVisibility(View.INVISIBLE);
            audio_play3.setVisibility(View.INVISIBLE);
            audio_play.setEnabled(true);
            audio_play.setClickable(true);
            if (audio != null) {
                audio.stopPlay();
                my_audio_play.setVisibility(View.VISIBLE);
                my_audio_play3.setVisibility(View.INVISIBLE);
                mPlayProgress.setVisibility(View.INVISIBLE);
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0d);
            }

            NewEnglishTextReportActivity.startActivity(this, read_pos, mAudioPath, mAudioDuration, cardScore, IniUtils.getInt("count", 0), mAllJsonObj.toString(), title, content, text_readedCount, text_count, isDirectToReport, mAudioCode, titleName, workId, shwID);
            mTransLoadView.cancel();

        } else {
            ToastUtil.showShort(this, "还没有评测哦");
        }
    }

    /**
     * Hides the loading spinner and cancels its rotation if it has started.
     */
    private void stopAnimation() {
        audio2_rotate.setVisibility(View.INVISIBLE);
        if (operatingAnim != null && operatingAnim.hasStarted()) {
            operatingAnim.cancel();
            audio2_rotate.clearAnimation();
        }
    }

    /**
     * A linear interpolator keeps the rotation at constant speed while the chapter audio loads.
     */
    private void setAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            audio2_rotate.startAnimation(operatingAnim);
        }
    }

    /**
     * Animates the tapped row's icon; iv_play must have been set by a row tap.
     */
    private void startSenSpeakAnim() {
        iv_play.setBackgroundResource(R.drawable.en_sen_play);
        animation = (AnimationDrawable) iv_play.getBackground();
        if (!animation.isRunning())
            animation.start();
    }

    /**
     * Shows and animates the chapter play button, and keeps this animation as the one
     * stopSpeakAnimation will stop.
     */
    private void startSpeakAnim() {
        audio2_play.setVisibility(View.VISIBLE);
        audio2_play.setBackgroundResource(R.drawable.en_play);
        animation = (AnimationDrawable) audio2_play.getBackground();
        if (!animation.isRunning())
            animation.start();
    }

    /**
     * Callers check that animation is non-null and running before calling this.
     */
    private void stopSpeakAnimation() {
        animation.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mSpeechEngine) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            mSpeechEngine.destroy();
        }
        SpeechUtility lc = SpeechUtility.getUtility();
        if (lc != null) {
            lc.destroy();
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }

        if (audioRecorder != null)
            audioRecorder.release();

        if (audio != null) {
            audio.stopPlay();
        }

        if (handle != null && progressRunnable != null) {
            handle.removeCallbacks(progressRunnable);
        }
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(0.0d);
        MediaService.stopReading(NewEnglishSpeechShell.this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * stopEvaluating ends audio input, so the evaluator produces its final result. The evaluating
     * dialog stays up until onResult or onError cancels it.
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
     * Configures the evaluator for US English chapter reading with XML results, 16000 Hz input and
     * long timeouts. Audio comes from writeAudio calls in this class.
     */
    private void clickStartDoHw() {
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("category", "read_chapter");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("subject", "see");
        mSpeechEngine.setParameter("vad_bos", "30000");
        mSpeechEngine.setParameter("vad_eos", "30000");
        mSpeechEngine.setParameter("vad_enable", "0");
        mSpeechEngine.setParameter("speech_timeout", "-1");
        mSpeechEngine.setParameter("result_level", "complete");
        mSpeechEngine.setParameter("timeout", "60000");
        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("timeout", "60000");
        mSpeechEngine.setParameter("plev", "0");
        mSpeechEngine.setParameter("sample_rate", "16000");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("result_type", "xml");
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("audio_format", "wav");
        // A new timestamped path per call keeps each take's evaluator audio separate. translateMp3
        // reads this parameter back after the result.
        String path = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", path);
    }

    /**
     * 特殊字符处理
     *
     * @param oldcontent
     * @return
     */
    private String getEvalContent(String oldcontent) {
        String newcontent = oldcontent;
        return newcontent.replaceAll("\\(", "")
                .replaceAll("\\)", "")
                .replaceAll("《", "")
                .replaceAll("》", "")
                .replaceAll("‘", "'")
                .replaceAll("’", "'")
                .replaceAll("-", "")
                .replaceAll("&", "")
                .replaceAll("~", "")
                .replaceAll("\\[", "")
                .replaceAll("]", "");
    }

    /**
     * 切换录音状态
     *
     * @param status
     */
    private void isLearnStatus(boolean status) {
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

    @Subscriber(tag = "isDirectToReport")
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null && msg.equals("isDirectToReport")) {
            finish();
        }
    }

    @Subscriber(tag = "isReBack")
    public void onEventBack(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null && msg.equals("isReBack")) {
            initView();
        }
    }

    @Subscriber
    public void onEventRest(ResetCardStatus event) {
        boolean reset = event.isReset();
        if (reset) {
            mAllJsonObj = null;
        }
    }

    @Subscriber
    public void onMediaServiceEvent(MediaServiceEvent event) {
        int type = event.getType();
        if (type == 1) {
            if (!isClickAdapter) {
                setAnimation();
            }
        } else if (type == 2) {
            if (!isClickAdapter) {
                stopAnimation();
                startSpeakAnim();
            } else {
                startSenSpeakAnim();
            }
        } else if (type == 3) {
            if (!isClickAdapter) {
                audio2_play.setVisibility(View.INVISIBLE);
                example_audio.setVisibility(View.VISIBLE);
                example_audio2.setVisibility(View.INVISIBLE);
                audio_play3.setVisibility(View.INVISIBLE);
                audio_play.setEnabled(true);
                audio_play.setClickable(true);
                isReading = false;
                my_audio_play.setEnabled(true);
                my_audio_play.setClickable(true);
            } else {
                // The row branch relies on iv_play and mTxtAdapter having been set by a row tap.
                iv_play.setVisibility(View.INVISIBLE);
                example_audio.setVisibility(View.VISIBLE);
                audio_play.setVisibility(View.VISIBLE);
                example_audio3.setVisibility(View.INVISIBLE);
                audio_play3.setVisibility(View.INVISIBLE);
                my_audio_play.setEnabled(true);
                my_audio_play.setClickable(true);
                mTxtAdapter.setOnclick(-1);
            }
            if (animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        EvaluateDataBean data = new EvaluateDataBean(fileBasePath, mAudioPath, mAudioTimeLength);
        Gson gson = new Gson();
        SharePreferenceUtils.getInstance(this).setEvaluateData(read_pos, workId, shwID, gson.toJson(data).toString());
        super.onBackPressed();
    }

    /*TTS*/

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };


    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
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
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            iv_play.setVisibility(View.INVISIBLE);
            example_audio.setVisibility(View.VISIBLE);
            audio_play.setVisibility(View.VISIBLE);
            example_audio3.setVisibility(View.INVISIBLE);
            audio_play3.setVisibility(View.INVISIBLE);
            my_audio_play.setEnabled(true);
            my_audio_play.setClickable(true);
            mTxtAdapter.setOnclick(-1);
            if (isClickAdapter && animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id，可用于定位出错原因
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }
        }
    };

    /**
     * Applies the synthesis parameters before every sentence. Any return code other than 0 or
     * 21001 is shown to the student in a toast.
     */
    private void palyExampleAudio(String sentence) {
        FlowerCollector.onEvent(this, "tts_play");
        // 设置参数
        setParam();
        int code = mTts.startSpeaking(sentence, mTtsListener);
        if (code != 0 && code != 21001) {
            ToastUtil.showShort(NewEnglishSpeechShell.this, "语音合成失败,错误码: " + code);
        }
    }

    /**
     * 参数设置
     */
    private void setParam() {
        //清空参数
        mTts.setParameter("params", null);
        // mEngineType is only ever "cloud", so the voice, speed, pitch and volume settings are
        // always applied.
        if (mEngineType.equals("cloud")) {
            //设置使用云端引擎
            mTts.setParameter("engine_type", mEngineType);
            //设置发音人
            mTts.setParameter("voice_name", voicer);
            //设置语速
            mTts.setParameter("speed", "45");
            //设置音调
            mTts.setParameter("pitch", "50");
            //设置音量
            mTts.setParameter("volume", "90");
        }
        //设置音频采样率
        mTts.setParameter("sample_rate", "16000");
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("ent", "x");

        mTts.setParameter("audio_format", "wav");
        // Besides playing it, the synthesizer saves the synthesised audio to this path on external
        // storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");

    }

}
