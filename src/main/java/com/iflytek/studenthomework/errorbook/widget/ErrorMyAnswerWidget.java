/*
 * A titled block for the student's answer. It inflates a title text and an
 * ErrorCommonAnswerWidget, and setValue hands the bean's answer beans and image beans to
 * setAutoErrorMyAnswerValue.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.MyAnswerBean;

public class ErrorMyAnswerWidget extends LinearLayout {
    private TextView titleTextView;
    private ErrorCommonAnswerWidget errorCommonAnswerWidget;

    public ErrorMyAnswerWidget(Context context) {
        super(context);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_error_my_answer, this);
        // The views are looked up only outside the layout editor, so in edit mode both fields stay
        // null and setValue would throw.
        if (!isInEditMode()) {
            titleTextView = findViewById(R.id.tv_title);
            errorCommonAnswerWidget = findViewById(R.id.error_common_answer_widget);
        }
    }

    /**
     * 给控件设置值
     *
     * @param isJudgment true表示判断题
     */
    public void setValue(String title, boolean isJudgment, MyAnswerBean bean) {
        titleTextView.setText(title);
        errorCommonAnswerWidget.setAutoErrorMyAnswerValue(isJudgment, bean.getAnswer(), bean.getImgs());
    }
}
