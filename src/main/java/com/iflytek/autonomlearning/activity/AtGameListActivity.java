/*
 * Shows the list of four adventure games and, while the screen is open, loads the player's profile
 * and the game server address. onCreate stores the current user id in GlobalInfo, then initData
 * builds the fixed list and starts two chained requests: user info first, then the socket address.
 * The address is split into the UDP client's host and port, and BloodService is started. A failure
 * in either request shows a toast and closes the screen, and a progress dialog covers the wait.
 * Tapping row 0 or 1 sets the game type and opens the river or forest game, other rows only show a
 * "coming soon" toast, and onDestroy stops BloodService again.
 */
package com.iflytek.autonomlearning.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestMainActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverMainActivity;
import com.iflytek.autonomlearning.adapter.GameListAdapter;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.model.GameListModel;
import com.iflytek.autonomlearning.model.UserInfoModel;
import com.iflytek.autonomlearning.net.GetSocketAddressHttp;
import com.iflytek.autonomlearning.net.UserInfoHttp;
import com.iflytek.autonomlearning.services.BloodService;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.utils.BloodManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表
 */

public class AtGameListActivity extends AtBaseActivity {

    private static final String TAG = "AtGameListActivity";

    private ImageView iv_back;
    private ImageView iv_shop;

    private EasyRecyclerView mEasyRecyclerView;

    private GameListAdapter mGameListAdapter;

    /**
     * Fixed list of four entries; the adapter gets its items from it through addAll in initData.
     */
    private List<GameListModel> mGameListModels;

    private UserInfoHttp mUserInfoHttp;
    private GetSocketAddressHttp mGetSocketAddressHttp;
    /**
     * Created lazily by showDialog and reused for every later show.
     */
    private ProgressDialog mProgressDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, AtGameListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The id must be set before initData, because the user info request passes
        // GlobalInfo.USERID as both of its arguments.
        GlobalInfo.USERID = GlobalVariables.getCurrentUserInfo().getUserId();

