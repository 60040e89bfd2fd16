// Stand-in for iFlytek's statistics logger SDK (com.iflytek.loggerstatic.LoggerStatic), which no registry serves:
// it takes its settings (the app's Common record and the logger/upload domains) and sends nothing.
package com.iflytek.loggerstatic;

import android.app.Application;

public class LoggerStatic {
    public static void init(Application app, Object common, String loggerDomain, String fileUploadDomain,
            String fileCallbackDomain, String uploadTimeDomain) {
    }
}
