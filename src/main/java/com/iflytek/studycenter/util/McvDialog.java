/*
 * Builds a non-cancelable-by-outside-touch dialog from the mcv_dialog layout on first use and
 * returns the same instance on later calls. Its cancel text dismisses it.
 */
package com.iflytek.studycenter.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.studycenter.R;

public class McvDialog
{
	private Dialog mDialog = null;
	private Context mCtx = null;
	
	public McvDialog(Context ctx)
	{
		mCtx = ctx;
	}
	
	public Dialog createDialog()
	{
		// The dialog is built only once, so later calls return the same instance.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.mcv_dialog);
			mDialog.setCanceledOnTouchOutside(false);
		}
		
		TextView canceltv =(TextView)mDialog.findViewById(R.id.main_menu_cancel_tv);
		
		// The click listener is set again on every call, replacing the one set before.
		canceltv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();				
			}
		});
		
		return mDialog;
	}
}
