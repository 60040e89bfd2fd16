/*
 * Shows one lecture's average rating, its review count and a paged list of reviews loaded from the
 * server, plus a button that opens the comment screen. onCreateView builds the root view once and
 * reuses it on later calls. onActivityCreated reads the lecture and orderType from the arguments
 * and runs init only on the first pass. init fills the header, binds the adapter to the shared
 * praiseList, resets paging and asks for page 1, while pull-up asks for the next page. refresh
 * lets a host swap in another lecture and rerun init, and getPraiseList appends each page and
 * advances page only after it parses.
 */
package com.iflytek.studycenter.fragment;

import android.content.Intent;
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
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.PraiseModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.StudyCenterCommentShell;
import com.iflytek.studenthomework.ConnectTeacher.fragment.PraiseListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

@Deprecated
public class McvThemeEvaluateFragment extends Fragment {
	
	private View mRootView;	
	private PullToRefreshListView listview;
	private LoadingView loading;
	private PraiseListAdapter adapter;
 
	private RatingBar ratting;
	private TextView praise_num;
	private TextView praise_button;

	private LectureModel lecture;

	private int page = 1;

	private List<PraiseModel> praiseList = new ArrayList<PraiseModel>();

    private static final int LIMIT = 20;
    private int orderType = 0;
    
    private boolean mIsLoaded = false;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    	super.onActivityCreated(savedInstanceState);    	
    	if (getArguments() != null) {
    		// A lecture without an id is replaced by an empty LectureModel, so init and
    		// getPraiseList still have an object to read; lecture is only assigned when arguments
    		// exist.
    		LectureModel loadLec = (LectureModel)getArguments().getParcelable("lecture");
    		orderType = getArguments().getInt("orderType");
    		
    		if (loadLec != null && loadLec.getId() != null) {
    			lecture = loadLec;
			} else {
				lecture = new LectureModel();
			}
    	}
    	
    	// onActivityCreated can run again when the view is recreated; the flag keeps init from
    	// clearing praiseList and sending a second page-1 request.
    	if (!mIsLoaded) {
    		init();
		}
        
        mIsLoaded = true;
    }
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	// The inflated root is kept in a field so loaded rows and views survive a view rebuild.
    	if (mRootView == null) {
    		mRootView = inflater.inflate(R.layout.teacher_detail_praise_fragment, container, false);
		}
    	
    	// A View can have only one parent, so the cached root is detached from the old container
    	// before the framework adds it again.
    	ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		listview = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
		loading = (LoadingView) mRootView.findViewById(R.id.loading);
		loading.loadView();
        ratting = (RatingBar)mRootView.findViewById(R.id.ratting);
        praise_num = (TextView)mRootView.findViewById(R.id.praise_num);
        praise_button = (TextView)mRootView.findViewById(R.id.praise_button);
        return mRootView;
    }
    
    private void init() {

    	// The average goes through its string form into a float for the RatingBar, e.g. 4.5
    	// becomes "4.5" and then 4.5f.
    	ratting.setRating(Float.parseFloat(String.valueOf(lecture.getLevelAvg())));
    	praise_num.setText("（"+lecture.getLevelCount()+"份评价）");
    	
        adapter = new PraiseListAdapter(getActivity(), praiseList);
        listview.setAdapter(adapter);
        
        // Resetting page and clearing the list makes a refresh with another lecture start from
        // page 1 instead of appending to the previous lecture's reviews.
        page = 1;
   		praiseList.clear();
   		getPraiseList();
   		
   		// Each init installs a fresh listener; only pull-up does work, fetching the page after the
   		// last one loaded.
   		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getPraiseList();
			}

	    });
        
        // The comment button is shown only when orderType is nonzero.
        if (orderType != 0) {
        	praise_button.setVisibility(View.VISIBLE);
		} else {
			praise_button.setVisibility(View.GONE);
		}
        
        praise_button.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StudyCenterCommentShell.class);
				intent.putExtra("lecture", lecture);
				// The current lecture is passed to the comment screen, which is started for a
				// result with request code 101.
				startActivityForResult(intent, 101);
			}
		});
    }

    /**
     * The views from onCreateView must exist before this is called, because init writes to them
     * directly.
     */
    public void refresh(LectureModel lecture, int orderType) {

    	this.lecture = lecture;
    	this.orderType = orderType;
    	init();
    }
    
	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private void getPraiseList() {

		// The full loading view appears only when there are no rows yet, so later pages load
		// without hiding the reviews already shown.
		if (praiseList.size() == 0) {
			loading.startLoadingView();
		}

		RequestParams params = new RequestParams();
		params.put("lectureId", lecture.getId());
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(LIMIT));
		String mUrl = UrlFactoryEx.GetLecComments();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {

						// The reply can arrive after the fragment has left its activity; returning
						// early avoids touching views or a null getActivity().
						if (CommonUtils.isFragmentDetached(McvThemeEvaluateFragment.this)) {
							return;
						}

						// Only request code 1 counts as success; any other code shows a failure
						// toast.
						if (CommonJsonParse.getRequestCode(result) == 1) {
							try {
								JSONObject dataObject = new JSONObject(result);
								JSONArray array = dataObject.optJSONArray("commentList");

								// Items are appended and null entries are skipped. An empty array
								// still advances page, e.g. page 1 with 20 reviews makes the next
								// pull-up send page=2&limit=20.
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject subObj = array.optJSONObject(i);
										if (subObj != null) {
											PraiseModel item = new PraiseModel(subObj);
											praiseList.add(item);
										}
									}
								} 
								adapter.notifyDataSetChanged();
								page++;
							} catch (Exception e) {
							}
						} else {
							Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
						}

						// Page advances only after a success code and a completed parse. fail()
						// leaves it unchanged, so the same page is asked for again.
						loading.stopLoadingView();
						listview.onRefreshComplete();
					}

					@Override
					public void fail(String result) {

						if (CommonUtils.isFragmentDetached(McvThemeEvaluateFragment.this)) {
							return;
						}

						// The failure path also stops the spinner and ends the pull gesture, so
						// the list is not left stuck in its refreshing state.
						loading.stopLoadingView();
						listview.onRefreshComplete();
						Toast.makeText(getActivity(), "获取评价列表失败，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
