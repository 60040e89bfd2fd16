/*
 * Lists platform teachers page by page in a pull-to-refresh list, filtered by phase and subject
 * and ordered by the key chosen in a sort drop-down. Every fetch sends the current filter, sort
 * key and page to the teacher search service and appends the parsed teachers to teacherList, which
 * the adapter shows. Pull-up fetches the next page; pull-down, a new sort or a filter result
 * clears the list and starts again from page 1. A tap opens the teacher's detail, or a tourist
 * dialog for some users.
 */
package com.iflytek.studycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.adapter.StudyCenterKVAdapter;
import com.iflytek.studycenter.adapter.TeacherListAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 平台-名师列表: the platform teachers, filtered by phase and subject and sorted, as the lecture
 * list does for lectures.
 */
public class StudyCenterTeacherListShell extends StudyCenterBaseShell {

    /**
     * Page size, sent as the limit parameter of every request.
     */
    private static final int LIMIT = 20;

    private PullToRefreshListView listview;
    private TeacherListAdapter adapter;
    private TextView filter_text, sort_text;
    private ListView sortlistview;
    private View mask;
    private LinearLayout sort, empty;
    private LoadingView loading;

    /**
     * Next page to request. It starts at 1, advances after each successful response, and reload
     * resets it.
     */
    private int page = 1;

    /**
     * Current filter. Phase and subject go into requests, while grade is only passed to the filter
     * and search screens. The filter screen returns a new phase and subject through
     * onActivityResult.
     */
    private KeyModel phase, grade, subject;
    private StudyCenterKVAdapter sortAdapter;

    /**
     * Backing list shared with the adapter. Pages are appended to it and reload clears it, so a
     * row's teacher is at list position minus one.
     */
    private List<TeacherModel> teacherList = new ArrayList<TeacherModel>();

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.studycenter_lecture_list_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Default phase code, used when the user's study section cannot be read.
        String section = "1";
        try {
            // Takes the first comma-separated code, e.g. "2,3" gives "2". A missing user or
            // section throws, the exception is ignored, and "1" is kept.
            section = GlobalVariables.getCurrentUserInfo().getStudySection().split(",")[0];
        } catch (Exception e) {
        }
        // Maps 3 to 高中 and 2 to 初中; any other code falls back to 小学.
        phase = "3".equals(section) ? new KeyModel("3", "高中") : "2".equals(section) ? new KeyModel("2", "初中") : new KeyModel("1", "小学");
        grade = new KeyModel("", "不限");
        subject = new KeyModel("", "全部");
        // Must run before sort_text and listview are used below, since it finds those views.
        initUI();

        // Picking a sort closes the drop-down and mask, shows the chosen label and refetches from
        // page 1 with the new key.
        sortAdapter = new StudyCenterKVAdapter(this, "", 1, new StudyCenterKVAdapter.KVClickListener() {
            @Override
            public void onClick(int position, KeyModel model) {
                sort.setSelected(false);
                sortlistview.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                sort_text.setText(model.getValue());
                reload();
            }
        });
        sort_text.setText(sortAdapter.getSelectValue());
        sortlistview.setAdapter(sortAdapter);

