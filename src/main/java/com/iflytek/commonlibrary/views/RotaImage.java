package com.iflytek.commonlibrary.views;

import uk.co.senab.photoview.PhotoView;

/**
 * Turns a zoomable picture a quarter turn clockwise on each call.
 */
public class RotaImage {

    private final PhotoView mImage;

    public RotaImage(PhotoView image) {
        mImage = image;
    }

    public void rotateImage() {
        mImage.setRotationBy(90);
    }
}
