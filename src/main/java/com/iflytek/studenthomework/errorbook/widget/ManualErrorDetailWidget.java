/*
 * Combines the question, property, correct-answer and explanation widgets from
 * manual_error_detail_info into one detail view for a manually entered wrong question. setValue
 * stores the entity and passes it to each child, giving the answer widget only the first correct
 * answer's text. A similar-questions entry, shown only for one fixed school id, asks for
 * recommendations by book code and the last segment of the chapter code, and opens
 * ErrorRecommendActivity when enough come back.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.iflytek.studenthomework.errorbook.entity.AnswerBean;
import com.iflytek.studenthomework.errorbook.entity.WrongDetailEntity;
import com.iflytek.studenthomework.errorbook.http.ErrorRecommendHttp;
import com.iflytek.studenthomework.errorbook.model.ErrorRecommendModel;

import java.util.List;

public class ManualErrorDetailWidget extends LinearLayout {
    private ErrorQuestionWidget errorQuestionWidget;
    private ErrorPropertyWidget errorPropertyWidget;
    private ErrorCommonAnswerWidget errorCommonAnswerWidget;
    private ErrorParseWidget errorParseWidget;

    public ManualErrorDetailWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.manual_error_detail_info,this);
        if(!isInEditMode()){
            errorQuestionWidget = (ErrorQuestionWidget) findViewById(R.id.errorQuestionWidget);
            errorPropertyWidget = (ErrorPropertyWidget) findViewById(R.id.errorPropertyWidget);
            errorCommonAnswerWidget = (ErrorCommonAnswerWidget) findViewById(R.id.error_common_answer_widget);
            errorParseWidget = (ErrorParseWidget) findViewById(R.id.errorCorrectResultWidget);

            // 相似题入口只对该学校显示
            findViewById(R.id.similar_problem).setVisibility(TextUtils.equals(GlobalVariables.getCurrentUserInfo().getSchoolId(),"mjwuan-nnk5ilpsa8r1yqg")?VISIBLE:GONE);
            // The click handler reads the data field, so setValue must run before the
            // similar-questions entry is tapped.
            findViewById(R.id.similar_problem).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  getErrorRecommend();
                }
            });
        }
    }

    /**
     * Set by setValue and read by getErrorRecommend; it stays null until setValue is first called.
     */
    private WrongDetailEntity data;

    private void getErrorRecommend(){
        ErrorRecommendHttp errorRecommendHttp = new ErrorRecommendHttp();
        String chapterCode = data.getChapterCode();
        // Keeps only the text after the last underscore, so "a_b_c12" becomes "c12". A code with
        // no underscore, with its only underscore at index 0, or ending in an underscore is sent
        // unchanged.
        int _index = chapterCode.lastIndexOf("_");
        if(_index > 0 && chapterCode.length()>_index +1){
            chapterCode = chapterCode.substring(_index+1);
        }
        errorRecommendHttp.getErrorRecommend(data.getBookCode(),chapterCode, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // A failed request shows the server message from the model as an error toast.
                if(model.isOk()){
                    ErrorRecommendModel recommendModel = (ErrorRecommendModel) model;
                    // Fewer than three recommendations is treated as none: two results show the
                    // "no similar questions" toast, while three or more open the recommendation
                    // list.
                    if (recommendModel.getList() == null || recommendModel.getList().size() < 3) {
                        XrxToastUtil.showErrorToast(getContext(),"暂时没有相似题哦！ ");
                    } else {
                        ErrorRecommendActivity.start(getContext(),recommendModel.getList());
                    }
                }else{
                    XrxToastUtil.showErrorToast(getContext(),model.getMsg());
                }
            }
        });
    }

    public void setValue(WrongDetailEntity data){
        this.data = data;
        errorQuestionWidget.setValue(data);
        errorPropertyWidget.setValue(data);
        // Starts as an empty string so the answer widget still gets a value when there is no
        // correct answer. Only the first entry's text is used, even when the list holds several
        // answers.
        String answer = "";
        List<AnswerBean> rightAnswers = data.getRightAnswer();
        if(!CommonUtils.isEmpty(rightAnswers)){
            answer = rightAnswers.get(0).getAnswer();
        }
        errorCommonAnswerWidget.setManualErrorRightAnswerValue(data.isJudgment(),answer);
        errorParseWidget.setValue(data);
    }
}
