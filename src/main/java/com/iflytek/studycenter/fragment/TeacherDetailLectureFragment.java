/*
 * Shows one teacher's lectures in a paged pull-to-refresh list and opens a tapped lecture in the
 * theme screen. newInstance stores the teacher in the arguments, and onCreate reads it back,
 * falling back to an empty TeacherModel. onCreateView inflates the layout, finds the views and
 * calls init. init binds the adapter to lectureList, asks for the current page and wires item
 * clicks and both pull gestures. getLectureList sends the teacher id, user id, page and LIMIT. Its
 * success path appends rows, shows the empty view or a no-more toast, and advances page. Because
 * page and lectureList are fields, a rebuilt view reuses the loaded rows and continues from the
 * current page.
 */
package com.iflytek.studycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.StudyCenterMcvThemeShellEx;
import com.iflytek.studycenter.adapter.LectureListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherDetailLectureFragment extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the teacher, and onCreate, which reads it.
     */
    private static final String EXTRA_TEACHER_MODEL = "TeacherModel";
    private PullToRefreshListView listview;
    private LoadingView loading;
    private LectureListAdapter adapter;
    private LinearLayout empty;

    private TeacherModel teacher;

    /**
     * Next page to request, starting at 1; it advances after each parsed success and resets on
     * pull-down.
     */
    private int page = 1;

    private List<LectureModel> lectureList = new ArrayList<LectureModel>();

    /**
     * Page size sent as limit with every request.
     */
    private static final int LIMIT = 20;

    /**
     * 通过教师对象构建
     *
     * @param teacherInfo
     */
    public static TeacherDetailLectureFragment newInstance(TeacherModel teacherInfo) {
        // The teacher goes into the arguments rather than a constructor, because the framework
        // restores arguments when it recreates the fragment.
        TeacherDetailLectureFragment teacherDetailLectureFragment = new TeacherDetailLectureFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TEACHER_MODEL, teacherInfo);
        teacherDetailLectureFragment.setArguments(args);
        return teacherDetailLectureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            teacher = args.getParcelable(EXTRA_TEACHER_MODEL);
        }

        // A missing teacher or teacher id is replaced by an empty TeacherModel, so later
        // getTeacherId calls have an object to read.
        if (teacher == null || teacher.getTeacherId() == null) {
            teacher = new TeacherModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.teacher_detail_lecture_fragment,
                container, false);

        listview = (PullToRefreshListView) root.findViewById(R.id.listview);
        loading = (LoadingView) root.findViewById(R.id.loading);
        loading.loadView();
        empty = (LinearLayout) root.findViewById(R.id.empty);

        // init runs on every onCreateView, so a rebuilt view gets a new adapter over the existing
        // lectureList and another request.
        init();

        return root;
    }

    private void init() {

        adapter = new LectureListAdapter(getActivity(), lectureList);
        listview.setAdapter(adapter);
        getLectureList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StudyCenterMcvThemeShellEx.class);
                Bundle bundle = new Bundle();
                // PullToRefreshListView puts a header row at position 0, so tapping the first
                // lecture gives position 1, which maps to index 0.
                bundle.putParcelable("lecture", lectureList.get(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down resets paging and clears the rows. Pull-up requests the page that was
                // already advanced by the previous successful load.
                page = 1;
                lectureList.clear();
                adapter.notifyDataSetChanged();
                getLectureList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                getLectureList();

            }

        });
    }

    @Override
    public void onResume() {
        // Rows are redrawn from lectureList on each resume; adapter is already set because
        // onCreateView runs before onResume.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    private void getLectureList() {
        // The empty view is hidden before every request; the success path decides whether to show
        // it again.
        empty.setVisibility(View.GONE);
        // The full loading view appears only when there are no rows yet, so paging keeps the
        // current rows visible.
        if (lectureList.size() == 0) {
            loading.startLoadingView();
        }

        RequestParams params = new RequestParams();
        params.put("teacherId", teacher.getTeacherId());
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(LIMIT));
        String mUrl = UrlFactoryEx.GetTeaLectures();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {

                // A late reply after detach returns early and leaves views and getActivity()
                // alone.
                if (CommonUtils.isFragmentDetached(TeacherDetailLectureFragment.this)) {
                    return;
                }

                // Only request code 1 is treated as success; any other code shows a failure toast
                // and leaves page as it was.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    try {
                        JSONObject dataObject = new JSONObject(result);
                        JSONArray array = dataObject.optJSONArray("list");

                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject subObj = array.optJSONObject(i);
                                if (subObj != null) {
                                    LectureModel item = new LectureModel(subObj);
                                    lectureList.add(item);
                                }
                            }
                        }

                        // If no rows exist at all, the empty view shows. If rows exist but this
                        // page was empty, a no-more toast shows. page still advances in both
                        // cases, e.g. an empty page 3 after 40 rows moves page to 4.
                        if (lectureList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                        }else {
                            if (array == null || array.length() == 0) {
                                Toast.makeText(getActivity(), "没有更多微课了呦~", Toast.LENGTH_SHORT).show();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(getActivity(), "获取微课专题列表失败，请稍候再试",
                            Toast.LENGTH_SHORT).show();
                }

                // Page advances only after a success code and a completed parse. fail()
                // leaves it unchanged, so a retry asks for the same page.
                loading.stopLoadingView();
                listview.onRefreshComplete();

            }

            @Override
            public void fail(String result) {

                if (CommonUtils.isFragmentDetached(TeacherDetailLectureFragment.this)) {
                    return;
                }

                // Failure stops both indicators so the list does not stay in its refreshing state,
                // then shows the failure toast.
                loading.stopLoadingView();
                listview.onRefreshComplete();

                Toast.makeText(getActivity(), "获取微课专题列表失败，请稍候再试",
                        Toast.LENGTH_SHORT).show();

            }
        });

    }

}
