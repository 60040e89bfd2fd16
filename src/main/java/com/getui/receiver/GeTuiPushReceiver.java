/*
 * Handles push broadcasts whose extras carry an int "action"; only action 10001 with a non-null
 * byte payload does anything. A payload containing "tostudycenter" either shows the study-center
 * prompt dialog or sets the "isshowgetui" flag so the prompt can be shown later. Any other payload
 * goes first to handleMsg, which may open an HTML page or post a LessEvent, and then to saveMsg,
 * which may store it through GeTuiDao and set "newmsg". Both methods parse the JSON on their own
 * and swallow every exception, so a malformed payload is simply dropped.
 */
package com.getui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.iflytek.commonlibrary.db.dao.GeTuiDao;
import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.GeTuiInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.nimsdk.R;
import com.iflytek.studenthomework.lessonrest.LessEvent;
import com.iflytek.xrx.xeventbus.EventBus;

import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// A missing "action" key reads as 0 and falls to the default branch.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				// Plain substring test on the raw text, not a JSON field check, so the word
				// anywhere in the payload selects this branch.
				if(data.contains("tostudycenter")){
					UserInfo userinfo = GlobalVariables.getCurrentUserInfo();
					// The prompt is shown only for a logged-in user with an id and no LAN room. If
					// that user's isreg is not 0, nothing happens and no flag is set.
					if(userinfo != null && !StringUtils.isEmpty(userinfo.getUserId())&&GlobalVariables.getLanRoomInfo()==null){
						if(userinfo.getIsreg()==0){
							MyGeTuiMsgDialog dialog = new MyGeTuiMsgDialog(NetworkUtils.getApplicationContext());
							dialog.createDialog().show();
						}
					}else{
						// Reached when there is no user, the id is empty or a LAN room is active;
						// MyGeTuiMsgDialog.createDialog clears this flag again.
						IniUtils.putBoolean("isshowgetui", true);
					}
				}else{
					handleMsg(context, data);
					saveMsg(data, context);
				}
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Stores a message only if its "userid" equals the current user's id, or if its type is 0. The
	 * "text" field is URL-decoded and parsed as inner JSON. If it is not JSON it is wrapped as
	 * {"content": text}, so the text "hi" gives content "hi" and empty shwid, workid and msgtype.
	 */
	private void saveMsg(String json,Context context) {
		try {
			JSONObject obj = new JSONObject(json);
			int type = obj.optInt("type");
			String con = obj.optString("content");
			String participants = obj.optString("userid");// 接收者
			int sendtype = obj.optInt("sendtype");
			String sendid = obj.optString("sendid");
			String sender = obj.optString("sender");// 发送者
			String date = obj.optString("sendtime");
			String text = obj.optString("text");
			text = CommonUtils.toURLDecoded(text);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(text);
			} catch (Exception e) {
				jsonObject = new JSONObject().put("content", text);
			}
			String shwid = jsonObject.optString("shwid", "");
			String workid = jsonObject.optString("workid");
			String content = jsonObject.optString("content");
			String msgType = jsonObject.optString("msgtype");
			boolean isHost = false;
			UserInfo userInfo = GlobalVariables.getCurrentUserInfo();

			if (userInfo != null && StringUtils.isEqual(participants, userInfo.getUserId())) {
				isHost = true;
			}
			if (isHost || type == 0 ){
				
				GeTuiInfo info = new GeTuiInfo();
				// The current time in milliseconds is used as the record key.
				info.setKey(System.currentTimeMillis());
				info.setSendid(sendid);
				info.setSendtype(sendtype);
				info.setUserid(participants);
				info.setType(type);
				// Type 3 stores a fixed placeholder as content, but the full payload is still kept
				// in datajson.
				if (type == 3) {// 类型3的消息只显示为收到一条消息
					info.setContent("您有一条消息!");
				} else {
					info.setContent(con);
				}
				info.setDatajson(json);
				info.setDate(date);
				info.setSender(sender);
				info.setShwid(shwid);
				info.setWorkid(workid);
				info.setContentMsg(content);
				info.setMsgType(msgType);
				GeTuiDao dao = new GeTuiDao(null);
				dao.insert(info);
				IniUtils.putBoolean("newmsg", true);
				
				if(type == 3){
					// Reads "text" again from the outer object, so the broadcast carries the
					// string still URL-encoded, not the decoded value.
					String datajson = obj.optString("text");
					AppModule.instace().broadcast(context, 772, datajson);
				}
			}

		} catch (Exception e) {

		}

	}

	/**
	 * 解析推送数据
	 * 
	 * @param json
	 */
	private void handleMsg(Context context, String json) {
		try {
			// Empty content stops all handling. Type 0 is shown to anyone; every other type needs
			// the payload's "userid" to match the current user.
			JSONObject obj = new JSONObject(json);
			int type = obj.optInt("type");
			String content = obj.optString("content");
			String tenMin = obj.optString("tenMin");
			if (!StringUtils.isEmpty(content)) {
				if (0 == type) {
					showHtml(content);
				} else {
					String participants = obj.optString("userid");// 接收者
					UserInfo userInfo = GlobalVariables.getCurrentUserInfo();
					if (userInfo != null && StringUtils.isEqual(participants, userInfo.getUserId())) {
						switch (type) {
						case 1:
							showHtml(content);
							break;
						// Type 3 shows nothing here; saveMsg stores it and broadcasts it instead.
						case 3:
							break;
						default:
							// A missing "tenMin" reads as "", so no event is posted. Any value
							// ending in "true" passes.
							if(!TextUtils.isEmpty(content) && tenMin.endsWith("true")){
								EventBus.getDefault().post(new LessEvent(content), "LessEvent");
							}
							break;
						}
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 显示h5页面
	 * 
	 * @param url
	 */
	private void showHtml(String url) {
		// Uses the application context kept by NetworkUtils rather than the receiver's context.
		// NEW_TASK is required to start an activity from a non-activity context. With no
		// application context nothing opens.
		if (NetworkUtils.getApplicationContext() != null) {
			Intent it = new Intent(NetworkUtils.getApplicationContext(), ShowHtmlDialog.class);
			it.putExtra("url", url);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NetworkUtils.getApplicationContext().startActivity(it);
		}
	}
	
	/**
	 * Builds a vibrate-only notification with fixed id 1, so each call replaces the previous one.
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(Context context,String text) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);   
		NotificationCompat.Builder notificationBuilder    = new NotificationCompat.Builder(context)   
		            .setSmallIcon(R.drawable.logo_msg)   
		            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_msg))   
		            .setContentText(text);   
		notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		Notification n = notificationBuilder.build();   
		notificationManager.notify(1, n);

	}

}
