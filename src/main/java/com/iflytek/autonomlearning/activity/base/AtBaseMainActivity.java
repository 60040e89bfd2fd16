/*
 * Drives the main screen, which shows the user's stamina, smart-bean count, level, name, avatar
 * and a countdown. It fills these first from the user model in GlobalInfo and from BloodManager
 * and SmartBeansManager. It then keeps them current by observing both managers and by handling
 * timer events from EventBus. When the countdown finishes, it fetches the user info again and
 * pushes the new values into the managers. It also restarts BloodService with the remaining time.
 * Every registration made in onCreate is undone in onDestroy.
 */
package com.iflytek.autonomlearning.activity.base;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.dialog.SmartBeanDialog;
import com.iflytek.autonomlearning.event.AtTimerEvent;
import com.iflytek.autonomlearning.model.UserInfoModel;
import com.iflytek.autonomlearning.net.UserInfoHttp;
import com.iflytek.autonomlearning.services.BloodService;
import com.iflytek.autonomlearning.utils.BloodManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.autonomlearning.view.ProgressWithImage;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.Observable;
import java.util.Observer;

public class AtBaseMainActivity extends AtBaseActivity implements Observer {
    protected UserInfoHttp mUserInfoHttp;
    protected FragmentManager mFragmentManager;
    protected ScrollView sv_main;
    protected ProgressWithImage progressWithImage;
    protected TextView tv_rest_time;
    protected TextView tv_blood;
    protected LinearLayout ll_smart_bean;
    protected ImageView iv_back;
    protected TextView tv_title;
    protected TextView tv_name;
    protected ImageView iv_avatar;
    protected ImageView iv_select;
    protected ImageView iv_audio;
    protected ImageView iv_preview;
    protected RelativeLayout rl_rank;
    protected TextView tv_level;
    protected RelativeLayout rl_appreciate;
    protected RelativeLayout rl_water_element;
    protected FrameLayout fl_start;

    protected TextView tv_bean_count;
    protected TextView tv_pollutant;
    protected TextView tv_pollutant_content;

    protected ImageView iv_water;

    protected SmartBeanDialog mSmartBeanDialog;

