/*
 * Shows a paged, pull-to-refresh list of homework for checking, fetched from the student
 * check-list URL. onCreateView inflates one root view and reuses it, and onActivityCreated wires
 * the views and sends the first request only once per fragment instance. Each request lets the
 * subclass add its parameters through setUrl, then adds user id and page; on success the parser
 * fills mDatas, which the adapter shares, and moves the page forward when it signals. Pull-down
 * goes back to page 1 and replaces the list on the next success, while pull-up appends the next
 * page. Tapping a submitted item opens StudentListShell.
 */
package com.iflytek.studenthomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.CheckHomeWorkListInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Subclasses supply setUrl, which puts their filter keys into mParams before every request.
 */
public abstract class CommonCheckFragment extends Fragment {

    /**
     * Page sent with the next request: starts at 1, goes back to 1 on pull-down, and rises only
     * when the parser calls changindex.
     */
    protected int mCurrPageIndex = 1;
    /**
     * Set after the first onActivityCreated so a recreated view does not register the listeners
     * again or fetch again.
     */
    protected boolean mIsLoaded = false;
    protected LoadingView mLoadingView = null;
    protected PullToRefreshListView mPullToRefreshListView = null;
    protected ListView mListView = null;
    protected MyAdapter mAdapter;
    protected String mUrl = null;
    /**
     * One object for the fragment's lifetime; each request writes its keys into it again.
     */
    protected RequestParams mParams = new RequestParams();
    private View mRootView;
    /**
     * Passed to MyAdapter by reference, so rows reflect changes made here; the click handler also
     * reads from it.
     */
    private List<CheckHomeWorkListInfo> mDatas = new ArrayList<CheckHomeWorkListInfo>();
    protected TextView mNonedata = null;
    /**
     * True after pull-down, so the next successful response clears mDatas before parsing; pull-up
     * sets it back to false so pages append.
     */
    private boolean isRestore = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated only once, so rows and scroll state survive when the fragment's view is created
        // again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.noticelistview, container, false);
        }


        // A cached root may still belong to an earlier container; Android allows a view only one
        // parent, so it must be detached before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            initView();
            httpRequest();
        }
        mIsLoaded = true;
    }

    /**
     * Builds a one-element array of the form [{"shwid":"","student":{"name":stuname}}]; if a put
     * throws, whatever was built so far is returned, possibly an empty array.
     */
    private JSONArray getJsonStuList(String stuname) {
        JSONArray array = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("shwid", "");
            JSONObject stu = new JSONObject();
            stu.put("name", stuname);
            obj.put("student", stu);
            array.put(obj);
        } catch (Exception e) {

        }

        return array;
    }

    /**
     * Produces {"workid":…,"type":"hupi","list":[…]} as a string, or null if building it throws.
     */
    private String getData(String workid, String stuname) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("workid", workid);
            obj.put("type", "hupi");
            obj.put("list", getJsonStuList(stuname));
            return obj.toString();
        } catch (Exception e) {

        }

        return null;
    }

    private void initView() {
        // findViewById searches mRootView, so this must run after onCreateView has inflated it.
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView)mRootView.findViewById(R.id.nonedata);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is shifted by one because of the pull-to-refresh header
                toStudentListActivity(mDatas.get(position - 1));
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                restore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Clearing the flag makes the coming response append after the rows already shown.
                isRestore = false;
                httpRequest();
            }
        });
    }

    private void toStudentListActivity(CheckHomeWorkListInfo info) {
        if (info != null) {
            // Homework that has not been submitted only shows a toast and opens no screen.
            if(!info.isSubmit())
            {
                ToastUtil.showShort(getContext(),"作业提交后方可批改哦！");
                return;
            }
            // The target screen receives the homework id, title and type under these extra keys.
            Intent intent = new Intent();
            intent.setClass(getActivity(), StudentListShell.class);
            intent.putExtra("workid", info.getHomeworkId());
            intent.putExtra("title", info.getHomeworkTitle());
            intent.putExtra("type",info.getType());
            startActivity(intent);
        }
    }

    private void httpRequest() {
        mLoadingView.startLoadingView();
        // setUrl runs first so the subclass keys are in mParams before userid and page are added;
        // after a pull-down, for example, page is "1".
        setUrl();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("page", mCurrPageIndex + "");
        HomeworkHttpHandler.getInstance()
                .sendRequestUrl(mParams, UrlFactoryEx.getStudentCheckList(),
                        new HomeworkHttpHandler.HttpCallBack() {
                            @Override
                            public void success(String result) {
                                // The response can arrive after the fragment is detached; views
                                // and the activity are touched only while it is still attached.
                                if (!CommonUtils.isFragmentDetached(CommonCheckFragment.this)) {
                                    mPullToRefreshListView.onRefreshComplete();
                                    mLoadingView.stopLoadingView();
                                    // Any request code other than 1 counts as failure: a toast is
                                    // shown and the list stays as it was.
                                    if (CommonJsonParse.getRequestCode(result) != 1) {
                                        ToastUtil.showShort(getActivity(), "数据获取失败，请稍后再试");
                                    } else {
                                        // The list is cleared only here, after a successful
                                        // pull-down response, so a failed pull-down keeps the old
                                        // rows.
                                        if(mDatas!=null&&isRestore)mDatas.clear();
                                        // Results are added to mDatas in place; the listener
                                        // advances the page, so once page 1 loads the next pull-up
                                        // asks for page 2.
                                        JsonParse.parseStudentCheckList(mDatas, result, new JsonParse.ChangIndexListenner() {
                                            @Override
                                            public void changindex() {
                                                ++mCurrPageIndex;
                                            }
                                        });
                                        // The adapter is created on the first success and bound to
                                        // mDatas; later successes only notify it, since the list
                                        // object never changes.
                                        if (mAdapter == null) {
                                            mAdapter = new MyAdapter(getActivity(), mDatas, R.layout.checklist_item);
                                            mListView.setAdapter(mAdapter);
                                        } else {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void fail(String result) {
                                // On failure the spinners stop, but no message is shown and the
                                // data is left as it was.
                                if (!CommonUtils.isFragmentDetached(CommonCheckFragment.this)) {
                                    mLoadingView.stopLoadingView();
                                    mPullToRefreshListView.onRefreshComplete();
                                }
                            }
                        });
    }

    /**
     * Resets to page 1 and marks the response as a replacement rather than an append.
     */
    private void restore() {
        mCurrPageIndex = 1;
        isRestore = true;
        httpRequest();
    }

    /**
     * Returns null until onCreateView has inflated the root.
     */
    public View findViewById(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }
        return null;
    }

    /**
     * Binds each CheckHomeWorkListInfo to a checklist_item row.
     */
    public class MyAdapter extends BaseAdapterEx<CheckHomeWorkListInfo> {

        public MyAdapter(Context context, List<CheckHomeWorkListInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, CheckHomeWorkListInfo item, boolean isselected, int position) {
            // The finish time is shown in the form "yyyy-MM-dd HH:mm", and the subject is wrapped
            // in brackets, such as "[Math]".
            String finishtime = CommonUtilsEx.getStringDate(item.getHomeworkFinishTime(), "yyyy-MM-dd HH:mm");
            helper.setText(R.id.homework_finish_time_tv, "" + finishtime)
                    .setText(R.id.homework_list_title_tv, item.getHomeworkTitle())
                    .setText(R.id.subject,"["+item.getSubject()+"]");
            setCheckType(item,helper);
        }

        private void setCheckType(CheckHomeWorkListInfo info,ViewHolder helper)
        {
            ImageView checkType_iv =(ImageView)helper.getView(R.id.check_type);
            TextView checkedcount = (TextView)helper.getView(R.id.checkedcount);
            TextView allcheckcount = (TextView)helper.getView(R.id.allcheckcount);
            TextView check_name = (TextView)helper.getView(R.id.check_name);
            // Picks the icon and the visible text from the check type: 1 and 4 show a name, 2
            // shows counts such as "3" and "/10", 3 hides all three. Any other value leaves the
            // views unchanged.
            switch (info.getCheckType())
            {
                case 1:
                    checkType_iv.setImageResource(R.drawable.mutual_ico);
                    check_name.setText(""+info.getCheckUseName());
                    checkedcount.setVisibility(View.GONE);
                    allcheckcount.setVisibility(View.GONE);
                    check_name.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    checkType_iv.setImageResource(R.drawable.grouping_ico);
                    checkedcount.setText(""+info.getCheckedCount());
                    allcheckcount.setText("/"+info.getTotal());
                    checkedcount.setVisibility(View.VISIBLE);
                    allcheckcount.setVisibility(View.VISIBLE);
                    check_name.setVisibility(View.GONE);
                    break;
                case 3:
                    checkType_iv.setImageResource(R.drawable.oneself_ico);
                    checkedcount.setVisibility(View.GONE);
                    allcheckcount.setVisibility(View.GONE);
                    check_name.setVisibility(View.GONE);
                    break;
                case 4:
                    checkType_iv.setImageResource(R.drawable.grouping_mutual_ico);
                    check_name.setText(info.getCheckUseName());
                    checkedcount.setVisibility(View.GONE);
                    allcheckcount.setVisibility(View.GONE);
                    check_name.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Called at the start of each request; implementations put their filter keys into mParams.
     */
    protected abstract void setUrl();

    protected abstract void OnItemClick(AdapterView<?> parent, View view, int position, long id);

}
