/*
 * First step of the password reset flow, where the user proves ownership of a mobile number before
 * choosing a new password. A picture captcha is fetched as soon as the view is built and again on
 * each tap of the image. Its codeId and the typed captcha go with the mobile number when
 * requesting an SMS code, and that request starts a countdown on the send button. Next sends the
 * number and the SMS code for checking and, on success, calls the shell's next() with the number.
 * The network callbacks return early once the fragment is detached.
 */
package com.iflytek.studenthomework.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.XrxUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.register.BaseFragment;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import org.json.JSONObject;

public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener, TextWatcher
{
    public final static String TAG = "VerifyCodeFragment";
    
    /**
     * Set from the mobile field both when requesting the SMS code and when pressing Next, so the
     * checked number is the one currently typed.
     */
    private String mMobile;
    private String mVerifyCode;
    private String mPicCode = "";
    /**
     * Filled by initPicCode. mPicCodeId must belong to the image the user read, because
     * doGetVerifyCode sends it with the typed captcha.
     */
    private String mPicCodeBase64 = "";
    private String mPicCodeId = "";
    
    private TextView mNextStep;
    
    private EditText mMobileEdit;
    private EditText mVerifyEdit;
    private EditText mPicCaptcha;
    private ImageView mCaptcha_iv;
    private Button mVerifyGetButton, mVerifyLoadingButton;
    
    public final static int MSG_COUNT_DOWN = 0;
    public final static int COUNT_INTERVAL = 60;
    /**
     * Ticks left on the send button; 0 means no countdown is running.
     */
    private int mCountDown;
    public final static long MILLS_TIMER = 1000;
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reset on each creation so a new fragment starts with no countdown.
        mCountDown = 0;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        
        View root = inflater.inflate(R.layout.register_verify, container, false);
        
        ((TextView) root.findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.title)).setText("找回密码");
        ((TextView) root.findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.leftText)).setText("取消");
        ((TextView) root.findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {// back
                ((FindPasswordShell) getActivity()).back(1);
            }
        });
        
        mNextStep = (TextView) root.findViewById(R.id.rightText);
        mNextStep.setVisibility(View.VISIBLE);
        mNextStep.setText("下一步");
        // Faded until afterTextChanged finds all three fields filled.
        mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        mNextStep.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                XrxUtil.hideKeyboardLayout(v);
                mMobile = mMobileEdit.getText().toString().trim();
                mVerifyCode = mVerifyEdit.getText().toString().trim();
                
                // The format check runs before the network check, so an invalid number is reported
                // even when offline.
                if (!XrxUtil.isMobileNumber(mMobile))
                {
                    XrxToastUtil.showNoticeToast(getActivity(), "手机号格式不正确\n请重新输入");
                    return;
                }
                if (!XrxUtil.isNetOn())
                {
                    XrxToastUtil.showNoNetToast(getActivity());
                    return;
                }
                doCheckVerifyCode();
            }
        });
        
        mMobileEdit = (EditText) root.findViewById(R.id.edit_mobile);
        mVerifyEdit = (EditText) root.findViewById(R.id.edit_verify);
        mPicCaptcha = (EditText) root.findViewById(R.id.edit_captcha);
        mVerifyGetButton = (Button) root.findViewById(R.id.btn_get_verify);
        mCaptcha_iv = (ImageView)root.findViewById(R.id.iv_captcha);
        mVerifyLoadingButton = (Button) root.findViewById(R.id.btn_verify_loading);
        
        // Requested while the view is built so the captcha image is ready before the user asks for
        // an SMS code.
        initPicCode();
        mMobileEdit.addTextChangedListener(this);
        mVerifyEdit.addTextChangedListener(this);
        mPicCaptcha.addTextChangedListener(this);
        // Disabled until afterTextChanged sees input in every field.
        mNextStep.setEnabled(false);
        mVerifyGetButton.setOnClickListener(this);
        mCaptcha_iv.setOnClickListener(this);
        return root;
    }
    
    /**
     * Requests a new captcha with no parameters. A success needs request code 200 and a data
     * object holding the base64 image in pic and its id in codeId. A missing data object throws
     * inside the try and ends in the same retry toast as a failed request, so the user can tap the
     * image to try again.
     */
    private void initPicCode() {
        HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactoryEx.getPicCode(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Returning after detach keeps the callback from touching views or a missing
                // activity.
                if(CommonUtils.isFragmentDetached(VerifyCodeFragment.this)){
                    return;
                }
                if(CommonJsonParse.getRequestCode(result) != 200) {
                    ToastUtil.showShort(getActivity(), "图片验证码获取失败，请点击重新获取");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.optJSONObject("data");
                        mPicCodeBase64 = data.optString("pic", "");
                        mPicCodeId = data.optString("codeId", "");
                        //显示图片
                        Bitmap bitmap = BitmapUtils.getBitmapForBase64(mPicCodeBase64);
                        mCaptcha_iv.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(getActivity(), "图片验证码获取失败，请点击重新获取");
                    }

                }
            }

            @Override
            public void fail(String result) {
                if(CommonUtils.isFragmentDetached(VerifyCodeFragment.this)){
                    return;
                }
                ToastUtil.showShort(getActivity(), "图片验证码获取失败，请点击重新获取");
            }
        });
    }

    /**
     * Each call shows the current count, decrements it, and schedules MSG_COUNT_DOWN again after
     * MILLS_TIMER; handleMessage routes that message back here. Starting at 60, the label reads
     * 60s, 59s and so on down to 1s. The call after 1s finds 0 and restores the send button as the
     * resend option, about 60 seconds after the start.
     */
    public void upateVerfiyButton()
    {
        if (mCountDown > 0)
        {
            mVerifyGetButton.setVisibility(View.GONE);
            mVerifyLoadingButton.setVisibility(View.VISIBLE);
            mVerifyLoadingButton.setText(String.valueOf(mCountDown--) + "s");
            getHandler().sendEmptyMessageDelayed(MSG_COUNT_DOWN, MILLS_TIMER);
        }
        else
        {
            mVerifyGetButton.setVisibility(View.VISIBLE);
            mVerifyLoadingButton.setVisibility(View.GONE);
            mVerifyGetButton.setEnabled(true);
            mVerifyGetButton.setText("重新发送");
        }
    }
    
    /**
     * The queued message is removed first so a pending tick can't re-enter the countdown after the
     * count is zeroed.
     */
    private void resetVerifyButton()
    {
        getHandler().removeMessages(MSG_COUNT_DOWN);
        mCountDown = 0;
        upateVerfiyButton();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_captcha:
                initPicCode();
                break;
            case R.id.btn_get_verify:
                XrxUtil.hideKeyboardLayout(view);
                mMobile = mMobileEdit.getText().toString().trim();
                mPicCode = mPicCaptcha.getText().toString().trim();
                // Checks run in order: empty number, bad format, empty captcha. Only the first one
                // that fails is reported.
                if(TextUtils.isEmpty(mMobile)) {
                    XrxToastUtil.showNoticeToast(getActivity(), "请输入手机号");
                } else if (!XrxUtil.isMobileNumber(mMobile))
                {
                    XrxToastUtil.showNoticeToast(getActivity(), "手机号格式不正确\n请重新输入");
                } else if (TextUtils.isEmpty(mPicCode)) {
                    XrxToastUtil.showNoticeToast(getActivity(), "请输入图片验证码");
                } else {
                    // Send is disabled and the countdown started before the request goes out, so
                    // repeated taps can't send twice; the failure paths call resetVerifyButton to
                    // give the button back.
                    mVerifyGetButton.setEnabled(false);
                    mCountDown = COUNT_INTERVAL;
                    getHandler().sendEmptyMessage(MSG_COUNT_DOWN);
                    doGetVerifyCode();
                }
                break;
            default:
                break;
        }
    }
    
    private void doGetVerifyCode()
    {
        if (!XrxUtil.isNetOn())
        {
            XrxToastUtil.showNoNetToast(getActivity());
            resetVerifyButton();
        }
        else
        {
            RequestParams params = new RequestParams();
            params.put("mobile", mMobile);
            params.put("type", "pwd");
            // codeId ties the typed captcha to the image that was shown; each newer initPicCode
            // success replaces it.
            params.put("codeId", mPicCodeId);
            params.put("code", mPicCode);

            
            String mUrl = UrlFactoryEx.getVerifyCode();
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack()
            {
                @Override
                public void success(String result)
                {
                    if(CommonUtils.isFragmentDetached(VerifyCodeFragment.this)){
                        return;
                    }
                    processGetVeriCodeOK(result);
                }
                
                @Override
                public void fail(String result)
                {
                    if(CommonUtils.isFragmentDetached(VerifyCodeFragment.this)){
                        return;
                    }
                    XrxToastUtil.showGetFailToast(getActivity());
                    resetVerifyButton();
                }
            });
        }
    }
    
    /**
     * Only code 1 leaves the countdown running. Every other code resets the send button, including
     * unknown codes, which show no toast, and a body that isn't JSON, which leaves code at 0. Code
     * -6 also loads a fresh captcha image.
     */
    private void processGetVeriCodeOK(String result)
    {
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
        
        if (code == 1)
        {
            XrxToastUtil.showHookToast(getActivity(), "手机验证码已发送\n请查看手机短信！");
        }
        else
        {
            if (code == -1)
            {
                XrxToastUtil.showErrorToast(getActivity(), "你尝试的次数太多\n请明天再尝试获取验证码");
            }
            else if (code == 0)
            {
                XrxToastUtil.showErrorToast(getActivity(), "短信发送失败，请稍后再试！");
            }
            else if (code == -2)
            {
                XrxToastUtil.showErrorToast(getActivity(), "当前服务异常，请稍候再试(" + String.valueOf(msgCode)
                        + ")");
            }
            else if (code == -4)
            {
                XrxToastUtil.showErrorToast(getActivity(), "该帐号还未注册，请先注册");
            }
            else if (code == -7)
            {
                XrxToastUtil.showErrorToast(getActivity(), "图片验证码输入错误\n请重新输入");
            }
            else if (code == -6)
            {
                XrxToastUtil.showErrorToast(getActivity(), "图片验证码已失效\n请重新输入");
                initPicCode();
            }
            resetVerifyButton();
        }
    }
    
    private void doCheckVerifyCode()
    {
        // When offline, this also stops any send countdown that is running.
        if (!XrxUtil.isNetOn())
        {
            XrxToastUtil.showNoNetToast(getActivity());
            resetVerifyButton();
        }
        else
        {
            // Next stays disabled while the check is pending. It is enabled again after any
            // answer, including code 1 after the shell has switched screens.
            mNextStep.setEnabled(false);
            RequestParams params = new RequestParams();
            params.put("mobile", mMobile);
            params.put("code", mVerifyCode);
            
            String mUrl = UrlFactoryEx.checkVerifyCode();
            HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack()
            {
                @Override
                public void success(String result)
                {
                    if(CommonUtils.isFragmentDetached(VerifyCodeFragment.this)){
                        return;
                    }
                    // A body that isn't JSON leaves code at 0 and shows the generic failure toast;
                    // codes other than 1, -1 and 0 show nothing.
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
                    
                    // On code 1 the checked number goes to the shell, which stores it for
                    // FindPasswordFragment and swaps screens.
                    if (code == 1)
                    {
                        ((FindPasswordShell) getActivity()).next(1, mMobile);
                    }
                    else if (code == -1)
                    {
                        XrxToastUtil.showErrorToast(getActivity(), "验证码校验失败("
                                + String.valueOf(msgCode) + ")");
                    }
                    else if (code == 0)
                    {
                        XrxToastUtil.showErrorToast(getActivity(), "请求校验失败，请稍后再试！");
                    }
                    mNextStep.setEnabled(true);
                }
                
                @Override
                public void fail(String result)
                {
                    if(CommonUtils.isFragmentDetached(VerifyCodeFragment.this)){
                        return;
                    }
                    XrxToastUtil.showGetFailToast(getActivity());
                    mNextStep.setEnabled(true);
                }
            });
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Only MSG_COUNT_DOWN is handled, and it drives the send-button countdown.
     */
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_COUNT_DOWN:
                upateVerfiyButton();
                break;
            default:
                break;
        }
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
        String mobile = mMobileEdit.getText().toString().trim();
        String veriCode = mVerifyEdit.getText().toString().trim();
        String picCode = mPicCaptcha.getText().toString().trim();
        
        // Next is enabled only when mobile, SMS code and captcha are all non-empty after trimming;
        // for example, a filled number with an empty captcha keeps it faded. All three fields
        // share this listener, so it re-reads each field instead of using s.
        if (!mobile.isEmpty() && !veriCode.isEmpty() && !picCode.isEmpty())
        {
            mNextStep.setEnabled(true);
            mNextStep.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            mNextStep.setEnabled(false);
            mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        }
        
    }
    
    /**
     * Used by the shell's onBackPressed; back(1) from this step closes the activity.
     */
    public void onBack()
    {
        ((FindPasswordShell) getActivity()).back(1);
    }
}
