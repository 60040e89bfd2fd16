package com.iflytek.elpmobile.framework;

import android.app.Activity;

/**
 * Implemented by the application: the screens the framework library opens without knowing them.
 */
public interface FrameLibraryInterface {
    void startLoginActivity();

    void startMainActivity();

    void startReportActivity(Activity activity);
}
