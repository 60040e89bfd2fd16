/*
 * Binds one selectable book. It shows the book's name, marks it selected when it matches the book
 * code stored in the global user info, and alternates between two cover images by adapter
 * position.
 */
package com.iflytek.autonomlearning.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.SelectBookModel;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;

/**
 * 选则书目
 */

public class SelectBookViewHolder extends BaseViewHolder<SelectBookModel> {


    /**
     * 书名
     */
    private TextView book_name;

    /**
     * 被选中
     */
    private TextView tv_selected;


    /**
     * 封面
     */
    private ImageView iv_book;

    public SelectBookViewHolder(View itemView) {
        super(itemView);
        book_name = $(R.id.book_name);
        tv_selected = $(R.id.tv_selected);
        iv_book = $(R.id.iv_book);
    }

    @Override
    public void setData(SelectBookModel data) {
        super.setData(data);
        book_name.setText(data.bookName);
        // The null check comes first, and && short-circuits before equals, so a user with no
        // stored book code simply gets no selected mark on any book.
        boolean isEmpty = GlobalInfo.getUserInfoModel().getData().getBookcode() == null;
        String bookCode = GlobalInfo.getUserInfoModel().getData().getBookcode();
        // The stored code is compared with publishCode and bookCode joined by a hyphen. For
        // example, "12" and "34" must match "12-34" exactly.
        if (!isEmpty && bookCode.equals(data.publishCode + "-" + data.bookCode)) {
            tv_selected.setVisibility(View.VISIBLE);
        } else {
            tv_selected.setVisibility(View.GONE);
        }
        int position = getAdapterPosition();
        // Even adapter positions use the first cover and odd ones the second, so neighbouring
        // books differ.
        if (position % 2 == 0) {
            iv_book.setImageResource(R.drawable.at_book_cover_1);
        } else {
            iv_book.setImageResource(R.drawable.at_book_cover_2);
        }
    }
}
