/*
 * Base fragment for the paged teacher lists. Subclasses supply setUrl, which fills mUrl and
 * mParams from mCurType and mCurPage, and may override careOrcancelSuccess and handleMessage. The
 * first onActivityCreated wires the pull-to-refresh list and loads page one; pulling down reloads
 * page one and pulling up asks for the next page. httpRequest sets mCurPage from isRefresh, and
 * its callback either reports an error through myHandler or hands the text to onSuccess, which
 * parses rows into mCurInfos and drives mAdapter. The fragment is registered with AppModule for
 * messages between onCreate and onDestroy.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.teacher_recommend.teahome.TeacherHomeShell;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 这是一个抽象类 用于写 教师推荐功能模块的 关注 以及 取消关注的共用逻辑实现
 * 
 */
public abstract class TeacherRecomendActor extends Fragment implements IMsgHandler,TeacherRecommendListViewAdapter.CareListenner
{
    /**
     * These values serve both as list types sent in requests and as message ids exchanged between
     * the teacher fragments.
     */
    protected static final int UNFOCUSE=0;
    protected static final int FOCUSED=1;
    protected static final int ALL=2;
    private View mRootView;
    protected int mCurType=ALL;
    /**
     * Keeps initView and the first request to a single run even if onActivityCreated is called
     * again.
     */
    protected boolean mIsLoaded = false;
    protected LoadingView mLoadingView=null;
    
    protected PullToRefreshListView mPullToRefreshListView=null;
    protected ListView mListView=null;
    protected String mUrl=null;
    protected RequestParams mParams=new RequestParams();
    /**
     * The page last requested; it is 0 until the first request sets it to 1.
     */
    protected int mCurPage=0;
    /**
     * True when the next response replaces the list with page one, false when it appends a further
     * page; it also decides whether errors appear in the label or as a toast.
     */
    protected boolean isRefresh=false;
    
    //当前教师的列表
    protected List<TeacherRecommendInfo> mCurInfos=null;
    protected TeacherRecommendListViewAdapter mAdapter=null;
    
    protected TextView mNullDataTv=null;
    
	abstract protected void setUrl();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		
		// The root view is cached; detaching it from any old parent lets the same view be returned
		// again without the IllegalStateException for a child that already has a parent.
		if (mRootView==null)
		{
			mRootView = inflater.inflate(R.layout.teacherrecommend_main,container,false);	
		}
		ViewGroup parent = (ViewGroup)mRootView.getParent();
		
