/*
 * Runs the river story map screen. It fetches the player's unlock progress, stacks one
 * RiverMapView per configured map and scrolls toward the unlocked area. A stage tap becomes either
 * a PK check (stage 7) or a stage-info request. For a normal stage, the configured script plays
 * one line per tap in the script panel. An entry dialog then asks to spend health, and a
 * successful deduction updates BloodManager, starts recovery and opens the fight screen.
 * getStageInfo must fill mCurrentRegion, mCurrentStage and mCurrentCheckpointInfoModel before
 * enterStage, showEnterDialog and useBlood read them. AtMapEvent messages on the EventBus refresh
 * the header, push unlock progress forward, rebuild the map and can reopen a stage or play region
 * 9's script.
 */
package com.iflytek.autonomlearning.activity.river;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AtSearchingActivity;
import com.iflytek.autonomlearning.activity.base.AtBaseMapActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.autonomlearning.dialog.DialogEnterStage;
import com.iflytek.autonomlearning.event.AtMapEvent;
import com.iflytek.autonomlearning.event.AtTimerEvent;
import com.iflytek.autonomlearning.map.RiverConfigureData;
import com.iflytek.autonomlearning.map.RiverMapView;
import com.iflytek.autonomlearning.model.CharacterConfigureModel;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.ScriptModel;
import com.iflytek.autonomlearning.net.CanPkHttp;
import com.iflytek.autonomlearning.net.MapInfoHttp;
import com.iflytek.autonomlearning.net.StageInfoHttp;
import com.iflytek.autonomlearning.net.UseHealthHttp;
import com.iflytek.autonomlearning.net.response.CanPkResponse;
import com.iflytek.autonomlearning.net.response.MapInfoResponse;
import com.iflytek.autonomlearning.net.response.StageInfoResponse;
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

/**
 * 自主学习大冒险之川之谷剧情地图
 */
public class AtRiverMapActivity extends AtBaseMapActivity implements View.OnClickListener {
    /** 剧情窗口 */
    private RelativeLayout rl_script;
    /** 剧情背景 */
    private ImageView iv_script_bg;
    /** 头像-左 */
    private ImageView iv_script_avatar_left;
    /** 头像-右 */
    private ImageView iv_script_avatar_right;
    /** 姓名-左 */
    private TextView  tv_script_name_left;
    /** 姓名-右 */
    private TextView  tv_script_name_right;
    /** 剧情内容 */
    private TextView  tv_script_content;
    /** 跳过按钮 */
    private Button    btn_script_skip;
    /** 知豆文本 */
    private TextView  tv_zhidou;
    /** 血量文本 */
    private TextView  tv_health;
    /** 音乐按钮 */
    private ImageView iv_music;
    /** 音效按钮 */
    private ImageView iv_sound;

    /** 地图容器 */
    private LinearLayout   ll_map;
    /** 配置数据 */
    private RiverConfigureData mConfigure;

    /** 剧情列表 */
    private List<ScriptModel> mScriptList;
    /** 人物是否在左---用于状态判断 */
    private boolean mCharacterToLeft = false;
    /**
     * Tag of the speaker of the last shown dialogue line. runScript flips mCharacterToLeft
     * whenever a line's speaker differs from it, and it is reset to empty when a script starts, so
     * the first speaker always counts as a change.
     */
    private String  mCharacterTempTag = "";

    /** 目前选择关卡所属区域 */
    private int mCurrentRegion = 0;
    /** 目前选择关卡所属阶段 */
    private int mCurrentStage = 0;

    /** PK接口 */
    private CanPkHttp        mCanPkHttp;

    /** 闯关信息 */
    private CheckpointInfoModel mCurrentCheckpointInfoModel;

