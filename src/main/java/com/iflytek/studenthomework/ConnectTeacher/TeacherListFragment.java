/*
 * Shows the current student's teachers in a pull-to-refresh list and lets the student call one who
 * is available. On its first activity creation it does one of two things: if the stored token is
 * empty or the text "null", it registers the student with the messaging backend and then loads the
 * list; otherwise it loads the list directly. getRequest fills the shared mList page by page, and
 * TeacherListAdapter renders each entry with a call button that depends on the teacher's status.
 * Clicking an available teacher shows mLoadingDialog and logs in through NIMClient with the stored
 * account and token. On success it opens MeetingActivity for an outgoing session.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.common_ui.StylesDialog;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ConnectJsonParse;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * my teacher list
 */

public class TeacherListFragment extends Fragment {

    private View mRootView;
    /**
     * Set once the first load has started. The fragment instance and its root view are kept, so a
     * later onActivityCreated on the same instance skips initView and the requests.
     */
    private Boolean isLoading = false;
    private TeacherListAdapter mAdapter;
    private TextView mNonedata;
    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    private ListView mListView = null;
    /**
     * Backing list shared with the adapter. getRequest fills it through the parser and pull-down
     * clears it, so the adapter is only notified and never rebuilt.
     */
    private List<TeacherListInfo> mList = new ArrayList<TeacherListInfo>();
    /**
     * Page number sent as pageIndex, starting at 1. It moves forward only when the parser calls
     * changindex, and pull-down resets it to 1.
     */
    private int mCurrentIndex = 1;

