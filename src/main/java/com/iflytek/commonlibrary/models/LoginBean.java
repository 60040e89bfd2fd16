package com.iflytek.commonlibrary.models;

/**
 * The login reply's data; the app keeps the typed user name and password in it too.
 */
public class LoginBean {
    private String id;
    private String userName;
    private String password;
    private boolean needchange;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isNeedchange() {
        return needchange;
    }
}
