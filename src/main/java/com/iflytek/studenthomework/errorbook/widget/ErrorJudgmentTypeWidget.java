/*
 * A two-option true/false picker. Tapping one option selects it and clears the other, and stores
 * "A" for correct or "B" for error as the answer that getAnswer returns. setValue preloads a saved
 * answer into both the field and the selection state.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.studenthomework.R;

/**
 * 判断题
 */
public class ErrorJudgmentTypeWidget extends LinearLayout implements View.OnClickListener {
    private ErrorBookCommonSelectWidget correct;
    private ErrorBookCommonSelectWidget error;

    //A=正确,B=错误
    private String answer = "";

    public ErrorJudgmentTypeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        // Inflates the layout into this view; that layout must contain views with the ids correct
        // and error, which are looked up next.
        LayoutInflater.from(context).inflate(R.layout.widget_error_judgment_type, this);

        correct = findViewById(R.id.correct);
        error = findViewById(R.id.error);

        correct.setOnClickListener(this);
        error.setOnClickListener(this);
    }

    /**
     * The value is stored as given. Only "A" or "B" change the selection; an empty or any other
     * value leaves both options as they were.
     */
    public void setValue(String answer) {
        this.answer = answer;
        if (!TextUtils.isEmpty(answer)) {
            if (TextUtils.equals("A", answer)) {
                correct.setSelected(true);
                error.setSelected(false);
            } else if (TextUtils.equals("B", answer)) {
                correct.setSelected(false);
                error.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two stored children, so only those two views
        // change the answer.
        if (v == correct) {
            this.answer = "A";
            correct.setSelected(true);
            error.setSelected(false);
        } else if (v == error) {
            this.answer = "B";
            correct.setSelected(false);
            error.setSelected(true);
        }
    }

    public String getAnswer() {
        return answer;
    }
}
