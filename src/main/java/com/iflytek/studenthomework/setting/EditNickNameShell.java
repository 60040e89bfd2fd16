/*
 * Screen for changing the current user's display name. The text watcher keeps the finish button
 * enabled only while the trimmed input is non-empty. A tap hides the keyboard, stores the trimmed
 * text in mContent and, when the network is up, runs doEditNickName. That method shows a loading
 * dialog, disables the button and posts the user id with the new name. On a response code of 1 it
 * updates the cached user info and closes the screen, and in both callbacks it re-enables the
 * button and dismisses the dialog.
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
 * 修改昵称
 */
public class EditNickNameShell extends FragmentBaseShellEx implements TextWatcher{
    public static final String TAG = "EditNickNameShell";
    private TextView mNextStep;
    private EditText mEdit;
    /**
     * Trimmed text captured at tap time; this one value is both sent and written to the cached
     * user info, so typing during the request does not change it.
     */
    private String mContent;
    private Dialog loadingDialog;
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);

        setContentView(R.layout.setting_editnickname);

        initUI();

        // Created once per screen and reused for every request.
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "修改中");
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("修改昵称");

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
        mNextStep.setText("完成");
        // Starts disabled with translucent white text, which matches the empty-input state that
        // afterTextChanged keeps up.
        mNextStep.setEnabled(false);
        mNextStep.setTextColor(Color.parseColor("#50ffffff"));

        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrxUtil.hideKeyboardLayout(v);
                // Trimming means leading and trailing spaces are never sent as part of the name.
                mContent = mEdit.getText().toString().trim();
                if (!XrxUtil.isNetOn()){
                    XrxToastUtil.showNoNetToast(EditNickNameShell.this);
                } else {
                    doEditNickName();
                }
            }
        });

        mEdit = (EditText) findViewById(R.id.edit);
        mEdit.addTextChangedListener(this);
    }

    /**
     * 修改昵称
     */
    private void doEditNickName(){
        // Repeats the click handler's network check; when offline only a toast appears and no
        // request is made.
        if (!XrxUtil.isNetOn()){
            XrxToastUtil.showNoNetToast(EditNickNameShell.this);
        } else {
            loadingDialog.show();
            // Disabled while the request is in flight, so repeated taps cannot send duplicate
            // updates.
            mNextStep.setEnabled(false);

            final RequestParams params=new RequestParams();
            params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
            params.put("displayname", mContent);

            final String mUrl = UrlFactoryEx.updateDisplayName();

            HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl,new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String args) {
                    // Starts at 0, so a response that cannot be parsed falls through to the
                    // failure toast.
                    int code = 0;
                    try {
                        JSONObject obj = new JSONObject(args);
                        code = obj.optInt("code");
                        obj.optString("msg");
                        obj.optInt("msgCode");
                    } catch (Exception e) {
                    }
                    if (code == 1) {
                        XrxToastUtil.showHookToast(EditNickNameShell.this, "昵称修改成功");
                        /**
                         * 修改本地缓存信息
                         */
                        GlobalVariables.getCurrentUserInfo().setNickName(mContent);
                        finish();
                    } else {
                        XrxToastUtil.showErrorToast(EditNickNameShell.this, "昵称修改失败，请稍后再试！");
                    }
                    // Runs for both branches, so after a failure the button works again and the
                    // dialog is gone, letting the user retry.
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                }

                @Override
                public void fail(String args) {
                    // Transport failures show a generic failure toast and leave the cached name
                    // unchanged.
                    XrxToastUtil.showGetFailToast(EditNickNameShell.this);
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
