/*
 * Logs in with a fixed account as soon as the screen opens and, on success, fetches the account
 * details and hands over to the game list. onCreate prepares the network and app contexts, chooses
 * "pad" or "mobile" from the device, and sends the login with the password DES-encrypted under
 * DES_KEY, the MAC address and a manufacturer_model string. A successful login is saved and leads
 * into requestUserInfo, which saves the user info, opens AtGameListActivity and finishes this
 * screen. Both callbacks return early once the activity is destroyed, and failures only show a
 * toast and leave this screen open.
 */
package com.iflytek.autonomlearning.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.models.LoginBean;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.utilities.LogUtil;

public class AtTestActivity extends AtBaseActivity {
    /**
     * These credentials are used for the login request and are also copied into the saved login
     * bean.
     */
    private static final String mUserName = "test_user";
    private static final String mPassWord = "<PASSWORD>";
    private static final String DES_KEY = "<DES_KEY>";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The network context is only set when none exists yet, because getMacAddress below reads
        // it.
        if (NetworkUtils.getApplicationContext() == null)
            NetworkUtils.onInitContext(this);

        LogUtil.setDEBUG(true);
        GlobalVariables.setAppContext(getApplicationContext());
        UserHttp loginHttp = new UserHttp();
        String deviceType;
        // The device type sent with the login depends only on whether CommonUtils reports a
        // tablet.
        if (CommonUtils.isTabletDevice(getContext())) {
            deviceType = "pad";
        } else {
            deviceType = "mobile";
        }
        // Arguments in order: user name, encrypted password, device type, MAC address, a true
        // flag, the manufacturer and model joined by '_', and 1.
        loginHttp.login(mUserName,
                CommonUtils.desEncrypt(mPassWord, DES_KEY), deviceType,
                CommonUtils.getMacAddress(NetworkUtils.getApplicationContext()), true, Build.MANUFACTURER + "_"
                        + Build.MODEL, 1, new BaseHttp.HttpRequestListener() {

                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model) {
                        // The destroyed check only applies when getContext returns an Activity;
                        // otherwise the result is handled directly.
                        if (getContext() != null && getContext() instanceof Activity) {
                            if (CommonUtils.isActivityDestroyed((Activity) getContext())) {
                                return;
                            }
                        }
                        if (model.isOk()) {
                            LoginModel loginModel = (LoginModel) model;
                            LoginBean loginBean = loginModel.getData();
                            // When the response has no data, nothing is saved, no message is shown
                            // and the screen stays open.
                            if (loginBean != null) {
                                loginBean.setUserName(mUserName);
                                loginBean.setPassword(mPassWord);
                                LoginModel.saveLoginModel(loginModel);
                                // After the login model is saved, the ini entries named username
                                // and password are overwritten with empty strings.
                                IniUtils.putString("username", "");
                                IniUtils.putString("password", "");

                                requestUserInfo(loginBean.getId());
                            }
                        } else {
                            // Error codes that SafeUtils.isNeedCheck accepts produce no toast
                            // here.
                            if (!SafeUtils.isNeedCheck(model.getCode())) {
                                ToastUtil.showShort(getContext(), model.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at_test;
    }


    /**
     * Called with the id from the login response and uses a new UserHttp of its own.
     */
    private void requestUserInfo(String userid) {
        UserHttp userHttp = new UserHttp();
        userHttp.getUserDetailInfo(userid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (getContext() != null && getContext() instanceof Activity) {
                    if (CommonUtils.isActivityDestroyed((Activity) getContext())) {
                        return;
                    }
                }
                if (model.isOk()) {
                    UserInfoModel userInfoModel = (UserInfoModel) model;

                    // The details are saved first; then the game list opens and this screen
                    // finishes, so pressing back does not return to it.
                    UserInfoModel.saveUserInfoModel(userInfoModel);

                    AtGameListActivity.start(AtTestActivity.this);
                    finish();
                } else {
                    // On failure only the server message is shown, and the screen stays open.
                    ToastUtil.showShort(getContext(), model.getMsg());
                }
            }
        });
    }
}
