/*
 * Hosts the student homework list screen: a ViewPager with four tabs (all, unfinished, redo,
 * finished) and a title indicator kept in step with paging. It also binds an upload service so
 * that broadcast messages can be passed to its binder, and it loads a list of BankInfo entries
 * that the user picks from in a drop-down popup. A pick is stored in mSelectBankInfo, passed to
 * every created tab fragment, and handed as a "bankinfo" argument to fragments made later. On
 * startup it also asks the server for the user's rank and shows level-up and honor dialogs from
 * the reply.
 */
package com.iflytek.studenthomework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.SubjectPopupWindow;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.LevelModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.common_ui.SubjectDialog;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.homeworklist.AllHomeworkFragment;
import com.iflytek.studenthomework.homeworklist.CommFragment;
import com.iflytek.studenthomework.homeworklist.HomeworkFinishedFragment;
import com.iflytek.studenthomework.homeworklist.HomeworkRedoFragment;
import com.iflytek.studenthomework.homeworklist.HomeworkUnFinishFragment;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.ScreenInIts;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkListFragmentShell extends FragmentBaseShellEx implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		SubjectDialog.ItemClickListener {
	/**
	 * Tab ids below equal the tab's list position, because supplyTabs adds the tabs in this order.
	 */
	private static final String TAG = "DxFragmentActivity";
	public static final String EXTRA_TAB = "tab";
	public static final String EXTRA_QUIT = "extra.quit";

	public static final int ALLHOMEWORK = 0;
	public static final int UNFINISHEDHOMEWORK = 1;
	public static final int REDOHOMEWORK = 2;
	public static final int FINISHEDHOMEWORK = 3;

	protected ViewPager mPager;
	private SubJectClassAdapter subJectClassAdapter;
	protected TitleIndicator mIndicator;
	private ImageButton mBackBtn;
	private TextView mTitleView;
	private TextView mOther;
	private ImageView mIvOther;
	protected SubjectDialog mSubjectDialog;

	private SubjectPopupWindow mPopList;
	private View mTopView;
	private View mPopContentView;
	private List<BankInfo> mDatas = new ArrayList<>();
	/**
	 * Index of the popup row last tapped; -1 until the user picks one, so no row shows a check
	 * mark before then.
	 */
	private int pos = -1;
	private Button mFinishBtn;
	/**
	 * Selection shared by the popup and itemClick; MyAdapter.getItem reads it when it creates a
	 * fragment.
	 */
	private BankInfo mSelectBankInfo;

	protected int mCurrentTab = 0;
	/**
	 * Updated only when paging settles (scroll state idle), so it trails mCurrentTab while a swipe
	 * is in progress.
	 */
	protected int mLastTab = -1;
	protected ArrayList<TabInfo> mTabs = new ArrayList<>();
	protected MyAdapter myAdapter = null;
	/**
	 * Null until the service connection reports in, which happens after bindService returns, so
	 * every use must check for null.
	 */
	private BaseBinder mUpLoadBinder = null;
	private boolean isLan = false;
	private UserRankModel model;// 用户等级model
	private List<UserLevelInfo> infos = new ArrayList<>();
	private UserLevelInfo info;
	private HornorModel hornorModel;// 荣誉model

	/**
	 * myAdapter must already exist, so these add methods work only after initViews has run.
	 */
	public void addTabInfo(TabInfo tab) {
		mTabs.add(tab);
		myAdapter.notifyDataSetChanged();
	}

	public void addTabInfos(ArrayList<TabInfo> tabs) {
		mTabs.addAll(tabs);
		myAdapter.notifyDataSetChanged();
	}

	protected TabInfo getFragmentById(int tabId) {
		int i, count;
		TabInfo info = null;

		// Linear search that returns the first tab with a matching id, or null if no tab matches.
		if (mTabs != null) {
			count = mTabs.size();
			for (i = 0; i < count; i++) {
				info = mTabs.get(i);
				if (info.getId() == tabId)
					return info;
			}
			return null;
		} else {
			return null;
		}
	}

	public TitleIndicator getIndicator() {
		return mIndicator;
	}

	protected int getMainViewResId() {
		return R.layout.homeworklist_main;
	}

	/**
	 * 处理通用BroadCast消息
	 */
	@Override
	public boolean handleMessage(Context context, int id, Object obj) {
		// REUPLOADDOWORK passes the payload unchanged to the upload binder, and CANCLE_UPLOAD_WORK
		// passes its string form. Either message is dropped while the service is not yet bound,
		// and every id still goes on to the base handler.
		switch (id) {
		case ConstDefEx.REUPLOADDOWORK:// 上传作业
			if (mUpLoadBinder != null)
				mUpLoadBinder.setDoworkInfo(obj);
			break;
		case ConstDefEx.CANCLE_UPLOAD_WORK:
			if (mUpLoadBinder != null)
				mUpLoadBinder.cancelWorkUpload(obj.toString());
			break;
		}
		return super.handleMessage(context, id, obj);
	}

	private void initHead() {
		mBackBtn = (ImageButton) findViewById(R.id.back);

		mTitleView = (TextView) findViewById(R.id.center_title);
		mTitleView.setText(R.string.homework_title);

		mBackBtn.setOnClickListener(this);

	}

	private final void initViews() {

		// supplyTabs both fills mTabs and returns the starting tab index, so it must run before
		// the adapter and indicator read mTabs.
		mCurrentTab = supplyTabs(mTabs);
		Log.d(TAG, "mTabs.size() == " + mTabs.size() + ", cur: " + mCurrentTab);

		myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side alive; pages further away are destroyed and rebuilt through
		// instantiateItem.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(myAdapter);
		mPager.addOnPageChangeListener(this);
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTab, mTabs, mPager);

		mFinishBtn = (Button) findViewById(R.id.finish);
		mFinishBtn.setVisibility(View.GONE);
		mFinishBtn.setClickable(false);

		mOther = (TextView) findViewById(R.id.other);
		mIvOther = (ImageView) findViewById(R.id.iv_other);
		mOther.setVisibility(View.VISIBLE);
		mIvOther.setVisibility(View.VISIBLE);
		// The subject label and its icon are hidden whenever isLan is set.
		if (isLan) {
			mOther.setVisibility(View.GONE);
			mIvOther.setVisibility(View.GONE);
		} else {
			mOther.setVisibility(View.VISIBLE);
			mIvOther.setVisibility(View.VISIBLE);
			mOther.setText(R.string.subjects_title);
		}

		mSubjectDialog = new SubjectDialog(this, 0);

		mOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both click targets do nothing until initDataList has delivered a non-empty list.
				if (!CommonUtils.isEmpty(mDatas)) {
					clickSwitchClass();
				}
			}
		});
		mIvOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!CommonUtils.isEmpty(mDatas)) {
					clickSwitchClass();
				}
			}
		});

		mSubjectDialog.setItemClickListener(this);
		mPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;
		mTopView = findViewById(R.id.lly_title);

		// Starts the popup data empty. initDataList, which runs later in onCreateShell, fills it.
		if (mDatas != null) {
			if (mDatas.size() > 0) {
				mDatas.clear();
			}
		}
	}

	public void selectSubject() {
		mSubjectDialog.createDialog(true);
		mSubjectDialog.show();
	}

	/**
	 * Checks every tab and moves the pager for each match, so with duplicate ids the last match
	 * wins.
	 */
	public void navigate(int tabId) {
		int i, count;
		TabInfo info;

		count = mTabs.size();
		for (i = 0; i < count; i++) {
			info = mTabs.get(i);
			if (info.getId() == tabId) {
				mPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the per-user stored value keyed by user id plus "isShow" before leaving, the same
		// as the back button does.
		IniUtils.clear(GlobalVariables.getCurrentUserInfo().getUserId()
				+ "isShow");
		finish();
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// The order below matters: the content view must be set before initHead and initViews look
		// up views. The popup content view is inflated only after that, and it is first used when
		// the user opens the popup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getMainViewResId());
		// isLan is true whenever lan room info exists; login JSON parsing is set up only when it
		// is false.
		isLan = GlobalVariables.getLanRoomInfo() != null; // 是否在局域网
		if (!isLan) {
			CommonUtilsEx.InitLoginJsonToParse(); // 初始化。
		}

		Intent it = new Intent();
		it.setComponent(new ComponentName("com.iflytek.studenthomework",
				"com.iflytek.studenthomework.service.StuCheckHwUploadService"));
		it.setPackage(getPackageName());
		// Binding is asynchronous: mUpLoadBinder is assigned later in conn.onServiceConnected.
		bindService(it, conn, Context.BIND_AUTO_CREATE);

		initHead();
		initViews();
		getUserRankAndExp();

		mPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));
		mPager.setPageMarginDrawable(R.color.common_color);
		mPopContentView = LayoutInflater.from(getContext()).inflate(
				R.layout.new_popupwindow_list, null);
		initDataList();
	}

	ServiceConnection conn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casting assumes the service returns a BaseBinder from its bind call.
			mUpLoadBinder = (BaseBinder) service;
		}
	};

	@Override
	public void onDestroy() {
		// The adapter holds this same list, so after clearing it notifyDataSetChanged sees a count
		// of zero before the references are dropped.
		mTabs.clear();
		mTabs = null;
		myAdapter.notifyDataSetChanged();
		myAdapter = null;
		mPager.setAdapter(null);
		mPager = null;
		mIndicator = null;
		if (conn != null) {
			unbindService(conn);
		}
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts the page index and pixel offset into a total scroll distance in pixels for the
		// indicator. For example, width 1080, margin 20, position 1 and 300 px gives 1100 * 1 +
		// 300 = 1400.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
				* position + positionOffsetPixels);
		Log.i("viewpageScroll", "postion:" + position + " offset:"
				+ positionOffset + " px:" + positionOffsetPixels + "total:"
				+ ((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Only a finished scroll makes the selected tab the new last tab.
			mLastTab = mCurrentTab;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the indicator highlight and records the new current tab on every page change,
		// whether by swipe or by setCurrentItem.
		mIndicator.onSwitched(position);
		mCurrentTab = position;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts a fixed key and value pair into every saved state bundle after the base class has
		// saved its own.
		String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
		String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(WORKAROUND_FOR_BUG_19917_KEY,
				WORKAROUND_FOR_BUG_19917_VALUE);
	}

	protected int supplyTabs(List<TabInfo> tabs) {
		TabInfo one = null;
		TabInfo two = null;
		TabInfo three = null;
		TabInfo four = null;

		one = new TabInfo(ALLHOMEWORK, getString(R.string.allhomework),
				AllHomeworkFragment.class);
		two = new TabInfo(UNFINISHEDHOMEWORK,
				getString(R.string.unfinishhomework),
				HomeworkUnFinishFragment.class);
		three = new TabInfo(REDOHOMEWORK, getString(R.string.redohomework),
				HomeworkRedoFragment.class);
		four = new TabInfo(FINISHEDHOMEWORK,
				getString(R.string.finishedhomework),
				HomeworkFinishedFragment.class);

		// No tab starts with a tip marker.
		one.hasTips = false;
		two.hasTips = false;
		three.hasTips = false;
		four.hasTips = false;

		tabs.add(one);
		tabs.add(two);
		tabs.add(three);
		tabs.add(four);

		// Index 0 means the pager opens on the all-homework tab.
		return 0;
	}

	/**
	 * Builds tab fragments on demand from TabInfo and records each instance back into its TabInfo
	 * so the activity can reach live fragments.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		Context context = null;
		ArrayList<TabInfo> tabs = null;

		public MyAdapter(Context context, FragmentManager fm,
				ArrayList<TabInfo> tabs) {
			super(fm);
			this.tabs = tabs;
			this.context = context;
		}

		@Override
		public int getCount() {
			int count = 0;
			// An empty or null tab list gives a count of zero rather than an exception.
			if (tabs != null && tabs.size() > 0)
				count = tabs.size();
			return count;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			if (tabs != null && pos < tabs.size()) {
				TabInfo tab = tabs.get(pos);
				if (tab == null)
					fragment = null;
				else {
					// Each new fragment gets the current selection as its "bankinfo" argument.
					// That argument is read at creation time only; later picks reach existing
					// fragments through ItemClick.
					fragment = tab.createFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bankinfo", mSelectBankInfo);
					fragment.setArguments(bundle);
				}
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every item as changed, so notifyDataSetChanged
			// rebuilds its pages instead of keeping stale ones.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			TabInfo tab = tabs.get(position);
			// The base class may return a fragment the FragmentManager already holds instead of
			// calling getItem. Storing it in tab.fragment keeps the reference current either way.
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			tab.fragment = fragment;
			return fragment;
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			IniUtils.clear(GlobalVariables.getCurrentUserInfo().getUserId()
					+ "isShow");
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void itemClick(BankInfo info) {
		// Called from SubjectDialog. It stores the pick, labels the finish button with the last
		// two characters of the title, and forwards the pick to every fragment created so far.
		mSelectBankInfo = info;
		String title = info.getTitle();
		// Requires a title of at least two characters. For example, a title "Class 12" gives the
		// label "12".
		mFinishBtn.setText("" + title.substring(title.length() - 2, title.length()));
		for (TabInfo tabInfo : mTabs) {
			// The cast requires every tab fragment to extend CommFragment, which the four classes
			// in supplyTabs must do.
			if (tabInfo.fragment != null) {
				((CommFragment) tabInfo.fragment).ItemClick(info);
			}
		}

	}

	@Override
	public void onSubjectDismiss() {
		// Only the current tab's fragment is told; fragments of other tabs get no dismiss call.
		Fragment fragment = mTabs.get(mCurrentTab).fragment;
		if (fragment != null)
			((CommFragment) mTabs.get(mCurrentTab).fragment).OnSubjectDismiss();
	}

	/**
	 * 得到用户等级与经验值
	 */

	private void getUserRankAndExp() {
		// Asks for the current user's rank by user id. A reply is parsed only when its "code" is
		// 1, and a failed request shows a short toast.
		RequestParams mParams = new RequestParams();
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,
				UrlFactoryEx.getUserRank(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void fail(String result) {
						ToastUtil.showShort(HomeworkListFragmentShell.this, "获取数据失败");
					}

					@Override
					public void success(String result) {
						if (CommonJsonParse.getRequestCode(result, "code") == 1) {
							parsejson(result);
						}

					}
				});
	}

	/**
	 * 解析json
	 */
	private void parsejson(String result) {

		// Reads "data" and its parts. Any exception, such as a missing "data", "exgUserVo" or
		// "levelInfo" object, goes to the single catch below. That skips the rest of the steps,
		// including the medal dialogs.
		Gson gson = new Gson();
		// infos is reset first so that each reply replaces, rather than appends to, the earlier
		// level info.
		infos.clear();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject data = object.optJSONObject("data");
			JSONArray levelInfo = data.optJSONArray("levelInfo");
			JSONArray honorList = data.optJSONArray("honorList");
			JSONArray levelList = data.optJSONArray("levelList");
			JSONObject exgUserVoJson = data.optJSONObject("exgUserVo");
			model = gson.fromJson(exgUserVoJson.toString(),
					UserRankModel.class);
			parseData(gson, levelInfo); // 解析0，1，2，~
			isReceiveMedal(gson, levelList, honorList); // 达到等级，获得荣誉

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void parseData(Gson gson, JSONArray levelInfo) {
		// Entries that fail to read as JSON objects are logged and skipped; the rest are still
		// added.
		int length = levelInfo.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject jsonObject = levelInfo.getJSONObject(i);
				info = gson.fromJson(jsonObject.toString(), UserLevelInfo.class);
				infos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Case by case: if both lists are empty, nothing is shown. If levels exist, with or without
	 * honors, parseLevelList runs, and honors follow only when the level dialog's button is
	 * pressed. If only honors exist, parseHornor runs directly.
	 */
	private void isReceiveMedal(Gson gson, JSONArray levelList,
			JSONArray honorList) {
		// 等级、荣誉至少有一个不为0个
		if ((levelList != null && levelList.length() != 0)
				|| (honorList != null && honorList.length() != 0)) {

			// 等级为0或荣誉不为0
			if ((levelList == null || levelList.length() == 0)
					|| (honorList != null && honorList.length() != 0)) {
				if ((levelList != null && levelList.length() != 0)
						|| (honorList == null || honorList.length() == 0)) {
					parseLevelList(gson, levelList, honorList);  //等级
				} else {
					parseHornor(gson, honorList); //荣誉
				}
			}
			// 等级不为0，荣誉为0
			else {
				parseLevelList(gson, levelList, honorList);  //等级
			}
		}
	}

	private void parseLevelList(Gson gson, JSONArray levelList,
			JSONArray honorList) {
		List<LevelModel> list = new ArrayList<>();
		LevelModel levelModel = null;
		JSONObject jsonObject;
		int length = levelList.length();
		for (int i = 0; i < length; i++) {
			try {
				jsonObject = levelList.getJSONObject(i);
				levelModel = gson.fromJson(jsonObject.toString(),
						LevelModel.class);
				list.add(levelModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// honorList is passed on unparsed so that honors are shown only after the level dialog is
		// acknowledged.
		showLevelDialog(gson, list, honorList);
	}

	private void showLevelDialog(final Gson gson,
			final List<LevelModel> list, final JSONArray honorList) {
		// An empty list, for example when every entry failed to parse, shows no dialog and so also
		// skips any honors chained from it.
		if (list == null || list.size() == 0) {
			return;
		}
		final WishlevelDialog dialog = new WishlevelDialog(this);
		StringBuilder levelUpSb = new StringBuilder();
		String fromLevel;
		String toLevel;
		LevelModel levelbean;
		int size = list.size();
		levelbean = list.get(size - 1);
		// The start level is one below the first entry's level and the end is the last entry's
		// title. For levels 3, 4, 5 that gives "LV2" to level 5's title, with value "5"; a single
		// entry of level 5 gives "LV4".
		if (size == 1) {// 一次升级
			fromLevel = "LV" + (levelbean.getLevel() - 1);
			toLevel = levelbean.getTitle();
		} else {// 多次升级
			LevelModel model = list.get(0);
			fromLevel = "LV" + (model.getLevel() - 1);
			toLevel = levelbean.getTitle();
		}
		String levelTitle = levelbean.getName();
		levelUpSb.append("您的等级已由").append(fromLevel).append("升级到")
				.append(toLevel).append("，\n称号为").append(levelTitle);
		SpannableStringBuilder ssb = new SpannableStringBuilder(levelUpSb);
		// 设置前景色为蓝色
		int fromLevelStartIndex = levelUpSb.indexOf(fromLevel);
		int fromLevelEndIndex = fromLevelStartIndex + fromLevel.length();
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")),
				fromLevelStartIndex, fromLevelEndIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		int toLevelStartIndex = levelUpSb.indexOf(toLevel);
		int toLevelEndIndex = toLevelStartIndex + toLevel.length();
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")),
				toLevelStartIndex, toLevelEndIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// The name span runs to the end of the text, because the name is the last thing appended.
		int levelTitleStartIndex = levelUpSb.indexOf(levelTitle);
		int levelTitleEndIndex = levelUpSb.length();
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")),
				levelTitleStartIndex, levelTitleEndIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		dialog.setTvLevel(ssb);
		dialog.setTvLevelValue(String.valueOf(levelbean.getLevel()));
		dialog.setWishlevel("我知道了",
				new WishlevelDialog.OnWishlevelClickListener() {
					@Override
					public void onWishlevelClick(View view) {
						// Honors are shown only after this button is pressed; dismissing the
						// dialog any other way leaves them unshown.
						if (honorList != null) {
							parseHornor(gson, honorList); //弹出荣誉
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void parseHornor(Gson gson, JSONArray honorList) {
		JSONObject jsonObject;
		int length = honorList.length();
		// Starts one medal screen for each honor entry that parses, reusing the hornorModel field
		// for each entry.
		for (int i = 0; i < length; i++) {
			try {
				jsonObject = honorList.getJSONObject(i);
				hornorModel = gson.fromJson(jsonObject.toString(),
						HornorModel.class);
				if (hornorModel != null) {
					showDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void showDialog() {
		ObtainMedalDialogActivity.start(this, hornorModel);
	}

	private void initDataList() {
		ScreenInIts scrennList = new ScreenInIts();
		scrennList.initGradeList(new ScreenInIts.CallBack() {
			@Override
			public void execute(List<GradeInfo> gradeList, List<BankInfo> bankList,
					List<Tags> tagsList) {
				// A null bank list leaves the current data as it is. Otherwise the field is
				// pointed at the new list, so the popup adapter picks it up on its next iniPopData
				// call.
				if (bankList != null) {
					if (mDatas.size() > 0) {
						mDatas.clear();
					}
					mDatas = bankList;
				}
			}
		});
	}

	private void iniPopData() {
		// Marks only the last tapped row as checked. While pos is -1, or past the end of a shorter
		// list, the check flags are left as they are.
		if (mDatas.size() > pos && pos >= 0) {
			for (int k = 0; k < mDatas.size(); k++) {
				mDatas.get(k).setCheck(false);
			}
			mDatas.get(pos).setCheck(true);
		}
		ListView classListView = (ListView) mPopContentView.findViewById(R.id.list_view);
		// One adapter is reused across popup openings and pointed at the current mDatas each time,
		// since initDataList may replace that list.
		if (subJectClassAdapter == null) {
			subJectClassAdapter = new SubJectClassAdapter(mDatas);
		} else {
			subJectClassAdapter.setSubJectClassDatas(mDatas);
		}
		classListView.setAdapter(subJectClassAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Unlike itemClick, this path labels mOther, not the finish button, and it records
				// the row index for the next check mark. Titles must again have at least two
				// characters.
				pos = position;
				if (!CommonUtils.isEmpty(mDatas)) {
					BankInfo bankInfo = mDatas.get(position);
					mSelectBankInfo = bankInfo;
					String title = bankInfo.getTitle();
					mOther.setText("" + title.substring(title.length() - 2, title.length()));
					for (TabInfo tabInfo : mTabs) {
						if (tabInfo.fragment != null) {
							((CommFragment) tabInfo.fragment).ItemClick(bankInfo);
						}
					}
					mPopList.hidePopupWindow();
				}
			}
		});
	}

	/**
	 * 切换班级
	 */
	private void clickSwitchClass() {
		// The popup list must be prepared before the window is built, because the window shows
		// mPopContentView.
		iniPopData();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		mPopList = new SubjectPopupWindow.PopupWindowBuilder(this)
				.setView(mPopContentView)
				.size(w_screen, getResources().getDimensionPixelSize(R.dimen.dimen_700))
				.setOnDissmissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Posts "StatusEvent" with true when the popup opens and false when it
						// closes, so subscribers can track whether it is visible. The current
						// tab's fragment is also told the popup closed.
						EventBus.getDefault().post(new StatusEvent(false), "StatusEvent");
						Fragment fragment = mTabs.get(mCurrentTab).fragment;
						if (fragment != null) {
							((CommFragment) mTabs.get(mCurrentTab).fragment).OnSubjectDismiss();
						}
					}
				}).setAnimationStyle(R.style.subject_popwindow_anim).size(-1, -2)
				.create().showAsDropDown(mTopView);
		EventBus.getDefault().post(new StatusEvent(true), "StatusEvent");
	}

	/**
	 * 科目适配器
	 */
	class SubJectClassAdapter extends BaseAdapter {

		/**
		 * Holds the same list object as mDatas, so changes to check flags show on the next redraw.
		 */
		private List<BankInfo> mClasslist;

		public SubJectClassAdapter(List<BankInfo> classlist) {
			mClasslist = classlist;
		}

		public void setSubJectClassDatas(List<BankInfo> classlist) {
			mClasslist = classlist;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mClasslist.size();
		}

		public Object getItem(int position) {
			return mClasslist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the holder pattern: row views are inflated once and then recycled, and the
			// check mark is set on every bind so recycled rows do not keep an old state.
			ClassViewHolder holder;
			BankInfo bankInfo = mClasslist.get(position);
			if (convertView == null) {
				holder = new ClassViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.new_popupwindow_list_item, null);
				holder.mSubJectTvItem = (TextView) convertView.findViewById(R.id.item_tv);
				holder.mIvChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
				convertView.setTag(holder);
			} else {
				holder = (ClassViewHolder) convertView.getTag();
			}
			holder.mSubJectTvItem.setText(bankInfo.getTitle());
			if (bankInfo.isCheck()) {
				holder.mIvChecked.setVisibility(View.VISIBLE);
			} else {
				holder.mIvChecked.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class ClassViewHolder {
		ImageView mIvChecked;
		TextView mSubJectTvItem;
	}
}
