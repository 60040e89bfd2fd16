/*
 * Second screen of the password reset flow: the user types a new password, and the Done button
 * stays disabled and dimmed until the trimmed text has at least six characters. Tapping Done sends
 * the mobile number held by FindPasswordShell, together with the new password, to the reset
 * endpoint while a loading dialog is shown. On a success code it hands the password to the shell's
 * next(), which closes the activity. The back link and onBack both ask the shell to return to the
 * verification screen.
 */
package com.iflytek.studenthomework.setting;

import android.app.Activity;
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

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.XrxUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.register.BaseFragment;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import org.json.JSONObject;

public class FindPasswordFragment extends BaseFragment implements TextWatcher
{
    public static final String TAG = "RegisterUserinfoFragment";
    private String mMobile;
    private String mPassword;
    
    private TextView mNextStep;
    private EditText mPassEdit;
    private Dialog loadingDialog;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        
        View root = inflater.inflate(R.layout.setting_findpassword, container, false);
        
        ((TextView) root.findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.title)).setText("重置密码");
        ((TextView) root.findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.leftText)).setText("上一步");
        ((TextView) root.findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {// back
                ((FindPasswordShell) getActivity()).back(2);
            }
        });
        // rightText serves as the Done button and leftText as the back link; both come from the
        // title bar in the inflated layout.
        mNextStep = ((TextView) root.findViewById(R.id.rightText));
        mNextStep.setVisibility(View.VISIBLE);
        mNextStep.setText("完成");
        // Alpha 0x50 gives a faded white that marks the button as not yet usable; afterTextChanged
        // switches it to opaque white once the password is long enough.
        mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        mNextStep.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                XrxUtil.hideKeyboardLayout(v);
                // Only the trimmed text is sent, so leading or trailing spaces never become part
                // of the new password.
                mPassword = mPassEdit.getText().toString().trim();
                
                if (!XrxUtil.isNetOn())
                {
                    XrxToastUtil.showNoNetToast(getActivity());
                    return;
                }
                doFindPassword();
            }
        });
        
        mPassEdit = (EditText) root.findViewById(R.id.edit_pass);
        mPassEdit.addTextChangedListener(this);
        
        // Done starts disabled and only afterTextChanged enables it, so a fresh screen can't
        // submit an empty password.
        mNextStep.setEnabled(false);
        // The dialog is built once per view and reused by every request made in doFindPassword.
        loadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "重置中");
        
        return root;
    }
    
    private void doFindPassword()
    {
        if (!XrxUtil.isNetOn())
        {
            XrxToastUtil.showNoNetToast(getActivity());
        }
        else
        {
            loadingDialog.show();
            // Disabling Done while the request is pending blocks a second submission; both
            // callbacks enable it again.
            mNextStep.setEnabled(false);
            // The mobile number is read from the shell at send time, after next() stored it when
            // the verification step succeeded.
            mMobile = ((FindPasswordShell) getActivity()).getMobile();
            RequestParams params = new RequestParams();
            params.put("mobile", mMobile);
            params.put("newpwd", mPassword);
            
            String mUrl = UrlFactoryEx.resetPassword();
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack()
            {
                @Override
                public void success(String result)
                {
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                    processRegister(result);
                }
                
                @Override
                public void fail(String result)
                {
                    mNextStep.setEnabled(true);
                    XrxDialogUtil.cancelDialog(loadingDialog);
                    XrxToastUtil.showGetFailToast(getActivity());
                }
            });
        }
    }
    
    private void processRegister(String result)
    {
        // The defaults of 0 mean a response that isn't JSON is treated as code 0, so the user sees
        // the retry message ending in "(0)".
        int code = 0;
        int msgCode = 0;
        try
        {
            JSONObject obj = new JSONObject(result);
            code = obj.optInt("code");
            obj.optString("msg");
            msgCode = obj.optInt("msgCode");
        }
        catch (Exception e)
        {
            
        }
        
        // Codes other than 1, -1 and 0 show no message at all.
        if (code == 1)
        {
            // On code 1 the shell's next() receives the password and finishes the activity.
            XrxToastUtil.showHookToast(getActivity(), "密码修改成功");
            ((FindPasswordShell) getActivity()).next(2, mPassword);
        }
        else if (code == -1)
        {
            XrxToastUtil.showErrorToast(getActivity(), "密码修改失败，该手机还没有注册");
        }
        else if (code == 0)
        {
            XrxToastUtil.showErrorToast(getActivity(), "密码修改失败，请稍后再试("
                    + String.valueOf(msgCode) + ")");
        }
        
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        String pass = mPassEdit.getText().toString().trim();
        // Example: "abc12" (5 characters) keeps Done disabled and faded, while "abc123" enables
        // it; spaces trimmed from the ends don't count toward the six.
        if (pass.isEmpty() || pass.length() < 6)
        {
            mNextStep.setEnabled(false);
            mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        }
        else
        {
            mNextStep.setEnabled(true);
            mNextStep.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    /**
     * The shell's onBackPressed calls this while this screen is shown, so the system back key
     * behaves like the back link.
     */
    public void onBack()
    {
        ((FindPasswordShell) getActivity()).back(2);
    }
}
