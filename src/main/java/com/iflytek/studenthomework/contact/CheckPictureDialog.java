/*
 * Builds a dialog that shows one zoomable picture loaded from a URL, with a rotate button and
 * tap-to-close. The dialog is created on the first call to createDialog and reused after that, so
 * a URL passed on any later call is ignored and the first picture stays.
 */
package com.iflytek.studenthomework.contact;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.studenthomework.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 学校联系查看图片对话框
 */
public class CheckPictureDialog {
	private Context mContext;
	private Dialog mDialog = null;
	private PhotoView mImage = null;

	public CheckPictureDialog(Context ctx) {
		mContext = ctx;
	}

	public Dialog createDialog(String url) {
		// The views, listeners and image load are set up only on this first build. Callers must
		// create a new CheckPictureDialog to show a different picture.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.MyDialog);
			mDialog.setContentView(R.layout.rote_img);
			mDialog.setCanceledOnTouchOutside(true);
			ImageView rotaimg = (ImageView) mDialog.findViewById(R.id.rote_btn);
			mImage = (PhotoView) mDialog.findViewById(R.id.zoom_image_view);
			ImageLoader.getInstance().displayImage(url, mImage);
			
			// The same RotaImage wraps mImage for every click, so each tap on the rotate button
			// turns the picture further.
			final RotaImage rota = new RotaImage(mImage);
			rotaimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rota.rotateImage();
				}
			});
			// A tap anywhere on the picture closes the dialog. Touches outside the dialog also
			// close it, because of setCanceledOnTouchOutside.
			mImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					mDialog.dismiss();
				}
			});
		}
		return mDialog;
	}
}
