/*
 * Shows a dialog with camera, album and file choices and starts the matching activity for a result
 * on the host Activity, with request code 2001 for the camera, 2002 for the album and 1000 for
 * files. The dialog is built lazily once and reused. It opens only when OSUtils.ExistSDCard is
 * true; otherwise a toast is shown. A photo-only instance hides the file button and opens the
 * album in its single-image mode.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.studenthomework.FileActivity;
import com.iflytek.studenthomework.HomeworkDetailFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.NewDohomeWorkShell;
import com.mobile.customcamera.CameraActivity;

import java.io.File;

/**
 * 拍照、相册、文件选择 Dialog
 */
public class ChooseDialog implements View.OnClickListener {
    public static final String    SDCARD_NOT_EXISTS                    = "SD卡不存在，无法设置头像";

    private Dialog                mDialog                              = null;
    protected Activity                mActivity                               = null;
    private String                mPicPath;
    /**
     * Selectable image count passed to the album; it stays -1 until setData is called.
     */
    private int                    mPicCount                              = -1;
    private boolean                mIsPhoto;

    public ChooseDialog(Activity act, String picPath, boolean isPhoto) {
        mActivity = act;
        this.mPicPath = picPath;
        this.mIsPhoto = isPhoto;
    }

    public String getPicPath() {
        return mPicPath;
    }

    /**
     * 设置可选图片数量
     *
     * @param piccount
     */
    public void setData(int piccount) {
        this.mPicCount = piccount;
    }

    /**
     * 弹出选择框
     */
    public void popSelectDialog() {
        if (OSUtils.ExistSDCard()) {
            setDialog();
            // The isShowing check keeps a second call from showing the reused dialog again.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } else {
           showToast(SDCARD_NOT_EXISTS);
        }
    }

    private void setDialog() {
        // Built only on the first call, so the listeners and visibility are set once.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.MyDialog);
            mDialog.setContentView(R.layout.photo_choicestyle);
            mDialog.setCanceledOnTouchOutside(true);
            Button takePic = (Button) mDialog.findViewById(R.id.take_pictures);
            Button selectAlbum = (Button) mDialog.findViewById(R.id.select_photo);
            Button selectFile = (Button) mDialog.findViewById(R.id.select_file);
            takePic.setOnClickListener(this);
            selectAlbum.setOnClickListener(this);
            selectFile.setOnClickListener(this);
            if (mIsPhoto) {
                selectFile.setVisibility(View.GONE);
            }
        }
    }

    public void showToast(String msg){
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.take_pictures:
            clickInCamera();
            break;
        case R.id.select_photo:
            clickInAlbum();
            break;
        case R.id.select_file:
            clickInFile();
            break;
        default:
            break;
        }
    }

    public void clickInFile(){
        if (mDialog != null) {
            mDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("explorer_title", "打开文件");
        // Opens FileActivity rooted at /sdcard with any MIME type; the result returns with request
        // code 1000.
        intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
        intent.setClass(mActivity, FileActivity.class);
        mActivity.startActivityForResult(intent, 1000);
    }

    public void clickInCamera(){
        if (mDialog != null) {
            mDialog.dismiss();
        }
        startCamera();
    }

    public void startCamera() {
        Intent intent = new Intent(mActivity, CameraActivity.class);
        // An earlier file at mPicPath is deleted so a file found there afterwards is from this
        // capture.
        File temp = new File(mPicPath);

        if (temp.exists()) {
            temp.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
        // The padding extras are added only for these two host activities, and their keys are read
        // from string resources.
        if(mActivity instanceof NewDohomeWorkShell || mActivity instanceof HomeworkDetailFragmentShell) {
            intent.putExtra(mActivity.getBaseContext().getString(R.string.widthpadding), 0.1f);
            intent.putExtra(mActivity.getBaseContext().getString(R.string.heightpadding), 0.2f);
        }
        mActivity.startActivityForResult(intent, 2001);

    }

    public void clickInAlbum(){
        if (mDialog != null) {
            mDialog.dismiss();
        }
        startAlbum();
    }

    public void startAlbum() {
        if(mIsPhoto) {
            // In photo mode the album is opened with true and a count of 0.
            ImageSelectorUtils.openPhoto(mActivity, 2002
                    , true, 0, "select_result");
        } else {
            ImageSelectorUtils.openPhoto(mActivity, 2002
                    ,false, mPicCount >= -1 ? mPicCount : 0 ,"select_result");
        }
    }

}
