/*
 * Lets the owner of a NineGridImageView load each item into its cell, react to taps and choose how
 * cells are built; only the loading step has to be supplied.
 */
package com.iflytek.commonlibrary.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Fills and answers the cells of a NineGridImageView.
 */
public abstract class NineGridImageViewAdapter<T> {

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected void onItemImageClick(Context context, int index, List<T> list) {
    }

    /**
     * Default cells crop the image to fill the square; override this to set up the view another
     * way.
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
