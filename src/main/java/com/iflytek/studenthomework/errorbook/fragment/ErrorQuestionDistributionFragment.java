/*
 * Draws a radar chart and a histogram of wrong questions for each bank, from a bank list passed in
 * the arguments. onActivityCreated runs after initView has found both views. It turns the list
 * into parallel lists of names and values through generateRadarData and hands those lists to the
 * two views.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.views.ErrorBookHistogram;
import com.iflytek.commonlibrary.views.ErrorBookRadarView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErrorQuestionDistributionFragment extends BaseFragment {

    public static final String EXTRA_BANK_LIST = "bankList";
    private ErrorBookRadarView mErrorBookRadarView;
    private ErrorBookHistogram mErrorBookHistogram;


    public static ErrorQuestionDistributionFragment newInstance(ArrayList<UserStatisticsInfoModel.DataBean.BankBean> bankList) {
        Bundle args = new Bundle();
        // The list is stored as parcelables, so BankBean must be Parcelable for the arguments to
        // survive recreation.
        args.putParcelableArrayList(EXTRA_BANK_LIST, bankList);
        ErrorQuestionDistributionFragment fragment = new ErrorQuestionDistributionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_question_distribution;
    }

    @Override
    protected void initView() {
        mErrorBookRadarView = (ErrorBookRadarView) mRootView.findViewById(R.id.ebr);
        mErrorBookHistogram = (ErrorBookHistogram) mRootView.findViewById(R.id.ebh);

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<UserStatisticsInfoModel.DataBean.BankBean> bankList = getArguments().getParcelableArrayList(EXTRA_BANK_LIST);

        Map<List<String>, List<List<Integer>>> data = generateRadarData(bankList);
        // generateRadarData always puts exactly one entry in the map, so only the first key is
        // read. The map only serves to return the names and values together.
        Iterator<List<String>> iterator = data.keySet().iterator();
        if (iterator.hasNext()) {
            List<String>keyList = iterator.next();
            List<List<Integer>> valueList = data.get(keyList);
            // The radar uses only the percentage list at index 0.
            mErrorBookRadarView.setData(keyList, valueList.get(0));


            // Histogram errors are caught and printed, so a failure there does not undo the radar
            // data already set.
            try{
                mErrorBookHistogram.setData(keyList, valueList.get(1), valueList.get(2));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * map的key为分类列表
     * map的value为：
     *   valueList.get(0)为比例值用于生成雷达图
     *   valueList.get(1)为待复习错题数列表值用于生成直方图
     *   valueList.get(2)为题目总数列表值用于生成直方图
     *   三个valueList中的值都是按和keyList对应位置排列
     */
    private Map<List<String>, List<List<Integer>>> generateRadarData(ArrayList<UserStatisticsInfoModel.DataBean.BankBean> bankList) {
        // Builds the single map entry described above. For example, a bank with 3 questions to
        // review out of 12 adds (int)(3*100f/12)=25 to the percentages, 3 to the second list and
        // 12 to the third.
        Map<List<String>, List<List<Integer>>> result = new ArrayMap<>();
        List<String> nameList = new ArrayList<>();
        List<List<Integer>> list = new ArrayList<>();
        List<Integer> valueList = new ArrayList<>();
        List<Integer> value1List = new ArrayList<>();
        List<Integer> value2List = new ArrayList<>();

        list.add(valueList);
        list.add(value1List);
        list.add(value2List);
        // An empty bank list still yields one entry, whose lists are all empty.
        int size = bankList.size();
        for (int i = 0; i < size; i++) {
            UserStatisticsInfoModel.DataBean.BankBean bean = bankList.get(i);
            nameList.add(bean.getBankname());
            // Multiplying by 100f before dividing keeps the fraction, and the cast then truncates.
            // For example, 2 of 3 gives 66, not 67.
            valueList.add((int) (bean.getNeedReviewCount() * 100f / bean.getTotalcount()));
            value1List.add(bean.getNeedReviewCount());
            value2List.add(bean.getTotalcount());
        }

        result.put(nameList, list);
        return result;
    }

}
