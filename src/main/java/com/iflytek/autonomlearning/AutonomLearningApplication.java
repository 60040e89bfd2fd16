/*
 * Application entry point; extending MultiDexApplication enables multidex, and onCreate only calls
 * super.
 */
package com.iflytek.autonomlearning;

import android.support.multidex.MultiDexApplication;

public class AutonomLearningApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
