/*
 * Shows four question type buttons, choice, judgment, fill-blank and short answer, acting as a
 * single-choice group with type codes 1, 2, 3 and 6. Choosing type 1 or 2 reveals its answer
 * editor, ErrorChoiceTypeWidget or ErrorJudgmentTypeWidget, and hides the other. setValue restores
 * a saved type and answer and sets whether clicks may change the type. getQuestionType, getAnswer,
 * getOptionCount and isAnswerValid read the state back, taking answers only from the editor that
 * matches the current type.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.AnswerBean;

import java.util.List;

/**
 * Description:选择题目类型，并展示答案选项
 */

public class SelectQuestionTypeWidget extends LinearLayout implements View.OnClickListener {

    private ErrorBookCommonSelectWidget choiceType;
    private ErrorBookCommonSelectWidget judgmentType;
    private ErrorBookCommonSelectWidget fillBlankType;
    private ErrorBookCommonSelectWidget shortAnswerType;
    private ErrorChoiceTypeWidget errorChoiceWidget;
    private ErrorJudgmentTypeWidget errorJudgmentWidget;
    private int questionType = -1;  // 题目类型，-1 表示未选择

    /**
     * When false, taps on the type buttons are ignored; setValue is the only place that changes
     * it.
     */
    private boolean canEdit = true;
    /**
     * Cache that each getAnswer call refreshes.
     */
    private String answer = "";

    public SelectQuestionTypeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_select_question_type, this);
        if (!isInEditMode()) {
            choiceType = findViewById(R.id.choice_type);
            judgmentType = findViewById(R.id.judgment_type);
            fillBlankType = findViewById(R.id.fill_blank_type);
            shortAnswerType = findViewById(R.id.short_answer_type);
            errorChoiceWidget = findViewById(R.id.error_choice_widget);
            errorJudgmentWidget = findViewById(R.id.error_judgment_widget);

            errorChoiceWidget.setVisibility(GONE);
            errorJudgmentWidget.setVisibility(GONE);

            choiceType.setOnClickListener(this);
            judgmentType.setOnClickListener(this);
            fillBlankType.setOnClickListener(this);
            shortAnswerType.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both editors are hidden first so only the one for the new type is shown; fill-blank and
        // short answer show neither.
        if (canEdit) {
            setSelectView(v);
            errorChoiceWidget.setVisibility(GONE);
            errorJudgmentWidget.setVisibility(GONE);
            switch (v.getId()) {
                case R.id.choice_type:
                    questionType = 1;
                    errorChoiceWidget.setVisibility(VISIBLE);
                    break;
                case R.id.judgment_type:
                    questionType = 2;
                    errorJudgmentWidget.setVisibility(VISIBLE);
                    break;
                case R.id.fill_blank_type:
                    questionType = 3;
                    break;
                case R.id.short_answer_type:
                    questionType = 6;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clearing all four buttons first leaves only the given one selected.
     */
    private void setSelectView(View view) {
        choiceType.setSelected(false);
        judgmentType.setSelected(false);
        fillBlankType.setSelected(false);
        shortAnswerType.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Fill-blank is code 3, as in the click handler. Any other code outside 1, 2, 3 and 6 changes
     * no button, yet questionType still takes that value.
     */
    public void setValue(int questionType, int optionsCount, List<AnswerBean> answer, boolean canEdit) {
        // canEdit gates only taps; setValue itself always applies the given type and answer.
        this.canEdit = canEdit;
        errorChoiceWidget.setVisibility(GONE);
        errorJudgmentWidget.setVisibility(GONE);
        this.questionType = questionType;
        if (questionType == 1) {
            errorChoiceWidget.setVisibility(VISIBLE);
            // Only the first AnswerBean's answer is used; when the list holds no answers, null is
            // passed to the editor.
            if (!CommonUtils.isEmpty(answer)) {
                errorChoiceWidget.setValue(optionsCount, answer.get(0).getAnswer());
            } else {
                errorChoiceWidget.setValue(optionsCount, null);
            }
            setSelectView(choiceType);
        } else if (questionType == 2) {
            errorJudgmentWidget.setVisibility(VISIBLE);
            if (!CommonUtils.isEmpty(answer)) {
                errorJudgmentWidget.setValue(answer.get(0).getAnswer());
            } else {
                errorJudgmentWidget.setValue(null);
            }
            setSelectView(judgmentType);
        } else if (questionType == 3) {
            setSelectView(fillBlankType);
        } else if (questionType == 6) {
            setSelectView(shortAnswerType);
        }

    }

    public int getQuestionType() {
        return questionType;
    }

    public String getAnswer() {
        // Types 1 and 2 read from the matching editor; every other code, including -1, gives an
        // empty string.
        if (questionType == 1) {
            answer = errorChoiceWidget.getSelectedAnswer();
        } else if (questionType == 2) {
            answer = errorJudgmentWidget.getAnswer();
        } else {
            answer = "";
        }
        return answer;
    }

    public int getOptionCount() {
        // The option count applies only to choice questions; any other type reports 0.
        return questionType == 1 ? errorChoiceWidget.getOptionCount() : 0;
    }

    /**
     * 答案选项合法性判断
     */
    public boolean isAnswerValid() {
        // Example: type -1 is invalid, type 2 with an empty judgment answer is invalid, and type 3
        // with no answer is valid, since fill-blank and short answer need none.
        boolean result = true;
        if (questionType == -1) {
            result = false;
        } else if ((questionType == 1 || questionType == 2) && getAnswer().isEmpty()) {
            result = false;
        }
        return result;
    }

}
