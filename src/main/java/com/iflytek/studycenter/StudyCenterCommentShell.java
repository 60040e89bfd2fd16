/*
 * Rates and comments on a lecture received as the "lecture" intent extra, a screen marked
 * deprecated. The title bar's left text closes with RESULT_CANCELED and the right text submits
 * through AddComment. AddComment builds a JSON comment, shows a non-cancelable progress dialog,
 * posts it, and on code 1 returns result 302 and finishes; otherwise it stays open and shows a
 * toast.
 */
package com.iflytek.studycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StudyCenterCommentShell extends StudyCenterBaseShell{
	
	private EditText edit;
	private RatingBar ratting;
	private LectureModel lecture;
	private ProgressDialog loadingDialog = null;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.studycenter_comment_shell);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// AddComment reads this lecture's ids, so the extra must be present.
		lecture = getIntent().getParcelableExtra("lecture");
		initUI();
	}

	public void initUI(){
		((TextView)findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.leftText)).setText("取消");
		
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		((MarqueeTextView)findViewById(R.id.title)).setText("评价");
		((TextView)findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.rightText)).setText("确定");
		((TextView)findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddComment();
			}
		});
		
		edit = (EditText)findViewById(R.id.edit);
		ratting = (RatingBar)findViewById(R.id.ratting);
		// Starts at five; the listener snaps any lower value below one back to one, so the
		// submitted level is never zero.
		ratting.setRating(5);
		ratting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				if(rating < 1.0f){
					ratting.setRating(1.0f);
				}
			}
		});
		
		// Created once here and reused by every submit.
		loadingDialog = new ProgressDialog(getContext());
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void AddComment(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("UserId", GlobalVariables.getCurrentUserInfo().getUserId());
			obj.put("LectureId", lecture.getId());
			obj.put("LectureTeacherId", lecture.getTeacherId());
			obj.put("CommentContent", edit.getText().toString());
			// The float rating is truncated, so 3.5 is sent as 3.
			obj.put("PraiseLevel", (int)ratting.getRating());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Shown only if not already visible; since it cannot be cancelled it blocks the screen
		// until a callback dismisses it. setContentView follows show so msg_txt can be found in
		// the dialog.
		if (!loadingDialog.isShowing()) {
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			loadingDialog.setContentView(R.layout.login_dialog);
			((TextView) loadingDialog.findViewById(R.id.msg_txt)).setText("评论中");
		}
		
		RequestParams params = new RequestParams();
		// The whole comment travels as a single serialized JSON parameter.
		params.put("lecComment",obj.toString());
		String mUrl = UrlFactoryEx.AddComment();
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				int returnCode = CommonJsonParse.getRequestCode(result);
				if (returnCode == 1) {
					showToast("评论成功");
					// Result 302 tells the calling screen the comment was saved.
					setResult(302);
					finish();
				} else {
					// Other codes show the server's "msg" field; a response that is not JSON shows
					// the generic failure toast instead.
					String msg = "";
					try {
						JSONObject obj = new JSONObject(result);
						msg = obj.optString("msg");
						showToast(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("评论失败，请稍候再试");
					}
				}
			}

			@Override
			public void fail(String result) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				showToast("评论失败，请稍候再试");
			}
		});
	}
	
}
