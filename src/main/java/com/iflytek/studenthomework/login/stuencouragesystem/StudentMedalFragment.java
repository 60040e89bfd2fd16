/*
 * Lists the current user's medals, fetched from the server, in a pull-to-refresh list with a link
 * to the unclaimed-medals screen. Each onCreateView sends a request, and pulling down or up sends
 * another after setting isPullUpToLoadMore. The callback stops the spinner and refresh and checks
 * the response code. For a success that is not a pull-up, it hands the body to onSuccess, which
 * parses the data array into models and updates the empty view and MedalAdapter. The models list
 * is the same list the adapter is given, so the two share it.
 */
package com.iflytek.studenthomework.login.stuencouragesystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.adapter.MedalAdapter;
import com.iflytek.studenthomework.login.stuencouragesystem.model.MedalModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 学生奖章
 * 
 */
public class StudentMedalFragment extends Fragment implements View.OnClickListener {

    private TextView mTvLookMdedal;
    private MedalModel model;
    private List<MedalModel> models = new ArrayList<>();
    private MedalAdapter adapter;
    private PullToRefreshListView mListMedal;
    private ListView mListView;
    private LinearLayout mLlemptyview;
    private LoadingView mLoadview;
    // 判断是否是上拉加载更多
    private boolean isPullUpToLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgment_studentmedal, container, false);
        initView(view);
        // The flag is reset before the first request so that its result replaces the list.
        isPullUpToLoadMore = false;
        getMedalsFromNet();
        return view;
    }

    private void initView(View view) {
        mListMedal = (PullToRefreshListView) view.findViewById(R.id.list_medal);
        mListView = mListMedal.getRefreshableView();
        mLlemptyview = (LinearLayout) view.findViewById(R.id.ll_empty_view);
        mLoadview = (LoadingView) view.findViewById(R.id.loadview);
        // The loading view is prepared here; getMedalsFromNet starts its animation and the
        // callbacks stop it.
        mLoadview.loadView();

        // 设置PullToRefreshListView的2种模式
        mListMedal.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullUpToLoadMore = false;
                getMedalsFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the flag the callback reads. A pull-up request only ends the refresh,
                // because its data is not passed to onSuccess.
                isPullUpToLoadMore = true;
                getMedalsFromNet();
            }
        });

        mTvLookMdedal = (TextView) view.findViewById(R.id.tv_look_medal);
        mTvLookMdedal.setOnClickListener(this);
    }

    // 获取勋章的网络请求
    private void getMedalsFromNet() {
        if (mLoadview != null) {
            mLoadview.startLoadingView();
        }
        RequestParams mParams = new RequestParams();
        // The request carries only the current user's id, so the first load, a pull-down and a
        // pull-up all fetch the same list.
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getMedal(),
            new HomeworkHttpHandler.HttpCallBack() {

                @Override
                public void success(String result) {
                    // Results that arrive after the fragment is detached are dropped, so the views
                    // and getActivity are used only while the fragment is attached.
                    if (!CommonUtils.isFragmentDetached(StudentMedalFragment.this)) {
                        mListMedal.onRefreshComplete();
                        if (mLoadview != null) {
                            mLoadview.stopLoadingView();
                        }
                        int code = CommonJsonParse.getRequestCode(result);
                        // Only response code 1 counts as success; any other code just stops the
                        // loading indicators and leaves the list as it is.
                        if (code == 1) {
                            if (!isPullUpToLoadMore) {
                                onSuccess(result);
                            }
                        }
                    }

                }

                @Override
                public void fail(String result) {
                    if (!CommonUtils.isFragmentDetached(StudentMedalFragment.this)) {
                        mListMedal.onRefreshComplete();
                        if (mLoadview != null) {
                            mLoadview.stopLoadingView();
                        }
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }

    private void onSuccess(String result) {
        Gson gson = new Gson();
        // A refresh replaces the list instead of appending to it.
        if (!isPullUpToLoadMore) {
            models.clear();
        }

        // Each element of "data" is mapped to a MedalModel with Gson. If parsing throws, the
        // elements read so far stay in the list.
        try {
            JSONObject object1 = new JSONObject(result);
            JSONArray array = object1.optJSONArray("data");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                model = gson.fromJson(object.toString(), MedalModel.class);
                models.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the result is empty, the empty view is shown and the adapter is given the emptied list.
        if (models == null || models.size() == 0) {
            mLlemptyview.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setDatas(models);
            }
            return;
        } else {
            mLlemptyview.setVisibility(View.GONE);
        }

        // The adapter is built once with the shared list. Later results set it on the list view
        // again and pass the list through setDatas.
        if (adapter == null) {
            adapter = new MedalAdapter(getActivity(), models);
            mListView.setAdapter(adapter);
        } else {
            mListView.setAdapter(adapter);
            adapter.setDatas(models);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_look_medal:
                UnclaimedMedalShell.startActivity(getActivity());
                break;

            default:
                break;
        }
    }

}
