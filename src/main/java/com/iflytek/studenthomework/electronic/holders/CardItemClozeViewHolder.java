/*
 * Binds a cloze card row to its model: the constructor finds the image view in the given layout,
 * and each setData call loads the model's url into that view through the shared image loader.
 */
package com.iflytek.studenthomework.electronic.holders;

import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.models.CardItemClozeModel;

public class CardItemClozeViewHolder extends BaseViewHolder<CardItemClozeModel> {

    public ImageView mImageView;

    public CardItemClozeViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(parent, res);
        mImageView = (ImageView) $(R.id.iv_card_cloze);
    }

    @Override
    public void setData(CardItemClozeModel data) {
        super.setData(data);
        ElectronicLoadImageUtil.loadImage(getContext(), data.url, mImageView);
    }
}
