/*
 * Filter screen for a micro-lesson list: it reads six KeyModel filters (state, condition, grade,
 * subject, time, ability) from the starting intent, shows each as a grid of options with the
 * matching option preselected, and on confirm broadcasts the chosen items back under the same six
 * keys. State, condition, time and ability options are fixed in code, while grade and subject
 * options are fetched from the server for the current user's study section. Each grid's
 * FilterGridAdapter holds that grid's selection, so taps only change adapter state until the
 * confirm button reads all six adapters at once.
 */
package com.iflytek.studycenter.mycenter;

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
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.StudyCenterBaseShell;
import com.iflytek.studycenter.adapter.FilterGridAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class McvListFilterShell extends StudyCenterBaseShell {

    private AllSizeGridView mCondition_grid;
    private AllSizeGridView mGrade_grid;
    private AllSizeGridView mSubject_grid;
    private AllSizeGridView mTime_grid;
    private AllSizeGridView mAbility_grid;
    private AllSizeGridView mState_grid;
    private LoadingView mLoading;

    /**
     * Option lists backing the grids; in each, the first entry carries an empty code, and for
     * grade and subject the list is rebuilt when the server response arrives.
     */
    private List<KeyModel> mState_list = new ArrayList<>();
    private List<KeyModel> mCondition_list = new ArrayList<>();
    private List<KeyModel> mGrade_list = new ArrayList<>();
    private List<KeyModel> mSubject_list = new ArrayList<>();
    private List<KeyModel> mTime_list = new ArrayList<>();
    private List<KeyModel> mAbility_list = new ArrayList<>();

    private FilterGridAdapter mCondition_adapter;
    private FilterGridAdapter mGrade_adapter;
    private FilterGridAdapter mSubject_adapter;
    private FilterGridAdapter mTime_adapter;
    private FilterGridAdapter mAbility_adapter;
    private FilterGridAdapter mState_adapter;
    /**
     * Selections passed in by the caller; only their codes are used, to find which option to
     * preselect in each grid.
     */
    private KeyModel mState;
    private KeyModel mCondition;
    private KeyModel mGrade;
    private KeyModel mSubject;
    private KeyModel mTime;
    private KeyModel mAbility;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.mcvlist_filter_shell);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // All six extras are required, because each init method below calls getCode() on the
        // matching field.
        mState = getIntent().getParcelableExtra("state");
        mCondition = getIntent().getParcelableExtra("condition");
        mGrade = getIntent().getParcelableExtra("grade");
        mSubject = getIntent().getParcelableExtra("subject");
        mTime = getIntent().getParcelableExtra("time");
        mAbility = getIntent().getParcelableExtra("ability");

        // initUI must run first: it looks up the six grids and mLoading that the init methods and
        // the grade and subject requests use.
        initUI();

        initStateData();
        initConditionData();
        initGradeData();
        initSubjectData();
        initTimeData();
        initAbilityData();
    }

    private void initAbilityData() {
        mAbility_list.add(new KeyModel("","全部"));
        mAbility_list.add(new KeyModel("竞赛挑战","竞赛挑战"));
        mAbility_list.add(new KeyModel("难题巩固","难题巩固"));
        mAbility_list.add(new KeyModel("习题讲解","习题讲解"));
        mAbility_list.add(new KeyModel("知识讲解","知识讲解"));
        mAbility_list.add(new KeyModel("其他","其他"));
        mAbility_adapter = new FilterGridAdapter(this, mAbility_list);
        // Marks the option whose code equals the incoming ability code, e.g. "知识讲解" selects
        // position 4; if nothing matches, no position is set here, and if several matched the last
        // one would win.
        for(int i =0;i<mAbility_list.size();i++){
            if(mAbility_list.get(i).getCode().equals(mAbility.getCode())){
                mAbility_adapter.setSelectPosition(i);
            }
        }
        mAbility_grid.setAdapter(mAbility_adapter);
        setOnItemClick(mAbility_grid,mAbility_adapter);
    }

    /**
     * Time buckets use codes "1" to "4" with an empty code for all; an incoming time code "2"
     * preselects position 2, "3-5min".
     */
    private void initTimeData() {
        mTime_list.add(new KeyModel("", "全部"));
        mTime_list.add(new KeyModel("1", "0-3min"));
        mTime_list.add(new KeyModel("2", "3-5min"));
        mTime_list.add(new KeyModel("3", "5-8min"));
        mTime_list.add(new KeyModel("4", "8min以上"));
        mTime_adapter = new FilterGridAdapter(this, mTime_list);
        for(int i =0;i<mTime_list.size();i++){
            if(mTime_list.get(i).getCode().equals(mTime.getCode())){
                mTime_adapter.setSelectPosition(i);
            }
        }
        mTime_grid.setAdapter(mTime_adapter);
        setOnItemClick(mTime_grid, mTime_adapter);
    }

    /**
     * Subject options come from the server, so only the adapter is created here; getSubject fills
     * mSubject_list and attaches the adapter to the grid when a successful response arrives.
     */
    private void initSubjectData() {
        mSubject_adapter = new FilterGridAdapter(this, mSubject_list);
        getSubject();
        setOnItemClick(mSubject_grid,mSubject_adapter);
    }

    /**
     * Same split as subjects: getGrade fills mGrade_list and attaches the adapter later, while the
     * click listener is wired right away.
     */
    private void initGradeData() {
        mGrade_adapter = new FilterGridAdapter(this, mGrade_list);
        getGrade();
        setOnItemClick(mGrade_grid,mGrade_adapter);
    }

    /**
     * Condition entries are sort options; their codes are field names with a leading minus (or
     * empty for the first entry) and are passed on unchanged in the confirm broadcast.
     */
    private void initConditionData() {
        mCondition_list.add(new KeyModel("", "最新"));
        mCondition_list.add(new KeyModel("-TotalView", "最热"));
        mCondition_list.add(new KeyModel("-DownLoadCount", "下载最多"));
        mCondition_list.add(new KeyModel("-CollectionNum", "收藏最多"));
        mCondition_adapter = new FilterGridAdapter(this, mCondition_list);
        for(int i =0;i<mCondition_list.size();i++){
            if(mCondition_list.get(i).getCode().equals(mCondition.getCode())){
                mCondition_adapter.setSelectPosition(i);
            }
        }
        mCondition_grid.setAdapter(mCondition_adapter);
        setOnItemClick(mCondition_grid,mCondition_adapter);
    }

    /**
     * State codes are "0" and "1", plus the empty code for the first entry.
     */
    private void initStateData(){
        mState_list.add(new KeyModel("","全部"));
        mState_list.add(new KeyModel("0","未看微课"));
        mState_list.add(new KeyModel("1","已看微课"));
        mState_adapter = new FilterGridAdapter(this,mState_list);
        for(int i =0;i<mState_list.size();i++){
            if(mState_list.get(i).getCode().equals(mState.getCode())){
                mState_adapter.setSelectPosition(i);
            }
        }
        mState_grid.setAdapter(mState_adapter);
        setOnItemClick(mState_grid,mState_adapter);
    }

    /**
     * A tap only moves the adapter's selected position; tapping the already selected option does
     * nothing, so once a grid has a selection it cannot be cleared, only changed.
     */
    private void setOnItemClick(AllSizeGridView grid, final FilterGridAdapter adapter){
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position != adapter.getSelectPosition()) {
                    adapter.setSelectPosition(position);
                }
            }
        });
    }

    /**
     * Requests grades for the user's study section and rebuilds mGrade_list from the "gradeList"
     * array. Only a response whose request code is 1 changes anything; any other code leaves the
     * grade grid without an adapter and shows no toast.
     */
    private void getGrade() {
        mLoading.startLoadingView();
        RequestParams params = new RequestParams();
        // The study section is turned into a string by prefixing "" before it is sent as phaseId.
        params.put("phaseId","" + GlobalVariables.getCurrentUserInfo().getStudySection());
        String mUrl = UrlFactoryEx.GetGradeList();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new
                HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                mLoading.stopLoadingView();
                int code =	CommonJsonParse.getRequestCode(result);
                if(code == 1){
                    mGrade_list.clear();
                    // The "全部" entry is re-added right after clear() so it stays at position 0
                    // ahead of the fetched grades.
                    mGrade_list.add(new KeyModel("", "全部"));
                    try {
                        JSONObject jobj = new JSONObject(result);
                        JSONArray gradeArray = jobj.optJSONArray("gradeList");
                        if(gradeArray != null && gradeArray.length() > 0){
                            for(int i=0;i<gradeArray.length();i++){
                                // Array items that are not JSON objects are skipped; missing
                                // GradeId or GradeName fields become empty strings through
                                // optString.
                                JSONObject subObj = gradeArray.optJSONObject(i);
                                if(subObj != null){
                                    mGrade_list.add(new KeyModel(subObj.optString("GradeId"),subObj.optString("GradeName")));
                                }
                            }
                        }
                        // The adapter is attached only after the list is filled, then the incoming
                        // grade code is matched against the fetched codes and the grid is told to
                        // redraw.
                        mGrade_grid.setAdapter(mGrade_adapter);
                        for(int i =0;i<mGrade_list.size();i++){
                            if(mGrade_list.get(i).getCode().equals(mGrade.getCode())){
                                mGrade_adapter.setSelectPosition(i);
                            }
                        }
                        mGrade_adapter.notifyDataSetChanged();
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void fail(String result) {
                mLoading.stopLoadingView();
                showToast("获取年级失败，请稍候再试");
            }
        });
    }
    /**
     * Same flow as getGrade, but reads "subjectList", uses BankId as the code and BankName as the
     * label, and shares the same loading view.
     */
    private void getSubject(){
        mLoading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("phaseId","" + GlobalVariables.getCurrentUserInfo().getStudySection());
        String mUrl = UrlFactoryEx.GetSubjectList();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new
                HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        mLoading.stopLoadingView();
                        int code =	CommonJsonParse.getRequestCode(result);
                        if(code == 1){
                            mSubject_list.clear();
                            mSubject_list.add(new KeyModel("", "全部"));
                            try {
                                JSONObject jobj = new JSONObject(result);
                                JSONArray sbuArray = jobj.optJSONArray("subjectList");
                                if(sbuArray != null && sbuArray.length() > 0){
                                    for(int i=0;i<sbuArray.length();i++){
                                        JSONObject subObj = sbuArray.optJSONObject(i);
                                        if(subObj != null){
                                            // Only the displayed name goes through fileterSubject;
                                            // the code stays the raw BankId, so matching against
                                            // the incoming subject is unaffected.
                                            mSubject_list.add(new KeyModel(subObj.optString("BankId"),fileterSubject(subObj.optString("BankName"))));
                                        }
                                    }
                                }
                                // As with grades, the adapter is bound after the list is rebuilt
                                // and the incoming subject code is then matched to set the
                                // selection.
                                mSubject_grid.setAdapter(mSubject_adapter);
                                for(int i =0;i<mSubject_list.size();i++){
                                    if(mSubject_list.get(i).getCode().equals(mSubject.getCode())){
                                        mSubject_adapter.setSelectPosition(i);
                                    }
                                }
                                mSubject_adapter.notifyDataSetChanged();
                            }catch (Exception e){

                            }
                        }
                    }

                    @Override
                    public void fail(String result) {
                        // On failure the subject grid stays empty and a toast suggests trying
                        // again later.
                        mLoading.stopLoadingView();
                        showToast("获取学科失败，请稍候再试");
                    }
                });
    }
    /**
     * Drops a school-stage prefix from a subject name, checking 小学, then 初中, then 高中 and removing
     * every occurrence of only the first one found; e.g. "初中数学" becomes "数学", and a name
     * containing none is returned unchanged.
     */
    private String fileterSubject(String subject) {
        String str = subject;
        if (str.contains("小学")) {
            str = str.replace("小学", "");
        } else if (str.contains("初中")) {
            str = str.replace("初中", "");
        } else if (str.contains("高中")) {
            str = str.replace("高中", "");
        }
        return str;
    }

    private void initUI(){
        ((TextView)findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((MarqueeTextView)findViewById(R.id.title)).setText("筛选");
        ((TextView)findViewById(R.id.leftText)).setText("取消");
        ((TextView)findViewById(R.id.rightText)).setText("确定");

        // Grid lookups must finish before any init method runs, since those methods set adapters
        // and listeners on these fields.
        mState_grid = (AllSizeGridView)findViewById(R.id.state_grid);
        mCondition_grid = (AllSizeGridView)findViewById(R.id.condition_grid);
        mGrade_grid = (AllSizeGridView)findViewById(R.id.grade_grid);
        mSubject_grid = (AllSizeGridView)findViewById(R.id.subject_grid);
        mTime_grid = (AllSizeGridView)findViewById(R.id.time_grid);
        mAbility_grid = (AllSizeGridView)findViewById(R.id.ability_grid);
        mLoading = (LoadingView)findViewById(R.id.loading);
        mLoading.loadView();
        ((TextView)findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without broadcasting, so the caller receives no new
                // filter values.
                finish();
            }
        });
        ((TextView)findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm collects the selected item from each of the six adapters under the same
                // keys the screen was opened with, broadcasts them through AppModule under code
                // 1649, then closes the screen.
                Intent data = new Intent();
                data.putExtra("state", mState_adapter.getSelectItem());
                data.putExtra("condition", mCondition_adapter.getSelectItem());
                data.putExtra("grade", mGrade_adapter.getSelectItem());
                data.putExtra("subject", mSubject_adapter.getSelectItem());
                data.putExtra("time", mTime_adapter.getSelectItem());
                data.putExtra("ability", mAbility_adapter.getSelectItem());
                AppModule.instace().broadcast(McvListFilterShell.this,
                        1649, data);
                finish();
            }
        });
    }


}
