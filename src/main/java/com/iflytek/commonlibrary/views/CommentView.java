/*
 * Builds a horizontal bar in code: a text field that takes the spare width, then camera, album and
 * send buttons in that order. The camera button picks a new file under the temp path and asks the
 * camera app to write the photo there. The hosting activity later reads that file name back with
 * getCameraPath. For an album result, getPhotoPath turns the returned intent into a file path.
 * showViewType decides whether the field and the send button appear and who hears the send clicks.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.AlbumBitmapUtils;

import java.io.File;

/**
 * A comment bar: a text field with a send button ("input" type) and buttons that take a picture
 * (request 2001) or pick one from the album (request 2002) for the hosting activity.
 */
public class CommentView extends LinearLayout {

    private final EditText mInput;
    private final Button mSend;
    private String mCameraPath;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new EditText(context);
        mInput.setHint("写评论");
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton("拍照", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is kept in a field so the activity can find the photo through
                // getCameraPath once the result arrives; each tap replaces it with a new name
                // built from the current time in milliseconds.
                mCameraPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
                // The context must be an Activity, because the result has to come back to it
                // through startActivityForResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
                ((Activity) getContext()).startActivityForResult(intent, 2001);
            }
        });
        addButton("相册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) getContext()).startActivityForResult(intent, 2002);
            }
        });
        // The send button starts with no listener; showViewType attaches one.
        mSend = addButton("发送", null);
    }

    /**
     * Each button is appended after the views already added, so the call order in the constructor
     * fixes the order in the bar.
     */
    private Button addButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        addView(button);
        return button;
    }

    /** "input" shows the text field and hands the send button's clicks to the listener. */
    public void showViewType(String type, OnClickListener listener) {
        // Any type other than "input", null included, hides both the field and the send button.
        // The listener is set on the send button either way.
        int input = "input".equals(type) ? VISIBLE : GONE;
        mInput.setVisibility(input);
        mSend.setVisibility(input);
        mSend.setOnClickListener(listener);
    }

    public String getCameraPath() {
        return mCameraPath;
    }

    public String getPhotoPath(Intent data) {
        // A null intent yields null. Otherwise the returned content URI is resolved to a path by
        // AlbumBitmapUtils.
        return data == null ? null : AlbumBitmapUtils.getPath(getContext(), data.getData());
    }
}
