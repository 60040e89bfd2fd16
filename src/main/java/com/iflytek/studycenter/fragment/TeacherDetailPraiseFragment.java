/*
 * Shows a teacher's average rating, the number of ratings, and a paged list of praise entries
 * loaded from the server. onCreate reads the teacher from the fragment arguments. onCreateView
 * binds the views and calls init, which fills the header, attaches the adapter over the shared
 * praiseList and requests the first page. Pulling down resets to page 1 and clears the list;
 * pulling up requests the current page. Each successfully parsed response appends to praiseList
 * and advances page.
 */
package com.iflytek.studycenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.PraiseModel;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.R;
import com.iflytek.studenthomework.ConnectTeacher.fragment.PraiseListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class TeacherDetailPraiseFragment extends Fragment{

	/**
	 * Page size sent with every request as the "limit" parameter.
	 */
	private static final int LIMIT = 20;
	private static final String EXTRA_TEACHER_MODEL = "TeacherModel";
	
	private TeacherModel teacher;
	private PullToRefreshListView listview;
	private PraiseListAdapter adapter;
	/**
	 * One-based number of the next page to request.
	 */
	private int page = 1;
	/**
	 * The adapter is built over this same list instance, so adding or clearing here and then
	 * calling notifyDataSetChanged is what updates the screen.
	 */
	private List<PraiseModel> praiseList = new ArrayList<PraiseModel>();
	private LoadingView loading;
	
	private RatingBar ratting;
	private TextView praise_num;
	
	/**
	 * The teacher goes into the arguments bundle, which the framework restores when it recreates
	 * the fragment; onCreate reads it back under the same key.
	 */
	public static TeacherDetailPraiseFragment newInstance(TeacherModel teacher){
		TeacherDetailPraiseFragment fragment = new TeacherDetailPraiseFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_TEACHER_MODEL, teacher);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			teacher = bundle.getParcelable(EXTRA_TEACHER_MODEL);
		}
		// A missing teacher or one without an id is replaced by an empty model, so init and
		// getPraiseList can call its getters without a null check.
		if(teacher == null || teacher.getTeacherId() == null){
			teacher = new TeacherModel();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.teacher_detail_praise_fragment, container, false);
		listview = (PullToRefreshListView) root.findViewById(R.id.listview);
		loading = (LoadingView) root.findViewById(R.id.loading);
		loading.loadView();
		
		ratting = (RatingBar) root.findViewById(R.id.ratting);
		praise_num = (TextView) root.findViewById(R.id.praise_num);
		
		init();
		return root;
	}
	
	private void init(){
		
		// The average goes through its string form to a float, whatever type getLevelAvg returns;
		// for example 4.5 becomes "4.5" and then 4.5f.
		ratting.setRating(Float.parseFloat(String.valueOf(teacher.getLevelAvg())));
		// Wraps the count in full-width parentheses; a count of 12 shows as "（12份评价）".
		praise_num.setText("（" + teacher.getLevelCount() + "份评价）");
		
		adapter = new PraiseListAdapter(getActivity(), praiseList);
		listview.setAdapter(adapter);
		// The first page is requested before the refresh listener is attached.
		getPraiseList();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down restarts from page 1 and empties the list, so the reload replaces
				// the old entries instead of being added after them.
				page = 1;
				praiseList.clear();
				adapter.notifyDataSetChanged();
				getPraiseList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getPraiseList();
			}
		});
	}
	
	private void getPraiseList(){
		// The full loading view appears only when nothing is listed yet: on the first load, or
		// after a pull-down has cleared the list.
		if(praiseList.size() == 0){
			loading.startLoadingView();
		}
		RequestParams params = new RequestParams();
		params.put("teacherId", teacher.getTeacherId());
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(LIMIT));
		String mUrl = UrlFactoryEx.GetTeaComments();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// The response can arrive after the fragment has detached; then views and
				// getActivity are left untouched.
				if(!CommonUtils.isFragmentDetached(TeacherDetailPraiseFragment.this)){
					if (CommonJsonParse.getRequestCode(result) == 1) {
						try {
							JSONObject obj = new JSONObject(result);
							JSONArray jsonArr = obj.optJSONArray("commentList");
							// A null or empty array adds nothing, but the code still notifies the
							// adapter and advances the page.
							if(jsonArr != null && jsonArr.length() > 0){
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject subObj = jsonArr.optJSONObject(i);
									// Null entries in the array are skipped.
									if(subObj != null){
										PraiseModel praise = new PraiseModel(subObj);
										praiseList.add(praise);
									}
								}
							}
							adapter.notifyDataSetChanged();
							// Advances only after a success code and a completed parse, whatever
							// the item count, so the next pull-up asks for the following page.
							page++;
						} catch (Exception e) {}
					} else {
						// A non-success code leaves both the list and the page unchanged.
						Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
					}
					// Runs for both success and error codes, ending the loading view and the pull
					// gesture.
					loading.stopLoadingView();
					listview.onRefreshComplete();
				}
			}

			@Override
			public void fail(String result) {
				if(!CommonUtils.isFragmentDetached(TeacherDetailPraiseFragment.this)){
					loading.stopLoadingView();
					listview.onRefreshComplete();
					Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
