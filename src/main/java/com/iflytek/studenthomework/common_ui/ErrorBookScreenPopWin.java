/*
 * A full-width drop-down popup that hosts an ErrorBookScreenStatrtView, wires the caller's
 * ClickInterface into it and forwards handleMessage calls to it. showPopupWindow toggles the
 * popup, passing the selection value to the view before showing it.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.activity.ErrorBookScreenStatrtView;

/**
 * 
 * Title:ErrorBookScreenPopWin.java
 * 筛选的PopWin
 */
public class ErrorBookScreenPopWin extends PopupWindow {

    private ErrorBookScreenStatrtView mConentView;

    public ErrorBookScreenPopWin(Context context, ErrorBookScreenStatrtView.ClickInterface ls) {
        // 设置视图
        mConentView = new ErrorBookScreenStatrtView(context);
        mConentView.setFocusable(true);
        mConentView.setClickInterface(ls);
        this.setContentView(mConentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        ColorDrawable dw = new ColorDrawable(
                android.graphics.Color.TRANSPARENT);
        // Gives the popup a fully transparent background.
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    public boolean handleMessage(Context context, int completiontype, Object inof){
        // Delegates entirely to the content view and returns its result.
        return mConentView.handleMessage(context, completiontype, inof);
    }

    /**
     * 显示popupWindow
     * 
     * @param parent
     */
    public void showPopupWindow(View parent, int mSelectPopWin) {
        // Acts as a toggle: a call while the popup is showing dismisses it.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            mConentView.setSelectPopWin(mSelectPopWin);
            // The x offset is half the parent's LayoutParams width, not its measured width; with
            // MATCH_PARENT (-1), integer division gives 0.
            this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
        } else {
            this.dismiss();
        }
    }

}
