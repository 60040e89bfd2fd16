/*
 * Builds the student's main screen: a FragmentTabHost of up to four fragment tabs, plus a
 * SlideMenu with profile, balance, help, settings and exit entries. onCreate runs a fixed
 * sequence: it sends a device-info report, sets the layout, prepares login and database state,
 * prompts for a study section when none is set, builds the tabs and the menu, fetches the balance
 * and splash images, starts the upload service, sets up statistics, and registers with the event
 * bus and the update service. Every network callback that touches views first returns early if the
 * activity is destroyed. The community tab is added only when the user info allows it, so each
 * place that picks a tab by index branches on mIsShowCommunity. onDestroy undoes the registrations
 * and stops the service that onCreate started.
 */
package com.iflytek.studenthomework.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.AppUpdate.UpdateDialogNew;
import com.iflytek.AppUpdate.UpdateInfo;
import com.iflytek.AppUpdate.utils.DownloadUtil;
import com.iflytek.AppUpdate.utils.PackageUtils;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.bigdata.Common;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.helpers.HelpWebActivity;
import com.iflytek.commonlibrary.http.UserHttp;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.module.classclique.homepage.CommunityHomePageFragment;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.module.update.ui.UpdateHintDialogFragment;
import com.iflytek.commonlibrary.security_settings.AccountSafeActivity;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.AppInfoUtil;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.SlideMenu;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.asynhttp.DownloadRequest;
import com.iflytek.loggerstatic.LoggerStatic;
import com.iflytek.mcv.model.EventBusHelper;
import com.iflytek.studenthomework.Grammar.GrammarHomePage;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentShell;
import com.iflytek.studenthomework.account.AccountSurplusActivity;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.login.event.ExperienceShowEvent;
import com.iflytek.studenthomework.login.stuencouragesystem.StudentEncourageSystemShell;
import com.iflytek.studenthomework.personal.PersonalDetailsActivity;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studycenter.StudyCenterHomeFragment;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Student main screen: bottom tabs plus a slide menu.
 */
