/*
 * Runs one Chinese read-aloud exercise screen. The passage is split into listed lines, and a model
 * reading can be played for the whole text or for one tapped line: streamed by MediaService, or
 * spoken by the synthesizer when the line has no sentence id. The student's own reading is
 * recorded by AudioRecorder, streamed live to the speech evaluator and kept under a timestamped
 * .pcm path, so after an error or offline it can be evaluated again from that file. onResult
 * parses the XML result, computes a weighted score and starts an MP3 conversion, whose done
 * message in handler updates the score label and posts the result on the event bus. isClickAdapter
 * decides whether synthesis and media-service callbacks animate the whole-text controls or the
 * tapped row. onBackPressed saves the PCM path, MP3 path and recording length for this position,
 * and initView reads them back to offer replay and re-evaluation.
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
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.xml.XmlResultParser;
import com.iflytek.commonlibrary.evalutate.record.AudioRecorder;
import com.iflytek.commonlibrary.evalutate.record.RecordStreamListener;
import com.iflytek.commonlibrary.evalutate.record_utils.FucUtil;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.report.NewCnReportActivity;
import com.iflytek.studenthomework.report.ReportVo.ReportBean;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.ChineseTools;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * The activity is also the evaluator's listener and the click listener for every button wired in
 * initListener, so each engine callback and each click lands in this one instance and works on its
 * shared fields.
 */
public class NewChineseSpeechShell extends BaseShellEx implements EvaluatorListener, View.OnClickListener {

    /**
     * Created in loadEngine2 and destroyed in onDestroy; setCnParams is applied to it in
     * start_reading, and in initView when saved data is restored.
     */
    private SpeechEvaluator mSpeechEngine;

    private RelativeLayout re_en_rotate_bg;
    private TextView mTv_start_reading_hint;
    private ImageView mStart_reading;//开始朗读
    private ImageView mStop_reading;
    private ImageView mExample_audio_play;//播放长音频
    private ImageView mExample_audio_stop;//停止
    private ImageView mExample_audio_rotate;//长音频朗读
    private TextView mMy_score;//我的朗读

    private TextView mMy_score2;//我的朗读
    private ImageView mMy_reading_disable;//我的朗读disable
    private ImageView mMy_reading_play;//我的朗读播放
    private ImageView mMy_reading_stop;//我的朗读停止
    private ImageView mIvEvaluateAgain;//重新评测
    private TextView mTvEvaluateAgain;//重新评测


    private ImageView mBottom_bg;
    private FrameLayout mFram;
    private TextView mTv_all;//点击展开播放全文
    private RoundProgressBar mPlay_progress;

    private Button mFinish;
    private ImageButton mFh;
    private ImageView iv_play;

    private LoadingView mLoadView;

    /**
     * Handed to the engine as ise_audio_path and renewed on each setCnParams call; translateMp3()
     * with no argument converts this file after a successful result.
     */
    private String mEvalPath;
    /**
     * MP3 of the student's reading, either a fresh temp path chosen by translateMp3 or the path
     * restored from saved data; played by my_reading_play and passed to the report and the result
     * event.
     */
    private String mAudioPath;

    /**
     * Never reassigned, so setParam always takes the cloud branch.
     */
    private String mEngineType = "cloud";
    private ListView mTxtLv;
    private CnSpeechTextAdapter adapter;

    private Animation operatingAnim;
    private AnimationDrawable animation;

    /**
     * Player for the student's MP3; it stays null until my_reading_play first runs, which is why
     * every stop path checks it.
     */
    private IflyAudioPlay audio;

    private String TAG = "ChineseSpeechShell";
    private String mTitle;
    private String mContent;
    /**
     * Position of this passage in the caller's list; it keys the saved data, the reset event and
     * the result event.
     */
    private int mRead_pos;
    private int mText_readedCount;
    private int mText_count;
    /**
     * Read count passed in; sendMessAge falls back to the persisted count when this is zero or
     * less.
     */
    private int mReadCount;
    private boolean mIsDirectToReport = false;

    /**
     * One ChineseVo per non-blank line of mContent, in order, so list positions index straight
     * into it.
     */
    private ArrayList<ChineseVo> textDatas = new ArrayList<ChineseVo>();
    private String textContent;

    /**
     * Set on a row tap and cleared by the whole-text, recording and playback actions; mTtsListener
     * and onMediaServiceEvent read it to choose between the header animation and the tapped row's
     * icon.
     */
    private boolean isClickAdapter = false;//一句话播放的标志
    /**
     * True from start_reading until stop, the end of playback or a type 3 media event; row taps do
     * nothing while it is set.
     */
    private boolean isReading = false;

    /**
     * Duration of the converted MP3 as AudioTools reports it; filled on MSG_DONE and sent with the
     * report and the result event.
     */
    private int mAudioDuration = 0;
    private DynamicWave mDynamicWave;
    private TextView speechtxt_tv;

    private ReportBean reportBean;
    /**
     * JSON of the last accepted result. Null means nothing is evaluated yet, so the report button
     * only shows a toast; it is cleared by a reset event and when scoring throws.
     */
    private String cnReportJson;

    private int integrity_score;
    private int fluency_score;
    private int phone_score;
    private int tone_score;
    /**
     * Cleaned evaluation text shared by start_reading and both file re-evaluation paths, so a
     * retry is scored against the same string the recording used.
     */
    private String text;
    private Result mResult;
    /**
     * Raw XML of the final result; cleared at the start of each recording.
     */
    private String mLastResult;

    private String voicer = "xiaoxue";
    public static final String READ_AUDIO_CODE = "read_audio_code";
    public static final String READ_CHAPTER_NAME = "read_chapter_name";
    private String mAudioCode;
    private String mChapterName;

    /**
     * Full .pcm path of the current or restored recording; re-evaluation and offline MP3
     * conversion both read it.
     */
    private String fileBasePath;
    /**
     * WAV path built next to fileBasePath with the same timestamp name.
     */
    private String fileBaseWavPath;