        // initData has to run before initView, because initView attaches mGameListAdapter, which
        // only exists once initData has created it.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_list;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtShopActivity.startActivity(AtGameListActivity.this);

            }
        });

    }

    private void initData() {

        NetworkUtils.onInitActivity(this);

        IniUtils.createFile(GlobalInfo.SHARE_LEARN);

        mGameListModels = new ArrayList<>();

        // Each entry carries a title, a game number from 1 to 4, a description, a front image, a
        // background shape and a flag that is true only for the river and forest entries. Order
        // matters: onItemClick chooses the game by list position, so position 0 must stay the
        // river and position 1 the forest.
        mGameListModels.add(new GameListModel("缘溪而上", 1, "跟着小畅一起背单词拯救小溪！", R.drawable.at_front_river,
                R.drawable.at_gamelist_river_bg_shape, true));
        mGameListModels.add(new GameListModel("走进森林", 2, "一起出发！和小畅一起保护森林！", R.drawable.at_front_forest,
                R.drawable.at_gamelist_forest_bg_shape, true));
        mGameListModels.add(new GameListModel("穿越沙漠", 3, "敬请期待，我们正在努力召唤...", R.drawable.at_front_desert,
                R.drawable.at_gamelist_desert_bg_shape, false));
        mGameListModels.add(new GameListModel("飞跃星际", 4, "敬请期待，我们正在努力召唤...", R.drawable.at_front_space,
                R.drawable.at_gamelist_space_bg_shape, false));

        mGameListAdapter = new GameListAdapter(this);
        mGameListAdapter.addAll(mGameListModels);

        mUserInfoHttp = new UserInfoHttp();
        mGetSocketAddressHttp=new GetSocketAddressHttp(this);

        // The dialog stays up until one of the outcome paths below calls hideDialog, or until
        // onDestroy dismisses it.
        showDialog();

        mUserInfoHttp.getUserInfo(GlobalInfo.USERID, GlobalInfo.USERID, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // Only code 1 counts as success here. The profile is then stored globally, and its
                // current blood and smart-bean counts are copied into their managers before the
                // address is requested.
                if (model.getCode() == 1) {
                    UserInfoModel userInfoModel = (UserInfoModel) model;
                    GlobalInfo.setUserInfoModel(userInfoModel);
                    BloodManager.getInstance().setCurrBlood(GlobalInfo.getUserInfoModel().getData().getBloodcurrent());
                    SmartBeansManager.getInstance().setCurrSmartBeans(GlobalInfo.getUserInfoModel().getData().getSmartbeans());

                    // Chained inside the first callback so that it only runs once the profile is
                    // stored, because starting BloodService reads getTimes from that profile.
                    mGetSocketAddressHttp.getSocketAddress(new BaseHttp.HttpRequestListener() {
                        @Override
                        public void onHttpRequestStart() {

                        }

                        @Override
                        public void onHttpRequestFinished(BaseModel model) {
                            // Returns early when the activity was destroyed during the wait;
                            // onDestroy has already dismissed the dialog in that case.
                            if (isDestroyed()) {
                                return;
                            }
                            hideDialog();
                            if (model.isOk()) {
                                // The message is split on ':'. For example, a message with host
                                // part H and port 7000 gives serverIp H and serverPort 7000. A
                                // message with no colon or with a non-numeric port throws, and the
                                // catch below shows the same toast and closes the screen.
                                try {
                                    // 返回信息格式为 "ip:port"
                                    String[] strings = model.getMsg().split(":");


                                    UdpClientManager.serverIp = strings[0];
                                    UdpClientManager.serverPort = Integer.parseInt( strings[1]);

                                    // The service is started only after both the server address
                                    // and the profile are available, and the profile's times value
                                    // is passed cast to int.
                                    BloodService.startService(AtGameListActivity.this,(int)GlobalInfo.getUserInfoModel().getData().getTimes());

                                } catch (Exception e) {
                                    ToastUtil.show(AtGameListActivity.this, "获取游戏服务器服务器ip失败", 0);
                                    finish();
                                }
                            } else {
                                ToastUtil.show(AtGameListActivity.this, "获取游戏服务器服务器ip失败", 0);
                                finish();
                            }
                        }
                    });

                } else {
                    // On failure the server's own message is shown before the screen closes.
                    hideDialog();
                    ToastUtil.show(AtGameListActivity.this, model.getMsg(), 0);
                    finish();
                }
            }
        });

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);

        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);

        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mEasyRecyclerView.setAdapterWithProgress(mGameListAdapter);
        mGameListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 普通统计的点击
                if (position == 0) {
                    // Position 0 is the river entry: the enter event is recorded under module part
                    // 1002, the current game type is set to 1, and the river main screen opens.
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().enterAIRiver(),
                            BigDataModulelID.newInstance().getModuleIdPart1002(), true);

                    GlobalInfo.setCurrGameType(1);
                    AtRiverMainActivity.start(AtGameListActivity.this);
                } else if (position == 1) {
                    // Position 1 is the forest: the same steps run with the forest event, module
                    // part 1003 and game type 2.
                    CommonUtils.prepareBigData(BigDataEventID.newInstance().enterAIForest(),
                            BigDataModulelID.newInstance().getModuleIdPart1003(), true);

                    GlobalInfo.setCurrGameType(2);
                    AtForestMainActivity.start(AtGameListActivity.this);
                } else {
                    // Positions 2 and 3, the desert and space entries, and any other position only
                    // show the custom toast with the clock image.
                    AtToastUtil.createCustomToast(getBaseContext(), "小畅正在赶来的路上\n不久之后开启冒险", R.drawable.at_time).show();
                }
            }
        });
        // The footer is an empty full-width ImageView whose height of 50 is given in raw pixels,
        // not dp.
        mGameListAdapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                ImageView img = new ImageView(getContext());
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return img;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }


    /**
     * Reuses the single dialog: if it is already showing, it is dismissed and then shown again
     * with the processing message.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage("正在处理，请稍后...");
        mProgressDialog.show();
    }

    /**
     * Does nothing if showDialog never created the dialog.
     */
    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it does not outlive its window.
        // stopService is called whether or not the address callback ever started the service.
        hideDialog();
        super.onDestroy();
        BloodService.stopService(this);
    }
}
