/*
 * Displays the report's original image in a zoomable PhotoView, loaded by Glide from the URL
 * passed as an extra, with loading and failure drawables. When the URL is empty it shows a toast
 * and calls finish. finish does not return, so the layout and the load still run before the
 * activity closes. The back button closes the screen.
 */
package com.iflytek.smartmarking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.smartmarking.R;

import uk.co.senab.photoview.PhotoView;

public class SmartReportImageActivity extends BaseShell implements View.OnClickListener {

    private PhotoView photo_view;

    /**
     * Must match the key written in startActivity.
     */
    private static final String ORI_IMG = "original_img";
    private String mOriImg;

    public static void startActivity(Context context, String imgStr) {
        Intent intent = new Intent();
        intent.setClass(context, SmartReportImageActivity.class);
        intent.putExtra(ORI_IMG, imgStr);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOriImg = getIntent().getStringExtra(ORI_IMG);
        if (StringUtils.isEmpty(mOriImg)) {
            XrxToastUtil.showErrorToast(this, R.string.smart_report_image_empty_notice);
            finish();
        }
        setContentView(R.layout.activity_smart_report_img);
        initUI();
    }

    private void initUI() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.smart_report_image_title);
        View leftImg = findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
        photo_view = (PhotoView) findViewById(R.id.photo_view);
        // Glide shows the placeholder while loading and the error drawable if the load fails;
        // dontAnimate turns off the transition between them.
        Glide.with(this).load(mOriImg)
                .placeholder(com.iflytek.commonlibrary.R.drawable.loading)
                .dontAnimate()
                .error(com.iflytek.commonlibrary.R.drawable.loaded_failed)
                .into(photo_view);
        // FIT_CENTER shows the whole image at first, and PhotoView handles zooming from there.
        photo_view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
        }
    }
}
