/*
 * Shows a confirm dialog with a title, content text, and either two buttons (sure and cancel) or a
 * single ok button, and reports which was pressed. The factory methods put all texts and the
 * button mode into the arguments bundle. onCreateView reads them back, makes the window untitled
 * and transparent, and shows only that mode's buttons. A tap dismisses the dialog first, then
 * calls the matching DialogButtonClickListener method if one is set.
 */
package com.iflytek.autonomlearning.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;

public class DialogAtCommon extends DialogFragment implements View.OnClickListener {
    /**
     * 标题
     */
    public static final String KEY_TITLE = "title";
    /**
     * 标题下面显示的内容
     */
    public static final String KEY_CONTENT = "tv_content";
    /**
     * 如果是两个按钮时，取消按钮的值
     */
    public static final String KEY_CANCEL = "cancel";
    /**
     * 如果是两个按钮时，确定按钮的值
     */
    public static final String KEY_SURE = "sure";
    /**
     * 如果是一个按钮时，确定按钮的值
     */
    public static final String KEY_OK = "ok";

    /**
     * Arguments key for the button mode; onCreateView falls back to two buttons when it is absent.
     */
    public static final String HAS_TWO_BUTTONS = "two_button";

    /**
     * Overwritten from the arguments in onCreateView, so its initial true applies only before the
     * view exists.
     */
    private boolean mHasTwoButtons = true;

    private DialogButtonClickListener mListener;

    public static DialogAtCommon newInstanceOneKey(String title, String content, String okStr) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_OK, okStr);
        args.putBoolean(HAS_TWO_BUTTONS, false);
        DialogAtCommon fragment = new DialogAtCommon();
        fragment.setArguments(args);
        return fragment;
    }

    public static DialogAtCommon newInstanceTwoKey(String title, String content, String sureStr, String cancelStr) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_SURE, sureStr);
        args.putString(KEY_CANCEL, cancelStr);
        args.putBoolean(HAS_TWO_BUTTONS, true);
        DialogAtCommon fragment = new DialogAtCommon();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A plain field, not saved in the arguments, so after the fragment is recreated it stays null
     * until set again, and taps then only dismiss.
     */
    public void setDialogButtonClickListener(DialogButtonClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View dialogView = inflater.inflate(R.layout.dialog_at_common, container, false);
        // The transparent window background lets the layout's own shape show through, and touches
        // outside the dialog do not dismiss it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        mHasTwoButtons = args.getBoolean(HAS_TWO_BUTTONS, true);
        tv_title.setText(args.getString(KEY_TITLE, ""));
        tv_content.setText(args.getString(KEY_CONTENT, ""));
        // The other mode's buttons are set to GONE so they take no space; missing texts fall back
        // to empty strings.
        if (mHasTwoButtons) {
            btn_cancel.setVisibility(View.VISIBLE);
            btn_sure.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
            btn_cancel.setText(args.getString(KEY_CANCEL, ""));
            btn_sure.setText(args.getString(KEY_SURE, ""));
        } else {
            btn_cancel.setVisibility(View.GONE);
            btn_sure.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setText(args.getString(KEY_OK, ""));
        }
        // All three buttons get this handler, but only the visible ones can be tapped.
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // dismiss runs before the callback and even with no listener set, so every tap closes the
        // dialog.
        dismiss();
        if (mListener != null) {
            if (viewId == R.id.btn_cancel) {
                mListener.onCancel();

            } else if (viewId == R.id.btn_sure) {
                mListener.onSure();

            } else if (viewId == R.id.btn_ok) {
                mListener.onOk();

            }
        }
    }

    /**
     * In two-button mode only onSure and onCancel fire, and in one-button mode only onOk, since
     * the other buttons are hidden.
     */
    public interface DialogButtonClickListener {
        void onCancel();

        void onSure();

        void onOk();
    }

}
