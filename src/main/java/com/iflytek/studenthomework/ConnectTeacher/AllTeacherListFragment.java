/*
 * Shows a paged, pull-to-refresh list of teachers from the server, narrowed by a grade and subject
 * and ordered by a chosen sort key. On the first onActivityCreated it registers itself as a
 * message handler, builds the views and restores the user's saved grade. It then either obtains an
 * account id and token for the student first, or goes straight to loading page one. Every reload
 * path goes through getRequest: pull-down, a sort choice and a grade/subject message all clear
 * mList, reset mCurrentIndex to 1 and call it, while pull-up calls it with the current index.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.register.BaseFragment;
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
 * 功能：在线老师的列表
 */
public class AllTeacherListFragment extends BaseFragment implements AllTeacherListAdapter.ClickScreen, IMsgHandler {

    /**
     * Kept across view recreations so onCreateView inflates the layout only once and the same view
     * tree, with its list and loading state, is handed back each time.
     */
    private View mRootView;
    /**
     * Guards onActivityCreated so handler registration, view setup and the first request happen
     * only once per fragment instance.
     */
    private Boolean isLoading = false;

    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    private ListView mListView = null;
    private TextView mNonedata;
    private List<TeacherListInfo> mList = new ArrayList<>();
    private AllTeacherListAdapter mAdapter;
    /**
     * Page number sent as pageIndex. It starts at 1, is reset to 1 on every fresh load, and only
     * the parser's changindex callback advances it, so a pull-up asks for the next page.
     */
    private int mCurrentIndex = 1;

    /**
     * Header text in the form "grade,subject" passed to the adapter. The saved grade value
     * replaces its first part at startup, and a filter message replaces both parts.
     */
    private String mFilter_name = "全部,全部";
    private String mSort_name = "默认排序";
    /**
     * An empty code means no filter: getRequest sends sectionId and bankId only when these codes
     * are non-empty.
     */
    private KeyModel mGrade = new KeyModel("", "");
    private KeyModel mSubject = new KeyModel("", "");

    private ListView sortlistview;

    private StudyCenterKVAdapter sortAdapter;

    private View mask;

    /**
     * Whether the sort dropdown and its mask are showing. clickSort toggles it; a tap on the mask
     * or a chosen sort item clears it.
     */
    private boolean isShowSort = false;

