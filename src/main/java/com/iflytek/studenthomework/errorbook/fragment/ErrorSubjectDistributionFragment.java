/*
 * Shows how wrong questions are spread over chapters. A pie chart gives each chapter's share of
 * the total, and a histogram compares the questions to review against the total for each chapter.
 * onActivityCreated reads the chapter list from the arguments after initView has located the
 * views. inflaterPie then either builds both charts or shows the two empty views when the list is
 * null or empty.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.views.ErrorBookHistogram;
import com.iflytek.commonlibrary.views.drawcharts.DrawPieChart;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ErrorSubjectDistributionFragment extends BaseFragment  {

    public static final String EXTRA_CHAPTER_LIST = "chapterList";
    private ErrorBookHistogram mErrorBookHistogram;

    private FrameLayout mFrameLayout;
    private LinearLayout ll_compare_empty_view;
    private LinearLayout ll_analysis_empty_view;

    public static ErrorSubjectDistributionFragment newInstance(ArrayList<UserStatisticsInfoModel.DataBean.ChapterBean> chapter) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_CHAPTER_LIST, chapter);
        ErrorSubjectDistributionFragment fragment = new ErrorSubjectDistributionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_subject_distribution;
    }


    @Override
    protected void initView() {
        mErrorBookHistogram = (ErrorBookHistogram) mRootView.findViewById(R.id.ebh);
        // The pie chart is not in the layout; inflaterPie creates it in code and adds it to this
        // container.
        mFrameLayout = (FrameLayout) mRootView.findViewById(R.id.fl_pie);
        ll_analysis_empty_view = (LinearLayout) mRootView.findViewById(R.id.ll_analysis_empty_view);
        ll_compare_empty_view = (LinearLayout) mRootView.findViewById(R.id.ll_compare_empty_view);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<UserStatisticsInfoModel.DataBean.ChapterBean> chapterList = getArguments().getParcelableArrayList(EXTRA_CHAPTER_LIST);

        inflaterPie(chapterList);
    }

    private void inflaterPie(ArrayList<UserStatisticsInfoModel.DataBean.ChapterBean> chapterList) {
        // A null or empty list shows only the two empty views, and neither chart is built.
        if (chapterList != null && chapterList.size() != 0) {

            ll_analysis_empty_view.setVisibility(View.GONE);
            ll_compare_empty_view.setVisibility(View.GONE);

            ArrayList<String> outList = new ArrayList<>();
            ArrayList<Float> innerList = new ArrayList<>();
            ArrayList<Integer> colorList = new ArrayList<>();

            List<String> nameList = new ArrayList<>();
            List<Integer> value1List = new ArrayList<>();
            List<Integer> value2List = new ArrayList<>();
            int size = chapterList.size();
            // The first pass sums every chapter's total, so the second pass can compute each
            // chapter's share.
            int total = 0;
            for (int i = 0; i < size; i++) {
                total += chapterList.get(i).getTotalcount();
            }
            for (int i = 0; i < size; i++) {
                UserStatisticsInfoModel.DataBean.ChapterBean chapterBean = chapterList.get(i);
                // For example, chapters with 5 and 15 questions out of 20 give 0.25 and 0.75 as
                // slice values, labelled "25% name" and "75% name". Truncation can make the label
                // percentages add up to less than 100.
                float v = chapterBean.getTotalcount() * 1.0f / total;
                outList.add((int) (v * 100) + "% " + chapterBean.getChaptername());
                innerList.add(v);
                nameList.add(chapterBean.getChaptername());

                // The three lists stay index-aligned with nameList, and the histogram pairs them
                // by position.
                value1List.add(chapterBean.getNeedReviewCount());
                value2List.add(chapterBean.getTotalcount());

            }
            // DrawPieChart receives these three colors however many chapters there are.
            colorList.add(Color.RED);
            colorList.add(Color.GREEN);
            colorList.add(Color.BLUE);
            PieChart pieChart = new PieChart(getContext());
            DrawPieChart drawPieChart = new DrawPieChart(getContext(), pieChart);
            drawPieChart.showPieChart(outList, innerList, colorList);
            // The chart is sized to fill the whole frame layout.
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFrameLayout.addView(pieChart, p);
            // Histogram errors are caught and printed, so the pie chart already added stays shown.
            try{
                mErrorBookHistogram.setData(nameList, value1List, value2List);
            }catch(Exception e){
                e.printStackTrace();
            }

        }else{
            ll_analysis_empty_view.setVisibility(View.VISIBLE);
            ll_compare_empty_view.setVisibility(View.VISIBLE);
        }

    }
}
