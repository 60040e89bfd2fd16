/*
 * Screen for sending the user's feedback text to the server. The text watcher enables the submit
 * button only while the trimmed input is non-empty. A tap hides the keyboard, stores the trimmed
 * text in mContent and, when online, calls doFeedBack. doFeedBack shows a loading dialog, disables
 * the button and posts the content with the user's type, id and nickname and a fixed platform tag.
 * The response code picks a toast, code 1 closes the screen, and both callbacks re-enable the
 * button and dismiss the dialog.
 */
package com.iflytek.studenthomework.setting;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.XrxUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackShell extends FragmentBaseShellEx implements TextWatcher {
    public static final String TAG = "FeedBackShell";
    private TextView mNextStep;
    private EditText mEdit;
    /**
     * Trimmed text captured at tap time and sent as the content parameter.
     */
    private String mContent;
    private Dialog loadingDialog;
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.setting_feedback);

        initUI();

        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "提交反馈中");
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("意见反馈");

        ((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.leftText)).setText("取消");
        ((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNextStep = (TextView) findViewById(R.id.rightText);
        mNextStep.setVisibility(View.VISIBLE);
        mNextStep.setText("提交");
        mNextStep.setEnabled(false);
        // Translucent white text marks the disabled state until afterTextChanged sees non-empty
        // input.
        mNextStep.setTextColor(Color.parseColor("#50ffffff"));

        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrxUtil.hideKeyboardLayout(v);
                // Trimming means leading and trailing spaces are never submitted.
                mContent = mEdit.getText().toString().trim();
                if (!XrxUtil.isNetOn()){
                    XrxToastUtil.showNoNetToast(FeedBackShell.this);
                } else {
                    doFeedBack();
                }
            }
        });

        mEdit = (EditText) findViewById(R.id.edit);
        mEdit.addTextChangedListener(this);
    }

    /*
    意见反馈
     */
    private void doFeedBack(){
        // Repeats the click handler's network check; when offline only a toast appears and no
        // request is made.
        if (!XrxUtil.isNetOn()){
            XrxToastUtil.showNoNetToast(FeedBackShell.this);
        } else {
            loadingDialog.show();
            // Disabled during the request, so repeated taps cannot submit the same feedback twice.
            mNextStep.setEnabled(false);

            final RequestParams params=new RequestParams();
            params.put("content", mContent);
            params.put("userType", GlobalVariables.getCurrentUserInfo().getmUserType());
            params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
            // The display name is the cached nickname, which the nickname screen updates after a
            // successful change.
            params.put("displayName", GlobalVariables.getCurrentUserInfo().getNickName());
            params.put("platform", "android:student");

            final String mUrl = UrlFactoryEx.sendFeedback();

            HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl,new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String args) {
                    // Both start at 0, so a response that fails to parse takes the code 0 branch
                    // and shows the submit-failed toast.
                    int code = 0, msgCode = 0;
                    try {
                        JSONObject obj = new JSONObject(args);
                        code = obj.optInt("code");
                        obj.optString("msg");
                        msgCode = obj.optInt("msgCode");
                    } catch (Exception e) {
                    }
                    // Codes 1, -1, 0 and -2 each get their own outcome; any other code shows no
                    // toast but still re-enables the button below.
                    if (code == 1) {
                        XrxToastUtil.showHookToast(FeedBackShell.this, "谢谢您反馈，我们会认真听取您的意见");
                        finish();
                    } else if (code == -1){
                        XrxToastUtil.showErrorToast(FeedBackShell.this, "反馈失败，请稍后再试！");
                    } else if (code == 0){
                        XrxToastUtil.showErrorToast(FeedBackShell.this, "提交反馈失败，请稍后再试！");
                    } else if (code == -2){
                        // For code -2 the server's msgCode is shown in the message, so a msgCode
                        // of 3 appears as (3).
                        XrxToastUtil.showErrorToast(FeedBackShell.this, "服务端异常，请联系管理员（" + String.valueOf(msgCode) + ")");
                    }
                    // Runs for every code, so after a failure the screen stays open and the user
                    // can retry with the same text.
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                }

                @Override
                public void fail(String args) {
                    // Network or transport failures show a generic failure toast and keep the
                    // screen open with the text intact.
                    XrxToastUtil.showGetFailToast(FeedBackShell.this);
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                }
            });
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input such as three spaces trims to empty and keeps the button disabled.
        String content = mEdit.getText().toString().trim();
        if (content.isEmpty()) {
            mNextStep.setEnabled(false);
            mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        } else {
            mNextStep.setEnabled(true);
            mNextStep.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
