/*
 * Shows the students' submissions for one homework, whose workid and title come from the launching
 * Intent, in a pull-to-refresh expandable list whose groups are filled from a server response.
 * onCreateView reads the extras, loads the local upload statuses into mUpLoadKeys, sends the
 * request and binds the views. A successful response refills mList in place and creates or
 * refreshes the adapter, which receives both mList and mUpLoadKeys. handleMessage changes per-key
 * statuses from outside and can trigger a refetch. Tapping a child either opens a preview or opens
 * the checking screen. Either way, the tapped student and the matching students in the same group
 * are passed on as a JSON array.
 */
package com.iflytek.studenthomework.checkhomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.answerpreview.AnswerPreviewShell;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.module.checkwork.uploadlist.HomeworkStudentUploadShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.basemodule.BaseViewWrapperEx;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class StudentListActor extends BaseViewWrapperEx implements ExpandableListView.OnChildClickListener, StudentListAdapter.cilickInterface {
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mListView = null;
    /**
     * Increased by the parser callback and reset to 1 on pull-down; the request itself sends only
     * workid and userid.
     */
    private int mCurrPageIndex = 1; // 当前页数
    private LoadingView mLoadingView = null;
    private TextView mNonedata = null; // 没有数据
    /**
     * The outer list holds the groups and each inner list holds the children. The same instance
     * goes to the adapter, so it is cleared and refilled rather than replaced.
     */
    private List<List<StudentListItemInfo>> mList = new ArrayList<List<StudentListItemInfo>>();
    private String mCurrWorkID; // 当前作业ID
    private String mCurrTitle;
    private StudentListAdapter mAdapter;
    /**
     * Maps an item key to its status, filled from the local DAO and from handleMessage.
     */
    public HashMap<String, Integer> mUpLoadKeys = null; // 上传状态
    private CheckHwInfoDAO mDao = null;
    private Context mContext;

    public StudentListActor(Context context, int id) {
        super(context, id);
        mContext = context;
    }

    @Override
    public void onCreateView() {
        // initHead must run first, because it sets mCurrWorkID, which loadData and httpRequest
        // both read.
        initHead(); // 初始化头
        loadData(); // 加载数据
        httpRequest();
        initView();
    }

    /**
     * 作用：初始化，头部
     */
    private void initHead() {
        Intent intent = getIntent();
        mCurrWorkID = intent.getStringExtra("workid");
        mCurrTitle = intent.getStringExtra("title");
        TextView title = (TextView) findViewById(R.id.center_title);
        findViewById(R.id.back).setOnClickListener(this);
        Button finish = (Button) findViewById(R.id.finish);
        finish.setText("上传列表");
        finish.setOnClickListener(this);
        title.setText(mCurrTitle + "");// 设置标题

    }

    /**
     * 作用：初始化控件
     */
    private void initView() {

        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.material_list);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView(); // 加载动画
        mLoadingView.startLoadingView();
        mNonedata = (TextView) findViewById(R.id.nonedata);
        mListView = mPullToRefreshExpandableListView.getRefreshableView();
        mListView.setOnChildClickListener(this);
        // Pull-down restarts paging and refetches the list; pull-up only ends the refresh
        // animation, so nothing more is loaded.
        mPullToRefreshExpandableListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        restore();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        mPullToRefreshExpandableListView.onRefreshComplete();

                    }
                });

    }

    /**
     * 作用：给数据联网
     */
    private void httpRequest() {
        RequestParams params = new RequestParams();
        params.put("workid", mCurrWorkID);
        params.put("userid", Director.getCurrentUserInfo().getUserId());
        // Both callbacks stop the refresh and loading indicators. Only request code 1 replaces the
        // data; any other code shows a toast and keeps the old list.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getCheckStudentList(),
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        mPullToRefreshExpandableListView.onRefreshComplete();
                        mLoadingView.stopLoadingView();
                        if (CommonJsonParse.getRequestCode(result) != 1) {
                            ToastUtil.showShort(NetworkUtils.getApplicationContext(),
                                    "数据获取失败，请稍后再试");
                        } else {
                            httpRequestSuccess(result);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        mPullToRefreshExpandableListView.onRefreshComplete();
                        mLoadingView.stopLoadingView();
                    }
                });
    }

    private void httpRequestSuccess(String result) {
        if (mList != null) {
            // Clearing in place keeps the list object that the adapter already holds.
            mList.clear();
        }
        // The parser appends one inner list per group, and each changindex call bumps
        // mCurrPageIndex.
        JsonParse.parseCheckStudentList(mList, result, new JsonParse.ChangIndexListenner() {

            @Override
            public void changindex() {
                mCurrPageIndex++;
            }
        });
        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        } else {
            mNonedata.setVisibility(View.GONE);
        }

        // The adapter is built on the first successful response only. Later responses refill the
        // same mList that was passed to setData and then just call notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new StudentListAdapter(mContext);
            mAdapter.setInterface(this);
            mAdapter.setData(mList, mUpLoadKeys);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Every group is expanded again after each load.
        for (int i = 0; i < mList.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * 作用：点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.finish:
            Intent intent = new Intent(getContext(), HomeworkStudentUploadShell.class);
            intent.putExtra("workid", mCurrWorkID);
            startActivity(intent);
            break;
        case R.id.back:
			((Activity) mContext).finish();
            break;
        default:
            break;
        }
    }

    /**
     * 作用：重置
     */
    private void restore() {
        mCurrPageIndex = 1;
        httpRequest();
    }

    @Override
    public int getLayoutId() {
        return R.layout.studentlist_main;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    /**
     * Rebuilds mUpLoadKeys from local records, keeping only rows whose work id equals mCurrWorkID
     * and storing each row's status under its key. The DAO is created once and reused.
     */
    private void loadData() {
        if (mUpLoadKeys == null) {
            mUpLoadKeys = new HashMap<String/* 标示 */, Integer/* 状态 */>();
        } else {
            mUpLoadKeys.clear();
        }
        if (mDao == null) {
            mDao = new CheckHwInfoDAO(null);
        }
        // 根据作业ID 跟新标示，显示状态
        List<CheckHwInfo> infos = mDao.findAll("");
        if (infos != null) {
            for (CheckHwInfo info : infos) {
                if (StringUtils.isEqual(mCurrWorkID, info.getWorkId())) {
                    mUpLoadKeys.put(info.getKey(), info.getStatus());
                }
            }
        }
    }

    /**
     * Creates the map if it is missing. For 1047 the object must be a StudentListItemInfo, whose
     * key is used. For 1048 the key is any non-null object's toString. Both store the message type
     * number itself as the status and redraw the list. 1049 removes the key and then refetches
     * from the server, even when userob is null. The method always returns false.
     */
    public boolean handleMessage(Context context, int msgType, Object userob) {
        if (mUpLoadKeys == null) {
            mUpLoadKeys = new HashMap<String/* 标示 */, Integer/* 状态 */>();
        }
        switch (msgType) {
        case 1047:// 批改中
            if ((userob != null) && (userob instanceof StudentListItemInfo)) {

                StudentListItemInfo info = (StudentListItemInfo) userob;
                mUpLoadKeys.put(info.getKey(), msgType);
                mAdapter.notifyDataSetChanged();
            }
            break;
        case 1048://待批改
            if (userob != null) {
                String key = userob.toString();
                mUpLoadKeys.put(key, msgType);
                mAdapter.notifyDataSetChanged();
            }
            break;
        case 1049:// 批改完成
            if (userob != null) {

                String key = userob.toString();
                if (mUpLoadKeys.containsKey(key)) {
                    mUpLoadKeys.remove(key);
                }
            }
            httpRequest();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * 作用：预览作业
     */
    private void toPreviewHw(int groupPosition, int childPosition) {
        if ((childPosition >= 0) && (childPosition <= mList.get(groupPosition).size())) {
            Intent intent = new Intent(NetworkUtils.getApplicationContext(),
                    AnswerPreviewShell.class);
            intent.putExtra("list", getJsonPreviewStuList(groupPosition, childPosition));
            getContext().startActivity(intent);
            // The global flag is set after the preview activity has been started.
            GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.marked;
        }
    }

    /**
     * 检查作业
     */
    private void toCheckHw(int groupPosition, int childPosition) {
        if ((childPosition >= 0) && (childPosition <= mList.get(groupPosition).size())) {
            // The checking screen receives a JSON object with workid, list and type, serialized
            // into the data extra.
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("workid", mCurrWorkID);
                jsonobj.put("list", getListArry(groupPosition, childPosition));
                // 批改
                if (groupPosition == 0) {
                    jsonobj.put("type", getResources().getString(R.string.stucheck));
                } else {
                    jsonobj.put("type", getResources().getString(R.string.stucheckcorrect));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent check_intent = new Intent(NetworkUtils.getApplicationContext(),
                    HomeWorkCheckBaseShell.class);
            check_intent.putExtra("data", jsonobj.toString());
            getContext().startActivity(check_intent);
        }
    }

    /**
     * The tapped item always comes first. Then come the rest of its group after it, then the items
     * before it, each filtered by jsonStuPreviewList. For example, with 5 children and index 2
     * tapped, the candidates are ordered 2, 3, 4, 0, 1. Any exception is swallowed and the array
     * built so far is returned.
     */
    public String getJsonPreviewStuList(int groupPosition, int childPosition) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            jsonStuSingle(jsonArray, mList.get(groupPosition).get(childPosition));
            jsonStuPreviewList(jsonArray, getArrayList(mList.get(groupPosition),
                    childPosition + 1, mList.get(groupPosition).size()));
            jsonStuPreviewList(jsonArray, getArrayList(mList.get(groupPosition), 0, childPosition));
        } catch (Exception e) {

        }
        return jsonArray.toString();
    }

    private void jsonStuPreviewList(JSONArray array, List<StudentListItemInfo> list) {
        try {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                StudentListItemInfo info = list.get(i);
                // Only the marked, uncorrect and markedcorrect statuses go into the preview list,
                // the same three that onChildClick sends to preview.
                if ((StudentListItemInfo.HomeWorkStatus.markedcorrect == info.getStatus())
                        || (StudentListItemInfo.HomeWorkStatus.uncorrect == info.getStatus())
                        || (StudentListItemInfo.HomeWorkStatus.marked == info.getStatus())) {
                    jsonStuSingle(array, list.get(i));
                }
            }
        } catch (Exception e) {

        }
    }

    /***
     * 作用：获取已经上传成功而且批改数据的列表
     */
    private String getListArry(int groupPosition, int childPosition) {
        // Uses the same wrap-around order as getJsonPreviewStuList: the tapped item first, then
        // the following items, then the earlier ones. The filter here is jsonStuList.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            jsonStuSingle(jsonArray, mList.get(groupPosition).get(childPosition));
            jsonStuList(jsonArray, getArrayList(mList.get(groupPosition), childPosition + 1,
                    mList.get(groupPosition).size()));
            jsonStuList(jsonArray, getArrayList(mList.get(groupPosition), 0, childPosition));
        } catch (Exception e) {
        }
        return jsonArray.toString();
    }

    private void jsonStuList(JSONArray array, List<StudentListItemInfo> list) {
        try {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                StudentListItemInfo info = list.get(i);
                // Items with uploadStatus 0 are skipped, and of the rest only marking, unmarked
                // and unmarkcorrected are kept.
                if (info.getUploadStatus() != 0) {
                    if ((StudentListItemInfo.HomeWorkStatus.marking == info.getStatus())
                            || (StudentListItemInfo.HomeWorkStatus.unmarked == info.getStatus())
                            || (StudentListItemInfo.HomeWorkStatus.unmarkcorrected == info.getStatus())) {
                        jsonStuSingle(array, info);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void jsonStuSingle(JSONArray jsonArray, StudentListItemInfo info) {
        JSONObject obj = new JSONObject();
        try {
            // 批改状态
            obj.put("status", info.getStatus().ordinal());
            // 是否提交
            obj.put("uploadstatus", info.getUploadStatus());
            // 学生作业ID
            obj.put("shwid", info.getStuHwId());
            // 作业标题
            obj.put("quetitle", "");
            // 标示
            obj.put("key", info.getKey());

            // When there is no student the object stays empty but is still attached, so every
            // entry has a student field.
            JSONObject student = new JSONObject();
            StudentInfo stu = info.getStudent();
            if (stu != null) {
                student.put("id", stu.getId());
                student.put("name", stu.getName());
                student.put("avator", stu.getAvator());
            }
            obj.put("student", student);
            // The entry is added only after all puts succeed, so a failure leaves the array
            // without this item.
            jsonArray.put(obj);
        } catch (Exception e) {

        }
    }

    /**
     * Copies the half-open range [start, end). An out-of-range request yields an empty list, and
     * so does start equal to end, e.g. 3 and 3.
     */
    private ArrayList<StudentListItemInfo> getArrayList(List<StudentListItemInfo> list,
                                                        int start, int end) {
        ArrayList<StudentListItemInfo> infos = new ArrayList<StudentListItemInfo>();
        if ((start >= 0) && (end <= list.size())) {
            for (int i = start; i < end; i++) {
                infos.add(list.get(i));
            }
        }
        return infos;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click unconsumed when the network is down.
        if (!GlobalVariables.getNetWorkStatu()) {
            ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
            return false;
        }
        StudentListItemInfo info = mList.get(groupPosition).get(childPosition);
        // Items not yet submitted only get a toast. The three finished statuses open the preview,
        // and anything else opens checking.
        if (info.getUploadStatus() == 0) {
            ToastUtil.showShort(mContext, "尚未收到学生提交的作业");
        } else if ((StudentListItemInfo.HomeWorkStatus.marked == info.getStatus())
                || (StudentListItemInfo.HomeWorkStatus.uncorrect == info.getStatus())
                || (StudentListItemInfo.HomeWorkStatus.markedcorrect == info.getStatus())) {// 预览
            toPreviewHw(groupPosition, childPosition);
        } else {// 批改作业 条转至作业批改
            toCheckHw(groupPosition, childPosition);
        }
        return true;
    }

    @Override
    public void remarkClick(int groupPosition, int childPosition) {// 批改
        toCheckHw(groupPosition, childPosition);
    }

}
