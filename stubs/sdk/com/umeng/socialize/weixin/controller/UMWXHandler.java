// Stand-in for the old Umeng social SDK (com.umeng.socialize.weixin.controller.UMWXHandler): registers a WeChat app with the share SDK;
// nothing to register with here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