    /**
     * The EventBus registration here is paired with the unregister in onDestroy. The map is not
     * built here: initMap runs only after getMapInfo's asynchronous response supplies the unlock
     * progress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mConfigure = new RiverConfigureData(this);
        initUE();
        // Until this request returns there are no map views, and a failed response closes the
        // screen.
        getMapInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_map;
    }

    /**
     * 初始化
     */
    public void initUE() {
        // Looks up views, sets icons and listeners. It must run before resetInfo, which writes
        // into tv_zhidou and tv_health found here.
        rl_script = (RelativeLayout) findViewById(R.id.rl_script);
        iv_script_bg = (ImageView) findViewById(R.id.iv_script_bg);
        iv_script_avatar_left = (ImageView) findViewById(R.id.iv_script_avatar_left);
        iv_script_avatar_right = (ImageView) findViewById(R.id.iv_script_avatar_right);
        tv_script_name_left = (TextView) findViewById(R.id.tv_script_name_left);
        tv_script_name_right = (TextView) findViewById(R.id.tv_script_name_right);
        tv_script_content = (TextView) findViewById(R.id.tv_script_content);
        btn_script_skip = (Button) findViewById(R.id.btn_script_skip);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_zhidou).setOnClickListener(this);
        tv_zhidou = (TextView) findViewById(R.id.tv_zhidou);
        tv_health = (TextView) findViewById(R.id.tv_health);
        // 音乐播放设置
        iv_music = (ImageView) findViewById(R.id.iv_music);
        iv_sound = (ImageView) findViewById(R.id.iv_sound);
        // Music state is persisted under the key music_on and defaults to on when never written.
        // onClick writes the same key, so the icon chosen here matches the last toggle.
        if (IniUtils.getBoolean("music_on", true)) {
            iv_music.setBackgroundResource(R.drawable.at_map_music_on);
        } else {
            iv_music.setBackgroundResource(R.drawable.at_map_music_off);
        }
        // Sound-effect state is kept by ATSoundPlayer itself, not under an IniUtils key.
        if (ATSoundPlayer.instance(this).isSoundOn()) {
            iv_sound.setBackgroundResource(R.drawable.at_map_sound_on);
        } else {
            iv_sound.setBackgroundResource(R.drawable.at_map_sound_off);
        }

        // 设置监听
        rl_script.setOnClickListener(this);
        btn_script_skip.setOnClickListener(this);
        iv_music.setOnClickListener(this);
        iv_sound.setOnClickListener(this);

