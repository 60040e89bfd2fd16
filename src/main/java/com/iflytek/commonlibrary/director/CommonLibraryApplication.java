package com.iflytek.commonlibrary.director;

import android.graphics.Bitmap;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The shared library's start-up settings: the image display options of its screens.
 */
public class CommonLibraryApplication {

    /**
     * Sets the pull-to-refresh style. The refresh layout used here has one built-in header and
     * footer, so there is nothing to choose.
     */
    public static void InitSmartRefreshLayout() {
    }

    private static DisplayImageOptions.Builder diskOptions() {
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true);
    }

    public static DisplayImageOptions getDisplayOption() {
        return diskOptions().showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loaded_failed)
                .showImageOnFail(R.drawable.loaded_failed).build();
    }

    /**
     * For question pictures of electronic homework: kept in memory too, as pages are swiped back.
     */
    public static DisplayImageOptions getDisplayElectronicOption() {
        return diskOptions().cacheInMemory(true).showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loaded_failed)
                .showImageOnFail(R.drawable.loaded_failed).build();
    }

    public static DisplayImageOptions getMcvDisplayOptionWithoutLoading() {
        return diskOptions().showImageForEmptyUri(R.drawable.loaded_failed)
                .showImageOnFail(R.drawable.loaded_failed).build();
    }

    public static DisplayImageOptions getNewMcvDisplayOptionWithoutLoading() {
        return diskOptions().cacheInMemory(true).showImageForEmptyUri(R.drawable.loaded_failed)
                .showImageOnFail(R.drawable.loaded_failed).build();
    }

    /**
     * Round avatars, kept in memory too.
     */
    public static DisplayImageOptions getCircleImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer()).resetViewBeforeLoading(true).build();
    }
}
