/*
 * Binds one option in a selection list: its display name fills the text view, and a check image is
 * shown only while isChecked is true.
 */
package com.iflytek.autonomlearning.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.SelectModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 选则标签
 */

public class SelectPopupHolder extends BaseViewHolder<SelectModel> {


    private ImageView mImageView;
    private TextView mTextView;
    public SelectPopupHolder(View itemView) {
        super(itemView);
        mImageView = $(R.id.iv_dui);
        mTextView = $(R.id.tv_text);
    }

    @Override
    public void setData(SelectModel data) {
        super.setData(data);
        mTextView.setText(data.displayName);
        // Visibility is set both ways on every bind, so a recycled row does not keep the previous
        // option's check mark.
        mImageView.setVisibility(data.isChecked?View.VISIBLE:View.GONE);

    }

}
