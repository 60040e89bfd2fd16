/*
 * Each show call builds a dialog at the bottom of the screen, with cancel and confirm labels above
 * five NumberPicker wheels for year, month, day, hour and minute. The start and end times are
 * parsed once in the constructor. They bound both the opening selection and the confirmed result.
 * showSpecificTime and setIsLoop take effect only for wheels built by a later show. Changing the
 * year or month resets the day wheel's maximum to that month's length. Confirm clamps the picked
 * time into the range, closes the dialog, and hands the time to the handler as yyyy-MM-dd HH:mm.
 */
package com.iflytek.commonlibrary.views.time;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 底部弹出的日期（可选时分）滚轮选择框；确定后以 "yyyy-MM-dd HH:mm" 回传，范围限定在起止时间之间
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context mContext;
    private final ResultHandler mHandler;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private boolean mShowSpecificTime = true;
    private boolean mLoop = true;
    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mContext = context;
        mHandler = resultHandler;
        // A null or unreadable start falls back to Date(0), the epoch, so the range has
        // practically no lower bound. A bad end falls back to the moment of construction.
        mStart.setTime(parse(startDate, new Date(0)));
        mEnd.setTime(parse(endDate, new Date()));
    }

    private static Date parse(String text, Date fallback) {
        if (text == null) {
            return fallback;
        }
        // The full form is tried first. "2020-05-01" fails it because the hour is missing, then
        // parses with the second form as midnight.
        String[] formats = {FORMAT, "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                return new SimpleDateFormat(format, Locale.getDefault()).parse(text.trim());
            } catch (Exception e) {
                // try the next form
            }
        }
        return fallback;
    }

    public void showSpecificTime(boolean show) {
        mShowSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        mLoop = isLoop;
    }

    /**
     * Opens the picker on the given time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm").
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        // A null or bad time opens on now, which is then clamped into the range. For example, with
        // a range of 2020-01-01 to 2020-12-31, a show in a later year opens on 2020-12-31.
        selected.setTime(parse(time, new Date()));
        if (selected.before(mStart)) {
            selected.setTime(mStart.getTime());
        } else if (selected.after(mEnd)) {
            selected.setTime(mEnd.getTime());
        }

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        TextView cancel = button("取消", "cancel");
        TextView confirm = button("确定", "confirm");
        View space = new View(mContext);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setGravity(Gravity.CENTER);
        // Only the year wheel is limited to the range. Month and day wheels can reach dates
        // outside it, which confirm corrects.
        mYear = wheel(wheels, "year", mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        mMonth = wheel(wheels, "month", 1, 12, selected.get(Calendar.MONTH) + 1);
        // The day maximum comes from the selected month, for example 29 for February 2024.
        mDay = wheel(wheels, "day", 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        mHour = wheel(wheels, "hour", 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        mMinute = wheel(wheels, "minute", 0, 59, selected.get(Calendar.MINUTE));
        mHour.setVisibility(mShowSpecificTime ? View.VISIBLE : View.GONE);
        mMinute.setVisibility(mShowSpecificTime ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar month = Calendar.getInstance();
                // clear() drops the current time fields, and day 1 keeps the month from rolling
                // over, so getActualMaximum measures exactly the chosen month.
                month.clear();
                month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
                // For example, switching to February 2023 shrinks the day wheel to 28.
                // NumberPicker lowers a larger current day to the new maximum.
                mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        mYear.setOnValueChangedListener(dayRange);
        mMonth.setOnValueChangedListener(dayRange);
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                // The month wheel is 1-based and Calendar months are 0-based. With time hidden,
                // hour and minute are 0.
                picked.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(),
                        mShowSpecificTime ? mHour.getValue() : 0, mShowSpecificTime ? mMinute.getValue() : 0);
                // Clamping uses the exact bounds, so a day before the start yields the start time,
                // including its hour and minute.
                if (picked.before(mStart)) {
                    picked.setTime(mStart.getTime());
                } else if (picked.after(mEnd)) {
                    picked.setTime(mEnd.getTime());
                }
                dialog.dismiss();
                mHandler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(picked.getTime()));
            }
        });

        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after show(), once the dialog has its window content, to make the sheet full
            // width at the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, String tag) {
        TextView view = new TextView(mContext);
        // 12 dp converted to pixels for the current screen density.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(0xFF188BFF);
        view.setTag(tag);
        return view;
    }

    private NumberPicker wheel(LinearLayout parent, String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mLoop);
        // Blocks focus on the wheel's inner text field, so values are scrolled rather than typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }
}
