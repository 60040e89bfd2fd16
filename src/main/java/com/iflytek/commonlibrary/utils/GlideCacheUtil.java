/*
 * Measures and empties Glide's default disk cache folder inside the app's cache directory through
 * one shared instance. Clearing also drops Glide's memory cache on the main thread.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Size and clearing of Glide's picture cache.
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    private File cacheDir(Context context) {
        // The folder is Glide's default disk cache name under context.getCacheDir().
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    public long getCacheSize(Context context) {
        return FileUtils.getTotalSizeOfFilesInDir(cacheDir(context));
    }

    /** Empties the disk cache here and the memory cache on the main thread. */
    public void clearImageAllCache(Context context) {
        // Only the application context is captured, so the posted task holds no reference to an
        // activity.
        final Context app = context.getApplicationContext();
        // Glide requires clearMemory() on the main thread, so it is posted there. The disk
        // deletion below runs at once on the calling thread and may finish before the memory is
        // cleared.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearMemory();
            }
        });
        FileUtils.deleteAllDocByDir(new String[]{cacheDir(app).getPath()});
    }
}
