/*
 * Asks the user to confirm entering a stage, showing a name and a description with cancel and
 * confirm buttons. newInstance puts both strings into the argument bundle, and onCreateView reads
 * them into tv_name and tv_content. onClick dismisses the dialog before telling the listener which
 * button was pressed. Outside taps do not close it, but back does.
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
import android.widget.TextView;

import com.iflytek.autonomlearning.R;

/**
 * 进入关卡前的确认弹框
 */
public class DialogEnterStage extends DialogFragment implements View.OnClickListener{

	private DialogButtonClickListener mListener;
    /**
     * These constants equal the literal keys used in newInstance and onCreateView, so changing one
     * means changing those literals too.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_CONTENT = "tv_content";


    public static DialogEnterStage newInstance(String name, String content) {
		Bundle args = new Bundle();
		DialogEnterStage frag = new DialogEnterStage();
		args.putString("name", name);
		args.putString("tv_content", content);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The listener is not saved in the arguments and must be set again after the fragment is
	 * recreated.
	 */
	public void setDialogButtonClickListener(DialogButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View rootView = inflater.inflate(R.layout.dialog_at_enter_stage, container, false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色
   		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

		getDialog().setCanceledOnTouchOutside(false);//触摸对话框外是否消失，默认为true，可以取消

		TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) rootView.findViewById(R.id.tv_content);
		Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) rootView.findViewById(R.id.btn_sure);

		// A missing key and a null value both fall back to an empty string.
		tv_name.setText(args.getString("name", ""));
		tv_content.setText(args.getString("tv_content", ""));
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The dialog closes before either callback runs; with no listener set, a click only
		// dismisses it.
		dismiss();

		if (mListener != null) {
			if (id == R.id.btn_cancel) {
				mListener.onCancel();
			} else if (id == R.id.btn_sure) {
				mListener.onSure();
			}
		}
	}

	/**
	 * Both callbacks run after the dialog is dismissed; cancelling with back or outside taps calls
	 * neither.
	 */
	public interface DialogButtonClickListener {
		/**
		 * 取消按钮的点击事件
		 */
		void onCancel();

		/**
		 * 确认按钮的点击事件
		 */
		void onSure();
	}
}
