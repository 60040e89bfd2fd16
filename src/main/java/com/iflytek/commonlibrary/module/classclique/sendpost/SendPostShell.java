/*
 * Composes a post in the plate given by the "currtype" extra. onClick handles the back,
 * add-picture and send buttons. Album picks return through onActivityResult as file paths appended
 * to mPictures, which the nine-grid shows, and tapping a thumbnail removes it. send checks the
 * text and the mSending flag, then uploads the pictures under "post/" when there are any. post
 * then sends the text, plate id and the comma-joined picture addresses, and on success closes with
 * RESULT_OK.
 */
package com.iflytek.commonlibrary.module.classclique.sendpost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.ninegridimageview.NineGridImageView;
import com.iflytek.commonlibrary.ninegridimageview.NineGridImageViewAdapter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AlbumBitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post in a plate ("currtype"): its text and up to nine pictures from the album; the
 * pictures are uploaded first, then the post is sent with their addresses.
 */
public class SendPostShell extends FragmentBaseShellEx implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult recognise the album pick.
     */
    private static final int PICK_PICTURE = 2002;
    private static final int MAX_PICTURES = 9;

    private EditText mContent;
    private NineGridImageView<String> mGrid;
    private ArrayList<String> mPictures = new ArrayList<String>();
    /**
     * Blocks a second send while one is running. send sets it, and it is cleared by an upload
     * failure and by any response to the post request.
     */
    private boolean mSending;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_post_studycenter);
        findViewById(R.id.fh).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.add_picture).setOnClickListener(this);
        mContent = (EditText) findViewById(R.id.content);
        mGrid = (NineGridImageView<String>) findViewById(R.id.grid);
        mGrid.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String path) {
                ImageLoader.getInstance().displayImage("file://" + path, imageView);
            }

            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                // Removes the tapped picture, then passes the list to the grid again so the grid
                // redraws without it.
                mPictures.remove(index);
                mGrid.setImagesData(mPictures);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fh) {
            finish();
        } else if (id == R.id.add_picture) {
            // The limit is checked before the picker opens, so once nine pictures are held the
            // picker does not open.
            if (mPictures.size() >= MAX_PICTURES) {
                ToastUtil.showShort(this, "最多选择9张图片");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_PICTURE);
        } else if (id == R.id.send) {
            send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
            // The returned content address is turned into a file path; a pick whose path cannot be
            // resolved is dropped without a message.
            String path = AlbumBitmapUtils.getPath(this, data.getData());
            if (path != null) {
                mPictures.add(path);
                mGrid.setImagesData(mPictures);
            }
        }
    }

    private void send() {
        final String content = mContent.getText().toString();
        // Whitespace-only text is rejected, but the text is sent untrimmed.
        if (content.trim().isEmpty()) {
            ToastUtil.showShort(this, "请输入帖子内容");
            return;
        }
        // Checked after the text test, so a rejected empty post never sets the flag.
        if (mSending) {
            return;
        }
        mSending = true;
        // With no pictures the upload is skipped, and the empty list makes "pics" an empty string.
        if (mPictures.isEmpty()) {
            post(content, new ArrayList<String>());
            return;
        }
        OSSUploadHelper helper = new OSSUploadHelper();
        helper.setUploadType("post/");
        helper.setOSSUploadListener(new OSSUploadListener() {
            @Override
            public void onSuccess(List<String> urls) {
                // The post is sent from the upload success callback, using the addresses the
                // upload returned.
                post(content, urls);
            }

            @Override
            public void onProcess(int progress) {
            }

            @Override
            public void onFail() {
                // Clearing the flag lets the user try again; the post itself is not sent.
                mSending = false;
                ToastUtil.showShort(SendPostShell.this, "图片上传失败");
            }
        });
        helper.startUpload(mPictures);
    }

    private void post(String content, List<String> urls) {
        // Joins the addresses with commas: ["a","b"] gives "a,b", one address gives no comma, and
        // none gives "".
        StringBuilder pics = new StringBuilder();
        for (String url : urls) {
            pics.append(pics.length() > 0 ? "," : "").append(url);
        }
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // The plate id is read from the extra at send time.
        params.put("plateid", getIntent().getStringExtra("currtype"));
        params.put("title", content);
        params.put("pics", pics.toString());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.addPost(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The flag is cleared before the destroyed check, so any response releases it.
                mSending = false;
                if (CommonUtils.isActivityDestroyed(SendPostShell.this)) {
                    return;
                }
                if (CommonJsonParse.getRequestCode(result) == 1) {
                    ToastUtil.showShort(SendPostShell.this, "发帖成功");
                    // RESULT_OK tells the opening screen that a post was created.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any code other than 1 shows the server's message and keeps the text, so the
                    // user can send again.
                    ToastUtil.showShort(SendPostShell.this, CommonJsonParse.getRequestMsg(result));
                }
            }

            @Override
            public void fail(String result) {
                mSending = false;
                ToastUtil.showShort(SendPostShell.this, "发帖失败");
            }
        });
    }
}
