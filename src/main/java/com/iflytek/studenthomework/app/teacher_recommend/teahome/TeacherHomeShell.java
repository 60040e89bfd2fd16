/*
 * Teacher profile screen, opened with a TeacherRecommendInfo passed in the intent under
 * "tea_base_info". It fills the header with the teacher's photo, name and subject. It builds four
 * tabs whose fragments all get the same teacher object, and links a ViewPager to a TitleIndicator
 * so that scrolling and page selection move the indicator. The follow button sends a follow or
 * unfollow request. The HTTP callback posts the reply to myHandler, which checks it and flips the
 * button label and the stored focus flag in mCurTeaInfo.
 */
package com.iflytek.studenthomework.app.teacher_recommend.teahome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.ComViewPagerAdapter;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师主页
 *
 */
public class TeacherHomeShell extends FragmentBaseShellEx implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	/**
	 * Tab ids also serve as page positions, because addTabInfos adds the tabs in this order.
	 */
	protected static final int HOME_TAB = 0;//主页
	protected static final int HOMELIST_TAB = 1;//作业列表
	protected static final int LESSONLIST_TAB = 2;//课程列表
	protected static final int TALK_TAB = 3;//交流

	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	/**
	 * Message codes that the HTTP callback posts to myHandler.
	 */
	private final static int CARE_FAILED = 20;//关注或取消关注失败
	private final static int CARE_SUCCESS = 21;//关注或取消关注请求成功
	private TextView mTeaSwitchCare = null;//标题关注按钮
	
	protected int mCurrentTabId = HOME_TAB;//当前显示页面
	protected ArrayList<TabInfo> mTabs = null;//页面标题集合
	protected ComViewPagerAdapter mMyAdapter = null;//主页面adapter
	protected TeacherRecommendInfo mCurTeaInfo = null;//教师对象基本属性信息
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_home_main);
		
		Intent data = getIntent();
		// Without teacher info in the intent the header stays unfilled, but the tabs are still
		// built and each fragment gets a null teacher.
		if(data != null){
			mCurTeaInfo = (TeacherRecommendInfo) data.getSerializableExtra("tea_base_info");
			if(mCurTeaInfo !=null){
				initTeaInfo();
			}
		}
		initViewPage();
	}
	
	/**
	 * 初始化标题信息
	 */
	private void initTeaInfo() {
		CircleProgressBar photo = (CircleProgressBar)findViewById(R.id.tea_photo_cpb);
		TextView name = (TextView)findViewById(R.id.tea_name_tv);
		TextView subjects = (TextView)findViewById(R.id.tea_subjects_tv);
		mTeaSwitchCare = (TextView)findViewById(R.id.tea_focuse_tv);
		findViewById(R.id.back).setOnClickListener(this);
		
		ImageLoader.getInstance().displayImage(
				mCurTeaInfo.getTeaPhoto(),
				photo, StudentHomeworkApplication.getDisplayOption());
		name.setText(mCurTeaInfo.getTeaName());
		subjects.setText(mCurTeaInfo.getBank());
		
		// A teacher who is already the user's own gets a fixed followed image and no click
		// listener, so toggling is offered only for other teachers. For those teachers the label
		// offers the opposite of the current flag: 1 shows cancel, 0 shows follow.
		if(1 == mCurTeaInfo.getIsMyTea()){
			mTeaSwitchCare.setBackgroundResource(R.drawable.focused);
		}else{
			if(1 == mCurTeaInfo.getIsFocused()){
				mTeaSwitchCare.setText(getString(R.string.cancel_focuse));
			}else{
				mTeaSwitchCare.setText(getString(R.string.focused));
			}
			mTeaSwitchCare.setOnClickListener(this);
		}
	}
	/**
	 * 页签展示相关信息初始化
	 */
	private void initViewPage(){
		// mTabs is filled first, because the adapter and the indicator both take the list as it
		// has been built.
		mCurrentTabId = addTabInfos();
		mMyAdapter = new ComViewPagerAdapter(this, getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		// One page on each side of the current page is kept alive off screen.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(mMyAdapter);
		mPager.setOnPageChangeListener(this);
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTabId, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTabId);
	}
	
	/**
	 * 添加页签title数据
	 */
	private int  addTabInfos(){
		if (mTabs == null) {
			mTabs = new ArrayList<TabInfo>();
		}
		TabInfo home = new TabInfo(HOME_TAB, getString(R.string.tea_home),R.drawable.tea_home_nor, HomeActor.class);
		TabInfo homelist = new TabInfo(HOMELIST_TAB, getString(R.string.tea_homelist),R.drawable.tea_homelist_nor, HomeListActor.class);
		TabInfo lessonlist= new TabInfo(LESSONLIST_TAB, getString(R.string.tea_lessonlist),R.drawable.tea_lessonlist_nor, LessonActor.class);
		TabInfo talk = new TabInfo(TALK_TAB, getString(R.string.tea_talk),R.drawable.tea_talk_nor, TalkActor.class);

		home.setSelectColor(Color.parseColor(getString(R.color.xiaoxue)));
		homelist.setSelectColor(Color.parseColor(getString(R.color.chuzhong)));
		lessonlist.setSelectColor(Color.parseColor(getString(R.color.daxue)));
		talk.setSelectColor(Color.parseColor(getString(R.color.gaozhong)));

		home.setSelectIcon(R.drawable.tea_home_pre);
		homelist.setSelectIcon(R.drawable.tea_homelist_pre);
		lessonlist.setSelectIcon(R.drawable.tea_lessonlist_pre);
		talk.setSelectIcon(R.drawable.tea_talk_pre);
		
		// One shared Bundle carries the teacher to all four fragments, set on each tab's fragment
		// before the tab is added to the list.
		Bundle data = new Bundle();
		data.putSerializable("tea_base_info", mCurTeaInfo);
		home.createFragment().setArguments(data);
		homelist.createFragment().setArguments(data);
		lessonlist.createFragment().setArguments(data);
		talk.createFragment().setArguments(data);
		
		mTabs.add(home);
		mTabs.add(homelist);
		mTabs.add(lessonlist);
		mTabs.add(talk);
		
		// The home tab is the page shown first.
		return HOME_TAB;
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			this.finish();
			break;
		case R.id.tea_focuse_tv://取消关注或关注
			// Passes the current flag, not the wanted one; setSwitchCare inverts it into the
			// request type.
			setSwitchCare(mCurTeaInfo.getIsFocused(),mCurTeaInfo.getTeaId());
			break;

		default:
			break;
		}
	}
	
	/**
	 * 取消关注教师或关注教师请求
	 * @param iscare 当前是否关注0代表没有关注1代表关注
	 */
	private void setSwitchCare(final int iscare,String teaid){
		String url = UrlFactory.getTeaIsCareUrl();
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		params.put("teacherid", teaid);
		// The requested type is the opposite of the current flag: iscare 0 sends "1" and iscare 1
		// sends "0".
		params.put("type", String.valueOf(iscare == 0 ? 1 : 0));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				Message msg  = new Message();
				msg.what = CARE_SUCCESS;
				msg.obj = result;
				// The flag as it was when the request was sent goes along in arg1, so the handler
				// can tell whether the reply still matches the current state.
				msg.arg1 = iscare;
				myHandler.sendMessage(msg);
			}

			@Override
			public void fail(String result) {
				myHandler.sendEmptyMessage(CARE_FAILED);
			}
		});
	}
	
	/**
	 * 处理关注或取消关注请求的返回结果
	 */
	private void handleSwitchCareSuc(String result){
		if(mCurTeaInfo!=null){
			try {
				JSONObject obj = new JSONObject(result);
				// Any code other than 1 shows the server's message and leaves the flag and the
				// label unchanged.
				if(1 != obj.getInt("code")){
					String msg = obj.getString("msg");
					ToastUtil.showShort(getContext(), msg);
					return;
				}
				// The toggle goes from the flag held now: 0 becomes 1 with the cancel label, 1
				// becomes 0 with the follow label, and any other value is left alone.
				int isFocused = mCurTeaInfo.getIsFocused();
				if(isFocused == 0){
					mTeaSwitchCare.setText(getString(R.string.cancel_focuse));
					mCurTeaInfo.setIsFocused(1);
				}else if(isFocused ==1){
					mTeaSwitchCare.setText(getString(R.string.focused));
					mCurTeaInfo.setIsFocused(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created during construction with no explicit looper, so it is bound to the constructing
	 * thread's looper, and replies are handled there rather than inside the HTTP callback.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CARE_FAILED:
				ToastUtil.showShort(getContext(),"操作失败，请重试");
				break;
			case CARE_SUCCESS:
				// A null or empty reply body is reported as an error without touching the flag.
				String result = (msg.obj==null) ? "" : msg.obj.toString();
				if(StringUtils.isEmpty(result)){
					ToastUtil.showShort(getContext(),"操作异常，请重试");
					return;
				}
				// A reply is dropped if the flag has changed since its request was sent; for
				// example, a request sent with arg1 0 is ignored once the flag is already 1.
				if(mCurTeaInfo != null && msg.arg1 != mCurTeaInfo.getIsFocused()){
					break;
				}
				handleSwitchCareSuc(result);
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	public void onDestroy() {
		// The tab list, adapter and pager are released before the base teardown clears the image
		// caches.
		mTabs.clear();
		mTabs = null;
		mMyAdapter.notifyDataSetChanged();
		mMyAdapter = null;
		mPager.setAdapter(null);
		mPager = null;
		mIndicator = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Page index plus in-page offset become one absolute scroll position; for example, a 1080
		// px pager with no margin at position 2 with a 300 px offset gives 1080*2+300 = 2460.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
                * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		// Remembers the visible tab; mCurrentTabId starts at HOME_TAB.
		mCurrentTabId = position;
	}

	
}
