package com.iflytek.elpmobile.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images through the app's Universal-Image-Loader (set up by the application).
 */
public class HomeworkImageLoader {
    private static final HomeworkImageLoader sInstance = new HomeworkImageLoader();

    public static HomeworkImageLoader getInstance() {
        return sInstance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }
}
