package com.iflytek.smartmarking;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options of the smart-marking module. The photo shown is a local file that is
 * rewritten for every essay, so it is not cached.
 */
public class SmartMarkingApplication {

    public static DisplayImageOptions getSmartMarkOption() {
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loaded_failed)
                .showImageOnFail(R.drawable.loaded_failed)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }
}
