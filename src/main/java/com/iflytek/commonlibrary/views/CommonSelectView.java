/*
 * A tappable text label with a checked state shown by colour: a blue background with white text
 * when checked, light grey with dark text when not. The click listener flips the state and then
 * reports the new value to the CallBack. setChecked only repaints and updates the flag.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A selectable label: a tap toggles it and tells the CallBack (unless the caller sets its own
 * click listener); setChecked only changes the look.
 */
public class CommonSelectView extends TextView {

    public interface CallBack {
        void onCheckedToggle(boolean isChecked);
    }

    private boolean mChecked;
    private CallBack mCallBack;

    public CommonSelectView(Context context) {
        this(context, null);
    }

    public CommonSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 8 dp of padding on every side converted to pixels, for example 16 px on a screen with
        // density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // The toggle lives in the view's only click listener. A later setOnClickListener call
        // replaces it, and after that taps neither toggle the state nor reach the CallBack.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
                if (mCallBack != null) {
                    mCallBack.onCheckedToggle(mChecked);
                }
            }
        });
        // Starting unchecked sets the colours before the first draw.
        setChecked(false);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setBackgroundColor(checked ? Color.parseColor("#3F8EFC") : Color.parseColor("#EEEEEE"));
        setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