    /**
     * Packs every argument into the intent under the key constants declared at the end of the
     * class; initView reads them back with the same keys, and an int extra that is absent defaults
     * to 0.
     */
    public static void startActivity(Context context, String title, String content, int pos, int readedCount, int totalCount, int readCount, boolean isDirectToReport, String audioCode, String chapterName, String workId, String shwID) {
        Intent intent = new Intent(context, NewChineseSpeechShell.class);
        intent.putExtra(CN_READ_TITLE, title);
        intent.putExtra(CN_READ_TEXT, content);
        intent.putExtra(CN_READ_POS, pos);
        intent.putExtra(CN_READED_COUNT, readedCount);
        intent.putExtra(CN_TOTAL_COUNT, totalCount);
        intent.putExtra(CN_READ_NUM, readCount);
        intent.putExtra(CN_READ_REPORT, isDirectToReport);
        intent.putExtra(READ_AUDIO_CODE, audioCode);
        intent.putExtra(READ_CHAPTER_NAME, chapterName);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwID);
        context.startActivity(intent);
    }

    /**
     * Weighted total from calculateScore; shown on MSG_DONE and passed on to the report and the
     * result event.
     */
    private int mEvalScore;
    private AudioRecorder audioRecorder;
    /**
     * Setup runs in this order: recorder, event bus registration, engines, loading dialog, then
     * initView, which needs the evaluator for setCnParams when saved data is restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_speech);
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }

        // Registration lets the Subscriber methods below receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);


        loadEngine2();
        mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..", true);
        initView();

    }

    /**
     * Synthesis callbacks. Synthesis starts only from a row tap whose line has no sentence id;
     * onSpeakBegin uses isClickAdapter to pick which control animates.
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

        // Restores the idle controls and clears the row highlight. iv_play is already set at this
        // point, because synthesis only starts after a row tap has stored it.
        @Override
        public void onCompleted(SpeechError error) {
            iv_play.setVisibility(View.GONE);
            mExample_audio_play.setVisibility(View.VISIBLE);
            mStart_reading.setVisibility(View.VISIBLE);
            adapter.setOnclick(-1);
            if (speechtxt_tv != null) {
                speechtxt_tv.setTextColor(Color.parseColor("#000000"));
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
     * Reads the intent extras, binds the views and the list, restores any state saved for this
     * position, workId and shwID, then installs the row tap handler.
     */
    private void initView() {
        mContent = getIntent().getStringExtra(CN_READ_TEXT);
        mTitle = getIntent().getStringExtra(CN_READ_TITLE);
        mRead_pos = getIntent().getIntExtra(CN_READ_POS, 0);
        mText_readedCount = getIntent().getIntExtra(CN_READED_COUNT, 0);
        mText_count = getIntent().getIntExtra(CN_TOTAL_COUNT, 0);
        mReadCount = getIntent().getIntExtra(CN_READ_NUM, 0);
        mIsDirectToReport = getIntent().getBooleanExtra(CN_READ_REPORT, false);
        mAudioCode = getIntent().getStringExtra(READ_AUDIO_CODE);
        mChapterName = getIntent().getStringExtra(READ_CHAPTER_NAME);

        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);

        // JSON written by onBackPressed. Gson returns null when there is no data, and the restore
        // block below is then skipped.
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

        initListener();
        loadEvaluateContent(mContent);

        // A saved PCM path means an earlier recording can be evaluated again, so the retry control
        // returns and the engine parameters and text are prepared the same way start_reading
        // prepares them.
        if (evaluateDataBean != null) {
            if (!TextUtils.isEmpty(evaluateDataBean.getEvaPath())) {
                fileBasePath = evaluateDataBean.getEvaPath();
                mIvEvaluateAgain.setVisibility(View.VISIBLE);
                mTvEvaluateAgain.setVisibility(View.VISIBLE);
                setCnParams();
                String evaText = mContent;
                String replaceText = ChineseTools.getStringNoBlank(evaText).trim();
                char[] chars = replaceText.toCharArray();
                int index = 0;
                for (int i = chars.length - 1; i >= 0; i--) {
                    if (ChineseTools.isChinese(chars[i])) {
                        index = i;
                        break;
                    }
                }
                String evaText2 = replaceText.substring(0, index + 1) + "。".trim();
                evaText2 = parseTxtCharNew(evaText2);
                text = evaText2;
            }
            // A saved MP3 path and length re-enable replay. The tag is reset to a Double because
            // progressRunnable casts it.
            if (!TextUtils.isEmpty(evaluateDataBean.getMp3Path())) {
                mAudioPath = evaluateDataBean.getMp3Path();
                mAudioTimeLength = evaluateDataBean.getMp3Time();
                mMy_reading_play.setVisibility(View.VISIBLE);
                mMy_reading_disable.setVisibility(View.GONE);
                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(0d);
            }
        }

        // A row tap plays a model reading of that one line, but only when online and not
        // recording. Every other audio source is stopped first so only one plays at a time.
        mTxtLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!CommonUtils.isNetAvailable(NewChineseSpeechShell.this)) {
                    XrxToastUtil.showErrorToast(NewChineseSpeechShell.this, "网络似乎开了个小差，请检查网络哦");
                    return;
                }
                ChineseVo cnTextVo = textDatas.get(position);
                if (cnTextVo != null) {
                    String sentence = cnTextVo.getmParagraph();
                    // A line ending in '@id' carries a sentence id, and the text after the last
                    // '@' becomes senId. Without '@', lastIndexOf gives -1 and senId is the whole
                    // line, but that case is sent to synthesis below and never built into a URL.
                    int indexOf = sentence.lastIndexOf("@");
                    String senId = sentence.substring(indexOf + 1, sentence.length());
                    if (!isReading) {
                        isClickAdapter = true;
                        if (mTts != null) {
                            mTts.stopSpeaking();
                        }

                        MediaService.stopReading(NewChineseSpeechShell.this);

                        //停止播放长音频
                        if (isClickAdapter) {
                            if (animation != null && animation.isRunning()) {
                                mExample_audio_stop.setVisibility(View.INVISIBLE);
                                mExample_audio_play.setVisibility(View.VISIBLE);
                                re_en_rotate_bg.setVisibility(View.INVISIBLE);
                                stopSpeakAnimation();
                            }
                        }
                        //停止播放我的朗读
                        if (audio != null) {
                            audio.stopPlay();
                            mMy_reading_play.setVisibility(View.VISIBLE);
                            mMy_reading_stop.setVisibility(View.INVISIBLE);
                            mPlay_progress.setVisibility(View.INVISIBLE);
                        }
                        if (handle != null) {
                            if (progressRunnable != null) {
                                handle.removeCallbacks(progressRunnable);
                            }
                        }
                        mPlay_progress.setProgress(0);
                        mPlay_progress.setTag(0.0);
                        //播放单个句子
                        speechtxt_tv = (TextView) view.findViewById(R.id.speechtxt_tv);
                        // Views of the tapped row are kept so later callbacks can animate the row
                        // and remove its highlight.
                        iv_play = (ImageView) view.findViewById(R.id.iv_play);
                        adapter.setOnclick(position);
                        adapter.notifyDataSetChanged();
                        ChineseVo chineseVo = textDatas.get(position);
                        String txt = chineseVo.getmParagraph();
                        textContent = txt;
                        // With no id, the line text is spoken by the synthesizer. With an id,
                        // MediaService streams the sentence MP3 from a URL built from the audio
                        // code and the URL-encoded id.
                        if (indexOf == -1) {
                            palyExampleAudio();
                        } else {
                            String mp3Url = UrlFactory.getFileUploadDomain() + "book/cnaudio/" + mAudioCode + "/sentence/" + CommonUtils.getEncodeStr(senId) + ".mp3";
                            MediaService.startReading(NewChineseSpeechShell.this, mp3Url);
                        }
                    }
                }
            }
        });


    }

    /**
     * Splits on CRLF only, so text that uses bare LF stays one entry. Lines made only of
     * whitespace are skipped, but kept lines are stored unstripped, so the adapter gets the
     * original spacing. Content that StringUtils.isEmpty accepts leaves the list and the adapter
     * unchanged.
     */
    private void loadEvaluateContent(String mContent) {
        if (!StringUtils.isEmpty(mContent)) {
            textDatas.clear();
            String[] strArray = mContent.split("\r\n");
            for (int i = 0; i < strArray.length; i++) {
                String sen = strArray[i];
                if (sen == null) {
                    continue;
                }
                sen = sen.replaceAll("\\s", "");
                if (sen.length() == 0) {
                    continue;
                }
                ChineseVo vo = new ChineseVo(strArray[i], "");
                textDatas.add(vo);
            }

            // The adapter is built once; later calls pass it the new list.
            if (adapter == null) {
                adapter = new CnSpeechTextAdapter(this, textDatas, true, mRead_pos);
                mTxtLv.setAdapter(adapter);
            } else {
                adapter.setDatas(textDatas, false, mRead_pos);
            }
        }
    }

    private void initListener() {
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

    /**
     * Button dispatch. Most cases first stop whatever else is sounding (synthesis, MediaService,
     * playback of the student's reading and its progress ticks) before starting their own action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.example_audio_play:
                if (!CommonUtils.isNetAvailable(this)) {
                    XrxToastUtil.showErrorToast(this, "网络似乎开了个小差，请检查网络哦");
                    return;
                }
                // Cleared before the checks below so that media callbacks for the whole-text audio
                // animate the header controls.
                isClickAdapter = false;
                if (mTts != null) {
                    mTts.stopSpeaking();
                }

                MediaService.stopReading(this);

                if (!isClickAdapter) {
                    if (animation != null && animation.isRunning()) {
                        if (iv_play != null) {
                            iv_play.setVisibility(View.GONE);
                            stopSpeakAnimation();
                        }
                    }
                }

                if (audio != null) {
                    audio.stopPlay();
                    mMy_reading_play.setVisibility(View.VISIBLE);
                    mMy_reading_stop.setVisibility(View.INVISIBLE);
                    mPlay_progress.setVisibility(View.INVISIBLE);
                }

                if (handle != null) {
                    if (progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                }


                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(0.0);

                if (adapter != null) {
                    adapter.setOnclick(-1);
                    adapter.notifyDataSetChanged();
                }

                if (speechtxt_tv != null) {
                    speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                }
                mExample_audio_stop.setVisibility(View.INVISIBLE);
                re_en_rotate_bg.setVisibility(View.VISIBLE);
                mExample_audio_play.setVisibility(View.INVISIBLE);
                // The header shows the rotating ring while MediaService streams the whole-text MP3
                // from a URL built from the encoded audio code; onMediaServiceEvent then swaps the
                // animations as the service reports progress.
                setAnimation();

                textContent = mContent;
                String mp3Url = UrlFactory.getFileUploadDomain() + "book/cnaudio/" + "version2.0/" + CommonUtils.getEncodeStr(mAudioCode) + ".mp3";
                MediaService.startReading(NewChineseSpeechShell.this, mp3Url);

                break;
            // Both sample sources are stopped because the header may be driving either synthesis
            // or MediaService audio.
            case R.id.example_audio_stop:
                re_en_rotate_bg.setVisibility(View.INVISIBLE);
                mExample_audio_play.setVisibility(View.VISIBLE);
                mExample_audio_stop.setVisibility(View.INVISIBLE);
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                MediaService.stopReading(this);
                break;
            // Starts a new recording. The error and stop flags are reset and stop is disabled for
            // one second; the actual work runs only when the evaluator exists.
            case R.id.start_reading:
                isOnError = false;
                mStop_reading.setClickable(false);
                // Offline, the start time is taken here; online, onBeginOfSpeech sets it.
                // stop_reading subtracts it to get the recording length for the progress ring.
                if (!CommonUtils.isNetAvailable(this)) {
                    mBeginTime = System.currentTimeMillis();
                }

                isClickStop = false;
                mIvEvaluateAgain.setVisibility(View.GONE);
                mTvEvaluateAgain.setVisibility(View.GONE);
                // The hint shows this text only after onError has set it, so recording again after
                // a failure posts ResetCardStatus with reset true, and onEventRest here then
                // clears cnReportJson.
                if (mTv_start_reading_hint.getText().toString() != null) {
                    if (mTv_start_reading_hint.getText().toString().equals("点击重新朗读")) {
                        EventBus.getDefault().post(new ResetCardStatus(mRead_pos, true));
                    }
                }

                if (mSpeechEngine != null) {
                    if (audio != null) {
                        audio.stopPlay();
                        mMy_reading_play.setVisibility(View.VISIBLE);
                        mMy_reading_disable.setVisibility(View.INVISIBLE);
                        mMy_reading_stop.setVisibility(View.INVISIBLE);
                        mPlay_progress.setVisibility(View.INVISIBLE);
                    }

                    if (handle != null) {
                        if (progressRunnable != null) {
                            handle.removeCallbacks(progressRunnable);
                        }
                    }
                    mPlay_progress.setProgress(0);
                    mPlay_progress.setTag(0.0);

                    isClickAdapter = false;
                    if (mTts != null) {
                        mTts.stopSpeaking();
                    }

                    MediaService.stopReading(this);

                    if (adapter != null) {
                        adapter.setOnclick(-1);
                        adapter.notifyDataSetChanged();
                    }

                    if (speechtxt_tv != null) {
                        speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                    }
                    if (!isClickAdapter) {
                        if (animation != null && animation.isRunning()) {
                            mExample_audio_stop.setVisibility(View.INVISIBLE);
                            mExample_audio_play.setVisibility(View.VISIBLE);
                            re_en_rotate_bg.setVisibility(View.INVISIBLE);
                            if (iv_play != null) {
                                iv_play.setVisibility(View.GONE);
                            }
                            stopSpeakAnimation();
                        }
                    }

                    // Marks recording in progress, so row taps are ignored until stop, the end of
                    // playback or a type 3 media event clears it.
                    isReading = true;

                    stopAnimation();
                    re_en_rotate_bg.setVisibility(View.INVISIBLE);

                    mTv_start_reading_hint.setText(getString(R.string.stopreading));
                    hideView();

                    String evaText = mContent;
                    String replaceText = ChineseTools.getStringNoBlank(evaText).trim();
                    char[] chars = replaceText.toCharArray();
                    int index = 0;
                    for (int i = chars.length - 1; i >= 0; i--) {
                        if (ChineseTools.isChinese(chars[i])) {
                            index = i;
                            break;
                        }
                    }
                    // The text is cut after the last character that ChineseTools.isChinese
                    // accepts, '。' is appended, and parseTxtCharNew filters the result. For
                    // example, if isChinese accepts ideographs, '春天来了。”' is cut to '春天来了' and
                    // becomes '春天来了。'.
                    String evaText2 = replaceText.substring(0, index + 1) + "。".trim();
                    evaText2 = parseTxtCharNew(evaText2);
                    text = evaText2;

                    // The old result is cleared and the parameters are set, which also gives a new
                    // mEvalPath; then recording and streaming begin.
                    mLastResult = null;
                    setCnParams();
                    writeAudioStreamToEngine(evaText2);

                    // Stop becomes clickable 1000 ms after start; taps on it before then do
                    // nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
                // Recording length in ms, used by progressRunnable and saved by onBackPressed;
                // mBeginTime comes from onBeginOfSpeech or, offline, from start_reading.
                mAudioTimeLength = System.currentTimeMillis() - mBeginTime;
                mTv_start_reading_hint.setText(getString(R.string.readagain));
                showView();
                isReading = false;
                // Attempt count, persisted under 'count'; the back arrow clears it, and the report
                // and sendMessAge read it.
                count++;
                IniUtils.putInt("count", count);
                // Stops the recorder before the path choice below, so the saved PCM is complete.
                // writeAudioStreamToEngine starts a new recording only when the recorder reports
                // STATUS_NO_READY.
                if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
                // Online after an engine error, the saved PCM is evaluated again from the file.
                // Offline, with or without an error, retry is offered and the PCM is only
                // converted to MP3 on a worker thread so it can be replayed, with a toast shown on
                // the UI thread. Online with no error, live streaming has already fed the engine.
                if (isOnError && CommonUtils.isNetAvailable(this)) {
                    writeAudioFileToEngine();
                } else if (isOnError || !CommonUtils.isNetAvailable(this)) {
                    mIvEvaluateAgain.setVisibility(View.VISIBLE);
                    mTvEvaluateAgain.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            translateMp3(fileBasePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XrxToastUtil.showErrorToast(NewChineseSpeechShell.this, "请检查网络是否可用哦");
                                }
                            });
                        }
                    }).start();
                }

                // An open session is stopped, which ends its input, and the loading dialog stays
                // up until MSG_DONE or onError closes it; with no open session the dialog is
                // dismissed.
                if (mSpeechEngine.isEvaluating()) {
                    mSpeechEngine.stopEvaluating();
                    mTransLoadView.show();
                } else {
                    mTransLoadView.cancel();
                }
                break;

            // Plays the student's MP3. Sample playback is stopped and the row highlight cleared
            // first, then the controls switch to stop mode before the file is opened.
            case R.id.my_reading_play:
                isClickAdapter = false;
                if (mTts != null) {
                    mTts.stopSpeaking();
                }

                MediaService.stopReading(this);

                if (adapter != null) {
                    adapter.setOnclick(-1);
                    adapter.notifyDataSetChanged();
                }

                if (speechtxt_tv != null) {
                    speechtxt_tv.setTextColor(Color.parseColor("#000000"));
                }

                if (!isClickAdapter) {
                    if (animation != null && animation.isRunning()) {
                        mExample_audio_stop.setVisibility(View.INVISIBLE);
                        mExample_audio_play.setVisibility(View.VISIBLE);
                        re_en_rotate_bg.setVisibility(View.INVISIBLE);
                        if (iv_play != null) {
                            iv_play.setVisibility(View.GONE);
                        }
                        stopSpeakAnimation();
                    }
                }

                mPlay_progress.setVisibility(View.VISIBLE);
                mMy_reading_play.setVisibility(View.INVISIBLE);
                mMy_reading_stop.setVisibility(View.VISIBLE);
                // startPlay takes the directory and the file name separately. A null mAudioPath,
                // or a path without a parent, throws inside the try; playback is then stopped, the
                // play button is restored and the student is told.
                audio = IflyAudioPlay.getInstansce(this);

                try {
                    File playFile = new File(mAudioPath);
                    String filePath2 = playFile.getParentFile().getAbsolutePath();//文件父路径
                    String fileName2Play = playFile.getName();//aa.mp3文件名
                    audio.startPlay(filePath2, fileName2Play);//两个参数，前面一个是文件所在目录路径，后面一个是文件名，即aa.mp3
                } catch (Exception e) {
                    if (audio != null) {
                        audio.stopPlay();
                    }
                    mMy_reading_play.setVisibility(View.VISIBLE);
                    mMy_reading_stop.setVisibility(View.INVISIBLE);
                    mPlay_progress.setVisibility(View.INVISIBLE);
                    ToastUtil.showShort(this, "录音播放失败");
                    break;
                }

                if (handle != null) {
                    if (progressRunnable != null) {
                        handle.post(progressRunnable);
                    }
                }

                // On completion the controls and the ring reset, and the finished player is
                // released and replaced by a new MediaPlayer on audio.player.
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        mMy_reading_play.setVisibility(View.VISIBLE);
                        mMy_reading_stop.setVisibility(View.INVISIBLE);
                        mPlay_progress.setVisibility(View.INVISIBLE);
                        isReading = false;
                        if (handle != null) {
                            if (progressRunnable != null) {
                                handle.removeCallbacks(progressRunnable);
                            }
                        }
                        mPlay_progress.setProgress(0);
                        mPlay_progress.setTag(0.0);
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();
                    }
                });
                break;

            // Manual stop of the student's playback; the same reset as natural completion, except
            // the player is not released.
            case R.id.my_reading_stop:
                mMy_reading_play.setVisibility(View.VISIBLE);
                mMy_reading_stop.setVisibility(View.INVISIBLE);
                mPlay_progress.setVisibility(View.INVISIBLE);
                isReading = false;

                if (audio != null) {
                    audio.stopPlay();
                }

                if (handle != null) {
                    if (progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                }
                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(0.0);
                break;

            // Scores the saved PCM at fileBasePath again without a new recording, and needs
            // network. The session is stopped right after the audio is written, which ends input
            // while the loading dialog waits; then all other audio is silenced.
            case R.id.iv_evaluate_again:
                if (!CommonUtils.isNetAvailable(this)) {
                    XrxToastUtil.showErrorToast(this, "网络似乎开了个小差，请检查网络哦");
                    return;
                }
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

                MediaService.stopReading(this);
                if (!isClickAdapter) {
                    if (animation != null && animation.isRunning()) {
                        mExample_audio_stop.setVisibility(View.INVISIBLE);
                        mExample_audio_play.setVisibility(View.VISIBLE);
                        re_en_rotate_bg.setVisibility(View.INVISIBLE);
                        if (iv_play != null) {
                            iv_play.setVisibility(View.GONE);
                        }
                        stopSpeakAnimation();
                    }
                }

                if (audio != null) {
                    audio.stopPlay();
                    mMy_reading_play.setVisibility(View.VISIBLE);
                    mMy_reading_stop.setVisibility(View.INVISIBLE);
                    mPlay_progress.setVisibility(View.INVISIBLE);
                }


                if (handle != null) {
                    if (progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                }
                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(0.0);

                break;

            // The back arrow clears the persisted attempt count and stops playback; onBackPressed
            // saves the paths for this position before finish closes the screen.
            case R.id.fh:
                IniUtils.clear("count");
                if (audio != null) {
                    audio.stopPlay();
                }
                onBackPressed();
                finish();
                break;

            // The report opens only if an evaluation has produced cnReportJson.
            case R.id.finish:
                if (mTts != null) {
                    mTts.stopSpeaking();
                }

                MediaService.stopReading(this);
                browseReportDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Evaluates the file at fileBasePath against the current text. The whole file is read and
     * written in one writeAudio call after a 100 ms pause on the calling thread. Nothing is
     * written if startEvaluating returns non-zero or the file reads as null; the callers end the
     * session with stopEvaluating.
     */
    private void writeAudioFileToEngine() {
        int ret = mSpeechEngine.startEvaluating(text, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(this, fileBasePath);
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
     * Works like the version without an argument but reads the given path; used by the retry
     * button and the failure dialog.
     */
    private void writeAudioFileToEngine(String path) {
        int ret = mSpeechEngine.startEvaluating(text, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(this, path);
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
     * Starts recording and live evaluation together. The paths get a millisecond timestamp name.
     * Recording begins only when the recorder reports STATUS_NO_READY; otherwise the recorder is
     * stopped and nothing starts.
     */
    private void writeAudioStreamToEngine(final String evaText2) {
        fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/pcm/";
        fileBaseWavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/wav/";
        try {
            if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                String fileName = String.valueOf(System.currentTimeMillis());
                fileBasePath = fileBasePath + fileName + ".pcm";
                fileBaseWavPath = fileBaseWavPath + fileName + ".wav";
                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(fileName);
                    audioRecorder.startRecord();
                    // The session opens after recording starts. ret is captured, so a chunk is
                    // forwarded only if the session opened with 0 and no error has been flagged
                    // since. After onError, chunks are still recorded but are no longer sent.
                    final int ret = mSpeechEngine.startEvaluating(evaText2, null, this);
                    audioRecorder.setListener(new RecordStreamListener() {
                        @Override
                        public void onRecording(byte[] data, int begin, int end) {
                            if (ret == 0) {
                                if (!isOnError) {
                                    mSpeechEngine.writeAudio(data, 0, data.length);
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
        } catch (IllegalStateException e) {
            // An IllegalStateException from the recorder or the engine is shown as a toast with
            // its message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the en_rotate animation with a linear interpolator, so the ring turns at a constant
     * speed.
     */
    private void setAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mExample_audio_rotate.startAnimation(operatingAnim);
        }
    }

    /**
     * Idle layout after recording: the sample, score and start controls are visible and the wave
     * is hidden.
     */
    private void showView() {
        mExample_audio_play.setVisibility(View.VISIBLE);
        mFram.setVisibility(View.VISIBLE);
        mTv_all.setVisibility(View.VISIBLE);
        mMy_score.setVisibility(View.VISIBLE);
        mStart_reading.setVisibility(View.VISIBLE);
        mStop_reading.setVisibility(View.INVISIBLE);
        mBottom_bg.setVisibility(View.VISIBLE);
        mDynamicWave.setVisibility(View.INVISIBLE);
    }

    /**
     * Recording layout: of the controls set here, only stop and the wave stay visible.
     */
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
     * Stops the student's playback and opens the report, passing the attempt count saved under
     * 'count' rather than mReadCount.
     */
    private void browseReportDetail() {
        if (cnReportJson != null && !StringUtils.isEmpty(cnReportJson)) {
            re_en_rotate_bg.setVisibility(View.INVISIBLE);
            mExample_audio_play.setVisibility(View.VISIBLE);
            mExample_audio_stop.setVisibility(View.INVISIBLE);

            if (audio != null) {
                audio.stopPlay();
                mMy_reading_play.setVisibility(View.VISIBLE);
                mPlay_progress.setVisibility(View.INVISIBLE);
                mMy_reading_stop.setVisibility(View.INVISIBLE);

                if (handle != null) {
                    if (progressRunnable != null) {
                        handle.removeCallbacks(progressRunnable);
                    }
                }
                mPlay_progress.setProgress(0);
                mPlay_progress.setTag(0.0);
            }
            NewCnReportActivity.startActivity(this, mRead_pos, mAudioPath, mAudioDuration, mEvalScore, IniUtils.getInt("count", 0), cnReportJson.toString(), mTitle, mContent, mText_readedCount, mText_count, mIsDirectToReport, mAudioCode, mChapterName, workId, shwID);

        } else {
            ToastUtil.showShort(NewChineseSpeechShell.this, "还没有评测哦");
        }

    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    /**
     * Start time used online to compute the recording length.
     */
    @Override
    public void onBeginOfSpeech() {
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {

    }

    /**
     * Only the final result is handled. The XML is parsed into a Result, and a rejected result
     * stops any open session first. The scores are copied into reportBean, weighted and turned
     * into report JSON; then the engine's audio at mEvalPath is converted to MP3, whose MSG_DONE
     * updates the label and posts the event.
     */
    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
        if (isLast) {
            StringBuilder builder = new StringBuilder();
            builder.append(evaluatorResult.getResultString());

            if (!TextUtils.isEmpty(builder)) {

            }

            mLastResult = builder.toString();

            if (!TextUtils.isEmpty(mLastResult)) {
                XmlResultParser resultParser = new XmlResultParser();
                mResult = resultParser.parse(mLastResult);
                // On rejection, a session that is still open is stopped with the loading dialog
                // shown; scoring below still runs.
                boolean is_rejected = mResult != null && mResult.is_rejected;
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
                    // A non-numeric score makes calculateScore throw. The report is then dropped,
                    // the recording is still converted and a retry is offered.
                    try {
                        reportBean = new ReportBean();
                        reportBean.fluency_score = mResult.fluency_score;
                        reportBean.integrity_score = mResult.integrity_score;
                        reportBean.phone_score = mResult.phone_score;
                        reportBean.tone_score = mResult.tone_score;
                        // A null score string also ends up in the catch, because calculateScore
                        // calls isEmpty on it.
                        mEvalScore = calculateScore();
                        cnReportJson = ChineseEvaluateDataParseUtil.compinejson(mResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cnReportJson = null;
                        translateMp3();
                        showTipsInfoDialog();
                        return;
                    }
                    // On success, conversion starts and retry is hidden, so MSG_DONE shows the
                    // score instead of the plain label.
                    translateMp3();
                    mIvEvaluateAgain.setVisibility(View.GONE);
                    mTvEvaluateAgain.setVisibility(View.GONE);
                    isClickStop = false;
                } else {
                    // When the parser gives null, the loading dialog is dismissed and a toast is
                    // shown; cnReportJson keeps any earlier value.
                    mTransLoadView.cancel();
                    Toast.makeText(this, "结析结果空为", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Empty scores count as 0 and the others are rounded by getBaiFen. The total weights fluency
     * at 0.1 and each other part at 0.3, truncated to an int; fluency_score is then rebuilt from
     * that total and clamped at 0.
     */
    private int calculateScore() {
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

        // Example: fluency 80, integrity 90, phone 70 and tone 60 give 8 + 27 + 21 + 18 = 74.
        mEvalScore = (int) (fluency_score * 0.1 + integrity_score * 0.3 + phone_score * 0.3 + tone_score * 0.3);
        // With the same numbers, 74 * 4 - (90 + 70 + 60) = 76, which replaces the raw fluency of
        // 80; a negative result becomes 0.
        fluency_score = mEvalScore * 4 - (integrity_score + phone_score + tone_score);
        fluency_score = fluency_score >= 0 ? fluency_score : 0;
        return mEvalScore;
    }

    /**
     * Rounds half up to a whole number: '72.5' gives 73 and '72.49' gives 72. A string that
     * BigDecimal cannot parse throws NumberFormatException.
     */
    public static int getBaiFen(String score) {
        return new BigDecimal(score).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * On an engine error the hint switches to the text start_reading checks and the loading dialog
     * closes. isOnError stops live forwarding and sends the next stop down the file re-evaluation
     * path. If stop was already tapped, retry appears and the PCM is converted so it can be
     * replayed.
     */
    @Override
    public void onError(SpeechError speechError) {
        if (speechError != null) {
            mTv_start_reading_hint.setText("点击重新朗读");
            if (mTransLoadView.isShowing()) {
                mTransLoadView.cancel();
            }

            if (adapter != null) {
                adapter.setOnclick(-1);
            }

            SpeechUtil.toast(this, speechError);
            isOnError = true;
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

    /**
     * Only event type 20001 is handled, by logging the session_id from the bundle.
     */
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        if (20001 == eventType) {
            String sid = obj.getString("session_id");
            Log.d(TAG, "sessionsid" + sid);
        }

    }

    private CommonDialog mTipsInfoDialog;

    /**
     * Built once and reused; confirm evaluates fileBasePath again in the same way as the retry
     * button.
     */
    private void showTipsInfoDialog() {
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
     * Shown while the engine finishes; closed on MSG_DONE, on onError, or when no session is open.
     */
    private LoadingDialog mTransLoadView;

    /**
     * Converts the engine's own audio at mEvalPath. Each call chooses a new timestamped temp MP3
     * path in mAudioPath, and the outcome arrives in handler as MSG_DONE or MSG_FAIL.
     */
    private void translateMp3() {
        mp3File = new Mp3File();
        mp3File.setPcmPath(mEvalPath);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /**
     * The same conversion for an explicit PCM path; used for the recorder file when evaluation
     * could not run or failed.
     */
    private void translateMp3(String path) {
        mp3File = new Mp3File();
        mp3File.setPcmPath(path);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    private Mp3File mp3File;

    /**
     * Receives Mp3File results. On success the score label shows the score in red through HTML,
     * unless the retry control is visible, in which case the plain label returns.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Mp3File.MSG_DONE:
                    mMy_reading_play.setVisibility(View.VISIBLE);
                    mMy_reading_disable.setVisibility(View.INVISIBLE);
                    mMy_score.setVisibility(View.GONE);
                    mMy_score2.setVisibility(View.VISIBLE);
                    String myScore = "<font color=\"#ff0000\">" + mEvalScore + "分</font>";

                    mMy_score2.setText(Html.fromHtml("我的朗读(" + myScore + ")"));
                    int visibility = mIvEvaluateAgain.getVisibility();
                    if (visibility == View.VISIBLE) {
                        mMy_score2.setVisibility(View.GONE);
                        mMy_score.setVisibility(View.VISIBLE);
                        mMy_score.setText("我的朗读");
                    }


                    // The duration is read from the new MP3 before sendMessAge, so the event
                    // carries it.
                    mAudioDuration = AudioTools.getDuration(mAudioPath);
                    sendMessAge();
                    mTransLoadView.cancel();
                    break;

                // A failure only shows a toast and stops mLoadView; mTransLoadView is left as it
                // was.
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
     * Synthesizer initialization only logs its code.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);

        }
    };


    /**
     * Keeps only characters with codes 19968 to 40869 and the listed punctuation, and keeps a
     * punctuation mark only directly after such a character. Example: ',你好，,世界!' becomes '你好，世界!',
     * because the leading comma and the comma after '，' are dropped.
     */
    private String parseTxtCharNew(String oldstr) {
        String newstr = "";
        // Byte order marks are removed and ellipses become '。'. The six-dot forms are replaced
        // before the three-dot forms, so '······' turns into one '。' rather than two.
        String s = oldstr.replaceAll("\\uFEFF", "").replace("······", "。").replace("···", "。").replace("⋯⋯", "。").replace("⋯", "。");
        char[] chars = s.toCharArray();
        String biaodian = "，。；！？,.?!;";
        for (int i = 0; i < chars.length; i++) {
            int code = s.charAt(i);
            if (code >= 19968 && code <= 40869) {
                newstr += chars[i];
            } else {
                if (biaodian.contains(String.valueOf(chars[i]))) {
                    final int length = newstr.length();
                    if (length >= 1) {
                        int e = newstr.charAt(length - 1);
                        if (e >= 19968 && e <= 40869)
                            newstr += chars[i];
                    }
                }
            }
        }
        return newstr;
    }

    /**
     * Preference values fall back to the given defaults when absent. audio_source is set to -1,
     * and every audio byte in this class reaches the engine through writeAudio; results come back
     * as XML for XmlResultParser.
     */
    private void setCnParams() {
        SharedPreferences pref = getSharedPreferences(PREFER_NAME,
                Context.MODE_PRIVATE);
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
        mSpeechEngine.setParameter("speech_timeout", speech_timeout);//-1
        mSpeechEngine.setParameter("result_level", result_level);
        mSpeechEngine.setParameter("timeout", "90000");
        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("timeout", "30000");
        mSpeechEngine.setParameter("plev", "0");

        mSpeechEngine.setParameter("sample_rate", "16000");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("result_type", "xml");
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("audio_format", "wav");
        // A new directory, named by timestamp, on every call; translateMp3() reads this path
        // later.
        mEvalPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", mEvalPath);
    }

    /**
     * Any existing SpeechUtility is destroyed before one is created with the app id; then the
     * evaluator and the synthesizer are created.
     */
    private void loadEngine2() {
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null)
            speechUtility.destroy();
        SpeechUtility.createUtility(getContext(), "appid" + "=" +
                getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
    }

    /**
     * Hides the ring and cancels its rotation if it had started.
     */
    private void stopAnimation() {
        mExample_audio_rotate.setVisibility(View.INVISIBLE);
        if (operatingAnim != null) {
            if (operatingAnim.hasStarted()) {
                operatingAnim.cancel();
                mExample_audio_rotate.clearAnimation();
            }
        }
    }

    /**
     * The header stop button doubles as the speaking animation: its drawable is cast to
     * AnimationDrawable and kept in animation, which stopSpeakAnimation stops.
     */
    private void startSpeakAnim() {
        mExample_audio_stop.setVisibility(View.VISIBLE);
        mExample_audio_stop.setBackgroundResource(R.drawable.en_play);
        animation = (AnimationDrawable) mExample_audio_stop.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    /**
     * animation must be non-null here; the callers check it first.
     */
    private void stopSpeakAnimation() {
        animation.stop();
    }

    /**
     * Row version of the speaking animation. It shares the animation field, so stopSpeakAnimation
     * stops whichever animation was started last.
     */
    private void startSenSpeakAnim() {
        iv_play.setBackgroundResource(R.drawable.en_sen_play);
        animation = (AnimationDrawable) iv_play.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    /**
     * Posts CnEvaluateResultEvent only when both the report JSON and the parsed result exist. The
     * count is mReadCount, or the persisted 'count' when that is zero or less: for example, 0
     * passed in with 'count' at 3 sends 3.
     */
    private void sendMessAge() {
        int countNUM = mReadCount;
        if (countNUM <= 0) {
            countNUM = IniUtils.getInt("count", 0);
        }
        if (cnReportJson != null && mResult != null) {
            EventBus.getDefault().post(new CnEvaluateResultEvent(mAudioPath, mAudioDuration, mEvalScore, countNUM, cnReportJson.toString(), mRead_pos, mResult));
        }
    }

    /**
     * Speaks textContent with the current parameters; non-zero codes other than 21001 are shown in
     * a toast.
     */
    private void palyExampleAudio() {
        FlowerCollector.onEvent(NewChineseSpeechShell.this, "tts_play");
        setParam();
        int code = mTts.startSpeaking(textContent, mTtsListener);
        if (code != 0) {
            if (code != 21001) {
                ToastUtil.showShort(NewChineseSpeechShell.this, "语音合成失败,错误码: " + code);
            }
        }
    }

    /**
     * The 'params' entry is set to null before the voice, speed, pitch, volume and output values
     * are set.
     */
    private void setParam() {
        mTts.setParameter("params", null);
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", voicer);
            mTts.setParameter("speed", "45");
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "90");
        }
        mTts.setParameter("sample_rate", "16000");
        mTts.setParameter("stream_type", "3");
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("ent", "x");
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * Ends an open session before destroying the evaluator, releases the recorder and the
     * synthesizer, stops playback and the progress ticks, and unregisters from the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSpeechEngine != null) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            mSpeechEngine.destroy();
        }

        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null)
            speechUtility.destroy();

        if (audioRecorder != null) {
            audioRecorder.release();
        }

        if (mTts != null) {
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
            }
            mTts.destroy();
        }
        if (audio != null) {
            audio.stopPlay();
        }
        if (handle != null) {
            if (progressRunnable != null) {
                handle.removeCallbacks(progressRunnable);
            }
        }
        mPlay_progress.setProgress(0);
        mPlay_progress.setTag(0.0);

        MediaService.stopReading(this);

        EventBus.getDefault().unregister(this);

    }

    /**
     * FlowerCollector page timing is paired: it starts here and ends in onPause, both with TAG.
     */
    @Override
    public void onResume() {
        // 开放统计
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        // 开放统计
        FlowerCollector.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Main-thread handler that runs the progressRunnable ticks.
     */
    Handler handle = new Handler();
    /**
     * Advances the ring every 100 ms by 10000 / mAudioTimeLength, so the tag reaches 100 after
     * mAudioTimeLength ms. Example: 5000 ms gives 2.0 per tick and 100 after 50 ticks; the tick
     * that passes 100 stops posting. The tag must be a Double or the cast fails.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            mPlay_progress.setTag(((Double) mPlay_progress.getTag()) + 10000.0 / mAudioTimeLength);
            int roundProgress = (int) ((Double) mPlay_progress.getTag()).doubleValue();
            mPlay_progress.setProgress(roundProgress);
            // If mAudioTimeLength is 0 the step is infinite, the int cast gives Integer.MAX_VALUE,
            // and the first tick stops the loop.
            if (roundProgress > 100) {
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

    /**
     * Set by onError and reset at each recording start; it blocks live forwarding and selects the
     * file path at stop.
     */
    private boolean isOnError = false;
    /**
     * Closes this screen when the event message is 'isDirectToReport'.
     */
    @Subscriber(tag = "isDirectToReport")
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null) {
            if (msg.equals("isDirectToReport")) {
                finish();
            }
        }
    }

    /**
     * Length of the current recording in ms; it feeds progressRunnable and is saved by
     * onBackPressed.
     */
    private long mAudioTimeLength = 0;

    /**
     * On 'isReBack' the replay control goes back to disabled and the plain label returns.
     */
    @Subscriber(tag = "isReBack")
    public void onEventBack(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null) {
            if (msg.equals("isReBack")) {
                mMy_reading_play.setVisibility(View.INVISIBLE);
                mMy_reading_disable.setVisibility(View.VISIBLE);
                mMy_score.setVisibility(View.VISIBLE);
                mMy_score2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A reset event clears the report JSON, so the report button shows a toast until a new result
     * arrives.
     */
    @Subscriber
    public void onEventRest(ResetCardStatus event) {
        boolean reset = event.isReset();
        if (reset) {
            cnReportJson = null;
        }
    }


    /**
     * Progress of the MediaService sample audio: type 1 starts the ring, type 2 switches to the
     * speaking animation, and type 3 restores the idle controls. Each case checks isClickAdapter
     * to choose between the header and the row.
     */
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
    }

    /**
     * Attempt counter, incremented at each stop and written to 'count'.
     */
    private int count = 0;
    private SpeechSynthesizer mTts;
    private String result_level;
    private String language;
    private String category;

    /**
     * Name of the preference file that setCnParams reads the evaluator settings from.
     */
    private static final String PREFER_NAME = "ChineseSpeechShell";

    private long mBeginTime;
    private String shwID;
    private String workId;
    /**
     * True once stop is tapped; it lets onError offer retry and convert the PCM right away.
     */
    private boolean isClickStop;
    /**
     * Intent extra keys shared by startActivity and initView.
     */
    private static String CN_READ_TITLE = "title";
    private static String CN_READ_TEXT = "content";
    private static String CN_READ_POS = "position";
    private static String CN_READED_COUNT = "readedCount";
    private static String CN_TOTAL_COUNT = "totalCount";
    private static String CN_READ_NUM = "readCount";
    private static String CN_READ_REPORT = "isDirectToReport";
    private static String CN_READ_WORKID = "cn_read_workid";
    private static String CN_READ_SHWID = "cn_read_shwid";

    /**
     * Saves the PCM path, MP3 path and recording length for this position, workId and shwID as
     * JSON before leaving, and initView restores them. Runs both for the system back action and
     * for the back arrow.
     */
    @Override
    public void onBackPressed() {
        EvaluateDataBean dataBean = new EvaluateDataBean(fileBasePath, mAudioPath, mAudioTimeLength);
        Gson gson = new Gson();
        SharePreferenceUtils.getInstance(this).setEvaluateData(mRead_pos, workId, shwID, gson.toJson(dataBean).toString());
        super.onBackPressed();
    }

}
