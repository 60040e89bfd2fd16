// Stand-in for the old Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory): one share service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService s = SERVICES.get(descriptor);
        if (s == null) {
            s = new UMSocialService(descriptor);
            SERVICES.put(descriptor, s);
        }
        return s;
    }
}
