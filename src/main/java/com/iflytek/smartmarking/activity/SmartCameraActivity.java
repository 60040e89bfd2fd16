/*
 * Full-screen camera screen that starts the scan flow from either a new photo or an album pick. A
 * shutter tap writes the JPEG to the cache file and opens SmartCropperActivity, and a chosen album
 * image opens the cropper as well. When the cropper returns OK, its output path goes to
 * SmartScanningActivity and this screen finishes. The camera opens in onResume and closes in
 * onPause, on cancel or back, and before the screen leaves for the cropper.
 */
package com.iflytek.smartmarking.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.utils.SmartUtil;
import com.mobile.customcamera.view.CameraContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SmartCameraActivity extends BaseShell implements View.OnClickListener{

    /**
     * REQUEST_FROM_ALBUM and REQUEST_FROM_CROP are the codes matched in onActivityResult.
     */
    public static final int REQUEST_FROM_CAMERA = 1;
    public static final int REQUEST_FROM_ALBUM = 2;
    public static final int REQUEST_FROM_CROP = 3;

    private CameraContainer mCameraContainer = null;

    private ImageView ivFlash;

    /**
     * Time in milliseconds of the last shutter tap, used to drop taps that come too close
     * together.
     */
    private long mTakePicLastTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smart_camera);
        initView();
        SmartUtil.initPath();
    }

    private void initView(){
        mCameraContainer = (CameraContainer) findViewById(R.id.camera_container);
        mCameraContainer.setmExteaRotation(90);
        ivFlash = (ImageView)findViewById(R.id.iv_flash);
        ivFlash.setOnClickListener(this);
        findViewById(R.id.iv_album).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        if(v.getId()==R.id.iv_flash){
            // The selected state mirrors the torch: selected means the torch is on. A tap
            // therefore switches to off when selected and to torch when not, and then flips the
            // state.
            mCameraContainer.setFlashMode(ivFlash.isSelected() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            ivFlash.setSelected(!ivFlash.isSelected());
        }else if(v.getId()==R.id.iv_album){
            // Opens the album picker; the chosen paths come back in onActivityResult under the
            // select_result extra.
            ImageSelectorUtils.openPhoto(SmartCameraActivity.this, REQUEST_FROM_ALBUM, true, 0, "select_result");
        }else if(v.getId()==R.id.iv_camera){
            // ignore taps less than a second apart
            long curTime = System.currentTimeMillis();
            // Every tap resets the timer, even an ignored one, so a tap is accepted only after
            // more than 1000 ms without any tap. For taps at t, t+800 and t+1900, the second is
            // dropped (800 ms gap) and the third is taken (1100 ms since the second).
            if(curTime - mTakePicLastTime > 1000){
                try{
                    // The picture arrives later, asynchronously, in mJpegCallback.
                    mCameraContainer.takePicture(null, null, mJpegCallback);
                }catch (Exception e){
                }
            }
            mTakePicLastTime = curTime;
        }else if(v.getId()==R.id.iv_cancel){
            finishCameraActivity();
        }
    }

    private void finishCameraActivity(){
        if(mCameraContainer != null)
        {
            mCameraContainer.closeCamera();
        }
        // RESULT_CANCELED tells the caller that no image was produced.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mCameraContainer != null)
        {
            // The camera is reopened on every resume because onPause and the shot callback close
            // it.
            mCameraContainer.openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mCameraContainer != null)
        {
            mCameraContainer.closeCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = false;
        // Back goes through finishCameraActivity, which closes the camera and sets
        // RESULT_CANCELED; returning true stops the default back handling.
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            finishCameraActivity();
            bReturn = true;
        }else{
            bReturn = super.onKeyDown(keyCode, event);
        }
        return bReturn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album pick: the first selected path goes to the cropper. An empty or missing list sends
        // an empty path instead, and SmartCropperActivity calls finish when it sees one.
        if(requestCode == REQUEST_FROM_ALBUM && resultCode == RESULT_OK){
            ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
            String path = "";
            if(imagePath != null && !imagePath.isEmpty()) {
                path = imagePath.get(0);
            }
            SmartCropperActivity.startActivity(SmartCameraActivity.this, path, REQUEST_FROM_CROP);
        }else if(requestCode == REQUEST_FROM_CROP && resultCode == RESULT_OK){
            SmartScanningActivity.startActivity(this, data.getStringExtra(SmartCropperActivity.OUTPUT_PATH));
            finish();
        }
    }

    private Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {
            File file = new File(SmartUtil.getCacheFile());
            Uri path = Uri.fromFile(file);
            try {
                // The JPEG bytes are written to the cache file, and the stream is closed even if
                // the write throws.
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                // The camera is closed before the cropper opens; onResume reopens it when the user
                // comes back here.
                if (mCameraContainer != null) {
                    mCameraContainer.closeCamera();
                }
                SmartCropperActivity.startActivity(SmartCameraActivity.this, path.getPath(), REQUEST_FROM_CROP);
            } catch (Exception e) {
                // If writing fails, the camera is reopened so the user can take the shot again.
                ToastUtil.showShort(SmartCameraActivity.this, "图片获取失败");
                if (mCameraContainer != null) {
                    mCameraContainer.openCamera();
                }
                return;
            }
        }
    };
}
