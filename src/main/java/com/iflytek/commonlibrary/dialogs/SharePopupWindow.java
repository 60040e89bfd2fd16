package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.commonlibrary.R;

/**
 * The share panel: one button per target (school, class, Weibo, QQ, Qzone, WeChat moments); a tap
 * closes the panel and goes to the caller's listener, which tells the targets apart by id.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Context context, final View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.library_share_popupwindow, null);
        int[] ids = {R.id.share_school, R.id.share_class, R.id.share_weibo, R.id.share_qq,
                R.id.share_qqkj, R.id.share_weixin};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    itemsOnClick.onClick(v);
                }
            });
        }
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
