/*
 * Uploads avatar files one by one on a new thread, then saves one of their URLs as the current
 * user's avatar with a form POST. It reports the result through the given handler. Each entry of
 * paths holds the local file before its last '?' and a size tag after it.
 */
package com.iflytek.commonlibrary.updownload.helpers;

import android.os.Handler;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传头像：各尺寸文件（"路径?尺寸.png"）存入文件服务器，再把180尺寸的地址设为用户头像。
 * 完成后向handler发1049（obj为头像地址），失败发1048。
 */
public class UserHeadUploadHelper {
	private static final String SAVE_AVATOR = "forum/UserHome-setUserAvatorUrl";
	private List<String> mPaths;
	private Handler mHandler;

	public UserHeadUploadHelper(List<String> paths, Handler handler) {
		mPaths = paths;
		mHandler = handler;
	}

	public void startUpload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String avator = upload();
				if (avator == null) {
					mHandler.sendEmptyMessage(1048);
				} else {
					mHandler.obtainMessage(1049, avator).sendToTarget();
				}
			}
		}).start();
	}

	private String upload() {
		OkHttpClient client = HttpRequestManager.getInstance().getOkHttpClient();
		// A current user must be set, because its id is read on the worker thread.
		String userId = GlobalVariables.getCurrentUserInfo().getUserId();
		// All sizes share one timestamp, so one upload's files sit side by side under the same
		// prefix.
		String stamp = String.valueOf(System.currentTimeMillis());
		String avator = null;
		try {
			for (String item : mPaths) {
				int mark = item.lastIndexOf('?');
				// For "/sdcard/h.png?180.png", user u1 and stamp 123, the key is
				// "avatar/u1/123_180.png", the file sent is "/sdcard/h.png", and the file part is
				// named "123_180.png".
				String key = "avatar/" + userId + "/" + stamp + "_" + item.substring(mark + 1);
				RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
						.addFormDataPart("key", key)
						.addFormDataPart("file", key.substring(key.lastIndexOf('/') + 1),
								RequestBody.create(MediaType.parse("image/png"), new File(item.substring(0, mark))))
						.build();
				Response response = client.newCall(new Request.Builder().url(UrlFactory.getFileUploadDomain())
						.post(body).build()).execute();
				response.close();
				if (!response.isSuccessful()) {
					return null;
				}
				// The first upload's URL is kept unless a later tag starts with "180."; for tags
				// 60.png, 180.png and 360.png the 180 file's URL is saved.
				if (avator == null || item.substring(mark + 1).startsWith("180.")) {
					avator = UrlFactory.getFileUploadDomain() + key;
				}
			}
			Response response = client.newCall(new Request.Builder().url(UrlFactory.getBaseUrl() + SAVE_AVATOR)
					.post(new FormBody.Builder().add("userid", userId).add("avator", avator).build()).build()).execute();
			// The avatar counts only when the reply's JSON code is 1; any other code gives null,
			// which becomes message 1048.
			return new JSONObject(response.body().string()).optInt("code") == 1 ? avator : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
