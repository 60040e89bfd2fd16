/*
 * Second registration step: collects a display name and password, posts them together with the
 * mobile number held by RegisterShell to the register URL, and reports the outcome. The finish
 * button starts disabled, and afterTextChanged, fed by both EditTexts, toggles it. A click hides
 * the keyboard, reads the trimmed values into fields and calls doRegister, which sends the request
 * and hands a successful response to processRegister. On a code of 1, the shell's next step
 * returns the credentials to the caller and finishes. The top-left text and the back key both go
 * to the verify step through back(2).
 */
package com.iflytek.studenthomework.login.register;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.XrxUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import org.json.JSONObject;

public class RegisterUserinfoFragment extends BaseFragment implements TextWatcher {
    public static final String TAG = "RegisterUserinfoFragment";
    private TextView mNextStep;
    private EditText mPassEdit;
    private EditText mNameEdit;
    private Dialog loadingDialog;
    private String mMobile;
    private String mNickname;
    private String mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.register_userinfo, container, false);
        ((TextView) root.findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.title)).setText("设置");

        ((TextView) root.findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.leftText)).setText("上一步");
        ((TextView) root.findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterShell) getActivity()).back(2);
            }
        });

        mNextStep = (TextView) root.findViewById(R.id.rightText);
        mNextStep.setVisibility(View.VISIBLE);
        mNextStep.setText("完成");
        // #50ffffff is white with partial alpha, the dimmed look of a disabled button;
        // afterTextChanged switches it to opaque white once the input is valid.
        mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        mNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrxUtil.hideKeyboardLayout(v);
                mNickname = mNameEdit.getText().toString().trim();
                mPassword = mPassEdit.getText().toString().trim();

                if (!XrxUtil.isNetOn()) {
                    XrxToastUtil.showNoNetToast(getActivity());
                } else {
                    doRegister();
                }
            }
        });

        mNameEdit = (EditText) root.findViewById(R.id.edit_name);
        mPassEdit = (EditText) root.findViewById(R.id.edit_pass);

        mNameEdit.addTextChangedListener(this);
        mPassEdit.addTextChangedListener(this);
        // The button starts disabled, and only afterTextChanged enables it, after the user edits
        // either field.
        mNextStep.setEnabled(false);

        loadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "注册中");

        return root;
    }

    private void doRegister() {
        if (!XrxUtil.isNetOn()) {
            XrxToastUtil.showNoNetToast(getActivity());
        } else {
            loadingDialog.show();
            // Disabling the button while the request is in flight blocks a second submission; both
            // callbacks re-enable it.
            mNextStep.setEnabled(false);
            // The mobile comes from the shell, which set it when leaving the verify step.
            mMobile = ((RegisterShell) getActivity()).getMobile();

            RequestParams params = new RequestParams();
            params.put("mobile", mMobile);
            params.put("displayname", mNickname);
            params.put("pwd", mPassword);
            String mUrl = UrlFactoryEx.register();
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
                @Override
                public void success(String result) {
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                    processRegister(result);
                }

                @Override
                public void fail(String result) {
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                    XrxToastUtil.showGetFailToast(getActivity());
                }
            });
        }
    }

    /**
     * Maps the response code to a toast. If the text is not JSON, both values stay 0, so the user
     * sees the generic failure ending in (0). Code 1 continues registration, and any code other
     * than 1, -1, 0 or -2 shows nothing. Example: {"code":0,"msgCode":5} shows the failure message
     * ending in (5).
     */
    private void processRegister(String result) {
        int code = 0;
        int msgCode = 0;
        try {
            JSONObject obj = new JSONObject(result);
            code = obj.optInt("code");
            msgCode = obj.optInt("msgCode");
        } catch (Exception e) {
        }

        if (code == 1) {
            XrxToastUtil.showHookToast(getActivity(), "注册成功");
            ((RegisterShell) getActivity()).next(2,
                    mNickname, mPassword, CommonJsonParse.getObjectValue("cycoreid", result));
        } else if (code == -1) {
            XrxToastUtil.showErrorToast(getActivity(), "注册失败，该手机号已被注册");
        } else if (code == 0) {
            XrxToastUtil.showErrorToast(getActivity(), "注册新用户失败，请稍后再试(" + String.valueOf(msgCode) + ")");
        } else if (code == -2) {
            XrxToastUtil.showErrorToast(getActivity(), "注册新用户失败，请稍后再试");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after any edit in either field, so validity is recomputed from both current values each
     * time.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String name = mNameEdit.getText().toString().trim();
        String pass = mPassEdit.getText().toString().trim();

        // The finish button is enabled only for a non-empty name and a password of at least 6 characters
        if (name.isEmpty()
                || pass.isEmpty()
                || pass.length() < 6) {
            mNextStep.setEnabled(false);
            mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        } else {
            mNextStep.setEnabled(true);
            mNextStep.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Called by RegisterShell for the back key; like the top-left text, it returns to the verify
     * step.
     */
    public void onBack() {
        ((RegisterShell) getActivity()).back(2);
    }
}
