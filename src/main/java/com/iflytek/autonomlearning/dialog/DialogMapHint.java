/*
 * Shows a hint on the map screen with an optional header image, title and content, in a one-button
 * or a two-button form. The factory used decides the form: it stores the texts and the
 * HAS_TWO_BUTTONS flag in the arguments. onCreateView reads them back, hides empty views, and
 * shows either btn_ok or the cancel/sure pair. onClick dismisses the dialog and then maps the
 * clicked button's id to the matching listener method.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.autonomlearning.R;

/**
 * 地图页面的提示弹框，可显示一个或两个按钮
 *
 */
public class DialogMapHint extends DialogFragment implements View.OnClickListener{

	private DialogButtonClickListener mListener;
	/**
	 * 是否显示两个按钮
	 */
	private boolean mHasTwoButtons = false;
	/**
	 * Keys written by the two factories and read in onCreateView; the one-button form sets only
	 * KEY_OK, the two-button form KEY_SURE and KEY_CANCEL.
	 */
	public static final String KEY_HEAD_RESOURCE  = "head_resource";
	public static final String KEY_TITLE  = "title";
	public static final String KEY_CONTENT  = "tv_content";
	public static final String KEY_OK  = "ok";
	public static final String KEY_CANCEL  = "cancel";
	public static final String KEY_SURE  = "sure";
	public static final String HAS_TWO_BUTTONS = "two_button";
	private ImageView iv_head;
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_ok;
	private Button btn_cancel;
	private Button btn_sure;


	/**
	 * 一个按钮
	 *
	 * @param title 标题
	 * @param content 内容
	 * @param okStr 按钮文本
	 */
    public static DialogMapHint newInstanceOneKey(int headResource, String title, String content, String okStr) {
		// A headResource of 0 keeps the layout's default header, since onCreateView applies only
		// non-zero ids.
		Bundle args = new Bundle();
		args.putInt(KEY_HEAD_RESOURCE, headResource);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_CONTENT, content);
		args.putString(KEY_OK, okStr);
		args.putBoolean(HAS_TWO_BUTTONS, false);
		DialogMapHint fragment = new DialogMapHint();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 两个按钮
	 *
	 * @param title 标题
	 * @param content 内容
	 * @param sureStr 确认按钮文本
	 * @param cancelStr 取消按钮文本
	 */
	public static DialogMapHint newInstanceTwoKey(int headResource, String title, String content, String sureStr,String cancelStr) {
		// Storing HAS_TWO_BUTTONS as true makes onCreateView show btn_sure and btn_cancel and hide
		// btn_ok.
		Bundle args = new Bundle();
		args.putInt(KEY_HEAD_RESOURCE, headResource);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_CONTENT, content);
		args.putString(KEY_SURE, sureStr);
		args.putString(KEY_CANCEL, cancelStr);
		args.putBoolean(HAS_TWO_BUTTONS, true);
		DialogMapHint fragment = new DialogMapHint();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The listener is held only in a field, so a recreated fragment has none until this is called
	 * again.
	 */
	public void setDialogButtonClickListener(DialogButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_at_map_hint, container, false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

		getDialog().setCanceledOnTouchOutside(false);//触摸对话框外是否消失，默认为true，可以取消

		iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_content = (TextView) rootView.findViewById(R.id.tv_content);
		btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
		btn_ok = (Button) rootView.findViewById(R.id.btn_ok);

		Bundle args = getArguments();

		// 0 is the fallback and means no header; the resource is set as the view's background, not
		// its image source.
		int headResource = args.getInt(KEY_HEAD_RESOURCE, 0);
		if (headResource != 0) {
			iv_head.setBackgroundResource(headResource);
		}

		// A missing flag means the one-button form.
		mHasTwoButtons = args.getBoolean(HAS_TWO_BUTTONS, false);

		String title = args.getString(KEY_TITLE, "");
		// An empty title is set to GONE so it takes no space in the layout.
		if (StringUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}

		String content = args.getString(KEY_CONTENT, "");
		if (StringUtils.isEmpty(content)) {
			tv_content.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(content);
		}


		// Exactly one button set is visible; e.g. newInstanceOneKey(0, "", "text", "OK") hides the
		// title, keeps the default header and shows the content and btn_ok labelled OK.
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


		// All three buttons get the click handler, including hidden ones; only the visible ones
		// can be clicked.
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dismissal comes first; the id then picks one of the three callbacks, and nothing is
		// called when no listener is set.
		dismiss();

		if (mListener != null) {
			if (id == R.id.btn_cancel) {
				mListener.onCancel();
			} else if (id == R.id.btn_sure) {
				mListener.onSure();
			} else if (id == R.id.btn_ok) {
				mListener.onOk();
			}
		}
	}

	/**
	 * Callers implement all three methods, though the one-button form triggers only onOk and the
	 * two-button form only onCancel or onSure.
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

		/**
		 * 一个确认消失按钮的点击事件
		 */
		void onOk();
	}
}
