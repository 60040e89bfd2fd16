/*
 * Runs the first registration step: it collects a mobile number, shows a picture captcha, asks the
 * server to text a verification code, and checks that code before passing the number to the
 * hosting RegisterShell. onCreateView wires the views and loads the captcha through initPicCode,
 * which stores the captcha codeId that doGetVerifyCode later sends. The get-code button starts a
 * 60-second countdown that is driven by handler messages and undone by resetVerifyButton when
 * anything fails. The next-step button calls doCheckVerifyCode, which moves on only on code 1.
 * Every network callback returns early if the fragment is detached.
 */
package com.iflytek.studenthomework.login.register;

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
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import org.json.JSONObject;

/**
 * 第一步, 收集手机号, 校验手机号, 获取手机验证码, 校验手机验证码.
 */
public class RegisterVerifyFragment extends BaseFragment implements View.OnClickListener, TextWatcher
{
    public static final String TAG = "RegisterVerifyFragment";

    /** 注册第1们做验证码倒计时的秒数 */
    public static final int COUNT_INTERVAL = 60;

    /** 每秒触发事件 1s 即 1000ms */
    public static final long MILLS_TIMER = 1000;

    /** 倒计时刷新的 MSG */
    public static final int MSG_COUNT_DOWN = 0;

    private EditText mMobileEdit;

    private Button mVerifyGetButton;

    private Button mVerifyLoadingButton;

    /**
     * Seconds left on the SMS resend countdown. Zero means the get-code button is shown instead of
     * the counter. onClick sets it to COUNT_INTERVAL, and each upateVerfiyButton tick lowers it by
     * one.
     */
    private int mCountDown;

    /** 收集的手机号 */
    private String mMobile;

    private EditText mVerifyEdit;

    /** 手机验证码 */
    private String mVerifyCode;

    private TextView mNextStep;
    
    /** 图片验证码 */
    private String mPicCode = "";
    
    /** 图片验证码的Base64 */
    private String mPicCodeBase64 = "";
    
    private ImageView mCaptcha_iv;
    
    private EditText mPicCaptcha;
    
