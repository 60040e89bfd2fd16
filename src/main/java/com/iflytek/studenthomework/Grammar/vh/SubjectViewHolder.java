/*
 * Binds one SubjectModel to a list row: the title goes into the text view, and the selection flag
 * picks both the text colour and whether the check image shows.
 */
package com.iflytek.studenthomework.Grammar.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.studenthomework.Grammar.model.SubjectModel;
import com.iflytek.studenthomework.R;

public class SubjectViewHolder extends BaseViewHolder<SubjectModel> {
    /**
     * Field initializers run after super(itemView) returns, so these lookups happen once the
     * holder has its item view.
     */
    TextView  tv_subject  = $(R.id.tv_subject);
    ImageView iv_selected = $(R.id.iv_selected);

    public SubjectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(SubjectModel data) {
        super.setData(data);
        boolean isSelected = data.isSelected;
        tv_subject.setText(data.title);
        tv_subject.setTextColor(isSelected ? getContext().getResources().getColor(R.color.subject_selected) : getContext().getResources().getColor(R
                .color.subject_unselected));
        iv_selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
