// Stand-in for the old Umeng social SDK (com.umeng.socialize.sso.UMQQSsoHandler): registers a QQ app with the share SDK; nothing to register with here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
