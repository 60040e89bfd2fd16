/*
 * Screen where a student records a spoken answer with no text shown, plays it back and submits it
 * for upload. Clicks on the media button and the my-reading view move the screen through four
 * states held in opType: idle, recording, recorded and playing. RecorderManager does the recording
 * with this screen as listener, and its callbacks write PCM to an AAC file named .mp3 and to a
 * speex file. Those callbacks also post messages to RecordHandler, which calls back here to update
 * volume, length and button state. On open, a locally saved recording is restored and the homework
 * detail is fetched. Submitting saves the homework JSON through HomeworkLocalDao, hands the record
 * to the bound upload service's binder and closes the screen.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MaxHeightScrollView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.nimsdk.util.ScreenUtil;
import com.iflytek.recinbox.bl.dal.AacFileWriter;
import com.iflytek.recinbox.bl.dal.SpeexFileWriter;
import com.iflytek.recinbox.bl.record.IRecorderListener;
import com.iflytek.recinbox.bl.record.RecordParams;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.speech.common.MediaConstants;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.speech.media.record.RecordSettingAdapter;
import com.iflytek.speech.utilities.FileUtil;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.speech.utilities.RoundProgressBar;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.utils.jsonparse.PackJson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class DoSpeechNoneTextShell  extends FragmentBaseShellEx implements IRecorderListener,View.OnClickListener {
    private ImageView mMediaButton;
    private View mContainerReadingVolumeAndLength;
    private TextView mTvStartReadingHint;
    private ImageView mIvMyReading;
    private TextView mTvMyReadingHint;
    private TextView mTvVoiceLengthAboveMyReading;
    private ImageView mVoiceLeft;
    private ImageView mVoiceRight;
    private TextView mTvVoiceLengthMain;
    /**
     * Set only when StuCheckHwUploadService connects through conn; submitHomeWork passes the
     * finished homework record to it.
     */
    private BaseBinder mBaseBinder;

    /**
     * Values of opType and arguments to setMediaButtonState. RECORD_START means idle with no
     * usable recording, RECORD_STOP means recording, PLAY_START means a recording exists and is
     * not playing, and PLAY_STOP means it is playing.
     */
    private static final int RECORD_START = 0;
    private static final int RECORD_STOP = 1;
    private static final int PLAY_START = 2;
    private static final int PLAY_STOP = 3;

    private String mWorkId = null;
    private String mShwid;
    private String mTitle = "";
    private LoadingView loading;
    private Toast toast = null;
    private MaxHeightScrollView mScrollTipsLayout;
    private View mTipInfoContainer;
    private TextView mTvTipInfo;

    private RecorderManager mRecorder;
    private String recordMp3Path;
    private String recordSpxPath;
    private String recordMp3Name;
    private String recordSpxName;
    private String name;
    /**
     * 录制开始时间点
     */
    private long mBeginTime;

    /**
     * Built in onCreateShell with no Looper argument, so it runs messages on that thread's looper;
     * recorder callbacks post to it instead of touching views directly.
     */
    private Handler mRecordHandler;
    /**
     * 播放录音工具类
     */
    private IflyAudioPlay audio;
    /**
     * 播放进度
     */
    private RoundProgressBar mPlayProgress;

    /**
     * Drives progressRunnable while playback runs; clickMyReading, reRecord, complete and quitView
     * remove the runnable from it.
     */
    Handler handle = new Handler();
    /**
     * Current screen state, one of the four constants above; clickMediaButton and clickMyReading
     * branch on it.
     */
    private int opType = RECORD_START;
    /**
     * Divisor that turns a peak sample into a 0..1 level in onVolumeUi; any peak of 20000 or more
     * counts as full level.
     */
    private double MAX_VOL = 20000;
    /**
     * Length of the current recording in milliseconds. It is restored from saved JSON, set from
     * elapsed time when a recording finishes, and zeroed on reset; quitView and progressRunnable
     * both read it.
     */
    private long recordLength = 0;
    private AacFileWriter mAacFile;
    private SpeexFileWriter mSpeexFile;
    /**
     * Target file of the SpeexFileWriter; checkDirFirst builds it, getLocalDao may replace it with
     * a saved path, and saveHomeWork stores it as SourcePath.
     */
    private String mEvaluateFilePath;
    /**
     * 作业地址
     */
    private String urlPath = "";
    /**
     * 最小录音时长
     */
    private final int MIN_RECORD_LENGTH = 2 * 1000;
    /**
     * 最大录音时长
     */
    private final int MAX_RECORD_LENGTH = 5 * 60 * 1000;

    /**
     * 是否提交数据
     */
    private boolean isFinish = false;
    /**
     * Starts at 0 for each screen instance and counts recordings started from the idle state;
     * clickMediaButton stores it under "count" for submitHomeWork.
     */
    private int count;
    /**
     * What values of messages sent to RecordHandler; their dispatchMessage switch maps each to one
     * handler method.
     */
    private static final int MSG_START_RECORD = 10;
    private static final int MSG_STOP_RECORD = 11;
    private static final int MSG_VOLUME = 12;
    private static final int MSG_START_OK = 13;
    private static final int MSG_START_ERROR = 14;
    private static final int MSG_FINISH = 15;

    /**
     * 网络获取的作业详情
     */
    private DoHomeWorkInfo mDoHomeWorkInfo = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.do_speech_none_text_shell);
        // The workid and shwid extras are both required; shwid keys the local save, the detail
        // request and the saved record.
        mWorkId = getIntent().getStringExtra("workid");
        mShwid = getIntent().getStringExtra("shwid");
        mTitle = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(mWorkId) || StringUtils.isEmpty(mShwid)) {
            showToast("错误的作业信息");
            finish();
        }

        // Explicit component plus package, so only the upload service inside this app is bound;
        // conn receives the binder later.
        Intent intent_upload = new Intent();
        intent_upload.setComponent(new ComponentName(
                "com.iflytek.studenthomework",
                "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intent_upload.setPackage(getPackageName());
        bindService(intent_upload, conn, Context.BIND_AUTO_CREATE);
        initUI();
        /**
         * 停止正在播放的音频
         */
        IflyAudioPlay.getInstansce(DoSpeechNoneTextShell.this).stopPlay();
        // Recorder and handler must exist before getLocalDao and the first click, and getLocalDao
        // needs the views from initUI.
        mRecorder = RecorderManager.getInstance();
        mRecordHandler = new RecordHandler(this);
        getLocalDao();
        // Loads mDoHomeWorkInfo, without which saveHomeWork returns null and submission is
        // refused.
        httpRequest();
    }

    /**
     * Reuses one Toast so a new message replaces the text on screen instead of queueing behind the
     * previous one.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(mTitle);
        ((LinearLayout) findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitView();
            }
        });
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setText("提交");
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        // The loading view stays up until httpRequest's callback stops it.
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));
        mScrollTipsLayout = (MaxHeightScrollView) findViewById(R.id.scroll_tips_layout);
        if (mScrollTipsLayout != null) {
            // Caps the tips area at a third of the space below the status bar and header; e.g.
            // screen 1920, status 60, header 144 gives (1920-60-144)/3 = 572 px.
            int maxheight = (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusHeight(this) - getResources().getDimensionPixelSize(R.dimen.header_height)) / 3;
            mScrollTipsLayout.setMaxHeight(maxheight);
        }
        mTipInfoContainer = findViewById(R.id.tip_info_container);
        mTvTipInfo = (TextView) findViewById(R.id.tv_tip_info);
        mMediaButton = (ImageView) findViewById(R.id.media_button);
        mTvStartReadingHint = (TextView) findViewById(R.id.tv_start_reading_hint);
        mContainerReadingVolumeAndLength = findViewById(R.id.container_reading_volume_and_length);
        mVoiceLeft = (ImageView) findViewById(R.id.voice_left);
        mVoiceRight = (ImageView) findViewById(R.id.voice_right);
        mTvVoiceLengthMain = (TextView) findViewById(R.id.tv_voice_length_main);
        mTvVoiceLengthAboveMyReading = (TextView) findViewById(R.id.tv_voice_length_above_my_reading);
        mIvMyReading = (ImageView) findViewById(R.id.iv_my_reading);
        mTvMyReadingHint = (TextView) findViewById(R.id.tv_my_reading_hint);
        mPlayProgress = (RoundProgressBar) findViewById(R.id.play_progress);
        // The tag holds the exact progress as a Double, because progressRunnable adds fractional
        // steps that the integer progress would lose.
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(0.0);

        mMediaButton.setOnClickListener(this);
        mIvMyReading.setOnClickListener(this);

        // Playback stays disabled until a recording exists; setMediaButtonState(PLAY_START)
        // enables it.
        mIvMyReading.setClickable(false);
    }

    /**
     * Makes checkDirFirst run once per screen, so every re-recording in this screen reuses the
     * same file name and overwrites its files.
     */
    private boolean mHasCheckDir = false;

    /**
     * Creates the record folder and fixes the base name shared by the speex and mp3 files;
     * getAudioFile later appends ".mp3" to name.
     */
    private void checkDirFirst() {
        if (false == mHasCheckDir) {
            FileUtil.checkFileDirOrMk(MediaConstants.RECORD_PATH);
            recordSpxPath = MediaConstants.RECORD_PATH;
            Date d = new Date(System.currentTimeMillis());
            // Second-resolution timestamp, so names stay distinct across screens opened at
            // different seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE);
            name = "record_" + format.format(d);
            recordSpxName = name + ".spx";
            mEvaluateFilePath = recordSpxPath + recordSpxName;
            mHasCheckDir = true;
        }
    }

    @Override
    public void onClick(View v) {
        // checkDirFirst must run before recording starts because onStart uses name and
        // mEvaluateFilePath.
        if (v.getId() == R.id.media_button) {
            checkDirFirst();
            //点击开始/结束录音按钮
            clickMediaButton();
        } else if (v.getId() == R.id.iv_my_reading) {
            clickMyReading();
        }
    }

    /**
     * 获取本地保存的作业，判断是否有录音
     */
    private void getLocalDao() {
        // Restores a previous recording for this shwid when its mp3 still exists, reading the same
        // queslist[0].ques[0].audio object that saveHomeWork writes.
        HomeworkLocalDao dao = new HomeworkLocalDao(null);
        HomeWorkInfoLocal info = dao.find(mShwid);
        if (null != info) {
            String mp3Path = info.getMp3Path();
            if (false == StringUtils.isEmpty(mp3Path)) {
                File file = new File(mp3Path);
                if (file.exists()) {
                    recordMp3Path = mp3Path;
                    recordMp3Name = file.getName();
                    recordLength = 0L;
                    String homeworkJson = info.getWorkJson();
                    if (false == StringUtils.isEmpty(homeworkJson)) {
                        try {
                            JSONObject oriJson = new JSONObject(homeworkJson);
                            JSONArray queslist = oriJson.optJSONArray("queslist");
                            if (null != queslist && queslist.length() > 0) {
                                JSONObject queslistItem = queslist.getJSONObject(0);
                                if (null != queslistItem) {
                                    JSONArray ques = queslistItem.optJSONArray("ques");
                                    if (null != ques && ques.length() > 0) {
                                        JSONObject quesObj = ques.getJSONObject(0);
                                        if (null != quesObj) {
                                            JSONObject audioObj = quesObj.optJSONObject("audio");
                                            if (null != audioObj) {
                                                // totalTime is saved in whole seconds, so it is
                                                // scaled back to milliseconds; e.g. 65 becomes
                                                // 65000.
                                                recordLength = audioObj.optInt("totalTime") * 1000;
                                                String sourcePath = audioObj.optString("SourcePath");
                                                if (false == StringUtils.isEmpty(sourcePath)) {
                                                    File sourcePathfile = new File(sourcePath);
                                                    if (sourcePathfile.exists()) {
                                                        // The saved speex path is used only if that file
                                                        // still exists; otherwise the value from
                                                        // checkDirFirst, if any, stays.
                                                        mEvaluateFilePath = sourcePath;
                                                        recordSpxName = sourcePathfile.getName();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing or zero totalTime falls back to measuring the mp3 itself.
                    if (recordLength <= 0) {
                        recordLength = AudioTools.getDuration(recordMp3Path);
                    }
                    String recordLengthStr = getLengthFormart(recordLength);
                    mTvVoiceLengthAboveMyReading.setText(recordLengthStr);
                    // With a restored recording the screen starts in the recorded state, so the
                    // media button re-records and my-reading plays.
                    setMediaButtonState(PLAY_START);
                    opType = PLAY_START;
                }
            }

        }
    }

    /**
     * 网络请求作业详情
     */
    private void httpRequest() {
        // Requests the homework detail with shwid; the tips area is shown only when the parsed
        // detail has tips text.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("shwid", mShwid);
        params.put("encode", "0");
        String url = UrlFactoryEx.getHomeworkInfolUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                loading.stopLoadingView();
                // Only request code 1 is treated as success; any other code, or a failed request,
                // closes the screen.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    mDoHomeWorkInfo = new DoHomeWorkInfo();
                    JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo,
                            CommonJsonParse.getObjectValue("json", result), mShwid);
                    String tipsInfo = mDoHomeWorkInfo.getTipsInfo();
                    if (StringUtils.isEmpty(tipsInfo)) {
                        if (mScrollTipsLayout != null) {
                            mScrollTipsLayout.setVisibility(View.GONE);
                        }
                        mTipInfoContainer.setVisibility(View.GONE);
                    } else {
                        if (mScrollTipsLayout != null) {
                            mScrollTipsLayout.setVisibility(View.VISIBLE);
                        }
                        mTipInfoContainer.setVisibility(View.VISIBLE);
                        mTvTipInfo.setText(tipsInfo);
                    }
                } else {
                    Toast.makeText(DoSpeechNoneTextShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void fail(String result) {
                loading.stopLoadingView();
                Toast.makeText(DoSpeechNoneTextShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 上传服务的连接
     */
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * 上传服务的回调函数
         * @param name
         * @param service
         */
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cast to the app's BaseBinder; submitHomeWork relies on this having happened before
            // the user submits.
            mBaseBinder = (BaseBinder) service;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping with this screen as listener lets onFinished close the open mp3 and speex
        // writers. The finish message it posts is dropped, so none reaches this destroyed screen.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stopRecord(this);
            mRecordHandler.removeMessages(MSG_FINISH);
        }
        unbindService(conn);
    }

    /**
     * Media button action depends on state: idle starts a recording, recording stops it, and
     * either playback state starts a fresh recording.
     */
    private void clickMediaButton() {
        if (opType == RECORD_START) {
            // 开始
            count += 1;
            // reRecord does not pass through here, so re-recordings do not raise the stored count.
            IniUtils.putInt("count", count);
            setMediaButtonState(RECORD_STOP);
            opType = RECORD_STOP;
            // Recording starts through the handler; the actual start time is taken later in
            // onMsgStart when the recorder reports success.
            mRecordHandler.sendEmptyMessage(MSG_START_RECORD);
        } else if (opType == RECORD_STOP) {
            // 结束  1
            mVoiceLeft.setBackgroundResource(R.drawable.voice_none);
            mVoiceRight.setBackgroundResource(R.drawable.voice_none);
            // Stopping goes through onStopRecord with this screen as listener, so onFinished
            // closes the files and MSG_FINISH settles the next state.
            mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);

        } else if (opType == PLAY_START || opType == PLAY_STOP) {
            //重录 2和3
            reRecord();
        }
    }

    /**
     * 我的作品
     */
    private void clickMyReading() {
        // Toggles playback of the recorded mp3 when a recording exists; in other states the click
        // does nothing.
        if (opType == PLAY_START) {
            //开始播放
            setMediaButtonState(PLAY_STOP);
            mPlayProgress.setVisibility(View.VISIBLE);
            audio = IflyAudioPlay
                    .getInstansce(this);
            try {
                // Plays RECORD_PATH plus recordMp3Name, so a restored recording is found by its
                // file name within the record folder.
                audio.startPlay(MediaConstants.RECORD_PATH, recordMp3Name);

            } catch (Exception e) {
                if (audio != null) {
                    audio.stopPlay();
                }
            }
            opType = PLAY_STOP;
            // Starts the progress ring ticking; progressRunnable reposts itself every 100 ms.
            handle.post(progressRunnable);
            // The listener is set after startPlay, on the shared player object the singleton
            // holds.
            audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束
                    setMediaButtonState(PLAY_START);
                    mPlayProgress.setVisibility(View.GONE);
                    opType = PLAY_START;

                    handle.removeCallbacks(progressRunnable);

                    mPlayProgress.setProgress(0);
                    mPlayProgress.setTag(0.0);

                    audio.player.stop();
                    audio.player.release();
                    // The released player is replaced so the singleton can play again on the next
                    // click.
                    audio.player = new MediaPlayer();
                }
            });
        } else if (opType == PLAY_STOP) {
            //暂停播放
            setMediaButtonState(PLAY_START);
            mPlayProgress.setVisibility(View.GONE);
            if (audio != null) {
                audio.stopPlay();
            }
            opType = PLAY_START;
            // Stopping the runnable and resetting both progress and tag keeps the next playback
            // starting from zero.
            handle.removeCallbacks(progressRunnable);

            mPlayProgress.setProgress(0);
            mPlayProgress.setTag(0.0);
        }
    }

    /**
     * Stops any playback, clears the previous length and path, and starts recording into the same
     * base file name, which onStart deletes and recreates.
     */
    private void reRecord() {
        if (audio != null) {
            audio.stopPlay();
        }
        setMediaButtonState(RECORD_STOP);
        mPlayProgress.setVisibility(View.GONE);

        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(0.0);
        handle.removeCallbacks(progressRunnable);
        opType = RECORD_STOP;
        recordMp3Path = "";
        recordLength = 0L;

        mRecordHandler.sendEmptyMessage(MSG_START_RECORD);

    }

    /**
     * 提交录音
     */
    private void complete() {
        // Suppresses length text updates in onVolumeUi and onMsgFinish while submitting; it is
        // cleared again on the branches that do not submit.
        isFinish = true;

        if (audio != null) {
            audio.stopPlay();
        }
        // Stopping with this screen as listener makes onFinished close the writers so the mp3 size
        // read below is final.
        mRecorder.stopRecord(this);

        if (opType == RECORD_STOP) {
            // If submitted while still recording, the length is taken from the start time because
            // onMsgFinish has not run yet.
            recordLength = System.currentTimeMillis() - mBeginTime;
        }
        // Checks the size of the mp3 that playback and upload would use.
        File f = new File(MediaConstants.RECORD_PATH + recordMp3Name);
        long fileSize = 0;
        if (f.exists() && f.isFile()) {
            fileSize = f.length();
        }
        // A file under 2000 bytes with recordLength of at least 2 is treated as a recording that
        // produced no audio, and the screen resets to idle.
        if (fileSize < 2 * 1000 && recordLength >= 2) {
            Log.e("xrx", "录音失败\n请尝试开启录音权限");
            //录音结束重置播放进度
            mPlayProgress.setProgress(0);

            mPlayProgress.setTag(0.0);
            handle.removeCallbacks(progressRunnable);

            Toast.makeText(DoSpeechNoneTextShell.this, "录音失败\n请检查录音权限是否开启", Toast.LENGTH_SHORT).show();

            setMediaButtonState(RECORD_START);
            opType = RECORD_START;
            recordMp3Path = "";
            recordLength = 0L;
            isFinish = false;
        } else if (fileSize == 0) {
            // The first test takes every size under 2000 when recordLength is at least 2, so this
            // branch is reached only with recordLength below 2, such as 0 after a reset.
            Toast.makeText(DoSpeechNoneTextShell.this, "还没有录音评测呢，不能提交哦", Toast.LENGTH_SHORT).show();
            isFinish = false;
        } else {
            Log.e("urlPath", urlPath);
            Log.e("recordLength", "" + recordLength);
            Log.e("recordMp3Path", "" + recordMp3Path);
            Log.e("recordMp3Name", "" + recordMp3Name);
            submitHomeWork();
        }
    }

    /**
     * 保存作业，点击作业完成的时候调用
     */
    private void submitHomeWork() {
        // Saves with upload type 1 and state 1050; a null result means the homework detail has not
        // arrived yet, so submission is refused and can be retried.
        final HomeWorkInfoLocal info = saveHomeWork(1, 1050);
        if (info == null) {
            isFinish = false;
            showToast("作业详情加载中，请稍后提交");
            return;
        }
        // These fields are set on the returned object after saving, then that object is handed to
        // the upload binder.
        info.setMp3Path(recordMp3Path);
        info.setUploadtype(2);
        info.setState(1050);
        info.setWorkType(3);
        info.setLanHw(false);
        // Read count handed to upload is at least 1, even if nothing was stored under "count".
        int count = IniUtils.getInt("count", 0);
        if (count == 0) {
            count += 1;
        }
        info.setReadCount(count);
        //交给上传服务
        mBaseBinder.setDoworkInfo(info);
        // Closes the screen as soon as the record is handed over; uploading is left to the
        // service.
        getContext().finish();
    }

    /**
     * 保存作业
     *
     * @param submitType 上传方式
     * @param state      保存时作业的状态，对应数据库里面的state字段
     */
    private HomeWorkInfoLocal saveHomeWork(int submitType, int state) {
        // Builds the homework save JSON from mDoHomeWorkInfo, attaches the audio details to the
        // first question, and writes the record to the local store keyed by shwid.
        if (mDoHomeWorkInfo == null) {
            return null;
        } else {
            HashMap<String, String> uploadedinfos = null;

            JSONObject obj = new JSONObject();
            // uploadedinfos is null here; issuc decides below whether the record is written to the
            // store.
            boolean issuc = PackJson.packDoHomeWorkSave(obj,
                    mDoHomeWorkInfo, uploadedinfos);

            try {
                //记录录音时长和评测音频地址
                JSONObject quesObj = obj.optJSONArray("queslist").getJSONObject(0).optJSONArray("ques").getJSONObject(0);
                // Any missing queslist, ques or optionid throws and is swallowed, leaving the JSON
                // without the audio object.
                quesObj.put("hasaudio", 1);
                JSONObject audioObj = new JSONObject();
                audioObj.put("score", -1);
                audioObj.put("optionid", quesObj.getString("optionid"));
                // Length is stored in whole seconds, truncated; e.g. 65432 ms gives 65, which
                // getLocalDao reads back as 65000.
                audioObj.put("totalTime", (int) (recordLength / 1000));
                audioObj.put("SourcePath", mEvaluateFilePath);
                quesObj.put("audio", audioObj);
            } catch (Exception e) {

            }

            HomeWorkInfoLocal info = new HomeWorkInfoLocal();
            info.setShwid(mShwid);
            info.setWorkJson(obj.toString());
            info.setUploadtype(submitType);
            info.setWorkType(1);
            info.setState(state);
            info.setLanHw(false);
            // Inserts when no record exists for shwid, otherwise updates it; when packing failed
            // nothing is written but the record is still returned.
            if (issuc) {
                HomeworkLocalDao dao = new HomeworkLocalDao(null);
                HomeWorkInfoLocal temp = dao.find(mShwid);
                if (temp == null) {
                    dao.insert(info);
                } else {
                    dao.update(info);
                }
            }
            Logging.writeLog("------DoHomeWork-----savedata" + obj.toString());
            // The returned record is built even when it was not stored.
            return info;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is always consumed and routed to quitView, the same path as the title bar's
        // left button.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            result = true;
            quitView();
        }
        return result;
    }

    private void quitView() {
        // Leaves at once when under two seconds are recorded and nothing is recording; otherwise
        // asks for confirmation first.
        if (recordLength < 2 * 1000
                && (mRecorder == null || !mRecorder.isRecording())) {
            finish();
            if (null != mRecorder) {
                mRecorder.stopRecord(this);
            }
        } else {
            // Confirming discards the unsaved session: playback is stopped, the player is replaced
            // and the recorder stopped after finish.
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage(R.string.homework_done_back);
            commonDialog
                    .setConfirmClickListener(new CommonDialog.ConfirmClickListener() {

                        @Override
                        public void onConfirmClick(View view) {
                            // audio is set only after the first playback, so this cleanup runs
                            // only if the user has played a recording in this screen.
                            if (audio != null) {
                                opType = PLAY_START;
                                setMediaButtonState(RECORD_START);
                                mPlayProgress.setVisibility(View.GONE);
                                handle.removeCallbacks(progressRunnable);
                                mPlayProgress.setProgress(0);
                                mPlayProgress.setTag(0.0);
                                audio.player.stop();
                                audio.player.release();
                                audio.player = new MediaPlayer();
                            }
                            finish();
                            if (null != mRecorder) {
                                mRecorder.stopRecord(DoSpeechNoneTextShell.this);
                            }
                        }
                    });
            commonDialog.show();

        }
    }

    /**
     * 开始录音
     */
    private void onStartRecord() {
        // Guards against a second start while the recorder is already running; success arrives
        // later through onStart and MSG_START_OK.
        if (!mRecorder.isRecording()) {
            RecordParams params = new RecordParams();
            mRecorder.startRecord(this, params, RecordSettingAdapter.getInstance());
        }
    }

    /**
     * A click stop passes this screen so onFinished runs and posts MSG_FINISH; other stops pass
     * null, which avoids another finish callback from onMsgFinish and onMsgError.
     */
    private void onStopRecord(String msg, boolean isClick) {
        if (isClick) {
            mRecorder.stopRecord(this);
        } else {
            mRecorder.stopRecord(null);
        }
    }

    private void onVolumeUi(int volume) {
        LogUtil.debug("xrx", "volume:" + volume);
        //时间条件控制
        long recordLength = System.currentTimeMillis() - mBeginTime;
        // Enforces the five-minute limit on each volume update, stopping as if the user had
        // clicked stop.
        if (recordLength >= MAX_RECORD_LENGTH) {
            mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);
        } else {
            // Maps the peak to one of five icon levels; e.g. peak 7000 gives 0.35, which is above
            // 0.3 and shows level 3.
            double rate = volume / MAX_VOL;
            if (rate > 1.0) {
                rate = 1.0;
            }
            if (rate > 0.45) {
                mVoiceLeft.setBackgroundResource(R.drawable.voice_left4);
                mVoiceRight.setBackgroundResource(R.drawable.voice_right4);
            } else if (rate > 0.3) {
                mVoiceLeft.setBackgroundResource(R.drawable.voice_left3);
                mVoiceRight.setBackgroundResource(R.drawable.voice_right3);
            } else if (rate > 0.15) {
                mVoiceLeft.setBackgroundResource(R.drawable.voice_left2);
                mVoiceRight.setBackgroundResource(R.drawable.voice_right2);
            } else if (rate > 0.05) {
                mVoiceLeft.setBackgroundResource(R.drawable.voice_left1);
                mVoiceRight.setBackgroundResource(R.drawable.voice_right1);
            } else {
                mVoiceLeft.setBackgroundResource(R.drawable.voice_none);
                mVoiceRight.setBackgroundResource(R.drawable.voice_none);
            }
            // The length label keeps the last shown value once complete has started.
            if (!isFinish) {
                String recordLengthStr = getLengthFormart(recordLength);
                mTvVoiceLengthMain.setText(recordLengthStr);
                mTvVoiceLengthAboveMyReading.setText(recordLengthStr);
            }
            mContainerReadingVolumeAndLength.setVisibility(View.VISIBLE);
            mTvStartReadingHint.setVisibility(View.GONE);
        }
    }

    /**
     * 结束录音
     */
    public void onMsgFinish() {
        // Runs on the handler after onFinished; decides whether the recording is kept and sets
        // state and UI to match.
        LogUtil.debug("xrx", "onMsgFinish", "---->onMsgFinish");
        onStopRecord("录音结束，点击“开始”录音", false);

        // Elapsed time since onMsgStart becomes the recording length shown and saved.
        recordLength = System.currentTimeMillis() - mBeginTime;

        // A recorder still running, a recording shorter than two seconds, or no start time
        // discards the recording and returns to idle.
        if (mRecorder.isRecording() || recordLength < MIN_RECORD_LENGTH
                || mBeginTime <= 0) {
            recordLength = 0;
            opType = RECORD_START;
            setMediaButtonState(RECORD_START);
            mTvStartReadingHint.setVisibility(View.VISIBLE);
            mContainerReadingVolumeAndLength.setVisibility(View.GONE);
            mVoiceLeft.setBackgroundResource(R.drawable.voice_none);
            mVoiceRight.setBackgroundResource(R.drawable.voice_none);

            if (recordLength < MIN_RECORD_LENGTH && mBeginTime > 0) {
                Toast.makeText(DoSpeechNoneTextShell.this, "录音时间太短", Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.e("录制时间", Math.round(recordLength / 1000) + "''");
            // A kept recording moves to the recorded state so my-reading can play it and the media
            // button re-records.
            opType = PLAY_START;
            setMediaButtonState(PLAY_START);
            if (!isFinish) {
                String recordLengthStr = getLengthFormart(recordLength);
                mTvVoiceLengthMain.setText(recordLengthStr);
                mTvVoiceLengthAboveMyReading.setText(recordLengthStr);
            }
        }
    }

    /**
     * 录音失败
     *
     * @param errorCode 错误码
     */
    public void onMsgError(int errorCode) {
        LogUtil.debug("xrx", "onMsgError", "---->onMsgError");
        onStopRecord("开始朗读出错", false);
        Toast.makeText(DoSpeechNoneTextShell.this, "录音失败\n请检查录音权限是否开启", Toast.LENGTH_SHORT).show();
    }


    public void onMsgStart(RecordParams params) {
        // Start of timing for length display, the five-minute limit and the two-second minimum.
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * Static handler holding the screen; every recorder event and click action goes through its
     * switch so the screen methods run on the handler's thread.
     */
    public static class RecordHandler extends Handler {
        private DoSpeechNoneTextShell mForm;

        public RecordHandler(DoSpeechNoneTextShell activity) {
            mForm = activity;
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, so each message goes straight to
         * this switch.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    mForm.onStartRecord();
                    break;
                case MSG_STOP_RECORD:
                    mForm.onStopRecord("录音停止", true);
                    break;
                case MSG_VOLUME:
                    mForm.onVolumeUi(msg.arg1);
                    break;
                case MSG_START_OK:
                    mForm.onMsgStart((RecordParams) msg.obj);
                    break;
                case MSG_START_ERROR:
                    mForm.onMsgError(msg.arg1);
                    break;
                case MSG_FINISH:
                    mForm.onMsgFinish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Advances playback progress by 10000/recordLength per 100 ms tick, so 100 is reached after
     * recordLength ms; e.g. 20000 ms adds 0.5 per tick and ends after 200 ticks.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // The Double tag holds the running total; the ring receives its integer part.
            mPlayProgress.setTag(((Double) mPlayProgress.getTag()) + 10000.0 / recordLength);
            int progress = (int) ((double) mPlayProgress.getTag());
            mPlayProgress.setProgress(progress);
            // Rescheduling stops once the value passes 100; playback completion or a stop also
            // removes it.
            if (progress > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };

    @Override
    public boolean onStart(RecordParams params) {
        // Recorder callback at start: opens fresh mp3 and speex writers at the recorder's sample
        // rate, then posts MSG_START_OK so onMsgStart records the time.
        Message msg = mRecordHandler.obtainMessage(MSG_START_OK);
        try {
            if (mAacFile != null) {
                mAacFile.close();
            }
            mAacFile = new AacFileWriter();
            String file = getAudioFile();
            File audioFile = new File(file);
            // Deleting first makes a re-recording into the same name start from an empty file.
            if (audioFile.exists()) {
                audioFile.delete();
            }
            audioFile.createNewFile();

            mAacFile.open(file);
            mAacFile.init(params.getSampleRate());

            if (mSpeexFile != null) {
                mSpeexFile.close();
            }
            // The speex writer is opened only when a speex path has been set by checkDirFirst or
            // getLocalDao.
            if (!TextUtils.isEmpty(mEvaluateFilePath)) {
                mSpeexFile = new SpeexFileWriter();
                mSpeexFile.open(mEvaluateFilePath);
                mSpeexFile.init(params.getSampleRate());
            }

            // The mp3 path is passed back in params, and the message carries params to onMsgStart.
            params.setFileId(file);
            msg.obj = params;
            mRecordHandler.sendMessage(msg);
            return true;
        } catch (IOException e) {
        }
        // After an IOException no start message is sent, so mBeginTime keeps its previous value.
        return false;
    }

    @Override
    public void onError(RecordParams params, int errorCode) {
        // Recorder error callback: closes and drops both writers so no more data is written, then
        // posts the error code for onMsgError.
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }

        if (mSpeexFile != null) {
            try {
                mSpeexFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mSpeexFile = null;
        }
        Message msg = mRecordHandler.obtainMessage(MSG_START_ERROR);
        msg.arg1 = errorCode;
        mRecordHandler.sendMessage(msg);

    }

    @Override
    public int onRecordData(byte[] data) {
        // Each PCM chunk goes to both files that are open, and its peak drives the volume UI
        // through MSG_VOLUME.
        if (mAacFile != null) {
            mAacFile.appendPcmData(data, data.length);
        }

        if (mSpeexFile != null) {
            mSpeexFile.appendPcmData(data, data.length, false);
        }

        Message msg = mRecordHandler.obtainMessage(MSG_VOLUME);
        msg.arg1 = getDataVolume(data);
        mRecordHandler.sendMessage(msg);

        // Reports the whole chunk as consumed.
        return data.length;
    }


    @Override
    public void onRecordInterrupt() {
    }

    @Override
    public void onFinished(RecordParams params) {
        // Recorder finish callback: closes both writers, then posts MSG_FINISH so onMsgFinish
        // decides whether the recording is kept.
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mAacFile = null;
        }

        if (mSpeexFile != null) {
            try {
                byte[] data = new byte[0];
                // An empty chunk with the final flag set is appended before closing the speex
                // file.
                mSpeexFile.appendPcmData(data, data.length, true);
                mSpeexFile.close();
            } catch (IOException e) {
                LogUtil.debug("", "", e.toString());
            }
            mSpeexFile = null;
        }

        Message msg = mRecordHandler.obtainMessage(MSG_FINISH);
        mRecordHandler.sendMessage(msg);
    }

    /**
     * Sets recordMp3Name and recordMp3Path from the base name chosen in checkDirFirst; playback
     * and complete read the same folder plus name.
     */
    private String getAudioFile() {
        recordMp3Name = name + ".mp3";
        String path = MediaConstants.RECORD_PATH + recordMp3Name;
        recordMp3Path = path;
        return path;
    }

    /**
     * Treats the chunk as 16-bit little-endian PCM and returns its largest sample, or 0 if none is
     * positive; a trailing odd byte is skipped.
     */
    private int getDataVolume(byte[] data) {
        short tmpMax = 0;
        for (int i = 0; i < data.length - 1; ) {
            // Low byte is masked to stay unsigned and the high byte keeps the sign; e.g. bytes
            // 0x10, 0x27 give 0x2710 = 10000.
            short value = (short) ((data[i + 1] << 8) | (data[i] & 0xff));
            if (tmpMax < value) {
                tmpMax = value;
            }
            i = i + 2;
        }
        return tmpMax;
    }

    private String getLengthFormart(long recordLength) {
        String recordLengthStr;
        // Converts milliseconds to m:ss with whole seconds; e.g. 125400 ms gives t=125, m=2, s=5
        // and "2:05".
        int t = Math.round(recordLength / 1000);
        int m = Math.round(t / 60);
        int s = t - m * 60;
        if (s < 10) {
            recordLengthStr = String.valueOf(m) + ":0" + String.valueOf(s);
        } else {
            recordLengthStr = String.valueOf(m) + ":" + String.valueOf(s);
        }
        return recordLengthStr;
    }

    /**
     * Posts the change to the UI thread, so it can be called from any thread; each state sets the
     * button icon and whether my-reading can be clicked.
     */
    private void setMediaButtonState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    // Idle: only the media icon and my-reading clickability change; the other
                    // views keep what was last set.
                    case RECORD_START:
                        //开始录音
                        mIvMyReading.setClickable(false);
                        mMediaButton.setImageResource(R.drawable.start_reading);

                        break;
                    case RECORD_STOP:
                        //录音中
                        mIvMyReading.setClickable(false);
                        mMediaButton.setImageResource(R.drawable.stop_reading);
                        mIvMyReading.setBackgroundResource(R.drawable.my_reading_disable);
                        mTvMyReadingHint.setTextColor(getResources().getColor(R.color.disable_font_color));
                        mTvVoiceLengthAboveMyReading.setVisibility(View.GONE);
                        break;
                    // Recorded and not playing: playback is enabled, the saved length shows, and
                    // the hint invites a new reading.
                    case PLAY_START:
                        //播放结束
                        mIvMyReading.setClickable(true);
                        mIvMyReading.setBackgroundResource(R.drawable.my_reading_enable);
                        mTvMyReadingHint.setTextColor(getResources().getColor(R.color.normal_font_color));
                        mTvVoiceLengthAboveMyReading.setVisibility(View.VISIBLE);
                        mMediaButton.setImageResource(R.drawable.start_reading);
                        mTvStartReadingHint.setVisibility(View.VISIBLE);
                        mTvStartReadingHint.setText("点击重新朗读");
                        mContainerReadingVolumeAndLength.setVisibility(View.GONE);
                        break;
                    // Playing: my-reading shows its stop image and stays clickable so a second
                    // click stops playback.
                    case PLAY_STOP:
                        mIvMyReading.setClickable(true);
                        mIvMyReading.setBackgroundResource(R.drawable.my_reading_stop);
                        break;
                }
            }
        });
    }
}
