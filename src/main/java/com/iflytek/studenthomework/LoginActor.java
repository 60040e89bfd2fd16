/*
 * Provides the login screen. The fields are prefilled with the credentials stored in IniUtils.
 * Pressing login posts the entered username and password to the login URL. On success the user
 * info is parsed, stored in Director and IniUtils, tagged for push messages, and MainFragmentShell
 * is opened. If the request fails, offline login opens the same screen only when the entered
 * credentials equal the stored ones, rebuilding the user from the stored values. A modal progress
 * dialog stays up while the request runs.
 */
package com.iflytek.studenthomework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.common_ui.RetrievePasswordDialog;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.TextClearWatcherAdapter;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class LoginActor extends BaseViewWrapper {

    /**
     * Captured in loginProcess and read later by the request callbacks and by offLineLogin.
     */
    private String mUserName = null;

    private String mPassWord = null;

    private EditText mTelNum;

    private EditText mPwdNum;

    private Button mclickLogin;

    private ImageView mPwdCancel;

    private ImageView mTelCancel;

    private TextView mRetrievePassword;

    private ProgressDialog mLoginDialog = null;

    private RetrievePasswordDialog mRetrievePasswordDialog;

    public LoginActor(Context context, int rootViewId) {
        super(context, rootViewId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public void onLoadView() {
        initView();
    }

    @Override
    public void onCloseView() {
    }

    @Override
    public void onReleaseView() {
    }

    private void initView() {
        mLoginDialog = new ProgressDialog(getContext());
        // Created here, and created again lazily in showRetrievePassword if it is null.
        mRetrievePasswordDialog = new RetrievePasswordDialog(getContext());
        mTelNum = (EditText) this.findViewById(R.id.et_TelNum);
        mPwdNum = (EditText) this.findViewById(R.id.et_PwdNum);
        mPwdCancel = (ImageView) this.findViewById(R.id.pwd_cancel);
        mTelCancel = (ImageView) this.findViewById(R.id.cancel);
        mRetrievePassword = (TextView) findViewById(R.id.retrievepassword);
        mRetrievePassword.setOnClickListener(this);
        mclickLogin = (Button) this.findViewById(R.id.login_in);
        mclickLogin.setOnClickListener(this);
        // Empty defaults leave the fields blank before any successful login.
        String username = IniUtils.getString("username", "");
        String password = IniUtils.getString("password", "");
        mTelNum.setText(username);
        mPwdNum.setText(password);
        new TextClearWatcherAdapter(mTelCancel, mTelNum);
        // Clearing the password field also erases the stored password, so offline login cannot
        // match until the next online login succeeds.
        new TextClearWatcherAdapter(mPwdCancel, mPwdNum).setOnClearListener(new TextClearWatcherAdapter.OnClearListener() {
            @Override
            public void handler() {
                IniUtils.putString("password", "");
            }
        });

    }

    private void loginProcess() {
        mUserName = mTelNum.getText().toString();
        mPassWord = mPwdNum.getText().toString();
        // Both fields must be non-empty before a request is sent; otherwise a toast is shown and
        // nothing else happens.
        if (mUserName != null && mPassWord != null && !StringUtils.isEmpty(mUserName) && !StringUtils.isEmpty(mPassWord)) {
            RequestParams reqParam = new RequestParams();
            reqParam.put("username", mUserName);
            reqParam.put("pwd", mPassWord);
            authenticationRequest(reqParam);
        } else {
            ToastUtil.showShort(getContext(), "账号或密码不能为空");
        }

    }

    private void authenticationRequest(RequestParams params) {
        showDialog();

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getLoginUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String data) {
                dismissDialog();
                // Any request code other than 1 shows an error and returns without trying offline
                // login.
                if (CommonJsonParse.getRequestCode(data) != 1) {
                    ToastUtil.showShort(LoginActor.this.getContext(), R.string.userinfo_error);
                    return;
                }
                UserInfo user = JsonParse.parseUserInfo(LoginActor.this.getContext(), data);
                // The typed credentials are set on the parsed user, so the later username and
                // password writes store what was entered.
                user.setUserName(mUserName);
                user.setPassword(mPassWord);
                Director.setCurrentUserInfo(user);
                // Registration reads Director's current user, so it must come after
                // setCurrentUserInfo.
                registerUmengPush();
                IniUtils.putString("username", mUserName);
                IniUtils.putString("password", mPassWord);
                IniUtils.putString("userId", user.getUserId());
                IniUtils.putString("nickName", user.getNickName());
                IniUtils.putString("userName", user.getUserName());
                IniUtils.putString("className", user.getClassName());
                IniUtils.putInt("bankType", StringUtils.parseInt(user.getBankType()));
                IniUtils.putString("avator", user.getAvator());
                IniUtils.putBoolean("showcommunity", user.getIsShowCommunity());
                // Stores only the first class id, or an empty string when there are none.
                IniUtils.putString("classId", user.getClassIds().isEmpty() ? "" : user.getClassIds().get(0));
                IniUtils.putString("username", user.getUserName());
                IniUtils.putString("password", user.getPassword());
                IniUtils.putString("login", "");

                // The server "time" value is stored under a key taken from a string resource.
                String systime = CommonJsonParse.getObjectValue("time", data);
                IniUtils.putString(getResources().getString(R.string.systime), systime);

                Intent intent = new Intent(LoginActor.this.getContext(), MainFragmentShell.class);
                LoginActor.this.startActivity(intent);
            }

            @Override
            public void fail(String msg) {
                dismissDialog();
                // Every network failure falls back to checking the stored credentials.
                offLineLogin();
            }
        });

    }

    private void registerUmengPush() {
        final PushAgent mPushAgent = PushAgent.getInstance(NetworkUtils.getApplicationContext());
        mPushAgent.onAppStart();
        mPushAgent.enable();
        UmengRegistrar.getRegistrationId(getContext());
        // Tags are added on a background thread. For example, school "S1" with classes "C1" and
        // "C2" builds "student,S1,C1,C2", which split gives as four tags; any exception is only
        // printed.
        new Thread() {
            public void run() {
                try {
                    String learnTag = "student";
                    learnTag = learnTag + "," + Director.getCurrentUserInfo().getSchoolId();
                    for (String classId : Director.getCurrentUserInfo().getClassIds()) {
                        learnTag = learnTag + "," + classId;
                    }
                    mPushAgent.getTagManager().add(learnTag.split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void offLineLogin() {
        boolean isSame = false;
        // Both values must match exactly. Since loginProcess rejects empty input, the empty
        // defaults can never match.
        if (IniUtils.getString("username", "").equals(mUserName) && IniUtils.getString("password", "").equals(mPassWord)) {
            isSame = true;
        }
        if (isSame) {
            UserInfo user = new UserInfo();
            user.setUserId(IniUtils.getString("userId", ""));
            user.setNickName(IniUtils.getString("nickName", ""));
            user.setUserName(IniUtils.getString("userName", ""));
            user.setClassName(IniUtils.getString("className", ""));
            // The bank type is read as an int with default 0; the last-modify value is set to the
            // current time in milliseconds, and the user type is fixed at "1".
            user.setBankType(IniUtils.getInt("bankType", 0));
            user.setAvator(IniUtils.getString("avator", ""));
            user.setClassId(IniUtils.getString("classId", ""));
            user.setLastModifyData(System.currentTimeMillis() + "");
            user.setmUserType("1");
            Director.setCurrentUserInfo(user);
            Intent intent = new Intent(LoginActor.this.getContext(), MainFragmentShell.class);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getContext(), R.string.network_error);
        }
    }

    private void showDialog() {
        // The dialog is set up and shown only when it is not already visible, so repeated taps do
        // not stack it.
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
            mLoginDialog.show();
            // Called after show(), so the custom layout replaces the one the dialog installs when
            // it is first shown; findViewById depends on this layout.
            mLoginDialog.setContentView(R.layout.login_dialog);
            TextView msgTxt = (TextView) mLoginDialog.findViewById(R.id.msg_txt);
            msgTxt.setText(R.string.logining);
        }

    }

    private void dismissDialog() {
        // Dismissing is guarded so that a callback arriving when the dialog is closed does
        // nothing.
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_in:
                loginProcess();
                break;
            case R.id.retrievepassword:
                showRetrievePassword();
                break;
            default:
                break;
        }

    }

    private void showRetrievePassword() {
        // Guards against a null dialog, although initView normally creates it.
        if (mRetrievePasswordDialog == null) {
            mRetrievePasswordDialog = new RetrievePasswordDialog(getContext());
        }
        mRetrievePasswordDialog.createDialog().show();

    }
}
