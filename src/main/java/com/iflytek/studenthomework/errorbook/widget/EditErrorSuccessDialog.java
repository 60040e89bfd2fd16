package com.iflytek.studenthomework.errorbook.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.studenthomework.R;

public class EditErrorSuccessDialog extends DialogFragment {
    /**
     * Optional listener for the close and continue-adding buttons; when it is null, those buttons
     * only dismiss.
     */
    private CallBack callback;

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    /**
     * Values go into the fragment arguments rather than fields, so they are still available when
     * the system recreates the fragment.
     */
    public static EditErrorSuccessDialog newInstance(int exp, int smartBeans, int totalExp, int totalSmartBeans, boolean isEditMode) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_EXP, exp);
        bundle.putInt(KEY_TOTAL_EXP, totalExp);
        bundle.putInt(KEY_SMART_BEANS, smartBeans);
        bundle.putInt(KEY_TOTAL_SMART_BEANS, totalSmartBeans);
        bundle.putBoolean(KEY_IS_EDIT_MODE, isEditMode);
        EditErrorSuccessDialog errorSuccessDialog = new EditErrorSuccessDialog();
        errorSuccessDialog.setArguments(bundle);
        return errorSuccessDialog;
    }

    private static final String KEY_EXP = "key_exp";
    private static final String KEY_TOTAL_EXP = "key_total_exp";
    private static final String KEY_SMART_BEANS = "key_smart_beans";
    private static final String KEY_TOTAL_SMART_BEANS = "key_total_smart_beans";
    private static final String KEY_IS_EDIT_MODE = "key_is_edit_mode";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除白色
        if (getDialog().getWindow() != null) {
            // Color 0 is fully transparent, so the window draws no default background behind the
            // custom layout.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        View v = inflater.inflate(R.layout.edit_error_success_result, container, false);

        TextView tv_smart_beans = (TextView) v.findViewById(R.id.tv_smart_beans);
        TextView tv_total_smart_beans = (TextView) v.findViewById(R.id.tv_total_smart_beans);
        TextView tv_i_know = (TextView) v.findViewById(R.id.tv_i_know);

        int smartBeans = getArguments().getInt(KEY_SMART_BEANS);
        // The gain line is hidden for zero or negative values, but its text is still set below.
        if (smartBeans > 0) {
            tv_smart_beans.setVisibility(View.VISIBLE);
        } else {
            tv_smart_beans.setVisibility(View.GONE);
        }
        tv_smart_beans.setText("+" + getArguments().getInt(KEY_SMART_BEANS) + "智豆");
        tv_total_smart_beans.setText(getArguments().getInt(KEY_TOTAL_SMART_BEANS) + "智豆");

        // Back presses and outside touches do not close the dialog, so one of the buttons must be
        // used.
        setCancelable(false);
        // The mode flag defaults to false when it is absent from the arguments.
        boolean isEditMode = getArguments().getBoolean(KEY_IS_EDIT_MODE, false);
        if (isEditMode) {
            v.findViewById(R.id.linearLayout).setVisibility(View.GONE);
            tv_i_know.setVisibility(View.VISIBLE);
            tv_i_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            tv_i_know.setVisibility(View.GONE);
            v.findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        }
        v.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, for both close and
                // continue-adding.
                dismiss();
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });
        v.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onContinueAddClick();
                }
            }
        });
        return v;
    }

    public interface CallBack {
        void onCloseClick();

        void onContinueAddClick();
    }
}