    private LoadingDialog mLoadingDialog;
    /**
     * Ends the pull-up refresh indicator. Pull-up posts an empty message delayed by 500 ms, so the
     * spinner shows briefly before it is dismissed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only once and return the same view whenever the fragment's view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.noticelistview, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A view can have only one parent, so the retained view is detached from its old container
        // before it is returned.
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoading) {
            initView();

            // Registration runs only for a known user whose token is empty or the literal "null".
            // With no current user it skips registration and loads with an empty studentId.
            if (GlobalVariables.getCurrentUserInfo() != null
                    && (GlobalVariables.getCurrentUserInfo().getToken().isEmpty() || "null".equals(GlobalVariables.getCurrentUserInfo().getToken()))) {
                registerNEStudent();
            } else {
                getRequest();
            }
            isLoading = true;

        }
    }

    /**
     * Logs in to NIM, then starts a call to the given teacher.
     */
    private void NimLogin(final TeacherListInfo item) {
        // Relies on accid and token already being set, either from earlier or by
        // registerNEStudent.
        final LoginInfo info = new LoginInfo(GlobalVariables.getCurrentUserInfo().getAccid(),
                GlobalVariables.getCurrentUserInfo().getToken());
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Each callback does nothing when isFragmentDetached returns true;
                        // otherwise it first dismisses the current loading dialog.
                        if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                            XrxDialogUtil.cancelDialog(mLoadingDialog);
                            RtsInfoModel model = new RtsInfoModel();
                            model.setBankName(item.getmBankName());
                            if (item.getmIsFree()) {
                                // The class name goes along only for free teachers; the others get
                                // an empty string.
                                model.setClassName(GlobalVariables.getCurrentUserInfo().getClassName());
                            } else {
                                model.setClassName("");
                            }
                            model.setFree(item.getmIsFree());
                            model.setSchoolTeacher(item.getmIsSchoolTeacher());
                            model.setStuAvatar(GlobalVariables.getCurrentUserInfo().getAvator());
                            // Tutor price times 60, so a price of 2 gives 120, which is passed to
                            // setStubalancesec.
                            float balance = item.getmTutorPrice() * 60.0f;

                            model.setStubalancesec(balance);
                            model.setStuId(GlobalVariables.getCurrentUserInfo().getUserId());
                            model.setTeaAvatar(item.getmAvatorUrl());
                            model.setTeaId(item.getmTeacherId());
                            model.setTeaName(item.getmTeacherName());
                            model.setStuName(GlobalVariables.getCurrentUserInfo().getNickName());
                            // Free teachers show the full name followed by 老师. Others show only
                            // the first character of the name followed by 老师, so a three-character
                            // name becomes one character plus the suffix. An empty or null name
                            // goes to the last branch and is concatenated as it is.
                            if (model.isFree()) {
                                model.setTeaName(model.getTeaName() + "老师");
                            } else {
                                if (null != model.getTeaName() && model.getTeaName().length() > 0) {
                                    model.setTeaName(model.getTeaName().substring(0, 1) + "老师");
                                } else {
                                    model.setTeaName(model.getTeaName() + "老师");
                                }
                            }
                            // The call goes to the teacher's accid; the teacher id travels inside
                            // the model.
                            MeetingActivity.outcomingSession(getActivity(), item.getmAccid(), 1, model);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                            XrxDialogUtil.cancelDialog(mLoadingDialog);
                            Logging.writeLog("---------NimLogin--------- 呼叫登录请求 onFailed:" + code);
                            ToastUtil.showShort(getActivity(), "用户信息获取失败,请重新呼叫");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                            XrxDialogUtil.cancelDialog(mLoadingDialog);
                            Logging.writeLog("---------NimLogin--------- 呼叫登录请求 onException:" + exception.toString());
                            ToastUtil.showShort(getActivity(), "用户信息获取失败,请重新呼叫");
                        }
                    }
                };
        // Login is asynchronous, and the callback above decides whether the call screen opens.
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * 云信注册
     */
    private void registerNEStudent() {
        RequestParams params = new RequestParams();
        // Called only from onActivityCreated after it has checked that the current user is
        // non-null, so there is no null check here.
        params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.registerNEStudent(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                    final int code = CommonJsonParse.getRequestCode(result);
                    // Any code other than 200 closes the host activity instead of showing the
                    // list.
                    if (code != 200) {
                        getActivity().finish();
                        ToastUtil.showShort(getActivity(), "用户信息获取失败");
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONObject data = obj.getJSONObject("data");
                        JSONObject neUser = data.getJSONObject("neUser");
                        // Stores the returned account in memory and persists it so NimLogin can
                        // use it. Missing fields become empty strings, and a parse failure leaves
                        // the old values in place.
                        GlobalVariables.getCurrentUserInfo().setAccid(neUser.optString("accid", ""));
                        GlobalVariables.getCurrentUserInfo().setToken(neUser.optString("token", ""));
                        UserInfoModel.saveAccInfo(neUser.optString("accid", ""), neUser.optString("token", ""));
                    } catch (Exception e) {

                    }
                    // The teacher list loads after registration whether or not the response could
                    // be parsed.
                    getRequest();
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                    getActivity().finish();
                    ToastUtil.showShort(getActivity(), "用户信息获取失败");
                }
            }
        });
    }

    private void getRequest() {
        RequestParams params = new RequestParams();
        if (GlobalVariables.getCurrentUserInfo() != null) {
            params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId() == null ? "" : GlobalVariables.getCurrentUserInfo().getUserId());
        } else {
            params.put("studentId", "");
        }
        // The page index is sent as a string.
        params.put("pageIndex", mCurrentIndex + "");

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getMyTeacher(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                    // The loading view and the pull indicator are stopped before the code check,
                    // so they also end on error responses.
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    final int code = CommonJsonParse.getRequestCode(result);
                    if (code != 200) {
                        ToastUtil.showShort(getActivity(), "数据请求失败，请稍后再试");
                        return;
                    }
                    // Fills mList from the response. The listener lets the parser advance
                    // mCurrentIndex.
                    ConnectJsonParse.parseTeacherList(mList, result, new ConnectJsonParse.ChangIndexListenner() {

                        @Override
                        public void changindex() {
                            mCurrentIndex++;
                        }
                    });

                    if (mList.size() == 0) {
                        mNonedata.setVisibility(View.VISIBLE);
                    } else {
                        mNonedata.setVisibility(View.GONE);
                    }
                    // The adapter is created on the first successful load and wraps mList
                    // directly; later loads only notify it.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new TeacherListAdapter(getActivity(), mList, R.layout.teacherlist_item);
                        mListView.setAdapter(mAdapter);
                    }

                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(TeacherListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    ToastUtil.showShort(getActivity(), "数据请求失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Binds each TeacherListInfo to a teacherlist_item row: name, subject, flower count and
     * avatar. A row click opens TeacherDetailsShell with the item, and the call button's look and
     * action depend on getmStatus.
     */
    class TeacherListAdapter extends BaseAdapterEx<TeacherListInfo> {

        private StylesDialog dialog;
        private String balance;

        public TeacherListAdapter(Context context, List<TeacherListInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final TeacherListInfo item, boolean isselected, int position) {
            helper.setText(R.id.name, item.getmTeacherName() + "").
                    setText(R.id.subject, item.getmBankName() + "");
            // A null count or the text "null" is shown as 0.
            if (item.getmStarAllCount() == null || item.getmStarAllCount().equals("null")) {
                helper.setText(R.id.flower_cunt, "共收到" + "0" + "朵鲜花");
            } else {
                helper.setText(R.id.flower_cunt, "共收到" + item.getmStarAllCount() + "朵鲜花");
            }
            CircleProgressBar avator = (CircleProgressBar) helper.getView(R.id.avator_menu);
            RelativeLayout main_lly = (RelativeLayout) helper.getView(R.id.main_rly);
            main_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TeacherDetailsShell.class);
                    intent.putExtra("info", item);
                    mContext.startActivity(intent);
                }
            });
            // Without an avatar URL, a fixed drawable is shown through ImageLoader; otherwise
            // HomeworkImageLoader loads the URL.
            if (item.getmAvatorUrl() == null || item.getmAvatorUrl().length() == 0) {
                ImageLoader.getInstance().displayImage("drawable://2130837916", avator, StudentHomeworkApplication.getDisplayOption(), null);
            } else {
                HomeworkImageLoader.getInstance().displayImage(item.getmAvatorUrl(), avator, StudentHomeworkApplication.getDisplayOption(), null);
            }

            Button shout_btn = (Button) helper.getView(R.id.shout_btn);
            // Statuses 2 and 3 show offline and 4 shows busy, with no click action for either.
            // Only 5 makes the button place a call, and any other value leaves the button
            // untouched.
            switch (item.getmStatus()) {
                case 2:
                case 3:
                    shout_btn.setBackgroundResource(R.drawable.circular_offline_button);
                    shout_btn.setText("离线");
                    shout_btn.setTextColor(Color.parseColor("#919191"));
                    shout_btn.setOnClickListener(null);
                    break;
                case 4:
                    shout_btn.setBackgroundResource(R.drawable.circular_busy_button);
                    shout_btn.setText("忙碌...");
                    shout_btn.setTextColor(Color.parseColor("#ffffff"));
                    shout_btn.setOnClickListener(null);
                    break;
                case 5:
                    shout_btn.setBackgroundResource(R.drawable.circular_shout_button);
                    shout_btn.setText("呼叫老师");
                    shout_btn.setTextColor(Color.parseColor("#ffffff"));
                    shout_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click replaces mLoadingDialog. The NIM login callbacks cancel
                            // whichever dialog is current.
                            mLoadingDialog = XrxDialogUtil.createLoadingDialog(mContext, "正在请求...");
                            mLoadingDialog.show();
                            NimLogin(item);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 布局
     */
    private void initView() {
        // Needs mRootView from onCreateView. It starts the loading view, which stays until the
        // first response arrives.
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mNonedata.setText("暂无数据");
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(1);
        // Pull-down starts over: it clears the list, notifies any adapter so the old rows vanish,
        // resets the page to 1 and requests again. Pull-up only tells the user there is no more
        // data and ends the indicator through myHandler.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mLoadingView.startLoadingView();
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCurrentIndex = 1;
                getRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ToastUtil.showShort(getActivity(), "已经是最后一条数据了");
                myHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
    }
}
