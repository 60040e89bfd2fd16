/*
 * Plain holder for a new version's name, release notes and MD5 checksum; UpdateDialogNew reads
 * only the notes.
 */
package com.iflytek.AppUpdate;

/**
 * 新版本信息
 */
public class UpdateInfo {
	private String versionName;
	private String info;
	private String md5;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
