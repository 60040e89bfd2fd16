/*
 * Fragment that shows recommended micro-lessons for one lesson in a horizontal list. The lesson id
 * travels in the arguments bundle set by newInstance; initView builds the list and asks the
 * presenter for recommendations, passing the id and 3. The presenter answers through
 * onGetRecommendMcvResult, which fills the adapter and toggles an empty placeholder, or shows an
 * error toast.
 */
package com.iflytek.studycenter.mycenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.studycenter.IView.IMcvRecommendView;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.adapter.McvRecommendAdapter;
import com.iflytek.studycenter.model.McvRecommendModel;
import com.iflytek.studycenter.presenter.McvRecommendPresenter;

public class McvRecommendFragment extends BaseFragment<McvRecommendPresenter> implements IMcvRecommendView {

    private static final String EXTRA_LESSON_ID = "extra_lesson_id";

    private McvRecommendAdapter mcvRecommendAdapter;

    public static McvRecommendFragment newInstance(String lessonId){
        Bundle args = new Bundle();
        args.putString(EXTRA_LESSON_ID,lessonId);
        McvRecommendFragment fragment = new McvRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works only for fragments built through newInstance, which is where the arguments bundle
     * holding the lesson id is set.
     */
    private String getLessonId(){
        return getArguments().getString(EXTRA_LESSON_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mcv_recommend_layout;
    }

    @Override
    protected void initView() {
        RecyclerView recommendRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recommend_recycler_view);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        mcvRecommendAdapter = new McvRecommendAdapter(getContext());
        recommendRecyclerView.setAdapter(mcvRecommendAdapter);
        // The request goes out as soon as the view is built, so presenter must already have been
        // assigned by initPresenter.
        presenter.getRecommendMcv(getLessonId(),3);
    }

    @Override
    protected void initPresenter() {
        presenter = new McvRecommendPresenter();
    }

    @Override
    public void onGetRecommendMcvResult(BaseModel model) {
        if(model.isOk()){
            // A successful model is cast to McvRecommendModel, so the presenter must deliver that
            // type to this callback.
            McvRecommendModel recommendModel = (McvRecommendModel) model;
            mcvRecommendAdapter.setDataList(recommendModel.getData());
            // The adapter is given the data first; an empty data list then shows the no_list_ll
            // placeholder, otherwise it is hidden.
            if(CommonUtils.isEmpty(recommendModel.getData())){
                mRootView.findViewById(R.id.no_list_ll).setVisibility(View.VISIBLE);
            }else{
                mRootView.findViewById(R.id.no_list_ll).setVisibility(View.GONE);
            }
        }else{
            // On an error result only a toast with the model's message appears; the list and
            // placeholder keep their previous state.
            XrxToastUtil.showErrorToast(getContext(),model.getMsg());
        }
    }
}
