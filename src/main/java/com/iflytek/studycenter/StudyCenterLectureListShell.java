/*
 * Lists micro-lecture topics page by page and lets the user filter them, sort them, search them
 * and open one for detail. The phase, grade and subject filters, the sort key from sortAdapter and
 * the page counter together form every list request. Changing the filter or the sort, or pulling
 * down, clears lectureList, resets page to 1 and fetches again, while pulling up fetches the next
 * page. Filter changes come back from StudyCenterFilterShell under request 101. An edited lecture
 * comes back from StudyCenterMcvThemeShellEx under request 102 and replaces its entry in place.
 */
package com.iflytek.studycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.adapter.LectureListAdapter;
import com.iflytek.studycenter.adapter.StudyCenterKVAdapter;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 平台-微课专题界面
 */
public class StudyCenterLectureListShell extends StudyCenterBaseShell{
	
	/**
	 * Page size sent as "limit" with each request.
	 */
	private static final int LIMIT = 20;
	
	/**
	 * Owns a list whose item positions run one ahead of lectureList indices, which is why the
	 * click handler subtracts one.
	 */
	private PullToRefreshListView listview;
	private LectureListAdapter adapter;
	private TextView filter_text, sort_text;
	private ListView sortlistview;
	private View mask;
	private LinearLayout sort, empty;
	private LoadingView loading;
	
	/**
	 * Next 1-based page to request; it advances only after a successful response is parsed.
	 */
	private int page = 1;
	
	// 筛选
	private KeyModel phase, grade, subject;
	// 排序
	private StudyCenterKVAdapter sortAdapter;
	
