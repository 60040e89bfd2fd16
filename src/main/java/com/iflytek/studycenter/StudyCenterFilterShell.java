/*
 * Presents a filter screen where the user picks a school phase, a grade and a subject, then
 * returns the picks to the caller as Intent extras. The three phase options are fixed. The grade
 * and subject options are fetched from the server for the selected phase, and each list starts
 * with a catch-all entry with an empty code. The current pick for each section is the select
 * position of its FilterGridAdapter, and the confirm button reads those positions. When started
 * with from set to FROM_TEACHER, the grade section is hidden and only subjects are fetched, both
 * at start and on each phase change.
 */
package com.iflytek.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.adapter.FilterGridAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class StudyCenterFilterShell extends StudyCenterBaseShell {

    /**
     * Intent extra key for the caller mode; when the extra is absent, getIntExtra falls back to 0,
     * which is FROM_MCV.
     */
    public static final String TYPE_FROM = "from";

    public static final int FROM_MCV = 0;
    public static final int FROM_TEACHER = 1;

    private int from;
    private TextView phase_title;
    private TextView grade_title;
    private TextView subject_title;

    /**
     * These are read from the incoming Intent. The phase only seeds the initial selection, while
     * grade and subject are reset to their catch-all values whenever their lists reload.
     */
    private KeyModel phase;//阶段
    private KeyModel grade;//年级
    private KeyModel subject;//学科

    private AllSizeGridView phase_grid;
    private AllSizeGridView grade_grid;
    private AllSizeGridView subject_grid;

    /**
     * Each list backs the adapter built on it, so the callbacks clear and refill the list in place
     * and then notify the adapter.
     */
    private List<KeyModel> phase_list = new ArrayList<KeyModel>();
    private List<KeyModel> grade_list = new ArrayList<KeyModel>();
    private List<KeyModel> subject_list = new ArrayList<KeyModel>();

    private FilterGridAdapter phase_adapter;
    private FilterGridAdapter grade_adapter;
    private FilterGridAdapter subject_adapter;
    private LoadingView loading;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.studycenter_filter_shell);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        from = getIntent().getIntExtra(TYPE_FROM, 0);
        phase = getIntent().getParcelableExtra("phase");
        grade = getIntent().getParcelableExtra("grade");
        subject = getIntent().getParcelableExtra("subject");
        initUI();
        phase_list.add(new KeyModel("1", "小学"));
        phase_list.add(new KeyModel("2", "初中"));
        phase_list.add(new KeyModel("3", "高中"));
        phase_adapter = new FilterGridAdapter(this, phase_list);
        // The default phase comes from the first comma-separated entry of the user's study
        // section, and any parse failure falls back to 1. For example, "2,3" gives 2, which
        // selects position 1, the second fixed phase.
        int banktype = 1;
        try {
            banktype = Integer.valueOf(GlobalVariables.getCurrentUserInfo().getStudySection().split(",")[0]);
        } catch (Exception e) {
            banktype = 1;
        }
        phase_adapter.setSelectPosition(banktype - 1);
        // The incoming phase overrides that default when its display value, not its code, matches
        // one of the fixed entries.
        for (int i = 0; i < phase_list.size(); i++) {
            if (phase_list.get(i).getValue().equals(phase.getValue())) {
                phase_adapter.setSelectPosition(i);
            }
        }

        grade_adapter = new FilterGridAdapter(this, grade_list);
        subject_adapter = new FilterGridAdapter(this, subject_list);

        phase_grid.setAdapter(phase_adapter);
        phase_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Re-tapping the current phase does nothing. A new phase refetches the dependent
                // lists, because both requests send the selected phase code.
                if (position != phase_adapter.getSelectPosition()) {
                    phase_adapter.setSelectPosition(position);
                    if (from != FROM_TEACHER) {
                        getGrade();
                    }
                    getSubject();
                }
            }
        });
        grade_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Selecting a grade or subject only moves the highlight; nothing is fetched.
                if (position != grade_adapter.getSelectPosition()) {
                    grade_adapter.setSelectPosition(position);

                }
            }
        });
        subject_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position != subject_adapter.getSelectPosition()) {
                    subject_adapter.setSelectPosition(position);
                }
            }
        });

        // The initial lists must be fetched after phase_adapter has its selection, since both
        // requests read its selected item.
        if (from == FROM_TEACHER) {
            grade_title.setVisibility(View.GONE);
            grade_grid.setVisibility(View.GONE);
            getSubject();
        } else {
            getGrade();
            getSubject();
        }
    }

    /**
     * Sets up the title bar actions and binds every view field, so it must run before
     * onCreateShell touches the grids or the loading view.
     */
    public void initUI() {
        ((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((MarqueeTextView) findViewById(R.id.title)).setText("筛选");
        ((TextView) findViewById(R.id.leftText)).setText("取消");
        ((TextView) findViewById(R.id.rightText)).setText("确定");

        ((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only adapter selections are returned, not the phase, grade and subject fields.
                // The grade selection is included even in teacher mode, where that grid is hidden.
                Intent intent = new Intent();
                intent.putExtra("phase", phase_adapter.getSelectItem());
                intent.putExtra("grade", grade_adapter.getSelectItem());
                intent.putExtra("subject", subject_adapter.getSelectItem());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        phase_title = (TextView) findViewById(R.id.phase_title);
        grade_title = (TextView) findViewById(R.id.grade_title);
        subject_title = (TextView) findViewById(R.id.subject_title);
        phase_grid = (AllSizeGridView) findViewById(R.id.phase_grid);
        grade_grid = (AllSizeGridView) findViewById(R.id.grade_grid);
        subject_grid = (AllSizeGridView) findViewById(R.id.subject_grid);
        loading = (LoadingView) findViewById(R.id.loading);
        // Prepares the shared loading view. getGrade and getSubject each start and stop this same
        // view, so the first response to arrive ends the loading display.
        loading.loadView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Requests the grade list for the selected phase code and rebuilds grade_list only when the
     * response code is 1.
     */
    private void getGrade() {
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("phaseId", phase_adapter.getSelectItem().getCode());
        String mUrl = UrlFactoryEx.GetGradeList();//获取年级列表。
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                loading.stopLoadingView();
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    grade_list.clear();
                    // The catch-all "不限" entry with an empty code always sits at position 0, ahead
                    // of the server entries.
                    grade_list.add(new KeyModel("", "不限"));
                    try {
                        JSONArray gradeList = new JSONObject(result).optJSONArray("gradeList");
                        if (gradeList != null && gradeList.length() > 0) {
                            for (int i = 0; i < gradeList.length(); i++) {
                                JSONObject subObj = gradeList.optJSONObject(i);
                                if (subObj != null) {
                                    // Each server entry maps GradeId to the code and GradeName to
                                    // the display value. Array items that are not objects are
                                    // skipped.
                                    grade_list.add(new KeyModel(subObj.optString("GradeId"), subObj.optString("GradeName")));
                                }
                            }
                        }
                        // The adapter is attached here rather than in onCreateShell, so the grade
                        // grid stays empty until the first successful response.
                        grade_grid.setAdapter(grade_adapter);
                        grade_adapter.setSelectPosition(0);
                        // Resetting the field to the catch-all makes the matching loop below land
                        // on position 0 again, so any phase change clears the grade choice.
                        grade.setCode("");
                        grade.setValue("不限");
                        for (int i = 0; i < grade_list.size(); i++) {
                            if (grade_list.get(i).getValue().equals(grade.getValue())) {
                                grade_adapter.setSelectPosition(i);
                            }
                        }
                        grade_adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(String result) {
                // On failure the previous grade list and selection stay unchanged, and only a
                // toast is shown.
                loading.stopLoadingView();
                showToast("获取年级失败，请稍候再试");
            }
        });
    }

    /**
     * Mirrors getGrade for subjects, using the subjectList array and the "全部" catch-all entry.
     */
    private void getSubject() {
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("phaseId", phase_adapter.getSelectItem().getCode());
        String mUrl = UrlFactoryEx.GetSubjectList();//获取学科列表
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                loading.stopLoadingView();
                // Any response code other than 1 leaves the subject list as it was and shows no
                // message.
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    subject_list.clear();
                    subject_list.add(new KeyModel("", "全部"));
                    try {
                        JSONArray subjectList = new JSONObject(result).optJSONArray("subjectList");
                        if (subjectList != null && subjectList.length() > 0) {
                            for (int i = 0; i < subjectList.length(); i++) {
                                JSONObject subObj = subjectList.optJSONObject(i);
                                if (subObj != null) {
                                    // BankId becomes the code. BankName is shown with its phase
                                    // prefix removed, so the grid lists plain subject names under
                                    // the already chosen phase.
                                    subject_list.add(new KeyModel(subObj.optString("BankId"), fileterSubject(subObj.optString("BankName"))));
                                }
                            }
                        }
                        subject_grid.setAdapter(subject_adapter);
                        subject_adapter.setSelectPosition(0);
                        // As with grades, this resets the subject choice to the catch-all at
                        // position 0 after every reload.
                        subject.setCode("");
                        subject.setValue("全部");
                        for (int i = 0; i < subject_list.size(); i++) {
                            if (subject_list.get(i).getValue().equals(subject.getValue())) {
                                subject_adapter.setSelectPosition(i);
                            }
                        }
                        subject_adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(String result) {
                loading.stopLoadingView();
                showToast("获取学科失败，请稍候再试");
            }
        });
    }

    /**
     * Removes only the first of the three phase words found, checking them in the fixed order, but
     * String.replace removes every occurrence of that word. For example, "初中数学" becomes "数学", and
     * a name with none of them is returned unchanged.
     */
    private String fileterSubject(String subject) {
        if (subject.contains("小学")) {
            subject = subject.replace("小学", "");
        } else if (subject.contains("初中")) {
            subject = subject.replace("初中", "");
        } else if (subject.contains("高中")) {
            subject = subject.replace("高中", "");
        }
        return subject;
    }
}