    /** 图片验证码在后台保存数据的 ID */
    private String mPicCodeId = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment starts with no countdown running, so the first upateVerfiyButton call would
        // show the get-code button.
        mCountDown = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.register_verify, container, false);
        ((TextView)root.findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView)root.findViewById(R.id.title)).setText("注册");
        ((TextView) root.findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.leftText)).setText("取消");
        ((TextView) root.findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((RegisterShell)getActivity()).back(1);
            }
        });
        
        mNextStep = ((TextView) root.findViewById(R.id.rightText));
        mNextStep.setVisibility(View.VISIBLE);
        mNextStep.setText("下一步");
        // This dimmed white matches the disabled colour that afterTextChanged sets while a field
        // is empty.
        mNextStep.setTextColor(Color.parseColor("#50ffffff"));
        mNextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 下一步按钮
            	XrxUtil.hideKeyboardLayout(v);

                // The fields are read again on each tap. Only the mobile format and the network
                // are checked here; the SMS code is sent as typed, and the picture code is not
                // sent at all.
                mMobile = mMobileEdit.getText().toString().trim();
                mVerifyCode = mVerifyEdit.getText().toString().trim();

                if (!XrxUtil.isMobileNumber(mMobile)){
                	XrxToastUtil.showNoticeToast(getActivity(), "手机号格式不正确\n请重新输入");
                	return;
                }

				if (!XrxUtil.isNetOn()) {
					XrxToastUtil.showNoNetToast(getActivity());
					return;
				}
				
            	doCheckVerifyCode();
            }
        });

        mMobileEdit = (EditText) root.findViewById(R.id.edit_mobile);
        mVerifyEdit = (EditText) root.findViewById(R.id.edit_verify);
        
        mPicCaptcha = (EditText) root.findViewById(R.id.edit_captcha);
        mCaptcha_iv = (ImageView) root.findViewById(R.id.iv_captcha);

        // This must come after mCaptcha_iv is assigned, because the success callback writes the
        // decoded bitmap into it.
        initPicCode();
        
        mVerifyGetButton = (Button) root.findViewById(R.id.btn_get_verify);
        mVerifyLoadingButton = (Button) root.findViewById(R.id.btn_verify_loading);

        mMobileEdit.addTextChangedListener(this);
        mVerifyEdit.addTextChangedListener(this);
        mPicCaptcha.addTextChangedListener(this);
        // The button starts disabled. afterTextChanged enables it only once the mobile, SMS code
        // and picture code fields are all non-empty.
        mNextStep.setEnabled(false);
        mVerifyGetButton.setOnClickListener(this);
        mCaptcha_iv.setOnClickListener(this);
        return root;
    }

    /**
     * 加载/更新 图片验证码的文本字符串
     */
    private void initPicCode ()
    {
    	// The captcha request takes no parameters. Each call returns a new image and a new codeId.
    	HomeworkHttpHandler.getInstance().sendRequestUrl(null, UrlFactoryEx.getPicCode(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(RegisterVerifyFragment.this)) 
				{
					// Only a request code of 200 counts as success. Any other value leaves the
					// previous image and codeId in place.
					int picCode = CommonJsonParse.getRequestCode(result);
					if (picCode != 200) 
					{
						ToastUtil.showShort(getActivity(), "图片验证码获取失败，请点击重新获取");
					}
					else 
					{
						try
						{
							JSONObject codeObj = new JSONObject(result);
							JSONObject dataObj = codeObj.optJSONObject("data");
							String picBase64 = dataObj.optString("pic", "");
							String picCodeId = dataObj.optString("codeId", "");
							
							// A missing data object or bad Base64 lands in the catch below, and
							// the old image stays on screen with its old codeId.
							Bitmap bitmap  = BitmapUtils.getBitmapForBase64(picBase64);
							mCaptcha_iv.setImageBitmap(bitmap);
							// The Base64 and the id are stored only after the bitmap is shown, so
							// the stored codeId always belongs to the image on screen.
							mPicCodeBase64 = picBase64;
							mPicCodeId = picCodeId;
						} 
						catch (Exception e)
						{
							e.printStackTrace();
							ToastUtil.showShort(getActivity(), "图片验证码获取失败，请点击重新获取");
						}
					}
				}
			}
			
			@Override
			public void fail(String errMsg) {
				if (!CommonUtils.isFragmentDetached(RegisterVerifyFragment.this)) 
				{
					ToastUtil.showShort(getActivity(), "图片验证码获取失败，请点击重新获取");
				}
			}
		});
    }
    
    /**
     * Each call with a positive count shows the count and then lowers it, and queues the next tick
     * after MILLS_TIMER. Example: starting at 60, it shows "60s", "59s" … "1s" over sixty ticks.
     * The sixty-first call sees 0 and brings back the enabled button, now labelled for resending.
     */
    public void upateVerfiyButton()
    {
        if (mCountDown > 0 )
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

    /** 重置获取验证码按钮到初始状态. */
    private void resetVerifyButton()
    {
        // Pending ticks are removed first. Otherwise an old tick would still fire, and a new
        // countdown started later would run two ticks per second.
        getHandler().removeMessages(MSG_COUNT_DOWN);
        mCountDown = 0;
        // With the count at zero, this call restores the visible, enabled get-code button.
        upateVerfiyButton();
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_captcha:
        	// Tapping the captcha image fetches a fresh image and codeId.
        	initPicCode();
        	break;
        case R.id.btn_get_verify:
        {
            XrxUtil.hideKeyboardLayout(v);
            mMobile = mMobileEdit.getText().toString().trim();
            mPicCode = mPicCaptcha.getText().toString().trim();
            
            if (TextUtils.isEmpty(mMobile))
            {
                XrxToastUtil.showNoticeToast(getActivity(), "请输入手机号");
                return;
            }
            if (!XrxUtil.isMobileNumber(mMobile)){
            	XrxToastUtil.showNoticeToast(getActivity(), "手机号格式不正确\n请重新输入");
            	return;
            }
            
            if ( TextUtils.isEmpty(mPicCode) )
            {
            	XrxToastUtil.showNoticeToast(getActivity(), "请输入图片验证码");
            	return;
            }
            
            // The button is locked and the countdown started before the request goes out, so
            // repeated taps cannot send twice. Every failure path below undoes this through
            // resetVerifyButton.
            mVerifyGetButton.setEnabled(false);
            mCountDown = COUNT_INTERVAL;
            // This immediate tick shows "60s" straight away instead of one second later.
            getHandler().sendEmptyMessage(MSG_COUNT_DOWN);
            doGetVerifyCode();
            break;
        }
        default:
            // do nothing;
        }
    }

    private void doGetVerifyCode()
    {
        // The countdown is already running by this point, so going offline must reset it as well
        // as show the toast.
        if (!XrxUtil.isNetOn()) {
            XrxToastUtil.showNoNetToast(getActivity());
            resetVerifyButton();
            return;
        }

        // The codeId from the last successful captcha load goes with the typed picture code, so
        // the server can match the two.
        RequestParams params = new RequestParams();
        params.put("mobile", mMobile); // 手机号
        params.put("type", "reg"); // 学生注册验证码;
        //图片验证码相关
        params.put("codeId", mPicCodeId); // 用户图片验证的ID值
        params.put("code", mPicCode); // 用户输入的图片验证码

        String mUrl = UrlFactoryEx.getVerifyCode();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(RegisterVerifyFragment.this)) 
				{
		            processGetVeriCodeOK(result);
				}
			}
			
			@Override
			public void fail(String errMsg) {
				if (!CommonUtils.isFragmentDetached(RegisterVerifyFragment.this)) 
				{
		            XrxToastUtil.showGetFailToast(getActivity());
		            resetVerifyButton();
				}
			}
		});
    }

    /**
     * 处理获取验证码服务器返回的结果. <br>
     * 成功时提示验证码已发送, 倒计时继续; <br>
     * 失败时按返回码提示错误, 并重置获取验证码按钮. <br>
     * 
     * @param result
     */
    private void processGetVeriCodeOK(String result)
    {
        // These defaults mean an unparseable response is handled as code 0, which shows the "send
        // failed" toast and resets the button. With org.json, optInt also returns 0 when the key
        // is absent.
        int code = 0;
        String msg = null;
        long msgCode = 0;
        try
        {
            JSONObject obj = new JSONObject(result);
            code = obj.optInt("code");
            msg = obj.optString("msg");
            msgCode = obj.optInt("msgCode");
        }
        catch (Exception e)
        {
            code = 0;
            msg = "";
            msgCode = 0;
        }

        // Only code 1 leaves the countdown running, so the user must wait out the 60 seconds
        // before resending.
        if (code == 1)
        {
            XrxToastUtil.showHookToast(getActivity(), "手机验证码已发送\n请查看手机短信！");
        }
        else if (code == -1)
        {
        	XrxToastUtil.showErrorToast(getActivity(), "你尝试的次数太多\n请明天再尝试获取验证码");
        }
        else if (code == 0)
        {
        	XrxToastUtil.showErrorToast(getActivity(), "短信发送失败，请稍后再试！");
        }
        else if (code == -2)
        {
        	XrxToastUtil.showErrorToast(getActivity(), "当前服务异常，请稍候再试(" + String.valueOf(msgCode) + ")");
        }
        else if ( code == -3 )
        {
        	// 该手机号已被注册
        	XrxToastUtil.showErrorToast(getActivity(), "该手机号已被注册\n请更换后重试");
        }
        else if ( code == -6 )
        {
        	// 图片验证码已经失效
        	XrxToastUtil.showErrorToast(getActivity(), "图片验证码已失效\n请重新输入");
        	// An expired captcha is replaced at once, so the user can type the new one while the
        	// toast is shown.
        	initPicCode();
        }
        else if ( code == -7 )
        {
        	// 图片验证码输入错误
        	XrxToastUtil.showErrorToast(getActivity(), "图片验证码输入错误\n请重新输入");
        }
        // Any code other than 1 resets the button, including codes with no branch above, which
        // show no toast at all.
        if (code != 1)
        {
            resetVerifyButton();
        }
    }

    /**
     * Offline, this shows the toast and also stops any running SMS countdown through
     * resetVerifyButton, even though the code being checked is unrelated to resending.
     */
    private void doCheckVerifyCode()
    {
        if (!XrxUtil.isNetOn()) {
            XrxToastUtil.showNoNetToast(getActivity());
            resetVerifyButton();
            return;
        }
        
        // The button is locked while the check is in flight to stop duplicate submissions. Both
        // callbacks unlock it again.
        mNextStep.setEnabled(false);
        
        RequestParams params = new RequestParams();
        params.put("mobile", mMobile); // 手机号
        params.put("code", mVerifyCode); // 输入验证码

        String mUrl = UrlFactoryEx.checkVerifyCode();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params,mUrl, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(RegisterVerifyFragment.this)) 
				{
		            // This uses the same defaults as processGetVeriCodeOK: an unparseable response
		            // is treated as code 0 and shows the retry toast.
		            int code = 0;
		            String msg = null;
		            long msgCode = 0;
		            try
		            {
		                JSONObject obj = new JSONObject(result);
		                code = obj.optInt("code");
		                msg = obj.optString("msg");
		                msgCode = obj.optInt("msgCode");
		            }
		            catch (Exception e)
		            {
		                code = 0;
		                msg = "";
		                msgCode = 0;
		            }

		            // Code 1 hands the trimmed mobile to RegisterShell.next with step index 1.
		            // Codes other than 1, 0 and -1 show nothing.
		            if (code == 1)
		            {
		                ((RegisterShell)getActivity()).next(1,mMobile);
		            }
		            else if (code == -1)
		            {
		                // 验证码校验失败
		            	XrxToastUtil.showErrorToast(getActivity(), "验证码校验失败(" + String.valueOf(msgCode) + ")");
		            }
		            else if (code == 0)
		            {
		            	XrxToastUtil.showErrorToast(getActivity(), "请求校验失败，请稍后再试！");
		            }
		            
		            // The button is re-enabled on every result, including success. The user could
		            // tap again while the next step is opening.
		            mNextStep.setEnabled(true);
				}
			}
			
			@Override
			public void fail(String errMsg) {
				if (!CommonUtils.isFragmentDetached(RegisterVerifyFragment.this)) 
				{
		            XrxToastUtil.showGetFailToast(getActivity());
		            mNextStep.setEnabled(true);
				}
			}
		});
    }

    @Override
	public void handleMessage(Message msg) 
    {
		switch (msg.what) 
		{
        // Each countdown message runs one tick. The loop only works because the messages queued
        // through getHandler() come back here.
        case MSG_COUNT_DOWN:
        	upateVerfiyButton();
            break;
        default:
            // do nothing;
        }
	}

	/**
	 * This method is empty but required by TextWatcher, as is onTextChanged. Only afterTextChanged
	 * reacts to edits.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Registered on the mobile, verify and picture code fields.
     */
    public void afterTextChanged(Editable s)
    {
        // All three fields are read instead of s, because this one watcher serves all three fields
        // and any edit can change whether the button is enabled.
        String mobile = mMobileEdit.getText().toString().trim();
        String veriCode = mVerifyEdit.getText().toString().trim();
        String picCode = mPicCaptcha.getText().toString().trim();
        if (mobile.isEmpty() || veriCode.isEmpty() || picCode.isEmpty())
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
     * Goes back the same way as the cancel text in the title bar, by calling back(1) on the
     * hosting RegisterShell.
     */
    public void onBack(){
    	((RegisterShell)getActivity()).back(1);
    }
}
