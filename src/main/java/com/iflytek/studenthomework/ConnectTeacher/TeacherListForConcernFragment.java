/*
 * Shows a paged list of teachers from one of two endpoints, chosen by mType: 0 requests the
 * tutored-teachers URL and any other value the followed-teachers URL. On the first
 * onActivityCreated it registers with AppModule for messages, builds the views and restores a
 * saved grade filter. If the current user has no usable token it first calls registerNEStudent to
 * fetch accid/token, and only then runs getRequest. Each request sends grade, subject, sort key
 * and page index, and parses results into mList, which is shared with the adapter. Pull-down, a
 * sort choice and message 1650 all clear mList and restart at page 1, while pull-up requests the
 * next page.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ConnectJsonParse;
import com.iflytek.studycenter.adapter.StudyCenterKVAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 *  老师列表 类型 0 辅导过我的老师 其他 为关注过的老师
 */
public class TeacherListForConcernFragment extends Fragment  implements TeacherListForConcernAdapter.ClickScreen, IMsgHandler {
    /**
     * Inflated once and kept, so later onCreateView calls reuse the same view tree instead of
     * inflating again.
     */
    private View mRootView;
    /**
     * Guards onActivityCreated so registration, view setup and the first request run once per
     * fragment instance, even if the activity is recreated around it.
     */
    private Boolean isLoading = false;
    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    private ListView mListView = null;
    private TextView mNonedata;
    /**
     * Passed to the adapter by reference through setData and cleared in place on every reset, so
     * the adapter sees the same list the parser fills.
     */
    private List<TeacherListInfo> mList = new ArrayList<TeacherListInfo>();
    /**
     * Sent as pageIndex; starts at 1, is advanced only by the parser's changindex callback, and is
     * reset to 1 by pull-down, a sort choice or a filter message.
     */
    private int mCurrentIndex = 1;
    private TeacherListForConcernAdapter mAdapter;
    /**
     * Adapter label in the form "grade,subject", built by joining the two values with a comma.
     */
    private String mFilter_name="全部,全部";
    private String mSort_name="默认排序";
    /**
     * An empty code means the matching sectionId/bankId parameter is left out of the request.
     */
    private KeyModel mGrade=new KeyModel("","");
    private KeyModel mSubject=new KeyModel("","");
    private ListView sortlistview;
    private StudyCenterKVAdapter sortAdapter;
    private View mask;
    /**
     * Read by getRequest to pick the URL, so setType has to run before the first request.
     */
    private int mType=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.noticelistview, container, false);
        }
        // A reused root view may still be attached to the previous container; it is detached here
        // because a view that already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }
    public void setType(int type)
    {
        mType=type;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoading) {
            AppModule.instace().RegisterShell(this);
            initView();
            // Keys are the user id with a suffix, e.g. user id "42" reads "42gradevalue" and
            // "42gradecode".
            String grade= IniUtils.getString(GlobalVariables.getCurrentUserInfo().getUserId()+"gradevalue","");
            String code= IniUtils.getString(GlobalVariables.getCurrentUserInfo().getUserId()+"gradecode","");
            // Only the value is tested, so a saved value with an empty code changes the label but
            // still sends no sectionId.
            if(!grade.isEmpty()) {
                mGrade.setValue(grade);
                mGrade.setCode(code);
                mFilter_name=grade+","+"全部";
            }
            // Registration runs when the token is empty or the literal string "null", unless isreg
            // is 2; otherwise the list loads directly.
            if((GlobalVariables.getCurrentUserInfo().getToken().isEmpty()||"null".equals(GlobalVariables.getCurrentUserInfo().getToken()))&&GlobalVariables.getCurrentUserInfo().getIsreg()!=2)
            {
                registerNEStudent();
            }else
                getRequest();
            // Set as soon as loading starts, not when it finishes, so a second onActivityCreated
            // does not send another request.
            isLoading = true;
        }
    }
    /**
     * Posts studentId and pageIndex to the registration URL. On code 200 it stores neUser's accid
     * and token in the current user info and persists them, then loads the list. A non-200 code or
     * a failed call closes the activity.
     */
    private void registerNEStudent() {

        RequestParams params = new RequestParams();
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("pageIndex", "" + mCurrentIndex);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.registerNEStudent(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Callbacks can arrive after the fragment is detached; skipping them then avoids
                // using getActivity and views that no longer belong to a live screen.
                if (!CommonUtils.isFragmentDetached(TeacherListForConcernFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(result);
                    if (code != 200) {
                        getActivity().finish();
                        ToastUtil.showShort(getActivity(), "用户信息获取失败");
                    } else {
                        // If data or neUser is missing, the parse throws, the stored accid/token
                        // stay unchanged, and getRequest still runs.
                        try {
                            JSONObject data = new JSONObject(result);
                            data=data.getJSONObject("data");
                            JSONObject neUser= data.getJSONObject("neUser");
                            GlobalVariables.getCurrentUserInfo().setAccid(neUser.optString("accid",""));
                            GlobalVariables.getCurrentUserInfo().setToken(neUser.optString("token",""));
                            UserInfoModel.saveAccInfo(neUser.optString("accid",""),neUser.optString("token",""));
                        }catch (Exception e)
                        {

                        }
                        getRequest();
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListForConcernFragment.this)) {
                    getActivity().finish();
                    ToastUtil.showShort(getActivity(), "用户信息获取失败");
                }
            }
        });
    }
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        // The spinner stays visible until getRequest's success or fail callback stops it.
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mNonedata=(TextView)mRootView.findViewById(R.id.nonedata);
        sortlistview=(ListView)mRootView.findViewById(R.id.sortlistview);
        mask=mRootView.findViewById(R.id.mask);
        // Tapping the dimmed mask closes the sort popup and keeps isShowSort in step with the
        // visibility.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowSort=false;
                sortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }
        });
        // Choosing a sort option closes the popup, stores its label for the adapter and reloads
        // from page 1 with an emptied list.
        StudyCenterKVAdapter.KVClickListener clickListener=new StudyCenterKVAdapter.KVClickListener() {
            @Override
            public void onClick(int Position, KeyModel model) {
                isShowSort=false;
                sortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                mSort_name=model.getValue();
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mCurrentIndex = 1;
                getRequest();
            }
        };
        // getRequest reads this adapter's getSelectKey for sortType, so it must be created before
        // any request; initView runs before both request paths.
        sortAdapter=new StudyCenterKVAdapter(getActivity(),"",3,clickListener);
        sortlistview.setAdapter(sortAdapter);
        mNonedata.setText("暂无数据");
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(1);
        // Pull-down resets to page 1. Pull-up reuses mCurrentIndex as the parser last left it.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mLoadingView.startLoadingView();
                mList.clear();
                // The adapter is created only after the first successful response, so it can still
                // be null here.
                if(mAdapter!=null)
                    mAdapter.notifyDataSetChanged();
                mCurrentIndex = 1;
                getRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getRequest();
            }
        });
    }
    /**
     * Builds the query from the current filters and page, then merges the parsed response into
     * mList and refreshes or creates the adapter.
     */
    private void getRequest()
    {
        RequestParams params = new RequestParams();
        // When isreg is 2, studentId is not sent at all.
        if(GlobalVariables.getCurrentUserInfo().getIsreg()!=2)
            params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        if(!mGrade.getCode().isEmpty())
            params.put("sectionId", mGrade.getCode());
        if(!mSubject.getCode().isEmpty())
            params.put("bankId", mSubject.getCode());
        // sortType is sent only once the sort adapter reports a non-empty selected key.
        if(!sortAdapter.getSelectKey().isEmpty())
            params.put("sortType", sortAdapter.getSelectKey());
        params.put("pageIndex", "" + mCurrentIndex);
        String url;
        if(mType==0)
            url=UrlFactoryEx.getMyToturTeacher();
        else
            url=UrlFactoryEx.getMyfocusTeacher();
        // Both callbacks stop the spinner and finish the pull gesture, so a failed request does
        // not leave the list stuck in its refreshing state.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListForConcernFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    int code = CommonJsonParse.getRequestCode(result);
                    if (code != 200) {
                        ToastUtil.showShort(getActivity(), "数据请求失败，请稍后再试");
                    } else {
                        // The parser receives mList directly, together with a listener whose
                        // changindex increments mCurrentIndex, so the next pull-up asks for the
                        // following page.
                        ConnectJsonParse.parseTeacherList(mList, result, new ConnectJsonParse.ChangIndexListenner() {
                            @Override
                            public void changindex() {
                                mCurrentIndex++;
                            }
                        });
                        // The adapter is created lazily on the first success; later responses pass
                        // the same list with the current labels and notify it.
                        if(mAdapter==null) {
                            mAdapter=new TeacherListForConcernAdapter(getActivity());
                            mAdapter.setData(mList,mFilter_name,mSort_name);
                            mAdapter.setInterface(TeacherListForConcernFragment.this);
                            mPullToRefreshListView.setAdapter(mAdapter);
                        }else
                        {
                            mAdapter.setData(mList,mFilter_name,mSort_name);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListForConcernFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getActivity(), "数据请求失败，请稍后再试");
                }
            }
        });
    }
    /**
     * True while the sort popup and mask are shown; set or cleared by clickSort, a mask tap and a
     * sort choice.
     */
    private boolean isShowSort=false;
    @Override
    public void clickFilter() {
        Intent intent=new Intent();
        intent.setClass(getActivity(),TeacherListFiterShell.class);
        intent.putExtra("grade",mGrade);
        intent.putExtra("subject",mSubject);
        startActivity(intent);
    }

    @Override
    public void clickSort() {
        // Toggles the popup and the mask together so a mask tap can always close it.
        if(isShowSort) {
            isShowSort=false;
            sortlistview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        }else {
            isShowSort=true;
            sortlistview.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object arg) {
        switch (what){
            case 1650:
                if(null!=arg)
                {
                    Intent intent = (Intent) arg;
                    mGrade=intent.getParcelableExtra("grade");
                    mSubject=intent.getParcelableExtra("subject");
                    mFilter_name=mGrade.getValue()+","+mSubject.getValue();
                    mCurrentIndex = 1;
                    mList.clear();
                    if(mAdapter!=null)
                        mAdapter.notifyDataSetChanged();
                    getRequest();
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }
}
