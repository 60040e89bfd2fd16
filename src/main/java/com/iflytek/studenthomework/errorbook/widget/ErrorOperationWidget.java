/*
 * A bar of three actions, edit, mark as mastered and delete, whose clicks are forwarded to one
 * CallBackListener. It also holds a mastered flag and shows a matching label on the set_master
 * text view. Clicking does not change that state by itself; the flag and label change only through
 * setMaster.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

/**
 * 错题本查看详情切换操作区域
 */
public class ErrorOperationWidget extends LinearLayout implements View.OnClickListener {
    private CallBackListener listener;
    /**
     * This flag changes only through setMaster. A click on set_master just notifies the listener,
     * so the listener must call setMaster for the label to update.
     */
    private boolean isMastered;

    public ErrorOperationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_error_operation, this);

        // Click handlers are attached only outside the layout editor.
        if (!isInEditMode()) {
            findViewById(R.id.edit_ll).setOnClickListener(this);
            findViewById(R.id.set_master).setOnClickListener(this);
            findViewById(R.id.delete_ll).setOnClickListener(this);
        }
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void setMaster(boolean isMastered) {
        this.isMastered = isMastered;
        TextView textView = findViewById(R.id.set_master);
        // The label reads "该题已掌握" when mastered and "设为已掌握" otherwise.
        textView.setText(isMastered ? "该题已掌握" : "设为已掌握");
    }

    public boolean isMastered() {
        return isMastered;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id, and each one is silently ignored while no listener has
        // been set.
        switch (v.getId()) {
            case R.id.edit_ll:
                if (listener != null) {
                    listener.onEditClick();
                }
                break;
            case R.id.set_master:
                if (listener != null) {
                    listener.onMasterClick();
                }
                break;
            case R.id.delete_ll:
                if (listener != null) {
                    listener.onDeleteClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the three actions; the widget does no work for any of them itself.
     */
    public interface CallBackListener {
        void onEditClick();

        void onMasterClick();

        void onDeleteClick();
    }
}
