/*
 * Shows a fixed help layout in an untitled dialog with a transparent background, whose only
 * action, the OK button, closes it. It takes no arguments and reports nothing back, so callers
 * just create it with newInstance and show it.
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
 * 森林活动-活动结果（活动成功、奖励点等失败的文字说明）
 * 
 */
public class DialogAtForestStrongHolderResultHelp extends DialogFragment implements View.OnClickListener{

	public static DialogAtForestStrongHolderResultHelp newInstance() {
		DialogAtForestStrongHolderResultHelp frag = new DialogAtForestStrongHolderResultHelp();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getArguments();
		View rootView = inflater.inflate(R.layout.dialog_at_forest_strong_holder_result_help, container, false);
		// A transparent window background lets the layout's own shape show; the title feature is
		// requested before the fragment attaches the content view.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		// Outside taps are ignored, but back still cancels, since setCancelable is not called
		// here.
		getDialog().setCanceledOnTouchOutside(false);//触摸对话框外是否消失，默认为true，可以取消

		Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		v.getId();
		// Closes the dialog whatever view was clicked.
		dismiss();

	}
}
