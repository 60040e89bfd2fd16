/*
 * Hosts a homework detail screen whose content fragment depends on the mode. In LAN mode it shows
 * a ReportNewFragment. Otherwise it shows a voice or normal homework detail fragment, chosen by
 * the voiceType extra. Both variants get the same shwid, classId and workid arguments from the
 * launching intent. Leaving, by the back button or the back key, goes through quit(), which asks
 * for confirmation while unsubmitted corrections exist. An event-bus subscription, registered on
 * create and removed on destroy, opens the excellent-homework viewer when a toExcellentDetails
 * event arrives.
 */
package com.iflytek.studenthomework;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentWatch;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailNormalFragment;
import com.iflytek.commonlibrary.homeworkdetail.HomeworkDetailVoiceFragment;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailData;
import com.iflytek.commonlibrary.models.ExcellentBus;
import com.iflytek.commonlibrary.models.HomeWorkDetails;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.studenthomework.webviewfragment.ExcellentStuFragment;
import com.iflytek.studenthomework.webviewfragment.ReportNewFragment;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;

public class ReportNewShell extends FragmentBaseShellEx implements View.OnClickListener
{
	/**
	 * Name of the SharedPreferences file from which toExcellentDetails reads the serialized
	 * homework details list.
	 */
	private static String STATIC_HOMEWORK_DETAILS = "HomeWorkDetails";
	private ReportNewFragment mReportFragmentMain = null;

	private FragmentManager mFm;
	private ExcellentStuFragment mMyAnswerFrament;

	private TextView mMyAnswer;
	private TextView mReportView;
	private int status;
	/**
	 * The non-LAN detail fragment, either voice or normal. It stays null in LAN mode, where
	 * mReportFragmentMain is used instead.
	 */
	private Fragment fragment;

	private String mShwid, workid;
	private String classId;
	private ChooseDialog quitDialog;
	private int voiceType = 0;
	private  List<HomeWorkDetails> DETAILS;

	@Override
	public void onCreateShell(Bundle savedInstanceState)
	{
		super.onCreateShell(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolcontact_homepage);
		// Needed so the @Subscriber method toExcellentDetails receives events. onDestroy removes
		// this registration.
		EventBus.getDefault().register(getContext());
		initFragment();
	}

	/**
	 * Time of the most recent onLoadShell call. It starts at 0, so the first call always counts as
	 * more than 5 s later and loads the page.
	 */
	private long mLastTime = 0;

	private void initFragment()
	{
		Intent intent = getIntent();
		mShwid = intent.getStringExtra("shwid");
		voiceType = intent.getIntExtra("voiceType", 0);
		classId = intent.getStringExtra("classId");
		workid = intent.getStringExtra("workid");
		mFm = getSupportFragmentManager();
		mMyAnswerFrament = new ExcellentStuFragment();
		findViewById(R.id.back).setOnClickListener(this);
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.work_details_rlt);
		mReportView = (TextView) findViewById(R.id.message_tv);
		mMyAnswer = (TextView) findViewById(R.id.notice_tv);
		// 添加`优秀作业`
		mMyAnswer.setText("优秀作业");
		// 添加`作业详情`
		mReportView.setText("作业详情");
		if (GlobalVariables.getLanRoomInfo() != null)
		{//局域网模式下，不展示
			mMyAnswer.setVisibility(View.GONE);
		}
		else
		{
			mMyAnswer.setVisibility(View.GONE);//去掉优秀作业tab
		}
		mMyAnswer.setVisibility(View.GONE);
		// One bundle is shared by the excellent-homework fragment and whichever content fragment
		// is created below.
		Bundle bundle = new Bundle();
		bundle.putString("shwid", mShwid);
		bundle.putString("classId", classId);
		bundle.putString("workid", workid);
		mMyAnswerFrament.setArguments(bundle);

