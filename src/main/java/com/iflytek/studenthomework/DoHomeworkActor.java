/*
 * Runs the homework screen. It loads a local HTML page into a WebView that is bound to a
 * WebAdapter, and it passes native button presses to the page by running JavaScript that triggers
 * a "subwork" event. Activity results and shell messages go to the adapter's evaluation and camera
 * handlers. The intent extras read in onCreateView set the adapter id and whether submitting is
 * blocked. The submit button is disabled once a save or submit is sent, and close() or a
 * SUBMIT_STATUS_CHANGED message enables it again.
 */
package com.iflytek.studenthomework;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.adapter.WebAdapter;
import com.iflytek.studenthomework.common_ui.SaveSubmitDialog;
import com.iflytek.studenthomework.common_ui.WebViewEx;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.interfaces.BackListenner;
import com.uraroji.garage.android.lame.Mp3Recorder;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 做作业Actor
 *
 */
public class DoHomeworkActor extends BaseViewWrapper implements SaveSubmitDialog.ClickListenner {

    /**
     * 做作业类型：保存、提交
     */
    enum DoHomeWorkType {
        /**
         * doHomework sends ordinal + 1, so save becomes 1 and submit becomes 2; reordering these
         * constants changes the values the page receives.
         */
        save, submit
    }

    /**
     * The shell forwards this message type to handleMessage, which enables the submit button
     * again.
     */
    public static final int SUBMIT_STATUS_CHANGED = 3000; // 提交状态发生变化

    private BackListenner mBackListenner;
    private WebViewEx mWebView;
    private String mDoWorkUrl = "file:///android_asset/web/html/student/doworklocal.html";
    private LoadingView mLoadingView;
    private Button mSubmitBtn;
    private TextView mTitleTxt;

    private int mShwid;

    /**
     * Both flags stay -1 when there is no intent or no extras, and submitting is blocked only when
     * both are 1.
     */
    private int mWhether = -1;
    private int mIsOver = -1;

    private WebAdapter mAdapter = null;

    public DoHomeworkActor(Context context, int rootViewId) {
        super(context, rootViewId);
        // The cast throws if the hosting context does not implement BackListenner; DohomeWorkShell
        // does.
        mBackListenner = (BackListenner) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.student_index;
    }

    @Override
    public void onLoadView() {
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
        // Needs onCreateView to have run first, because mWebView is assigned there.
        mWebView.destroy();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mWebView = (WebViewEx) findViewById(R.id.contain_webview);
        mWebView.setOnPageLoadProgressListener(new WebViewEx.OnPageLoadProgress() {
            @Override
            public void progressChange(int progress) {
                // The loading animation stops only once progress reaches 100.
                if (progress >= 100) {
                    mLoadingView.stopLoadingView();
                }
            }
        });
        mWebView.setBackgroundColor(0);

        // Bundle.getInt returns 0 for a missing key, so a missing flag counts as not blocked and a
        // missing shwid becomes "0".
        if (getIntent() != null && getIntent().getExtras() != null) {
            mShwid = getIntent().getExtras().getInt("shwid");
            mWhether = getIntent().getExtras().getInt("whether");
            mIsOver = getIntent().getExtras().getInt("isOver");
        }
        // The adapter is created and bound to the WebView before the page is loaded.
        mAdapter = new WebAdapter(getContext(), String.valueOf(mShwid), null);
        mAdapter.initView(mWebView);
        mWebView.loadUrl(mDoWorkUrl);

        findViewById(R.id.back).setOnClickListener(this);

        mSubmitBtn = (Button) findViewById(R.id.finish);
        mSubmitBtn.setText(R.string.submit);

        // Only the background shows as disabled here; the button stays enabled, so onClick can
        // still show the restore-first toast.
        if (mWhether == 1 && mIsOver == 1) {
            mSubmitBtn.setBackgroundResource(R.drawable.jsxg_next_dis);
        }

        mTitleTxt = (TextView) findViewById(R.id.center_title);
        mTitleTxt.setText(R.string.dohomework);

        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * 停止点评播放、录音
     */
    public void closeRecordPlay() {
        // The adapter's handler may be null; stopAll runs only when one exists.
        if (mAdapter.getCommCallAndroidHandler() != null) {
            mAdapter.getCommCallAndroidHandler().stopAll();
        }

        // Sends value 0, which differs from the 1 or 2 that doHomework sends.
        mWebView.loadUrl(String.format("javascript:eventDispatcher.trigger('%s', '%s')", "subwork", 0));
    }

    public WebViewEx getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This tests resultCode, not requestCode, against EVAL_ACTIVITY; every other result,
        // including one with null data, goes to the camera processor.
        if (resultCode == ConstDefEx.EVAL_ACTIVITY && data != null) {//评测返回成功
            mAdapter.finishEval(resultCode, data.getStringExtra("eval_result_data"));
        } else {
            mAdapter.getCameraProcessor().onFinish(requestCode, resultCode,
                    data, 0);
        }
    }

    public void handleMessage(Context context, int reqType, Object data) {
        switch (reqType) {
            case 2001:
                // The message type is passed as the request code, with a result code of 0.
                mAdapter.getCameraProcessor().onFinish(reqType, 0, (Intent) data, 0);
                break;
            case SUBMIT_STATUS_CHANGED:
                setSubmitBtnStatus(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.finish:
                // While audio is recording, both submit and back are refused with the same toast.
                if (Mp3Recorder.isRecording()) {
                    ToastUtil.showShort(getContext(), "请完成录音");
                } else {
                    if (mWhether == 1 && mIsOver == 1) {
                        ToastUtil.showShort(getContext(), "请恢复作业，才可提交");
                    } else {
                        // The button always sends a save (value 1); a submit (value 2) is sent
                        // only through submit(int) with a nonzero type.
                        doHomework(DoHomeWorkType.save);
                    }
                }
                break;
            case R.id.back:
                if (Mp3Recorder.isRecording()) {
                    ToastUtil.showShort(getContext(), "请完成录音");
                } else {
                    if (mBackListenner != null) {
                        mBackListenner.exitDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 做作业 保存、提交
     *
     * @param type
     */
    private void doHomework(DoHomeWorkType type) {
        // For example, save has ordinal 0 and produces trigger('subwork','1'), and submit produces
        // '2'; the button then stays disabled until it is enabled again.
        mWebView.loadUrl(String.format("javascript:eventDispatcher.trigger('%s','%s')", "subwork", type.ordinal() + 1));
        setSubmitBtnStatus(false);
    }

    /**
     * 设置提交按钮的状态
     *
     * @param isable
     */
    private void setSubmitBtnStatus(boolean isable) {
        // The background and the enabled state are always changed together.
        if (isable) {
            mSubmitBtn.setBackgroundResource(R.drawable.jsxg_next_nor);
        } else {
            mSubmitBtn.setBackgroundResource(R.drawable.jsxg_next_dis);
        }
        mSubmitBtn.setEnabled(isable);
    }

    @Override
    public void OnKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    }

    @Override
    public void submit(int type) {
        // Type 0 means save, and any other value means submit.
        if (type == 0) {
            doHomework(DoHomeWorkType.save);
        } else {
            doHomework(DoHomeWorkType.submit);
        }
    }

    @Override
    public void close() {
        setSubmitBtnStatus(true);
    }
}
