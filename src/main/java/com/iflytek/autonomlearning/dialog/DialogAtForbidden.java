/*
 * Shows a notice that cannot be cancelled, listing the open time windows, and reports the single
 * OK press to a listener. newInstance stores a list of GametimeBean start/end pairs in the
 * argument bundle under KEY_TIME_LIST. onCreateView reads the list back, turns each pair into one
 * line and puts the text in tv_time. Outside taps and the back key are blocked, so OK is the only
 * way to close it; onClick dismisses first and then calls onOk if a listener was set.
 */
package com.iflytek.autonomlearning.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 不在开放时间段的提示，显示开放时间列表
 *
 */
public class DialogAtForbidden extends DialogFragment implements View.OnClickListener{

	private Button btn_ok;
	private DialogButtonClickListener mListener;
    // 开放时间列表
	private List<GametimeBean> timeList = new ArrayList<>();
	private TextView tv_time;
    public static final String KEY_TIME_LIST = "info";



    /**
     * The ArrayList is put in as a Serializable, so GametimeBean must stay Serializable for the
     * arguments to be saved and restored with the fragment.
     */
    public static DialogAtForbidden newInstance(ArrayList<GametimeBean> timeList) {
		DialogAtForbidden frag = new DialogAtForbidden();
		Bundle args = new Bundle();
		args.putSerializable(KEY_TIME_LIST, timeList);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The listener lives only in a field and not in the arguments, so a fragment the system
	 * recreates has no listener until this is called again.
	 */
	public void setDialogButtonClickListener(DialogButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_at_fobbiden, container, false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

		getDialog().setCanceledOnTouchOutside(false);//触摸对话框外是否消失，默认为true，可以取消
		getDialog().setCancelable(false);  //可以用“返回键”取消，默认为true，可以取消
		// Returning true for keycode 4 (KeyEvent.KEYCODE_BACK) consumes back presses; every other
		// key returns false and passes on.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				//屏蔽返回键
				 return keyCode == 4;
			}
		});

		btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
		tv_time = (TextView) rootView.findViewById(R.id.tv_time);

		// An unchecked cast back from the Serializable stored by newInstance; it is null when
		// nothing was put under KEY_TIME_LIST.
		timeList = (List<DialogAtForbidden.GametimeBean>) getArguments().getSerializable(KEY_TIME_LIST);
		String time_str = "";
		// A null list shows a general notice instead of times; an empty list leaves time_str
		// empty, so the text view stays blank.
		if(timeList == null){
            time_str = "大冒险不在开放时间段，详情请留意通知";
		}else {
            // Each entry becomes "start - end", with a newline only between lines; e.g. entries
            // 08:00/09:00 and 18:00/20:00 give two lines, "08:00 - 09:00" then "18:00 - 20:00".
            for(int i = 0; i < timeList.size(); i++){
                String temp = timeList.get(i).getTS()+ " - " + timeList.get(i).getTE();
                if(i == 0){
                    time_str = time_str + temp;
                }else {
                    time_str = time_str + "\n" + temp;
                }
            }
		}

		tv_time.setText(time_str);
		btn_ok.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The dialog is dismissed for any clicked view, before the callback; onOk fires only for
		// btn_ok and only when a listener is set.
		dismiss();

		if (mListener != null) {
			if (id == R.id.btn_ok) {
				mListener.onOk();
			}
		}
	}

	/**
	 * Serializable holder for one open window; tS is printed before the dash and tE after it.
	 */
	public static class GametimeBean implements Serializable{

        private String tE;
        private String tS;

        public String getTE() {
            return tE;
        }

        public void setTE(String tE) {
            this.tE = tE;
        }

        public String getTS() {
            return tS;
        }

        public void setTS(String tS) {
            this.tS = tS;
        }

    }

	/**
	 * Callback for the OK button, invoked after the dialog has already been dismissed.
	 */
	public interface DialogButtonClickListener {
		/**
		 * 确定按钮的点击事件
		 */
		void onOk();
	}
}
