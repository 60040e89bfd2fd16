/*
 * Runs the student login screen, choosing on first load whether to show an intro sequence, read
 * cached sign-in details, or start an update check. Once the check reports back, or straight away
 * after exit or logout, realLogin decides whether to log in on its own or reveal the form. Login
 * takes two network steps: the login call, whose saved response may send the user to a password
 * change, then a user-detail call whose success opens one of two main screens and finishes the
 * activity. A starter image covers the form until an outcome is known, and the progress dialog
 * shows only after that image is gone. Each network callback first returns if the host activity is
 * destroyed or the view was released.
 */
package com.iflytek.studenthomework.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.SetBaseUrlDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.introsviews.IntrosViewsShell;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.models.LoginBean;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.module.update.ui.UpdateHintDialogFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.commonlibrary.utils.SafeUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.common_ui.RetrievePasswordDialog;
import com.iflytek.studenthomework.main.HomepageShell;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.TextClearWatcherAdapter;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.entity.UserEntity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Implements both update listeners so the update check decides when realLogin runs; initView
 * registers them and onReleaseView clears them.
 */
public class LoginActor extends BaseViewWrapper implements
        UpdateService.OnCheckUpdateListener, UpdateService.OnForceInstallListener {
    /**
     * Key passed with the typed password to CommonUtils.desEncrypt before sending; the unencrypted
     * password is what goes into the saved LoginModel.
     */
    private final static String DES_KEY = "CHANGEME";
    /**
     * Request code for the intro screen; onActivityResult matches it to run the initView call that
     * onLoadView skipped.
     */
    private final static int SHOW_INTROSVIEW = 10;
    private View rootView;
    private EditText mUserNameEt;
    private EditText mPwdEt;
    /**
     * Credentials carried between steps; set from the SSO cache, prefs, intent extras or the
     * fields, and clickLogin always reloads them from the fields.
     */
    private String mUserName = "";
    private String mPassWord = "";
    private ProgressDialog mLoginDialog = null;
    private LoadingView mLoadingView;
    private Intent mIntent;
    private ImageView mIvBottomSign;
    /**
     * Set when the intent has a non-empty "from" extra; result callbacks then stop mLoadingView,
     * and the value is passed to the main screen.
     */
    private boolean isFromTPOS = false;
    private ImageView starterImg;
    /**
     * Makes onLoadView do its setup only once per instance.
     */
    private boolean isFirst = true;
    /**
     * Show window for the special splash, read from prefs "startShowDate" and "endShowDate"; both
     * default to 0, so with nothing stored only a current time of exactly 0 would fall inside.
     */
    private long start;
    private long end;
    /**
     * Set by onReleaseView; every HTTP callback checks it and returns early so it never touches
     * released views.
     */
    private boolean isViewRealeased = false;

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    public LoginActor(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // Registration lets subscribeUpgradeApkDownloadSuccessEvent receive events; onCloseView
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoadView() {
        if (isFirst) {
            isFirst = false;
            initStudentInstallPackage();
            // When CommonUtilsEx.isDingZhi() holds, credentials come from the SSO user cache and
            // intros are never shown; with no cached user the names stay empty.
            if (CommonUtilsEx.isDingZhi()) {
                UserTokenCache userInfo = StudentUserHelper.getStudentSSOUser(getContext());
                if (userInfo != null) {
                    mUserName = userInfo.getAccount();
                    mPassWord = userInfo.getPassword();
                }
            } else {
                // Intros show when the stored "showintros" version is below the app's version
                // code, e.g. stored 0 and app code 12 shows them.
                int introsVersionCode = IniUtils.getInt("showintros", 0);
                if(introsVersionCode < AppInfoUtils.getVersionCode()){
                    Activity activity = ((Activity)getContext());

                    int resId[];
                    // Large devices get the large drawables; both arrays hold two pages.
                    if(CommonUtils.isLargeDevice(activity)) {
                        resId = new int[]{R.drawable.intros_stu1_large, R.drawable.intros_stu2_large};
                    }
                    else{
                        resId = new int[]{R.drawable.intros_stu1, R.drawable.intros_stu2};
                    }
                    IntrosViewsShell.startForResult(activity, "student", resId, SHOW_INTROSVIEW);
                    // Returns without building the form; initView runs later from onActivityResult
                    // when the intro activity returns SHOW_INTROSVIEW.
                    return;
                }
            }
            initView();
        }
    }

    private void initStudentInstallPackage() {
        CommonUtilsEx.addAllowInstallPackage(getContext(), "com.iflytek.videoplayer");
    }


    /**
     * Picks one of eight local splash files from three choices: inside the start/end window or not
     * ("spcial" vs "common"), pad or not (suffix 1 vs 0), portrait or not (an extra "h"
     * otherwise). Example: a phone in landscape outside the window loads splash_commonhstart0.png.
     */
    private void setStarterImgResource() {
        boolean isPad = DeviceTools.isPad(getContext());
        long nowTime = TimeUtils.getNowTime();
        try {
            // An unparsable value falls back to 0; if an exception is thrown the fields keep their
            // earlier values.
            start = StringUtils.parseLong(IniUtils.getString("startShowDate", "0"), 0);
            end = StringUtils.parseLong(IniUtils.getString("endShowDate", "0"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the requested orientation, not the current one, so any value besides
        // SCREEN_ORIENTATION_PORTRAIT, including unspecified, picks the "h" image.
        int mInitOrientation = ((Activity) getContext()).getRequestedOrientation();
        if (nowTime >= start && nowTime <= end) {
            if (isPad) {
                if (mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_spcialstart1.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_spcialhstart1.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                }
            } else {
                if (mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_spcialstart0.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_spcialhstart0.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                }
            }
        } else {
            if (isPad) {
                if (mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_commonstart1.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_commonhstart1.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                }
            } else {
                if (mInitOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_commonstart0.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                } else {
                    ImageLoader.getInstance().displayImage("file:///" + GlobalVariables.getAppRootPath2()
                            + "/splash_commonhstart0.png", starterImg, StudentHomeworkApplication.getDisplayOption2());
                }
            }
        }
    }

    /**
     * Builds the form hidden behind the starter image, then either logs in directly after exit or
     * logout or starts the update check, whose callbacks call realLogin.
     */
    private void initView() {
        rootView = findViewById(R.id.login_root_view);
        // Stays hidden until setStarterImgViewGone swaps it in for the starter image.
        rootView.setVisibility(View.GONE);
        starterImg = (ImageView) findViewById(R.id.starter_img);
        setStarterImgResource();
        if (CommonUtilsEx.isDingZhi()) {
            findViewById(R.id.tourist).setVisibility(View.GONE);
            findViewById(R.id.setbaseurl).setVisibility(View.GONE);
            findViewById(R.id.setbaseurl_line).setVisibility(View.GONE);
        }
        // Must be set before realLogin runs, since it reads the username, password and "from"
        // extras.
        mIntent = getIntent();
        mIvBottomSign = (ImageView) findViewById(R.id.iv_bottom_sign);
        if (mIvBottomSign != null) {
            String vendor = getResources().getString(R.string.splash_vendor);
            if (TextUtils.equals("zhao_qing_de_cheng", vendor)) {
                mIvBottomSign.setBackgroundResource(R.drawable.login_bot_de_cheng_img);
            }
        }
        // Created here, so showDialog and dismissDialog depend on initView having run.
        mLoginDialog = new ProgressDialog(getContext());
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mUserNameEt = (EditText) findViewById(R.id.et_TelNum);
        mPwdEt = (EditText) findViewById(R.id.et_PwdNum);
        ImageView usenamedel_iv = (ImageView) findViewById(R.id.cancel);
        ImageView pwddel_iv = (ImageView) findViewById(R.id.pwd_cancel);
        findViewById(R.id.setbaseurl).setOnClickListener(this);
        findViewById(R.id.ugc_but).setOnClickListener(this);
        Button login_btn = (Button) findViewById(R.id.login_in);
        login_btn.setOnClickListener(this);
        findViewById(R.id.tourist).setOnClickListener(this);
        findViewById(R.id.retrievepassword).setOnClickListener(this);
        // Clears any stored LAN room info each time the login form is built.
        GlobalVariables.setLanRoomInfo(null);

        // Tapping a field's clear icon also clears the matching value in the saved LoginModel.
        new TextClearWatcherAdapter(usenamedel_iv, mUserNameEt, null).setOnClearListener(new TextClearWatcherAdapter.OnClearListener() {
            @Override
            public void handler() {
                LoginModel.clearUserName();
            }
        });
        new TextClearWatcherAdapter(pwddel_iv, mPwdEt, null).setOnClearListener(new TextClearWatcherAdapter.OnClearListener() {
            @Override
            public void handler() {
                LoginModel.clearPassword();
            }
        });
        //是否是退出登陆或者是登出进来，直接进行登入
        boolean exit = IniUtils.getBoolean("exit", false);
        boolean logout = IniUtils.getBoolean("logout", false);
        // After exit or logout the update check is skipped; realLogin then fills the fields but
        // reveals the form instead of logging in.
        if (exit || logout) {
            realLogin();
        } else {
            // Listeners are set before start so onNewVersion and onNoNewVersion can reach
            // realLogin.
            UpdateService.setOnForceInstallListener(this);
            UpdateService.setmOnCheckUpdateListener(this);
            // Falls back to the host activity when mContext is null.
            UpdateService.start(mContext == null ? mViewGroup.getActivity() : mContext, 1);
        }
    }

    /**
     * Chooses the credential source in order: intent extras when "from" is set (always logs in),
     * then the SSO cache in isDingZhi mode, then saved prefs overridden by the saved LoginModel.
     */
    private void realLogin() {
        String from = mIntent.getStringExtra("from");
        if (!StringUtils.isEmpty(from)) {
            this.isFromTPOS = true;
            mLoadingView.loadView();
            mLoadingView.startLoadingView();
            mUserName = mIntent.getStringExtra("username");
            mPassWord = mIntent.getStringExtra("password");
            mUserNameEt.setText(mUserName);
            mPwdEt.setText(mPassWord);
            // The fields are filled first because clickLogin reads the credentials back from them.
            clickLogin(true);
        } else {
            boolean exit = IniUtils.getBoolean("exit", false);
            boolean logout = IniUtils.getBoolean("logout", false);
            if (CommonUtilsEx.isDingZhi() && !TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassWord)) {
                mUserNameEt.setText(mUserName);
                mPwdEt.setText(mPassWord);
                // After exit or logout the cached account is only prefilled; the user must press
                // login.
                if (exit || logout) {
                    setStarterImgViewGone();
                } else {
                    clickLogin(true);
                }
            } else {
                // Legacy pref keys are the fallback; a saved LoginModel with data replaces both
                // values.
                mUserName = IniUtils.getString("username", "");// 帐号
                mPassWord = IniUtils.getString("password", "");// 密码

                LoginModel loginModel = LoginModel.getLoginModelFromSp();
                if (loginModel != null && loginModel.getData() != null) {
                    mUserName = loginModel.getData().getUserName();
                    mPassWord = loginModel.getData().getPassword();
                }
                mUserNameEt.setText(mUserName);
                mPwdEt.setText(mPassWord);
                if (exit || logout) {
                    //退出登陆和登出需要取出这两个值做判断
                    setStarterImgViewGone();
                } else {
                    // Auto-login needs both values non-empty; otherwise the form is revealed for
                    // manual entry.
                    if (!StringUtils.isEmpty(mUserName) && !StringUtils.isEmpty(mPassWord)) {
                        clickLogin(false);
                    } else {
                        setStarterImgViewGone();
                    }
                }
                // Resets both flags in this branch, so a later launch goes through the update
                // check again and may auto-login.
                IniUtils.putBoolean("exit", false);
                IniUtils.putBoolean("logout", false);
            }
        }
    }

    /**
     * Swaps the splash for the form; every failure path calls it so the user can retry.
     */
    private void setStarterImgViewGone() {
        starterImg.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
    }

    private void showDialog() {
        // Shows only while the form is visible, so auto-login behind the starter image runs with
        // no dialog, and a showing dialog is not reopened.
        if (!mLoginDialog.isShowing() && starterImg.getVisibility() == View.GONE) {
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
            mLoginDialog.show();
            // The custom layout is set after show, and msg_txt is looked up only after that layout
            // is in place.
            mLoginDialog.setContentView(R.layout.login_dialog);
            TextView msg = (TextView) mLoginDialog.findViewById(R.id.msg_txt);
            msg.setText(R.string.logining);
        }
    }

    private void dismissDialog() {
        if (mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks wired up in initView by view id.
        switch (v.getId()) {
            case R.id.login_in:
                clickLogin(true);
                break;
            case R.id.tourist:
                clickJustLook();
                break;
            case R.id.setbaseurl:
                clickModifyBaseUrl();
                break;
            case R.id.ugc_but:
                clickClassActivity();
                break;
            case R.id.retrievepassword:
                new RetrievePasswordDialog(getContext()).createDialog().show();
                break;
            default:
                break;
        }
    }

    private boolean isToMainActivity;

    /**
     * Reads both fields; if either is empty it toasts and reveals the form, otherwise it starts
     * requestLogin.
     */
    private void clickLogin(boolean isToMainActivity) {
        this.isToMainActivity = isToMainActivity;
        mUserName = mUserNameEt.getText().toString();
        mPassWord = mPwdEt.getText().toString();
        if (!StringUtils.isEmpty(mUserName) && !StringUtils.isEmpty(mPassWord)) {
            requestLogin();
        } else {
            ToastUtil.showShort(getContext(), "账号或密码不能为空");
            setStarterImgViewGone();
        }
    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        // Saves the typed credentials into the stored LoginModel before sending, reusing any
        // existing model and bean so their other fields are kept.
        LoginModel loginModel = LoginModel.getLoginModelFromSp();
        if (loginModel == null) {
            loginModel = new LoginModel();
        }
        LoginBean loginBean = loginModel.getData();
        if (loginBean == null) {
            loginBean = new LoginBean();
        }
        loginBean.setUserName(mUserName);
        loginBean.setPassword(mPassWord);
        loginModel.setData(loginBean);
        LoginModel.saveLoginModel(loginModel);
        UserHttp loginHttp = new UserHttp();
        // Reports "pad" or "mobile" as the OS type, decided by isTabletDevice.
        String ostype = CommonUtils.isTabletDevice(getContext()) ? "pad" : "mobile";
        // Sends the username, the DES-encrypted password, the OS type, the MAC address, false, a
        // "manufacturer_model" device string and 1.
        loginHttp.login(mUserName,
                CommonUtils.desEncrypt(mPassWord, DES_KEY), ostype,
                CommonUtils.getMacAddress(NetworkUtils.getApplicationContext()), false,
                Build.MANUFACTURER + "_" + Build.MODEL, 1, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                // Returns if the host activity is destroyed or the view released; a context that
                // is not an Activity relies on the flag alone.
                if ((getContext() != null && getContext() instanceof Activity
                        && CommonUtils.isActivityDestroyed((Activity) getContext())) || isViewRealeased) {
                    return;
                }
                if (baseModel.isOk()) {
                    LoginModel loginModel = (LoginModel) baseModel;
                    LoginBean loginBean = loginModel.getData();
                    if (loginBean != null) {
                        // The server's bean gets the local credentials before saving, then the
                        // legacy "username"/"password" prefs are blanked, so realLogin takes them
                        // from the saved model.
                        loginBean.setUserName(mUserName);
                        loginBean.setPassword(mPassWord);
                        LoginModel.saveLoginModel(loginModel);
                        IniUtils.putString("username", "");
                        IniUtils.putString("password", "");
                        // A password the server flags for change reveals the form and opens the
                        // password-change screen; user details are not fetched in that case.
                        if (loginBean.isNeedchange()) {
                            dismissDialog();
                            setStarterImgViewGone();
                            ToastUtil.showShort(getContext(), "密码太简单啦，换一个呗!");
                            UpdatePassword.startActivity(getContext(), loginBean.getId());
                        } else {
                            requestUserInfo(loginBean.getId());
                        }
                    }
                } else {
                    dismissDialog();
                    setStarterImgViewGone();
                    // The server message is toasted only when SafeUtils.isNeedCheck rejects the
                    // code.
                    if(!SafeUtils.isNeedCheck(baseModel.getCode())) {
                        ToastUtil.showShort(getContext(), baseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 获取用户详细信息
     */
    private void requestUserInfo(String userid) {
        // Second step: fetches details for the id from the login response; success saves the
        // UserInfoModel and opens the main screen, failure reveals the form with the server
        // message.
        UserHttp userHttp = new UserHttp();
        userHttp.getUserDetailInfo(userid, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if ((getContext() != null && getContext() instanceof Activity
                        && CommonUtils.isActivityDestroyed((Activity) getContext())) || isViewRealeased) {
                    return;
                }
                // Stops the loading view that realLogin started for the "from" path.
                if (isFromTPOS) {
                    mLoadingView.stopLoadingView();
                }
                dismissDialog();
                if (baseModel.isOk()) {
                    UserInfoModel userInfoModel = (UserInfoModel) baseModel;
                    // Saved before startMainActivity, which reads the current user's isreg to
                    // choose a screen.
                    UserInfoModel.saveUserInfoModel(userInfoModel);
                    startMainActivity();
                } else {
                    setStarterImgViewGone();
                    ToastUtil.showShort(getContext(), baseModel.getMsg());
                }
            }
        });
    }

    /**
     * Alternate login that posts "username" and an encrypted "spwd" to UrlFactoryEx.getLoginUrl()
     * and parses the raw JSON reply itself.
     */
    private void httpLoginRequest() {
        RequestParams params = new RequestParams();
        params.put("username", mUserName);
        params.put("spwd", CommonUtils.desEncrypt(mPassWord, DES_KEY));
        showDialog();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getLoginUrl(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                if ((getContext() != null && getContext() instanceof Activity
                        && CommonUtils.isActivityDestroyed((Activity) getContext())) || isViewRealeased) {
                    return;
                }
                if (isFromTPOS) {
                    mLoadingView.stopLoadingView();
                }
                dismissDialog();
                int code = CommonJsonParse.getRequestCode(result);
                boolean isEasyPass = CommonJsonParse.judgePassIsEasy(result);
                // Code 1 is success, -1 means bad credentials, and any other code shows the domain
                // or network error toast.
                if (code == 1) {
                    if (isEasyPass) {
                        ToastUtil.showShort(getContext(), "密码太简单啦，换一个呗!");
                        // The id comes from the reply's "userid" field via getUserId.
                        UpdatePassword.startActivity(getContext(), getUserId(result));
                    } else {
                        handleLoginSuc(result);
                    }
                } else if (code == -1) {
                    ToastUtil.showShort(getContext(), "账号或密码输入不正确,请重新登录");
                } else {
                    ToastUtil.showShort(getContext(), "域名或网络错误，请还原域名重试");
                }
            }

            @Override
            public void fail(String result) {
                if ((getContext() != null && getContext() instanceof Activity
                        && CommonUtils.isActivityDestroyed((Activity) getContext())) || isViewRealeased) {
                    return;
                }
                if (isFromTPOS) {
                    mLoadingView.stopLoadingView();
                }
                dismissDialog();
                ToastUtil.showShort(getContext(), "登录失败，请重新登录");
            }
        });
    }

    /**
     * 登录成功后处理
     */
    private void handleLoginSuc(String result) {
        // A "usertype" of "0" is rejected with a toast; any other value proceeds to save the user
        // and open the main screen.
        String usertype = CommonJsonParse.getObjectValue("usertype", result);
        if (StringUtils.isEqual("0", usertype)) {
            ToastUtil.showShort(getContext(), "教师账号不支持登陆学生端！");
        } else {
            UserInfo info = JsonParse.parseUserInfo(getContext(), result);
            // The user is set as current and written to prefs before startMainActivity runs.
            Director.setCurrentUserInfo(info);
            saveUserInfosLocal(info);
            startMainActivity();
        }
    }

    private void startMainActivity() {
        //判断是否注册过用户登陆信息
        Intent intent;
        // Nonzero isreg opens HomepageShell; zero binds the user to FlowerCollector and opens
        // MainFragmentShell. Example: isreg 2 goes to HomepageShell.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 0) {
            intent = new Intent(getContext(), HomepageShell.class);
        } else {
            collectUserLoginInfo();
            intent = new Intent(getContext(), MainFragmentShell.class);
        }
        // The extra key is spelled "form" and carries isFromTPOS.
        intent.putExtra("form", isFromTPOS);
        startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * 保存用户注册登陆信息
     */
    private void collectUserLoginInfo() {
        // Binds the current user's id and name to FlowerCollector in the Login state; only reached
        // when isreg is 0.
        UserEntity userinfo = new UserEntity();
        userinfo.setuId(GlobalVariables.getCurrentUserInfo().getUserId());
        userinfo.setuName(GlobalVariables.getCurrentUserInfo().getUserName());
        FlowerCollector.bindUser(getContext(),
                FlowerCollector.UserState.Login, userinfo);
    }

    /**
     * 保存用户数据信息
     */
    private void saveUserInfosLocal(UserInfo userInfo) {
        // Writes each field to prefs in order; an exception, such as from a null class id list,
        // silently skips every write after it while earlier keys stay written.
        try {
            IniUtils.putString("userId", userInfo.getUserId());
            IniUtils.putString("nickName", userInfo.getNickName());
            IniUtils.putString("className", userInfo.getClassName());
            IniUtils.putString("bankType", userInfo.getBankType());
            IniUtils.putString("studySection",
                    userInfo.getStudySection());
            IniUtils.putString("avator", userInfo.getAvator());
            IniUtils.putString("schoolid", userInfo.getSchoolId());
            IniUtils.putBoolean("showcommunity",
                    userInfo.getIsShowCommunity());

            IniUtils.putString("username", mUserName);
            IniUtils.putString("password", mPassWord);
            IniUtils.putString("usertype", userInfo.getmUserType());
            IniUtils.putString("login", "");

            // Stores only the first class id, or "" when the list is empty.
            IniUtils.putString("classId", userInfo.getClassIds().isEmpty() ? "" : userInfo.getClassIds().get(0));

            IniUtils.putString("mobile", userInfo.getMobile());
            IniUtils.putInt("isReg", userInfo.getIsreg());
            IniUtils.putString("schoolName", userInfo.getSchoolName());

            // Copies the current "baseurl" pref into "lastbaseurl", recording the server this
            // login used.
            IniUtils.putString("lastbaseurl", IniUtils.getString("baseurl", ""));
            IniUtils.putString("cycoreId", userInfo.getCycoreId());
        } catch (Exception e) {

        }
    }

    /**
     * 游客观看
     */
    private void clickJustLook() {
        // Guest mode: builds a placeholder user with empty ids, nickname "游客" and user type "1",
        // then picks the screen the same way startMainActivity does but without FlowerCollector or
        // the "form" extra.
        UserInfo userinfo = new UserInfo();
        userinfo.setUserId("");
        userinfo.setNickName("游客");
        userinfo.setUserName("");
        userinfo.setClassName("");
        userinfo.setBankType("0");
        userinfo.setStudySection("0");
        userinfo.setAvator("");
        userinfo.setClassId("");
        userinfo.setLastModifyData("" + System.currentTimeMillis());
        userinfo.setmUserType("1");
        userinfo.setIsShowCommunity(false);
        Director.setCurrentUserInfo(userinfo);
        userinfo.setMobile("");
        userinfo.setIsreg(2);
        Intent intent;
        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 0) {
            intent = new Intent(getContext(), HomepageShell.class);
        } else {
            intent = new Intent(getContext(), MainFragmentShell.class);
        }
        startActivity(intent);
        ((Activity) getContext()).finish();
    }

    /**
     * 点击修改域名
     */
    private void clickModifyBaseUrl() {
        // Opens the dialog for changing the server base URL.
        SetBaseUrlDialog setBaseUrlDialog = new SetBaseUrlDialog(getContext());
        setBaseUrlDialog.createDialog().show();
    }

    /**
     * 提示功能正在开发
     */
    private void clickClassActivity() {
        ToastUtil.showShort(getContext(), "功能正在开发！");
    }

    @Override
    public void onCloseView() {
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReleaseView() {
        // Marks the view released so pending callbacks return early, and detaches the update
        // listeners so the service stops calling back.
        isViewRealeased = true;
        UpdateService.setmOnCheckUpdateListener(null);
        UpdateService.setOnForceInstallListener(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 505 with RESULT_OK carries "mobile" and "pass" extras, which are put in the
        // fields before logging in; data is assumed non-null here.
        if (requestCode == 505 && resultCode == Activity.RESULT_OK) {
            String mobile = data.getStringExtra("mobile");
            String pass = data.getStringExtra("pass");
            mUserNameEt.setText(mobile);
            mPwdEt.setText(pass);
            clickLogin(true);
        } else if (requestCode == SHOW_INTROSVIEW) {
            initView();
        }
    }

    private String getUserId(String result) {
        // Returns "" when the reply lacks "userid" and null when the reply is not valid JSON.
        String userid = null;
        try {
            JSONObject object = new JSONObject(result);
            userid = object.optString("userid", "");
        } catch (Exception e) {

        }
        return userid;
    }


    @Override
    public void onNewVersion(CheckUpdateModel.DataBean info, boolean downloaded) {
        // An optional or forced update lets login continue; a force-install alone shows the hint
        // dialog without logging in, and with none of the three flags set neither happens.
        if(info.isOptionalUpdate() || info.isForceUpdate()){
            realLogin();
        }else if(info.isForceInstall()){
            UpdateHintDialogFragment.newInstance(info.info, downloaded, info.isForceInstall(), info.isForceUpdate())
                    .show((mContext==null ? mViewGroup.getActivity():(Activity)mContext).getFragmentManager(),"");
        }
    }

    @Subscriber
    public void subscribeUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event){
        // After the APK download finishes, shows the hint dialog with downloaded set to true,
        // using the event's update info.
        UpdateHintDialogFragment.newInstance(event.mUpdateInfo.info, true,
                event.mUpdateInfo.isForceInstall(), event.mUpdateInfo.isForceUpdate())
                .show((mContext==null ? mViewGroup.getActivity():(Activity)mContext).getFragmentManager(),"");
    }

    @Override
    public void onNoNewVersion() {
        // With no new version, login proceeds normally.
        realLogin();
    }

    @Override
    public void onForceInstall(CheckUpdateModel.DataBean info, boolean downloaded) {
        // Shows the install hint; login is not started from this path.
        UpdateHintDialogFragment.newInstance(info.info, downloaded,
                info.isForceInstall(), info.isForceUpdate())
                .show((mContext==null ? mViewGroup.getActivity():(Activity)mContext).getFragmentManager(),"");
    }
}