    public AllTeacherListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.noticelistview, container, false);
        }
        // A reused root view may still be attached to the previous container, and Android throws
        // if a view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoading) {
            // Paired with UnRegisterShell in onDestroy; this registration is what routes codes to
            // handleMessage.
            AppModule.instace().RegisterShell(this);

            initView();

            // Grade choice is stored per user under keys built from the user id plus "gradevalue"
            // and "gradecode". When a value exists, both parts are restored and the header keeps
            // the default subject part.
            String gradevalue = IniUtils.getString(GlobalVariables.getCurrentUserInfo().getUserId() + "gradevalue", "");
            String code = IniUtils.getString(GlobalVariables.getCurrentUserInfo().getUserId() + "gradecode", "");
            if (!gradevalue.isEmpty()) {
                mGrade.setValue(gradevalue);
                mGrade.setCode(code);
                mFilter_name = gradevalue + ",全部";
            }

            //如果没有跟网易后台交互过,就和网易后台交互一下
            if ((GlobalVariables.getCurrentUserInfo().getToken().isEmpty()
                    || "null".equals(GlobalVariables.getCurrentUserInfo().getToken()))
                    && GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
                // Registration runs only when the token is empty or the literal text "null" and
                // isreg is not 2. Its success path calls getRequest, so the list waits for the
                // token.
                registerNEStudent();
            } else {
                getRequest();
            }
            // Set as soon as the first request is dispatched, whatever its outcome, so a failed
            // load is not retried here.
            isLoading = true;
        }
    }

    /**
     * 注册学生
     * <p>用户进行作业辅导时，需要将学生的信息赋值到网易的参数中</p>
     */
    private void registerNEStudent() {
        RequestParams params = new RequestParams();
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        // The current page index, 1 at startup, is sent with the registration as well.
        params.put("pageIndex", "" + mCurrentIndex);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.registerNEStudent(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Late callbacks that arrive after the fragment is detached are ignored, so
                // getActivity() is not used without a host.
                if (!CommonUtils.isFragmentDetached(AllTeacherListFragment.this)) {
                    // A non-200 code closes the host activity with a toast, and the teacher list
                    // is never requested.
                    if (CommonJsonParse.getRequestCode(result) != 200) {
                        getActivity().finish();
                        ToastUtil.showShort(getActivity(),
                                "用户信息获取失败");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getJSONObject throws if data or neUser is missing, which lands in
                            // the catch and closes the activity. A missing accid or token becomes
                            // "" and is still stored in memory and saved.
                            JSONObject neuser = jsonObject.getJSONObject("data").getJSONObject("neUser");
                            GlobalVariables.getCurrentUserInfo().setAccid(neuser.optString("accid", ""));
                            GlobalVariables.getCurrentUserInfo().setToken(neuser.optString("token", ""));
                            UserInfoModel.saveAccInfo(neuser.optString("accid", ""), neuser.optString("token", ""));
                        } catch (Exception e) {
                            getActivity().finish();
                            ToastUtil.showShort(getActivity(), "用户信息获取失败");
                            return;
                        }
                        // Placed after the try block so the list is fetched only when the account
                        // data parsed.
                        getRequest();
                    }
                }

            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(AllTeacherListFragment.this)) {
                    getActivity().finish();
                    ToastUtil.showShort(getActivity(), "用户信息获取失败");
                }
            }
        });
    }

    private void initView() {

        // The header with the title and the record link is shown only when isreg is not 0.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 0) {
            mRootView.findViewById(R.id.head_linear).setVisibility(View.VISIBLE);
            TextView title = (TextView) mRootView.findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);
            title.setText("作业辅导");
            TextView rightText = (TextView) mRootView.findViewById(R.id.rightText);
            rightText.setText("辅导记录");
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When isreg is 2, a dialog is shown instead of the history screen, and its
                    // button closes the host activity.
                    if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HistoryForOnlineTeacherShell.class);
                        startActivity(intent);
                    } else {
                        XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }).show();
                    }
                }
            });
        }
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        // Started here and stopped in both callbacks of getRequest.
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);

        sortlistview = (ListView) mRootView.findViewById(R.id.sortlistview);

        mask = mRootView.findViewById(R.id.mask);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowSort = false;
                sortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            }
        });

        // A sort choice hides the dropdown and stores the item's value as the header label. It
        // clears the rows and notifies at once so stale rows vanish, then reloads from page 1.
        // getRequest reads the selected key from sortAdapter.
        StudyCenterKVAdapter.KVClickListener sortListener = new StudyCenterKVAdapter.KVClickListener() {
            @Override
            public void onClick(int position, KeyModel keyModel) {
                isShowSort = false;
                sortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);

                mSort_name = keyModel.getValue();
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mCurrentIndex = 1;
                getRequest();
            }
        };
        sortAdapter = new StudyCenterKVAdapter(getActivity(), "", 3, sortListener);
        sortlistview.setAdapter(sortAdapter);


        mNonedata.setText("暂无数据");
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(1);
        // OnRefreshListener2 gives separate callbacks for pull-down (restart) and pull-up (next
        // page).
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mLoadingView.startLoadingView();
                mList.clear();
                // The adapter exists only after the first successful response, so the null check
                // is needed here.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentIndex = 1;
                getRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // No reset on pull-up: the index left by the last parse is used, so if the parser
                // did not call changindex, the same page is requested again.
                getRequest();
            }
        });
    }

    private void getRequest() {
        RequestParams requestParams = new RequestParams();
        // Users with isreg 2 send no studentId.
        if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
            requestParams.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        }
        if (!mGrade.getCode().isEmpty()) {
            requestParams.put("sectionId", mGrade.getCode());
        }
        if (!mSubject.getCode().isEmpty()) {
            requestParams.put("bankId", mSubject.getCode());
        }
        // sortType is sent only once the sort adapter has a non-empty selected key.
        if (!sortAdapter.getSelectKey().isEmpty()) {
            requestParams.put("sortType",sortAdapter.getSelectKey());
        }
        requestParams.put("pageIndex", "" + mCurrentIndex);
        // Both callbacks stop the loading view and call onRefreshComplete, so a pending pull
        // gesture always ends.
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.getTeaList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(AllTeacherListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    if (CommonJsonParse.getRequestCode(result) != 200) {
                        ToastUtil.showShort(getActivity(),
                                "数据请求失败，请稍后再试");
                    } else {
                        // Receives the shared mList and a callback that advances the page index.
                        ConnectJsonParse.parseTeacherList(mList, result, new ConnectJsonParse.ChangIndexListenner() {
                            @Override
                            public void changindex() {
                                mCurrentIndex++;
                            }
                        });
                        // The first success creates the adapter and attaches it to the list. Later
                        // successes reuse it, push the current header labels again, refresh the
                        // header and redraw.
                        if (mAdapter == null) {
                            mAdapter = new AllTeacherListAdapter(getActivity());
                            mAdapter.setData(mList, mFilter_name, mSort_name);
                            mAdapter.setInterface(AllTeacherListFragment.this);
                            mPullToRefreshListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(mList, mFilter_name, mSort_name);
                            mAdapter.freshenHeadView(true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(AllTeacherListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getActivity(),
                            "数据请求失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void clickFilter() {
        // Opens the filter screen with the current grade and subject as extras. The Intent that
        // handleMessage reads uses the same "grade" and "subject" keys.
        Intent intent = new Intent();
        intent.setClass(getActivity(), TeacherListFiterShell.class);
        intent.putExtra("grade", mGrade);
        intent.putExtra("subject", mSubject);
        startActivity(intent);
    }

    @Override
    public void clickSort() {
        // Toggles the sort dropdown and the mask together, keeping isShowSort in step with their
        // visibility.
        if (isShowSort) {
            isShowSort = false;
            sortlistview.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
        } else {
            isShowSort = true;
            sortlistview.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Context context, int code, Object o) {
        // Only code 1650 with a non-null Intent is acted on. It replaces the grade and subject,
        // rebuilds the header text, clears the rows and reloads from page 1. Every path returns
        // false.
        switch (code) {
            case 1650://更新年级和学科
                if (o != null) {
                    Intent data = (Intent) o;
                    mGrade = data.getParcelableExtra("grade");
                    mSubject = data.getParcelableExtra("subject");
                    mFilter_name = mGrade.getValue() + "," + mSubject.getValue();
                    mCurrentIndex = 1;
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    mLoadingView.startLoadingView();
                    getRequest();
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what onActivityCreated registered, so no messages reach this fragment after
        // it is destroyed.
        AppModule.instace().UnRegisterShell(this);
    }
}
