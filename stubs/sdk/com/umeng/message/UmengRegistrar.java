// Stand-in for Umeng push registration (com.umeng.message.UmengRegistrar): the device token is made locally.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "umeng" + (id == null ? context.getPackageName().hashCode() : id);
    }
}
