/*
 * Builds a vertical group of single-choice reason buttons from a list of reason beans. Each bean
 * becomes one ErrorBookCommonSelectWidget, added in list order to the inflated wrong_reason_group
 * container, so errorReasonViewList stays index-aligned with wrongReasonBeans. A click clears
 * every button, selects the tapped one and records an analytics event. setSelectedValue marks the
 * button whose bean id matches, and getWrongReasonId and isValid read the selection back, with -1
 * meaning nothing chosen. Call setValue before setSelectedValue, since matching needs both lists
 * filled.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSelectReasonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择错误原因组控件
 */

public class SelectErrorReasonWidget extends LinearLayout implements View.OnClickListener {

    private LinearLayout wrongReasonLayout;
    private LinearLayout.LayoutParams params;
    /**
     * Starts at -1, the value isValid treats as nothing chosen; getWrongReasonId overwrites it
     * with the first selected button's id and otherwise returns whatever it last held.
     */
    private int wrongReasonId = -1;
    private List<ErrorBookCommonSelectWidget> errorReasonViewList;
    private List<ErrorBookSelectReasonModel.DataBean> wrongReasonBeans;

    public SelectErrorReasonWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_error_reason, this);
        wrongReasonLayout = findViewById(R.id.wrong_reason_group);
        // One shared params object (match parent width, wrap content height, right margin of the
        // dimen_6 size) is passed to every added reason button.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_6), 0);
        errorReasonViewList = new ArrayList<>();
    }

    /**
     * A null or empty list adds no buttons but is still stored; each call appends new buttons
     * after any already in the container.
     */
    public void setValue(List<ErrorBookSelectReasonModel.DataBean> wrongReasonBeans) {
        this.wrongReasonBeans = wrongReasonBeans;
        if (!CommonUtils.isEmpty(wrongReasonBeans)) {
            for (ErrorBookSelectReasonModel.DataBean wrongReasonBean : wrongReasonBeans) {
                ErrorBookCommonSelectWidget item = new ErrorBookCommonSelectWidget(getContext());
                item.setValue(wrongReasonBean.getId(), wrongReasonBean.getTitle());
                item.setOnClickListener(this);
                wrongReasonLayout.addView(item, params);
                errorReasonViewList.add(item);
            }
        }
    }

    public void setSelectedValue(int wrongReasonId) {
        if (!CommonUtils.isEmpty(wrongReasonBeans)) {
            for (ErrorBookSelectReasonModel.DataBean wrongReasonBean : wrongReasonBeans) {
                if (wrongReasonBean.getId() == wrongReasonId) {
                    // The bean's index equals its button's index because setValue added both in
                    // the same order, e.g. a match on the third bean selects the third button.
                    int index = wrongReasonBeans.indexOf(wrongReasonBean);
                    errorReasonViewList.get(index).setSelected(true);
                    break;
                }
            }
        }
    }

    public boolean isValid() {
        return getWrongReasonId() != -1;
    }

    public int getWrongReasonId() {
        // Scans in display order and takes the first selected button's id.
        for (ErrorBookCommonSelectWidget errorBookCommonSelectWidget : errorReasonViewList) {
            if (errorBookCommonSelectWidget.isSelected()) {
                wrongReasonId = errorBookCommonSelectWidget.getWrongReasonId();
                break;
            }
        }
        return wrongReasonId;
    }

    @Override
    public void onClick(View v) {
        for (ErrorBookCommonSelectWidget widget : errorReasonViewList) {
            widget.setSelected(false);
        }
        // Deselecting all before selecting the tapped view keeps the group behaving like a radio
        // set.
        v.setSelected(true);
        // Logged on every tap, including taps on the reason that is already selected.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickErrorDueToEditor(), BigDataModulelID.newInstance().getModuleIdPart2013(), true);
    }

}
