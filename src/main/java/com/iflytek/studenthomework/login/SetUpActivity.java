/*
 * Settings screen that shows the app version and local cache size, and offers password change,
 * cache clearing and update checks. The cache size is summed on a pooled background thread.
 * isCalculating blocks clearing until that task ends, and the task also fills mDirArr, which
 * clearing later deletes. Update state arrives three ways: the presenter's check at creation marks
 * a newer version code, a manual check through UpdateService reports via onNewVersion, and an
 * EventBus download-success event. Each of the last two opens the update dialog. The EventBus
 * registration and the static UpdateService listener are both released in onDestroy.
 */
package com.iflytek.studenthomework.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.PackageUtils;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.iview.ICheckUpdateView;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.presenter.CheckUpdatePresenter;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.module.update.ui.UpdateHintDialogFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.DocFormatUtils;
import com.iflytek.commonlibrary.utils.FileUtils;
import com.iflytek.commonlibrary.utils.GlideCacheUtil;
import com.iflytek.commonlibrary.utils.WebViewCacheUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设置界面
 */
public class SetUpActivity extends BaseShellEx implements View.OnClickListener, UpdateService.OnCheckUpdateListener, ICheckUpdateView {
    private TextView mCachesSize;
    private View mTvClear, mNeedUpdate;
    /**
     * Created lazily by getExecutorService; the size calculation and the cache clearing share this
     * pool.
     */
    private ExecutorService mExecutorService;
    /**
     * Written by the size task on a worker thread and read later by clickClearCache when it
     * deletes files.
     */
    private String[] mDirArr;
    private TextView mCheckVersion;
    private CheckUpdatePresenter mCheckUpdatePresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so the @Subscriber method can receive download events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.set_up_activity);
        initView();
        // The presenter receives this activity as its view, and its reply is handled in
        // onCheckUpdateReturned.
        mCheckUpdatePresenter = new CheckUpdatePresenter(this);
        mCheckUpdatePresenter.getCheckUpdate(getResources().getInteger(R.integer.client_type));
    }

    private void initView() {
        TextView centerTitle = (TextView) findViewById(R.id.center_title);
        centerTitle.setText("设置");
        centerTitle.setVisibility(View.VISIBLE);
        centerTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each long press lowers the counter from 5. The sixth press brings it to -1,
                // which turns on debug logging and vibrates, and every later press repeats that.
                posternClickNum--;
                if (posternClickNum < 0) {
                    LogUtil.setDEBUG(true);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // The pattern waits 100 ms, vibrates 400 ms, pauses 100 ms, then vibrates 400
                    // ms; a repeat index of -1 plays it once.
                    long[] pattern = {100, 400, 100, 400};
                    vibrator.vibrate(pattern, -1);
                }
                return true;
            }
        });
        View back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.re_update_pwd).setOnClickListener(this);
        findViewById(R.id.re_check_version).setOnClickListener(this);
        mTvClear = findViewById(R.id.re_ic_clear_cache);
        mTvClear.setOnClickListener(this);
        mCachesSize = (TextView) findViewById(R.id.tv_clear_cache_size);
        mCheckVersion = (TextView) findViewById(R.id.tv_check_version);
        setVersionCode();
        setCacheSize();
        MobclickAgent.getConfigParams(NetworkUtils.getApplicationContext(), "clickUpdate");
        mNeedUpdate = findViewById(R.id.iv_need_update);
    }
    /**
     * Lets any Context open this screen with a plain explicit intent.
     */
    public static void startActiity(Context context){
        Intent intent = new Intent(context,SetUpActivity.class);
        context.startActivity(intent);
    }
    private void setVersionCode() {
        TextView versionCode = (TextView) findViewById(R.id.tv_check_version);
        String code = PackageUtils.getVersionName(SetUpActivity.this);
        versionCode.setText(getString(R.string.now_version_text) + " " + code);
    }

    /**
     * Starts true so clear clicks are refused until the first calculation ends, whether it
     * succeeds or fails.
     */
    private boolean isCalculating = true;
    private void setCacheSize() {
        if (mCachesSize != null) {

            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    long size = 0;
                    try {
                        // The directory list is kept in the field so clickClearCache deletes the
                        // same directories that were measured here.
                        mDirArr = LocalCacheManager.getInstance(getContext()).getAppCacheDir();
                        for (int i = 0, length = mDirArr.length; i < length; i++) {
                            size += FileUtils.getTotalSizeOfFilesInDir(new File(mDirArr[i]));
                        }


                        //作业缓存
                        {
                            // The smart-mark directory is measured separately here and deleted
                            // separately when clearing.
                            File smartFile = new File(LocalCacheManager.getInstance(getContext()).getAppSmartMarkDir());
                            size +=FileUtils.getTotalSizeOfFilesInDir(smartFile);
                        }
                        size += FileUtils.getTotalSizeOfFilesInDir(ImageLoader.getInstance().getDiskCache().getDirectory());
                        // The Glide cache size is added only at formatting time, after the three
                        // file-based totals are summed.
                        final String allCache = DocFormatUtils.getFormatSize(size + GlideCacheUtil.getInstance().getCacheSize(getApplicationContext()));
                        // The activity may be gone by the time the worker finishes, so UI work is
                        // only posted while a context still exists.
                        if (getContext() != null) {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCachesSize.setText(allCache);
                                    isCalculating = false;
                                }
                            });

                        }
                    } catch (Exception e) {
                        // On failure the size text keeps its layout value, but clearing is still
                        // unblocked.
                        Log.d("CALCULATE_CAHCE", "计算缓存大小失败");
                        if (getContext() != null) {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isCalculating = false;
                                }
                            });
                        }
                    }

                }
            });
        }
    }
    /**
     * Not synchronized; every caller shown runs on the main thread.
     */
    private ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }
    int posternClickNum = 5;//设置个类似口令的玩意

    private void clearImageLoader(){
        // 清除磁盘缓存
        ImageLoader.getInstance().getDiskCache().clear();
        // 清除内存中的缓存图片
        ImageLoader.getInstance().getMemoryCache().clear();
        GlideCacheUtil.getInstance().clearImageAllCache(this.getApplicationContext());
    }

    private void clearWebviewCache(){
        WebViewCacheUtils.clearWebViewCache(this);
    }

    /**
     * 点击清除按钮，清除本地所有缓存
     */
    private void clickClearCache(){
        // The dialog is shown on the main thread before the work starts and is dismissed in the
        // posted UI runnable once it finishes.
        final LoadingDialog loadingDialog = XrxDialogUtil.createLoadingDialog(getContext(),"清除缓存...");
        loadingDialog.show();
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Both DAOs are built with null and cleared before the file caches are removed.
                HomeworkLocalDao dao =new HomeworkLocalDao(null);
                dao.deleteAll();
                CheckHwInfoDAO cdao = new CheckHwInfoDAO(null);
                cdao.deleteAll();
                clearImageLoader();
                // Relies on mDirArr having been filled by setCacheSize, which the isCalculating
                // check in onClick waits for.
                FileUtils.deleteAllDocByDir(mDirArr);
                FileUtils.deleteAllDocByDir(new String[]{LocalCacheManager.getInstance(getContext()).getAppSmartMarkDir()});
                clearWebviewCache();
                // Views may only be touched on the main thread. The label is set to "0 B" directly
                // rather than recalculated.
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showShort(getContext(),"清理成功");
                        mCachesSize.setText("0 B");
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.re_update_pwd:
                UpdatePassword.startActivity(getContext(), GlobalVariables.getCurrentUserInfo().getUserId());
                break;
            case R.id.re_ic_clear_cache:
                // Clearing can only start once setCacheSize has finished and reset the flag.
                if (!isCalculating) {
                    clickClearCache();
                } else {
                    ToastUtil.showShort(getContext(), "计算中...");
                }
                break;
            case R.id.re_check_version:
                ToastUtil.showShort(getContext(), "正在检索,请稍后");
                // The listener is stored statically before the service starts, so the service's
                // callbacks reach this activity.
                UpdateService.setmOnCheckUpdateListener(this);
                UpdateService.start(this, 5);
                break;
            default:
                break;
        }
    }


    private void removeAppUpdate(){
        RequestParams params = new RequestParams();
        params.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.removeAppUpdate(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success( String result) {

            }

            @Override
            public void fail(String errorInfo) {

            }
        });
    }
    @Override
    public void onDestroy() {
        // Clears the static listener so the service no longer refers to this activity after it is
        // destroyed.
        UpdateService.setmOnCheckUpdateListener(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewVersion(CheckUpdateModel.DataBean updateInfo, boolean isDownloaded) {
        // isDownloaded and the two force flags from the update info decide how the hint dialog is
        // shown.
        UpdateHintDialogFragment.newInstance(updateInfo.info,isDownloaded ,
                updateInfo.isForceInstall(),updateInfo.isForceUpdate()).show(getFragmentManager(), "");
    }

    @Subscriber
    public void subscribeUpgradeApkDownloadSuccessEvent(UpgradeApkDownloadSuccessEvent event) {
        // Passes true for the downloaded flag, because this event arrives only after the upgrade
        // APK has finished downloading.
        UpdateHintDialogFragment.newInstance(event.mUpdateInfo.info, true, event.mUpdateInfo.isForceInstall(),
                event.mUpdateInfo.isForceUpdate()).show(SetUpActivity.this.getFragmentManager(), "");
    }

    /**
     * A manual check that finds no new version leaves the screen unchanged.
     */
    @Override
    public void onNoNewVersion() {

    }

    @Override
    public void onCheckUpdateStart() {

    }

    @Override
    public void onCheckUpdateReturned(BaseModel baseModel) {
        if(baseModel.isOk()){
            CheckUpdateModel model =(CheckUpdateModel)baseModel;
            CheckUpdateModel.DataBean updateInfo = model.data;
            // The server's codeX string is parsed and compared with the installed version code.
            // For example, "120" against 118 shows the badge and the "发现新版本" text, while "118"
            // against 118 changes nothing.
            if(updateInfo!=null&&StringUtils.parseInt(updateInfo.codeX)>AppInfoUtils.getVersionCode()){
                mNeedUpdate.setVisibility(View.VISIBLE);
                mCheckVersion.setText("发现新版本");
            }
        }
    }
}
