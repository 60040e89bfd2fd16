/*
 * Shows a one-button notice whose button label comes from the caller, and reports the press to an
 * optional listener. newInstance saves the label under BTN_CONTENT, onCreateView puts it on
 * btn_ok, and onClick dismisses the dialog before calling onOk.
 */
package com.iflytek.autonomlearning.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.iflytek.autonomlearning.R;

/**
 * 智慧豆提示弹框
 */
public class SmartBeanDialog extends DialogFragment implements View.OnClickListener{

	public static final String BTN_CONTENT = "btnContent";
	private Button btn_ok;

	private DialogButtonClickListener mListener;

	public static SmartBeanDialog newInstance(String btnContent) {
		Bundle args = new Bundle();
		SmartBeanDialog frag = new SmartBeanDialog();
		args.putString(BTN_CONTENT, btnContent);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The listener is not kept in the arguments, so it must be set again after the fragment is
	 * recreated.
	 */
	public void setDialogButtonClickListener(DialogButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_smart_bean, container, false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色
   		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

		// Only outside taps are blocked; back still cancels, and cancelling does not call the
		// listener.
		getDialog().setCanceledOnTouchOutside(false);//触摸对话框外是否消失，默认为true，可以取消

		btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
		Bundle args = getArguments();
		// getString without a default returns null for a missing key, and TextView shows null as
		// an empty label.
		btn_ok.setText(args.getString(BTN_CONTENT));
		btn_ok.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dismiss();

		// Both conditions are checked together, so clicks on any other view only dismiss the
		// dialog.
		if (id == R.id.btn_ok && mListener != null) {
			mListener.onOk();
		}
	}

	/**
	 * onOk is called after the dialog has been dismissed.
	 */
	public interface DialogButtonClickListener {
		/**
		 *  按钮的点击事件
		 */
		void onOk();
	}
}
