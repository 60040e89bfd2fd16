/*
 * Both fields stay null until their setters run; nothing here checks or clears them.
 */
package com.iflytek.studenthomework.login;

/**
 * 单点登录得到的账号和密码
 */
public class UserTokenCache {
	private String account;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
