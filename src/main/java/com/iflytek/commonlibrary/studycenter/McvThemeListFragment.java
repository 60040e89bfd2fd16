/*
 * Lists the lessons of the "lecture" argument; a tap either plays a lesson or hands it to buyMcv.
 * reload fetches the list and fills two position-aligned lists: mList with parsed models, and
 * mFiles with each lessonList entry's SmallLessonFile. A purchase result on request 200 reloads
 * the list and, through the Handler given by setHalder, tells the hosting shell so it can report
 * the change.
 */
package com.iflytek.commonlibrary.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.common.StudyCenterJsonParse;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studycenter.adapter.McvThemeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lessons of a lecture topic. A free or bought lesson plays; another one is bought through
 * buyMcv, whose pay screen answers request 200.
 */
public class McvThemeListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** getMcvTheme's detailType for the lesson list. */
    private static final int LIST_CODE = 1;

    protected LectureModel mInfo;
    private Handler mHandler;
    private View mRootView;
    /**
     * This is the adapter's own list, so it is cleared and refilled in place rather than replaced.
     */
    private List<McvThemeListInfo> mList = new ArrayList<McvThemeListInfo>();
    /**
     * Index i holds the video file of lesson i in mList; both are filled from the same reply.
     */
    private List<String> mFiles = new ArrayList<String>();
    private McvThemeListAdapter mAdapter;

    public void setHalder(Handler handler) {
        mHandler = handler;
    }

    /** Opens the purchase of one lesson. */
    protected void buyMcv(McvThemeListInfo info) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the setup and the first reload
        // run once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mcv_theme_list_studycenter, container, false);
            if (getArguments() != null) {
                mInfo = getArguments().getParcelable("lecture");
            }
            ListView listView = (ListView) mRootView.findViewById(R.id.listview);
            mAdapter = new McvThemeListAdapter(getActivity(), mList);
            listView.setAdapter(mAdapter);
            listView.setEmptyView(mRootView.findViewById(R.id.empty));
            listView.setOnItemClickListener(this);
            reload();
        }
        // A cached view may still be attached to its earlier container, and a view can have only
        // one parent, so it is detached here.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /** Fetches the lessons again, e.g. after a purchase. */
    public void reload() {
        // Without a lecture there is no id to request, so the list stays empty.
        if (mInfo == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("lectureId", mInfo.getId());
        params.put("detailType", String.valueOf(LIST_CODE));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getMcvTheme(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // A reply that arrives after the fragment is detached, or that carries a request
                // code other than 1, leaves the shown list untouched.
                if (CommonUtils.isFragmentDetached(McvThemeListFragment.this) || CommonJsonParse.getRequestCode(result) != 1) {
                    return;
                }
                mList.clear();
                mFiles.clear();
                StudyCenterJsonParse.parseMcvThemeListJson(result, mList);
                // If lessonList is missing or malformed, mFiles may end up shorter than mList;
                // onItemClick then passes an empty file for the uncovered positions.
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("lessonList");
                    for (int i = 0; i < array.length(); i++) {
                        mFiles.add(array.getJSONObject(i).optString("SmallLessonFile", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(McvThemeListFragment.this)) {
                    ToastUtil.showShort(getActivity(), "获取微课列表失败");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        McvThemeListInfo info = mList.get(position);
        // A lesson plays if it is free, bought on its own, or part of a bought lecture. For
        // example, a lesson with price 5 that is not bought plays when the lecture is bought and
        // goes to buyMcv otherwise.
        if (info.getPrice() == 0 || info.isBought() || (mInfo != null && mInfo.isBought())) {
            String file = position < mFiles.size() ? mFiles.get(position) : "";
            CommonUtils.startPlayVideoActivity(getActivity(), file, info.getId(), info.getLectureId(), info.getTitle());
        } else {
            buyMcv(info);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers to request 200 that carry data are handled; a pay screen that returns no
        // data is ignored.
        if (requestCode != 200 || data == null) {
            return;
        }
        if ("success".equals(data.getStringExtra("payresult"))) {
            ToastUtil.showShort(getActivity(), "购买成功");
            reload();
            // The handler is optional; without setHalder, only this list refreshes.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(StudyCenterMcvThemeShell.MSG_LESSON_BOUGHT);
            }
        } else {
            ToastUtil.showShort(getActivity(), "支付未完成，微课未购买");
        }
    }
}
