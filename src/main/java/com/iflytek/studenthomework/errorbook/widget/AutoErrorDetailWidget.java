/*
 * Builds the objective-question part of a single wrong-question detail screen from an inflated
 * layout, then fills it from the WrongDetailEntity passed to setValue. setValue has to run before
 * the similar-problem button is tapped, because getErrorRecommend reads the stored entity for its
 * book and chapter codes. The mode flag in setValue switches between the edit layout and the
 * property panel. The question, correct answer and parse are filled in both modes, and the
 * student's own answers are filled when present. Tapping the similar-problem button requests
 * recommendations, then either opens ErrorRecommendActivity or shows a toast.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorRecommendActivity;
import com.iflytek.studenthomework.errorbook.adapter.ErrorMyAnswerAdapter;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;
import com.iflytek.studenthomework.errorbook.http.ErrorRecommendHttp;
import com.iflytek.studenthomework.errorbook.model.ErrorRecommendModel;

/**
 * 单题错题详情页面的客观题显示的部分
 * 包括题目显示、题目属性显示、我的答案等部分
 */

public class AutoErrorDetailWidget extends LinearLayout {
    private ErrorQuestionWidget errorQuestionWidget;
    private ErrorPropertyWidget errorPropertyWidget;
    private ErrorCommonAnswerWidget errorRightAnswerWidget;
    private ErrorParseWidget errorParseWidget;
    private RecyclerView myAnswerRecyclerView;
    private View errorEditLayout;
    /**
     * Entity from the most recent setValue call, kept so the similar-problem click can read its
     * book and chapter codes.
     */
    private WrongDetailEntity data;

    public AutoErrorDetailWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_auto_error_detail, this);
        // In the layout preview (edit mode) no views are looked up and no listeners are set, so
        // these fields stay null there.
        if (!isInEditMode()) {
            errorQuestionWidget = (ErrorQuestionWidget) findViewById(R.id.errorQuestionWidget);
            errorPropertyWidget = (ErrorPropertyWidget) findViewById(R.id.errorPropertyWidget);
            errorParseWidget = (ErrorParseWidget) findViewById(R.id.errorCorrectResultWidget);
            errorRightAnswerWidget = (ErrorCommonAnswerWidget) findViewById(R.id.error_right_answer_widget);
            myAnswerRecyclerView = (RecyclerView) findViewById(R.id.myAnswerRecyclerView);
            myAnswerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            errorEditLayout = findViewById(R.id.error_edit_layout);
            // The similar-problem button is visible only when the current user's school id equals
            // this fixed value; for every other school it is GONE.
            findViewById(R.id.similar_problem).setVisibility(TextUtils.equals(GlobalVariables.getCurrentUserInfo().getSchoolId(), "mjwuan-nnk5ilpsa8r1yqg") ? VISIBLE : GONE);
            findViewById(R.id.similar_problem).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getErrorRecommend();
                }
            });
        }
    }

    /**
     * 获取错题推荐
     */
    private void getErrorRecommend() {
        ErrorRecommendHttp errorRecommendHttp = new ErrorRecommendHttp();
        String chapterCode = data.getChapterCode();
        // Only the part after the last underscore is sent, e.g. "a_b_c12" becomes "c12". A code
        // with no underscore, with its only underscore at index 0, or ending in an underscore is
        // sent unchanged.
        int _index = chapterCode.lastIndexOf("_");
        if(_index>0&&chapterCode.length()>_index+1){
            chapterCode = chapterCode.substring(_index+1);
        }
        errorRecommendHttp.getErrorRecommend(data.getBookCode(),chapterCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (model.isOk()) {
                    ErrorRecommendModel errorRecommendModel = (ErrorRecommendModel) model;
                    // Fewer than three recommendations counts as none: a list of two shows the
                    // no-similar-problems toast instead of opening the recommendation page.
                    if (errorRecommendModel.getList() == null || errorRecommendModel.getList().size() < 3) {
                        XrxToastUtil.showErrorToast(getContext(), "暂时没有相似题哦！ ");
                    } else {
                        ErrorRecommendActivity.start(getContext(), errorRecommendModel.getList());
                    }

                } else {
                    // A failed request shows the message carried by the returned model.
                    XrxToastUtil.showErrorToast(getContext(), model.getMsg());
                }
            }
        });
    }


    public void setValue(WrongDetailEntity data, boolean isEditMode) {
        this.data = data;
        errorQuestionWidget.setValue(data);
        // View mode hides the edit layout and shows and fills the property panel. Edit mode does
        // the reverse and leaves the property panel unfilled.
        if (!isEditMode) {
            errorEditLayout.setVisibility(GONE);
            errorPropertyWidget.setVisibility(VISIBLE);

            errorPropertyWidget.setValue(data);
        } else {
            errorEditLayout.setVisibility(VISIBLE);
            errorPropertyWidget.setVisibility(GONE);
        }
        errorRightAnswerWidget.setAutoErrorRightAnswerValue(data.isJudgment(), data.getRightAnswer(), data.getAnswerHtml(), data.getAnswerImgs(), data.getAnswerHtmlUrls());
        errorParseWidget.setValue(data);
        // The adapter is replaced only when there are answers; with an empty answer list the
        // RecyclerView keeps whatever adapter it already had.
        if (!CommonUtils.isEmpty(data.getMyAnswer())) {
            ErrorMyAnswerAdapter errorMyAnswerAdapter = new ErrorMyAnswerAdapter(getContext(), data.isJudgment(), data.getMyAnswer());
            myAnswerRecyclerView.setAdapter(errorMyAnswerAdapter);
        }
    }
}
