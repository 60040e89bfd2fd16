/*
 * Builds the lower half of the wrong-question analysis screen from three statistics lists and one
 * server request. newInstance packs the question-type, difficulty and reason lists into the
 * arguments. onActivityCreated reads them back and renders two pie charts and a progress-bar list.
 * Separately, initPresenter asks UserMasteredInfoPresenter for mastered info, whose result reaches
 * onLoadUserMasteredInfoReturned and fills the line chart. All rendering writes into views that
 * initView looks up, so those lookups must come first.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.views.ErrorBookLineChartView;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.iview.IUserMasteredInfoView;
import com.iflytek.studenthomework.errorbook.model.UserMasteredInfoModel;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;
import com.iflytek.studenthomework.errorbook.presenter.UserMasteredInfoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题本下面的Fragment
 */

public class ErrorAnalysisBottomFragment extends BaseFragment implements IUserMasteredInfoView {
    /**
     * Argument keys for the three lists; newInstance writes each list under its key, and
     * onActivityCreated reads it back under the same key.
     */
    public static final String EXTRA_TYPE = "quesType";
    public static final String EXTRA_DIFF = "difficulty";
    public static final String EXTRA_REASON = "reason";
    private ErrorBookLineChartView mErrorBookLineChartView;
    private UserMasteredInfoPresenter mUserMasteredInfoPresenter;
    private LinearLayout ll_error_book_reason_analysis;
    private LinearLayout ll_error_book_dificulty_distribution;
    private RecyclerView rv_question_type;
    private LinearLayout ll_diff_empty_view;
    private LinearLayout ll_reason_empty_view;


    /**
     * 显示掌握度比率图
     */
    public static ErrorAnalysisBottomFragment newInstance(ArrayList<UserStatisticsInfoModel.DataBean.QuesTypeBean> quesType,
                                                          ArrayList<UserStatisticsInfoModel.DataBean.DifficultyBean> difficulty,
                                                          ArrayList<UserStatisticsInfoModel.DataBean.ReasonBean> reason) {
        // Keeping the lists in the arguments bundle rather than in fields lets onActivityCreated
        // read them back after the system recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_TYPE, quesType);
        args.putParcelableArrayList(EXTRA_DIFF, difficulty);
        args.putParcelableArrayList(EXTRA_REASON, reason);
        ErrorAnalysisBottomFragment fragment = new ErrorAnalysisBottomFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_analysis_bottom;
    }

    @Override
    protected void initView() {
        mErrorBookLineChartView = (ErrorBookLineChartView) mRootView.findViewById(R.id.ebl);
        ll_error_book_reason_analysis = (LinearLayout) mRootView.findViewById(R.id.ll_error_book_reason_analysis);
        ll_error_book_dificulty_distribution = (LinearLayout) mRootView.findViewById(R.id.ll_error_book_dificulty_distribution);
        rv_question_type = (RecyclerView) mRootView.findViewById(R.id.rv_question_type);
        ll_diff_empty_view = (LinearLayout) mRootView.findViewById(R.id.ll_diff_empty_view);
        ll_reason_empty_view = (LinearLayout) mRootView.findViewById(R.id.ll_reason_empty_view);

    }

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view and the request is sent at once, so the
        // line chart fills whenever the response arrives through onLoadUserMasteredInfoReturned.
        mUserMasteredInfoPresenter = new UserMasteredInfoPresenter(this);
        userMasteredInfo();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The three sections are rendered from the arguments in a fixed order, and each method
        // handles its own null or empty list.
        super.onActivityCreated(savedInstanceState);
        /**
         * 渲染错题原因
         */
        ArrayList<UserStatisticsInfoModel.DataBean.ReasonBean> reasonBeenArrayList = getArguments().getParcelableArrayList(EXTRA_REASON);
        generateErrorReason(reasonBeenArrayList);

        // 渲染难度区间
        ArrayList<UserStatisticsInfoModel.DataBean.DifficultyBean> difficultyBeenArrayList = getArguments().getParcelableArrayList(EXTRA_DIFF);
        generateDifficult(difficultyBeenArrayList);

