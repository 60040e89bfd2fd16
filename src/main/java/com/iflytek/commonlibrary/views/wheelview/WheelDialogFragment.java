/*
 * A bottom dialog fragment with a left button, a centred title and a right button, an optional
 * hint line, and one NumberPicker wheel over a list of strings. All settings travel in the
 * arguments bundle built by newInstance, so they survive the fragment being recreated. The
 * listener is only a field, so it does not survive. onCreateDialog builds the view from the
 * arguments, and onStart widens the window. The listener hears every wheel change and both
 * buttons. Without a listener, either button just dismisses. With one, the buttons do not dismiss,
 * so closing is up to the listener.
 */
package com.iflytek.commonlibrary.views.wheelview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 底部弹出的单列滚轮选择框：左右两个按钮、标题和可选的提示语
 */
public class WheelDialogFragment extends DialogFragment {
    private static final String KEY_VALUES = "values";
    private static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";
    private static final String KEY_TITLE = "title";
    private static final String KEY_OUTSIDE_CANCELABLE = "outside_cancelable";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_LOOP = "loop";
    private static final String KEY_POSITION = "position";
    private static final String KEY_HINT = "hint";

    private OnWheelDialogListener mListener;
    private NumberPicker mPicker;

    public interface OnWheelDialogListener {
        void onClickLeft(String value);

        void onClickRight(String value, int position);

        void onValueChanged(String value);
    }

    public static WheelDialogFragment newInstance(String[] values, String left, String right, String title,
                                                  boolean outsideCancelable, boolean cancelable, boolean loop,
                                                  int position) {
        // The same as the full factory with a null hint, so no hint line is shown.
        return newInstance(values, left, right, title, outsideCancelable, cancelable, loop, position, null);
    }

    public static WheelDialogFragment newInstance(String[] values, String left, String right, String title,
                                                  boolean outsideCancelable, boolean cancelable, boolean loop,
                                                  int position, String hint) {
        Bundle args = new Bundle();
        args.putStringArray(KEY_VALUES, values);
        args.putString(KEY_LEFT, left);
        args.putString(KEY_RIGHT, right);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_OUTSIDE_CANCELABLE, outsideCancelable);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_LOOP, loop);
        args.putInt(KEY_POSITION, position);
        // A null hint is stored as is; onCreateDialog skips the hint view when it is null or
        // empty.
        args.putString(KEY_HINT, hint);
        WheelDialogFragment fragment = new WheelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setWheelDialogListener(OnWheelDialogListener listener) {
        mListener = listener;
    }

    private String currentValue() {
        String[] values = getArguments().getStringArray(KEY_VALUES);
        // Reads the values from the arguments each time. The wheel value indexes them directly
        // because its range was set to 0..length-1. Returns null when there are no values.
        return values == null || values.length == 0 ? null : values[mPicker.getValue()];
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String[] values = args.getStringArray(KEY_VALUES);
        // The fragment's cancelable flag decides back-press cancelling. Touch-outside cancelling
        // is set on the dialog separately below.
        setCancelable(args.getBoolean(KEY_CANCELABLE));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(args.getBoolean(KEY_OUTSIDE_CANCELABLE));
        // 12 dp in pixels, used as the padding of every label.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView left = text(args.getString(KEY_LEFT), pad, "left");
        TextView title = text(args.getString(KEY_TITLE), pad, "title");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF333333);
        TextView right = text(args.getString(KEY_RIGHT), pad, "right");
        bar.addView(left);
        // Zero width with weight 1 lets the title fill the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(right);
        root.addView(bar);
        String hint = args.getString(KEY_HINT);
        if (!TextUtils.isEmpty(hint)) {
            TextView hintView = text(hint, pad, "hint");
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextColor(0xFF999999);
            root.addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mPicker = new NumberPicker(getActivity());
        mPicker.setTag("wheel");
        mPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With no values the wheel keeps its default range and shows no strings.
        if (values != null && values.length > 0) {
            mPicker.setMinValue(0);
            // The maximum is set before the displayed values so that the wheel's range matches the
            // array's length.
            mPicker.setMaxValue(values.length - 1);
            mPicker.setDisplayedValues(values);
            // Out-of-range positions are clamped. For example, position 7 with 3 values opens on
            // index 2, and -1 opens on index 0.
            mPicker.setValue(Math.max(0, Math.min(values.length - 1, args.getInt(KEY_POSITION))));
        }
        mPicker.setWrapSelectorWheel(args.getBoolean(KEY_LOOP));
        mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    // Passes the selected string, not its index.
                    mListener.onValueChanged(currentValue());
                }
            }
        });
        root.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeft(currentValue());
                } else {
                    // Dismisses only when no listener is set.
                    dismiss();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs values as well as a listener. With an empty list the button dismisses
                // instead of calling back with a null value and a meaningless index.
                if (mListener != null && values != null && values.length > 0) {
                    mListener.onClickRight(currentValue(), mPicker.getValue());
                } else {
                    dismiss();
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Only the gravity is set here; the full width is applied in onStart, once the dialog
            // is showing.
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Full width and content height, so the sheet spans the bottom of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView text(String text, int pad, String tag) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTag(tag);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF188BFF);
        return view;
    }
}
