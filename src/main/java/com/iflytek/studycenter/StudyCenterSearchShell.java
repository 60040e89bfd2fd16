/*
 * Search screen that pages through lectures or teachers matching a typed keyword, filtered by
 * phase, grade, subject and sort keys read from the starting intent. The intent's search type
 * picks which adapter and backing list are used, and every later branch checks that same type.
 * Pressing search or pulling down clears the list, resets page to 1 and calls the fetch method;
 * pulling up fetches the next page with the same keyword. Each successful response appends parsed
 * rows and stops the loading and refresh indicators. Tapping a lecture opens its detail screen,
 * whose result replaces that row in place.
 */
package com.iflytek.studycenter;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.adapter.LectureListAdapter;
import com.iflytek.studycenter.adapter.TeacherListAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 搜索界面
 */
public class StudyCenterSearchShell extends StudyCenterBaseShell {
	// 搜索老师
	public static final int SEARCH_TEACHER = 1;

	// 搜索讲座
	public static final int SEARCH_LECTURE = 2;

	// 加载的数据类型
	public static final String SEARCH_TYPE = "search_type";

	// 学段
	private KeyModel phase;

	// 年级
	private KeyModel grade;

	// 科目
	private KeyModel subject;

	// 排序字段
	private String sortKey = "";

	private LoadingView loading;

	private LinearLayout empty;

	private TextView empty_text;

	private PullToRefreshListView listview;

	/**
	 * 1-based page number. It is reset to 1 before each new search or pull-down, and it advances
	 * after every response with code 1, even one that added nothing.
	 */
	private int page = 1;

	/**
	 * Page size sent with every request; one request with code 1 adds at most what the server
	 * returns for this limit.
	 */
	private static final int LIMIT = 20;

	private EditText search_edit;

	/**
	 * Holds SEARCH_TEACHER or SEARCH_LECTURE; 0 is the default when the intent carries no type.
	 */
	private int type = 0;

	private InputMethodManager imm;

	private LectureListAdapter lectureAdapter;

	private TeacherListAdapter teacherAdapter;

	private List<LectureModel> lectureList = new ArrayList<LectureModel>();

	private List<TeacherModel> teacherList = new ArrayList<TeacherModel>();

