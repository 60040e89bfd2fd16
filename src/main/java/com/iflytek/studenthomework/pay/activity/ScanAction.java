package com.iflytek.studenthomework.pay.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.Director;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Shows a dialog holding a scan-to-pay image. showDialog builds the dialog the first time and
 * then, on every call, shows it and runs getScan. getScan starts the spinner and posts an order
 * request for the current user. The reply's paySign path is appended to the site host and loaded
 * into the image view.
 */
public class ScanAction {

	private LoadingView mLoadingView;
	private Context mContext;
	private Dialog mDialog;
	private ImageView mScanView;
	private PayHomePageInfo mPayInfo;

	public ScanAction(Context context) {
		mContext = context;

	}

	public void setPayInfo(PayHomePageInfo info) {
		mPayInfo = info;
	}

	public void showDialog() {
		if (mDialog == null) {
			// The dialog, spinner and image view are created once and reused. getScan relies on
			// them, so it must only run after this block.
			mDialog = new Dialog(mContext, R.style.MyDialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.scan_pay, null);
			mDialog.setContentView(view);
			mLoadingView = (LoadingView) mDialog.findViewById(R.id.loadview);
			mLoadingView.loadView();
			mScanView = (ImageView) mDialog.findViewById(R.id.id_scan_img);
		}
		mDialog.show();
		// Each show sends a new request and reloads the image.
		getScan();
	}

	private void getScan() {
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		params.put("totalfee", "");
		String url = "http://school.example/forum/ProductHome-AddProductOrder?productid=otwiacgklzdex0yr-lcfig&userid=sampleuser00000000000a&paytype=3";
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						mLoadingView.stopLoadingView();
						try {
							JSONObject json = new JSONObject(result);
							// optString gives "" when paySign is missing, which leaves only the
							// bare host as the image URL. A reply that is not valid JSON is
							// caught, and the image is left unchanged.
							String payUrl = json.optString("paySign");
							ImageLoader.getInstance().displayImage(
									"http://school.example" + payUrl,
									mScanView);
						} catch (Exception e) {

						}
					}

					@Override
					public void fail(String result) {
						mLoadingView.stopLoadingView();
					}
				});
	}

}