    /**
     * Builds an explicit intent for this exact class, so subclasses need their own starter.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AtBaseMainActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so subscriberAtTimerEvent receives timer events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        //设置为全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFragmentManager = getFragmentManager();
        // This activity's own update() handles stamina changes, while the separate smartObserver
        // handles bean changes. smartObserver is a field initializer, so it is already set here.
        BloodManager.getInstance().addObserver(this);
        SmartBeansManager.getInstance().addObserver(smartObserver);

        // initData must come first because the timer handler uses mUserInfoHttp. initView must
        // come before initEvent because the listeners attach to the views it looks up.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_main;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        mUserInfoHttp = new UserInfoHttp();
    }

    private void initView() {
        sv_main = findViewById(R.id.sv_main);
        progressWithImage = findViewById(R.id.progressWithImage);
        tv_rest_time = findViewById(R.id.tv_rest_time);
        tv_blood = findViewById(R.id.tv_blood);
        ll_smart_bean = findViewById(R.id.ll_smart_bean);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_name = findViewById(R.id.tv_name);
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_select = findViewById(R.id.iv_select);
        iv_audio = findViewById(R.id.iv_audio);
        iv_preview = findViewById(R.id.iv_preview);
        rl_rank = findViewById(R.id.rl_rank);
        tv_level = findViewById(R.id.tv_level);
        rl_appreciate = findViewById(R.id.rl_appreciate);
        rl_water_element = findViewById(R.id.rl_water_element);
        fl_start = findViewById(R.id.fl_start);

        tv_bean_count = findViewById(R.id.tv_bean_count);
        tv_pollutant = findViewById(R.id.tv_pollutant);
        tv_pollutant_content = findViewById(R.id.tv_pollutant_content);

        iv_water = findViewById(R.id.iv_water);

        tv_name.setSelected(true);
        // Every read here assumes GlobalInfo already holds a user model with non-null data.
        progressWithImage.setMax(GlobalInfo.getUserInfoModel().getData().getBloodmax());
        progressWithImage.setProgress(BloodManager.getInstance().getCurrBlood());
        tv_name.setText(GlobalInfo.getUserInfoModel().getData().getDisplayname());
        tv_bean_count.setText(SmartBeansManager.getInstance().getCurrSmartBeans() + "");
        tv_level.setText(GlobalInfo.getUserInfoModel().getData().getLevel() + "");
        // For example, 3 current and 5 max gives the label "体力值 3/5".
        tv_blood.setText("体力值 " + BloodManager.getInstance().getCurrBlood() + "/" + GlobalInfo.getUserInfoModel().getData().getBloodmax());
        // The remaining time is in seconds and is cut to whole minutes. For example, 150 gives 2
        // and shows "00:02", and 600 shows "00:10". Anything under 60, including 0, gives 0 and
        // shows "01:00".
        int minutes = (int) (GlobalInfo.getUserInfoModel().getData().getTimes() / 60);
        if (minutes <= 0) {
            tv_rest_time.setText("01:00");
        } else {
            tv_rest_time.setText("00:" + (minutes < 10 ? "0" + minutes : minutes + ""));
        }
        // Draws the photo cropped to a circle and falls back to at_montser_none if loading fails.
        Glide.with(this).
                load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .error(R.drawable.at_montser_none)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                .into(iv_avatar);
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_smart_bean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created once and reused. The isAdded check keeps a second tap from showing it
                // twice.
                if (mSmartBeanDialog == null) {
                    mSmartBeanDialog = SmartBeanDialog.newInstance("知道啦");
                }
                if (!mSmartBeanDialog.isAdded()) {
                    mSmartBeanDialog.show(getFragmentManager(), "");
                    // Runs the show transaction at once so that isAdded is already true when the
                    // next tap arrives.
                    getFragmentManager().executePendingTransactions();
                }
            }
        });
    }

    /**
     * Ignores the notification argument and re-reads the count from the manager.
     */
    private Observer smartObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            tv_bean_count.setText(SmartBeansManager.getInstance().getCurrSmartBeans() + "");
        }
    };

    @Override
    public void onDestroy() {
        // super.onDestroy also removes this instance from the shared activity list.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BloodManager.getInstance().deleteObserver(this);
        SmartBeansManager.getInstance().deleteObserver(smartObserver);
    }

    @Override
    public void update(Observable o, Object arg) {
        int currBlood = BloodManager.getInstance().getCurrBlood();
        progressWithImage.setProgress(currBlood);
        tv_blood.setText("体力值 " + currBlood + "/" + GlobalInfo.getUserInfoModel().getData().getBloodmax());
    }

    @Subscriber
    public void subscriberAtTimerEvent(AtTimerEvent event) {
        if (event.getType() == AtTimerEvent.EVENT_PER_MINUTE) {
            // The minute value is appended as given, without the zero padding that initView
            // applies.
            tv_rest_time.setText("00:" + event.getCountDownMinute());
        } else if (event.getType() == AtTimerEvent.EVENT_FINISH_COUNT_DOWN) {//从服务器获取数据，更新界面
            // Captured before the request so the callback can fall back to it when the response
            // carries no data.
            final UserInfoModel.DataBean data = GlobalInfo.getUserInfoModel().getData();
            mUserInfoHttp.getUserInfo(GlobalInfo.USERID, GlobalInfo.USERID, new BaseHttp.HttpRequestListener() {
                @Override
                public void onHttpRequestStart() {

                }

                @Override
                public void onHttpRequestFinished(BaseModel model) {
                    // Only code 1 is handled; any other code leaves the managers and the service
                    // untouched.
                    if (model.getCode() == 1) {
                        UserInfoModel userInfoModel = (UserInfoModel) model;
                        if (userInfoModel.getData() != null) {
                            // The global model is replaced only when the response has data, so
                            // later reads never see null data.
                            GlobalInfo.setUserInfoModel(userInfoModel);
                        }
                        UserInfoModel.DataBean newData = userInfoModel.getData() != null ? userInfoModel.getData() : data;
                        BloodManager.getInstance().setCurrBlood(newData.getBloodcurrent());
                        SmartBeansManager.getInstance().setCurrSmartBeans(newData.getSmartbeans());

                        // The remaining seconds are cast to int before being passed to the
                        // service.
                        BloodService.startService(AtBaseMainActivity.this, (int) newData.getTimes());
                    }
                }
            });
            // This runs right after the request is issued, so it uses the pre-response data. Full
            // stamina, such as 5 of 5, resets the display to "01:00".
            if (data.getBloodcurrent() >= data.getBloodmax()) {
                tv_rest_time.setText("01:00");
            }
            // Reads BloodManager before the response arrives; the observer update refreshes the
            // bar again once the callback sets new values.
            int currBlood = BloodManager.getInstance().getCurrBlood();
            progressWithImage.setProgress(currBlood);
            tv_blood.setText("体力值 " + currBlood + "/" + GlobalInfo.getUserInfoModel().getData().getBloodmax());
        }
    }
}
