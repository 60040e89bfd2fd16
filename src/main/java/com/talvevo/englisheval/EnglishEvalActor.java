/*
 * Hosts an English read-aloud evaluation screen. It finds the views, builds an AiETEngine bridged
 * to the WebView through a JSRecorderAdapter, and renders the passage into an HTML template from
 * assets. setEvalData must run after onCreateView, because it uses the loading view and WebView
 * that onCreateView assigns. Clicks switch between the start button and the in-progress panel and
 * call the three abstract hooks that subclasses implement. Actions passed to handleMessage and the
 * back key are posted to myHandler, which restarts, stops, shows the report, or finishes the
 * activity with score, audio path and duration as the result.
 */
package com.talvevo.englisheval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvevo.common_view.WebViewEx;
import com.talvevo.model.EvalConstDef;
import com.talvevo.model.PhraseUtils;
import com.talvevo.utils.Utils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.logicmodule.engine.adapter.JSAdapterLog;
import com.iflytek.elpmobile.logicmodule.engine.adapter.recorder.JSRecorderAdapter;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 英语评测actor
 *
 */
public abstract class EnglishEvalActor extends BaseViewWrapper {

    private static final String TAG = "EnglishEvalActor";
    /**
     * Passage type codes that replaceHtmlContent writes into the template's type placeholder;
     * initWebViewContent passes TEXT.
     */
    public static final int TALK = 1;
    public static final int TEXT = 2;

    protected LoadingView mLoadingView = null;
    protected WebViewEx mWebView = null;
    protected Button mStartEvalBtn = null;

    protected LinearLayout mEvalIngLienar = null;
    protected LinearLayout mEvalBtn = null;
    protected ImageView mVoiceImg = null;

    protected String mEvalContent = null;
    protected String mLearnType = "read";

    protected AiETEngine mEngine = null;
    protected JSRecorderAdapter mRecorderAdapter = null;

    /**
     * Read-and-clear flag: getIsShowReport returns it and resets it to false.
     */
    protected boolean mIsShowReport = false;

    /**
     * Set while recording; the back key asks for confirmation only while it is true.
     */
    protected boolean mIsLearning = false;
    /**
     * Result of PhraseUtils.splitSentences; its length is the sentence total given to the engine
     * and the report, and null counts as zero.
     */
    protected String[] mSentences = null;

    protected ScoreReportDialog mReportDialog = null;
    protected int mAllScore = 0;
    /**
     * Final recording path; saveAudioFile renames this path plus ".tmp" onto it, and it is
     * returned under "audiopath".
     */
    protected String mAudioPath = "";
    protected int mAudioDuration = 0;

    public EnglishEvalActor(Context context, int resID) {
        super(context, resID);
    }