        // 渲染题型
        ArrayList<UserStatisticsInfoModel.DataBean.QuesTypeBean> quesTypeBeenArrayList = getArguments().getParcelableArrayList(EXTRA_TYPE);
        generateQuestionType(quesTypeBeenArrayList);

    }

    /**
     * Maps each question-type bean to a model with progress equal to the need-review count and max
     * equal to the total count. A null or empty list leaves the RecyclerView without an adapter
     * and, unlike the pie sections, shows no empty view.
     */
    private void generateQuestionType(ArrayList<UserStatisticsInfoModel.DataBean.QuesTypeBean> quesType) {
        if (quesType == null || quesType.size() == 0) {
            return;
        }
        int size = quesType.size();
        List<QuestionTypeModel> models = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            UserStatisticsInfoModel.DataBean.QuesTypeBean questionTypeBean = quesType.get(i);
            QuestionTypeModel model = new QuestionTypeModel();
            model.currProgress = questionTypeBean.getNeedReviewCount();
            model.name = questionTypeBean.getName();
            // This always overwrites the model's default max of 100, so that default never reaches
            // the adapter from this path.
            model.max = questionTypeBean.getTotalcount();

            models.add(model);
        }
        QuestionTypeAdapter adapter = new QuestionTypeAdapter(models);
        rv_question_type.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_question_type.setAdapter(adapter);
    }

    /**
     * Caches the label, the count text and the progress bar of one item_question_type row, so
     * binding does not repeat findViewById.
     */
    private class QuestionTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_progress;
        public ProgressBar pb_question_type;
        public TextView tv_question_type;

        public QuestionTypeViewHolder(View itemView) {
            super(itemView);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            tv_question_type = (TextView) itemView.findViewById(R.id.tv_question_type);
            pb_question_type = (ProgressBar) itemView.findViewById(R.id.pb_question_type);


        }
    }

    /**
     * 题型模型
     */
    private class QuestionTypeModel {
        public int currProgress;// 当前值
        public int max = 100;// 最大进度
        public String name;// 题目类型
    }

    private class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeViewHolder> {
        private List<QuestionTypeModel> mQuestionTypeModels;

        public QuestionTypeAdapter(List<QuestionTypeModel> mQuestionTypeModels) {
            this.mQuestionTypeModels = mQuestionTypeModels;
        }

        @Override
        public QuestionTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_question_type, parent, false);
            return new QuestionTypeViewHolder(inflate);

        }

        @Override
        public void onBindViewHolder(QuestionTypeViewHolder holder, int position) {

            QuestionTypeModel questionTypeModel = mQuestionTypeModels.get(position);
            // Shows current over max: a need-review count of 3 out of a total of 10 gives the text
            // 3/10, bar max 10 and progress 3.
            holder.tv_progress.setText(questionTypeModel.currProgress + "/" + questionTypeModel.max);
            holder.tv_question_type.setText(questionTypeModel.name);
            // Max is set before progress because ProgressBar clamps progress to the current max,
            // and a recycled row with a smaller max would otherwise cut the new value.
            holder.pb_question_type.setMax(questionTypeModel.max);
            holder.pb_question_type.setProgress(questionTypeModel.currProgress);
        }

        @Override
        public int getItemCount() {
            return mQuestionTypeModels.size();
        }
    }

    /**
     * 渲染难度区间
     */

    private void generateDifficult(ArrayList<UserStatisticsInfoModel.DataBean.DifficultyBean> difficulty) {
        // Null or empty input shows the difficulty empty view and builds no chart.
        if (difficulty == null || difficulty.size() == 0) {
            ll_diff_empty_view.setVisibility(View.VISIBLE);
            return;
        }
        ll_diff_empty_view.setVisibility(View.GONE);
        ArrayList<String> outList = new ArrayList<>();
        ArrayList<Float> innerList = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();

        // 求和
        int size = difficulty.size();
        int total = 0;
        for (int i = 0; i < size; i++) {
            total += difficulty.get(i).getCount();
        }
        for (int i = 0; i < size; i++) {
            UserStatisticsInfoModel.DataBean.DifficultyBean difficultyBean = difficulty.get(i);
            // 计算占比
            float v = difficultyBean.getCount() * 1.0f / total;
            // The percent is truncated, not rounded: counts 1 and 2 give 33% and 66%, so the
            // labels can sum to less than 100.
            outList.add(difficultyBean.getName() + " " + (int) (v * 100) + "%");

            innerList.add(v);
        }
        // 添加颜色
        colorList.add(Color.RED);
        colorList.add(Color.GREEN);
        colorList.add(Color.BLUE);
        // Exactly three colors are supplied whatever the slice count. A new PieChart is built and
        // added on each call, so a second call adds a second chart to the container.
        PieChart pieChart = new PieChart(getContext());
        DrawPieChart drawPieChart = new DrawPieChart(getContext(), pieChart);
        drawPieChart.showPieChart(outList, innerList, colorList);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_error_book_dificulty_distribution.addView(pieChart, params);

    }

    /**
     * Turns each mastered-info entry into a name and a review ratio for the line chart; a null or
     * empty data list leaves the chart untouched.
     */
    private void renderLineChartData(UserMasteredInfoModel model) {
        List<UserMasteredInfoModel.DataBean> data = model.data;
        if (data == null || data.size() == 0) {
            return;
        }
        List<String> titleList = new ArrayList<>();// 每一项的值
        List<Float> valueList = new ArrayList<>();// 统计的数值
        // The chart maximum stays at 1 because every value is a ratio, which lies between 0 and 1
        // when reviewCount does not exceed totalCount.
        int maxValue = 1;// 最大值
        int size = data.size();
        for (int i = 0; i < size; i++) {
            UserMasteredInfoModel.DataBean dataBean = data.get(i);
            titleList.add(dataBean.name);
            // Float division: a reviewCount of 3 with a totalCount of 4 gives 0.75. A totalCount
            // of 0 gives Infinity, or NaN when reviewCount is also 0.
            valueList.add(dataBean.reviewCount * 1.0F / dataBean.totalCount);
        }
        // Any exception from setData is printed and swallowed, so a bad data set does not crash
        // the fragment.
        try {
            mErrorBookLineChartView.setData(titleList, valueList, maxValue);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onLoadUserMasteredInfoStart() {
    }

    @Override
    public void onLoadUserMasteredInfoReturned(BaseModel baseModel) {
        // Only successful responses are cast to UserMasteredInfoModel and rendered; other results
        // are ignored.
        if (baseModel.isOk()) {
            UserMasteredInfoModel model = (UserMasteredInfoModel) baseModel;
            renderLineChartData(model);
        }
    }

    /**
     * 错题原因分析
     */

    private void generateErrorReason(ArrayList<UserStatisticsInfoModel.DataBean.ReasonBean> reasonBeenArrayList) {
        // Same flow as generateDifficult, but the labels put the percent first, so counts 2 and 2
        // give 50% before each name, and the chart goes into the reason container.
        if (reasonBeenArrayList == null || reasonBeenArrayList.size() == 0) {
            ll_reason_empty_view.setVisibility(View.VISIBLE);
            return;
        }
        ll_reason_empty_view.setVisibility(View.GONE);
        ArrayList<String> outList = new ArrayList<>();
        ArrayList<Float> innerList = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();

        // 求和
        int size = reasonBeenArrayList.size();
        int total = 0;
        for (int i = 0; i < size; i++) {
            total += reasonBeenArrayList.get(i).getCount();
        }
        for (int i = 0; i < size; i++) {
            UserStatisticsInfoModel.DataBean.ReasonBean reasonBean = reasonBeenArrayList.get(i);
            // 计算占比
            float v = reasonBean.getCount() * 1.0f / total;
            outList.add((int) (v * 100) + "% " + reasonBean.getName());

            innerList.add(v);
        }
        // 添加颜色
        colorList.add(Color.RED);
        colorList.add(Color.GREEN);
        colorList.add(Color.BLUE);
        PieChart pieChart = new PieChart(getContext());
        DrawPieChart drawPieChart = new DrawPieChart(getContext(), pieChart);
        drawPieChart.showPieChart(outList, innerList, colorList);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_error_book_reason_analysis.addView(pieChart, params);

    }

    private void userMasteredInfo() {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        // The current user's study section must be a numeric string, or parseInt throws
        // NumberFormatException before any request is made.
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        String bankCode = "";
        mUserMasteredInfoPresenter.userMasteredInfo(userId, studySection, bankCode);
    }
}
