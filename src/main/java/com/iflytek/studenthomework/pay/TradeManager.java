/*
 * Requests a payment order from the server for the current user and, on success, reads the signed
 * order string from the reply and starts a worker thread with it in scope. A Handler turns results
 * posted to it as Message objects into toasts, choosing the text by the message's what flag. The
 * pay call and the Handler share no fields; results reach the Handler only through messages.
 */
package com.iflytek.studenthomework.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.paylibrary.utils.PayResult;
import com.iflytek.studenthomework.director.Director;

import org.json.JSONObject;

public class TradeManager {

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	
	/**
	 * Built with the no-argument constructor, so it dispatches on the looper of the thread that
	 * creates this TradeManager, which must be a looper thread for the toasts to show.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the raw result string, since the cast fails for any other type.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(NetworkUtils.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(NetworkUtils.getApplicationContext(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(NetworkUtils.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// The sent object is shown through its string form, so a null obj shows the text
				// null after the prefix.
				Toast.makeText(NetworkUtils.getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	public void pay(String price){
		RequestParams params = new RequestParams();
		// Both values go out as form parameters alongside the query string already in the URL.
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		params.put("totalfee",price);
		String urlString = "http://zhxy.school.example/forum/ProductHome-AddProductOrder?productid=otwiacgklzdex0yr-lcfig&userid=demo-user-id&paytype=1";
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, urlString, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				try{
					JSONObject jsonObject = new JSONObject(result);
					JSONObject paySign = jsonObject.optJSONObject("paySign");
					// If the reply has no paySign object, optJSONObject returns null and this line
					// throws a NullPointerException that the catch below absorbs; a missing mysign
					// gives an empty string instead.
					final String orderInfo = paySign.optString("mysign");
					
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String result) {
				Log.e("", "");
			}
		});

	}
}
