/*
 * Holds upload credentials: a policy, the target path on the storage server, and a token. Values
 * are stored as given and are null until set.
 */
package com.iflytek.studenthomework.model;

// 上传Token实体类
public class TokenInfo {
    // 策略
    private String mPolicy;

    public void setPolicy(String policy) {
        mPolicy = policy;
    }

    public String getPolicy() {
        return mPolicy;
    }

    // 上传os服务器路径
    private String mFilepath;

    /**
     * The method names spell FilePath while the field is mFilepath; both refer to the same value.
     */
    public void setFilePath(String path) {
        mFilepath = path;
    }

    public String getFilePath() {
        return mFilepath;
    }

    // 上传Token
    private String mToken;

    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

}
