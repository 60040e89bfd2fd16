/*
 * Shows a captured photo under a sweeping scan-line animation while the photo is sent for text
 * recognition, then opens SmartEditActivity with the result. onCreate reads the local path from
 * the intent, then starts the animation and uploadData, which compresses the image and uploads it
 * to OSS on a worker thread. Results come back to the main thread as messages to mHandler. An
 * upload URL leads to uploadToWeb, and an upload failure or missing network shows a retry dialog.
 * Recognized text opens the editor and finishes this screen, while a failed or empty recognition
 * response shows a scan-error dialog that closes it.
 */
package com.iflytek.smartmarking.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.SmartMarkingApplication;
import com.iflytek.smartmarking.utils.SmartDialogUtil;
import com.iflytek.smartmarking.utils.SmartUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartScanningActivity extends BaseShell implements View.OnClickListener{

    /**
     * Message codes for mHandler; MSG_ALIBA_FAIL is also sent with no obj when there is no
     * network, so its branch must not read msg.obj.
     */
    public static final int MSG_ALIBA_SUCCESS = 1;
    public static final int MSG_ALIBA_FAIL = 2;
    public static final int MSG_SCANNING_SUCCESS = 3;
    /**
     * Intent extra key for the absolute path of the local image; startActivity writes it and
     * onCreate reads it.
     */
    public static final String PIC_PATH = "pic_path";

    private String mSrcPath;
    private ImageView ivScanning;
    private ValueAnimator mAnim;
    /**
     * Current rotation of the scan line, toggled between 0 and 180 degrees on each animation
     * repeat.
     */
    private int mRotation = 0;
    /**
     * Created while the activity is constructed on the main thread, so its callback runs there;
     * the upload worker and the HTTP callback post here so dialogs and navigation happen on the UI
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIBA_SUCCESS:
                    // msg.obj is the full uploaded URL built in onSuccess.
                    uploadToWeb(msg.obj.toString());
                    break;
                case MSG_ALIBA_FAIL:
                    // A dialog cannot be shown for an activity that is finishing, so a failure
                    // arriving after the user has left is dropped.
                    if (isFinishing()) {
                        break;
                    }
                    ChooseDialog mDialog = XrxDialogUtil.createChooseDialog(SmartScanningActivity.this, "上传图片失败", "重试", "返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reruns the whole compress-and-upload step, including the
                            // network check.
                            uploadData();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, false);
                    mDialog.show();
                    break;
                case MSG_SCANNING_SUCCESS:
                    DataStructural data = (DataStructural) msg.obj;
                    // imgPath here is the remote URL, not the local mSrcPath, and the last
                    // argument is passed empty.
                    SmartEditActivity.startActivity(SmartScanningActivity.this, data.imgPath, data.text, "");
                    // Finishing removes the scanning screen from the back stack, so leaving the
                    // editor does not return to it.
                    finish();
                    break;
            }
            return true;
        }
    });

    public static void startActivity(Context context, String path) {
        Intent i = new Intent();
        i.setClass(context, SmartScanningActivity.class);
        i.putExtra(PIC_PATH, path);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mSrcPath = getIntent().getStringExtra(PIC_PATH);
        // Without a path there is nothing to show or upload, so the activity closes before
        // inflating the layout; returning keeps initView and startAnim from running.
        if(mSrcPath == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_smart_scanning);
        initView();
        startAnim();
        uploadData();
    }

    private void initView() {
        // The file scheme prefix makes ImageLoader read the image from local storage.
        ImageLoader.getInstance().displayImage("file:///" + mSrcPath
                , (ImageView) findViewById(R.id.iv_main), SmartMarkingApplication.getSmartMarkOption());
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivScanning = (ImageView) findViewById(R.id.iv_scanning);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //捕捉返回按键
            finish(); //关闭Activity
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The animator repeats forever and holds ivScanning, so it is cancelled here to stop it
        // outliving the activity.
        if (mAnim != null) {
            mAnim.cancel();
        }
        mAnim = null;
        super.onDestroy();
    }

    private void startAnim() {
        // Measuring with unspecified specs yields the scan line's natural height before the first
        // layout pass, when getHeight would still be 0.
        ivScanning.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = ivScanning.getMeasuredHeight(); //获取布局高度

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        // The line travels from one and a half of its heights above the top to half a height below
        // the screen bottom, so it starts and ends off screen; e.g. height 40 on a 1920 px screen
        // animates translationY from -60 to 1940.
        mAnim = ObjectAnimator.ofFloat(ivScanning, "translationY", 0 - (int) (height * 1.5), size.y + height / 2);
        mAnim.setDuration(3000);

        // Infinite reverse repeats sweep down, then up, every 3 s until onDestroy cancels the
        // animator.
        mAnim.setRepeatCount(ValueAnimator.INFINITE);
        mAnim.setRepeatMode(ValueAnimator.REVERSE);
        mAnim.start();
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // |0 - 180| = 180 and |180 - 180| = 0, so the rotation alternates and the line
                // image flips to face each new sweep direction; duration 0 applies the flip at
                // once.
                mRotation = Math.abs((mRotation - 180));
                ivScanning.animate().setDuration(0).rotation(mRotation);
            }
        });
    }

    private void scanError() {
        // The listener finishes the screen, so a recognition failure is not retried from here.
        SmartDialogUtil.createSmartScanDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private void uploadData() {
        // With no connection the failure is posted straight away, showing the same retry dialog as
        // a failed upload.
        if(!NetworkUtils.haveInternet()) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_ALIBA_FAIL;
            mHandler.sendMessage(msg);
        }
        else {
            // Compression and the OSS upload run off the main thread; their results come back only
            // through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The compressed copy is written to the path from SmartUtil.getCompressFile,
                    // and that copy, not mSrcPath, is what gets uploaded.
                    final File file = new File(SmartUtil.getCompressFile());
                    NativeUtil.compressBitmap(mSrcPath, file.getPath());
                    OSSUploadHelper mHelper = new OSSUploadHelper();
                    mHelper.setUploadType("smartmarking/");
                    mHelper.setOSSUploadListener(new OSSUploadListener() {
                        @Override
                        public void onProcess(int index) {
                        }

                        @Override
                        public void onSuccess(List<String> list) {
                            Message msg = mHandler.obtainMessage();
                            // Only the first uploaded key is used; the upload domain is prepended
                            // to form the URL sent for recognition.
                            msg.obj = UrlFactory.getFileUploadDomain() + list.get(0);
                            msg.what = MSG_ALIBA_SUCCESS;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail() {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = file.getPath();
                            msg.what = MSG_ALIBA_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    });
                    mHelper.startSingleUpload(file.getPath());
                }
            }).start();

        }
    }

    private void uploadToWeb(final String path) {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getImgText();
        // Sends the current user, the uploaded image URL and the flag ismobilephoto = 1 to the
        // image-to-text endpoint.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("imgurl", path);
        params.put("ismobilephoto", "1");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The HTTP callback can arrive after the user has left; a finishing activity gets
                // no navigation or dialog.
                if (!isFinishing()) {
                    int requestCode = CommonJsonParse.getRequestCode(result);
                    // Success requires request code 1 and a non-empty data field holding the
                    // recognized text; any other code, missing data or malformed JSON goes to
                    // fail, which shows the scan-error dialog.
                    if (requestCode == 1) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String data = json.optString("data");
                            if (StringUtils.isEmpty(data)) {
                                fail(result);
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.obj = new DataStructural(path, data);
                                msg.what = MSG_SCANNING_SUCCESS;
                                mHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            fail(result);
                        }
                    } else {
                        fail(result);
                    }
                }
            }

            @Override
            public void fail(String result) {
                if(!isFinishing()) {
                    scanError();
                }
            }
        });
    }

    /**
     * Carries the remote image URL and the recognized text together in one Message.obj.
     */
    private class DataStructural {
        public String imgPath;
        public String text;

        private DataStructural(String imgPath, String text) {
            this.imgPath = imgPath;
            this.text = text;
        }
    }
}
