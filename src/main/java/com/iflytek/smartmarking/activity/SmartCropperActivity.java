/*
 * Full-screen crop step for a single image whose path arrives in the input_path extra. onCreate
 * decodes the file into mSrcBmp through BitmapUtils' revitionImageSize and getRotateImg and shows
 * it in the CropImageView. The user can turn the image in 90-degree steps, then confirm or cancel.
 * Confirm saves the crop as a JPEG at SmartUtil's crop path and returns RESULT_OK with both the
 * output and input paths. Cancel, back or a failed load returns RESULT_CANCELED.
 */
package com.iflytek.smartmarking.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.utils.SmartUtil;
import com.mobile.customcamera.cropper.CropImageView;

public class SmartCropperActivity extends BaseShell implements View.OnClickListener{

    public static final String INPUT_PATH = "input_path";
    public static final String OUTPUT_PATH = "output_path";

    private CropImageView cropperView = null;

    //图片路径，参数
    private String mSrcPath = null;

    //原图bitmap
    private Bitmap mSrcBmp = null;

    /**
     * The caller gets OUTPUT_PATH from the result intent in onActivityResult, under the
     * requestCode it passed here.
     */
    public static void startActivity(Activity activity, String srcPath, int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, SmartCropperActivity.class);
        intent.putExtra(INPUT_PATH, srcPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_cropper);
        mSrcPath = getIntent().getStringExtra(INPUT_PATH);
        if(StringUtils.isEmpty(mSrcPath)){
            finish();
        }
        initView();
        cropperView.setInitAspectPadding(true);
        cropperView.setPaddingValues(new float[]{0,0.01f});
        cutPictureAction(mSrcPath);
    }

    private void initView(){
        cropperView = (CropImageView) findViewById(R.id.cropper_view);
        findViewById(R.id.iv_cropper_cancel).setOnClickListener(this);
        findViewById(R.id.iv_cropper_sure).setOnClickListener(this);
        findViewById(R.id.iv_cropper_rotate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        if(v.getId()==R.id.iv_cropper_cancel){
            closeCutPictureAction();
        }else if(v.getId()==R.id.iv_cropper_sure){
            saveCutPictureAction();
        }else if(v.getId()==R.id.iv_cropper_rotate){
            // Each tap turns the displayed image another 90 degrees.
            cropperView.rotateImage(90);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            closeCutPictureAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeCutPictureAction(){
        // Cancel, back and a failed load all end here, so each of them reports RESULT_CANCELED
        // after the view's bitmap is released.
        cropperView.releaseBitmap();
        setResult(RESULT_CANCELED);
        finish();
    }

    // 保存剪切后的图片并返回结果
    private void saveCutPictureAction() {
        Bitmap bp = null;
        try {
            bp = cropperView.getCroppedImage();
            String resPath = SmartUtil.getCropFile();
            // The crop is saved at JPEG quality 100, the highest the format allows.
            BitmapUtils.saveFile(bp, resPath, Bitmap.CompressFormat.JPEG, 100);
            Intent intent = new Intent();
            intent.putExtra(OUTPUT_PATH, resPath);
            // Both paths are returned, so the caller has the source image alongside the cropped
            // file.
            intent.putExtra(INPUT_PATH, mSrcPath);
            setResult(RESULT_OK, intent);
            finish();
        } catch (OutOfMemoryError e) {
        } finally {
            // The finally block recycles the cropped bitmap whether it was saved or the crop ran
            // out of memory; the caller receives the saved file, not the bitmap.
            System.gc();
            if (bp != null) {
                bp.recycle();
            }
        }
    }

    private void cutPictureAction(String path) {
        try {
            // Any exception from loading shows the failure toast and cancels the activity.
            setSrcBitmap(path);
        } catch (Exception e) {
            ToastUtil.showShort(this, "图片获取失败");
            closeCutPictureAction();
        }
    }

    private void setSrcBitmap(String path) {
        try {
            // The file is decoded through revitionImageSize and then passed to getRotateImg. A
            // null from the second step is reported as a failure and closes the screen.
            mSrcBmp = BitmapUtils.revitionImageSize(path);
            mSrcBmp = BitmapUtils.getRotateImg(path, mSrcBmp);
            if (mSrcBmp == null){
                ToastUtil.showShort(this, "图片获取失败");
                closeCutPictureAction();
            }else {
                cropperView.setImageBitmap(mSrcBmp);
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bitmap is kept until onDestroy, so a resume keeps the crop view's turn and frame; it is
        // decoded again only if onCreate got none.
        if (mSrcBmp == null) {
            setSrcBitmap(mSrcPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The xml_null layout replaces the content, so the old view tree no longer holds the crop
        // view before the bitmap is recycled.
        setContentView(R.layout.xml_null);
        if (mSrcBmp != null) {
            mSrcBmp.recycle();
            // The field is set to null after recycling, so no later null check treats the recycled
            // bitmap as still usable.
            mSrcBmp = null;
            System.gc();
        }
    }
}