    /**
     * Expects JSON with eval_data and learn_type fields, as EnglishEvalShell builds it. The
     * loading view stops on every call; with empty data nothing else happens. The text is
     * normalized by PhraseUtils.formatText before splitting, so mSentences and the WebView use the
     * same formatted text. Any failure shows a toast, logs, and closes the activity with a null
     * result.
     */
    public void setEvalData(String evalData) {
        mLoadingView.stopLoadingView();
        if (!StringUtils.isEmpty(evalData)) {
            try {
                JSONObject json = new JSONObject(evalData);
                mEvalContent = json.optString("eval_data");
                mLearnType = json.optString("learn_type");

                mEvalContent = PhraseUtils.formatText(mEvalContent);
                mSentences = PhraseUtils.splitSentences(mEvalContent);

                initWebViewContent();
            } catch (Exception ex) {
                ToastUtil.showShort(getContext(), "加载数据异常");
                Log.e(TAG, "setEvalData:" + ex.getMessage());
                finishActivity(null);
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.english_eval_main;
    }

    /**
     * The engine is created after the views because JSRecorderAdapter takes the WebView, and the
     * engine's delegate comes from the adapter, so engine events reach the adapter.
     */
    @Override
    public void onCreateView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mWebView = (WebViewEx) findViewById(R.id.eval_webview);
        mStartEvalBtn = (Button) findViewById(R.id.eval_start_btn);
        mEvalIngLienar = (LinearLayout) findViewById(R.id.eval_ing_linear);
        mEvalBtn = (LinearLayout) findViewById(R.id.eval_linear);
        mVoiceImg = (ImageView) findViewById(R.id.eval_audio_imgV);

        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mStartEvalBtn.setOnClickListener(this);
        mEvalBtn.setOnClickListener(this);
        setOnClickListener(R.id.eval_cancel_btn);
        setOnClickListener(R.id.score_report_close);

        mStartEvalBtn.setVisibility(View.VISIBLE);
        mEvalIngLienar.setVisibility(View.GONE);

        mEngine = new AiETEngine();
        mRecorderAdapter = new JSRecorderAdapter(mWebView, mEngine);
        mEngine.setDelegate(mRecorderAdapter.getDelegate());
        mEngine.loadEngine(0);
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.eval_start_btn) {
            isLearnStatus(true);
            clickStartEval();
        } else if (id == R.id.eval_linear) {
            isLearnStatus(false);
            clickEval();
        } else if (id == R.id.eval_cancel_btn) {
            isLearnStatus(false);
            clickCancelEval();
        } else if (id == R.id.score_report_close) {
            clickCloseReport();
        }
    }

    /**
     * 关闭报告dialog
     */
    private void clickCloseReport() {
        if (mReportDialog != null && mReportDialog.isShowing()) {
            mReportDialog.dismiss();
        }
    }

    /**
     * 展示报告dialog
     */
    private void showReport() {
        if (mReportDialog != null && !mReportDialog.isShowing()) {
            mReportDialog.show();
        }
    }

    /**
     * 保存录音文件
     */
    protected void saveAudioFile() {
        // Any file at the final path is deleted, then the temporary recording is renamed onto it
        // and its duration read; with no temp file nothing changes and mAudioDuration keeps its
        // old value.
        File sfile = new File(mAudioPath + ".tmp");
        File dfile = new File(mAudioPath);
        if (sfile.exists()) {
            dfile.delete();
            sfile.renameTo(dfile);
            mAudioDuration = Utils.getDuration(mAudioPath);
        }
    }

