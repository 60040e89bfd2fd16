/*
 * Fragment that lists excellent students grouped under titles in a pull-to-refresh expandable
 * list. initView reads "workid" and "shwid" from the arguments, then a load starts and the refresh
 * listener is installed. Each load posts "shwid" to the excellent-student address. A success code
 * of 1 hands the reply to parseJson, which rebuilds the group list vos, binds or refreshes the
 * adapter and expands every group. Pulling in either direction repeats the same full load.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.webviewfragment.excellentstu.ExcellentStu;
import com.iflytek.studenthomework.webviewfragment.excellentstu.ExcellentStuAdapter;
import com.iflytek.studenthomework.webviewfragment.excellentstu.ExcellentStuVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ExcellentStuFragment extends Fragment implements View.OnClickListener {

    /**
     * 主布局
     */
    private View view;
    /**
     * 刷新对象
     */
    protected PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    /**
     * 进度条
     */
    protected LoadingView mLoadingView = null;
    /**
     * 可扩展的listView
     */
    protected ExpandableListView mExpandableListView = null;
    /**
     *
     * 上传的参数
     */
    protected RequestParams mParams = new RequestParams();
    /**
     * 展示适配器
     */
    private ExcellentStuAdapter mAdapter;
    /**
     * 作业id，和任务id
     */
    private String mWorkid, mShwid;
    /**
     * 存放数据
     */
    private ArrayList<ExcellentStuVo> vos = new ArrayList<ExcellentStuVo>();
    /**
     * 无数据显示
     */
    private TextView mNonedata;
    /**
     * Holds the student list of the group parsed last; each group gets its own new list, which
     * goes into that group's ExcellentStuVo.
     */
    private ArrayList<ExcellentStu> datas = null;

    /**
     * FindViewById
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return 主布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_excellent_stu, null);
        // initView must run before getDataFromNet and setRefresh, because both depend on the views
        // and on the mShwid it sets.
        initView();
        //获取数据
        getDataFromNet();

        setRefresh();
        return view;
    }

    /**
     * 刷新
     */
    public void setRefresh() {
        if (mPullToRefreshExpandableListView != null) {
            // Both pull directions reload the whole list rather than a page: hideLoading first
            // ends the current refresh state, then getDataFromNet shows the loading view again
            // until the reply arrives.
            mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    hideLoading();
                    getDataFromNet();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    hideLoading();
                    getDataFromNet();
                }
            });
        }
    }

    /**
     * 隐藏加载框
     */
    private void hideLoading() {
        if (mPullToRefreshExpandableListView != null && mLoadingView != null) {
            mPullToRefreshExpandableListView.onRefreshComplete();
            mLoadingView.stopLoadingView();
        }
    }

    /**
     * 从网上获取数据
     */
    private void getDataFromNet() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        mParams.put("shwid", mShwid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getExcellentStuList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {

                if(CommonUtils.isFragmentDetached(ExcellentStuFragment.this)){
                    return ;
                }

                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String result) {

                if(CommonUtils.isFragmentDetached(ExcellentStuFragment.this)){
                    return ;
                }

                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                // Only request code 1 counts as success; any other code shows a failure toast and
                // keeps the groups already shown.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    parseJson(result);
                } else {
                    ToastUtil.showShort(getActivity(), "获取数据失败");
                }
            }
        });
    }

    /**
     * 解析json字符串
     * @param result
     */
    private void parseJson(String result) {
        // An empty reply shows "暂无数据" and returns before vos is cleared, so the previous groups
        // stay on screen.
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showShort(getActivity(), "暂无数据");
            return;
        }
        // vos is emptied and refilled in place, so it stays the same list object that was handed
        // to the adapter when the adapter was created.
        vos.clear();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Expected shape is a top-level "list" array whose items carry "id", "title" and a
            // "stus" array of student objects; a missing "list" throws and is caught below,
            // leaving vos empty.
            JSONArray listJsonArray = jsonObject.getJSONArray("list");

            for (int i = 0; i < listJsonArray.length(); i++) {
                JSONObject listJsonObject = listJsonArray.optJSONObject(i);
                String mainId = listJsonObject.optString("id");
                String title = listJsonObject.optString("title");
                JSONArray stusJsonArray = listJsonObject.optJSONArray("stus");
                datas = new ArrayList<ExcellentStu>();
                // For an item without a "stus" array, optJSONArray returns null, so length()
                // throws and the catch ends parsing; groups added before that item are kept.
                for (int j = 0; j < stusJsonArray.length(); j++) {
                    JSONObject stusJsonObject = stusJsonArray.optJSONObject(j);
                    String studentId = stusJsonObject.optString("StudentId");

                    String studentName = stusJsonObject.optString("StudentName");
                    String shwId = stusJsonObject.optString("ShwId");
                    String Photo = stusJsonObject.optString("Photo");
                    String workType = stusJsonObject.optString("workType");
                    String voiceType = stusJsonObject.optString("voiceType");

                    ExcellentStu extellentStu = new ExcellentStu(studentId, shwId, studentName, Photo, workType, voiceType);
                    datas.add(extellentStu);
                }
                ExcellentStuVo vo = new ExcellentStuVo(title, mainId, mWorkid, datas);
                vos.add(vo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAdapter == null) {
            mAdapter = new ExcellentStuAdapter(vos, getActivity());
            mExpandableListView.setAdapter(mAdapter);
        }
        else {
            // onCreateView inflates a new list view each time while mAdapter stays on the
            // fragment, so the existing adapter is attached to the current view before it is told
            // the data changed.
            mExpandableListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // Example: a reply with two groups expands groups 0 and 1 and hides the no-data text; an
        // empty "list" array shows the text instead.
        if (vos.size() == 0) {
            mNonedata.setVisibility(View.VISIBLE);
            mNonedata.setText("暂无数据");
        } else {
            mNonedata.setVisibility(View.GONE);

            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mExpandableListView.expandGroup(i);
            }
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    //拦截分组点击，分组保持展开
                    return true;
                }
            });
        }
    }

    /**
     * 根据Id查找控件
     */
    private void initView() {
        // The host must set arguments before the view is created, as GoodHWActiMiddle does; with
        // no bundle, reading from it throws.
        Bundle bundle = getArguments();
        mWorkid = bundle.getString("workid");
        mShwid = bundle.getString("shwid");

        view.findViewById(R.id.homework_listView);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView) view.findViewById(R.id.nonedata);
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.homework_listView);
        // The expandable list is the inner view of the pull-to-refresh wrapper: the adapter, group
        // expansion and group clicks use it, while refresh callbacks go to the wrapper.
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        //不需要
    }

    @Override
    public void onDestroy() {
        mAdapter = null;
        super.onDestroy();
    }
}
