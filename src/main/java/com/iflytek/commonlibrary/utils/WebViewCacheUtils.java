/*
 * Deletes the two WebView cache databases by name. It also empties the webviewCache folder in the
 * cache directory and the private "webview" directory, leaving the folders themselves in place.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;

/**
 * Removes the WebViews' cached pages and databases.
 */
public class WebViewCacheUtils {

    public static void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtils.deleteAllDocByDir(new String[]{
                context.getCacheDir().getPath() + "/webviewCache",
                context.getDir("webview", Context.MODE_PRIVATE).getPath()});
    }
}
