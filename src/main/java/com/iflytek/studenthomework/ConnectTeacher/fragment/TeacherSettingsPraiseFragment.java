/*
 * Shows a paged list of comments about one teacher, fetched from the server and narrowed by four
 * filter labels. onCreateView binds the views and calls init, which attaches the adapter to the
 * shared praiseList and sends the first request. Every later fetch goes through
 * getSettingsPraiseList, which reads the page, filter and model fields. Callers reset page to 1
 * and clear praiseList to start over, or leave both as they are to append the next page. A
 * numbered request sequence lets only the newest reply change the list, the labels or the
 * spinners. setData must run before the view is created, because the first request reads model's
 * id.
 */
package com.iflytek.studenthomework.ConnectTeacher.fragment;

import com.iflytek.commonlibrary.models.PraiseModel;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.DetaiLsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherSettingsPraiseFragment extends Fragment {

    /**
     * Supplies only the teacher id sent with every request.
     */
    private   DetaiLsInfo       model;
    private   PullToRefreshListView listview;
    private   LoadingView       loading;

    private   TextView          filter1;
    private   TextView          filter2;
    private   TextView          filter3;
    private   TextView          filter4;

    /**
     * Page index sent as pageIndex, starting at 1. It is reset to 1 whenever the list starts over
     * and advanced only after a successful read.
     */
    private   int               page = 1;

    private   static final int  LIMIT = 20;

    /**
     * The adapter is built on this same instance, so it is only cleared and appended to, never
     * reassigned.
     */
    private   List<PraiseModel>     praiseList = new ArrayList<PraiseModel>();

    private   PraiseListAdapter adapter;

    /** 0:全部，1:好评，2:中评，3:差评 */
    private   int               filter = 0;

    /** Number of the latest request; replies to earlier ones are ignored. */
    private   int               requestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.teacher_settings_praise_fragment, container, false);

        listview = (PullToRefreshListView) root.findViewById(R.id.listview);

        loading = (LoadingView) root.findViewById(R.id.loading);
        loading.loadView();

        filter1 = (TextView) root.findViewById(R.id.filter1);
        filter2 = (TextView) root.findViewById(R.id.filter2);
        filter3 = (TextView) root.findViewById(R.id.filter3);
        filter4 = (TextView) root.findViewById(R.id.filter4);

        // Matches the starting filter value of 0, so tapping the first label at start does not
        // send a second request.
        filter1.setSelected(true);

        filter1.setOnClickListener(filterClickListener);
        filter2.setOnClickListener(filterClickListener);
        filter3.setOnClickListener(filterClickListener);
        filter4.setOnClickListener(filterClickListener);

        init();

        return root;
    }

    /**
     * Each branch acts only when the tapped label is not already selected, so a repeated tap does
     * nothing. Otherwise it stores the label's filter value, selects only that label, and restarts
     * from page 1 with an empty list. For example, tapping filter3 sets filter to 2, which is sent
     * as commentType "2".
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.filter1 && !filter1.isSelected()) {
                filter = 0;

                filter1.setSelected(true);
                filter2.setSelected(false);
                filter3.setSelected(false);
                filter4.setSelected(false);

                page = 1;
                praiseList.clear();

                getSettingsPraiseList();
            }
            else if (v.getId() == R.id.filter2 && !filter2.isSelected()) {
                filter = 1;

                filter1.setSelected(false);
                filter2.setSelected(true);
                filter3.setSelected(false);
                filter4.setSelected(false);

                page = 1;
                praiseList.clear();

                getSettingsPraiseList();
            }
            else if (v.getId() == R.id.filter3 && !filter3.isSelected()) {
                filter = 2;

                filter1.setSelected(false);
                filter2.setSelected(false);
                filter3.setSelected(true);
                filter4.setSelected(false);

                page = 1;
                praiseList.clear();

                getSettingsPraiseList();
            }
            else if (v.getId() == R.id.filter4 && !filter4.isSelected()) {
                filter = 3;

                filter1.setSelected(false);
                filter2.setSelected(false);
                filter3.setSelected(false);
                filter4.setSelected(true);

                page = 1;
                praiseList.clear();

                getSettingsPraiseList();
            }
        }
    };

    public void setData(DetaiLsInfo info) {
        this.model = info;
    }

    private void init(){
        adapter = new PraiseListAdapter(getActivity(), praiseList);

        listview.setAdapter(adapter);

        getSettingsPraiseList();

        // Pull-down restarts from page 1. Pull-up keeps the page and the rows, so the reply is
        // appended after the existing ones.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                praiseList.clear();

                getSettingsPraiseList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getSettingsPraiseList();
            }
        });
    }

    private void getSettingsPraiseList() {

        // Callers may have just emptied the list, so the adapter is told before the request.
        adapter.notifyDataSetChanged();

        // The loading view appears only for a first or restarted load. A pull-up over existing
        // rows relies on the list's own refresh indicator.
        if (praiseList.size() == 0) {
            loading.startLoadingView();
        }

        RequestParams params = new RequestParams();

        params.put("teacherId", model.getId());

        // Filter 0 sends no commentType, so the server is not asked to narrow the list.
        if (filter > 0) {
            params.put("commentType", String.valueOf(filter));
        }

        params.put("pageIndex", String.valueOf(page));
        params.put("pageSize", String.valueOf(LIMIT));

        String mUrl = UrlFactory.getTeacherComment();

        // If filter2 and then filter3 are tapped quickly, the requests get seq 1 and 2. The reply
        // to 1 then finds requestSeq at 2 and is dropped, leaving the spinners for reply 2 to
        // stop.
        final int seq = ++requestSeq;

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

                // Stops before any view or getActivity() call once the fragment has left its
                // activity.
                if (CommonUtils.isFragmentDetached(TeacherSettingsPraiseFragment.this)) {
                    return;
                }

                // A reply to a request that a newer one has replaced is ignored.
                if (seq != requestSeq) {
                    return;
                }

                int code = CommonJsonParse.getRequestCode(result);
                // On any other code nothing is appended and page stays the same. No toast is
                // shown, but the spinners below still stop.
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject data = object.optJSONObject("data");
                        JSONArray array = data.optJSONArray("comment");
                        // A missing or empty array adds no rows, yet page is still advanced below.
                        // For example, an empty reply for page 3 leaves page at 4.
                        if(array!=null&&array.length()>0){
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject subObj = array.optJSONObject(i);
                                if(subObj!=null){
                                    PraiseModel praiseModel = new PraiseModel(subObj);
                                    praiseList.add(praiseModel);
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Moves to the following page only after a page was read, so the next
                        // pull-up continues from here.
                        page++;

                        // The counts are rewritten on every successful reply, whatever the filter.
                        // optInt yields 0 for a missing key.
                        filter1.setText("全部(" + String.valueOf(data.optInt("total")) + ")");
                        filter2.setText("好评(" + String.valueOf(data.optInt("haoping")) + ")");
                        filter3.setText("中评(" + String.valueOf(data.optInt("zhongping")) + ")");
                        filter4.setText("差评(" + String.valueOf(data.optInt("chaping")) + ")");
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }

                // Reached after both a parsed reply and a non-200 code, so neither spinner is left
                // running.
                loading.stopLoadingView();
                listview.onRefreshComplete();
            }

            @Override
            public void fail(String result) {

                if (CommonUtils.isFragmentDetached(TeacherSettingsPraiseFragment.this)) {
                    return;
                }

                if (seq != requestSeq) {
                    return;
                }

                loading.stopLoadingView();
                listview.onRefreshComplete();

                Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
