/*
 * Choice-question answer picker used when adding a wrong question: seven toggle buttons, four of
 * them shown at first, plus add and remove buttons. visibleOptionCount tracks how many leading
 * options are showing. onClick raises it up to seven or lowers it, and keeps the remove button
 * visible only while more than four are shown. setValue restores a saved option count and a
 * comma-separated answer, and getSelectedAnswer builds the same format back from the checked
 * buttons.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.iflytek.studenthomework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入错题界面自定义选择题标签
 */

public class ErrorChoiceTypeWidget extends LinearLayout implements View.OnClickListener {
    /**
     * List order follows the option ids a to g, so index i is the (i+1)th option and the first
     * visibleOptionCount entries are the visible ones.
     */
    private List<ToggleButton> optionViewList;
    private View addOptionView;
    private View subOptionView;
    /**
     * 目前可见的选项的数量
     */
    private int visibleOptionCount;

    public ErrorChoiceTypeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_error_choice_type, this);

        if (!isInEditMode()) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ErrorChoiceTypeWidgetStyle);
            // Index 0 of ErrorChoiceTypeWidgetStyle controls whether the title shows, defaulting
            // to shown.
            boolean showTitle = ta.getBoolean(0, true);
            ta.recycle();

            TextView error_title = (TextView) findViewById(R.id.error_title);
            error_title.setVisibility(showTitle ? VISIBLE : GONE);
            
            ToggleButton optionA = (ToggleButton) findViewById(R.id.option_a);
            ToggleButton optionB = (ToggleButton) findViewById(R.id.option_b);
            ToggleButton optionC = (ToggleButton) findViewById(R.id.option_c);
            ToggleButton optionD = (ToggleButton) findViewById(R.id.option_d);
            ToggleButton optionE = (ToggleButton) findViewById(R.id.option_e);
            ToggleButton optionF = (ToggleButton) findViewById(R.id.option_f);
            ToggleButton optionG = (ToggleButton) findViewById(R.id.option_g);
            optionViewList = new ArrayList<>();
            optionViewList.add(optionA);
            optionViewList.add(optionB);
            optionViewList.add(optionC);
            optionViewList.add(optionD);
            optionViewList.add(optionE);
            optionViewList.add(optionF);
            optionViewList.add(optionG);

            visibleOptionCount = 4;

            optionE.setVisibility(GONE);
            optionF.setVisibility(GONE);
            optionG.setVisibility(GONE);

            addOptionView = findViewById(R.id.add_option);
            subOptionView = findViewById(R.id.sub_option);
            subOptionView.setVisibility(GONE);

            addOptionView.setOnClickListener(this);
            subOptionView.setOnClickListener(this);
        }
    }

    public void setValue(int optionCount, String answer) {
        visibleOptionCount = optionCount;
        // setValue only makes options visible and never hides any. When optionCount is more than
        // the seven buttons, the loop is skipped, but the count is still stored.
        subOptionView.setVisibility(visibleOptionCount > 4 ? VISIBLE : GONE);
        if (optionViewList.size() >= optionCount) {
            for (int i = 0; i < optionCount; i++) {
                optionViewList.get(i).setVisibility(VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(answer)) {
            // An answer such as "A,C" splits into "A" and "C". Each piece checks the first button
            // whose text equals it, and pieces matching no button are ignored.
            String[] checkStrings = answer.split(",");
            for (String s : checkStrings) {
                for (ToggleButton toggleButton : optionViewList) {
                    if (TextUtils.equals(toggleButton.getText().toString(), s)) {
                        toggleButton.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addOptionView) {
            // Capped at seven, the size of optionViewList; at the cap a toast is shown instead.
            if (visibleOptionCount >= 7) {
                Toast.makeText(getContext(), "最多只能添加7个选项哦！", Toast.LENGTH_SHORT).show();
            } else {
                // The entry at index visibleOptionCount is the first hidden option, e.g. a count
                // of 4 reveals the fifth option (id option_e) and the count becomes 5.
                optionViewList.get(visibleOptionCount).setVisibility(VISIBLE);
                visibleOptionCount++;
                subOptionView.setVisibility(visibleOptionCount > 4 ? VISIBLE : GONE);
            }
        } else if (v == subOptionView) {
            visibleOptionCount--;
            // The removed option is unchecked before it is hidden, so a hidden option does not add
            // to getSelectedAnswer.
            optionViewList.get(visibleOptionCount).setChecked(false);
            optionViewList.get(visibleOptionCount).setVisibility(GONE);
            subOptionView.setVisibility(visibleOptionCount > 4 ? VISIBLE : GONE);

        }
    }

    /**
     * 获取用户选择的选项
     */
    public String getSelectedAnswer() {
        String selectedAnswer = "";
        for (ToggleButton toggleButton : optionViewList) {
            if (toggleButton.isChecked()) {
                // Checked buttons are joined in list order with a trailing comma, e.g. buttons
                // with texts A and C give "A,C,", which is then trimmed to "A,C". With nothing
                // checked, the result is empty.
                selectedAnswer += toggleButton.getText().toString() + ",";
            }
        }
        if (!selectedAnswer.isEmpty()) {
            selectedAnswer = selectedAnswer.substring(0, selectedAnswer.length() - 1);
        }
        return selectedAnswer;
    }

    public int getOptionCount() {
        return visibleOptionCount;
    }
}
