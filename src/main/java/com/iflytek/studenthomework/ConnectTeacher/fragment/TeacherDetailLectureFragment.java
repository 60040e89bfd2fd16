/*
 * Loads a teacher's lectures page by page into a pull-to-refresh list and opens
 * StudyCenterMcvThemeShellEx for a tapped row. setData must be called before the view is created,
 * since init sends the first request with the model's id. lectureList is shared by reference with
 * LectureListAdapter. The request callback appends parsed entries and notifies the adapter,
 * pull-down clears the list and restarts from page 1, and pull-up fetches the next page. The
 * loading view covers the list only while it is empty, and the empty panel shows when a reply
 * leaves the list empty.
 */
package com.iflytek.studenthomework.ConnectTeacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.DetaiLsInfo;
import com.iflytek.studycenter.StudyCenterMcvThemeShellEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherDetailLectureFragment extends Fragment{
	private PullToRefreshListView listview;
	private LoadingView loading;
	private LinearLayout empty;

	private DetaiLsInfo model;

	private LectureListAdapter adapter;
	/**
	 * The adapter holds this exact instance, so it is only cleared or appended to, never replaced.
	 */
	private List<LectureModel> lectureList = new ArrayList<LectureModel>();
	/**
	 * One-based number of the next page to request, sent together with LIMIT as the page size.
	 */
	private int page = 1;
	private static final int LIMIT = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teacher_detail_lecture_fragment, container,false);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		loading = (LoadingView) view.findViewById(R.id.loading);
		loading.loadView();
		empty = (LinearLayout) view.findViewById(R.id.empty);

		init();

		return view;
	}

	public void setData(DetaiLsInfo model){
		this.model = model;
	}

	private void init(){
		// The adapter is built on lectureList before the first request, so rows appear as soon as
		// the callback appends and notifies.
		adapter = new LectureListAdapter(getActivity(), lectureList);
		listview.setAdapter(adapter);
		getLectureList(model);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),StudyCenterMcvThemeShellEx.class);
				Bundle bundle = new Bundle();
				// list positions are offset by one for the pull-to-refresh header
				bundle.putParcelable("lecture", (Parcelable) lectureList.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and clearing before the request makes the reply rebuild the
				// list from page 1; notifying first empties the shown rows right away.
				page = 1;
				lectureList.clear();
				adapter.notifyDataSetChanged();
				getLectureList(model);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the current page value, which already points past the last page
				// loaded.
				getLectureList(model);
			}
		});
	}

	@Override
	public void onResume() {
		// Redrawing on return makes each row re-read BuyData, so a purchase recorded while away
		// shows as bought.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	private void  getLectureList(DetaiLsInfo model){
		empty.setVisibility(View.GONE);
		// The full loading view appears only for an empty list, so paging more rows does not cover
		// rows already shown.
		if(lectureList.size() == 0){
			loading.startLoadingView();		
		}
		
		RequestParams params = new RequestParams();
		params.put("teacherId", model.getId());
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(LIMIT));
		String mUrl = UrlFactory.getTeaLectures();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// The reply can arrive after the fragment has left its activity. When CommonUtils
				// reports it detached, the callback returns without touching any view.
				if (CommonUtils.isFragmentDetached(TeacherDetailLectureFragment.this)) {
					return;
				}
				// A response code other than 1 skips parsing but still ends the loading view and
				// the refresh animation below.
				if (CommonJsonParse.getRequestCode(result) == 1) {
					try {
						JSONObject json = new JSONObject(result);
						JSONArray list = json.optJSONArray("list");
						// A missing or empty list array adds nothing, and null entries in the
						// array are skipped.
						if(list != null && list.length() > 0){
							for (int i = 0; i < list.length(); i++) {
								JSONObject object = list.optJSONObject(i);
								if(object != null){
									lectureList.add(new LectureModel(object));
								}
							}
						}
						// An empty list after the reply shows the empty panel; otherwise an empty
						// page means the end was reached and shows a toast. For example, page 1
						// returning 20 items and page 2 returning none keeps 20 rows and shows the
						// toast.
						if(lectureList.size() == 0){
							empty.setVisibility(View.VISIBLE);
						}else if(list == null || list.length() == 0){
							Toast.makeText(getActivity(), "没有更多微课了呦~", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
						// The page advances after any reply that parses, whether or not it added
						// rows.
						page++;
					} catch (Exception e) {
						Toast.makeText(getActivity(), "获取微课专题列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}
				
				// Runs for every response code, so the spinner and the pull-to-refresh header
				// always finish.
				loading.stopLoadingView();
				listview.onRefreshComplete();
			}

			@Override
			public void fail(String result) {
				// Failure also ends the spinner and refresh header, but only while the fragment is
				// still attached.
				if (CommonUtils.isFragmentDetached(TeacherDetailLectureFragment.this)) {
					return;
				}
				loading.stopLoadingView();
				listview.onRefreshComplete();
				Toast.makeText(getActivity(), "获取微课专题列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
