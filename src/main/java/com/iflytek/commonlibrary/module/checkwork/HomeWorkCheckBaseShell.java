/*
 * Lets a student mark a classmate's homework. onCreateShell reads shwid and workid from the JSON
 * "data" extra, builds a scrolling column with a submit button, binds the upload service and calls
 * load. load fetches the homework details, and addQuestion appends a caption, the answer photos
 * and a score field for each question. submit checks every field against its question's full
 * score, writes a pending CheckHwInfo row, hands the marks to the bound service and closes the
 * screen.
 */
package com.iflytek.commonlibrary.module.checkwork;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks a classmate's homework. Extra "data": {"workid","shwid",...}. Each question shows the
 * classmate's answer (with the photos of a photo answer) and the points, which can be changed up
 * to the question's full score; the marks go to the upload service, and the homework shows as
 * uploading (1047) in the lists until they are sent.
 */
public class HomeWorkCheckBaseShell extends FragmentBaseShellEx {
	private String mShwid = "";
	private String mWorkid = "";
	private LinearLayout mContent;
	/**
	 * Parallel to mQuestions: entry i is the score field of question i. Both lists grow only in
	 * addQuestion, one entry each per call, which keeps the indexes aligned for submit.
	 */
	private final List<EditText> mScoreInputs = new ArrayList<EditText>();
	private final List<JSONObject> mQuestions = new ArrayList<JSONObject>();
	/**
	 * Set when the service connects and cleared when it disconnects; submit refuses to send while
	 * it is null.
	 */
	private BaseBinder mBinder;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinder = (BaseBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBinder = null;
		}
	};

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		try {
			// A missing or non-JSON extra lands in the catch, which shows a toast and finishes
			// before any view is built or the service is bound.
			JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
			mShwid = data.optString("shwid");
			mWorkid = data.optString("workid");
		} catch (Exception e) {
			ToastUtil.showShort(this, "错误的作业信息");
			finish();
			return;
		}
		ScrollView scroll = new ScrollView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mContent = new LinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);
		root.addView(mContent);
		Button submit = new Button(this);
		submit.setText("提交批改");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		root.addView(submit);
		scroll.addView(root);
		setContentView(scroll);
		Intent intent = new Intent();
		// The component is this app's package plus a fixed class name. BIND_AUTO_CREATE starts the
		// service if it is not running.
		intent.setComponent(new ComponentName(getPackageName(), "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// Binding is asynchronous, so mBinder may still be null when the list arrives; that only
		// matters once submit runs.
		load();
	}

	private void load() {
		RequestParams params = new RequestParams();
		params.put("shwid", mShwid);
		params.put("client", "1");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getBaseUrl() + "homework/studenthome-getWorkDetailsbyClient", new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						// Responses that arrive after the screen starts finishing, or that carry a
						// code other than 1, are ignored.
						if (isFinishing() || CommonJsonParse.getRequestCode(result) != 1) {
							return;
						}
						try {
							// "obj" holds a JSON object written as a string, so it is parsed a
							// second time. queslist is a list of groups, each with a "ques" array,
							// and the questions are flattened in order.
							JSONArray queslist = new JSONObject(new JSONObject(result).optString("obj")).optJSONArray("queslist");
							for (int i = 0; queslist != null && i < queslist.length(); i++) {
								JSONArray ques = queslist.getJSONObject(i).optJSONArray("ques");
								for (int j = 0; ques != null && j < ques.length(); j++) {
									addQuestion(ques.getJSONObject(j));
								}
							}
						} catch (Exception e) {
							// A parse error partway through leaves the questions already added on
							// screen.
							ToastUtil.showShort(HomeWorkCheckBaseShell.this, "数据加载失败，请稍后再试");
						}
					}

					@Override
					public void fail(String result) {
						ToastUtil.showShort(HomeWorkCheckBaseShell.this, "请求失败，请稍后重试");
					}
				});
	}

	private void addQuestion(JSONObject question) {
		TextView text = new TextView(this);
		text.setText(question.optString("quesort") + ". " + question.optString("typename") + "  答案："
				+ question.optString("stuanswer") + "（满分" + question.optString("score") + "分）");
		mContent.addView(text);
		// the photos of a photo answer, by their uploaded keys
		JSONArray pics = question.optJSONArray("pics");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			ImageView photo = new ImageView(this);
			photo.setAdjustViewBounds(true);
			// Each photo is 200 dp tall, converted to pixels; for example, density 2.0 gives 400
			// px.
			mContent.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (200 * getResources().getDisplayMetrics().density)));
			// Each entry of "pics" is a key that is appended to the upload domain to form the
			// image address.
			ImageLoader.getInstance().displayImage(UrlFactory.getFileUploadDomain() + pics.optString(i), photo);
		}
		EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint("得分");
		// A missing "checked" counts as 1 and prefills the earlier score. Any other value leaves
		// the field empty for the student to fill.
		if (question.optInt("checked", 1) == 1) {
			input.setText(question.optString("stuscore"));
		}
		mContent.addView(input);
		mScoreInputs.add(input);
		mQuestions.add(question);
	}

	private void submit() {
		JSONArray marks = new JSONArray();
		try {
			// With no questions loaded, the loop is skipped and an empty mark list is still handed
			// over.
			for (int i = 0; i < mQuestions.size(); i++) {
				String value = mScoreInputs.get(i).getText().toString().trim();
				if (value.length() == 0) {
					ToastUtil.showShort(this, "还有题目没有打分哦");
					return;
				}
				// Text such as "." makes parseFloat throw, which the catch below reports.
				float score = Float.parseFloat(value);
				// A missing full score counts as 0, which leaves 0 as the only accepted mark. For
				// a full score of 5, an input of 5 passes and 5.5 is rejected.
				if (score < 0 || score > mQuestions.get(i).optDouble("score", 0)) {
					ToastUtil.showShort(this, "得分不能超过满分");
					return;
				}
				// Each mark is {"id": question id, "score": entered points}, in question order.
				marks.put(new JSONObject().put("id", mQuestions.get(i).optString("id")).put("score", score));
			}
		} catch (Exception e) {
			ToastUtil.showShort(this, "请输入正确的分数");
			return;
		}
		if (mBinder == null) {
			ToastUtil.showShort(this, "上传服务未就绪，请稍后再试");
			return;
		}
		CheckHwInfo info = new CheckHwInfo();
		// The key is shwid plus a trailing comma; the upload list removes commas when it shows the
		// key.
		info.setKey(mShwid + ",");
		info.setWorkId(mWorkid);
		// The upload list shows any status other than 1048 as still uploading, so 1047 appears
		// there as uploading.
		info.setStatus(1047);
		// The row is written before the marks go to the service, so the upload list shows the
		// homework immediately.
		new CheckHwInfoDAO(null).insert(info);
		mBinder.setCheckInfo(mShwid, marks.toString());
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unbindService throws when nothing was bound, for example after onCreateShell
			// finished early on bad data, and the catch absorbs that.
			unbindService(mConnection);
		} catch (Exception e) {
			// never bound
		}
	}
}
