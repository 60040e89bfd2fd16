/*
 * A selectable wrong-reason item used when the student picks why a question was answered wrongly.
 * It shows a label with a checkmark image. The label comes from a styled attribute in XML or from
 * setValue, which also stores the reason id that getWrongReasonId returns. Selecting the item
 * shows the checkmark and reports a big-data click event chosen by keywords in the label.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;

/**
 * 我要错题界面选择错因界面使用
 */

public class ErrorBookCommonSelectWidget extends FrameLayout {
    private TextView wrongReasonTextView;
    private ImageView selectedImg;
    /**
     * Set only by setValue, so it stays 0 for an item built from XML alone.
     */
    private int wrongReasonId;

    public ErrorBookCommonSelectWidget(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.question_type_item, this);

        wrongReasonTextView = (TextView) findViewById(R.id.text_info);
        selectedImg = (ImageView) findViewById(R.id.img_selected);
    }

    public ErrorBookCommonSelectWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.question_type_item, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.question_type_item_style);
        // Index 0 of question_type_item_style holds the reason name; a missing attribute gives
        // null, which becomes an empty label.
        String wrongReasonName = ta.getString(0);
        ta.recycle();
        wrongReasonTextView = (TextView) findViewById(R.id.text_info);
        wrongReasonTextView.setText(wrongReasonName != null ? wrongReasonName : "");
        selectedImg = (ImageView) findViewById(R.id.img_selected);
    }

    public void setValue(int wrongReasonId, String wrongReasonName) {
        wrongReasonTextView.setText(wrongReasonName);
        this.wrongReasonId = wrongReasonId;
    }

    public int getWrongReasonId() {
        return wrongReasonId;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            selectedImg.setVisibility(VISIBLE);
            // The event is chosen from the label text in this order, and the first keyword found
            // wins. For example, a label containing "审题错" reports the wrong-topic event, and a
            // label matching no keyword reports the other-causes event.
            String wrongReason = wrongReasonTextView.getText().toString();
            String dataId;
            if(wrongReason.contains("不会做")){
                dataId = BigDataEventID.newInstance().clickChooseNotToDoWrong();
            }else if(wrongReason.contains("审题错")){
                dataId = BigDataEventID.newInstance().clickChooseTheWrongTopicFor();
            }else if(wrongReason.contains("思路错")){
                dataId = BigDataEventID.newInstance().clickTheWrongWayOfThinking();
            }else if(wrongReason.contains("不细心")){
                dataId = BigDataEventID.newInstance().clickChooseCarelessCauseOfError();
            }else{
                dataId = BigDataEventID.newInstance().clickChooseOtherCauses();
            }
            // An event is reported on every call with true, including repeated selections of an
            // already selected item.
            CommonUtils.prepareBigData(dataId, BigDataModulelID.newInstance().getModuleIdPart2013(), true);
        } else {
            selectedImg.setVisibility(GONE);
        }
    }


}
