/*
 * Shows the medals the current user has not yet earned, grouped under type headings in a grid.
 * onCreate builds the views and works out how many medals fit per row, then requests the list from
 * the server. Swiping down sends the same request again. The callback stops the spinners and, on a
 * result code of 1, onSuccess rebuilds unClaimedModels, a flat list mixing MedalTitleModel
 * headings and UnclaimedModel entries. The adapter is created on the first non-empty load and
 * refreshed in place after that.
 */
package com.iflytek.studenthomework.login.stuencouragesystem;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.adapter.MedalRecyleAdapter;
import com.iflytek.studenthomework.login.stuencouragesystem.model.MedalBaseModel;
import com.iflytek.studenthomework.login.stuencouragesystem.model.MedalTitleModel;
import com.iflytek.studenthomework.login.stuencouragesystem.model.UnclaimedModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class UnclaimedMedalShell extends FragmentBaseShellEx implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadview;
    private ImageButton mBack;
    private LinearLayout mLlemptyView;
    /**
     * The same list instance is passed to the adapter, and onSuccess clears and refills it rather
     * than replacing it.
     */
    private List<MedalBaseModel> unClaimedModels = new ArrayList<>();
    private MedalRecyleAdapter adapter;
    /**
     * Holds only the last entry parsed in onSuccess, because each loop pass overwrites it.
     */
    private UnclaimedModel model;
    /**
     * 自定义的recyleview 的条目个数
     */
    private int itemSize;

    /**
     * Launches this screen without extras.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, UnclaimedMedalShell.class);
        context.startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmentshell_unclaimedmedalshell);
        // initView must run before the request, because getMedalsFromNet starts mLoadview and the
        // callbacks use swipeRefreshLayout.
        initView();
        getMedalsFromNet();
    }


    private void initView() {
        ((TextView) findViewById(R.id.center_title)).setText("待获取徽章墙");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLlemptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        mLoadview = (LoadingView) findViewById(R.id.loadview);
        mLoadview.loadView();
        mBack = (ImageButton) findViewById(R.id.back);
        mBack.setOnClickListener(this);

        try {
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            // The default count of medals per row comes from the RecyclerView's tag in the layout.
            // A missing or non-numeric tag throws, and the catch then sets it to 3.
            itemSize=Integer.valueOf(mRecyclerView.getTag().toString());
            Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            // Only on a tablet in portrait (orientation 1) is the count recomputed: the two side
            // margins are subtracted from the screen width and the rest is divided by the item
            // width, rounding down. For example, 1200 px with margins of 36 and 30 px and 192 px
            // items gives (1200 - 66) / 192 = 5.
            if (DeviceTools.isPad(this)&&ori==1) {
                int  leftpixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_36);
                int  rightpixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_30);
                int  dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dimen_192);
                itemSize=(screenWidth-leftpixelSize-rightpixelSize)/dimensionPixelSize;
            }
        } catch (Exception e) {
            // Fallback for any exception in the block above, including an unreadable tag.
            itemSize = 3;

        }

        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red, R.color.yellow);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Sets the refresh spinner's end position 24 dp down, converted to pixels for the screen
        // density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }


    /**
     * 得到服务器上的未获取的徽章列表
     */
    private void getMedalsFromNet() {
        if (mLoadview != null) {
            mLoadview.startLoadingView();
        }
        RequestParams mParams = new RequestParams();
        // Requires a current user, whose id is the only request parameter.
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getUnclaimedMedal(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                // Both callbacks return early when CommonUtils reports the activity destroyed, so
                // they touch no views after the screen is gone.
                if (CommonUtils.isActivityDestroyed(UnclaimedMedalShell.this))
                    return;
                // Stops both indicators on every reply: the swipe spinner after a refresh and the
                // loading view after the first load.
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (mLoadview != null) {
                    mLoadview.stopLoadingView();
                }
                Toast.makeText(UnclaimedMedalShell.this, "获取数据失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(UnclaimedMedalShell.this))
                    return;
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (mLoadview != null) {
                    mLoadview.stopLoadingView();
                }
                // Any other result code leaves the earlier list on screen and shows no message.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    onSuccess(result);
                }
            }
        });
    }


    private void onSuccess(String result) {
        Gson gson = new Gson();
        // The list is cleared before parsing, so a refresh replaces the entries instead of adding
        // to them.
        unClaimedModels.clear();
        String tempTitle = "";
        try {
            // If "data" is missing, optJSONArray returns null, and the length call throws into the
            // catch, leaving the list empty. A failure partway through keeps the entries parsed so
            // far.
            JSONArray jsonArray = new JSONObject(result).optJSONArray("data");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject arrayJson = jsonArray.optJSONObject(i);
                String typeName = arrayJson.optString("typeName");
                // A heading is added whenever typeName differs from the previous entry's, so
                // grouping depends on the server's order. Types A, A, B, A give heading A with two
                // medals, heading B with one, then heading A again with one.
                if (!StringUtils.isEqual(tempTitle, typeName)) {
                    MedalTitleModel titleModel = new MedalTitleModel();
                    titleModel.setType(typeName);
                    tempTitle = typeName;
                    unClaimedModels.add(titleModel);
                }
                model = gson.fromJson(arrayJson.toString(), UnclaimedModel.class);
                unClaimedModels.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unClaimedModels == null || unClaimedModels.size() == 0) {
            // With nothing parsed, the empty view is shown, and an existing adapter is told to
            // redraw so old rows disappear.
            mLlemptyView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            mLlemptyView.setVisibility(View.GONE);
            if (adapter == null) {

                adapter = new MedalRecyleAdapter(UnclaimedMedalShell.this, unClaimedModels,itemSize);
                // The grid has 60 spans, and the per-row count itemSize goes to the adapter, not
                // to the layout manager.
                mRecyclerView.setLayoutManager(new GridLayoutManager(UnclaimedMedalShell.this, 60));
                mRecyclerView.setAdapter(adapter);

            } else {

                // Later loads attach a fresh layout manager, reattach the existing adapter and
                // notify it, since the shared list is already refilled.
                mRecyclerView.setLayoutManager(new GridLayoutManager(UnclaimedMedalShell.this, 60));
                mRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reruns the full request, and the list is rebuilt rather than extended.
        getMedalsFromNet();
    }

}