	private List<JSONObject> sortList = new ArrayList<JSONObject>();
	/**
	 * Shared with LectureListAdapter, so each change here must be followed by notifyDataSetChanged
	 * to reach the screen.
	 */
	private List<LectureModel> lectureList = new ArrayList<LectureModel>();
	
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.studycenter_lecture_list_shell);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 初始化学段
		int banktype = 1;
		try {
			// Takes the first comma-separated entry of the user's study section, so "2,3" gives 2;
			// a missing or non-numeric value throws and leaves the default 1.
			banktype = Integer.valueOf(GlobalVariables.getCurrentUserInfo().getStudySection().split(",")[0]);
		} catch (Exception e) {

		}
		switch (banktype) {
		case 1:
			phase = new KeyModel("1", "小学");
			break;
		case 2:
			phase = new KeyModel("2", "初中");
			break;
		case 3:
			phase = new KeyModel("3", "高中");
			break;
		// Any section number other than 1, 2 or 3 falls back to senior high, the same as 3.
		default:
			phase = new KeyModel("3", "高中");
			break;
		}
		
		// 初始化年级、科目
		grade = new KeyModel("", "不限");
		subject = new KeyModel("", "全部");
		
		// Must run after phase, grade and subject are set, because it builds the filter label from
		// them, and before the listeners below, which use the views it looks up.
		initUI();
		
		StudyCenterKVAdapter.KVClickListener sortListener = new StudyCenterKVAdapter.KVClickListener() {
			
			@Override
			public void onClick(int Position, KeyModel model) {
				// Choosing a sort closes the dropdown and its mask, then reloads from page 1 with
				// the new sort key, which getLectureList reads from sortAdapter.
				sort.setSelected(false);
				sortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
				sort_text.setText(model.getValue());
				
				lectureList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				getLectureList();
			}
		};
		
		// 排序适配器
		sortAdapter = new StudyCenterKVAdapter(this, "", 2, sortListener);
		// Shows the adapter's initially selected sort before any choice is made.
		sort_text.setText(sortAdapter.getSelectValue());
		
		sortlistview.setAdapter(sortAdapter);
		
		adapter = new LectureListAdapter(this, lectureList);
		
		listview.setAdapter(adapter);
		
		getLectureList();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A user whose isreg is 2 gets the tourist dialog instead of the detail, and
				// confirming it closes this screen.
				if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
					//试用用户
					XrxDialogUtil.createTouristDialog(
							StudyCenterLectureListShell.this,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
				} else {
					Intent intent = new Intent(StudyCenterLectureListShell.this, StudyCenterMcvThemeShellEx.class);
					Bundle bundle = new Bundle();
					// Position 1 maps to lectureList index 0; the same index is sent along so the
					// result for request 102 can put the edited lecture back in the same slot.
					bundle.putParcelable("lecture", (Parcelable) lectureList.get(position - 1));
					bundle.putInt("index", position - 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 102);
				}
			}
		});
	}
	
	public void initUI() {
		
		((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		
		((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((MarqueeTextView) findViewById(R.id.title)).setText("微课专题");
		
		((ImageButton)findViewById(R.id.rightImg)).setVisibility(View.VISIBLE);
		((ImageButton)findViewById(R.id.rightImg)).setImageResource(R.drawable.studycenter_icon_search);
		((ImageButton)findViewById(R.id.rightImg)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyCenterLectureListShell.this, StudyCenterSearchShell.class);
				intent.putExtra("phase", phase);
				intent.putExtra("grade", grade);
				intent.putExtra("subject", subject);
				// Passes the current filters and sort to the search screen so the search starts
				// from the same conditions.
				intent.putExtra("sortKey", sortAdapter.getSelectKey());
				intent.putExtra("search_type", 2);
				startActivity(intent);
			}
		});

		sort = (LinearLayout) findViewById(R.id.sort);
		filter_text = (TextView) findViewById(R.id.filter_text);
		// For example, phase "初中", grade "不限" and subject "全部" read as "筛选：初中不限、全部".
		filter_text.setText("筛选：" + phase.getValue() + grade.getValue() + "、" + subject.getValue());
		
		sort_text = (TextView) findViewById(R.id.sort_text);
		
		mask = findViewById(R.id.mask);
		
		empty = (LinearLayout) findViewById(R.id.empty);
		
		sortlistview = (ListView) findViewById(R.id.sortlistview);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts at page 1 with an empty list. Pull-up fetches the next page
				// using the page counter advanced by the last successful response.
				page = 1;
				lectureList.clear();
				adapter.notifyDataSetChanged();
				getLectureList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getLectureList();
			}
		});
		
		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
	}
	
	/**
	 * The filter button opens the filter screen for a result. The sort button toggles the dropdown
	 * and the dimming mask together, using the sort view's selected state as the open flag.
	 */
	public void buttonClick(View v) {
		// 筛选
		if (v.getId() == R.id.filter) {
			Intent intent = new Intent(this, StudyCenterFilterShell.class);
			intent.putExtra("from", 0);
			intent.putExtra("phase", phase);
			intent.putExtra("grade", grade);
			intent.putExtra("subject", subject);
			startActivityForResult(intent, 101);
		}
		// 排序
		else if (v.getId() == R.id.sort) {
			if (sort.isSelected()) {
				sort.setSelected(false);
				sortlistview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				sort.setSelected(true);
				sortlistview.setVisibility(View.VISIBLE);
				mask.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getLectureList() {
		// The full-screen loader shows only when nothing is listed yet. Later pages rely on the
		// pull-to-refresh indicator instead.
		empty.setVisibility(View.GONE);
		if (lectureList.size() == 0) {
			loading.startLoadingView();
		}
		
		RequestParams params = new RequestParams();
		params.put("phaseId", phase.getCode());
		params.put("gradeId", grade.getCode());
		params.put("subjectId", subject.getCode());
		params.put("sortKey", sortAdapter.getSelectKey());
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(LIMIT));
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		String mUrl = UrlFactoryEx.SearchLectureByParams();
		// All seven parameters are read when the request is built, so a filter or sort change that
		// comes before the reply affects only the next request.
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// A code other than 1 leaves the list and the page unchanged and shows a message;
				// the indicators still stop.
				if (CommonJsonParse.getRequestCode(result) == 1) {
					try {
						JSONArray array = new JSONObject(result).optJSONArray("list");
						// A missing or empty "list" adds nothing, and entries that are not JSON
						// objects are skipped.
						if (array != null && array.length() > 0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject subObj = array.optJSONObject(i);
								if(subObj != null) {
									lectureList.add(new LectureModel(subObj));
								}
							}
						}
						
						// With no items at all the empty view shows. If earlier pages exist and
						// this one was empty, a no-more toast shows instead.
						if (lectureList.size() == 0) {
							empty.setVisibility(View.VISIBLE);
						} else if(array == null || array.length() == 0){
							showToast("没有更多微课了呦~");
						}
						adapter.notifyDataSetChanged();
						// The page advances even when the returned page was empty, so a later
						// pull-up asks for the page after it.
						page ++;
					} catch(Exception e) {
						
					}
				} else {
					showToast("获取微课专题列表失败，请稍候再试");
				}
				// These sit outside the try, so the indicators stop even if parsing throws.
				loading.stopLoadingView();
				listview.onRefreshComplete();
			}
			
			@Override
			public void fail(String result) {
				loading.stopLoadingView();
				listview.onRefreshComplete();
				showToast("获取微课专题列表失败，请稍候再试");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// 修改筛选内容
			phase = data.getParcelableExtra("phase");
			grade = data.getParcelableExtra("grade");
			subject = data.getParcelableExtra("subject");
			filter_text.setText("筛选：" + phase.getValue() + grade.getValue() + "、" + subject.getValue());
			
			lectureList.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			getLectureList();
		} else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			// 修改单个微课数据
			LectureModel info = data.getParcelableExtra("lecturemodel");
			// A missing index gives -1, and the list is left untouched.
			int index = data.getIntExtra("index", -1);
			if (index > -1) {
				// Removing and then inserting at the same index swaps the entry without shifting
				// the others.
				lectureList.remove(index);
				lectureList.add(index, info);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
