// Stand-in for the old Umeng social SDK (com.umeng.socialize.media.UMImage): the picture of a share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }
}
