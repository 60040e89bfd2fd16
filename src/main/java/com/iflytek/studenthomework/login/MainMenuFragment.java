/*
 * Builds the student home screen: a header with avatar, level, experience and a daily sign-in
 * button, plus tiles that open homework, error book, ranking, contact, tutoring and training
 * screens. onActivityCreated wires the views once, and onResume refreshes badge counts, module
 * access flags and level data through HomeworkHttpHandler callbacks. Each callback first checks
 * that the fragment is still attached. Sign-in state is kept per user in preferences under keys
 * made of the user id plus a suffix, and it is reset when the stored day is no longer today.
 * Module gates run through CheckStatusPresenter and TimeCanPlayGamePresenter, whose results come
 * back through the view interfaces, while EventBus tags and AppModule broadcasts bring in outside
 * updates.
 */
package com.iflytek.studenthomework.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.iflytek.autonomlearning.activity.AtGameListActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.dialogs.StuSignDialog;
import com.iflytek.commonlibrary.dialogs.StuSignedDialog;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.event.UpdateExpAndLevelEvent;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.LevelModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.getuimessage.GeTuiMessageShell;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.models.LessonRestPromptModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.TimerWithDialogUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.model.EventBusHelper;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.smartmarking.activity.SmartMarkingActivity;
import com.iflytek.studenthomework.ConnectTeacher.TeacherListShell;
import com.iflytek.studenthomework.GoodHWList;
import com.iflytek.studenthomework.HomeworkListFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.ranking.StudentRankingShell;
import com.iflytek.studenthomework.checkhomework.CheckHomeWorkListShell;
import com.iflytek.studenthomework.contact.SchoolContactHomePageFragmentShell;
import com.iflytek.studenthomework.contact.SchoolContactShell;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.lessonrest.LessEvent;
import com.iflytek.studenthomework.lessonrest.LessonRestActivity;
import com.iflytek.studenthomework.login.event.ExperienceShowEvent;
import com.iflytek.studenthomework.login.http.NewLessonPromptHttp;
import com.iflytek.studenthomework.login.iview.ICheckStatusView;
import com.iflytek.studenthomework.login.model.TimeCanPlayGameModel;
import com.iflytek.studenthomework.login.presenter.CheckStatusPresenter;
import com.iflytek.studenthomework.login.presenter.TimeCanPlayGamePresenter;
import com.iflytek.studenthomework.login.sign.SharedpreferenceUtil;
import com.iflytek.studenthomework.login.sign.StudentSignUtil;
import com.iflytek.studenthomework.login.stuencouragesystem.StudentEncourageSystemShell;
import com.iflytek.studenthomework.login.view.ITimeCanPlayGameView;
import com.iflytek.studenthomework.model.JudgeUpdateLessonRestModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studycenter.model.ContactWithTeacher;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the click listener for every tile, as an AppModule shell that receives broadcasts in
 * handleMessage, and as the view for both presenters.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener, IMsgHandler, ITimeCanPlayGameView, ICheckStatusView {
	private View mTvZxfd;
	private View lessonRest;
	private View mVRoot;
	private Timer mTimer;
	private TextView mTvStuSign;
	private TextView mTvStuSigned;
	private ImageView mIvSystemMsg;
	private TextView mTvUnDoHwCount;
	private TextView mTvGoodHwCount;
	private TextView mTvCommutionCount;
	private TextView mTvStuExperialValue;
	private TextView mTvStuRankValue;
	private TextView mTvStuRank;
	private ImageView mCpbPhoto;
	private StuSignDialog mDialogSign;
	/**
	 * Filled by onSuccess and sign(); every sign dialog renders it in red inside its days-left
	 * text.
	 */
	private int mDValue;
	private String mMedalName;
	/**
	 * Mirrors the server's issign flag; it decides whether a tap opens the sign dialog or the
	 * signed dialog, and how sign() treats its reply.
	 */
	private boolean mIsSign = false;
	/**
	 * Read from preferences in initHeaderView; once true, the automatic sign prompt in onSuccess
	 * is skipped for the rest of that day.
	 */
	private boolean mIsFirst = false;
	private boolean mIsFull;
	private String mName;
	/**
	 * Cached per school with a default of true; true keeps the tutoring tile hidden in
	 * getAreaConstrain and stops requestOnlineTeach from showing it.
	 */
	private boolean mCanPay;
	/**
	 * Outlives view recreation, so initView and getAreaConstrain run once per fragment instance
	 * while mVRoot is reused.
	 */
	private boolean mIsLoaded =false;
	private SharedPreferences mSharedPreferences = null;
	private View mLessonRestPrompt;
	private HornorModel mHornorModel;
	private LinearLayout mLlRank;
	private UserRankModel mModel;
	/**
	 * These keys are built when the fragment is constructed, so current user info must already be
	 * set; saveExpValue uses STU_EXP as the preference file name and the other two as entries
	 * inside it.
	 */
	private final String STU_EXP = GlobalVariables.getCurrentUserInfo().getUserId() + "experience_ranking";
	private final String STU_EXP_MODEL = GlobalVariables.getCurrentUserInfo().getUserId() + "experience_model";
	private final String STU_EXP_LEVEL = GlobalVariables.getCurrentUserInfo().getUserId() + "experience_infos";
	private NewLessonPromptHttp mNewLRestHttp;
	/**
	 * Rebuilt by parseData on each successful rank reply and handed to the ranking screen together
	 * with mModel.
	 */
	private List<UserLevelInfo> userLevelInfos = new ArrayList<>();
	private static final String USER_ID = "userid";
	private static final String MODULE_ID = "moduleid";
	private LoadingView mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// The inflated root is kept across view recreation; a reused view may still sit in its
		// previous container, and Android refuses to add a child that already has a parent, so it
		// is detached first.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.fragment_stu_homepage, container, false);
		}
		ViewGroup parent = (ViewGroup) mVRoot.getParent();
		if (parent != null) {
			parent.removeView(mVRoot);
		}
		// Registering as a shell lets AppModule deliver broadcasts, such as the area result, to
		// handleMessage; onDestroyView removes it again.
		AppModule.instace().RegisterShell(this);
		eventBusRegister();

		// Clearing this per-user key makes the isShow check in onResume fall back to false, so
		// level and experience are fetched on the next resume.
		IniUtils.clear(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow");

		return mVRoot;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		AppModule.instace().UnRegisterShell(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the two tiles that onClick disables, in case the user comes back before a
		// status check has finished; both views are found in initView, which runs before this.
		lessonRest.setClickable(true);
		mVRoot.findViewById(R.id.view_autonomous).setClickable(true);
		getUnDoHwCount();
		getGoodHwCount();
		getCommunicationCount();
		judgeLessonRestPromptUpdate();
		exprienceRankingEnterSlide();
		requestOnlineTeach();
		// The stored newmsg flag picks between the new-message icon and the plain message icon.
		if (IniUtils.getBoolean("newmsg", false)) {
			mIvSystemMsg.setBackgroundResource(R.drawable.msg_new_ico);
		}else{
			mIvSystemMsg.setBackgroundResource(R.drawable.msg_ico);
		}

		// Level and experience are fetched only while this per-user flag reads false, which is
		// also its default.
		boolean isShow = IniUtils.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow", false);
		if (!isShow){
			getUserRankAndExp();
		}


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clears the stored room info each time the host activity is created.
		GlobalVariables.setLanRoomInfo(null);
		// The guard stops listeners from being wired and the first requests from being sent again
		// when the view is rebuilt from the same mVRoot.
		if(!mIsLoaded){
			MobclickAgent.updateOnlineConfig(getActivity());
			initView();
			getAreaConstrain();
			exprienceRankingEnterSlide();
		}
		mIsLoaded = true;
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);

		super.onDetach();
	}

	/**
	 * 经验等级
	 */
	private void exprienceRankingEnter() {

		// Runs when the rank area is tapped and checks module 7. A -100 code marks the module
		// blocked, posts ExperienceShowEvent(false) and shows a one-button dialog. Code 1 posts
		// true and opens the ranking screen, but only once getUserRankAndExp has loaded mModel.
		// Any other code only re-enables the rank area.
		RequestParams params = new RequestParams();
		params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
		params.put(MODULE_ID, String.valueOf(7));

		mLoadingView.startLoadingView();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.checkModuleStatus(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					mLoadingView.stopLoadingView();
					// Re-enabled before the branch, so the area is tappable again whatever code
					// returns, including code 1 while mModel is still null.
					mLlRank.setClickable(true);
					if (CommonJsonParse.getRequestCode(result) == -100) {
						mCanEnterExperience = false;
						EventBus.getDefault().post(new ExperienceShowEvent(mCanEnterExperience));

						final SafeDialog dialog = new SafeDialog(getContext());
						dialog.setCancelViewVisible(false)
								.setContentText("应校方要求，禁用此模块，\n好好学习，天天向上哦！")
								.setConfirmText("我知道啦");
						dialog.show();
						mLlRank.setClickable(true);

					} else if (CommonJsonParse.getRequestCode(result) == 1) {
						if (mModel != null) {
							mCanEnterExperience = true;
							EventBus.getDefault().post(new ExperienceShowEvent(mCanEnterExperience));
							jumpToExperienceRanking();
						}
					}
				}

			}

			@Override
			public void fail(String result) {
				// Reset before the detach check, so the area is enabled again even if the fragment
				// has already left.
				mLlRank.setClickable(true);
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					mLoadingView.stopLoadingView();
				}
			}
		});
	}

	/**
	 * Shared by both module-7 checks; the latest reply decides its value, and each change is also
	 * posted as ExperienceShowEvent.
	 */
	private boolean mCanEnterExperience;

	/**
	 * Sends the same module-7 request as exprienceRankingEnter, but silently: it only updates
	 * mCanEnterExperience and posts the event, with no dialog and no navigation. It is called from
	 * onActivityCreated and on each onResume. Codes other than -100 and 1 leave the flag
	 * unchanged.
	 */
	private void exprienceRankingEnterSlide() {
		RequestParams params = new RequestParams();
		params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
		params.put(MODULE_ID, String.valueOf(7));

		// Shows the shared loading view; both callbacks hide it only while the fragment is
		// attached.
		mLoadingView.startLoadingView();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.checkModuleStatus(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					mLoadingView.stopLoadingView();
					if (CommonJsonParse.getRequestCode(result) == -100) {
						mCanEnterExperience = false;
						EventBus.getDefault().post(new ExperienceShowEvent(mCanEnterExperience));
					} else if (CommonJsonParse.getRequestCode(result) == 1) {
						mCanEnterExperience = true;
						EventBus.getDefault().post(new ExperienceShowEvent(mCanEnterExperience));
					}
				}
			}

			@Override
			public void fail(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					mLoadingView.stopLoadingView();
				}
			}
		});
	}

	/**
	 * Runs once per instance from onActivityCreated; the header and the tiles must be set up
	 * before onResume, which uses views found here.
	 */
	private void initView() {
		CommonUtils.updateLog();
		initHeaderView();
		initContentView();
	}

	/**
	 * 头部信息
	 */
	private void initHeaderView() {

		mCpbPhoto = (ImageView) mVRoot.findViewById(R.id.header_photo_cpb);
		mCpbPhoto.setOnClickListener(this);
		//头像
		Glide.with(this)
						.load(GlobalVariables.getCurrentUserInfo().getAvator())
						.dontAnimate()
						.transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
						.placeholder(R.drawable.avatar_circle)
						.error(R.drawable.loaded_failed)
						.into(mCpbPhoto);

		//系统消息
		mIvSystemMsg = (ImageView) mVRoot.findViewById(R.id.msg);
		mIvSystemMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GeTuiMessageShell.class);
				startActivity(intent);
			}
		});

		//经验等级
		mLlRank = (LinearLayout) mVRoot.findViewById(R.id.ll_rank);
		mLlRank.setVisibility(View.VISIBLE);
		mTvStuRankValue = (TextView) mVRoot.findViewById(R.id.stu_tv_rank_value);
		mTvStuRank = (TextView) mVRoot.findViewById(R.id.stu_tv_rank);
		mTvStuExperialValue = (TextView) mVRoot.findViewById(R.id.stu_experial_value);
		//签到
		RelativeLayout rlSign = (RelativeLayout) mVRoot.findViewById(R.id.re_sign);
		mTvStuSign = (TextView) mVRoot.findViewById(R.id.tv_stu_sign);
		mTvStuSigned = (TextView) mVRoot.findViewById(R.id.tv_stu_signed);

		// Prepares the loading view that the module-7 checks start and stop.
		mLoadingView = (LoadingView)mVRoot.findViewById(R.id.loading);
		mLoadingView.loadView();

		mLlRank.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		mTvStuSign.setOnClickListener(this);

		// The current local time in this format is the fallback for the stored day, so a user with
		// no stored day has the isToday check run on the present time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);

		SharedPreferences sharePerferences = SharedpreferenceUtil.getSharePerferences(getActivity());
		String today = sharePerferences.getString(GlobalVariables.getCurrentUserInfo().getUserId() + "today", str);

		try {
			boolean isToday = StudentSignUtil.isToday(today);
			// When the stored day is not today, the signed flag and the auto-prompt flag are
			// dropped, so the sign button and the one-time prompt come back. A parse failure
			// leaves them in place.
			if (!isToday) {
				SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
				editor.remove(GlobalVariables.getCurrentUserInfo().getUserId() + "today");
				editor.remove(GlobalVariables.getCurrentUserInfo().getUserId() + "issigned");
				editor.remove(GlobalVariables.getCurrentUserInfo().getUserId() + "isFirst");
				editor.commit();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		boolean issigned = sharePerferences.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "issigned", false);
		mIsFirst = sharePerferences.getBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isFirst", false);

		// Holds the area result cached by an earlier getAreaConstrain reply for this school, and
		// reads true when nothing is cached yet.
		mCanPay = IniUtils.getBoolean("isAreaConstrain" + GlobalVariables.getCurrentUserInfo().getSchoolId(), true);


		// Shows the locally stored state at once; getSignRecoderFromNet may switch the button to
		// signed when the server answers.
		if (issigned) {
			mTvStuSign.setVisibility(View.GONE);
			mTvStuSigned.setVisibility(View.VISIBLE);
		} else {
			mTvStuSign.setVisibility(View.VISIBLE);
			mTvStuSigned.setVisibility(View.GONE);
		}
		//网络请求签到状态
		getSignRecoderFromNet();
		judgeLessonRestPromptUpdate();
	}

	/**
	 * Writes level, name and experience from mModel, and does nothing until a rank reply has been
	 * parsed.
	 */
	private void setData() {
		if (mModel != null) {
			mTvStuRankValue.setText(String.valueOf(mModel.getLevel()));
			mTvStuRank.setText(mModel.getName());
			mTvStuExperialValue.setText("经验值: " + mModel.getExp());
		}
	}

	/**
	 * 网络获取经验值和等级
	 */
	private void getUserRankAndExp() {
		// Fetches the user's rank, experience and level data; a failure shows a retry toast while
		// the fragment is attached.
		RequestParams mParams = new RequestParams();
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getUserRank(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void fail(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					ToastUtil.showShort(getActivity(), "获取等级和经验值失败，请稍后重试");
				}
			}

			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					// Parsing and display wait for code 1, which can also open level and medal
					// dialogs, but saveExpValue runs for any successful reply, so it may store
					// values from an earlier response.
					if (CommonJsonParse.getRequestCode(result, "code") == 1) {
						//解析json
						parsejson(result);
						//显示数据
						setData();
					}
					//保存经验值
					saveExpValue();
				}
			}
		});
	}

	/**
	 * 解析json
	 *
	 * @param result
	 */
	private void parsejson(String result) {
		// Expects a data object holding exgUserVo, levelInfo, levelList and honorList. The level
		// list is cleared first so a repeat call does not add duplicates. Any exception, such as a
		// missing data or exgUserVo object, is caught and ends the parse, leaving mModel and
		// userLevelInfos as far as they got.
		Gson gson = new Gson();
		userLevelInfos.clear();
		try {
			JSONObject object = new JSONObject(result);
			JSONObject data = object.optJSONObject("data");
			JSONArray levelInfo = data.optJSONArray("levelInfo");
			JSONArray levelList;
			JSONArray honorList;
			honorList = data.optJSONArray("honorList");
			levelList = data.optJSONArray("levelList");
			JSONObject exgUserVoJson = data.optJSONObject("exgUserVo");
			// The rank model is replaced before the level infos are read, and setData shows it
			// afterwards.
			mModel = gson.fromJson(exgUserVoJson.toString(), UserRankModel.class);
			parseData(gson, levelInfo);
			isReceiveMedal(gson, levelList, honorList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析具体数据
	 *
	 * @param gson
	 * @param levelInfo
	 */
	private void parseData(Gson gson, JSONArray levelInfo) {
		// Entries that fail to parse are skipped, and the rest are appended in order.
		int length = levelInfo.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject;
			try {
				jsonObject = levelInfo.getJSONObject(i);
				UserLevelInfo info = gson.fromJson(jsonObject.toString(), UserLevelInfo.class);
				userLevelInfos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 是否有徽章or等级
	 *
	 * @param gson
	 * @param levelList
	 * @param honorList
	 */
	private void isReceiveMedal(Gson gson, JSONArray levelList, JSONArray honorList) {
		// Four cases. Both lists null or empty shows nothing. A non-null level list with no honors
		// shows only the level dialog. A null or empty level list with honors opens each medal.
		// Both present shows the level dialog first and the medals after it is confirmed. For
		// example, an empty but non-null level list plus two honors reaches the third branch.
		if ((levelList == null || levelList.length() == 0) && (honorList == null || honorList.length() == 0)) {
			//如果没有徽章和等级
		} else if (levelList != null && (honorList == null || honorList.length() == 0)) {
			//只有等级
			parseLevelList(gson, levelList, honorList);
		} else if (levelList == null || levelList.length() == 0) {
			//只有徽章
			parseHornor(gson, honorList);
		} else {
			parseLevelList(gson, levelList, honorList);
		}
	}

	/**
	 * Skips entries that fail to parse; if none remain, showLevelDialog returns early and the
	 * honors in honorList are not opened either.
	 */
	private void parseLevelList(Gson gson, JSONArray levelList, JSONArray honorList) {
		List<LevelModel> list = new ArrayList<>();
		int length = levelList.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject;
			try {
				jsonObject = levelList.getJSONObject(i);
				LevelModel levelModel = gson.fromJson(jsonObject.toString(), LevelModel.class);
				list.add(levelModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showLevelDialog(gson, list, honorList);
	}

	/**
	 * 升级
	 *
	 * @param gson
	 * @param list
	 * @param honorList
	 */
	private void showLevelDialog(final Gson gson, List<LevelModel> list, final JSONArray honorList) {

		if (list == null || list.size() == 0) return;

		final WishlevelDialog dialog = new WishlevelDialog(getActivity());

		StringBuilder levelUpSb = new StringBuilder();	//升级提示语
		int size = list.size();
		String fromLevel = null;	//起始等级（eg.1）
		String toLevel = null;	//升级后的称号
		// The last entry gives the new level number, title and name, and the starting level is one
		// below the first entry. Example: entries at levels 3 and 4 give "LV2" as the start and
		// entry 4's title and name; a single entry at level 5 gives "LV4".
		LevelModel levelModel = list.get(size - 1);
		if (size == 1) {
			fromLevel = "LV" + (levelModel.getLevel() - 1);
			toLevel = levelModel.getTitle();
		} else {
			LevelModel levelbean = list.get(0);
			fromLevel = "LV" + (levelbean.getLevel() - 1);
			toLevel = levelModel.getTitle();
		}
		String levelTitle = levelModel.getName();
		levelUpSb.append("您的等级已由").append(fromLevel).append("升级到").append(toLevel)
						.append("，\n称号为").append(levelTitle);


		SpannableStringBuilder ssb = new SpannableStringBuilder(levelUpSb);

		// Each highlighted part is found with indexOf on the built text, so its span covers the
		// first place that substring occurs.
		int fromLevelStartIndex = levelUpSb.indexOf(fromLevel);
		int fromLevelEndIndex = fromLevelStartIndex + fromLevel.length();
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")),
						fromLevelStartIndex, fromLevelEndIndex, 17);

		int toLevelStartIndex = levelUpSb.indexOf(toLevel);
		int toLevelEndIndex = toLevelStartIndex + toLevel.length();
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")),
						toLevelStartIndex, toLevelEndIndex, 17);

		// The name span runs to the end of the text because the name is the last part appended.
		int levelTitleStartIndex = levelUpSb.indexOf(levelTitle);
		int levelTitleEndIndex = levelUpSb.length();
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#297fdf")),
						levelTitleStartIndex, levelTitleEndIndex, 17);


		dialog.setTvLevel(ssb);
		dialog.setTvLevelValue(String.valueOf(levelModel.getLevel()));
		// Confirming opens the medal screens from honorList only after the level dialog, so levels
		// always appear before medals.
		dialog.setWishlevel("我知道了", new WishlevelDialog.OnWishlevelClickListener() {
			@Override
			public void onWishlevelClick(View view) {
				if (honorList != null && honorList.length() > 0) {
					parseHornor(gson, honorList);
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 解析徽章数据
	 *
	 * @param gson
	 * @param honorList
	 */
	private void parseHornor(Gson gson, JSONArray honorList) {
		// Each parsed honor replaces mHornorModel and at once opens a medal screen through
		// showDialog, so n honors start n screens in list order. Entries that fail to parse are
		// skipped.
		int length = honorList.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject;
			try {
				jsonObject = honorList.getJSONObject(i);
				mHornorModel = gson.fromJson(jsonObject.toString(), HornorModel.class);
				if (mHornorModel != null) {
					showDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示徽章
	 */
	private void showDialog() {
		ObtainMedalDialogActivity.start(getActivity(), mHornorModel);
	}

	/**
	 * Fetches today's sign record. Only a code 1 reply reaches onSuccess, and failures are
	 * ignored, so the locally stored state stays on screen.
	 */
	private void getSignRecoderFromNet() {
		RequestParams mParams = new RequestParams();
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getSignRecoder(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void fail(String result) {
			}

			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					int code = CommonJsonParse.getRequestCode(result, "code");
					if (code == 1) {
						onSuccess(result);
					}
				}
			}
		});
	}

	/**
	 * Reads the days left, the signed flag and the medal name. When the user has not signed and
	 * has not been prompted today, it opens the sign dialog once, marks the prompt as shown and
	 * records the day through getNetTime. A signed reply only switches the button to signed. Parse
	 * errors are caught and leave the view as it was.
	 */
	private void onSuccess(String result) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			mDValue = data.optInt("dvalue");//距获得徽章还差的天数
			mIsSign = data.optBoolean("issign");
			// Both names take the same value here; sign() later updates only mMedalName.
			mName = mMedalName = data.optString("honorname");
			if (!mIsSign) {
				if (!mIsFirst) {
					mDialogSign = new StuSignDialog(getActivity());
					mDialogSign.setTvMedalName(mName);
					mDialogSign.setConfirmText("立即签到", new StuSignDialog.OnPermisssionClickListener() {
						@Override
						public void onPermisssionClick(View view) {
							sign();
						}
					});
					mDialogSign.setTvSignTime(Html.fromHtml("还差<font color=\"#ff5050\">" + mDValue + "</font>天即获徽章"));
					mDialogSign.show();
					// The isFirst flag is committed at once; getNetTime writes the day through the
					// same editor when its reply arrives and commits again.
					SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
					editor.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isFirst", true);
					getNetTime(editor);
					editor.commit();
				}
			} else {
				mTvStuSign.setVisibility(View.GONE);
				mTvStuSigned.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the day the prompt was shown under the user's today key, which initHeaderView
	 * compares with the current date. It uses server time in milliseconds on code 1 and the device
	 * clock on failure, both formatted as yyyy-MM-dd HH:mm:ss. A successful reply with any other
	 * code writes nothing.
	 */
	private void getNetTime(final SharedPreferences.Editor editor) {
		RequestParams mParams = new RequestParams();
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getNetTime(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void fail(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					String str = formatter.format(curDate);
					editor.putString(GlobalVariables.getCurrentUserInfo().getUserId() + "today", str);
					editor.commit();
				}
			}

			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					if (CommonJsonParse.getRequestCode(result, "code") == 1) {
						long data = 0;
						try {
							data = new JSONObject(result).optLong("data", 0);
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date(data);         //服务器时间
							String str = formatter.format(curDate);
							editor.putString(GlobalVariables.getCurrentUserInfo().getUserId() + "today", str);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Wires every tile to onClick and keeps the badge views; mTvZxfd and lessonRest are kept in
	 * fields because their visibility and clickability change later.
	 */
	private void initContentView() {
		mVRoot.findViewById(R.id.dohw_ll).setOnClickListener(this);
		mVRoot.findViewById(R.id.goodWork_ll).setOnClickListener(this);
		mVRoot.findViewById(R.id.linear_error).setOnClickListener(this);
		mVRoot.findViewById(R.id.linear_ranking).setOnClickListener(this);
		mVRoot.findViewById(R.id.linear_checkstyle).setOnClickListener(this);
		mVRoot.findViewById(R.id.linear_communication).setOnClickListener(this);
		mTvZxfd = mVRoot.findViewById(R.id.linear_online);
		lessonRest = mVRoot.findViewById(R.id.linear_lesson);
		mTvZxfd.setOnClickListener(this);
		lessonRest.setOnClickListener(this);
		mVRoot.findViewById(R.id.linear_text).setOnClickListener(this);
		mTvUnDoHwCount = (TextView) mVRoot.findViewById(R.id.dohwcount_tv);
		mTvGoodHwCount = (TextView) mVRoot.findViewById(R.id.goodhwcount_tv);
		mTvCommutionCount = (TextView) mVRoot.findViewById(R.id.tv_communicount);
		mVRoot.findViewById(R.id.view_autonomous).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dohw_ll:		//做作业
			clickDoHw();
			break;
		case R.id.goodWork_ll://优作
			clickGoodHW();
			break;
		case R.id.linear_error:	//错题本
			clickErrorBook();
			break;
		case R.id.linear_ranking: //作业排行
			clickHwRank();
			break;
		case R.id.linear_checkstyle: //交作业
			clickCheckHw();
			break;
		case R.id.linear_communication: //交流帐号
			clickCommunication();
			break;
		case R.id.linear_online: //在线辅导
			clickZXFD();
			break;
		case R.id.linear_lesson:  //能力素质训练
			// Disabled until the status check answers. It is enabled again in onResume, on a
			// failed check, or when the training count request fails or returns another code.
			lessonRest.setClickable(false);
			checkStatus(4);
			break;
		case R.id.linear_text:
			clickArticleCorrect();
			break;
		case R.id.view_autonomous:
			// Disabled while the module check and the game check run; onTimeCanPlayGameReturned, a
			// failed check and onResume enable it again.
			mVRoot.findViewById(R.id.view_autonomous).setClickable(false);
			checkStatus(5);
			break;
		// Casts the host to MainFragmentShell to open its slider, so this tap relies on that host.
		case R.id.header_photo_cpb:
			((MainFragmentShell) getActivity()).clickShowSlider();
			break;
		case R.id.ll_rank:
            // Enabled again once the module check responds or fails, and after the ranking
            // screen opens.
            mLlRank.setClickable(false);
			exprienceRankingEnter();
			break;
		// The sign area and its button both lead to studentSign.
		case R.id.re_sign:
		case R.id.tv_stu_sign:
			studentSign();
			break;
		default:
			break;
		}
	}

	/**
	 * 口算批阅
	 */
	private void clickArticleCorrect() {
		// Reports the big-data entry event before opening the marking screen.
		CommonUtils.prepareBigData(BigDataEventID.newInstance().enterArticleCorrect(),
				BigDataModulelID.newInstance().getModuleIdPart2015(), true);
		Intent intent = new Intent(getContext(), SmartMarkingActivity.class);
		startActivity(intent);
	}

	/**
	 * Modules 4 and 5 both pass through here with the same big-data event. onCheckStatusReturned
	 * routes by the returned tag, which it compares with these same values. A new presenter
	 * replaces the old one on each call.
	 */
	private void checkStatus(int moduleId) {
		CommonUtils.prepareBigData(BigDataEventID.newInstance().enterAILearn(),
				BigDataModulelID.newInstance().getModuleIdPart2016(), true);
		mCheckStatusPresenter = new CheckStatusPresenter(this);
		mCheckStatusPresenter.getCheckStatus(GlobalVariables.getCurrentUserInfo().getUserId(),
				moduleId, moduleId);
	}

	/**
	 * Second gate for module 5, run only after the status check passes; the answer arrives in
	 * onTimeCanPlayGameReturned, and onDestroy detaches this presenter.
	 */
	private void canPlay(){
		mPlayGamePresenter = new TimeCanPlayGamePresenter(this);
		mPlayGamePresenter.timeCanPlayGame(GlobalVariables.getCurrentUserInfo().getUserId());
	}

	/**
	 * 学生签到
	 */
	private void studentSign() {
		// An unsigned user gets the sign dialog, whose button calls sign(); a signed user gets a
		// read-only dialog with the days left and the medal name. mDValue goes inside the HTML
		// font tag, so a value of 3 renders as a red 3 within the days-left text.
		if (!mIsSign) {
			mDialogSign = new StuSignDialog(getActivity());
			mDialogSign.setTvMedalName(mName);
			mDialogSign.setConfirmText("立即签到", new StuSignDialog.OnPermisssionClickListener() {
				@Override
				public void onPermisssionClick(View view) {
					sign();
				}
			});
			mDialogSign.setTvSignTime(Html.fromHtml("还差<font color=\"#ff5050\">" + mDValue + "</font>天即获徽章"));
			mDialogSign.show();
		} else {
			StuSignedDialog dialog = new StuSignedDialog(getActivity());
			dialog.setTvSignTime(Html.fromHtml("还差<font color=\"#ff5050\">" + mDValue + "</font>天即获徽章"));
			dialog.setTvMedalName(mMedalName);
			dialog.show();
		}
	}

	/**
	 * 签到网络操作
	 */
	private void sign() {

		// On failure, a user already marked signed is told so; anyone else gets a centered
		// network-error toast. On code 1, an unsigned user gets the signed dialog built from the
		// new days left, medal name and full flag, while an already signed user gets a toast.
		RequestParams mParams = new RequestParams();
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.todaySign(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void fail(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					if (mIsSign) {
						Toast.makeText(getActivity(), "今日已签到", Toast.LENGTH_SHORT).show();
					} else {
						Toast toast = Toast.makeText(getActivity(), "嗷,网络开了一个小差", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}

			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					int code = CommonJsonParse.getRequestCode(result, "code");
					if (code == 1 && !mIsSign) {
						if (mDialogSign != null && mDialogSign.isShowing()) {
							mDialogSign.dismiss();
						}
						try {
							JSONObject data = new JSONObject(result).optJSONObject("data");
							mDValue = data.optInt("dvalue");
							mIsSign = data.optBoolean("issign");
							mMedalName = data.optString("honorname");
							mIsFull = data.optBoolean("isfull");
							StuSignedDialog dialog = new StuSignedDialog(getActivity());
							dialog.setTvSignTime(Html.fromHtml("还差<font color=\"#ff5050\">" + mDValue + "</font>天即获徽章"));
							dialog.setTvMedalName(mMedalName);
							dialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (code == 1 && mIsSign) {
						Toast.makeText(getActivity(), "今日已签到", Toast.LENGTH_SHORT).show();
					}
					// A success response with code 1 shows and saves the signed state, and
					// UpdateExpAndLevelEvent triggers a full refresh.
					if (code != 1) {
						return;
					}
					mTvStuSign.setVisibility(View.GONE);
					mTvStuSigned.setVisibility(View.VISIBLE);
					SharedPreferences.Editor editor = SharedpreferenceUtil.getEditor(getContext());
					// The stored issigned value is whatever the server returned, and
					// initHeaderView reads it on the next launch during the same day.
					editor.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "issigned", mIsSign);
					editor.putBoolean(GlobalVariables.getCurrentUserInfo().getUserId() + "isfull", mIsFull);
					editor.commit();
					// This fragment's own UpdateExpAndLevelEvent subscriber receives the post and
					// reruns onResume, which refreshes the counts and the level data.
					EventBus.getDefault().post(new UpdateExpAndLevelEvent(true), "UpdateExpAndLevelEvent");
				}
			}
		});
	}

	/**
	 * Reached after module 4 passes. On code 1 it caches the returned count as a string and opens
	 * the training screen. Any other code re-enables the tile and starts the timed notice dialog,
	 * and a failure re-enables it with a retry toast.
	 */
	private void clickExercise_tv() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());

		HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.getLessonRestDetailCount(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					int code = CommonJsonParse.getRequestCode(result);
					int data = CommonJsonParse.getRequestData(result);

					if (code == 1) {
						mSharedPreferences = getActivity().getSharedPreferences("LESSON_REST_COUNT", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putString("COUNT", data + "");
						// apply writes to disk in the background, but the new value is already in
						// memory when the screen opens.
						editor.apply();
						jumpToLessonRest();
					} else {
						lessonRest.setClickable(true);
						setDialog();
					}
				}
			}

			@Override
			public void fail(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					lessonRest.setClickable(true);
					Toast.makeText(getActivity(), "对不起，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void jumpToLessonRest() {

		// Clears the stored time length and hides the new-content prompt before the training
		// screen opens.
		IniUtils.clear("timeLength");
		if (mLessonRestPrompt != null) {
			mLessonRestPrompt.setVisibility(View.GONE);
		}
		LessonRestActivity.startActivity(getContext());
	}

	private void clickZXFD() {
		CommonUtils.prepareBigData(BigDataEventID.newInstance().enterWorkHelpModule(),
				BigDataModulelID.newInstance().getModuleIdPart2005(), true);


		Intent intent = new Intent();
		intent.setClass(getActivity(), TeacherListShell.class);
		startActivity(intent);
	}

	private void clickErrorBook() {
		ErrorBookMainActivity.start(getActivity());
	}

	private void clickDoHw() {
		CommonUtils.prepareBigData(BigDataEventID.newInstance().getDoHomeWork(),
				BigDataModulelID.newInstance().getModuleIdPart2002(), true);
		Intent intent = new Intent(getActivity(), HomeworkListFragmentShell.class);
		startActivity(intent);
	}

	private void clickGoodHW() {
		CommonUtils.prepareBigData(BigDataEventID.newInstance().clickExcellentWorkModule(),
				BigDataModulelID.newInstance().getModuleIdPart2014(), true);
		Intent intent = new Intent(getActivity(), GoodHWList.class);
		startActivity(intent);
	}

	private void clickHwRank() {
		Intent intent = new Intent(getActivity(), StudentRankingShell.class);
		startActivity(intent);
	}

	private void clickCheckHw() {
		Intent intent = new Intent(getActivity(), CheckHomeWorkListShell.class);
		startActivity(intent);
	}

	private void clickCommunication() {
		CommonUtils.prepareBigData(BigDataEventID.newInstance().enterStuTeaComment(),
				BigDataModulelID.newInstance().getModuleIdPart2004(), true);
		// The message badge is hidden on entry; getCommunicationCount shows it again on the next
		// resume if messages remain.
		mTvCommutionCount.setVisibility(View.GONE);
		Intent messageintent = new Intent();
		messageintent.setClass(getActivity(), SchoolContactHomePageFragmentShell.class);
		startActivity(messageintent);
	}

	/**
	 * Sends the push client id and user type 1 with the user id. A count of 0 hides the badge; any
	 * other count, such as 3, is shown as the number of pending items. Failures leave the badge
	 * unchanged.
	 */
	private void getUnDoHwCount() {
		if (GlobalVariables.getCurrentUserInfo() != null) {
			RequestParams params = new RequestParams();
			String cid = PushManager.getInstance().getClientid(getActivity());
			params.put("clientid", cid);
			params.put("usertype", "1");
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getUndoCountUrl(), new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(String result) {
					if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
						int count = JsonParse.parseUnDoCount(result);
						if (count != 0) {
							mTvUnDoHwCount.setVisibility(View.VISIBLE);
							mTvUnDoHwCount.setText("待做" + count + "份");
						} else {
							mTvUnDoHwCount.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void fail(String result) {
				}
			});
		}
	}

	/**
	 * Follows the same pattern for the good-homework badge: 0 hides it, and any other count is
	 * shown as a total.
	 */
	private void getGoodHwCount() {
		if (GlobalVariables.getCurrentUserInfo() != null) {
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getGoodHwCountUrl(), new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(String result) {
					if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
						int count = JsonParse.parseGoodHwCount(result);
						if (count != 0) {
							mTvGoodHwCount.setVisibility(View.VISIBLE);
							mTvGoodHwCount.setText("共" + count + "份");
						} else {
							mTvGoodHwCount.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void fail(String result) {
				}
			});
		}
	}

	private void getCommunicationCount() {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNewMessage(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					showCommunicationCount(result);
				}
			}

			@Override
			public void fail(String result) {
			}
		});
	}

	/**
	 * A parse failure leaves count at 0 and hides the badge. Counts from 1 to 99 show as numbers,
	 * and 100 or more show as 99+; for example, 150 gives "99+".
	 */
	private void showCommunicationCount(String result) {
		JSONTokener tokener = new JSONTokener(result);
		int count = 0;
		try {
			JSONObject obj = (JSONObject) tokener.nextValue();
			count = obj.optInt("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count > 0) {
			mTvCommutionCount.setVisibility(View.VISIBLE);
			if (count < 100) {
				mTvCommutionCount.setText(String.valueOf(count));
			} else {
				mTvCommutionCount.setText("99+");
			}
		} else {
			mTvCommutionCount.setVisibility(View.GONE);
			mTvCommutionCount.clearAnimation();
		}
	}

	/**
	 * Builds the two-line notice from string resources, pads each line with spaces, and starts it
	 * through TimerWithDialogUtils with 0 and an empty timeout callback. The returned timer is
	 * kept so onDestroy can cancel it.
	 */
	private void setDialog() {
		String content = "  " + getString(R.string.pro_tTimesLine1) + "  \n" + "  " + getString(R.string.pro_tTimesLine2);
		LessonRestPromptModel model = new LessonRestPromptModel();
		model.setTitle(getString(R.string.warming_prompt));
		model.setContent(content);
		mTimer = TimerWithDialogUtils.startCommonTimer(getContext(), model, 0,
				new TimerWithDialogUtils.TimeOverListener() {
					@Override
					public void onTimeOver() {

					}
				});
	}

	/**
	 * Returns true only for the 1000000 broadcast that getAreaConstrain sends. Its Boolean is the
	 * canPay result, and the tutoring tile is shown only when that value is false. Every other
	 * message returns false.
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		boolean ret = true;
		switch (what) {
			case 1000000: //区域限制结果广播
				setZxfdIsVisible(!(Boolean) obj);
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	/**
	 * Without user info, the tutoring tile stays hidden. Otherwise the cached value sets
	 * visibility at once, then a code 1 reply replaces the cache and is broadcast, so every
	 * registered shell, this one included, updates. Example: data that is empty or the text "null"
	 * gives canPay false, which shows the tile.
	 */
	private void getAreaConstrain() {
		if (GlobalVariables.getCurrentUserInfo() == null) {
			setZxfdIsVisible(false);
		} else {
			//根据区域控制 先根据本地配置，请求网络后再做处理
			setZxfdIsVisible(!mCanPay);
			RequestParams params = new RequestParams();
			params.put("schoolid", GlobalVariables.getCurrentUserInfo().getSchoolId());

			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAreaConstrain(), new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(String result) {
					if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
						if (CommonJsonParse.getRequestCode(result) == 1) {
							String data = CommonJsonParse.getObjectValue("data", result);
							boolean canPay = (!StringUtils.isEmpty(data) && !TextUtils.equals(data, "null"));
							IniUtils.putBoolean("isAreaConstrain" + GlobalVariables.getCurrentUserInfo().getSchoolId(), canPay);
							AppModule.instace().broadcast(getActivity(), 1000000, canPay);
						}
					}
				}

				@Override
				public void fail(String result) {
				}
			});
		}
	}

	private void setZxfdIsVisible(boolean isVisible) {
		if (isVisible) {
			mTvZxfd.setVisibility(View.VISIBLE);
		} else {
			mTvZxfd.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks module 8 on each resume. A -100 code hides the tutoring tile; any other code shows it
	 * only while the cached mCanPay is false, so both gates must allow it. Failures change
	 * nothing.
	 */
	private void requestOnlineTeach() {
		RequestParams params = new RequestParams();
		params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
		params.put(MODULE_ID, String.valueOf(8));

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.checkModuleStatus(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
					if (CommonJsonParse.getRequestCode(result) == -100) {
						setZxfdIsVisible(false);
					} else {
						if (!mCanPay) {
							setZxfdIsVisible(true);
						}
					}
				}
			}

			@Override
			public void fail(String result) {
				if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
				}
			}
		});
	}

	/**
	 * eventbus 消息事件注册
	 */
	private void eventBusRegister() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus, cancels any notice timer started by setDialog, and detaches
		// the game presenter from this view.
		EventBus.getDefault().unregister(this);
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mPlayGamePresenter != null) {
			mPlayGamePresenter.detachMvpView();
		}
		super.onDestroy();
	}

	/**
	 * Opens a chat with the teacher from the event, passing its id, avatar and name along with
	 * fixed flag and type extras; a null event is ignored.
	 */
	@Subscriber(tag = "askToTeacher")
	private void onMainThread(ContactWithTeacher temp) {
		if (temp != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SchoolContactShell.class);
			intent.putExtra("flag", 1028);
			intent.putExtra("reuserid", temp.getId());
			intent.putExtra("avator", temp.getAvator());
			intent.putExtra("rename", temp.getTeacherName());
			intent.putExtra("type", "1");
			startActivity(intent);
		}
	}

	/**
	 * Any UpdateExpAndLevelEvent that asks for an update, including the one sign() posts, reruns
	 * onResume and therefore every refresh request.
	 */
	@Subscriber(tag = "UpdateExpAndLevelEvent")
	public void onModifyStateEvent(UpdateExpAndLevelEvent even) {
		boolean isNeedUpdate = even.isNeedUpdate();
		if (isNeedUpdate) {
			onResume();
		}
	}

	/**
	 * Shared by both presenter flows: it is created on first use and only retitled after that, so
	 * each fragment has at most one loading dialog.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public void onTimeCanPlayGameStart() {
		if (loadingDialog == null) {
			loadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "正在进入冒险...");
		} else {
			loadingDialog.setTitle("正在进入冒险...");
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onTimeCanPlayGameReturned(BaseModel baseModel) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// A -10 code adds the forbidden dialog as a child fragment with the model's data;
		// commitAllowingStateLoss lets the add go through even after state has been saved. Other
		// failures toast the server message while attached, and success opens the game list. The
		// autonomous tile is enabled again in every case.
		if (!baseModel.isOk()) {
			if (baseModel.getCode() == -10) {
				TimeCanPlayGameModel model = (TimeCanPlayGameModel) baseModel;
				getChildFragmentManager().beginTransaction().add(
						DialogAtForbidden.newInstance(model.data),"can't play").commitAllowingStateLoss();
			} else {
				if (getActivity() != null) {
					XrxToastUtil.showNoticeToast(getActivity(), baseModel.getMsg());
				}
			}
		}else{
			AtGameListActivity.start(getActivity());
		}
		mVRoot.findViewById(R.id.view_autonomous).setClickable(true);
	}

	private CheckStatusPresenter mCheckStatusPresenter;

	@Override
	public void onCheckStatusStart() {
		if (loadingDialog == null) {
			loadingDialog = XrxDialogUtil.createLoadingDialog(getActivity(), "正在进入...");
		} else {
			loadingDialog.setTitle("正在进入...");
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * On success, tag 5 continues to canPlay and tag 4 to clickExercise_tv, and the tiles stay
	 * disabled until those finish. On failure, a -100 code shows a one-button dialog with the
	 * server message, other codes show an error toast, and both tiles are enabled again.
	 */
	@Override
	public void onCheckStatusReturned(BaseModel baseModel) {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if (baseModel.isOk()) {
			if ((int)baseModel.getTag() == 5) {
				canPlay();
			} else if ((int)baseModel.getTag() == 4) {
				clickExercise_tv();
			}
		} else {
			if (baseModel.getCode() == -100) {
				final SafeDialog dialog = new SafeDialog(getActivity());
				dialog.setTitleText("温馨提醒").setContentText(baseModel.getMsg()).setCancelViewVisible(false)
						.setConfirmText("我知道啦");
				dialog.show();
			} else {
				if (getActivity() != null) {
					XrxToastUtil.showErrorToast(getActivity(), baseModel.getMsg());
				}
			}
			lessonRest.setClickable(true);
			mVRoot.findViewById(R.id.view_autonomous).setClickable(true);
		}
	}

	private TimeCanPlayGamePresenter mPlayGamePresenter;

	/**
	 * Shows pushed tip content in a one-button dialog; empty or null content is ignored.
	 */
	@Subscriber(tag = "LessEvent")
	private void onLessEventThread(LessEvent event) {
		String content = event.getShowContent();
		if (!TextUtils.isEmpty(content)) {
			showTipsInfoDialog(content);
		}
	}


	private void showTipsInfoDialog(String content) {
		final SafeDialog mTipsInfoDialog = new SafeDialog(getActivity());
		mTipsInfoDialog.setTitleText("推送消息");
		mTipsInfoDialog.setCancelViewVisible(false);
		mTipsInfoDialog.setConfirmText("确定");
		mTipsInfoDialog.setContentText(content);
		mTipsInfoDialog.setListener(new SafeDialog.Callback() {
			@Override
			public void onCancelClick() {

			}

			@Override
			public void onConfirmClick() {
				mTipsInfoDialog.dismiss();
			}
		});
		if (!mTipsInfoDialog.isShowing()) {
			mTipsInfoDialog.show();
		}
	}

	/**
	 * Receives the lesson-rest update check. On code 1 the prompt is shown when the count is above
	 * 0, for example 2, and hidden at 0; other codes leave it unchanged.
	 */
	private BaseHttp.HttpRequestListener httpRequestListener = new BaseHttp.HttpRequestListener() {

		@Override
		public void onHttpRequestStart() {

		}

		@Override
		public void onHttpRequestFinished(BaseModel baseModel) {
			if (!CommonUtils.isFragmentDetached(MainMenuFragment.this)) {
				if (baseModel.getCode() == 1) {
					JudgeUpdateLessonRestModel restModel = (JudgeUpdateLessonRestModel) baseModel;
					if (restModel.getData() > 0) {
						mLessonRestPrompt.setVisibility(View.VISIBLE);
					} else {
						mLessonRestPrompt.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Creates the request helper and finds the prompt view on first use, since this runs from
	 * initHeaderView and from every onResume; each call reuses the same listener field.
	 */
	private void judgeLessonRestPromptUpdate() {
		if (mNewLRestHttp == null) {
			mNewLRestHttp = new NewLessonPromptHttp();
		}
		if (mLessonRestPrompt == null) {
			mLessonRestPrompt = mVRoot.findViewById(R.id.tv_lesson_rest_prompt);
		}
		mNewLRestHttp.sendjudgeUpdateRequest(httpRequestListener);
	}

	/**
	 * Passes the loaded rank model and level infos to the ranking screen and re-enables the rank
	 * area that onClick disabled.
	 */
	private void jumpToExperienceRanking() {
		StudentEncourageSystemShell.startActivity(getContext(), mModel, userLevelInfos);
		mLlRank.setClickable(true);
	}

	/**
	 * 将等级经验值保存到本地
	 */
	private void saveExpValue() {

		// Clears the whole per-user file before writing, so only the latest model and level list
		// remain; Gson writes a null mModel as the JSON text null.
		SharedPreferences sharedPreferences = getContext().getSharedPreferences(STU_EXP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		Gson gson = new Gson();
		editor.putString(STU_EXP_MODEL, gson.toJson(mModel));
		editor.putString(STU_EXP_LEVEL, gson.toJson(userLevelInfos));
		editor.apply();
	}

	@Subscriber(tag = "CHANGE_AVATOR")
	private void changeAvator(EventBusHelper helper) {
		// Only type 2 reloads the avatar from current user info, with the same circle crop and
		// placeholders the header uses.
		if (helper.getType() == 2) {
			Glide.with(this)
							.load(GlobalVariables.getCurrentUserInfo().getAvator())
							.transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
							.placeholder(R.drawable.avatar_circle)
							.error(R.drawable.loaded_failed)
							.into(mCpbPhoto);
		}
	}
}