        // Loads the user's photo, cropped to a circle, into the header avatar, and falls back to
        // at_montser_none if loading fails.
        Glide.with(this).load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .error(R.drawable.at_montser_none)
                .transform(new GlideCircleTransform(this)).into((ImageView) findViewById(R.id.iv_avatar));
        resetInfo();
    }

    /**
     * Unregistering before super.onDestroy stops any further AtMapEvent from reaching this
     * activity once it is torn down.
     */
    @Override
    public void onDestroy() {
        // 注销注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Map music stops whenever the screen leaves the foreground. onResume starts the river map
     * track again, so returning from the fight or search screen brings it back.
     */
    @Override
    public void onPause() {
        super.onPause();
        ATMediaService.stopMusic(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ATMediaService.startMusicForMapRiver(this);
    }

    /**
     * 重置信息
     */
    private void resetInfo() {
        // Refreshes the header from the in-memory managers. It is called after initUE, after every
        // health deduction and on every AtMapEvent, so the numbers follow BloodManager and
        // SmartBeansManager.
        tv_zhidou.setText(String.valueOf(SmartBeansManager.getInstance().getCurrSmartBeans()));

        // Health shows as current/max. For example, current 35 and max 60 give 35/60, and the span
        // below enlarges only the first two characters (the current value) to font_26.
        String content = String.valueOf(BloodManager.getInstance().getCurrBlood()) + "/" + GlobalInfo.getUserInfoModel().getData().getBloodmax();
        Spannable spanText = new SpannableString(content);
        spanText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_26)),
                0, String.valueOf(BloodManager.getInstance().getCurrBlood()).length(), 0);
        tv_health.setText(spanText);
    }

    /**
     * 初始化地图及交互
     */
    private void initMap() {
        // Rebuilds the whole map each time, so it can be called again after unlock progress
        // changes; removeAllViews drops the earlier RiverMapViews first.
        final ScrollView sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        ll_map.removeAllViews();

        // Every map view shares this one listener, so a tap on any stage goes through
        // getStageInfo.
        mMapStageSelectListener = new MapStageSelectListener() {
            @Override
            public void onSelect(int region, int stage) {
                getStageInfo(region, stage);
            }
        };

        final int size = mConfigure.getMapList().size();
        for (int i = 0; i < size; i++) {
            // Each view is inserted at position 0, so the last configured map ends at the top of
            // the column and map 0 at the bottom.
            RiverMapView map = new RiverMapView(this, mConfigure, i);
            map.setMapStageSelectListener(mMapStageSelectListener);
            // 地图为从后向前展示，所以addview每次都在开头添加
            ll_map.addView(map, 0);
        }


        // The scroll waits 500 ms so the new children have been measured; before layout
        // getMeasuredHeight returns 0 and the sum would not move the view. It adds the heights of
        // the first 8 minus unlockRegion children from the top. For example, unlockRegion 3 sums
        // five children and scrolls to the top of the sixth.
        ll_map.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pos = 0;
                for (int i = 0; i < 8 - mConfigure.getUnlockRegion(); i++) {
                    pos += ll_map.getChildAt(i).getMeasuredHeight();
                }
                sv_scroll.smoothScrollTo(0, pos);
            }
        }, 500);
    }

    /**
     * 进入关卡
     */
    private void enterStage() {
        // Starts a normal stage's story with the first speaker on the left. The seen-flag key is
        // region-stage, so region 2 stage 5 gives 2-5. The first visit writes it as true and hides
        // skip, so skipping is offered only on later visits.
        mScriptList = mConfigure.readScript(mCurrentRegion, mCurrentStage);
        mCharacterToLeft = true;
        mCharacterTempTag = "";
        if (IniUtils.getBoolean(String.valueOf(mCurrentRegion) + "-" + String.valueOf(mCurrentStage), false)) {
            btn_script_skip.setVisibility(View.VISIBLE);
        } else {
            IniUtils.putBoolean(String.valueOf(mCurrentRegion) + "-" + String.valueOf(mCurrentStage), true);
            btn_script_skip.setVisibility(View.GONE);
        }
        runScripts();
    }

    /**
     * 开始剧情
     */
    private void runScripts() {
        // Step function of the story: each tap shows the next line. When the list is empty the
        // panel and background are hidden and, for regions below 9, the entry dialog follows.
        // Region 9 only plays its script and never reaches showEnterDialog, which needs
        // mCurrentCheckpointInfoModel.
        if (mScriptList.size() > 0) {
            runScript();
        } else {
            rl_script.setVisibility(View.GONE);
            iv_script_bg.setVisibility(View.GONE);

            // 显示可进关卡的dialog，第九个区域永远无法进入
            if (mCurrentRegion < 9) {
                showEnterDialog();
            }
        }
    }

    /**
     * 如果是对话，就显视对话，如果是资源，就处理资源，只会执行第一条
     */
    private void runScript() {
        // Consumes from the head of mScriptList. A dialogue line is shown, removed, and waits for
        // the next tap. A resource entry is removed and runScripts is called at once, so
        // consecutive resource entries pass in one call.
        ScriptModel script = mScriptList.get(0);
        if (script.isTypeDialogue()) {
            rl_script.setVisibility(View.VISIBLE);
            iv_script_bg.setVisibility(View.VISIBLE);

            // A tag with no entry in the character map gives null and falls through to the
            // narrator style below.
            CharacterConfigureModel.CharacterBean characterBean = mConfigure.getCharacterMap().get(script.getCharacterTag());
            // The side for this line is the flag's value before the check; a new speaker tag flips
            // the flag for the following line. For example, starting with the flag true, speakers
            // A, B, C show left, right, left.
            if (characterBean != null && mCharacterToLeft) {
                if (!mCharacterTempTag.equals(characterBean.getTag())) {
                    mCharacterTempTag = characterBean.getTag();
                    mCharacterToLeft = mCharacterToLeft ? false : true;
                }
                iv_script_avatar_left.setBackgroundDrawable(mConfigure.readDrawable(characterBean.getAvatarRes()));
                tv_script_name_left.setText(characterBean.getName());
                iv_script_avatar_left.setVisibility(View.VISIBLE);
                tv_script_name_left.setVisibility(View.VISIBLE);
                iv_script_avatar_right.setVisibility(View.GONE);
                tv_script_name_right.setVisibility(View.GONE);

                // The background drawable is looked up by the name held in the character
                // configuration. getIdentifier returns 0 when this package has no drawable of that
                // name, which leaves the view with no background.
                iv_script_bg.setBackgroundResource(getResources().getIdentifier(characterBean.getBgRes(), "drawable", getApplicationInfo().packageName));
                tv_script_content.setTextColor(characterBean.getTextColor());
                tv_script_name_left.setTextColor(characterBean.getTextColor());
            } else if (characterBean != null) {
                if (!mCharacterTempTag.equals(characterBean.getTag())) {
                    mCharacterTempTag = characterBean.getTag();
                    mCharacterToLeft = mCharacterToLeft ? false : true;
                }
                iv_script_avatar_right.setBackgroundDrawable(mConfigure.readDrawable(characterBean.getAvatarRes()));
                tv_script_name_right.setText(characterBean.getName());
                iv_script_avatar_left.setVisibility(View.GONE);
                tv_script_name_left.setVisibility(View.GONE);
                iv_script_avatar_right.setVisibility(View.VISIBLE);
                tv_script_name_right.setVisibility(View.VISIBLE);

                iv_script_bg.setBackgroundResource(getResources().getIdentifier(characterBean.getBgRes(), "drawable", getApplicationInfo().packageName));
                tv_script_content.setTextColor(characterBean.getTextColor());
                tv_script_name_right.setTextColor(characterBean.getTextColor());
            } else {
                // No character is configured for this line, so both avatars and names are hidden
                // and the yellow shape with white text is used.
                iv_script_avatar_left.setVisibility(View.GONE);
                tv_script_name_left.setVisibility(View.GONE);
                iv_script_avatar_right.setVisibility(View.GONE);
                tv_script_name_right.setVisibility(View.GONE);

                iv_script_bg.setBackgroundResource(R.drawable.at_script_bg_yellow_shape);
                tv_script_content.setTextColor(Color.parseColor("#ffffff"));
            }
            tv_script_content.setText(script.getDialogueContent());

            // Removing only after the text is set means the next tap on rl_script shows the
            // following entry.
            mScriptList.remove(0);
        } else if (script.isTypeRes()) {
            mScriptList.remove(0);

            runScripts();
        }
    }

    /**
     * 显示对话框
     */
    private void showEnterDialog() {
        // Needs mCurrentCheckpointInfoModel from getStageInfo. Its enemy name goes into the title
        // in quotes, and the needed light count goes into the message.
        ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
        mEnterDialog = DialogEnterStage.newInstance("“" + mCurrentCheckpointInfoModel.getCheckpointinfo().getEnemyname() + "”",
                "净化污染物需要获得" + mCurrentCheckpointInfoModel.getCheckpointinfo().getNeedlightcount() + "个净水元素");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(mEnterDialog, this.getClass().getSimpleName());
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, at the cost that this transaction may be lost on restore.
        ft.commitAllowingStateLoss();
        mEnterDialog.setDialogButtonClickListener(new DialogEnterStage.DialogButtonClickListener() {
            @Override
            public void onSure() {
                // Confirming spends the checkpoint's expendpower through useBlood, which opens the
                // fight screen on success. Cancel does nothing and leaves the map as it is.
                ATSoundPlayer.instance(getContext()).play(ATSoundPlayer.RingerTypeEnum.BUTTON_OK);
                // 扣血
                useBlood(mCurrentCheckpointInfoModel.getCheckpointinfo().getExpendpower());
            }

            @Override
            public void onCancel() {}
        });
    }

    @Override
    public void onClick(View v) {
        // Every click on this screen arrives here and is told apart by view id.
        if (v.getId() == R.id.rl_script) {
            // 剧情点击
            runScripts();
        } else if (v.getId() == R.id.btn_script_skip) {
            // 剧情跳过
            mScriptList.clear();
            // Clearing first makes runScripts take its empty branch, so the panel closes and the
            // entry dialog opens at once.
            runScripts();
        } else if (v.getId() == R.id.iv_back) {
            // 返回
            finish();
        } else if (v.getId() == R.id.iv_music) {
            // 音乐开关
            if (IniUtils.getBoolean("music_on", true)) {
                // The stored flag and the icon change together, so initUE shows the same state on
                // the next launch.
                IniUtils.putBoolean("music_on", false);
                iv_music.setBackgroundResource(R.drawable.at_map_music_off);
                ATMediaService.stopMusic(this);
            } else {
                IniUtils.putBoolean("music_on", true);
                iv_music.setBackgroundResource(R.drawable.at_map_music_on);
                ATMediaService.startMusicForMapRiver(this);
            }
        } else if (v.getId() == R.id.iv_sound) {
            // 音效开关
            if (ATSoundPlayer.instance(this).isSoundOn()) {
                ATSoundPlayer.instance(this).setSoundOn(false);
                iv_sound.setBackgroundResource(R.drawable.at_map_sound_off);
            } else {
                ATSoundPlayer.instance(this).setSoundOn(true);
                iv_sound.setBackgroundResource(R.drawable.at_map_sound_on);
            }
        } else if (v.getId() == R.id.ll_zhidou) {
            // 知豆
            showZhiDouDialog();
        }
    }

    /** 获取地图信息接口 */
    private void getMapInfo() {
        MapInfoHttp http = new MapInfoHttp();
        http.getMapInfo(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                if (baseModel.isOk()) {
                    MapInfoResponse response = (MapInfoResponse) baseModel;
                    // The response's module and level become the unlocked region and stage.
                    // initMap's scroll reads the unlocked region, so it is called only after they
                    // are set.
                    mConfigure.setUnlockRegion(response.data.getModule());
                    mConfigure.setUnlockStage(response.data.getLevel());
                    initMap();
                } else {
                    // On failure the screen is closed and the server message is shown as an error
                    // toast.
                    finish();
                    XrxToastUtil.showErrorToast(getContext(), baseModel.getMsg());
                }
            }
        });
    }

    /**
     * 获取关卡信息
     *
     * @param region
     * @param stage
     */
    private void getStageInfo(final int region, final int stage) {
        // Stage 7 is the PK stage. It skips the unlock check and leaves mCurrentRegion and
        // mCurrentStage unchanged, asking the server instead whether a match is allowed.
        if (stage == 7) {
            // Created once and reused for later PK requests.
            if (mCanPkHttp == null) {
                mCanPkHttp = new CanPkHttp();
            }
            mCanPkHttp.canPk(GlobalInfo.USERID, GlobalInfo.getCurrGameType(), region, stage, new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {
                    showLoadingDialog();
                }

                @Override
                public void onHttpRequestFinished(BaseModel baseModel) {
                    // Code 1 means PK is allowed, -2 means no chances are left, and anything else
                    // is an error. Each failure path dismisses the loading dialog shown at start.
                    if (baseModel.getCode() == 1) {
                        CanPkResponse response = (CanPkResponse) baseModel;
                        // Health is checked locally first. For example, 3 health against an
                        // expendpower of 5 stops here with a toast and sends no deduction.
                        if (BloodManager.getInstance().getCurrBlood() < response.data.expendpower) {
                            dismissLoadingDialog();
                            XrxToastUtil.showNoticeToast(getContext(), "剩余体力值不足以PK，请等待体力值恢复");
                        } else {
                            useBloodForBattle(response.data.expendpower, region, stage, response.data.limittime);
                        }
                    } else if (baseModel.getCode() == -2) {
                        dismissLoadingDialog();
                        showNoChanceDialog();
                    } else {
                        dismissLoadingDialog();
                        showErrorDialog();
                    }
                }
            });
        } else {
            // The chosen position is stored before the request because enterStage, showEnterDialog
            // and useBlood read it later. If the region is not unlocked, nothing is shown at all.
            mCurrentRegion = region;
            mCurrentStage = stage;
            if (mConfigure.isUnlockRegion(region)) {
                if (!mConfigure.isUnlock(region, stage)) {
                    showUnlockDialog();
                } else {
                    StageInfoHttp request = new StageInfoHttp();
                    request.getStageInfo(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(),
                        region, stage, GlobalInfo.getCurrGameType(), new BaseHttp.HttpRequestListener() {
                            @Override
                            public void onHttpRequestStart() {
                                showLoadingDialog();
                            }

                            @Override
                            public void onHttpRequestFinished(BaseModel baseModel) {
                                // Loading is dismissed before any result branch, so every outcome
                                // clears the spinner.
                                dismissLoadingDialog();
                                if (baseModel.getCode() != 1) {
                                    showErrorDialog();
                                } else {
                                    StageInfoResponse response = (StageInfoResponse) baseModel;
                                    // showEnterDialog and useBlood read the checkpoint model kept
                                    // here. Health is checked against its expendpower before the
                                    // story starts; for example, 4 health against 6 shows the
                                    // no-power dialog and plays nothing.
                                    mCurrentCheckpointInfoModel = response.data;
                                    if (BloodManager.getInstance().getCurrBlood() < mCurrentCheckpointInfoModel.getCheckpointinfo().getExpendpower()) {
                                        showNoPowerDialog();
                                    } else {
                                        enterStage();
                                    }
                                }
                            }
                        });
                }
            }
        }
    }

    /**
     * 使用血量
     */
    private void useBlood(int blood) {
        // Asks the server to deduct health. Code -10 means play is blocked and game times are
        // attached, other codes except 1 show the no-power dialog, and 1 carries the new health.
        UseHealthHttp useHealthHttp = new UseHealthHttp();
        useHealthHttp.getUseHealth(GlobalInfo.USERID, blood, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                dismissLoadingDialog();
                if (baseModel.getCode() == -10) {
                    // The forbidden dialog is built only once per activity, from the first such
                    // response's game-time list, and reused afterwards. isVisible keeps it from
                    // being shown twice, and its OK button dismisses it and calls killAll.
                    if (mFobbidenDialog == null) {
                        mFobbidenDialog = DialogAtForbidden.newInstance((ArrayList) ((UserHealthResponse) baseModel).getData().getGametime());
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
                } else if (baseModel.getCode() != 1) {
                    showNoPowerDialog();
                } else {
                    // 扣血成功，更新血量并开启恢复倒计时
                    if (((UserHealthResponse) baseModel).getData().getCurrentblood() < 0) {
                        ((UserHealthResponse) baseModel).getData().setCurrentblood(0);
                    }
                    // The value stored here was already clamped to at least 0 above, so a server
                    // value of -2 is stored as 0.
                    BloodManager.getInstance().setCurrBlood(((UserHealthResponse) baseModel).getData().getCurrentblood());
                    // startBloodService runs after the store because it compares the new value
                    // with the maximum.
                    startBloodService();
                    resetInfo();

                    // 进入关卡
                    mCurrentCheckpointInfoModel.getCheckpointinfo().setRegion(mCurrentRegion);
                    // Region and stage are copied into the checkpoint info before it is handed to
                    // the fight activity.
                    mCurrentCheckpointInfoModel.getCheckpointinfo().setStage(mCurrentStage);
                    AtRiverFightActivity.startActivityForStage(getContext(), mCurrentCheckpointInfoModel);
                }
            }
        });
    }

    /**
     * 使用血量
     */
    private void useBloodForBattle(int blood, final int module, final int level, final int limitTime) {
        // Same deduction and result handling as useBlood, but success starts PK matching with the
        // module, level and limit time from the PK check. It therefore needs no checkpoint model.
        UseHealthHttp useHealthHttp = new UseHealthHttp();
        useHealthHttp.getUseHealth(GlobalInfo.USERID, blood, new BaseHttp.HttpRequestListener() {
            // No loading dialog is shown here because the one opened by the canPk request is still
            // up; the dismiss in onHttpRequestFinished closes it.
            @Override
            public void onHttpRequestStart() {
            }

            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {
                dismissLoadingDialog();
                if (baseModel.getCode() == -10) {
                    if (mFobbidenDialog == null) {
                        mFobbidenDialog = DialogAtForbidden.newInstance((ArrayList) ((UserHealthResponse) baseModel).getData().getGametime());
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
                } else if (baseModel.getCode() != 1) {
                    showNoPowerDialog();
                } else {
                    // 扣血成功，更新血量并开启恢复倒计时
                    if (((UserHealthResponse) baseModel).getData().getCurrentblood() < 0) {
                        ((UserHealthResponse) baseModel).getData().setCurrentblood(0);
                    }
                    BloodManager.getInstance().setCurrBlood(((UserHealthResponse) baseModel).getData().getCurrentblood());
                    startBloodService();
                    resetInfo();

                    // 进入PK匹配
                    AtSearchingActivity.start(getContext(), module, level, limitTime);
                }
            }
        });
    }
    /**
     * 开启血量恢复服务
     */
    private void startBloodService() {
        // Recovery starts only while health is below the maximum, so at full health neither the
        // service nor the countdown starts. The event asks timer listeners to count down from 59
        // minutes.
        if (BloodManager.getInstance().getCurrBlood() < GlobalInfo.getUserInfoModel().getData().getBloodmax()) {
            BloodService.startService(getContext(), 3540);
            EventBus.getDefault().post(new AtTimerEvent(AtTimerEvent.EVENT_PER_MINUTE).buildCountDownMinute(59));
        }
    }

    /**
     * 事件接收
     * @param event
     */
    @Subscriber
    public void onEventMainThread(AtMapEvent event) {
        // Type 0 refreshes the header and may open a stage or region 9's script. Type 1 raises
        // unlock progress and rebuilds the map, and type 2 does both. Other types are ignored.
        switch (event.getType()) {
            case 0:
                // 信息更新
                final int region = event.getRegion();
                final int stage = event.getStage();

                resetInfo();

                // A positive region and stage open that stage as if it were tapped. Region 9 with
                // a stage of 0 or less plays region 9's stage-0 script instead, which never leads
                // to an entry dialog.
                if (region > 0 && stage > 0) {
                    getStageInfo(region, stage);
                } else if (region == 9) {
                    mCurrentRegion = 9;
                    mCurrentStage = 0;
                    mScriptList = mConfigure.readScript(mCurrentRegion, mCurrentStage);
                    // Unlike enterStage, this script starts with the first speaker on the right.
                    mCharacterToLeft = false;
                    mCharacterTempTag = "";
                    if (IniUtils.getBoolean(String.valueOf(mCurrentRegion) + "-" + String.valueOf(mCurrentStage), false)) {
                        btn_script_skip.setVisibility(View.VISIBLE);
                    } else {
                        IniUtils.putBoolean(String.valueOf(mCurrentRegion) + "-" + String.valueOf(mCurrentStage), true);
                    }
                    runScripts();
                }
                break;
            case 1:
                // 需要重置下区域
                final int region1 = event.getRegion();
                final int stage1 = event.getStage();

                resetInfo();

                // Unlock progress only moves forward. With 3-4 unlocked, an event for 3-6 raises
                // the stage to 6, one for 4-1 takes both values, and one for 2-8 changes nothing.
                if (mConfigure.getUnlockRegion() < region1) {
                    mConfigure.setUnlockRegion(region1);
                    mConfigure.setUnlockStage(stage1);
                } else if (mConfigure.getUnlockRegion() == region1 && mConfigure.getUnlockStage() < stage1) {
                    mConfigure.setUnlockStage(stage1);
                }
                initMap();
                break;
            case 2:
                final int region2 = event.getRegion();
                final int stage2 = event.getStage();

                resetInfo();

                if (mConfigure.getUnlockRegion() < region2) {
                    mConfigure.setUnlockRegion(region2);
                    mConfigure.setUnlockStage(stage2);
                } else if (mConfigure.getUnlockRegion() == region2 && mConfigure.getUnlockStage() < stage2) {
                    mConfigure.setUnlockStage(stage2);
                }
                initMap();

                // The map and unlock progress are updated before the stage is opened, so the
                // unlock check in getStageInfo sees the new progress.
                if (region2 > 0 && stage2 > 0) {
                    getStageInfo(region2, stage2);
                } else if (region2 == 9) {
                    mCurrentRegion = 9;
                    mCurrentStage = 0;
                    mScriptList = mConfigure.readScript(mCurrentRegion, mCurrentStage);
                    mCharacterToLeft = false;
                    mCharacterTempTag = "";
                    if (IniUtils.getBoolean(String.valueOf(mCurrentRegion) + "-" + String.valueOf(mCurrentStage), false)) {
                        btn_script_skip.setVisibility(View.VISIBLE);
                    } else {
                        IniUtils.putBoolean(String.valueOf(mCurrentRegion) + "-" + String.valueOf(mCurrentStage), true);
                    }
                    runScripts();
                }
                break;
            default:
                break;
        }
    }
}
