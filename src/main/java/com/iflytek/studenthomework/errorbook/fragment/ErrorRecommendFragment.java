/*
 * Renders one recommended practice question as a page. It shows a numbered title, then fills three
 * linear layouts with the question images, the answers and the analysis images. Everything is
 * built once in initView from the serialized ErrorRecommendBigBean and the index in the arguments;
 * no presenter is used.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.ErrorRecommendBigBean;
import com.iflytek.studenthomework.errorbook.entity.ErrorRecommendSmallBean;

import java.util.List;

public class ErrorRecommendFragment extends BaseFragment {
    private static final String EXTRA_ERROR_RECOMMEND_BIG_BEAN = "extra_error_recommend_big_bean";
    private static final String EXTRA_INDEX="extra_index";


    /**
     * index is zero-based, and the title shows it plus one.
     */
    public static ErrorRecommendFragment newInstance(int index, ErrorRecommendBigBean bigBean) {
        Bundle args=new Bundle();
        args.putSerializable(EXTRA_ERROR_RECOMMEND_BIG_BEAN,bigBean);
        args.putInt(EXTRA_INDEX,index);
        ErrorRecommendFragment fragment=new ErrorRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ErrorRecommendBigBean getErrorRecommendBigBean(){
        return (ErrorRecommendBigBean)getArguments().getSerializable(EXTRA_ERROR_RECOMMEND_BIG_BEAN);
    }

    private int getIndex(){
        return getArguments().getInt(EXTRA_INDEX);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_recommend;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        TextView question_title = (TextView) mRootView.findViewById(R.id.question_title);
        ErrorRecommendBigBean bigBean= getErrorRecommendBigBean();
        // getIndex()+1 is evaluated as integer addition before the string is joined, so index 0
        // shows "1." and then the title.
        question_title.setText(getIndex()+1+"."+bigBean.getTitle());
        LinearLayout timian_ll = (LinearLayout) mRootView.findViewById(R.id
                .timian_ll);
        LinearLayout right_answer_ll = (LinearLayout) mRootView.findViewById(R.id.right_answer_ll);
        LinearLayout jiexi_ll = (LinearLayout) mRootView.findViewById(R.id.jiexi_ll);
        // The main question's pictures go first in the question layout, in list order. Empty URLs
        // are skipped, and a null or empty list adds nothing.
        final List<String> bigPics = bigBean.getPics();
        if (bigPics != null && bigPics.size() > 0) {
            for (String bigPic : bigPics) {
                if (!TextUtils.isEmpty(bigPic)) {
                    ImageView imageView = new ImageView(getContext());
                    timian_ll.addView(imageView);
                    ElectronicLoadImageUtil.loadImage(getActivity(), bigPic, imageView);
                }
            }
        }
        // Each small question adds to the three layouts in list order, after the main question's
        // pictures.
        List<ErrorRecommendSmallBean> smallBeans=bigBean.getQues();
        if (smallBeans != null && smallBeans.size() > 0) {
            for (ErrorRecommendSmallBean smallBean : smallBeans) {
                // The question picture of a small question is added only when its URL is not
                // empty.
                if (!TextUtils.isEmpty(smallBean.getPicurl())) {
                    ImageView imageView = new ImageView(getContext());
                    timian_ll.addView(imageView);
                    ElectronicLoadImageUtil.loadImage(getActivity(), smallBean.getPicurl(), imageView);
                }
                // The answer layout always gets one view for each small question: an image when an
                // answer URL exists, otherwise a TextView holding getAnswer().
                if (!TextUtils.isEmpty(smallBean.getAnswerUrl())) {
                    ImageView imageView = new ImageView(getContext());
                    right_answer_ll.addView(imageView);
                    ElectronicLoadImageUtil.loadImage(getActivity(), smallBean.getAnswerUrl(), imageView);
                }else{
                    TextView answerTextView=new TextView(getContext());
                    answerTextView.setText(smallBean.getAnswer());
                    right_answer_ll.addView(answerTextView);
                }
                // The analysis has no text fallback, so a small question without an analysis URL
                // adds nothing to that layout.
                if (!TextUtils.isEmpty(smallBean.getAnalysisUrl())) {
                    ImageView imageView = new ImageView(getContext());
                    jiexi_ll.addView(imageView);
                    ElectronicLoadImageUtil.loadImage(getActivity(), smallBean.getAnalysisUrl(), imageView);
                }

            }
        }

    }

    /**
     * This page only displays the arguments, so no presenter is created.
     */
    @Override
    protected void initPresenter() {

    }
}
