/*
 * Puts a DatePicker and a confirm button, built in code, into a full-width popup that outside taps
 * close. The date is read and formatted only when confirm is tapped. The popup then closes and the
 * text is broadcast through AppModule, with the message number chosen by the flag that setIsFirst
 * set last.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;

import java.util.Locale;

/**
 * Picks a date for a range filter. "确定" broadcasts it as "yyyy-MM-dd": message 1068 for the
 * start date (setIsFirst(true)), 1069 for the end date.
 */
public class SelectDatePopupWindows extends PopupWindow {

    /**
     * False by default, so a popup never told otherwise sends message 1069.
     */
    private boolean mIsFirst;

    public SelectDatePopupWindows(final Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        final DatePicker picker = new DatePicker(context);
        layout.addView(picker);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months count from 0, hence the +1. Zero padding turns month index 0
                // into "01" and a day of 5 into "05".
                String date = String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(),
                        picker.getMonth() + 1, picker.getDayOfMonth());
                dismiss();
                AppModule.instace().broadcast(context, mIsFirst ? 1068 : 1069, date);
            }
        });
        layout.addView(ok);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // The transparent background lets the layout's white show and lets outside taps close the
        // popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setIsFirst(boolean isFirst) {
        mIsFirst = isFirst;
    }
}
