/*
 * Runs as a short-lived activity that shows a bottom dialog offering camera or album, launches the
 * chosen picker, and hands the outcome to a static listener before finishing. start stores the
 * listener and opens the activity with the maximum album count as an extra. The dialog is shown on
 * first creation, and onActivityResult maps each result to onCameraResult, onAlbumResult or
 * onCancel.
 */
package com.iflytek.studenthomework.errorbook.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectPhotoUtils extends FragmentBaseShellEx {

    /**
     * Request code for the album picker. The camera uses 2001, and onActivityResult tells the two
     * apart by these values.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 256;
    private static final String KEY_MAX_SELECT_COUNT = "max_select_count";
    /**
     * Static because a callback can't travel in the Intent. start() replaces any earlier listener,
     * and onDestroy clears it once the activity is finishing.
     */
    private static SelectPhotoResultListener listener;


    public static void start(Context context, int maxSelectCount, SelectPhotoResultListener listener) {
        SelectPhotoUtils.listener = listener;
        Intent intent = new Intent(context, SelectPhotoUtils.class);
        intent.putExtra(KEY_MAX_SELECT_COUNT, maxSelectCount);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets a non-null bundle and does not show the dialog again.
        if (savedInstanceState == null) {
            showSelectPhotoDialog();
        }
    }

    private void showSelectPhotoDialog() {
        List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new BottomCommonDialog.DialogItem("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectPhotoUtils.this, CameraActivity.class);
                // The file is named after the current time in milliseconds under the global temp
                // path. Any file already at that name is deleted before the camera is given its
                // Uri.
                File temp = new File(GlobalVariables.getTempPath() + new Date().getTime() + ".jpg");
                if (temp.exists()) {
                    temp.delete();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                startActivityForResult(intent, 2001);
            }
        }));

        dialogItems.add(new BottomCommonDialog.DialogItem("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The maximum count comes from the start extra and falls back to 0 when the extra
                // is absent. The picked paths come back under the select_result key that
                // onActivityResult reads.
                ImageSelectorUtils
                        .openPhoto(
                                SelectPhotoUtils.this,
                                REQUEST_CODE_SELECT_PHOTO,
                                false,
                                getIntent().getIntExtra(KEY_MAX_SELECT_COUNT, 0),
                                "select_result");
            }
        }));

        new BottomCommonDialog.Builder(getContext())
                .setDialogItems(dialogItems)
                .setCancelListener(new BottomCommonDialog.CancelListener() {
                    @Override
                    public void onCancelClick() {
                        // Cancelling the dialog ends the activity and reports onCancel, since no
                        // picker was opened.
                        finish();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setCanceledOnTouchOutside(false)
                .build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result is read from the uri extra of the returned Intent, not from the file
        // passed as the output Uri. A missing Intent or a missing extra is reported as a cancel.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            // 拍照结果
            if (data == null || data.getStringExtra("uri") == null) {
                //获取失败
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                //获取成功
                if (listener != null) {
                    listener.onCameraResult(data.getStringExtra("uri"));
                }
            }

        } else if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK) {
            // 相册结果
            ArrayList<String> results = data.getStringArrayListExtra("select_result");
            // A null or empty selection is reported as a cancel rather than as an empty album
            // result.
            if (results == null || results.isEmpty()){
                //获取失败
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                if (listener != null) {
                    listener.onAlbumResult(results);
                }
            }

        } else if (listener != null) {
            listener.onCancel();
        }
        // Every result finishes the activity, so it serves one pick per start call.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is dropped once the activity is finishing, so the finished activity no
        // longer holds the caller's callback. A destroy for recreation keeps it for the result.
        if (isFinishing()) {
            listener = null;
        }
    }

    /**
     * 结果监听接口
     */
    public interface SelectPhotoResultListener {

        /**
         * 选择相册照片成功
         *
         * @param paths 照片路径
         */
        void onAlbumResult(List<String> paths);

        /**
         * 拍照成功
         *
         * @param path 照片路径
         */
        void onCameraResult(String path);

        /**
         * 取消选择
         */
        void onCancel();
    }

}
