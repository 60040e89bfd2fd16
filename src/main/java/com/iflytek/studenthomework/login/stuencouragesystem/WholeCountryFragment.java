/*
 * Shows the nationwide experience-value ranking in a pull-to-refresh list. onCreateView inflates
 * the layout, wires the pull listeners and requests the ranking; pulling down requests it again.
 * isPullUpToLoadMore is shared by the pull listeners and the success callback, and a response is
 * applied only while it is false. onSuccess then rebuilds mExperialRanks, numbering ranks by array
 * position, and binds the list to an ExperialValueAdapter that is created once.
 */
package com.iflytek.studenthomework.login.stuencouragesystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.adapter.ExperialValueAdapter;
import com.iflytek.studenthomework.login.stuencouragesystem.model.ExperialValueRankModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 描述：全国排行 碎片
 */
public class WholeCountryFragment extends Fragment {
    private View view;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private LoadingView mLoadview;
    private LinearLayout mLlempty_view;
    private List<ExperialValueRankModel> mExperialRanks = new ArrayList<>();
    private ExperialValueAdapter adapter;
    /**
     * 判断是否执行加载更多 具体看 OnRefreshListener2 类
     */
    private boolean isPullUpToLoadMore = false;
    /**
     * 记录加载更多数据时的个数
     */
    private int countNUm = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wholecountry, container, false);
        initView();
        getDataFromNet();
        // The flag is cleared here so the first response is treated as a full load.
        isPullUpToLoadMore = false;
        return view;
    }


    private void initView() {
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        // Both labels apply only to the top header, because the proxy is requested with the start
        // flag set and the end flag clear.
        mRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("手松开即刷新，每日定时更新哦！");// 刚下拉时，显示的提示
        mRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("手松开即刷新，每日定时更新哦！");// 松开刷新时显示的提示
        mListView = mRefreshListView.getRefreshableView();
        mLlempty_view = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        mLoadview = (LoadingView) view.findViewById(R.id.loadview);
        mLoadview.loadView();
        /**
         * 实现PullToRefreshListView的刷新效果
         */
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing the flag makes the response replace the whole list.
                isPullUpToLoadMore = false;
                getDataFromNet();
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With the flag set, the success callback skips onSuccess, so a pull-up only ends
                // the refresh animation.
                isPullUpToLoadMore = true;
                getDataFromNet();
                // This block runs right after the request is sent, before any reply. The list is
                // never null, so the block is always entered. countNUm is set to the size and then
                // compared with that same size, so the toast shows on each pull-up.
                if (mExperialRanks != null || mExperialRanks.size() > 0) {
                    countNUm = mExperialRanks.size();
                    if (isPullUpToLoadMore && countNUm == mExperialRanks.size()) {
                        ToastUtil.showShort(getActivity(), "已经是最后一条数据了");
                    }
                }
            }
        });
    }


    private void getDataFromNet() {
        if (mLoadview != null) {
            mLoadview.startLoadingView();
        }
        RequestParams mParams = new RequestParams();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getWholeCountryExperialValueRank(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                // Returns early when CommonUtils reports the fragment detached, because the
                // activity and views may then be unavailable.
                if (CommonUtils.isFragmentDetached(WholeCountryFragment.this))
                    return;
                // Called on both paths, so the pull header collapses whether or not data arrived.
                mRefreshListView.onRefreshComplete();
                if (mLoadview != null) {
                    mLoadview.stopLoadingView();
                }
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void success(String result) {
                if (CommonUtils.isFragmentDetached(WholeCountryFragment.this))
                    return;
                mRefreshListView.onRefreshComplete();
                if (mLoadview != null) {
                    mLoadview.stopLoadingView();
                }
                // Any other result code leaves the list unchanged and shows no message.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    if (!isPullUpToLoadMore) {
                        onSuccess(result);
                    }
                }
            }
        });
    }

    private void onSuccess(String result) {
        // onSuccess is only reached when the flag is false, so in practice the list is always
        // cleared here.
        if (!isPullUpToLoadMore) {
            mExperialRanks.clear();
        }
        try {
            // If "data" is missing, the null array throws into the catch and the list stays empty.
            // A failure partway keeps the rows already added.
            JSONArray jsonArray = new JSONObject(result).optJSONArray("data");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String id = jsonObject.optString("id");
                String displayName = jsonObject.optString("displayName");
                String avator = jsonObject.optString("avator");
                String title = jsonObject.optString("Title");
                int exp = jsonObject.optInt("exp");
                int level = jsonObject.optInt("level");
                // The rank is i + 1, its position in the server's array, so the array must arrive
                // sorted: the third entry gets rank 3.
                ExperialValueRankModel Model = new ExperialValueRankModel(id, avator, i + 1, displayName, title, level, exp);
                // The current user's entry is added twice: once at index 0 and once appended in
                // rank order. Ten entries that include the user therefore give eleven rows.
                if (StringUtils.isEqual(id, GlobalVariables.getCurrentUserInfo().getUserId())) {
                    mExperialRanks.add(0, Model);
                    mExperialRanks.add(Model);

                } else {

                    mExperialRanks.add(Model);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mExperialRanks == null || mExperialRanks.size() == 0) {
            // With no rows, the empty view is shown, and an existing adapter is told to redraw.
            mLlempty_view.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            mLlempty_view.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ExperialValueAdapter(getActivity(), mExperialRanks);
                mListView.setAdapter(adapter);
            } else {
                // Later loads reattach the existing adapter and pass it the refilled list.
                mListView.setAdapter(adapter);
                adapter.setDatas(mExperialRanks);
            }
        }
    }

}
