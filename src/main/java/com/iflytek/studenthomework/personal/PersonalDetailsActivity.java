/*
 * Shows the current user's profile (school, nickname, class, study section and avatar) and lets
 * the user replace the avatar. The avatar menu offers a cartoon drawable, a camera shot or an
 * album image. Each result is scaled to 30, 80 and 180 pixel squares, written to the temp folder
 * and handed to UserHeadUploadHelper with mPhotoUploadHandler. That handler runs on the main
 * thread: it closes the loading dialog, and on success it redraws the avatar and stores its
 * address. The study-section row toggles a bottom panel and a mask through mBottomIsOpen, and
 * onDestroy broadcasts an avatar change if any upload succeeded.
 */
package com.iflytek.studenthomework.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.models.UserInfoModel;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.updownload.helpers.UserHeadUploadHelper;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.BottomCommonDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.BottomUpRecycleView;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.model.EventBusHelper;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.personal.adapter.SectionChoiceBottomDialogAdapter;
import com.iflytek.xrx.xeventbus.EventBus;
import com.mobile.customcamera.CameraActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料
 *
 */

public class PersonalDetailsActivity extends BaseShellEx implements View.OnClickListener {
    /**
     * Sent by the cartoon worker thread after uploadUserHead returns; the handler only dismisses
     * the loading dialog for it.
     */
    private static final int PRESS_PIC_SUCCESS = 261;
    private static final int SET_SECTION_SUCCESS = 0;
    private static final int SET_SECTION_FAIL = 1;
    /**
     * Request code passed to ImageSelectorUtils.openPhoto and matched in onActivityResult, whose
     * result lists the chosen paths under "select_result".
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 256;
    /**
     * Request code for SettingsEditAvatarShell, whose result names a drawable under "rname".
     */
    private static final int CARTOON_SELECT = 260;
    private ImageView mAvatar;
    private TextView mSection;
    private View mMask;
    private BottomUpRecycleView mBottomDialog;
    //本地数据
    private String[] studySections = {"小学", "初中", "高中"};
    /**
     * Set once an upload succeeds; onDestroy reads it to decide whether to post the change event.
     */
    private boolean mIsSuccessChangeAvator = false;
    /**
     * Tracks whether the section panel and mask are showing; changeBottomState and
     * closeBottomDialog flip it.
     */
    private boolean mBottomIsOpen = false;
    private MyPhotoUploadHandler mPhotoUploadHandler;
    private LoadingDialog loadingDialog;
    /**
     * Holds the address sent with a successful upload message, whichever of the three sources was
     * uploaded.
     */
    private String cartoonUrl;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PersonalDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_details_activity);
        initView();
    }

    private void initView() {
        mAvatar = (ImageView) findViewById(R.id.avatar);
        TextView title = (TextView) findViewById(R.id.center_title);
        View leftButton = findViewById(R.id.back);
        //个人信息
        TextView schoolName = (TextView) findViewById(R.id.tv_name);
        TextView userName = (TextView) findViewById(R.id.text6);
        TextView className = (TextView) findViewById(R.id.tv_class);
        //蒙层
        mMask = findViewById(R.id.masking);
        mBottomDialog = (BottomUpRecycleView) findViewById(R.id.bottom_dialog);

        // Must run before the adapter below is built, because it assigns mSection, which the
        // adapter receives.
        setViewSection();
        // Created on the main thread in onCreate, so its messages, including those sent from the
        // cartoon worker thread, are handled on the main thread.
        mPhotoUploadHandler = new MyPhotoUploadHandler();
        loadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中");

        title.setText("个人资料");
        title.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        SectionChoiceBottomDialogAdapter bottomDialogAdapter = new SectionChoiceBottomDialogAdapter(PersonalDetailsActivity.this, mSection);
        mBottomDialog.setAdapter(bottomDialogAdapter);
        //个人资料
        schoolName.setText(GlobalVariables.getCurrentUserInfo().getSchoolName());
        userName.setText(GlobalVariables.getCurrentUserInfo().getNickName());
        className.setText(GlobalVariables.getCurrentUserInfo().getClassName());

        //监听
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        mMask.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // Shows the stored avatar cropped to a circle, with a placeholder while it loads and a
        // failure image if the load fails.
        Glide.with(this)
                .load(GlobalVariables.getCurrentUserInfo().getAvator())
                .dontAnimate()
                .placeholder(R.drawable.avatar_circle)
                .error(R.drawable.loaded_failed)
                .transform(new GlideCircleTransform(getContext()))
                .into(mAvatar);
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        loadingDialog.cancel();
    }

    /**
     * Hides the mask and panel only when mBottomIsOpen is true, then flips the flag.
     */
    public void closeBottomDialog() {
        if (mBottomIsOpen) {
            mMask.setVisibility(View.GONE);
            mBottomDialog.closeMySelf();
        }
        mBottomIsOpen = !mBottomIsOpen;
    }

    //设置头像事件监听
    private void chooseHeadPhotoDialog() {
        List<BottomCommonDialog.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new BottomCommonDialog.DialogItem("卡通头像", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingsEditAvatarShell.class);
                startActivityForResult(intent, CARTOON_SELECT);
            }
        }));

        dialogItems.add(new BottomCommonDialog.DialogItem("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CameraActivity.class);
                // Any earlier cache.jpg is deleted before its Uri is passed as EXTRA_OUTPUT; the
                // result path itself is read back from the "uri" extra.
                File temp = new File(GlobalVariables.getTempPath() + "cache.jpg");
                if (temp.exists()) {
                    temp.delete();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                // 2001 is the request code matched by the camera branch of onActivityResult.
                startActivityForResult(intent, 2001);
            }
        }));

        dialogItems.add(new BottomCommonDialog.DialogItem("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelectorUtils.openPhoto(getContext(), REQUEST_CODE_SELECT_PHOTO, true, 0, "select_result");
            }
        }));
        new BottomCommonDialog.Builder(PersonalDetailsActivity.this)
                .setDialogItems(dialogItems)
                .setCanceledOnTouchOutside(true)
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择的是卡通头像
        if (requestCode == CARTOON_SELECT && resultCode == Activity.RESULT_OK) {
            try {
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rname = data.getStringExtra("rname");
                            // Looks up the drawable resource id by field name through reflection;
                            // getInt ignores its argument because R.drawable fields are static.
                            Field field = R.drawable.class.getField(rname);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), field.getInt(field.getName()));
                            uploadUserHead(bitmap);
                            mPhotoUploadHandler.sendEmptyMessage(PRESS_PIC_SUCCESS);
                            // Returns so that the failure message below is sent only when the name
                            // lookup throws.
                            return;
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // 1048 is the code the handler treats as a failed upload, so an unknown
                        // drawable name ends with the failure toast.
                        mPhotoUploadHandler.sendEmptyMessage(1048);
                    }
                }).start();
            } catch (Exception e) {
                // Reached only if showing the dialog or starting the thread throws; errors inside
                // run() are handled there.
                e.printStackTrace();
                loadingDialog.dismiss();
            }

        } else if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {//从相册选择
            //相册选择照片返回
            ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
            // A cancelled or empty selection returns before the loading dialog is shown; only the
            // first path is uploaded.
            if (imagePaths == null || imagePaths.isEmpty()) {
                return;
            }
            loadingDialog.show();
            uploadUserHead(imagePaths.get(0));
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {//调用的是拍照
            // 相机返回结果
            if (data != null) {
                String picPath = data.getStringExtra("uri");
                // A missing file shows a toast and returns without a loading dialog or an upload.
                if (!new File(picPath).exists()) {
                    Toast.makeText(PersonalDetailsActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadingDialog.show();
                uploadUserHead(picPath);
            }
        }
    }

    /**
     * Scales the decoded drawable to 30, 80 and 180 pixel squares and saves them as cache30,
     * cache50 and cache180 in the temp folder; each save overwrites the file from the previous
     * upload.
     */
    private void uploadUserHead(Bitmap bitmap) {
        Bitmap bmp30 = BitmapUtils.getBitmapNewSize(bitmap, 30, 30, false);
        String path30 = GlobalVariables.getTempPath() + "cache30.jpg";
        FileUtils.saveBitmap(bmp30, path30);

        // The 80-pixel image goes to cache50.jpg and is tagged "?50.png" below.
        Bitmap bmp50 = BitmapUtils.getBitmapNewSize(bitmap, 80, 80, false);
        String path50 = GlobalVariables.getTempPath() + "cache50.jpg";
        FileUtils.saveBitmap(bmp50, path50);

        Bitmap bmp180 = BitmapUtils.getBitmapNewSize(bitmap, 180, 180, true);
        String path180 = GlobalVariables.getTempPath() + "cache180.jpg";
        FileUtils.saveBitmap(bmp180, path180);

        List<String> paths = new ArrayList<>();
        // Each path gets a "?<size>.png" suffix, listed in the order 180, 30, then 50, for
        // UserHeadUploadHelper, which reports back through mPhotoUploadHandler.
        paths.add(path180 + "?180.png");
        paths.add(path30 + "?30.png");
        paths.add(path50 + "?50.png");
        //上传
        UserHeadUploadHelper helper = new UserHeadUploadHelper(paths, mPhotoUploadHandler);
        helper.startUpload();
    }


    /**
     * Same as the Bitmap variant, except that each size is read from the image file at path
     * instead of being scaled from a decoded bitmap.
     */
    private void uploadUserHead(String path) {
        Bitmap bmp30 = BitmapUtils.getBitmapPath(path, 30, 30);
        String path30 = GlobalVariables.getTempPath() + "cache30.jpg";
        FileUtils.saveBitmap(bmp30, path30);

        Bitmap bmp50 = BitmapUtils.getBitmapPath(path, 80, 80);
        String path50 = GlobalVariables.getTempPath() + "cache50.jpg";
        FileUtils.saveBitmap(bmp50, path50);

        Bitmap bmp180 = BitmapUtils.getBitmapPath(path, 180, 180);
        String path180 = GlobalVariables.getTempPath() + "cache180.jpg";
        FileUtils.saveBitmap(bmp180, path180);

        List<String> paths = new ArrayList<>();
        paths.add(path180 + "?180.png");
        paths.add(path30 + "?30.png");
        paths.add(path50 + "?50.png");
        //上传
        UserHeadUploadHelper helper = new UserHeadUploadHelper(paths, mPhotoUploadHandler);
        helper.startUpload();
    }

    /**
     * Fills the section label from the user's study section. An empty or null value leaves the
     * text unchanged, and a value such as "3" or "0" shows the last entry.
     */
    private void setViewSection() {
        // Looked up once, so repeated calls reuse the same view.
        if (mSection == null) {
            mSection = (TextView) findViewById(R.id.tv_subject);
        }
        String section = GlobalVariables.getCurrentUserInfo().getStudySection();

        if (!TextUtils.isEmpty(section)) {
            int type = Integer.parseInt(section);
            if (type == 1) {
                mSection.setText(studySections[0]);
            } else if (type == 2) {
                mSection.setText(studySections[1]);
            } else {
                mSection.setText(studySections[2]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back defers to onBackPressed, the mask closes the panel, layout1 opens the avatar menu
        // and layout3 toggles the section panel.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.masking:
                closeBottomDialog();
                break;
            case R.id.layout1:
                chooseHeadPhotoDialog();
                break;
            case R.id.layout3:
                changeBottomState();
                break;
            default:
                break;
        }
    }


    /**
     * Handles messages from UserHeadUploadHelper and the cartoon thread. Each recognised code
     * closes the loading dialog, through uploadAvatorResult for 1048 and 1049 when getContext() is
     * non-null.
     */
    @SuppressLint("HandlerLeak")
    private class MyPhotoUploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 上传失败
                case 1048:
                    uploadAvatorResult(false);
                    break;
                // 上传成功，msg.obj 为头像地址
                case 1049:
                    // The address must be stored before uploadAvatorResult runs, because that
                    // method loads and saves cartoonUrl.
                    cartoonUrl = msg.obj.toString();
                    uploadAvatorResult(true);
                    break;
                case PRESS_PIC_SUCCESS:
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadAvatorResult(boolean result) {
        // When there is no context the whole method is skipped, which leaves the loading dialog
        // open.
        if (getContext() != null) {
            if (result) {
                loadingDialog.dismiss();
                ToastUtil.showShort(getContext(), "头像上传成功!");
                mIsSuccessChangeAvator = true;
                Glide.with(getContext())
                        .load(cartoonUrl)
                        .dontAnimate()
                        .placeholder(R.drawable.avatar_circle)
                        .error(R.drawable.loaded_failed)
                        .transform(new GlideCircleTransform(getContext()))
                        .into(mAvatar);
                UserInfoModel.saveUserAvator(cartoonUrl);
            } else {
                loadingDialog.dismiss();
                ToastUtil.showShort(getContext(), "头像上传失败，请重试!");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Posts the event with type 2 and tag CHANGE_AVATOR only when at least one upload
        // succeeded, and does so before super.onDestroy.
        if (mIsSuccessChangeAvator) {
            EventBusHelper helper = new EventBusHelper();
            helper.setType(2);
            EventBus.getDefault().post(helper, "CHANGE_AVATOR");
        }
        super.onDestroy();
    }

    /**
     * Shows or hides the panel and mask according to mBottomIsOpen, then flips it, so repeated
     * taps on layout3 alternate.
     */
    private void changeBottomState() {
        if (!mBottomIsOpen) {
            mBottomDialog.showMySelf();
            mMask.setVisibility(View.VISIBLE);
        } else {
            mBottomDialog.closeMySelf();
            mMask.setVisibility(View.GONE);
        }
        mBottomIsOpen = !mBottomIsOpen;
    }
}