		// Exactly one of mReportFragmentMain and fragment ends up non-null here. checkreport and
		// the lifecycle callbacks rely on this to choose which fragment to use.
		if (GlobalVariables.getLanRoomInfo() != null)
		{//局域网模式
			mReportFragmentMain = new ReportNewFragment();
			mReportFragmentMain.setArguments(bundle);
			mFm.beginTransaction().replace(R.id.content, mReportFragmentMain).commit();
		}
		else
		{
			// voiceType defaults to 0 when the extra is absent. Only a positive value selects the
			// voice variant.
			if (voiceType > 0)
			{
				fragment = new HomeworkDetailVoiceFragment();
			}
			else
			{
				fragment = new HomeworkDetailNormalFragment();
			}
			fragment.setArguments(bundle);
			mFm.beginTransaction().replace(R.id.content, fragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the LAN-mode fragment. The detail fragments used outside
		// LAN mode do not receive them from here.
		if (mReportFragmentMain != null)
		{
			mReportFragmentMain.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void quit()
	{
		// A non-empty correction map means corrected answers have not been submitted yet, so
		// leaving requires confirmation.
		if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null && HomeworkDetailData.INSTANCE.getmCorrectMap().size() > 0)
		{
			// The dialog is built once and then reused on later back presses.
			if (quitDialog == null)
			{
				quitDialog = XrxDialogUtil.createChooseDialog(this, "订正答案没有提交哦，确认退出嘛？", "取消", "确认", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						XrxDialogUtil.cancelDialog(quitDialog);
					}
				}, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirming discards the pending corrections held in the shared
						// HomeworkDetailData singleton, so they do not carry over to the next
						// detail screen.
						finish();
						HomeworkDetailData.INSTANCE.clearCorrect();
						XrxDialogUtil.cancelDialog(quitDialog);
					}
				},true);
			}
			quitDialog.show();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The hardware back key follows the same confirmation path as the on-screen back button.
		quit();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.notice_tv:
			checkmyAnswer();
			break;

		case R.id.back:
			quit();
			break;
		case R.id.message_tv:
			checkreport();
			break;
		default:
			break;
		}
	}

	// 我的答案状态
	private void checkmyAnswer()
	{
		// The two tabs swap colors to show which one is selected. The selected tab gets a white
		// background with head_bg_color text, and the other tab gets the reverse.
		mReportView.setTextColor(Color.parseColor("#ffffff"));
		mReportView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
		mMyAnswer.setTextColor(getResources().getColor(R.color.head_bg_color));
		mMyAnswer.setBackgroundColor(Color.parseColor("#ffffff"));
		mFm.beginTransaction().replace(R.id.content, mMyAnswerFrament).commit();
	}

	// 作业情况的状态
	private void checkreport()
	{
		mMyAnswer.setTextColor(Color.parseColor("#ffffff"));
		mMyAnswer.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
		mReportView.setTextColor(getResources().getColor(R.color.head_bg_color));
		mReportView.setBackgroundColor(Color.parseColor("#ffffff"));

		// The tab shows whichever content fragment initFragment created.
		if (mReportFragmentMain != null)
		{
			mFm.beginTransaction().replace(R.id.content, mReportFragmentMain).commit();
		}
		else
		{
			mFm.beginTransaction().replace(R.id.content, fragment).commit();
		}
	}

	@Override
	public void onLoadShell()
	{//间隔大于5s，加载网页
		if (mReportFragmentMain != null)
		{
			// Throttles reloads. mLastTime is updated even when a load is skipped, so calls at 0
			// s, 3 s and 7 s load only at 0 s: each later gap is at most 4 s.
			if (System.currentTimeMillis() - mLastTime > 5 * 1000)
			{
				mReportFragmentMain.onLoadView();
			}
			mLastTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onCloseShell()
	{
		// Outside LAN mode there is nothing to close, because only the LAN fragment has view
		// lifecycle hooks here.
		if (mReportFragmentMain != null)
		{
			mReportFragmentMain.onCloseView();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mReportFragmentMain != null)
		{
			// The LAN fragment's handler registration is removed before the activity goes away,
			// alongside the event-bus unregistration below.
			mReportFragmentMain.unRegisterIHandler();
		}
		EventBus.getDefault().unregister(getContext());
	}

	@Subscriber(tag ="toExcellentDetails")
	private void toExcellentDetails(final ExcellentBus bus){
		SharedPreferences sharedPreferences = getSharedPreferences(STATIC_HOMEWORK_DETAILS, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// The details list is read back from JSON stored under the key "details".
		DETAILS = gson.fromJson(sharedPreferences.getString("details", ""), new TypeToken<List<HomeWorkDetails>>()
		{}.getType());

		// With no stored details, the event is ignored.
		if (DETAILS == null||DETAILS.size() == 0){
			return;
		}
		// Only the voice detail fragment leads to the excellent-homework viewer. For any other
		// content fragment the event has no effect.
		if (fragment instanceof HomeworkDetailVoiceFragment){
			//未锁定时跳转优秀作业
			HomeworkDetailVoiceFragment voiceFragment = (HomeworkDetailVoiceFragment) fragment;
			// The lock flag is a static field read from the class, not from this fragment
			// instance.
			boolean isLock = HomeworkDetailVoiceFragment.mIsLock;
			if (isLock){
				return;
			}
			if (bus!=null) {
				// The event's position is passed on reduced by 4, together with its title and
				// type.
				ExcellentWatch.startActivity(getContext(), bus.getmTitle(), bus.getmType(), bus.getPosition() - 4);
			}
		}
	}
}
