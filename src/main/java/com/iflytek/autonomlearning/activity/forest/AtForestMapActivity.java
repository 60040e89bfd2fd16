/*
 * Shows the forest map screen and starts the stages chosen on it. On create it fetches the
 * player's map progress, stores the unlocked region, the unlocked stage and the per-region info in
 * ForestConfigureData, then stacks one ForestMapView per region. A stage tapped in a map view
 * comes back through getStageInfo, which sorts it into one of three kinds. An ordinary stage opens
 * the prepare screen. The stronghold at stageCount+1 spends power through useBlood and opens the
 * fight screen, and the PK at stageCount+2 goes through canPk and useBloodForBattle to the
 * searching screen. AtMapEvent posts feed results back, which advance the unlock progress, redraw
 * the map views and can chain to the next stage.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AtSearchingActivity;
import com.iflytek.autonomlearning.activity.base.AtBaseMapActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.autonomlearning.event.AtMapEvent;
import com.iflytek.autonomlearning.event.AtTimerEvent;
import com.iflytek.autonomlearning.map.ForestConfigureData;
import com.iflytek.autonomlearning.map.ForestMapView;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.model.ForestStrongHolderInfoModel;
import com.iflytek.autonomlearning.model.MapInfoModel;
import com.iflytek.autonomlearning.net.CanPkHttp;
import com.iflytek.autonomlearning.net.ForestMapInfoHttp;
import com.iflytek.autonomlearning.net.ForestStageInfoHttp;
import com.iflytek.autonomlearning.net.ForestStrongHolderInfoHttp;
import com.iflytek.autonomlearning.net.UseHealthHttp;
import com.iflytek.autonomlearning.net.response.CanPkResponse;
import com.iflytek.autonomlearning.net.response.ForestStageInfoResponse;
import com.iflytek.autonomlearning.net.response.ForestStrongHolderInfoResponse;
import com.iflytek.autonomlearning.net.response.MapInfoResponse;
import com.iflytek.autonomlearning.net.response.UserHealthResponse;
import com.iflytek.autonomlearning.services.ATMediaService;
import com.iflytek.autonomlearning.services.BloodService;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.BloodManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class AtForestMapActivity extends AtBaseMapActivity implements View.OnClickListener {
    private TextView tv_zhidou;
    private TextView tv_health;
    private ImageView iv_music;
    private ImageView iv_sound;
    private LinearLayout ll_map;

    /**
     * The 1-based region and stage of the latest selection; getStageInfo writes them before
     * enterStage or enterStrongHolder reads them for their requests.
     */
    private int mCurrentRegion = 0;
    private int mCurrentStage = 0;
    private ForestStageInfoModel mCurrentStageInfoModel;
    /**
     * Shared with every ForestMapView; it holds the unlock frontier (region, stage) that the views
     * and the isUnlock checks read.
     */
    private ForestConfigureData mConfigure;
    private CanPkHttp mCanPkHttp;

    /**
     * Set only when getMapInfo succeeds; getStageInfo, initMap's scroll and the event handler
     * index it by region-1 and assume the map has loaded.
     */
    List<MapInfoModel.MapInfoBean> mMapInfoList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so AtMapEvent results are received for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created before getMapInfo, because the response callback writes the unlock state and map
        // list into it.
        mConfigure = new ForestConfigureData(this);
        initUE();
        getMapInfo();
    }


    /**
     * load activityLayout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_map;
    }

    public void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_zhidou).setOnClickListener(this);
        tv_zhidou = (TextView) findViewById(R.id.tv_zhidou);
        tv_health = (TextView) findViewById(R.id.tv_health);
        iv_music = (ImageView) findViewById(R.id.iv_music);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        // The music preference lives under "music_on" and defaults to on; onClick flips the same
        // key.
        if (IniUtils.getBoolean("music_on", true)) {
            iv_music.setBackgroundResource(R.drawable.at_map_music_on);
        } else {
            iv_music.setBackgroundResource(R.drawable.at_map_music_off);
        }
        if (ATSoundPlayer.instance(this).isSoundOn()) {
            iv_sound.setBackgroundResource(R.drawable.at_map_sound_on);
        } else {
            iv_sound.setBackgroundResource(R.drawable.at_map_sound_off);
        }
        iv_music.setOnClickListener(this);
        iv_sound.setOnClickListener(this);
        // The avatar is cropped to a circle, and the placeholder drawable is shown if the photo
        // fails to load.
        Glide.with(this).load(GlobalInfo.getUserInfoModel().getData().getPhoto()).error(R.drawable.at_montser_none).transform(new GlideCircleTransform(this)).into((ImageView) findViewById(R.id.iv_avatar));

        // Fills the bean and power counters as soon as the views are bound; onResume and the event
        // handler call it again because those values can change elsewhere.
        resetInfo();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music stops whenever the screen leaves the foreground; onResume restarts it.
        ATMediaService.stopMusic(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        resetInfo();
        ATMediaService.startMusicForMapForest(this);
    }

    /**
     * Reads the current bean and power values from their singleton managers, so it can be called
     * any time to refresh the header.
     */
    private void resetInfo() {
        tv_zhidou.setText(String.valueOf(SmartBeansManager.getInstance().getCurrSmartBeans()));
        String health = BloodManager.getInstance().getCurrBlood() + "/" + GlobalInfo.getUserInfoModel().getData().getBloodmax();
        Spannable sp = new SpannableString(health);
        // Only the current-power digits get the larger font. For example, power 8 with max 30
        // gives "8/30", and the span covers index 0 to 1.
        sp.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_26)), 0, String.valueOf(BloodManager.getInstance().getCurrBlood()).length(), 0);
        tv_health.setText(sp);
    }

    private void initMap() {
        final ScrollView sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        // Clears old views so a rebuild never leaves duplicate region maps.
        ll_map.removeAllViews();

        // The listener is shared by all region views and forwards each tap to getStageInfo with
        // the 1-based region and level.
        mMapStageSelectListener = new MapStageSelectListener() {
            @Override
            public void onSelect(int module, int level) {
                getStageInfo(module, level);
            }
        };
        for (int i = 0; i < mConfigure.getMapInfoList().size(); i++) {
            ForestMapView fmv = new ForestMapView(this, mConfigure, i, mConfigure.getMapInfoList().get(i));
            fmv.setMapStageSelectListener(mMapStageSelectListener);
            // Each view is inserted at index 0, so the last region ends up on top. Region m
            // (1-based) then sits at child index size-m; with 3 regions, region 1 is child 2 at
            // the bottom and region 3 is child 0.
            ll_map.addView(fmv, 0);
        }

        // The delay gives the newly added views a layout pass before their measured heights are
        // read. The loading dialog opened in getMapInfo is closed here, after the scroll.
        ll_map.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                // Adds up the heights of the regions above the unlocked one. For example, with 5
                // regions and unlocked region 2, children 0..2 (regions 5, 4, 3) are summed, so
                // the scroll lands at the top of region 2.
                for (int i = 0; i < mMapInfoList.size() - mConfigure.getUnlockRegion(); i++) {
                    height += ll_map.getChildAt(i).getMeasuredHeight();
                }
                sv_scroll.smoothScrollTo(0, height);
                dismissLoadingDialog();
            }
        }, 500);

    }

    private void enterStage() {
        ForestStageInfoHttp http = new ForestStageInfoHttp();
        // An ordinary stage fetches its info here but spends no power; it only checks that enough
        // power remains before opening the prepare screen.
        http.getStageInfo(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(), mCurrentRegion, mCurrentStage, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {

                dismissLoadingDialog();
                // Code 1 is success; -1000 gets the no-network dialog and every other code gets
                // the generic error dialog.
                if (model.getCode() != 1) {
                    if (model.getCode() == -1000) {
                        showNoNetDialog();
                    } else {
                        showErrorDialog();
                    }
                    return;
                }

                ForestStageInfoResponse response = (ForestStageInfoResponse) model;
                mCurrentStageInfoModel = response.data;
                if (BloodManager.getInstance().getCurrBlood() < mCurrentStageInfoModel.getExpendPower()) {
                    showNoPowerDialog();
                    return;
                }
                mCurrentStageInfoModel.setRegion(mCurrentRegion);
                mCurrentStageInfoModel.setStage(mCurrentStage);
                // The global stage index is the region's start number plus the stage offset. For
                // example, startNum 11 and stage 3 give index 13.
                mCurrentStageInfoModel.setStageIndex(mMapInfoList.get(mCurrentRegion - 1).getStartNum() + mCurrentStage - 1);
                AtForestPrepareActivity.startActivity(getContext(), mCurrentStageInfoModel);
            }
        });

    }

    private void enterStrongHolder() {
        final ForestStrongHolderInfoHttp http = new ForestStrongHolderInfoHttp();
        // Unlike enterStage, the stronghold spends its power right away through useBlood, and the
        // fight screen opens only after that succeeds.
        http.getStageInfo(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(), mCurrentRegion, mCurrentStage, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {

                dismissLoadingDialog();
                // Any failure, network errors included, gets the generic error dialog here.
                if (model.getCode() != 1) {
                    showErrorDialog();
                    return;
                }
                ForestStrongHolderInfoResponse response = (ForestStrongHolderInfoResponse) model;
                if (BloodManager.getInstance().getCurrBlood() < response.data.getExpendPower()) {
                    showNoPowerDialog();
                    return;
                }
                response.data.setRegion(mCurrentRegion);
                // The stronghold is always stored as the stage right after the region's last
                // ordinary stage (stageCount+1).
                response.data.setStage(mMapInfoList.get(mCurrentRegion - 1).getStageCount() + 1);
                useBlood(response.data.getExpendPower(), response.data);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_music) {
            // Flips the persisted preference, the icon and the playing music together, so the
            // three stay in step.
            if (IniUtils.getBoolean("music_on", true)) {
                IniUtils.putBoolean("music_on", false);
                iv_music.setBackgroundResource(R.drawable.at_map_music_off);
                ATMediaService.stopMusic(this);

            } else {
                IniUtils.putBoolean("music_on", true);
                iv_music.setBackgroundResource(R.drawable.at_map_music_on);
                ATMediaService.startMusicForMapForest(this);
            }

        } else if (v.getId() == R.id.iv_sound) {
            // The sound-effect switch is kept inside ATSoundPlayer rather than in IniUtils.
            if (ATSoundPlayer.instance(this).isSoundOn()) {
                ATSoundPlayer.instance(this).setSoundOn(false);
                iv_sound.setBackgroundResource(R.drawable.at_map_sound_off);

            } else {
                ATSoundPlayer.instance(this).setSoundOn(true);
                iv_sound.setBackgroundResource(R.drawable.at_map_sound_on);
            }

        } else if (v.getId() == R.id.ll_zhidou) {
            showZhiDouDialog();
        }

    }

    private void getMapInfo() {
        ForestMapInfoHttp http = new ForestMapInfoHttp();
        http.getMapInfo(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // On success the unlock frontier and the region list are stored before initMap
                // builds the views that read them.
                if (model.isOk()) {
                    MapInfoResponse response = (MapInfoResponse) model;
                    mConfigure.setUnlockRegion(response.data.getModule());
                    mConfigure.setUnlockStage(response.data.getLevel());
                    mConfigure.setMapInfoList(response.data.getMapInfo());
                    mMapInfoList = response.data.getMapInfo();
                    initMap();
                } else {
                    // On failure the screen closes and the server message is shown as a toast.
                    dismissLoadingDialog();
                    finish();
                    XrxToastUtil.showErrorToast(getContext(), model.getMsg());
                }
            }
        });
    }

    private void getStageInfo(final int module, int level) {
        // Stored first because enterStage and enterStrongHolder take the region and stage from
        // these fields rather than from parameters.
        mCurrentRegion = module;
        mCurrentStage = level;

        // Level stageCount+2 is the PK entry and stageCount+1 is the stronghold. For example, with
        // 10 stages, 11 is the stronghold and 12 is the PK. The PK path skips the unlock checks
        // below.
        if (level == mMapInfoList.get(module - 1).getStageCount() + 2) {
            // The CanPkHttp instance is made on first use and reused for later PK taps.
            if (mCanPkHttp == null) {
                mCanPkHttp = new CanPkHttp();
            }
            final int finalLevel = level;
            // The loading dialog opened here stays up through useBloodForBattle, whose own start
            // callback does nothing; each exit path below dismisses it.
            mCanPkHttp.canPk(GlobalInfo.USERID, GlobalInfo.getCurrGameType(), module, level, new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {
                    showLoadingDialog();
                }

                @Override
                public void onHttpRequestFinished(BaseModel model) {
                    // Code 1 allows the PK if enough power remains; -2 means no chances left;
                    // other codes get the generic error dialog.
                    if (model.getCode() == 1) {
                        CanPkResponse response = (CanPkResponse) model;
                        if (BloodManager.getInstance().getCurrBlood() < response.data.expendpower) {
                            dismissLoadingDialog();
                            XrxToastUtil.showNoticeToast(getContext(), "剩余体力值不足以PK，请等待体力值恢复");
                            return;
                        }
                        useBloodForBattle(response.data.expendpower, module, finalLevel, response.data.limittime);

                    } else {
                        if (model.getCode() == -2) {
                            dismissLoadingDialog();
                            showNoChanceDialog();
                            return;
                        }
                        dismissLoadingDialog();
                        showErrorDialog();
                    }

                }
            });


        } else {
            // A tap in a locked region is ignored without feedback, while a locked stage in an
            // open region gets a dialog.
            if (!mConfigure.isUnlockRegion(module)) {// 整个模块都没解锁，不可以闯关
                return;
            }
            if (!mConfigure.isUnlock(module, level, mMapInfoList.get(module - 1).getStageCount())) {// 这个关卡没解锁，弹框
                showUnlockDialog();
                return;
            }
            if (level == mMapInfoList.get(module - 1).getStageCount() + 1) {
                enterStrongHolder();
            } else {
                enterStage();
            }
        }


    }

    /**
     * Spends power on the server, then syncs the local power value. data decides what opens next:
     * only a ForestStrongHolderInfoModel leads to the fight screen.
     */
    private void useBlood(int blood, final Object data) {
        UseHealthHttp useHealthHttp = new UseHealthHttp();
        useHealthHttp.getUseHealth(GlobalInfo.USERID, blood, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                dismissLoadingDialog();
                // Code -10 carries the allowed game times. The forbidden dialog is built once and
                // then reused, it is only shown if it isn't already visible, and confirming it
                // closes the app's activities through killAll.
                if (model.getCode() == -10) {//游戏时间到了，强制锁屏
                    if (mFobbidenDialog == null) {
                        mFobbidenDialog = DialogAtForbidden.newInstance((ArrayList) ((UserHealthResponse) model).getData().getGametime());
                    }
                    if (!mFobbidenDialog.isVisible()) {
                        ATSoundPlayer.instance(getContext()).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
                        mFobbidenDialog.show(getSupportFragmentManager(), "");
                        mFobbidenDialog.setDialogButtonClickListener(new DialogAtForbidden.DialogButtonClickListener() {
                            @Override
                            public void onOk() {
                                mFobbidenDialog.dismiss();
                                killAll();
                            }
                        });
                    }
                    return;
                }

                // Any other failure is treated as not enough power.
                if (model.getCode() != 1) {
                    showNoPowerDialog();
                } else {
                    // The server's power value is clamped at 0 before it is stored, so the header
                    // never shows a negative number.
                    if (((UserHealthResponse) model).getData().getCurrentblood() < 0) {
                        ((UserHealthResponse) model).getData().setCurrentblood(0);
                    }
                    BloodManager.getInstance().setCurrBlood(((UserHealthResponse) model).getData().getCurrentblood());
                    // The regen service is started before the header refresh; startBloodService
                    // checks for itself whether power is below max.
                    startBloodService();
                    resetInfo();
                    if (data != null && data instanceof ForestStrongHolderInfoModel) {
                        AtForestFightStrongHolderActivity.startActivity(getContext(), (ForestStrongHolderInfoModel) data);
                    }
                }
            }
        });

    }

    /**
     * Same power-spending flow as useBlood, but on success it opens the PK search with the region,
     * level and time limit from canPk.
     */
    private void useBloodForBattle(int blood, final int module, final int level, final int limittime) {
        UseHealthHttp useHealthHttp = new UseHealthHttp();
        useHealthHttp.getUseHealth(GlobalInfo.USERID, blood, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                dismissLoadingDialog();
                if (model.getCode() == -10) {//游戏时间到了，强制锁屏
                    if (mFobbidenDialog == null) {
                        mFobbidenDialog = DialogAtForbidden.newInstance((ArrayList) ((UserHealthResponse) model).getData().getGametime());
                    }
                    if (!mFobbidenDialog.isVisible()) {
                        ATSoundPlayer.instance(getContext()).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
                        mFobbidenDialog.show(getSupportFragmentManager(), "");
                        mFobbidenDialog.setDialogButtonClickListener(new DialogAtForbidden.DialogButtonClickListener() {
                            @Override
                            public void onOk() {
                                mFobbidenDialog.dismiss();
                                killAll();
                            }
                        });
                    }
                    return;
                }

                if (model.getCode() != 1) {
                    showNoPowerDialog();
                } else {
                    // Same clamping of negative power to 0 as in useBlood.
                    if (((UserHealthResponse) model).getData().getCurrentblood() < 0) {
                        ((UserHealthResponse) model).getData().setCurrentblood(0);
                    }
                    BloodManager.getInstance().setCurrBlood(((UserHealthResponse) model).getData().getCurrentblood());
                    startBloodService();
                    resetInfo();
                    AtSearchingActivity.start(getContext(), module, level, limittime);
                }
            }
        });

    }

    private void startBloodService() {
        // The regen service and the countdown event start only while power is below the user's
        // max; at full power nothing is started.
        if (BloodManager.getInstance().getCurrBlood() < GlobalInfo.getUserInfoModel().getData().getBloodmax()) {
            // Starts the service with the value 3540 and posts an AtTimerEvent countdown built
            // with 59.
            BloodService.startService(getContext(), 3540);
            EventBus.getDefault().post(new AtTimerEvent(AtTimerEvent.EVENT_PER_MINUTE).buildCountDownMinute(59));
        }
    }


    @Subscriber
    public void onEventMainThread(AtMapEvent event) {
        // The region and stage of the result; the header is refreshed first because the play may
        // have changed beans and power.
        int module = event.getRegion();
        int level = event.getStage();
        resetInfo();

        // Types 1 and 2 both advance the unlock progress, and type 2 also chains into the next
        // stage. Type 3 reopens the same stage.
        switch (event.getType()) {
            case 1:
                int region = module;
                // Clearing a stronghold opens stage 1 of the next region, but only if the frontier
                // isn't already past it. The cleared region's view then animates its stars, drops
                // its mask edge, and the next region's view is redrawn.
                if (level == mMapInfoList.get(module - 1).getStageCount() + 1) {
                    if (mConfigure.getUnlockRegion() < module + 1) {
                        mConfigure.setUnlockRegion(module + 1);
                        mConfigure.setUnlockStage(1);
                    }
                    ((ForestMapView) ll_map.getChildAt(mMapInfoList.size() - module)).setStarLevelWithAnim(event.getTreeNum());
                    region = module + 1;
                    ((ForestMapView) ll_map.getChildAt(mMapInfoList.size() - module)).removeMaskEdge();
                } else {
                    // A normal stage moves the frontier only when it lies in the frontier region,
                    // and only forward. For example, clearing stage 4 of region 2 with frontier
                    // stage 4 sets it to 5, while replaying stage 2 changes nothing.
                    if (mConfigure.getUnlockRegion() == module) {
                        if (mConfigure.getUnlockStage() < level + 1) {
                            mConfigure.setUnlockStage(level + 1);
                        }
                    }
                }
                // After the last region's stronghold, region is size+1, which has no view, so
                // nothing is redrawn.
                if (region <= mMapInfoList.size()) {
                    ((ForestMapView) ll_map.getChildAt(mMapInfoList.size() - region)).resetMap();
                }
                break;
            case 2:
                int nextRegion = module;
                if (level == mMapInfoList.get(module - 1).getStageCount() + 1) {
                    if (mConfigure.getUnlockRegion() < module + 1) {
                        mConfigure.setUnlockRegion(module + 1);
                        mConfigure.setUnlockStage(1);
                    }
                    ((ForestMapView) ll_map.getChildAt(mMapInfoList.size() - module)).setStarLevelWithAnim(event.getTreeNum());
                    nextRegion = module + 1;
                    ((ForestMapView) ll_map.getChildAt(mMapInfoList.size() - module)).removeMaskEdge();
                } else {
                    if (mConfigure.getUnlockRegion() == module) {
                        if (mConfigure.getUnlockStage() < level + 1) {
                            mConfigure.setUnlockStage(level + 1);
                        }
                    }
                }
                // The chaining below runs only when a region exists to redraw, so clearing the
                // last region's stronghold chains nothing.
                if (nextRegion <= mMapInfoList.size()) {
                    ((ForestMapView) ll_map.getChildAt(mMapInfoList.size() - nextRegion)).resetMap();
                    // After a stronghold the next selection is stage 1 of the next region;
                    // otherwise it is the next stage of the same region. Both go through
                    // getStageInfo and its unlock checks.
                    if (level == mMapInfoList.get(module - 1).getStageCount() + 1) {
                        if (module + 1 <= mMapInfoList.size()) {
                            getStageInfo(module + 1, 1);
                        }
                    } else {
                        getStageInfo(module, level + 1);
                    }

                }
                break;
            case 3:
                getStageInfo(module, level);
                break;
        }
    }


}
