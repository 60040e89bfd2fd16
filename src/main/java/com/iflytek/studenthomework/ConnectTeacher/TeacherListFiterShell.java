/*
 * Runs a filter screen where the user picks a school section and a subject, starting from the
 * "grade" and "subject" KeyModels in the launching intent. The section grid holds a fixed local
 * list. The subject grid is loaded from the server, and reloaded for the chosen section whenever a
 * different section is tapped. Confirm stores the chosen section per user through IniUtils,
 * broadcasts both selections and finishes; cancel just finishes. initUI must run before the data
 * setup, because it assigns the grids and the loading view that those methods use.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.StudyCenterBaseShell;
import com.iflytek.studycenter.adapter.FilterGridAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherListFiterShell extends StudyCenterBaseShell {

	private AllSizeGridView mGrade_grid;
	private AllSizeGridView mSubject_grid;

	private FilterGridAdapter mGrade_adapter;
	private FilterGridAdapter mSubject_adapter;

	private List<KeyModel> mGrade_list = new ArrayList<KeyModel>();
	private List<KeyModel> mSubject_list = new ArrayList<KeyModel>();

	private KeyModel mGrade;
	private KeyModel mSubject;

	private LoadingView mLoading;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.teacherlist_filter_shell);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Both values are dereferenced later without null checks (getGrade and the subject
		// callback call getCode on them), so the launching intent must supply both.
		mGrade = getIntent().getParcelableExtra("grade");
		mSubject = getIntent().getParcelableExtra("subject");
		initUI();
		initGradeData();
		initSubjectData();

	}

	private void initSubjectData() {
		mSubject_adapter = new FilterGridAdapter(this, mSubject_list);
		// An empty section code sends no sectionType parameter, so the first load asks for the
		// subjects of every section.
		getSubject("");
		setOnItemClick(mSubject_grid, mSubject_adapter);

	}

	private void initGradeData() {
		mGrade_adapter = new FilterGridAdapter(this, mGrade_list);
		getGrade();
		mGrade_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the section that is already selected does nothing, which avoids a
				// reload; tapping "初中" sends sectionType=2, and tapping "全部" (code "") reloads all
				// subjects.
				if (position != mGrade_adapter.getSelectPosition()) {
					mGrade_adapter.setSelectPosition(position);
					getSubject(mGrade_adapter.getSelectItem().getCode());
				}
			}
		});

	}

	/**
	 * Plain single-select behaviour with no reload, used for the subject grid.
	 */
	private void setOnItemClick(AllSizeGridView grid, final FilterGridAdapter adapter) {
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position != adapter.getSelectPosition()) {
					adapter.setSelectPosition(position);
				}
			}
		});

	}

	private void getGrade() {
		// The "全部" (all) entry has an empty code; the codes "1" to "3" are sent as sectionType.
		mGrade_list.add(new KeyModel("", "全部"));
		mGrade_list.add(new KeyModel("1", "小学"));
		mGrade_list.add(new KeyModel("2", "初中"));
		mGrade_list.add(new KeyModel("3", "高中"));
		mGrade_grid.setAdapter(mGrade_adapter);
		// Selects the entry whose code equals the incoming grade's code; with no match, this loop
		// changes nothing.
		for (int i = 0; i < mGrade_list.size(); i++) {
			if (mGrade_list.get(i).getCode().equals(mGrade.getCode())) {
				mGrade_adapter.setSelectPosition(i);
			}
		}
		mGrade_adapter.notifyDataSetChanged();
	}

	private void getSubject(String gradid) {
		// Each callback stops the loading view unless the activity is already destroyed.
		mLoading.startLoadingView();
		RequestParams params = new RequestParams();
		if (!gradid.isEmpty()) {
			params.put("sectionType", gradid);
		}
		String mUrl = UrlFactoryEx.getSubject();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// Returns before touching any view if the screen has closed while the request was
				// running.
				if (CommonUtils.isActivityDestroyed(TeacherListFiterShell.this)) {
					return;
				}
				mLoading.stopLoadingView();
				// Any code other than 200 leaves the previous subject list as it was and shows no
				// message.
				if (CommonJsonParse.getRequestCode(result) == 200) {
					// The list is rebuilt from scratch, with the "全部" entry always at index 0.
					mSubject_list.clear();
					mSubject_list.add(new KeyModel("", "全部"));
					try {
						JSONArray array = new JSONObject(result).getJSONObject("data").optJSONArray("list");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject subObj = array.optJSONObject(i);
								if (subObj != null) {
									String id = subObj.optString("id");
									String name = fileterSubject(subObj.optString("name"));
									// Subjects with the same name in different sections share one entry; their ids are joined with ","
									boolean isRepeat = false;
									// Example: "小学数学" id 11 adds ("11","数学"); a later "初中数学" id 21
									// finds "数学" and changes that code to "11,21".
									for (int j = 0; j < mSubject_list.size(); j++) {
										if (name.equals(mSubject_list.get(j).getValue())) {
											mSubject_list.get(j).setCode(mSubject_list.get(j).getCode() + "," + id);
											isRepeat = true;
											break;
										}
									}
									if (!isRepeat) {
										mSubject_list.add(new KeyModel(subObj.optString("id"), fileterSubject(subObj.optString("name"))));
									}
								}
							}
						}

						mSubject_grid.setAdapter(mSubject_adapter);
						// Resets to "全部" and then matches against the subject from the intent,
						// since mSubject is never reassigned. After a section change, a subject
						// whose joined code differs falls back to index 0.
						mSubject_adapter.setSelectPosition(0);
						for (int i = 0; i < mSubject_list.size(); i++) {
							if (mSubject_list.get(i).getCode().equals(mSubject.getCode())) {
								mSubject_adapter.setSelectPosition(i);
							}
						}
						mSubject_adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// A malformed body keeps "全部" selected and tells the user loading failed.
						mSubject_adapter.setSelectPosition(0);
						showToast("获取学科失败，请稍候再试");
					}
				}
			}

			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(TeacherListFiterShell.this)) {
					return;
				}
				mLoading.stopLoadingView();
				showToast("获取学科失败，请稍候再试");
			}
		});
	}

	/**
	 * Removes only the first of the three section words it finds, in every place it occurs; for
	 * example "高中物理" becomes "物理", and a name without any of them is returned unchanged.
	 */
	private String fileterSubject(String subject) {
		if (subject.contains("小学")) {
			subject = subject.replace("小学", "");
		} else if (subject.contains("初中")) {
			subject = subject.replace("初中", "");
		} else if (subject.contains("高中")) {
			subject = subject.replace("高中", "");
		}
		return subject;
	}

	private void initUI(){
		((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((MarqueeTextView) findViewById(R.id.title)).setText("筛选");
		((TextView) findViewById(R.id.leftText)).setText("取消");
		((TextView) findViewById(R.id.rightText)).setText("确定");
		mGrade_grid = (AllSizeGridView)findViewById(R.id.grade_grid);
		mSubject_grid = (AllSizeGridView)findViewById(R.id.subject_grid);
		mLoading = (LoadingView)findViewById(R.id.loading);
		mLoading.loadView();
		((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				finish();
			}
		});
		((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent data = new Intent();
				// Only the section is saved, under two keys prefixed with the user id; the subject
				// is passed only in the broadcast intent.
				data.putExtra("grade", mGrade_adapter.getSelectItem());
				IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"gradecode", mGrade_adapter.getSelectItem().getCode());
				IniUtils.putString(GlobalVariables.getCurrentUserInfo().getUserId()+"gradevalue", mGrade_adapter.getSelectItem().getValue());
				data.putExtra("subject", mSubject_adapter.getSelectItem());
				AppModule.instace().broadcast(TeacherListFiterShell.this,1650,data);
				finish();
			}
		});
	}
}
