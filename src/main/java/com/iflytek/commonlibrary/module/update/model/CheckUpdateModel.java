/*
 * Reply of the version check, whose data describes the newest version on the server. Each of the
 * three helpers tests forceupdate against a single value, so at most one is true, and a value
 * outside 0 to 2 makes all three false.
 */
package com.iflytek.commonlibrary.module.update.model;

import com.google.gson.annotations.SerializedName;
import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 版本检查的回复：data为服务器上的最新版本
 */
public class CheckUpdateModel extends BaseModel {
	public DataBean data;

	public static class DataBean {
		/**
		 * 版本号(versionCode)
		 */
		@SerializedName("code")
		public String codeX;
		public String name;
		public String info;
		public String url;
		public String md5;
		/**
		 * 0 可选更新，1 强制更新，2 强制安装
		 */
		public int forceupdate;

		public boolean isOptionalUpdate() {
			return forceupdate == 0;
		}

		public boolean isForceUpdate() {
			return forceupdate == 1;
		}

		public boolean isForceInstall() {
			return forceupdate == 2;
		}
	}
}