    /**
     * Returns true for every key, so all keys are consumed; only back acts, by posting
     * EVAL_BACK_HW to go through the same confirmation logic as other actions.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            myHandler.sendEmptyMessage(EvalConstDef.EVAL_BACK_HW);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    }

    /**
     * 评测状态
     */
    private void isLearnStatus(boolean flag) {
        if (flag) {
            mStartEvalBtn.setVisibility(View.GONE);
            mEvalIngLienar.setVisibility(View.VISIBLE);
        } else {
            mStartEvalBtn.setVisibility(View.VISIBLE);
            mEvalIngLienar.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化webview
     */
    private void initWebViewContent() {
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The base URL points into the assets eval/html folder so relative references inside
        // read.html resolve there; the passage markup comes from PhraseUtils.parseSentences.
        mWebView.loadDataWithBaseURL("file:///android_asset/eval/html/read.html",
                replaceHtmlContent(PhraseUtils.parseSentences(mEvalContent), TEXT), "text/html", "utf-8", "");
        JSAdapterLog.attachLog(mWebView);
    }

    /**
     * Reads eval/html/read.html from assets and fills two HTML comment placeholders with the type
     * code and the passage markup; String.replace substitutes every occurrence, so TEXT turns the
     * type placeholder into "2".
     */
    private String replaceHtmlContent(String eval_data, Integer resType) {
        String data = FileUtils.getContent(getResources().getAssets(), "eval/html/read.html");
        data = data.replace("<!--RECITE_PASSAGE_TYPE-->", resType.toString());
        return data.replace("<!--RECITE_PASSAGE_DATA-->", eval_data.toString());
    }

    public boolean getIsShowReport() {
        boolean flag = mIsShowReport;
        mIsShowReport = false;

        return flag;
    }

    public void scrollToTop() {
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    /**
     * The default Handler constructor binds to the looper of the thread that builds this actor, so
     * posted actions run there in order.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EvalConstDef.EVAL_END:
                    isLearnStatus(false);
                    break;
                // While recording, a confirm dialog opens; confirming cancels the evaluation and
                // finishes, declining changes nothing. Otherwise the activity finishes at once
                // with a null result.
                case EvalConstDef.EVAL_BACK_HW:
                    if (mIsLearning) {
                        showPromptDialog(new ConfirmDialog.ConfirmClickListener() {

                            @Override
                            public void onSureClick() {
                                isLearnStatus(false);
                                clickCancelEval();
                                finishActivity(null);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                        break;
                    }
                    finishActivity(null);
                    break;
                // Returns score, audio path and duration as JSON under the eval_result_data extra;
                // a JSON error is only printed, and the intent carries whatever keys were added.
                case EvalConstDef.EVAL_FINISH_TO_HW:
                    Intent data = new Intent();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("score", mAllScore);
                        obj.put("audiopath", mAudioPath);
                        obj.put("totaltime", mAudioDuration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data.putExtra("eval_result_data", obj.toString());
                    finishActivity(data);
                    break;
                case EvalConstDef.EVAL_RETRY:
                    isLearnStatus(true);
                    clickStartEval();
                    break;
                case EvalConstDef.EVAL_FINISH_HW:
                    isLearnStatus(false);
                    clickEval();
                    break;
                case EvalConstDef.EVAL_SHOW_REPORT:
                    showReport();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 根据音量值在0-10显示图片
     */
    public int getVoiceSize(int volSize) {
        int resId = R.drawable.footer_voiceno;
        if (volSize < 0) {
            volSize = 0;
        }
        float size = volSize / 10.0f * 7;
        try {
            int showsize = Math.round(size);
            if (showsize > 0 && showsize <= 7) {
                resId = getResources().getIdentifier("footer_voice0" + showsize, "drawable",
                        getContext().getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }

    /**
     * Sets the dialog width to 70% of the display width, truncated; a 1080-pixel display gives
     * 756.
     */
    public void setDialogAttri(Dialog dialog) {
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.7);
        dialog.getWindow().setAttributes(p);
    }

    protected abstract void clickStartEval();

    protected abstract void clickEval();

    protected abstract void clickCancelEval();

    /**
     * Reads SentenceIndex as a double and truncates it, so 3.0 gives 3; a missing field or invalid
     * JSON gives 0.
     */
    public int parseSentJson(String data) {
        int passcount = 0;
        try {
            JSONObject j = new JSONObject(data);
            if (j.has("SentenceIndex")) {
                passcount = (int) j.optDouble("SentenceIndex", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return passcount;
    }

    /**
     * The context must be an Activity; the result code is always EVAL_ACTIVITY, with the data null
     * on error and on a plain back.
     */
    private void finishActivity(Intent data) {
        ((Activity) getContext()).setResult(EvalConstDef.EVAL_ACTIVITY, data);
        ((Activity) getContext()).finish();
    }

    private void showPromptDialog(ConfirmDialog.ConfirmClickListener listener) {
        ConfirmDialog confirmd = new ConfirmDialog(getContext());
        confirmd.setConfirmClickListener(listener);
        confirmd.createDialog(getResources().getString(R.string.prompt_title),
                getResources().getString(R.string.prompt_content),
                getResources().getString(R.string.prompt_cancel),
                getResources().getString(R.string.prompt_sure)).show();
    }

    /**
     * Wraps the action and data in a Message and posts it to myHandler, so handling happens later
     * on the handler's thread; the action is always reported as handled.
     */
    public boolean handleMessage(Context context, int action, Object data) {
        Message msg = new Message();
        msg.what = action;
        msg.obj = data;
        myHandler.sendMessage(msg);
        return true;
    }
}