        adapter = new TeacherListAdapter(this, teacherList);
        listview.setAdapter(adapter);
        // The first page is fetched as soon as the screen is built.
        getTeacherList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users whose getIsreg() is 2 get the tourist dialog instead of the detail, and
                // the dialog's button closes this list.
                if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
                    XrxDialogUtil.createTouristDialog(StudyCenterTeacherListShell.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(StudyCenterTeacherListShell.this, StudyCenterTeacherDetailShell.class);
                    // position 0 is the pull-to-refresh header
                    intent.putExtra("teacher", teacherList.get(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    private void initUI() {
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((MarqueeTextView) findViewById(R.id.title)).setText("名师");
        ImageButton search = (ImageButton) findViewById(R.id.rightImg);
        search.setVisibility(View.VISIBLE);
        search.setImageResource(R.drawable.studycenter_icon_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyCenterTeacherListShell.this, StudyCenterSearchShell.class);
                intent.putExtra("phase", phase);
                intent.putExtra("grade", grade);
                intent.putExtra("subject", subject);
                intent.putExtra("sortKey", sortAdapter.getSelectKey());
                intent.putExtra(StudyCenterSearchShell.SEARCH_TYPE, StudyCenterSearchShell.SEARCH_TEACHER);
                startActivity(intent);
            }
        });
        sort = (LinearLayout) findViewById(R.id.sort);
        filter_text = (TextView) findViewById(R.id.filter_text);
        // Example with the defaults: 筛选：小学、全部.
        filter_text.setText("筛选：" + phase.getValue() + "、" + subject.getValue());
        sort_text = (TextView) findViewById(R.id.sort_text);
        mask = findViewById(R.id.mask);
        empty = (LinearLayout) findViewById(R.id.empty);
        sortlistview = (ListView) findViewById(R.id.sortlistview);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull-down starts over from page 1; pull-up appends the next page.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getTeacherList();
            }
        });
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
    }

    /**
     * Named by the layout's onClick: the filter and sort bars.
     */
    public void buttonClick(View v) {
        // Starts the filter screen with request code 101, which onActivityResult checks.
        if (v.getId() == R.id.filter) {
            Intent intent = new Intent(this, StudyCenterFilterShell.class);
            intent.putExtra(StudyCenterFilterShell.TYPE_FROM, StudyCenterFilterShell.FROM_TEACHER);
            intent.putExtra("phase", phase);
            intent.putExtra("grade", grade);
            intent.putExtra("subject", subject);
            startActivityForResult(intent, 101);
        } else if (v.getId() == R.id.sort) {
            // The sort bar's selected state records whether the drop-down is open, and the mask
            // toggles with it.
            boolean show = !sort.isSelected();
            sort.setSelected(show);
            sortlistview.setVisibility(show ? View.VISIBLE : View.GONE);
            mask.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void reload() {
        // Clearing and notifying first empties the list at once, and the empty list then makes
        // getTeacherList show the loading view.
        teacherList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getTeacherList();
    }

    private void getTeacherList() {
        empty.setVisibility(View.GONE);
        // The full loading view appears only when no teachers are shown yet, not for pull-up
        // pages.
        if (teacherList.size() == 0) {
            loading.startLoadingView();
        }
        RequestParams params = new RequestParams();
        params.put("phaseId", phase.getCode());
        params.put("subjectId", subject.getCode());
        // The sort key is read at request time, so the latest choice is used.
        params.put("sortKey", sortAdapter.getSelectKey());
        params.put("searchKey", "");
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(LIMIT));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.SearchTeacherByParams(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Code 1 marks success. Entries of teacherList that are not objects are skipped,
                // and a missing array adds nothing.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    try {
                        JSONArray array = new JSONObject(result).optJSONArray("teacherList");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            if (array.optJSONObject(i) != null) {
                                teacherList.add(new TeacherModel(array.optJSONObject(i)));
                            }
                        }
                        // The page advances even when the response held no teachers.
                        page++;
                        // The empty view shows only when there are no teachers at all, not when a
                        // later page comes back empty.
                        if (teacherList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                } else {
                    showToast("获取教师列表失败，请稍候再试");
                    if (teacherList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
                // Both branches end the loading view and the pull-to-refresh state, so the list
                // can be pulled again.
                loading.stopLoadingView();
                listview.onRefreshComplete();
            }

            @Override
            public void fail(String result) {
                loading.stopLoadingView();
                listview.onRefreshComplete();
                // On failure the empty view stays hidden, because getTeacherList hid it before
                // sending.
                showToast("获取教师列表失败，请稍候再试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only an OK result from the filter screen: phase and subject are replaced, the
        // label is rewritten and the list reloads. Grade is not read back.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            phase = data.getParcelableExtra("phase");
            subject = data.getParcelableExtra("subject");
            filter_text.setText("筛选：" + phase.getValue() + "、" + subject.getValue());
            reload();
        }
    }
}
