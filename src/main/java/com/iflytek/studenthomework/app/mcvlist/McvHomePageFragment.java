/*
 * Shows a paged list of micro-courses loaded from the server and lets the user switch between
 * three source tabs, filter, search, share, play, download and open comments. Tab handlers, the
 * filter popup and pull-to-refresh store their choices in fields and reset the list. setUrl turns
 * those fields into request parameters, and getMcvData sends them and appends the parsed page to
 * mMcvListInfo, which is the same list the adapter displays. The adapter calls back through
 * McvListInterfaces with a row index into that list. Messages from AppModule arrive in
 * handleMessage and update the clicked rows. onCreateView must run before onActivityCreated,
 * because the latter looks up every view in mRootView.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.SharePopupWindow;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.pdu.PduUIHandler;
import com.iflytek.mcv.task.CourseDownloader;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.SearchCourseActor;
import com.iflytek.studenthomework.app.teacher_recommend.TeacherRecomendShell;
import com.iflytek.studenthomework.dao.DownLoadMcvLocalDao;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.interfaces.McvListInterfaces;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/***
 * 微课程页面
 */
public class McvHomePageFragment extends Fragment implements View.OnClickListener, McvListInterfaces,
		StudyMcvPopWin.ItemClickListener, IMsgHandler {
	private View mRootView;
	// ------------微课列表
	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView = null;
	private ListView mListView = null;
	private McvListAdapter mAdapter = null;
	public LinearLayout mEntry = null;
	// ----头标题
	public TextView mTitle = null;
	public ImageButton mBack = null;
	public ImageButton mStar = null;
	public RelativeLayout mScreen = null;
	public ImageView mScearch = null;
	// 分享PopupWindow
	private SharePopupWindow mSharePopupWindow = null;
	/**
	 * Shared social controller. checkTranspond sets its text and image, and itemsOnClick later
	 * posts that content, so every post uses the item that was last forwarded.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");
	// 搜索页面---
	private RelativeLayout mSearch_lly;
	private EditText mSearch_edt;
	private TextView mSpinner_search_tv;
	/**
	 * Set by searchCourse when it opens the bar; searchMcv clears it after starting a search.
	 */
	private boolean isSearchShow = false; // 标记
	protected TextView mNonedata = null; // 没有数据视图
	// 搜索内容
	private String mSearchContent = "";
	// 未读数量
	public TextView mUnread = null;
	// 筛选
	private ImageView mArrow;
	private TextView mAttentionMcv_tv;
	private TextView mSchoolMcv_tv;
	private TextView mOceanMcv_tv;
	private ImageView mAttentionMcv_iv;
	private ImageView mSchoolMcv_iv;
	private ImageView mOceanMcv_iv;
	private StudyMcvPopWin mStuPopWin; // 筛选
	/**
	 * When true, setUrl adds school=true. checkAttentionMca and checkOceanMcv set it, and
	 * checkSchoolMcv clears it.
	 */
	private Boolean mIsSchool = false; // 是否是学校微课

	/**
	 * Keeps the default school-tab highlight to the first onActivityCreated, so a reused view
	 * keeps whatever tab the user picked.
	 */
	protected boolean mIsLoaded = false;

	/**
	 * Sent as "page". It is reset to 1 whenever the list is cleared and advanced only through the
	 * parser's changindex callback, so a pull-up asks for the page after the last one that loaded.
	 */
	protected int mCurrentPageNum = 1; // 页码
	/**
	 * The adapter receives this same list through setData. Pages are appended to it, and every
	 * index-based callback reads from it.
	 */
	private List<McvListInfo> mMcvListInfo = new ArrayList<McvListInfo>();

	public RelativeLayout mBack_rly;

	private String mConditions;// 排序条件
	private String mTag; // 标签
	private String mState; // 学习状态
	/**
	 * The filter fields start at -1 or 0, and setUrl sends a numeric filter only when it is above
	 * zero, so these starting values mean "not filtered".
	 */
	private int mBankId = -1; // 题库id
	private int mGradeId = -1; // 年级id
	private int mInTime; // 最小时长
	private int mAxTime; // 最大时长

	/**
	 * Rebuilt by setUrl before each list request.
	 */
	protected RequestParams mParams = new RequestParams();
	/**
	 * Endpoint used by getMcvData. The tab handlers swap it between the list URL and the send-me
	 * URL.
	 */
	protected String URL = UrlFactory.getMcvListUrl(); // 微课程列表
	/**
	 * Handles the share popup buttons. The school and class buttons only show a toast; the other
	 * five post the prepared content to their platform.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_school: // 分享到学校
			{
				Toast.makeText(NetworkUtils.getApplicationContext(),
						R.string.toast_developing, Toast.LENGTH_SHORT).show();
			}
				break;
			case R.id.share_class: // 分享到班级
			{
				Toast.makeText(NetworkUtils.getApplicationContext(),
						R.string.toast_developing, Toast.LENGTH_SHORT).show();
			}

				break;
			case R.id.share_weibo:
				mController.postShare(NetworkUtils.getApplicationContext(),
						SHARE_MEDIA.SINA, null);
				break;
			case R.id.share_qq:
				mController.postShare(NetworkUtils.getApplicationContext(),
						SHARE_MEDIA.QQ, null);
				break;
			case R.id.share_qqkj:
				mController.postShare(NetworkUtils.getApplicationContext(),
						SHARE_MEDIA.QZONE, null);
				break;
			case R.id.share_weixin:
				mController.postShare(NetworkUtils.getApplicationContext(),
						SHARE_MEDIA.WEIXIN, null);
				break;
			case R.id.share_weixin_circle:
				mController.postShare(NetworkUtils.getApplicationContext(),
						SHARE_MEDIA.WEIXIN_CIRCLE, null);
				break;
			}
			// Runs after every click, including ids the switch does not match, so any tap closes
			// the popup.
			if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
				mSharePopupWindow.dismiss();
			}
		}
	};

	// 下载流量监听
	private PduUIHandler.IFileTrafficListener mTrafficListener = null;

	/**
	 * -1 means nothing has been clicked yet. Both indexes point into mMcvListInfo. The comment
	 * index goes stale if the list is cleared; the play index is reset to -1 then.
	 */
	private int mCommentIndex = -1; // 点击评论按钮的index
	private int mCurrentMcvPalyIndex = -1; // 点击微课播放按钮的index

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout and registers with AppModule only the first time. Later calls return
		// the cached view, so handleMessage is registered once per fragment instance.
		if (null == mRootView) {
			// 注册消息处理
			AppModule.instace().RegisterShell(this);
			mRootView = inflater.inflate(R.layout.mcv_main_fragment, container,
					false);
		}
		// The cached root may still be attached to its previous container. Android throws
		// IllegalStateException when a view that already has a parent is added again, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	/***
	 * 创建界面
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitle = (TextView) mRootView.findViewById(R.id.center_title);
		mBack = (ImageButton) mRootView.findViewById(R.id.back);
		mBack_rly = (RelativeLayout) mRootView.findViewById(R.id.back_rly);
		mStar = (ImageButton) mRootView.findViewById(R.id.star);
		mScreen = (RelativeLayout) mRootView.findViewById(R.id.mcv_screen);
		mSearch_lly = (RelativeLayout) mRootView.findViewById(R.id.search_rly);
		mScearch = (ImageView) mRootView.findViewById(R.id.search_finish);
		mSpinner_search_tv = (TextView) mRootView
				.findViewById(R.id.spinner_search_matter);
		mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
		mUnread = (TextView) mRootView.findViewById(R.id.unread_mcv_tv);
		mSearch_edt = (EditText) mRootView.findViewById(R.id.search_edt);
		// 底部选择栏
		mArrow = (ImageView) mRootView.findViewById(R.id.arrow);
		mAttentionMcv_tv = (TextView) mRootView
				.findViewById(R.id.attention_mcv_tv);
		mSchoolMcv_tv = (TextView) mRootView.findViewById(R.id.school_mcv_tv);
		mOceanMcv_tv = (TextView) mRootView.findViewById(R.id.ocean_mcv_tv);
		mAttentionMcv_iv = (ImageView) mRootView
				.findViewById(R.id.attention_mcv_iv);
		mSchoolMcv_iv = (ImageView) mRootView.findViewById(R.id.school_mcv_iv);
		mOceanMcv_iv = (ImageView) mRootView.findViewById(R.id.ocean_entry_iv);
		// The school icon starts selected only on the first pass, so a reused view keeps the
		// current tab's highlight.
		if (!this.mIsLoaded) {
			mSchoolMcv_iv.setSelected(true);
			mIsLoaded = true;
		}
		RelativeLayout teacherRecomend = (RelativeLayout) mRootView
				.findViewById(R.id.teacher_recomend_entry_view);
		RelativeLayout schoolmcv = (RelativeLayout) mRootView
				.findViewById(R.id.school_mcv);
		RelativeLayout ocean_entry = (RelativeLayout) mRootView
				.findViewById(R.id.ocean_entry_view);
		mEntry = (LinearLayout) mRootView.findViewById(R.id.main_entry_layout);

		mStuPopWin = new StudyMcvPopWin(NetworkUtils.getApplicationContext());
		mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
		// The spinner stays on until the first list response arrives; success and fail both stop
		// it.
		mLoadingView.loadView();
		mLoadingView.startLoadingView();

		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.material_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		// The pull-down path empties the list and restarts at page 1. The pull-up path keeps the
		// list and page counter, so its response is appended.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mLoadingView.startLoadingView();
						// The list is cleared before notifying, and because the adapter shares
						// this list it shows empty at once. The play index is reset so a late
						// play-state message cannot index into cleared data.
						mMcvListInfo.clear();
						mCurrentMcvPalyIndex = -1;
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						mCurrentPageNum = 1;
						getMcvData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mLoadingView.startLoadingView();
						// No reset here: the page number left by the last successful parse selects
						// the next page.
						getMcvData();
					}
				});

		mRootView.findViewById(R.id.spinner_ok).setOnClickListener(this);
		mRootView.findViewById(R.id.search_off).setOnClickListener(this);
		teacherRecomend.setOnClickListener(this);
		schoolmcv.setOnClickListener(this);
		ocean_entry.setOnClickListener(this);
		mScearch.setOnClickListener(this);
		mStar.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBack_rly.setOnClickListener(this);
		mScreen.setOnClickListener(this);
		mSpinner_search_tv.setOnClickListener(this);
		mStuPopWin.setItemClickListener(this);
		mRootView.findViewById(R.id.attention_mcv).setOnClickListener(this);
		// 搜索监听
		mSearch_edt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView tv, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action starts a search and is consumed; for
						// any other action, false lets the default handling run.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchMcv();
							return true;
						}
						return false;
					}
				});
		// The unread count and the first list page are requested independently, and either may
		// return first.
		unReadHttp();
		getMcvData();
		initSocialSDK();

	}

	/***
	 * 设置网络请求参数
	 */
	protected void setUrl() {
		// A fresh object each time, so a filter that was cleared is not carried into the next
		// request. For example, with mIsSchool true, page 2 and mBankId 5, the params are userid,
		// page=2, school=true and bankid=5.
		mParams = new RequestParams();
		mParams.put("userid", Director.getCurrentUserInfo().getUserId());
		mParams.put("page", String.valueOf(mCurrentPageNum));
		if (mIsSchool) {
			mParams.put("school", "true");
		}
		// Null strings are left out, but an empty string would still be sent.
		if (mConditions != null)
			mParams.put("sort", mConditions);
		if (mState != null)
			mParams.put("islook", mState);
		// Ids of zero or below, including the starting -1, are not sent.
		if (mBankId > 0)
			mParams.put("bankid", String.valueOf(mBankId));
		if (mGradeId > 0)
			mParams.put("gradeid", String.valueOf(mGradeId));
		if (mInTime > 0)
			mParams.put("mintime", String.valueOf(mInTime));
		if (mAxTime > 0)
			mParams.put("maxtime", String.valueOf(mAxTime));
		if (mTag != null)
			mParams.put("tags", mTag);
	}

	/***
	 * 获得微课数据
	 */
	private void getMcvData() {
		// Parameters are rebuilt first so the request reflects the current page, tab and filters.
		setUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, URL,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Both callbacks end the spinner and the pull-to-refresh state; otherwise
						// the refresh header would stay visible.
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();

						// The parser appends the response into mMcvListInfo. The page number
						// advances only if the parser invokes changindex.
						JsonParse.parseMcvListJson(mMcvListInfo, result,
								new JsonParse.ChangIndexListenner() {

									@Override
									public void changindex() {
										mCurrentPageNum++;
									}
								});
						// 重新赋予标签
						if (mTag != null) {
							for (int i = 0; i < mMcvListInfo.size(); i++) {
								mMcvListInfo.get(i).setmTags(mTag);
							}
						}

						if (mMcvListInfo.size() < 1) {
							mNonedata.setVisibility(View.VISIBLE);
						} else {
							mNonedata.setVisibility(View.GONE);
						}
						// The adapter is created on the first successful response, with this
						// fragment as its McvListInterfaces callback. Message 6550 is broadcast
						// only in this branch; later responses reuse the adapter.
						if (mAdapter == null) {
							mAdapter = new McvListAdapter(NetworkUtils
									.getApplicationContext(),
									McvHomePageFragment.this);
							mAdapter.setData(mMcvListInfo);
							mListView.setAdapter(mAdapter);
							// 微课数据获取成功消息
							AppModule.instace()
									.broadcast(
											NetworkUtils
													.getApplicationContext(),
											6550,
											null);

						} else {
							mAdapter.setData(mMcvListInfo);
							mAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void fail(String result) {
						// On failure the list and page number are left as they were, so the next
						// pull-up requests the same page again.
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						Toast.makeText(NetworkUtils.getApplicationContext(),
								R.string.down_fail, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/*
	 * 查看微课评论
	 */
	@Override
	public void checkComment(int index) {
		// Kept so that message 6549 can write the new comment count back to this row.
		mCommentIndex = index; // 记录当前点击的评论的index
		String lessonId = String.valueOf(mMcvListInfo.get(index).getMcvID());
		Intent intent = new Intent();
		intent.setClass(NetworkUtils.getApplicationContext(),
				CommentShell.class);
		intent.putExtra("lessonId", lessonId);
		// Android requires this flag when startActivity is called on a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NetworkUtils.getApplicationContext().startActivity(intent);
	}

	/***
	 * 转发微课
	 */
	@Override
	public void checkTranspond(int index) {

		// The share text is built from three string resources around the item's author and
		// chapter, and the image comes from its share path. Nothing is posted until a platform is
		// picked in itemsOnClick.
		mController
				.setShareContent(getString(R.string.sharecontent0)
						+ mMcvListInfo.get(index).getmAuthor()
						+ getString(R.string.sharecontent1)
						+ mMcvListInfo.get(index).getChapter()
						+ getString(R.string.sharecontent2));
		mController.setShareMedia(new UMImage(NetworkUtils
				.getApplicationContext(), mMcvListInfo.get(index)
				.getSharepath()));
		// 生成底部分享弹框
		mSharePopupWindow = new SharePopupWindow(
				NetworkUtils.getApplicationContext(), itemsOnClick);
		// The popup is anchored at the bottom centre of the main entry layout.
		mSharePopupWindow.showAtLocation(
				(View) mRootView.findViewById(R.id.main_entry_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 播放微课
	 * 
	 * @param index
	 */
	@Override
	public void checkPayMcv(int index) {
		// Read later by message 1675785 to update this row's study status and play count.
		mCurrentMcvPalyIndex = index; // 记录当前点击的播放的index
		// Lookup by lesson id in the local download records. Only the courseware branch uses the
		// result.
		DownLoadMcvInfoLocal info = getMCv(mMcvListInfo.get(index).getMcvID());
		// 视频
		if (mMcvListInfo.get(index).getPlayType() == 1) {
			Intent intent = new Intent();
			intent.setClass(NetworkUtils.getApplicationContext(),
					VieoPlayerShell.class);
			intent.putExtra("filename", mMcvListInfo.get(index).getmMcvPath());
			intent.putExtra("title", mMcvListInfo.get(index).getChapter());
			startActivity(intent);
		} else { // 课件
			// 如果有本地缓存
			if (info != null) {
				// With a local record, the path is the stored download directory joined with the
				// stored name, and the local flag is true. For example, directory "d/" and name
				// "c" give "d/c".
				CommonUtilsEx.startCoursewarePlayerActivity(
						NetworkUtils.getApplicationContext(),
						info.getSourceType(), true, info.getFilename()
								+ info.getName(),
						String.valueOf(info.getLessonId()));

			} else { // 没有就用服务地址
				// Without a local record, the server path and the list item's source type are
				// used, with the local flag false.
				CommonUtilsEx.startCoursewarePlayerActivity(
						NetworkUtils.getApplicationContext(), mMcvListInfo
								.get(index).getSourcetype(), false,
						mMcvListInfo.get(index).getmMcvPath(),
						String.valueOf(mMcvListInfo.get(index).getMcvID()));

			}
		}
	}

	/***
	 * 友盟分享
	 */
	private void initSocialSDK() {
		// Registers the QQ, QZone, WeChat and WeChat-circle handlers so that postShare for those
		// platforms has a handler. The circle handler uses the same WeChat credentials with
		// setToCircle(true).
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(
				(Activity) NetworkUtils.getApplicationContext(), "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqHandler.addToSocialSDK();
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(
				(Activity) NetworkUtils.getApplicationContext(), "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qzoneHandler.addToSocialSDK();

		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(
				NetworkUtils.getApplicationContext(), appID, appSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(
				NetworkUtils.getApplicationContext(), appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button with the back id opens the download list.
		case R.id.back: // 下载界面
			downLoadList();
			break;
		case R.id.spinner_search_matter: // 搜索
			searchMcv();
			break;
		case R.id.search_off:
			// Clears only the text; the search bar stays open.
			mSearch_edt.setText("");
			break;
		case R.id.school_mcv: // 学校微课
			checkSchoolMcv();
			break;
		case R.id.attention_mcv: // 关注微课
			checkAttentionMca();
			break;

		case R.id.ocean_entry_view: // 学海微课
			checkOceanMcv();
			break;
		case R.id.teacher_recomend_entry_view: // 教师推荐
			teacherRecomend();
			break;
		case R.id.star: // 收藏
			starMcv();
			break;
		case R.id.mcv_screen: // 微课程筛选
			// The arrow is flipped before the filter popup opens; itemScreenClick flips it back
			// once a filter is chosen.
			CommonUtilsEx.changeIcon(true, mArrow);
			mStuPopWin.showPopupWindow(mScreen);
			break;
		case R.id.search_finish: // 搜索
			searchCourse();
			break;
		case R.id.spinner_ok:
			searchMcv();
			break;
		default:
			break;
		}
	}

	/***
	 * 收藏微课
	 */
	private void starMcv() {
		Intent intent = new Intent(NetworkUtils.getApplicationContext(),
				CollectCourseActor.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NetworkUtils.getApplicationContext().startActivity(intent);

	}

	/***
	 * 搜索微课
	 */
	private void searchMcv() {
		mSearchContent = mSearch_edt.getText().toString();
		// The input is read first, but a tap inside the fast double-click window does nothing.
		// Empty input only shows a toast.
		boolean isFastDoubleClick = CommonUtilsEx.isFastDoubleClick();
		if (!isFastDoubleClick) {
			if (mSearchContent.isEmpty()) {
				Toast.makeText(NetworkUtils.getApplicationContext(), "请输入搜索内容",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(
						NetworkUtils.getApplicationContext(),
						SearchCourseActor.class);
				intent.putExtra("searchcontent", mSearchContent);
				// The bar is hidden, cleared and its keyboard closed, and the flag is reset before
				// SearchCourseActor starts, so returning to this screen shows no search bar.
				mSearch_lly.setVisibility(View.GONE);
				mSearch_edt.setText("");
				CommonUtilsEx.hideKeyboard(mSearch_edt);
				isSearchShow = false;
				// Started from the host activity, so no new-task flag is needed here, unlike the
				// launches that use the shared context.
				getActivity().startActivity(intent);
			}
		}

	}

	/***
	 * 显示或隐藏搜索栏
	 */
	private void searchCourse() {
		// Toggles the search bar together with the keyboard, keeping isSearchShow in step with the
		// bar's visibility.
		if (isSearchShow) {
			mSearch_lly.setVisibility(View.GONE);
			CommonUtilsEx.hideKeyboard(mSearch_edt);
			isSearchShow = false;

		} else {
			mSearch_lly.setVisibility(View.VISIBLE);
			CommonUtilsEx.showKeyboard(getActivity(), mSearch_edt);
			isSearchShow = true;

		}
	}

	/***
	 * 关注微课
	 */
	private void checkAttentionMca() {
		// All three tab handlers follow the same pattern: highlight one tab, set mIsSchool and
		// URL, clear the list, reset the play index, and load page 1. This tab also hides the
		// unread badge and uses the send-me endpoint with school=true.
		mAttentionMcv_tv.setTextColor(Color.parseColor("#37c3de"));
		mSchoolMcv_tv.setTextColor(Color.parseColor("#404040"));
		mOceanMcv_tv.setTextColor(Color.parseColor("#404040"));
		mAttentionMcv_iv.setSelected(true);
		mSchoolMcv_iv.setSelected(false);
		mOceanMcv_iv.setSelected(false);
		mUnread.setVisibility(View.GONE);
		mLoadingView.startLoadingView();
		mIsSchool = true;
		URL = UrlFactory.getSendMeUrl();
		mMcvListInfo.clear();
		mCurrentMcvPalyIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		mCurrentPageNum = 1;
		getMcvData();

	}

	/***
	 * 学校微课
	 */
	private void checkSchoolMcv() {
		mAttentionMcv_tv.setTextColor(Color.parseColor("#404040"));
		mSchoolMcv_tv.setTextColor(Color.parseColor("#37c3de"));
		mOceanMcv_tv.setTextColor(Color.parseColor("#404040"));
		mSchoolMcv_iv.setSelected(true);
		mAttentionMcv_iv.setSelected(false);
		mOceanMcv_iv.setSelected(false);
		mLoadingView.startLoadingView();
		mIsSchool = false;
		URL = UrlFactory.getMcvListUrl();
		mMcvListInfo.clear();
		mCurrentMcvPalyIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		mCurrentPageNum = 1;
		getMcvData();
	}

	/***
	 * 学海微课
	 */
	private void checkOceanMcv() {
		// Uses the same list URL as the school tab but sends school=true. Unlike the other two
		// tabs, it does not restart the loading view.
		mAttentionMcv_tv.setTextColor(Color.parseColor("#404040"));
		mSchoolMcv_tv.setTextColor(Color.parseColor("#404040"));
		mOceanMcv_tv.setTextColor(Color.parseColor("#37c3de"));
		mOceanMcv_iv.setSelected(true);
		mAttentionMcv_iv.setSelected(false);
		mSchoolMcv_iv.setSelected(false);
		mIsSchool = true;
		URL = UrlFactory.getMcvListUrl();
		mMcvListInfo.clear();
		mCurrentMcvPalyIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		mCurrentPageNum = 1;
		getMcvData();
	}

	/***
	 * 教师推荐
	 */
	private void teacherRecomend() {
		Intent intent = new Intent(NetworkUtils.getApplicationContext(),
				TeacherRecomendShell.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NetworkUtils.getApplicationContext().startActivity(intent);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// Handles AppModule messages for this registered shell, and returns false in every case.
		switch (what) {
		case 6549: { // 更新点击条目的评论数量
			// obj must hold an integer string. The count is written only when a comment row was
			// recorded, but the adapter is refreshed either way.
			int count = Integer.parseInt(obj.toString());
			if (mCommentIndex >= 0) {
				mMcvListInfo.get(mCommentIndex).setmComment(count);
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
		case 1675785: // 微课播放状态改变
			// The play index must be set and the list non-empty. Clearing the list resets the
			// play index to -1.
			if (obj != null && mMcvListInfo.size() != 0
					&& mCurrentMcvPalyIndex >= 0) {
				// The play count goes up only when the row's status is still 0, before the status
				// is overwritten. For example, status 0 and count 7 become count 8; if the new
				// state is 1, a later message finds status 1 and leaves the count at 8.
				int state = Integer.parseInt(obj.toString());
				if (mMcvListInfo.get(mCurrentMcvPalyIndex).getStudystatus() == 0) { // 未观看的
					int count = mMcvListInfo.get(mCurrentMcvPalyIndex)
							.getmPlayCount();
					mMcvListInfo.get(mCurrentMcvPalyIndex).setmPlayCount(
							count + 1);
				}
				mMcvListInfo.get(mCurrentMcvPalyIndex).setStudystatus(state);
				mAdapter.notifyDataSetChanged();
				// 6550 is rebroadcast after a row's state changes, the same id sent after the
				// first list load.
				AppModule.instace().broadcast(
						NetworkUtils.getApplicationContext(),
						6550, null);

			}

			break;

		default:
			break;
		}
		return false;
	}

	/***
	 * 下载微课
	 */
	@Override
	public void downLoadMcv(final int index) {
		// Requests the server's download-count increment before the download starts; the response
		// is ignored.
		downloadCountRequest(mMcvListInfo.get(index).getMcvID()); // 下载量+1
		final String name = mMcvListInfo.get(index).getChapter();
		String isH5Str = String.valueOf(mMcvListInfo.get(index).getSourcetype());

		String coursePath;
		// When playType is 0 the stored path is relative and is prefixed with the base URL;
		// otherwise it is used as given.
		if (mMcvListInfo.get(index).getPlayType() == 0) {
			coursePath = UrlFactory.getBaseUrl()
					+ mMcvListInfo.get(index).getmMcvPath();
		} else {
			coursePath = mMcvListInfo.get(index).getmMcvPath();
		}

		String htmlPath = mMcvListInfo.get(index).getHtml5Zip();
		mTrafficListener = new PduUIHandler.IFileTrafficListener() {

			@Override
			public void onFinish(int error, String reason) {
				// Error codes -1 to -3 show a failure toast, 0 records the download, and any other
				// code is ignored.
				switch (error) {
				case -3:
				case -2:
				case -1: // 下载失败
					ToastUtil.showLong(NetworkUtils.getApplicationContext(),
							"下载失败请重试");
					break;
				case 0: // 下载成功
					downLoadSucce(index, name);
					break;
				default:
					break;
				}
			}
		};
		// A 0–100 horizontal progress dialog is handed to CourseDownloader, which drives it during
		// the download.
		ProgressDialog progressDialog = new ProgressDialog(
				NetworkUtils.getApplicationContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgress(0);
		progressDialog.setMax(100);

		CourseDownloader downloader = new CourseDownloader(
				NetworkUtils.getApplicationContext(), progressDialog);
		// Files go under the shared download path. downLoadSucce records the same path and uses
		// the chapter name to form the thumbnail location.
		downloader.setRecorderPath(GlobalVariables.getMcvDownLoadPath());
		downloader.setTrafficListener(mTrafficListener);

		downloader.downloadCourseware(name, coursePath, htmlPath, isH5Str);

	}

	/***
	 * 下载量+1
	 * 
	 * @param lessId
	 */
	private void downloadCountRequest(int lessId) {
		RequestParams params = new RequestParams();
		params.put("lessonId", String.valueOf(lessId));

		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.setMcvDownCount(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {

					}

					@Override
					public void fail(String result) {
					}
				});
	}

	/***
	 * 下载成功，保存到本地记录
	 */
	private void downLoadSucce(int index, String name) {
		// Builds the local record from the list row. Filename holds the download directory and
		// Name holds the chapter, which checkPayMcv joins to find the content.
		DownLoadMcvInfoLocal info = new DownLoadMcvInfoLocal();
		DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
		info.setBankName(mMcvListInfo.get(index).getmSubject());
		info.setDuration(mMcvListInfo.get(index).getmMcvLength());
		info.setFilename(GlobalVariables.getMcvDownLoadPath());
		info.setLessonId(mMcvListInfo.get(index).getMcvID());
		info.setName(name);
		info.setSourceType(mMcvListInfo.get(index).getSourcetype());
		info.setTeacherName(mMcvListInfo.get(index).getmAuthor());
		info.setThumbPath(GlobalVariables.getMcvDownLoadPath() + name
				+ "/thumbnail.jpg");
		info.setTime(mMcvListInfo.get(index).getmDate());
		// Acts as an upsert keyed by lesson id: a new row is inserted, and an existing one is
		// overwritten.
		DownLoadMcvInfoLocal temp = getMCv(mMcvListInfo.get(index).getMcvID());
		// 本地已有记录就更新
		if (temp == null) {
			dao.insert(info);
		} else {
			dao.update(info);
		}

		ToastUtil.showShort(NetworkUtils.getApplicationContext(), "下载成功");

	}

	/**
	 * 通过课程id查找本地下载的微课
	 * 
	 * @param lessid
	 * @return DownLoadMcvInfoLocal
	 */

	private DownLoadMcvInfoLocal getMCv(int lessid) {
		// A DAO is created on each call and searched by the lesson id as a string. Callers treat a
		// null result as "not downloaded".
		DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
		DownLoadMcvInfoLocal info = dao.find(String.valueOf(lessid));
		return info;

	}

	/***
	 * 下载列表
	 */
	private void downLoadList() {
		Intent intent = new Intent(NetworkUtils.getApplicationContext(),
				DownLoadListShell.class);
		startActivity(intent);
	}

	/***
	 * 获取未读数
	 */
	private void unReadHttp() {
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getUnRead(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Only a response with code 1 is used. A count below 1 hides the badge;
						// otherwise the badge shows the number. Failures are silent.
						int code = CommonJsonParse.getRequestCode(result);
						if (code == 1) {
							int count = JsonParse.getUnReadNum(result);
							if (count < 1) {
								mUnread.setVisibility(View.GONE);
							} else {
								mUnread.setVisibility(View.VISIBLE);
								mUnread.setText(String.valueOf(count));

							}
						}
					}

					@Override
					public void fail(String result) {
					}
				});

	}

	/***
	 * 筛选
	 */
	@Override
	public void itemScreenClick(String mStates, String mCondition,
			GradeInfo mGradeInfo, BankInfo mBankInfo, int mInTime, int mAxTime,
			String mTag) {
		// Every filter field is overwritten, including fields the popup left unset. mBankInfo and
		// mGradeInfo are dereferenced, so both must be non-null.
		mState = mStates;
		mConditions = mCondition;
		mBankId = mBankInfo.getId();
		mGradeId = mGradeInfo.getGradeId();
		this.mInTime = mInTime;
		this.mAxTime = mAxTime;
		this.mTag = mTag;
		CommonUtilsEx.changeIcon(false, mArrow);
		// Like the tab handlers, this resets the list, play index and page, then loads page 1 with
		// the new filters.
		mMcvListInfo.clear();
		mCurrentMcvPalyIndex = -1;
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		mCurrentPageNum = 1;
		getMcvData();
	}

}