	/**
	 * Keyword captured when search is pressed; pulling down or up reuses it rather than rereading
	 * the edit box.
	 */
	private String searchStr = "";

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.studycenter_search_shell);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		imm = (InputMethodManager) this
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		phase = getIntent().getParcelableExtra("phase");
		grade = getIntent().getParcelableExtra("grade");
		subject = getIntent().getParcelableExtra("subject");
		sortKey = getIntent().getStringExtra("sortKey");
		type = getIntent().getIntExtra(SEARCH_TYPE, 0);
		// With no usable type the screen is asked to finish, and neither adapter is created below.
		if (type == 0) {
			showToast("错误的搜索");
			this.finish();
		}
		initUI();
		if (type == SEARCH_LECTURE) {
			lectureAdapter = new LectureListAdapter(this, lectureList);
			listview.setAdapter(lectureAdapter);
			search_edit.setHint("请输入课程或老师名字");
		} else if (type == SEARCH_TEACHER) {
			teacherAdapter = new TeacherListAdapter(this, teacherList);
			listview.setAdapter(teacherAdapter);
			search_edit.setHint("请输入老师名字");
		}
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A user whose isreg value is 2 gets a dialog instead of navigation, and
				// confirming that dialog closes this search screen.
				if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
					XrxDialogUtil.createTouristDialog(
							StudyCenterSearchShell.this,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
					return;
				}

				if (type == SEARCH_LECTURE) {
					Intent intent = new Intent(StudyCenterSearchShell.this,
							StudyCenterMcvThemeShellEx.class);
					Bundle mBundle = new Bundle();
					// Row positions are one ahead of list indexes, so the first data row arrives
					// as position 1 and reads lectureList.get(0).
					mBundle.putParcelable("lecture",
							lectureList.get(position - 1));
					// The index travels to the detail screen so its result can say which row to
					// replace.
					mBundle.putInt("index", position - 1);
					intent.putExtras(mBundle);
					// Request code 102 is the one onActivityResult checks before using the
					// returned lecture.
					startActivityForResult(intent, 102);
				} else if (type == SEARCH_TEACHER) {
					Intent intent = new Intent(StudyCenterSearchShell.this,
							StudyCenterTeacherDetailShell.class);
					intent.putExtra("teacher", teacherList.get(position - 1));
					startActivity(intent);
				}
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over: page goes back to 1 and the old rows are cleared before
				// the first page is requested again.
				page = 1;
				if (type == SEARCH_LECTURE) {
					lectureList.clear();
					lectureAdapter.notifyDataSetChanged();
					getLectureList();
				} else if (type == SEARCH_TEACHER) {
					teacherList.clear();
					teacherAdapter.notifyDataSetChanged();
					getTeacherList();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps page and the list, so the fetch appends the next page after the
				// rows already shown.
				if (type == SEARCH_LECTURE) {
					getLectureList();
				} else if (type == SEARCH_TEACHER) {
					getTeacherList();
				}
			}
		});
		listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(
						search_edit.getWindowToken(), 0);
				// Returning false lets the list still scroll and handle taps after the keyboard is
				// hidden.
				return false;
			}
		});

	}

	public void initUI() {
		empty = (LinearLayout) findViewById(R.id.empty);
		empty_text = (TextView) findViewById(R.id.empty_text);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		search_edit = (EditText) findViewById(R.id.search_edit);
		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
		((ImageView) findViewById(R.id.search_clean))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						search_edit.setText("");
					}
				});
		((TextView) findViewById(R.id.cancle))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(
								search_edit.getWindowToken(), 0);
						finish();
					}
				});
		search_edit
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Either the keyboard's search action or an Enter key starts a new search;
						// returning true consumes the event.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							searchStr = v.getText().toString().trim();
							if (type == SEARCH_LECTURE) {
								lectureList.clear();
								lectureAdapter.notifyDataSetChanged();
								page = 1;
								getLectureList();
							} else if (type == SEARCH_TEACHER) {
								teacherList.clear();
								teacherAdapter.notifyDataSetChanged();
								page = 1;
								getTeacherList();
							}
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		if (type == SEARCH_LECTURE) {
			lectureAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void showEmpty(boolean isShow) {
		if (isShow) {
			empty.setVisibility(View.VISIBLE);
			// The empty view repeats the text currently in the search box.
			empty_text.setText(search_edit.getText().toString());
		} else {
			empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取微课专题列表
	 */
	private void getLectureList() {
		showEmpty(false);
		// The full loading view appears only when nothing is listed; paging on a non-empty list
		// relies on the pull indicator.
		if (lectureList.size() == 0) {
			loading.startLoadingView();
		}
		// The request combines the filter codes, sort key, keyword, current page, LIMIT and the
		// current user's id.
		RequestParams params = new RequestParams();
		params.put("phaseId", phase.getCode());
		params.put("gradeId", grade.getCode());
		params.put("subjectId", subject.getCode());
		params.put("sortKey", sortKey);
		params.put("searchKey", searchStr);
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(LIMIT));
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		String mUrl = UrlFactoryEx.SearchLectureByParams();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HttpCallBack() {

					@Override
					public void success(String result) {
						// Only a request code of 1 is parsed. A parse error adds no rows, keeps
						// the page and shows a message.
						if (CommonJsonParse.getRequestCode(result) == 1) {
							try {
								JSONArray array = new JSONObject(result)
										.optJSONArray("list");
								List<LectureModel> parsed = new ArrayList<LectureModel>();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject subObj = array
												.optJSONObject(i);
										if (subObj != null) {
											parsed
													.add(new LectureModel(
															subObj));
										}
									}
								}
								lectureList.addAll(parsed);
								lectureAdapter.notifyDataSetChanged();
								page++;
							} catch (Exception e) {
								fail(result);
								return;
							}
						} else {
							showToast("获取微课专题列表失败，请稍候再试");
						}
						// Reached after code 1 parsed cleanly or after any other code, so both
						// indicators stop and an empty list shows the empty view.
						loading.stopLoadingView();
						listview.onRefreshComplete();
						if (lectureList.size() == 0) {
							showEmpty(true);
						}
					}

					@Override
					public void fail(String result) {
						// A failed request stops both indicators and shows a message, but leaves
						// the rows and the empty view as they were.
						loading.stopLoadingView();
						listview.onRefreshComplete();
						showToast("获取微课专题列表失败，请稍候再试");
					}
				});
	}

	/**
	 * 获取老师列表
	 */
	private void getTeacherList() {
		showEmpty(false);
		if (teacherList.size() == 0) {
			loading.startLoadingView();
		}
		// The teacher request sends no grade or user id, unlike the lecture request.
		RequestParams params = new RequestParams();
		params.put("phaseId", phase.getCode());
		params.put("subjectId", subject.getCode());
		params.put("sortKey", sortKey);
		params.put("searchKey", searchStr);
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(LIMIT));
		String mUrl = UrlFactoryEx.SearchTeacherByParams();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HttpCallBack() {

					@Override
					public void success(String result) {
						if (CommonJsonParse.getRequestCode(result) == 1) {
							try {
								JSONArray array = new JSONObject(result)
										.optJSONArray("teacherList");
								List<TeacherModel> parsed = new ArrayList<TeacherModel>();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject subObj = array
												.optJSONObject(i);
										if (subObj != null) {
											parsed
													.add(new TeacherModel(
															subObj));
										}
									}
								}
								teacherList.addAll(parsed);
								teacherAdapter.notifyDataSetChanged();
								page++;
							} catch (Exception e) {
								// A parse error is routed to fail, which stops the indicators
								// without advancing the page, so a pull-up retries the same page.
								fail(result);
								return;
							}
						} else {
							showToast("获取教师列表失败，请稍候再试");
						}
						loading.stopLoadingView();
						listview.onRefreshComplete();
						if (teacherList.size() == 0) {
							showEmpty(true);
						}
					}

					@Override
					public void fail(String result) {
						loading.stopLoadingView();
						listview.onRefreshComplete();
						showToast("获取教师列表失败，请稍候再试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned lecture replaces the row at the echoed index, so its
		// position in the list is kept.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			LectureModel info = data.getParcelableExtra("lecturemodel");
			// A missing index reads as -1 and leaves the list unchanged.
			int index = data.getIntExtra("index", -1);
			if (index > -1) {
				// Removing then inserting at the same index keeps every other row in place; for
				// example index 3 swaps only the fourth lecture.
				lectureList.remove(index);
				lectureList.add(index, info);
				lectureAdapter.notifyDataSetChanged();
			}
		}
	}
}
