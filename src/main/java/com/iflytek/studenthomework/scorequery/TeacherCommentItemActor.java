/*
 * Fills the teacher comment tab. initView binds the student, comment and teacher text views, and
 * setUrl names the endpoint to request. handleSucData parses the response and fills the views only
 * when "code" is 1; any other code leaves them unchanged. A parse failure shows a toast only while
 * mIsLoaded is false.
 */
package com.iflytek.studenthomework.scorequery;

import android.widget.TextView;

import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactory;

import org.json.JSONObject;

public class TeacherCommentItemActor extends ScoreDetailActor {

	private TextView mStuNameTv = null;
	private TextView mTeaCommentsTv = null;
	private TextView mTeaNameTv = null;

	@Override
	int getLayout() {
		return R.layout.teacher_comment_main;
	}

	@Override
	void initView() {
		mStuNameTv = (TextView) findViewById(R.id.student_name_tv);
		mTeaCommentsTv = (TextView) findViewById(R.id.teacher_comments_tv);
		mTeaNameTv = (TextView) findViewById(R.id.teacher_name_tv);
	}

	@Override
	String setUrl() {
		return UrlFactory.getExamTeaComments();
	}

	@Override
	void handleSucData(String netResult) {
		JSONObject obj;
		try {
			obj = new JSONObject(netResult);
			if (obj.optInt("code") == 1) {
				String stuname = obj.optString("stuname");
				String teaname = obj.optString("teachername");
				String coments = obj.optString("comments");
				// Missing keys become "" through optString, so the fixed labels still appear.
				mStuNameTv.setText(stuname + "同学:");
				mTeaCommentsTv.setText(coments);
				mTeaNameTv.setText("老师:" + teaname);
			}

		} catch (Exception e) {
			if (!mIsLoaded) {
				ToastUtil.showShort(getActivity(), "获取数据失败");
			}
		}
	}
}
