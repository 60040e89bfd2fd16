/*
 * A folder settings menu built on SetUpPopWinEx with a size set by the caller. It accepts only
 * ErrorBookFileActionItem entries and sends each click to its own listener, casting the item back.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;

/**
 * 错题文件夹的设置菜单（重命名、移动、删除），给定宽高
 */
public class ErrorBookFileSetPopWin extends SetUpPopWinEx {

    public interface OnItemOnClickListener {
        void onItemClick(ErrorBookFileActionItem item, int position);
    }

    private OnItemOnClickListener mItemListener;

    public ErrorBookFileSetPopWin(Context context, int width, int height) {
        super(context, width, height);
    }

    public void addAction(ErrorBookFileActionItem item) {
        super.addAction(item);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemListener = listener;
    }

    /**
     * Overrides the base click hook without calling super, so the base OnSetUpItemOnClickListener
     * is never called for this menu.
     */
    @Override
    protected void onItemClick(SetUpActionItem item, int position) {
        if (mItemListener != null) {
            mItemListener.onItemClick((ErrorBookFileActionItem) item, position);
        }
    }
}
