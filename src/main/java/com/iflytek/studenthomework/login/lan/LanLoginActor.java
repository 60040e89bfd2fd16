/*
 * Offline-mode login screen hosted by LanShell. initView prefills the fields from saved
 * credentials, and the login button runs loginProcess, which checks both fields and calls
 * authenticationRequest. That sends the name and password to the LAN login URL and, on a success
 * code, stores the user in Director and IniUtils and opens the offline main menu. A progress
 * dialog blocks input while the request runs and is dismissed in both callbacks.
 */
package com.iflytek.studenthomework.login.lan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.TextClearWatcherAdapter;
import com.iflytek.studenthomework.utils.jsonparse.LanJsonParse;

public class LanLoginActor extends BaseViewWrapperEx {

    private EditText mTelNum;
    private EditText mPwdNum;
    private ImageView mPwdCancel;
    private ImageView mTelCancel;
    private Button mclickLogin;
    /**
     * These hold the values read by the latest loginProcess; the async callback reads them later
     * to save credentials, so they must be set before authenticationRequest runs.
     */
    private String mUserName = null;
    private String mPassWord = null;
    private ProgressDialog mLoginDialog = null;
    public LanLoginActor(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lan_login;
    }

    @Override
    public void onLoadView() {
        inithead();
        initView();
    }

    /**
     * Hides the header's finish button and routes the back button to onClick, which closes the
     * hosting activity.
     */
    private void inithead() {
        findViewById(R.id.finish).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.center_title)).setText("登  录");
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initView() {
        mLoginDialog = new ProgressDialog(getContext());
        mTelNum = (EditText) findViewById(R.id.et_TelNum);
        mPwdNum = (EditText) findViewById(R.id.et_PwdNum);
        mPwdCancel = (ImageView) findViewById(R.id.pwd_cancel);
        mTelCancel = (ImageView) findViewById(R.id.cancel);
        mclickLogin = (Button) findViewById(R.id.login_in);
        mclickLogin.setOnClickListener(this);
        // These keys are written only after a successful login, so the fields show the last
        // accepted credentials, or stay empty on first use.
        String username = IniUtils.getString("lan_username","");
        String password = IniUtils.getString("lan_password", "");
        mTelNum.setText(username);
        mPwdNum.setText(password);
        new TextClearWatcherAdapter(mTelCancel, mTelNum, null);
        // Clearing the password field also erases the saved password, so it is not prefilled next
        // time.
        new TextClearWatcherAdapter(mPwdCancel, mPwdNum, null).setOnClearListener(new TextClearWatcherAdapter.OnClearListener() {
            @Override
            public void handler() {
                IniUtils.putString("lan_password","");
            }
        });
    }

    private void loginProcess() {
        String devicename = android.os.Build.MODEL;
        Logging.writeLog("-----------------------------机型MODEL------------------" + devicename);
        mUserName = mTelNum.getText().toString();
        mPassWord = mPwdNum.getText().toString();
        // The request is sent only when both fields are non-empty; otherwise a toast is shown and
        // nothing is stored.
        if (!(mUserName == null) && !(mPassWord==null) && !(StringUtils.isEmpty(mUserName))&&(!StringUtils.isEmpty(mPassWord))) {
            authenticationRequest();
        }  else {
            ToastUtil.showShort(getContext(),"账号或密码不能为空");
        }
    }

    private void authenticationRequest() {
        showDialog();
        RequestParams params = new RequestParams();
        params.put("username",mUserName);
        params.put("pwd", mPassWord);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, LanUrlFactory.getLanLogin(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String jsonResult) {
                dismissDialog();
                // Code 1 means success; -2 gets the wrong-credentials toast; any other code gets
                // the generic network-error toast.
                int code = CommonJsonParse.getRequestCode(jsonResult);
                if (code != 1) {
                    dismissDialog();
                    if (code == -2) {
                        ToastUtil.showShort(getContext(),"账号或密码输入不正确,请重新登录");
                    } else {
                        ToastUtil.showShort(getContext(), R.string.network_error);
                    }
                } else {
                    // The parsed user gets the typed password attached before becoming Director's
                    // current user; userId and both credentials are persisted so initView can
                    // prefill them next time.
                    UserInfo requestUserInfo = LanJsonParse.parseUserInfo(jsonResult);
                    requestUserInfo.setPassword(mPassWord);
                    Director.setCurrentUserInfo(requestUserInfo);
                    IniUtils.putString("userId", requestUserInfo.getUserId());
                    IniUtils.putString("lan_username", mUserName);
                    IniUtils.putString("lan_password", mPassWord);
                    intoLanMainMenu();
                }
            }

            @Override
            public void fail(String error) {
                dismissDialog();
                ToastUtil.showShort(getContext(), R.string.network_error);
            }
        });
    }

    private void intoLanMainMenu() {
        Intent intent = new Intent(getContext(), LanShell.class);
        // LanShell maps 1640 to LanMainMenuActor and starts the upload service.
        intent.putExtra("flag", 1640);
        startActivity(intent);
    }

    /**
     * The isShowing guard keeps repeated taps from showing it again; it cannot be cancelled, so
     * the user can't dismiss it mid-request, and the custom layout is set after show(), with
     * msg_txt looked up from it.
     */
    private void showDialog() {
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
            mLoginDialog.show();
            mLoginDialog.setContentView(R.layout.login_dialog);
            TextView messageText = (TextView) mLoginDialog.findViewById(R.id.msg_txt);
            messageText.setText(R.string.logining);
        }
    }
    private void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    @Override
    public void onClick(View v) {
        // Back finishes the hosting activity without logging in; login_in starts validation and
        // the request.
        switch (v.getId()) {
            case R.id.back:
                lanLink();
                break;
            case R.id.login_in:
                loginProcess();
                break;
        }
    }

    private void lanLink() {
        ((Activity) getContext()).finish();
    }
}
