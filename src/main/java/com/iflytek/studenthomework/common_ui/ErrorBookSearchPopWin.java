/*
 * A drop-down popup offering two search choices. Tapping either choice reports an index to the
 * registered ItemClickListener and dismisses the popup: 0 for the work option and 1 for the title
 * option. showPopupWindow toggles between showing below the anchor and dismissing.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * Title:ErrorBookSearchPopWin.java
 * errorbook搜索popwin
 *  
 */
public class ErrorBookSearchPopWin extends PopupWindow {

    private View conentView;
    private ItemClickListener mListener = null;

    public ErrorBookSearchPopWin(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.errorbook_search_popwin, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A fully transparent background drawable.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        init();
    }

    public void init() {
        TextView searchWork = (TextView) conentView.findViewById(R.id.errorbook_search_work);
        TextView searchTitle = (TextView) conentView.findViewById(R.id.errorbook_search_title);
        // One listener serves both options, and the view id picks the index. It calls mListener
        // directly, so it expects setItemClickListener to have been called with a listener before
        // a tap.
        View.OnClickListener mOnclick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.errorbook_search_work:
                    mListener.itemGradeClick(0);
                    dismiss();
                    break;
                case R.id.errorbook_search_title:
                    mListener.itemGradeClick(1);
                    dismiss();
                    break;
                default:
                    break;
                }
            }
        };
        searchWork.setOnClickListener(mOnclick);
        searchTitle.setOnClickListener(mOnclick);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Toggles the popup; the x offset is half the anchor's LayoutParams width, and the y
        // offset is 18.
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent,parent.getLayoutParams().width/2,18);
        } else {
            this.dismiss();
        }
    }

    /**
     * 点击事件监听接口
     */
    public interface ItemClickListener {
        /**
         * Receives 0 for the work option or 1 for the title option.
         */
        void itemGradeClick(int index);
    }

    /**
     * 添加点击事件监听接口
     */
    public void setItemClickListener(ItemClickListener l) {
        // A null argument is ignored, so the previous listener stays registered.
        if(l != null) {
            this.mListener = l;
        }
    }
}
