/*
 * Hosts one error-book content actor inside a shared layout and, after setup, fetches the user's
 * rank data to drive level-up and medal prompts. onCreateShell picks the actor. getUserRankAndExp
 * then posts the request, and a reply with code 1 flows into parsejson, which fills model and
 * infos and hands the level and honour arrays to isReceiveMedal. When level entries exist they are
 * shown first in one WishlevelDialog, and the honour entries are turned into medal screens only
 * when its button is tapped, so the two kinds of prompt come in sequence. Activity results and,
 * for the collect actor, messages are forwarded to the chosen actor.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.HornorModel;
import com.iflytek.commonlibrary.expandmedalmodel.LevelModel;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.expandmedalmodel.UserLevelInfo;
import com.iflytek.commonlibrary.expandmedalmodel.UserRankModel;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shell activity that chooses its content actor from the "flag" intent extra and, on every
 * creation but the flag-100 hand-off, asks the server for the user's rank so that level-up and
 * medal prompts can be shown.
 */
public class ErrorBookShell extends BaseShellEx {
	/**
	 * Actor chosen from the flag extra; it is left unassigned when the flag is none of 104 to 107.
	 */
	private BaseViewWrapper mActor; 
	/**
	 * Holds the last level entry parsed and is overwritten on each loop pass in parseData.
	 */
	private UserLevelInfo info;
	/**
	 * Rebuilt from the exgUserVo object on every successful rank reply.
	 */
	private UserRankModel model;
	/**
	 * Cleared at the start of every parse, so repeated replies replace the list rather than add to
	 * it.
	 */
	private List<UserLevelInfo> infos = new ArrayList<>();
	/**
	 * The honour entry being shown; showDialog reads this field, so parseHornor sets it before
	 * each call.
	 */
	private HornorModel  hornorModel;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		// The login-JSON initialisation runs only when no room info is held, ahead of the user-id
		// reads further down.
		if(GlobalVariables.getLanRoomInfo() == null)
			CommonUtilsEx.InitLoginJsonToParse();
		// Flag 100 hands off to ErrorBookMainActivity and finishes; the return skips actor setup,
		// the rank request and registration.
		if(getIntent() != null && getIntent().getIntExtra("flag", 0) == 100){
			ErrorBookMainActivity.start(this);
			finish();
			return;
		}
		else if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 104) {
			mActor = new ErrorBookAddActor(this, R.id.baselinelayout);
		}
		else if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 105) {
			mActor = new ErrorBookCollectActor(this, R.id.baselinelayout);
		}
		else if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 106) {
			mActor = new DownloadErrorBoolActor(this, R.id.baselinelayout);
		}
		else if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 107) {
			mActor = new ErrorBookAnalyzeByAllActor(this, R.id.baselinelayout);
		}
		// The rank request is sent for every flag but 100, whose shell is already closing.
		getUserRankAndExp();
		registerViewGroup(mActor);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object object) {
		// Only the collect actor receives messages here; any other actor, or none, falls back to
		// the base handling.
		if (mActor instanceof ErrorBookCollectActor) {
			return ((ErrorBookCollectActor) mActor).handleMessage(context, what, object);
		}
		return super.handleMessage(context, what, object);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the actor after the base class has handled it.
		mActor.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The cleared key is the user id with the suffix appended, so user id 42 gives the key
		// "42isShow".
		IniUtils.clear(GlobalVariables.getCurrentUserInfo().getUserId() + "isShow");
		super.onBackPressed();
	}

	/**
	 * 获取等级称号级别
	 */
	private void getUserRankAndExp() {

		// Only the user id is sent. A failed call shows a toast, while a reply whose code is not 1
		// is dropped without any message.
		RequestParams mParams = new RequestParams();
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,UrlFactoryEx.getUserRank(),new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void fail(String result) {
				ToastUtil.showShort(ErrorBookShell.this,"获取数据失败");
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
	 *
	 * @param json
	 */
	private void parsejson(String json) {
		// One Gson instance is passed through all the parse helpers and on into the dialog's click
		// listener.
		Gson gson = new Gson();
		infos.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject data = jsonObject.optJSONObject("data");
			// optJSONObject and optJSONArray return null for absent keys. If data, levelInfo or
			// exgUserVo is absent, the exception this causes is caught below, and neither levels
			// nor medals are processed.
			JSONArray levelInfo = data.optJSONArray("levelInfo");
			JSONArray honorList = data.optJSONArray("honorList");
			JSONArray levelList = data.optJSONArray("levelList");
			JSONObject exgUserVoJson = data.optJSONObject("exgUserVo");
			model = gson.fromJson(exgUserVoJson.toString(), UserRankModel.class);

			// model is set before the level configuration is parsed, and both are done before any
			// dialog is shown.
			parseData(gson, levelInfo);
			isReceiveMedal(gson, levelList, honorList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析getUserRank.action等级成长配置
	 * @param gson
	 * @param levelInfo
	 */
	private void parseData(Gson gson,  JSONArray levelInfo){
		// A malformed entry is logged and skipped, so infos can end up shorter than the array.
		int length = levelInfo.length() ;
		for (int i = 0 ; i <length ; i++){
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
	 * 判断是荣誉勋章还是等级勋章
	 * @param honorList
	 */
	private void isReceiveMedal(Gson gson, JSONArray levelList,  JSONArray honorList){
		// Levels only, or levels and honours together, both go to parseLevelList, which carries
		// honorList on to the dialog. Honours only go straight to parseHornor. When both are null
		// or empty, nothing is shown.
		if ((levelList!=null  && levelList.length()!=0) || (honorList!=null && honorList.length()!=0)){
			if((levelList!=null  && levelList.length()!=0) && (honorList==null || honorList.length()==0)){
				parseLevelList(gson,levelList,honorList);
			}else if((levelList==null  || levelList.length()==0) && (honorList != null && honorList.length()!=0)){
				parseHornor(gson,honorList);
			}else if((levelList!=null  && levelList.length()!=0) && (honorList != null && honorList.length()!=0)){
				parseLevelList(gson,levelList,honorList);
			}
		}
	}

	/**
	 * 解析level勋章
	 * @param levelList
	 */
	private void parseLevelList(Gson gson, JSONArray levelList,  JSONArray honorList){
		List<LevelModel> list = new ArrayList<>();
		int length = levelList.length() ;
		// showLevelDialog runs once, after the loop, so one dialog covers the whole range.
		for (int i = 0 ; i <length ; i++) {
			try {
				JSONObject jsonObject = levelList.getJSONObject(i);
				LevelModel levelModel = gson.fromJson(jsonObject.toString(), LevelModel.class);
				list.add(levelModel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showLevelDialog(gson, list, honorList);
	}

	/**
	 * 显示等级弹窗
	 * @param list
	 * @param honorList
	 */
	private void showLevelDialog(final Gson gson,List<LevelModel> list, final JSONArray honorList){
		// An empty list shows no dialog, and honours passed along with it are then not shown
		// either.
		if (list == null || list.size() == 0){
			return;
		}
		final WishlevelDialog dialog = new WishlevelDialog(this);
		StringBuilder levelUpSb = new StringBuilder();
		String newLevel;
		String levelTitle;
		String oldLevel;
		int size = list.size();
		// The last entry supplies the new title, name and badge number, and the first entry's
		// level minus one is the starting level. For levels 3, 4 and 5 the text reads from LV2 to
		// level 5's title. With one entry the two branches agree, because the first entry and the
		// last entry are the same.
		LevelModel levelModel = list.get(size-1);
		if (size==1){
			oldLevel = "LV"+String.valueOf(levelModel.getLevel()-1);
			newLevel = levelModel.getTitle();
		} else{
			LevelModel levelbean = list.get(0);
			oldLevel = "LV"+String.valueOf(levelbean.getLevel()-1);
			newLevel = levelModel.getTitle();
		}

		levelTitle = levelModel.getName();
		levelUpSb.append("您的等级已由")
				.append(oldLevel)
				.append("升级到")
				.append(newLevel)
				.append("，\n称号为")
				.append(levelTitle);

		SpannableStringBuilder ssb = new SpannableStringBuilder(levelUpSb);
		// Each span is placed at the first occurrence of its text in the message, and all three
		// use the same colour.
		int indexOldLevel = levelUpSb.indexOf(oldLevel);
		int indexOldLevelEnd = indexOldLevel + oldLevel.length();
		ForegroundColorSpan oldLevelSpan = new ForegroundColorSpan(Color.parseColor("#297fdf"));
		ssb.setSpan(oldLevelSpan, indexOldLevel, indexOldLevelEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		int indexNewLevel = levelUpSb.indexOf(newLevel);
		int indexNewLevelEnd = indexNewLevel + newLevel.length();
		ForegroundColorSpan newLevelSpan = new ForegroundColorSpan(Color.parseColor("#297fdf"));
		ssb.setSpan(newLevelSpan, indexNewLevel, indexNewLevelEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		int indexTitle = levelUpSb.indexOf(levelTitle);
		// The title span runs to the end of the message, since the name is appended last.
		int indexTitleEnd = levelUpSb.length();
		ForegroundColorSpan titleSpan = new ForegroundColorSpan(Color.parseColor("#297fdf"));
		ssb.setSpan(titleSpan, indexTitle, indexTitleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		dialog.setTvLevel(ssb);
		// The badge shows the number of the highest level in the list, not its title.
		dialog.setTvLevelValue(String.valueOf(levelModel.getLevel()));
		dialog.setWishlevel("我知道了", new WishlevelDialog.OnWishlevelClickListener() {
			@Override
			public void onWishlevelClick(View view) {
				// Honours come only after the button is tapped. A null honorList makes parseHornor
				// return at once.
				parseHornor(gson,honorList);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 解析荣誉勋章
	 * @param honorList
	 */
	private void parseHornor(Gson gson, JSONArray honorList){
		if (honorList == null) {
			return;
		}
		int length = honorList.length() ;
		// One medal activity is started for each parsed honour, so three entries start three
		// screens in turn.
		for (int i = 0 ; i <length ; i++) {
			try {
				JSONObject jsonObject = honorList.getJSONObject(i);
				hornorModel = gson.fromJson(jsonObject.toString(), HornorModel.class);
				if (hornorModel != null) {
					showDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示弹窗
	 */
	private void showDialog(){
		// Reads the field, so this always shows whichever honour parseHornor assigned last.
		ObtainMedalDialogActivity.start(this,hornorModel);
	}

}
