package com.iflytek.studycenter.fragment;

import android.content.Intent;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.studycenter.McvThemeIntroduceFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.StudyCenterTeacherDetailShell;

import org.json.JSONArray;
import org.json.JSONObject;

public class McvThemeIntroduceFragmentEx extends McvThemeIntroduceFragment {

	/**
	 * Opens the teacher detail screen with the teacher's own record (intro, praise, lecture count), looked up
	 * as the 名师 list gets it: the lecture gives only the teacher's id, name and school.
	 */
	@Override
	protected void clickforTea() {
		RequestParams params = new RequestParams();
		params.put("phaseId", lecture.getPhaseId());
		params.put("subjectId", "");
		params.put("sortKey", "");
		params.put("searchKey", teacher.getTeacherName());
		params.put("page", "1");
		params.put("limit", "20");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.SearchTeacherByParams(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				TeacherModel found = teacher;
				try {
					JSONArray array = new JSONObject(result).optJSONArray("teacherList");
					for (int i = 0; array != null && i < array.length(); i++) {
						if (teacher.getTeacherId().equals(array.optJSONObject(i).optString("TeacherId"))) {
							found = new TeacherModel(array.optJSONObject(i));
						}
					}
				} catch (Exception e) {
				}
				open(found);
			}

			@Override
			public void fail(String result) {
				open(teacher);
			}
		});
	}

	private void open(TeacherModel teacher) {
		Intent intent = new Intent(getActivity(), StudyCenterTeacherDetailShell.class);
		intent.putExtra("teacher", teacher);
		startActivity(intent);
	}

}
