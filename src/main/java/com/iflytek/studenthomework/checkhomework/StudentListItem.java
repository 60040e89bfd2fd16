/*
 * Shows the students of one homework in a pull-to-refresh list, and opens either the grading
 * screen or the answer preview when a row is tapped. The caller must call setData first, with the
 * work ID, the student list and the handler, and then call loadView. loadView reads the stored
 * check records for that work ID, inflates the layout and binds the adapter. A pull-down is passed
 * to the handler as a message, and the owner later calls refreshData and finishLoad to redraw rows
 * and collapse the indicator. Both screens get a JSON array that starts at the tapped student,
 * then the students after it, then those before it, each filtered by status.
 */
package com.iflytek.studenthomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.HttpLoadListener;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.module.answerpreview.AnswerPreviewShell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListItem extends RelativeLayout implements
        StudentListAdapter.cilickInterface, HttpLoadListener {
    /**
     * Maps each record key to its upload status and is handed to the adapter on every bind and
     * refresh; it is public so the owner can read or change it.
     */
    public HashMap<String, Integer> mUpLoadKeys = null;
    private String mCurrWorkID = null;
    /**
     * Passed unchanged to the grading screen as its "type" extra.
     */
    private int mType;
    private View mRootView = null;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView = null;
    private TextView mNonedata = null;
    private StudentListAdapter mAdapter;
    /**
     * Replaced by the caller's own list object in setData, so the rows follow whatever that list
     * holds.
     */
    private List<StudentListItemInfo> mList = new ArrayList<StudentListItemInfo>();
    private Context mContext;

    private CheckHwInfoDAO mDao = null;

    public StudentListItem(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
    }

    /**
     * Receives the refresh request when the user pulls the list; it stays null until setData runs.
     */
    private NewStudentListActor.MyHandler mMyHandler = null;

    /**
     * Depends on setData having run, because loadData filters by mCurrWorkID and
     * httpRequestSuccess reads mList. The views are inflated here, so nothing that touches
     * mListView or mNonedata may run before this call.
     */
    public void loadView(HashMap<String, Integer> map) {
        loadData();
        initView();
        mUpLoadKeys = map;
        httpRequestSuccess();
    }

    /**
     * 设置作业ID、消息处理器和学生列表
     *
     * @param workid
     * @param handler
     * @param list
     */
    public void setData(String workid, NewStudentListActor.MyHandler handler, List<StudentListItemInfo> list) {
        mCurrWorkID = workid;
        mList = list;
        mMyHandler = handler;
    }

    private void initView() {
        mRootView = ActivityCenter.getView(getContext(),
                R.layout.studentlist_main);
        mPullToRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.material_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(mItemClickListener);
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mPullToRefreshListView.setOnRefreshListener(mRefreshListener);
        addView(mRootView);
    }

    /**
     * Binds the current list and key map to the list view. The adapter is built once and given
     * this view as its click interface; later calls only push the key map and notify a change. An
     * empty list turns on the "no data" text.
     */
    private void httpRequestSuccess() {

        if (mList.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        }

        if (mAdapter == null) {
            mAdapter = new StudentListAdapter(mContext, mList,
                    R.layout.checkstudentlist_item);
            mAdapter.setInterface(this);
            mAdapter.setData(mUpLoadKeys);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mUpLoadKeys);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startLoad() {

    }

    /**
     * Collapses the pull indicator only while it is still refreshing, so a call with no refresh in
     * progress does nothing.
     */
    @Override
    public void finishLoad() {
        // 上拉下拉收起
        if (mPullToRefreshListView != null
                && mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * Rebuilds the key map from every locally stored check record whose work ID equals
     * mCurrWorkID, and reuses the map if one exists. When a LAN room is set, the LAN status is
     * stored for each key; otherwise the plain status is stored.
     */
    private void loadData() {
        if (mUpLoadKeys == null) {
            mUpLoadKeys = new HashMap<String, Integer>();
        } else {
            mUpLoadKeys.clear();
        }
        if (mDao == null)
            mDao = new CheckHwInfoDAO(null);
        List<CheckHwInfo> list = mDao.findAll("");
        if (list != null) {
            for (CheckHwInfo info : list) {
                if (StringUtils.isEqual(mCurrWorkID, info.getWorkId())) {
                    if (GlobalVariables.getLanRoomInfo() == null) {
                        mUpLoadKeys.put(info.getKey(), info.getStatus());
                    } else {
                        mUpLoadKeys.put(info.getKey(), info.getLanStatus());
                    }
                }
            }
        }
    }

    /**
     * 查看已批改作业
     *
     * @param Position
     */
    private void toPreviewHw(int Position) {
        // An out-of-range position returns without opening anything.
        if (Position < 0 || Position > mList.size()) {
            return;
        }
        // The preview gets the tapped student first, then only the graded students, as a JSON
        // string under "list".
        Intent intent = new Intent(mContext, AnswerPreviewShell.class);
        intent.putExtra("list", getJsonPreviewStuList(Position));
        getContext().startActivity(intent);
        // Sets the global completion state to marked once the preview has been started.
        GlobalVariables.s_IsCompleted = StudentListItemInfo.HomeWorkStatus.marked;
    }

    /**
     * 批改
     */
    private void toCheckHw(final int position) {
        if (position < 0 || position > mList.size()) {
            return;
        }
        // The payload carries the work ID, the queue of students to grade, the tapped student's
        // homework ID and a LAN flag fixed to true.
        final JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("workid", mCurrWorkID);
            jsonobj.put("list", getListArry(position));
            jsonobj.put("shwid", mList.get(position).getStuHwId());//将学生作业Id传给批改
            jsonobj.put("isuploadlan", true);//是否是局域网作业
            // Rows in the unmarkcorrected state get the revise label, and every other state gets
            // the normal grading label.
            if (mList.get(position).getStatus() != StudentListItemInfo.HomeWorkStatus.unmarkcorrected) {
                jsonobj.put("type", getResources()
                        .getString(R.string.stucheck));
            } else {
                jsonobj.put("type", getResources().getString(
                        R.string.stucheckrevise));
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the intent still starts with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        Intent check_intent = new Intent(mContext,
                HomeWorkCheckBaseShell.class);
        check_intent.putExtra("data", jsonobj.toString());
        // mType from the constructor travels next to the JSON.
        check_intent.putExtra("type", mType);
        getContext().startActivity(check_intent);
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //网络不可用 提示错误信息并返回
            if (!GlobalVariables.getNetWorkStatu()) {
                ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
                return;
            }
            // The pull-to-refresh list puts a header row at position 0, so the list index is one
            // less than the row position.
            StudentListItemInfo info = mList.get(position - 1);
            if (info.getUploadStatus() == 0) {//未收到学生完成作业请求
                ToastUtil.showShort(mContext, "尚未收到学生提交的作业");
            } else if (StudentListItemInfo.HomeWorkStatus.marked == info.getStatus()
                    || StudentListItemInfo.HomeWorkStatus.uncorrect == info.getStatus()
                    || StudentListItemInfo.HomeWorkStatus.markedcorrect == info.getStatus()) {
                // Rows in the marked, uncorrect or markedcorrect state open the preview; every
                // other uploaded row opens grading.
                toPreviewHw(position - 1);
            } else {
                toCheckHw(position - 1);
            }
        }
    };

    /**
     * 刷新
     */
    PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no handler from setData, a pull sends nothing.
            if (mMyHandler != null)
                mMyHandler.sendEmptyMessage(NewStudentListActor.REFRESH_DATA_MSG);
        }
    };

    /**
     * 重新批改
     */
    @Override
    public void remarkClick(int position) {
        // Called by the adapter's re-grade action; it goes straight to grading with no network or
        // upload check, unlike a row tap.
        toCheckHw(position);
    }

    /**
     * 获得已批改作业预览JSON
     */
    public String getJsonPreviewStuList(int position) {
        // Example with five students and position 2: the array holds student 2, then 3 and 4, then
        // 0 and 1, and only graded students are kept after the first entry. Any exception is
        // swallowed, which leaves the array as built so far.
        JSONArray jsonList = null;
        try {
            jsonList = new JSONArray();
            //批改位置
            jsonStuSingle(jsonList, mList.get(position));
            //批改位置之后的
            jsonStuPreviewList(jsonList, getArrayList(mList, position + 1, mList.size()));
            //批改位置之前得
            jsonStuPreviewList(jsonList, getArrayList(mList, 0, position));

        } catch (Exception e) {
        }
        return jsonList.toString();
    }

    /**
     * Appends only students in the marked, uncorrect or markedcorrect state, in list order.
     */
    private void jsonStuPreviewList(JSONArray jsonList, List<StudentListItemInfo> list) {
        try {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                StudentListItemInfo info = list.get(i);
                if (StudentListItemInfo.HomeWorkStatus.markedcorrect == info.getStatus()
                        || StudentListItemInfo.HomeWorkStatus.uncorrect == info.getStatus()
                        || StudentListItemInfo.HomeWorkStatus.marked == info.getStatus()) {
                    jsonStuSingle(jsonList, list.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the elements from index i up to but not including size. The result is empty when i is
     * negative or size is larger than the list, and also when i equals size, as after the last
     * row.
     */
    private ArrayList<StudentListItemInfo> getArrayList(List<StudentListItemInfo> list, int i, int size) {
        ArrayList<StudentListItemInfo> list_str = new ArrayList<StudentListItemInfo>();
        if (i < 0 || size > list.size()) {
            return list_str;
        }
        for (int j = i; j < size; j++) {
            list_str.add(list.get(j));
        }
        return list_str;
    }

    /**
     * Builds the grading queue in the same order as the preview list, with the tapped student
     * first, then the ones after it, then the ones before it. Apart from the first entry, it keeps
     * only uploaded students who still wait to be graded.
     */
    private String getListArry(int position) {
        JSONArray jsonList = null;
        try {
            jsonList = new JSONArray();
            //批改位置
            jsonStuSingle(jsonList, mList.get(position));
            //批改位置之后的
            jsonStuList(jsonList, getArrayList(mList, position + 1, mList.size()));
            //批改位置之前得
            jsonStuList(jsonList, getArrayList(mList, 0, position));

        } catch (Exception e) {
        }
        return jsonList.toString();
    }

    private void jsonStuList(JSONArray jsonList, List<StudentListItemInfo> list) {
        try {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                StudentListItemInfo info = list.get(i);
                // 只加入已上传且待批改的作业
                if (info.getUploadStatus() != 0 && (StudentListItemInfo.HomeWorkStatus.marking == info.getStatus()
                        || StudentListItemInfo.HomeWorkStatus.unmarked == info.getStatus()
                        || StudentListItemInfo.HomeWorkStatus.unmarkcorrected == info.getStatus())) {
                    jsonStuSingle(jsonList, info);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Serialises one student row. Status is written as its enum ordinal, so the reader needs the
     * same constant order. The title is always empty, and a missing student gives an empty student
     * object. If a put fails, the row is not appended.
     */
    private void jsonStuSingle(JSONArray jsonList, StudentListItemInfo info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", info.getStatus().ordinal());
            obj.put("uploadstatus", info.getUploadStatus());
            obj.put("shwid", info.getStuHwId());
            obj.put("quetitle", "");
            obj.put("key", info.getKey());
            JSONObject stuobj = new JSONObject();
            StudentInfo stuinfo = info.getStudent();
            if (stuinfo != null) {
                stuobj.put("id", stuinfo.getId());
                stuobj.put("name", stuinfo.getName());
                stuobj.put("avator", stuinfo.getAvator());
            }
            obj.put("student", stuobj);
            jsonList.put(obj);
        } catch (Exception e) {

        }
    }

    /**
     * 刷新UI
     */
    @Override
    public void refreshData() {
        // Does nothing before loadView has built the adapter; after that it redraws the rows with
        // the current key map.
        if (mAdapter != null) {
            mAdapter.setData(mUpLoadKeys);
            mAdapter.notifyDataSetChanged();
        }
    }
}
