// Stand-in for the old Umeng social SDK (com.umeng.socialize.controller.UMSocialService). The social platforms (Weibo, QQ,
// WeChat) can't be reached here, so every share ends with status 40002 ("platform unavailable"), never 200.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    /** The status of a share whose platform can't be reached. */
    public static final int PLATFORM_UNAVAILABLE = 40002;

    private final String mDescriptor;

    UMSocialService(String descriptor) {
        mDescriptor = descriptor;
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMImage media) {
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, PLATFORM_UNAVAILABLE, new SocializeEntity(mDescriptor));
            }
        });
    }
}