		if (parent!=null)
		{
			parent.removeView(mRootView); 
		}
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		if (!mIsLoaded)
		{
			 
            initView();
            isRefresh=true;
            httpRequest();
		}
		mIsLoaded = true;
	}
	
	public View findViewById(int id)
	{
		// Returns null before onCreateView has inflated the root.
		return mRootView != null ? mRootView.findViewById(id) : null;
	}
	
	public void initView()
	{	
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		mNullDataTv=(TextView)findViewById(R.id.nonedata);
		mLoadingView.loadView();
		mNullDataTv.setVisibility(View.GONE);
		 
		 mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.teacher_recommend_lv);  
		  
		 mListView = mPullToRefreshListView.getRefreshableView();
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// One is subtracted because the pull-to-refresh list puts its header row at
					// position 0.
					clickTeacherHome(position - 1);
				}
			});
		 
		 // 设置上拉刷新和下拉加载  
		 mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {  
		        @Override  
		        public void onPullDownToRefresh(  
		                PullToRefreshBase<ListView> refreshView) {  
		        	isRefresh=true;
                     //刷新处理  
		        	httpRequest();
		        }  
		  
		        @Override  
		        public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) { 
		        	 isRefresh=false;
		        	 //加载更多
		        	 httpRequest();
		        }  
		    });  
	}
	
	public void restore()
	{
		 isRefresh=true;
		 httpRequest();
	}
	
	
	private void clickTeacherHome(int position){
		// A null item is skipped, so the click starts nothing.
		TeacherRecommendInfo curinfo = mAdapter.getItem(position);
		if (curinfo != null)
		{
			Intent intent = new Intent();
			intent.putExtra("tea_base_info", curinfo);
			intent.setClass(NetworkUtils.getApplicationContext(), TeacherHomeShell.class);
			startActivity(intent);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets AppModule messages reach this fragment's handleMessage until onDestroy
        // removes it.
        AppModule.instace().RegisterShell(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppModule.instace().UnRegisterShell(this);
    }
	
	public void   httpRequest()
	{   if(mLoadingView!=null)
	    {
		  mLoadingView.startLoadingView();
	    }
	    // For example, after pages 1 and 2 a pull-up sets mCurPage to 3, while a pull-down resets
	    // it to 1.
	    if(isRefresh)
	    {
	      mCurPage=1;	
	    }
	    else
	    {
	     mCurPage++;	
	    }
	    
	    // setUrl runs after mCurPage is updated, so the page value it writes is the one being
	    // requested.
	    setUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void fail(String message) {
						mPullToRefreshListView.onRefreshComplete();
						// A failed next-page load rolls back the increment, so the next pull-up
						// asks for the same page again.
						if(!isRefresh) mCurPage--;
						if(mLoadingView!=null)
						{
						 mLoadingView.stopLoadingView();
						}
						myHandler.sendEmptyMessage(8211);
					}	
					@Override
					public void success(String result) {	
						mPullToRefreshListView.onRefreshComplete();
						if(mLoadingView!=null)
						{
						 mLoadingView.stopLoadingView();
						}
						// Some failures arrive as text through success: a timeout message maps to
						// 8210 and an HTML page to 8211, and both undo a next-page increment.
						if (result.contains("socket time out")) 
						{
							if(!isRefresh) mCurPage--;
							myHandler.sendEmptyMessage(8210);
						} else if (result.contains("<!DOCTYPE HTML")) {
							if(!isRefresh) mCurPage--;
							myHandler.sendEmptyMessage(8211);
						} else {
							onSuccess(result); 
						}	
				}});
	}
	/**
	 * 错误信息显示
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 8210 and 8211 are sent only from httpRequest's callback; any other value does
			// nothing.
			switch (msg.what)
			{
			case 8210:
				showErrorMsg("请求超时，请重新加载");
				break;
			case 8211:
				showErrorMsg("数据请求失败，请重新加载");
				break;
			}
		}
	};
	
	protected void showErrorMsg(String text)
	{
		// A refresh error fills the list area with the label, while a load-more error keeps the
		// rows and shows a toast.
		if(isRefresh)
		{
		 mNullDataTv.setVisibility(View.VISIBLE);
		 mNullDataTv.setText(text);
		}
		else
		{
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), text);		
		}
	}
	
	private void onSuccess(String result)
	{
		if(mCurInfos==null)
		{
		  mCurInfos = new ArrayList<TeacherRecommendInfo>();
		}
		
		// On refresh the old rows are cleared before parsing, so page one replaces them instead of
		// being appended.
		if(isRefresh&&mAdapter!=null){
			mCurInfos.clear();
			mAdapter.notifyDataSetChanged();
		}
		
		// The count before parsing shows whether the page added rows: 20 before and 20 after a
		// next-page load means it was empty, so mCurPage steps back and the last-record toast
		// appears.
		int size = mCurInfos.size();
		JsonParse.parseTeacherRecommend(mCurInfos, result);
		if(!isRefresh && size==mCurInfos.size()) mCurPage--;
		if (mCurInfos.size() == 0)
		{
			mNullDataTv.setVisibility(View.VISIBLE);
			mNullDataTv.setText("暂无数据");
			//当 有数据 而刷新之后返回的是空数据时应该刷新界面
			if(mAdapter!=null){
			   mAdapter.notifyDataSetChanged();
			}
		}
		else if(size==mCurInfos.size())
		{
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), "当前已是最后一条记录！");
			if(mAdapter!=null){
			   mAdapter.notifyDataSetChanged();
			}
		}
		else
		{  
			 mNullDataTv.setVisibility(View.GONE);
			// The adapter is created on the first response that has rows; later loads pass the
			// same list object to setData.
			if(mAdapter==null)
			{
			  mAdapter=new TeacherRecommendListViewAdapter(NetworkUtils.getApplicationContext(),this);
			  mListView.setAdapter(mAdapter); 
			}
			mAdapter.setData(mCurInfos);
		}
	}
	
	/**
	 * Default does nothing; subclasses override it to react after a follow or unfollow succeeds.
	 */
	@Override
	public void careOrcancelSuccess(int postion,boolean isFoucs)
	{
		
	}
}
