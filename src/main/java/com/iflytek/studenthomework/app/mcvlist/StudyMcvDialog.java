/*
 * Shows a dialog where the user marks how well they studied a lesson, or asks to replay it. The
 * dialog is built once and then reused. Each status button sends its status code to the server. On
 * success, the code is saved into the lesson info, a 1030 broadcast goes out through AppModule,
 * and the dialog closes. The replay button only sends a broadcast.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class StudyMcvDialog implements View.OnClickListener{
	/**
	 * Action string of the broadcast sent by the replay button.
	 */
	private static final String MCVREPALY = "com.iflytek.mcv.mcvplayer";
	
	private Dialog mDialog=null;
	private Context mContext=null;
	private TextView mTitle=null;
	private ImageTextContentImageButton mIsKnow_lly=null;
	private ImageTextContentImageButton mSmatter_lly=null;
	private McvListInfo mMcvListInfo=null;

	public StudyMcvDialog(Context context) {
		super();
		this.mContext=context;
	}

	/**
	 * Builds the dialog on the first call and returns the same instance on every later call.
	 */
	public Dialog createDialog() {
		if (mDialog==null) {
			mDialog=new Dialog(mContext,R.style.MyDialog);
			mDialog.setContentView(R.layout.studymcv_dialog);
			mDialog.setCanceledOnTouchOutside(true);
			
			mTitle=(TextView)mDialog.findViewById(R.id.current_mcv_name);
			mIsKnow_lly=(ImageTextContentImageButton)mDialog.findViewById(R.id.IsKnow_lly);
			mSmatter_lly=(ImageTextContentImageButton)mDialog.findViewById(R.id.smatter_lly);
			ImageTextContentImageButton mreplay_daly=
					(ImageTextContentImageButton)mDialog.findViewById(R.id.replay);
			
			// The title is set only while building, so lesson info supplied after the first call
			// does not change it.
			if (mMcvListInfo!=null) {
				mTitle.setText(mMcvListInfo.getChapter());
			}
			mSmatter_lly.setOnClickListener(this);
			mIsKnow_lly.setOnClickListener(this);
			mreplay_daly.setOnClickListener(this);
		}
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first button sends status 1 and the second sends status 2.
		case R.id.IsKnow_lly:
			checkState(1);
			break;
		case R.id.smatter_lly:
			checkState(2);
			break;
		case R.id.replay:
			checkReplay();
			break;

		default:
			break;
		}
		
	}

	private void checkReplay() {
		// Carries the extra "state" = "mcvfinish" for whatever receiver listens on that action.
		Intent repary=new Intent(MCVREPALY);
		repary.putExtra("state", "mcvfinish");
		mContext.sendBroadcast(repary);
	}

	/**
	 * Posts the user id, the lesson id read from mMcvListInfo, and the status. mMcvListInfo must
	 * be non-null here.
	 */
	private void checkState(final int state) {
		String userid=GlobalVariables.getCurrentUserInfo().getUserId();
		String lessonId=String.valueOf(mMcvListInfo.getMcvID());
		RequestParams rp=new RequestParams();
		rp.put("userid", userid);
		rp.put("lessonId", lessonId);
		rp.put("status", String.valueOf(state));
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(rp, UrlFactoryEx.saveStudyStatus(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// Any success callback counts as saved: the response body is not parsed before the
				// local status is updated.
				mMcvListInfo.setStudystatus(state);
				Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
				AppModule.instace().broadcast(mContext,1030,null);
				mDialog.dismiss();
				
			}
			
			@Override
			public void fail(String result) {
				Toast.makeText(mContext, "设置失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
