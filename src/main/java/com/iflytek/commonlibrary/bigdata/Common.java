package com.iflytek.commonlibrary.bigdata;

/**
 * The app's identity in usage statistics: device id, app key and version (for LoggerStatic).
 */
public class Common {

    private String mEdcId;
    private String mAppkey;
    private String mAppVersion;

    public String getEdcId() {
        return mEdcId;
    }

    public void setEdcId(String edcId) {
        mEdcId = edcId;
    }

    public String getAppkey() {
        return mAppkey;
    }

    public void setAppkey(String appkey) {
        mAppkey = appkey;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }
}
