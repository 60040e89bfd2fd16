/*
 * Shows one photo tile in a bordered frame: setValue loads the given URL into the content image
 * with Glide, and tapping the delete icon calls the registered DelImageListener, if any, leaving
 * removal of the photo to its owner.
 */
package com.iflytek.studenthomework.errorbook.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.studenthomework.R;

/**
 * 描述：单个图片
 */

public class SelectPhotoItemWidget extends FrameLayout {

    private ImageView contentImg;

    private DelImageListener mListener;

    public SelectPhotoItemWidget(@NonNull Context context) {
        super(context);
        setBackgroundResource(R.drawable.border_dddddd_without_corners);
        LayoutInflater.from(context).inflate(R.layout.selected_photo_item_layout, this);
        // In the layout editor the child views are not looked up and no delete handler is
        // attached.
        if (!isInEditMode()) {
            contentImg = findViewById(R.id.content_img);
            findViewById(R.id.del_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                }
            });
        }
    }

    public void setListener(DelImageListener mListener) {
        this.mListener = mListener;
    }

    public void setValue(String photoUrl) {
        Glide.with(getContext()).load(photoUrl).into(contentImg);
    }

    /**
     * The callback carries no arguments, so each listener must already know which photo it belongs
     * to.
     */
    public interface DelImageListener {
        void onDeleteClick();
    }
}
