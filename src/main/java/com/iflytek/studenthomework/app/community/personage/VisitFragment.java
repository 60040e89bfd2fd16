/*
 * Shows a pull-to-refresh list of visit records, with total and today's visit counts above it. The
 * root view is inflated once and reused across view recreations. onActivityCreated runs initView
 * and httpRequest only on its first call, guarded by mIsLoaded. httpRequest appends ten VisitInfo
 * entries built from fixed values to mList, sets the header or empty-state text from the first
 * entry, and then either creates the adapter or refreshes it. The inner adapter binds each
 * VisitInfo to one row.
 */
package com.iflytek.studenthomework.app.community.personage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.models.VisitInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class VisitFragment extends Fragment{
	private View mRootView;
	/**
	 * Becomes true after the first onActivityCreated, so a recreated view neither repeats the
	 * setup nor appends the data again.
	 */
	private boolean mIsLoaded = false;
	private LoadingView mLoadingView = null;
	private TextView mNonedata;
	private TextView mAllVisit;
	private TextView mTodayVisit;
	private PullToRefreshListView mPullToRefreshListView = null;// 访客列表刷新容器
	private ListView mListView = null;// 访客列表
	private MyVisiAdapter mAdapter;
	private int mCurPage = 0; // 当前页
	/**
	 * Set to true on the first load and on pull-down, and to false on pull-up.
	 */
	private boolean isRefresh = false;;
	/**
	 * Backing list passed to the adapter when it is created; httpRequest only appends to it, so
	 * each call grows it by ten.
	 */
	private List<VisitInfo> mList = new ArrayList<VisitInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only once, so the fragment keeps its views when the pager destroys and
		// recreates its view.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.visit_listview_main, container, false);
		}
	    // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错誤。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        // A cached view may still be attached to its old parent, and returning it without removing
        // it would raise an already-has-a-parent error.
        if (parent != null) {
            parent.removeView(mRootView);
        }
		return mRootView;
	}

	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    	if (!mIsLoaded) {
    		initView();
    		isRefresh = true;
    		httpRequest();
    	}       
    	mIsLoaded = true;
	}
    
    private void httpRequest() {
    	// Each of the ten entries gets the same fixed values and a timestamp equal to the current
    	// time in milliseconds.
    	for(int i = 0; i < 10; i ++) {
	    	VisitInfo info = new VisitInfo();
			info.setAllVisit("123");
			info.setAvator("http://qq1234.org/uploads/allimg/140714/3_140714160149_2.png");
			info.setGrade("Lv1");
			info.setName("张三");
			info.setTeachertoken("1");
			info.setTime(System.currentTimeMillis());
			info.setTodayVisit("11");
			mList.add(info);
    	}
    	//数据为空显示空数据页面
    	if(mList.size()<1){
    		// With the loop above the list is never empty at this point, so the else branch runs
    		// and the header counts come from the first entry only.
    		mNonedata.setVisibility(View.VISIBLE);
    	}else{
    		mNonedata.setVisibility(View.GONE);
    		mAllVisit.setText("总浏览量:" + mList.get(0).getAllVisit());
    		mTodayVisit.setText("今日浏览量:" + mList.get(0).getTodayVisit());
    	}
		// The adapter is created on the first call; later calls only notify it, since it was built
		// from mList.
		if (mAdapter == null){
			mAdapter = new MyVisiAdapter(getActivity(), mList, R.layout.visit_listview_item);
			mListView.setAdapter(mAdapter);
		}
		else{
			mAdapter.notifyDataSetChanged();
		}
    }
	
	private void initView() {
		//初始化各个控件
		mLoadingView = ((LoadingView) findViewById(R.id.loadview));
		// Uses this class's findViewById, which searches mRootView, so initView must run after
		// onCreateView has set it.
		mLoadingView.loadView();
		mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
		mAllVisit = (TextView) mRootView.findViewById(R.id.allvisit);
		mTodayVisit = (TextView) mRootView.findViewById(R.id.todayvisit);
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.material_list);
		// httpRequest sets the adapter on this inner ListView, not on the pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		//设置刷新方式
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					// 下拉刷新
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Pull-down marks the next load as a refresh, while pull-up marks it as
						// loading more.
						isRefresh = true;
					}

					@Override
					// 上拉加载
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						isRefresh = false;
					}
				});
	}
	
	/**
     * 查找控件
     */
    public View findViewById(int id) {
    	// Returns null until onCreateView has inflated mRootView.
    	View view = null;      
    	if (mRootView != null) {
    		view = mRootView.findViewById(id);
        }
    	return view;
    }
	
	class MyVisiAdapter extends CommonAdapter<VisitInfo> {

		public MyVisiAdapter(Context context, List<VisitInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final VisitInfo item, boolean isselected) {
			// Formats the millisecond timestamp as a minute-precision date and time string.
			String time = CommonUtilsEx.getStringDate(item.getTime(), "yyyy-MM-dd HH:mm");
			helper.setText(R.id.name, item.getName())
				  .setText(R.id.grade, item.getGrade())
				  .setText(R.id.time, time);
			//判断老师令牌是否显示
			ImageView teacherToken = (ImageView) helper.getView(R.id.teachertoken);
			// The teacher token image is hidden only when the value equals "0"; any other string,
			// including an empty one, shows it, and a null value throws NullPointerException.
			if (item.getTeachertoken().equals("0")) {
				teacherToken.setVisibility(View.GONE);
			} else {
				teacherToken.setVisibility(View.VISIBLE);
			}
			CircleProgressBar avator = (CircleProgressBar) helper.getView(R.id.avator);
			// Loads the avatar URL into the circular view through the shared image loader
			// instance.
			HomeworkImageLoader.getInstance().displayImage(item.getAvator(), avator, null, null);
		}
	}
}