public class MainFragmentShell extends FragmentBaseShellEx implements View.OnClickListener, DownloadUtil.onDownLoadCallBack, UpdateService
        .OnCheckUpdateListener {
    /**
     * Balance label in the slide menu. It is bound in initSlideView, which onCreate runs before
     * initNEStudent, so the view exists before the balance response can arrive.
     */
    private TextView recharge_tv;
    private CircleProgressBar mSPhotoCbr;
    private View mNewSettingPromot;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. A second press
     * within 2000 ms of it exits the app.
     */
    private long lastTime;
    /**
     * Compared with the tab id in the tab-change listener. It holds the same text as
     * mTitleArray[1], so selecting that tab fires its statistics event.
     */
    private final String MCV_NAME = "\u5fae\u8bfe";
    /**
     * Holds the same text as mTitleArray[3], so selecting that tab fires the courseware statistics
     * event.
     */
    private final String COURSE_WARE_NAME = "\u5b66\u6848";
    /**
     * SharedPreferences file name for the experience data, prefixed with the user id read when
     * this instance is constructed. The next two keys use the same prefix, and onClick reads both
     * entries from this file.
     */
    private final String STU_EXP = GlobalVariables.getCurrentUserInfo().getUserId() + "experience_ranking";
    private final String STU_EXP_MODEL = GlobalVariables.getCurrentUserInfo().getUserId() + "experience_model";
    private final String STU_EXP_LEVEL = GlobalVariables.getCurrentUserInfo().getUserId() + "experience_infos";
    /**
     * Options of the study-section dialog. The chosen index plus one is sent to the server, so the
     * first entry is section 1 and a stored section of 0 means none has been chosen.
     */
    private String[] studySections = {"\u5c0f\u5b66", "\u521d\u4e2d", "\u9ad8\u4e2d"};
    /**
     * Whether the community tab was added. It starts true and is overwritten from the user info in
     * initTabView, which runs before initSlideView and onNewIntent choose tabs by index.
     */
    private boolean mIsShowCommunity = true;


    /**
     * Bottom tabs; the community tab (index 2) is optional.
     */
    private String[] mTitleArray = {"\u4f5c\u4e1a", "\u5fae\u8bfe", "\u793e\u533a", "\u5b66\u6848"};
    /**
     * Indicator backgrounds, indexed like mTitleArray and mFragmentArray. getTabItemView reads all
     * of these by the same array index, so they must keep the same length and order.
     */
    private int[] mImageViewArray = {R.drawable.tab_homework_selector, R.drawable.tab_mcv_selector, R.drawable.tab_community_selector,
            R.drawable.tab_grammar_selector};
    private int[] mImageViewContainCommuintyArray = {R.drawable.tab_homework_contain_commuity_selector, R.drawable
            .tab_mcv_contain_community_selector, R.drawable.tab_contain_community_selector, R.drawable
            .tab_grammar_contain_community_selector};
    /**
     * Fragment for each tab, in title order. When the community tab is hidden, the entry after
     * index 2 moves down to tab position 2.
     */
    private Class<?>[] mFragmentArray = {MainMenuFragment.class, StudyCenterHomeFragment.class, CommunityHomePageFragment.class,
            GrammarHomePage.class};
    private FragmentTabHost mTabHost = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Parameters for the splash request in cacheImage. Because it is a field, each call puts
     * deviceType into the same object.
     */
    protected RequestParams mParams = new RequestParams();
    /**
     * Set by cacheImage and read later by the download callbacks to choose the file names and
     * preference keys.
     */
    private boolean isPad;
    /**
     * Splash URLs from the response. Each is written to preferences only after its image download
     * succeeds.
     */
    private String otPicUrl;
    private String ovUrl;
    /**
     * Install prompt for the verified package. It is reused while it is still showing, so repeated
     * completions do not stack dialogs.
     */
    private UpdateDialogNew mSilentDownloadSuccessDialog;
    private String balance;
    private SlideMenu mSlideMenu;
    private View mExperienceRanking;
    private View mMasking;
    /**
     * Set first in onDestroy. The background MD5 thread checks it, as well as the framework
     * isDestroyed() where that method exists.
     */
    private boolean isDestroyed = false;
    private static final String path = "/HomeWork/com.iflytek.studenthomework/";
    /**
     * Holds the expected md5 for the downloaded package. downloadAppUpdateApkSuccessful does
     * nothing while this is null.
     */
    private UpdateInfo mUpdateInfo;


    public MainFragmentShell() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push initialization runs only when CommonUtilsEx.isDingZhi() is true. onDestroy stops
        // the push service under the same check.
        if (CommonUtilsEx.isDingZhi()) {
            PushManager.getInstance().initialize(this);
        }
        // The device-info report is sent before the layout is set, since it needs only the user id
        // and app info, not any view.
        sendMsg();
        setContentView(R.layout.im_fragment_tabview);
        // The stored login JSON is parsed only when no room info is loaded, so existing global
        // state is not parsed again.
        if (GlobalVariables.getLanRoomInfo() == null) {
            CommonUtilsEx.InitLoginJsonToParse();
        }
        Director.getInstance().initDB();
        // A study section that parses to 0 counts as unset. The dialog opens with the first option
        // preselected and has no listener.
        if (StringUtils.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection()) == 0) {
            setStudySection(null, 0);
        }
        // A missing user type defaults to "1" before any tab fragment is created.
        if (GlobalVariables.getCurrentUserInfo().getmUserType() == null) {
            GlobalVariables.getCurrentUserInfo().setmUserType("1");
        }
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before initTabView adds tabs. The selected fragment is placed in
        // R.id.realtabcontent.
        mTabHost.setup(MainFragmentShell.this, mFragmentManager, R.id.realtabcontent);
        // Tabs are built before initSlideView, because that method may switch to the tab named by
        // the launching intent's type extra.
        initTabView();
        initSlideView();
        initNEStudent();
        Log.e("-----xfchen-----", "startservice");
        // The upload service is started explicitly by component. stopService builds the same
        // intent to stop it in onDestroy.
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service" +
                ".StuCheckHwUploadService"
        ));
        startService(intent);
        updateUpLoadStatus();
        cacheImage();
        initBigDataSdk();
        CommonUtils.prepareBigData(BigDataEventID.newInstance().getStuMainPage(), BigDataModulelID.newInstance().getModuleIdPart2001(), true);
        // Registers the @Subscriber methods of this class. onDestroy unregisters using the same
        // getContext() object.
        EventBus.getDefault().register(getContext());
        // The listener is set before start, so onNewVersion and onNoNewVersion can reach this
        // activity. onDestroy clears it again.
        UpdateService.setmOnCheckUpdateListener(this);
        UpdateService.start(this,1);

    }

    /**
     * Fetches the student's credentials and balance. It stores accid and token both in the current
     * user info and through UserInfoModel.saveAccInfo, then shows the balance. It runs from
     * onCreate and again from onRestart, so the balance refreshes whenever the screen comes back.
     */
    private void initNEStudent() {
        RequestParams params = new RequestParams();
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getNEStudent();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                // This endpoint reports success as code 200, whereas the study-section and splash
                // endpoints test for 1.
                if (CommonJsonParse.getRequestCode(result) == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Expects data.neUser. If either object is missing, getJSONObject throws,
                        // and the catch leaves the token, accid and balance unchanged.
                        jsonObject = jsonObject.getJSONObject("data");
                        jsonObject = jsonObject.getJSONObject("neUser");
                        GlobalVariables.getCurrentUserInfo().setAccid(jsonObject.optString("accid", ""));
                        GlobalVariables.getCurrentUserInfo().setToken(jsonObject.optString("token", ""));
                        UserInfoModel.saveAccInfo(jsonObject.optString("accid", ""), jsonObject.optString("token", ""));
                        balance = jsonObject.optString("balance");
                        // optString yields "" for a missing balance, which is shown as a zero
                        // amount with the same prefix. Any other value is shown as the server sent
                        // it.
                        if ("".equals(balance)) {
                            recharge_tv.setText("\u00a50.0");
                        } else {
                            recharge_tv.setText("\u00a5" + balance);
                        }
                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void fail(String result) {

            }
        });
    }

    private void initSlideView() {
        mSlideMenu = (SlideMenu) findViewById(R.id.slidemenu);
        TextView snametv = (TextView) findViewById(R.id.mStuName_tv);
        TextView sclstv = (TextView) findViewById(R.id.mStuClass_tv);
        mMasking = findViewById(R.id.masking);
        // Tapping the dim overlay toggles the menu shut. The overlay is only visible while the
        // menu is at least partly open.
        mMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlideMenu.toggle();
            }
        });
        mSlideMenu.setScrollListener(new SlideMenu.ScrollListener() {
            @Override
            public void onScrollXChanged(int scrollX, float ratio) {
                // ratio is the open fraction. At 0.4 the overlay shows at 40% opacity; at 0 it is
                // set to GONE so it no longer takes taps.
                if (ratio > 0.f) {
                    mMasking.setAlpha(ratio);
                    mMasking.setVisibility(View.VISIBLE);
                } else {
                    mMasking.setVisibility(View.GONE);
                }
            }
        });
        mExperienceRanking = findViewById(R.id.re_experienxe_ranking);
        snametv.setText(GlobalVariables.getCurrentUserInfo().getNickName());
        sclstv.setText(GlobalVariables.getCurrentUserInfo().getClassName());
        findViewById(R.id.re_personal_data).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.help_ll).setOnClickListener(this);
        findViewById(R.id.exit_ll).setOnClickListener(this);
        findViewById(R.id.setting_ll).setOnClickListener(this);
        mExperienceRanking.setOnClickListener(this);
        findViewById(R.id.security_settings).setOnClickListener(this);
        mNewSettingPromot = findViewById(R.id.iv_update_notice);
        // The exit entry is hidden when isDingZhi is true, and again below when the intent's form
        // extra is true.
        if (CommonUtilsEx.isDingZhi()) {
            findViewById(R.id.exit_ll).setVisibility(View.GONE);
        }
        recharge_tv = (TextView) findViewById(R.id.recharge_tv);
        mSPhotoCbr = (CircleProgressBar) findViewById(R.id.slider_photo_cbr);
        mSPhotoCbr.setOnClickListener(this);

        // Loads the avatar into the circular view, showing the placeholder during the load and the
        // error image on failure. changeAvator repeats this when the avatar changes.
        Glide.with(this).load(GlobalVariables.getCurrentUserInfo().getAvator()).dontAnimate().placeholder(R.drawable.avatar_circle)
                .error(R.drawable.loaded_failed).into(mSPhotoCbr);
        Intent intent = getIntent();
        boolean isFromTPOS = intent.getBooleanExtra("form", false);
        String type = intent.getStringExtra("type");
        if (isFromTPOS) {
            findViewById(R.id.exit_ll).setVisibility(View.GONE);
        }
        // With no type extra, the tab selected by initTabView (index 0) stays current.
        if (type == null || type.isEmpty()) {
            return;
        } else {
            // Tab indices depend on mIsShowCommunity. With all four tabs, "jiaoan" is index 3;
            // with the community tab dropped, the same tab sits at index 2. A "shequ" request
            // without the community tab, or any unknown type, only shows a toast.
            if (type.equals("weike")) {
                mTabHost.setCurrentTab(1);
            } else if (type.equals("jiaoan")) {
                if (mIsShowCommunity) {
                    mTabHost.setCurrentTab(3);
                } else {
                    mTabHost.setCurrentTab(2);
                }
            } else if (type.equals("shequ")) {
                if (mIsShowCommunity) {
                    mTabHost.setCurrentTab(2);
                } else {
                    Toast.makeText(this, "\u529f\u80fd\u672a\u5f00\u653e...", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "\u529f\u80fd\u672a\u5f00\u653e...", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_experienxe_ranking:
                // Reads the cached rank model and level list as JSON. Gson returns null for an
                // empty string, so the ranking screen opens only when a model is stored; the level
                // list may still be null.
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(STU_EXP, Context.MODE_PRIVATE);
                Gson gson = new Gson();
                UserRankModel model = gson.fromJson(sharedPreferences.getString(STU_EXP_MODEL, ""), UserRankModel.class);
                List<UserLevelInfo> infos = gson.fromJson(sharedPreferences.getString(STU_EXP_LEVEL, ""),
                        new TypeToken<List<UserLevelInfo>>() {
                        }.getType());
                if (model != null) {
                    StudentEncourageSystemShell.startActivity(getContext(), model, infos);
                }
                break;
            case R.id.re_personal_data:
                clickUserSelf();
                break;
            case R.id.recharge:
                clickRecharge();
                break;
            case R.id.help_ll:
                clickOpenHelp();
                break;
            case R.id.security_settings:
                Intent intent = new Intent(this, AccountSafeActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_ll:
                SetUpActivity.startActiity(getContext());
                break;
            case R.id.exit_ll:
                clickExit();
                break;
            default:
                break;
        }
    }

    public void clickShowSlider() {
        mSlideMenu.toggle();
    }

    private void clickRecharge() {
        Intent intent = new Intent(this, AccountSurplusActivity.class);
        startActivity(intent);
    }

    private void clickUserSelf() {
        PersonalDetailsActivity.startActivity(getContext());
    }

    /**
     * Sends the user id to the removeAppUpdate URL. Both callbacks ignore the response.
     */
    private void removeAppUpdate() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        String matchedUrl = UrlFactory.removeAppUpdate();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, matchedUrl, new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(String result) {
                    }
                }
        );
    }

    @Override
    public void onDownload(int downloadedsize, int totalsize, int status) {
        // Only status 8 with downloadedsize equal to totalsize triggers verification and the
        // server call. Every other progress report is ignored.
        if (status == 8 && downloadedsize == totalsize) {
            downloadAppUpdateApkSuccessful();
            removeAppUpdate();
        }
    }

    /**
     * Hashes the downloaded file on a background thread so the file read stays off the UI thread.
     * It shows the install dialog on the UI thread only when the hash is non-empty and matches
     * mUpdateInfo's md5, ignoring case; otherwise nothing is shown.
     */
    private void downloadAppUpdateApkSuccessful() {
        if (mUpdateInfo != null) {
            final String downloadFilePath = LocalCacheManager.getInstance(this).getAppUpdateDownloadFilePath();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String md5 = PackageUtils.getFileMD5(new File(downloadFilePath));
                    if (!StringUtils.isEmpty(md5) && md5.equalsIgnoreCase(mUpdateInfo.getMd5())) {
                        // Activity.isDestroyed() exists only from API 17, hence the version check.
                        // The field check below also works on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (isDestroyed()) {
                                return;
                            }
                        }
                        if (isDestroyed) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new dialog is built when none exists or the previous one is no
                                // longer showing. One that is still showing is shown again as it
                                // is.
                                if (mSilentDownloadSuccessDialog == null || !mSilentDownloadSuccessDialog.isShowing()) {
                                    mSilentDownloadSuccessDialog = new UpdateDialogNew(MainFragmentShell.this);
                                    mSilentDownloadSuccessDialog.setUpdateInfo(mUpdateInfo);
                                    mSilentDownloadSuccessDialog.setInstallApkFilePath(downloadFilePath);
                                }
                                mSilentDownloadSuccessDialog.show();
                            }
                        });

                    }
                }
            }).start();
        }

    }

    /**
     * The help page opens only when the network is available. Otherwise a short toast is shown and
     * nothing starts.
     */
    private void clickOpenHelp() {
        if (CommonUtils.isNetAvailable(getContext())) {
            Intent help_intent = new Intent(this, HelpWebActivity.class);
            help_intent.putExtra("url", getString(R.string.stu_help_url));
            startActivity(help_intent);
        } else {
            ToastUtil.showShort(getContext(), "\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc");
        }
    }


    /**
     * Records the exit statistic and requests a server logout. It then clears and sets the "exit"
     * flag before starting StudentShell and finishing this activity.
     */
    public void clickExit() {
        CommonUtils.prepareBigData(BigDataEventID.newInstance().getExitLogin(), BigDataModulelID.newInstance().getModuleIdPart2001(), true);
        loginout();
        Intent intent = new Intent();
        intent.setClass(this, StudentShell.class);
        IniUtils.clear("exit");
        IniUtils.putBoolean("exit", true);
        startActivity(intent);
        finish();
    }

    private void loginout() {
        UserHttp userHttp = new UserHttp();
        // The callback is null, so the logout result is not awaited.
        userHttp.loginout(GlobalVariables.getCurrentUserInfo().getUserId(), null);
    }

    @Override
    public void onNewVersion(CheckUpdateModel.DataBean updateInfo, boolean isDownloaded) {

        // The hint dialog appears only for an optional update or when the package is already
        // downloaded. The settings badge below is shown for every new version.
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        if (updateInfo.isOptionalUpdate() || isDownloaded) {
            UpdateHintDialogFragment updateHintDialogFragment = UpdateHintDialogFragment.newInstance(
                    updateInfo.info, isDownloaded, updateInfo.isForceInstall(), updateInfo
                            .isForceUpdate());
            getFragmentManager().beginTransaction().add(updateHintDialogFragment, "").commitAllowingStateLoss();
        }

        // Show the new-version badge in the slide menu
        mNewSettingPromot.post(new Runnable() {
            @Override
            public void run() {
                mNewSettingPromot.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Event-bus handler that always shows the hint marked as downloaded, with the force-install
     * and force-update flags taken from the event's update info.
     */
    @Subscriber
    public void subscribeUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event) {
        UpdateHintDialogFragment updateHintDialogFragment = UpdateHintDialogFragment.newInstance(
                event.mUpdateInfo.info, true, event.mUpdateInfo.isForceInstall(), event
                        .mUpdateInfo.isForceUpdate());
        getFragmentManager().beginTransaction().add(updateHintDialogFragment, "").commitAllowingStateLoss();
    }

    @Override
    public void onNoNewVersion() {
    }

    /**
     * Opens a single-choice dialog with `which` preselected. Choosing item i sends section i+1;
     * for example, the third option sends 3. Cancel does nothing, so an unset section is prompted
     * for again on the next onCreate.
     */
    private void setStudySection(final StudySectionChange sectionChange, int which) {
        new AlertDialog.Builder(this)
                .setTitle("\u8bf7\u8bbe\u7f6e\u60a8\u5f53\u524d\u7684\u5b66\u6bb5")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(studySections, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSetStudySection(which + 1, sectionChange);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                .show();
    }

    /**
     * Success is code 1, and only then is the section stored locally, right after the listener is
     * notified. Any other code, or a transport failure, calls setFail and shows a toast. Both
     * callbacks return early if the activity is destroyed.
     */
    private void doSetStudySection(final int studySection, final StudySectionChange listenner) {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("studySection", "" + studySection);
        String matchedUrl = UrlFactoryEx.getSetStudySectionUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, matchedUrl, new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                            return;
                        }
                        if (CommonJsonParse.getRequestCode(result) == 1) {
                            if (listenner != null) {
                                listenner.setSuccess();
                            }
                            GlobalVariables.getCurrentUserInfo().setStudySection(String.valueOf(studySection));
                        } else {
                            if (listenner != null) {
                                listenner.setFail();
                            }
                            ToastUtil.showShort(MainFragmentShell.this, "\u5b66\u6bb5\u8bbe\u7f6e\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
                        }
                    }

                    @Override
                    public void fail(String result) {
                        if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                            return;
                        }
                        if (listenner != null) {
                            listenner.setFail();
                        }
                        ToastUtil.showShort(MainFragmentShell.this, "\u5b66\u6bb5\u8bbe\u7f6e\u5931\u8d25,\u8bf7\u91cd\u8bd5!");
                    }
                }
        );

    }

    /**
     * Posts the short app info as JSON under the title "EquipmentInfo" to the send-fail-message
     * URL. No callback is passed.
     */
    private void sendMsg() {
        String title = "EquipmentInfo";
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("title", title);
        params.put("msg", AppInfoUtil.getShortAppInfo(getContext()).toJson().toString());
        String url = UrlFactory.getSendFailMsg();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, null);

    }


    /**
     * Marks uploads still flagged as running from a previous session as stopped.
     */
    private void updateUpLoadStatus() {
        // Loads every stored record with an empty query and rewrites status 1047 to 1051, calling
        // update once per matching record. A null list is skipped.
        CheckHwInfoDAO mDao = new CheckHwInfoDAO(null);
        List<CheckHwInfo> infos = mDao.findAll("");
        if (infos != null) {
            for (CheckHwInfo info : infos) {
                if (1047 == info.getStatus()) {
                    info.setStatus(1051);
                    mDao.update(info);
                }
            }
        }
    }

    /**
     * Reads the community flag, then adds tabs in array order, skipping array index 2 when the
     * flag is false. For example, false gives tab positions 0, 1 and 2 for array entries 0, 1 and
     * 3. Each fragment receives the launching intent's extras as arguments.
     */
    private void initTabView() {
        if (GlobalVariables.getCurrentUserInfo() != null) {
            mIsShowCommunity = GlobalVariables.getCurrentUserInfo().getIsShowCommunity();
        }
        for (int i = 0; i < mTitleArray.length; i++) {
            if (mIsShowCommunity) {
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(getTabItemView(i));
                mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
                mTabHost.addTab(tabSpec, mFragmentArray[i], getIntent() == null ? null : getIntent().getExtras());
            } else {
                if (i != 2) {
                    TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(getTabItemView(i));
                    mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
                    mTabHost.addTab(tabSpec, mFragmentArray[i], getIntent() == null ? null : getIntent().getExtras());
                }
            }

        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // A tab's id is its title string, which is why the name constants must match
                // mTitleArray.
                if (MCV_NAME.equals(tabId)) {
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().clickStuMcvModule(), BigDataModulelID.newInstance()
                            .getModuleIdPart2009(), true);
                } else if (COURSE_WARE_NAME.equals(tabId)) {
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().enterCoursewareModule(), BigDataModulelID.newInstance
                            ().getModuleIdPart2010(), true);
                }
                // The slide menu only takes touches on the first tab
                mSlideMenu.setShouldInterceptTouchEvent(TextUtils.equals(mTitleArray[0], tabId));
            }
        });
        mTabHost.setCurrentTab(0);
    }

    /**
     * Enlarges the icon of the selected tab.
     */
    private void updateTab() {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            ImageView imageview = (ImageView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageview);
            if (mTabHost.getCurrentTab() == i) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dimen_68);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dimen_68);
                layoutParams.setMargins(0, 0, 0, 0);
                imageview.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.dimen_60);
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dimen_60);
                layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dimen_4), 0, 0);
                imageview.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds the indicator view of a tab.
     */
    private View getTabItemView(int index) {
        // index is the array index, not the tab position. With the community tab hidden, index 3
        // still gets the fourth icon and title.
        View view;
        view = LayoutInflater.from(this).inflate(R.layout.stu_homepage_tab_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setBackgroundResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTitleArray[index]);
        return view;
    }

    /**
     * Message 4224 selects tab 1. If that throws, it falls back to tab 0 and sets tostudycenter1,
     * so onResume tries tab 1 again later. When tab 1 was already current, 4225 is also broadcast.
     * Every message returns true.
     */
    @Override
    public boolean handleMessage(Context context, int what, Object arg1) {

        switch (what) {
            case 4224: {
                int pretabid = mTabHost.getCurrentTab();
                try {
                    mTabHost.setCurrentTab(1);
                    IniUtils.putBoolean("tostudycenter1", false);
                } catch (Exception e) {
                    // Study center tab unavailable, fall back to the first tab
                    try {
                        mTabHost.setCurrentTab(0);
                        IniUtils.putBoolean("tostudycenter1", true);
                    } catch (Exception e1) {

                    }
                }
                if (pretabid == 1) {
                    AppModule.instace().broadcast(getContext(), 4225, null);
                }

            }
            break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open slide menu. With the menu closed, two presses within 2000 ms
        // exit. For example, presses at t=10000 and t=11500 exit, but a second press at t=12500
        // only shows the toast again and resets lastTime. Every back press is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mSlideMenu.isClosed()) mSlideMenu.toggle();
            else{
            long current = System.currentTimeMillis();
            if (current - lastTime < 2000) {
                AppModule.instace().exitApp();
                this.onDestroy();
                System.exit(0);
            } else {
                ToastUtil.showShort(this, R.string.exit_toast);
                lastTime = current;
            }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean tostudycenter = IniUtils.getBoolean("tostudycenter1", false);
            if (tostudycenter) {
                mTabHost.setCurrentTab(1);
                IniUtils.putBoolean("tostudycenter1", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        UpdateService.setmOnCheckUpdateListener(null);
        if (CommonUtilsEx.isDingZhi()) {
            PushManager.getInstance().stopService(this);
        }
        stopService();
        Director.getInstance().clear();
        IniUtils.putString("login", "");
        // Uses the same download path that downloadAppUpdateApkSuccessful verifies.
        final String confname = LocalCacheManager.getInstance(this).getAppUpdateDownloadFilePath();
        DownloadUtil.getInstance(this, confname).unregisterContentObserver();
        EventBus.getDefault().unregister(getContext());
        super.onDestroy();
    }

    private void stopService() {
        Log.e("-----xfchen-----", "stopservice");
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setComponent(new ComponentName("com.iflytek.studenthomework", "com.iflytek.studenthomework.service" +
                ".StuCheckHwUploadService"
        ));
        stopService(intent);
    }

    @Override
    public void onRestart() {
        initNEStudent();
        super.onRestart();
    }

    /**
     * A tabByZdj extra other than -1 selects tab 1. Otherwise a true message extra selects the tab
     * after the community slot: index 3 with four tabs, 2 without. With neither extra, the current
     * tab stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean type = intent.getBooleanExtra("message", false);
        int tab = intent.getIntExtra("tabByZdj", -1);
        if (tab == -1) {
            if (type) {
                if (mIsShowCommunity) {
                    mTabHost.setCurrentTab(3);
                } else {
                    mTabHost.setCurrentTab(2);
                }
            }
        } else {
            mTabHost.setCurrentTab(1);
        }
    }

    /**
     * Listener for doSetStudySection. Each request calls exactly one of these, unless the activity
     * is destroyed before the response arrives.
     */
    public interface StudySectionChange {
        public void setSuccess();

        public void setFail();
    }

    /**
     * Posts the device MAC address with the user id. No response callback is passed.
     */
    private void httpMacAddress() {
        RequestParams params = new RequestParams();
        String macAddress = CommonUtilsEx.getMacAddress(this);
        params.put("mac", macAddress);
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        String url = UrlFactoryEx.getAddMacURl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, null);
    }

    /**
     * Fetches the splash image URLs and caches the images locally.
     */
    private void cacheImage() {
        // deviceType is "2" on a pad and "1" otherwise. isPad is kept for the download callbacks.
        isPad = DeviceTools.isPad(MainFragmentShell.this);
        mParams.put("deviceType", isPad ? "2" : "1");
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactory.getNewStartActivtiyUrl(), new HomeworkHttpHandler
                .HttpCallBack() {
            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(MainFragmentShell.this)) {
                    return;
                }
                // This endpoint's success code is 1.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    parseJson(result);
                }
            }

            @Override
            public void fail(String result) {
            }
        });
    }

    /**
     * Reads data.vPicUrl and data.tPicUrl and starts both downloads. A missing data object does
     * nothing, but a missing key still passes "" to the download.
     */
    private void parseJson(String result) {
        try {
            JSONObject jsobject = new JSONObject(result);
            JSONObject dataObject = jsobject.optJSONObject("data");
            if (dataObject != null) {
                ovUrl = dataObject.optString("vPicUrl");
                otPicUrl = dataObject.optString("tPicUrl");
                startCache(ovUrl);
                startCacheHorizontal(otPicUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the horizontal splash image.
     *
     * @param specialUrl
     */
    private void startCacheHorizontal(String specialUrl) {
        final DownloadRequest dlrequest = new DownloadRequest(this);
        String despath;
        // The file name ends in 1 on a pad and 0 otherwise, so pad and phone images are kept
        // apart.
        if (isPad) {
            despath = GlobalVariables.getAppRootPath2() + "/splash_commonhstart1.png";

        } else {
            despath = GlobalVariables.getAppRootPath2() + "/splash_commonhstart0.png";

        }
        dlrequest.setUrlAndDesPath(specialUrl, despath);
        dlrequest.HttpDownLoad(new DownloadRequest.IDownloadCallback() {
            @Override
            public void setDownloadState(boolean value) {

            }

            @Override
            public boolean cancelDownLoad() {
                return false;
            }

            @Override
            public void onSuccess() {
                // The URL key is written only on success. A failed download leaves the previously
                // stored key untouched.
                savehCommonCachePicData(isPad);
            }

            @Override
            public void onProcess(int position) {

            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * Stores the URL of the cached horizontal splash image.
     *
     * @param isPad
     */
    private void savehCommonCachePicData(boolean isPad) {
        // Pads and phones use separate keys, matching the separate file names.
        if (isPad) {
            IniUtils.putString("ohUrlPad", otPicUrl);
        } else {
            IniUtils.putString("ohUrl", otPicUrl);
        }
    }

    /**
     * Downloads the vertical splash image.
     *
     * @param specialUrl
     */
    private void startCache(String specialUrl) {
        final DownloadRequest dlrequest = new DownloadRequest(this);
        String despath;
        // Same naming scheme as the horizontal image, with "splash_commonstart" as the base name.
        if (isPad) {
            despath = GlobalVariables.getAppRootPath2() + "/splash_commonstart1.png";
        } else {
            despath = GlobalVariables.getAppRootPath2() + "/splash_commonstart0.png";
        }
        dlrequest.setUrlAndDesPath(specialUrl, despath);
        dlrequest.HttpDownLoad(new DownloadRequest.IDownloadCallback() {
            @Override
            public void setDownloadState(boolean value) {

            }

            @Override
            public boolean cancelDownLoad() {
                return false;
            }

            @Override
            public void onSuccess() {
                // Stores ovUrl only after the vertical image is written.
                saveCommonCachePicData(isPad);
            }

            @Override
            public void onProcess(int position) {

            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * Stores the URL of the cached vertical splash image.
     *
     * @param isPad
     */
    private void saveCommonCachePicData(boolean isPad) {
        // Pads and phones use separate keys, matching the separate file names.
        if (isPad) {
            IniUtils.putString("ovUrlPad", ovUrl);
        } else {
            IniUtils.putString("ovUrl", ovUrl);
        }
    }

    /**
     * Initializes the statistics logger.
     */
    private void initBigDataSdk() {
        // Sets up the statistics logger with the edc id, the student app key, and an app version
        // made of "stuhomework" followed directly by the package version name. The logger, upload,
        // callback and upload-time domains all come from UrlFactory.
        Common common = new Common();
        common.setEdcId(CommonUtils.getEdcid());
        common.setAppkey(CommonUtils.getStuAppKey());
        common.setAppVersion("stuhomework" + PackageUtils.getVersionName(this));
        LoggerStatic.init(getApplication(), common, UrlFactory.getLoggerDomain(), UrlFactory.getFileUploadDomain(),
                UrlFactory.getFileCallbackDomain(), UrlFactory.getUploadTimeDomain());
    }

    /**
     * Reloads the avatar only for helper type 2 on the CHANGE_AVATOR tag, using the same
     * placeholder and error images as initSlideView.
     */
    @Subscriber(tag = "CHANGE_AVATOR")
    private void changeAvator(EventBusHelper helper) {
        if (helper.getType() == 2) {
            Glide.with(this).load(GlobalVariables.getCurrentUserInfo().getAvator()).dontAnimate()
                    .placeholder(R.drawable.avatar_circle)
                    .error(R.drawable.loaded_failed).into(mSPhotoCbr);
        }
    }

    @Subscriber
    private void onEventMainThread(ExperienceShowEvent event) {
        // Shows the experience-ranking entry when the event says so and hides it otherwise.
        if (!event.isExperienceShow()) {
            mExperienceRanking.setVisibility(View.GONE);
        } else {
            mExperienceRanking.setVisibility(View.VISIBLE);
        }
    }

}
