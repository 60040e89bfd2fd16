/*
 * Binds one SubjectModel to a list row. The title is shown, and its isSelected flag picks between
 * the selected and unselected text colours and shows or removes the check image.
 */
package com.iflytek.studycenter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.studycenter.R;
import com.iflytek.studenthomework.Grammar.model.SubjectModel;

public class SubjectViewHolder extends BaseViewHolder<SubjectModel> {

    TextView tv_subject;
    ImageView iv_selected;

    public SubjectViewHolder(View itemView) {
        super(itemView);
        tv_subject = $(R.id.tv_subject);
        iv_selected = $(R.id.iv_selected);
    }

    @Override
    public void setData(SubjectModel t) {
        super.setData(t);
        boolean isSelected = t.isSelected;
        tv_subject.setText(t.title);
        tv_subject.setTextColor(isSelected ? getContext().getResources().getColor(R.color.subject_selected) : getContext().getResources().getColor(R.color.subject_unselected));
        // GONE rather than INVISIBLE, so an unselected row reserves no space for the image.
        iv_selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
