/*
 * Callback that AppUpdate fires once the server reports a newer version.
 */
package com.iflytek.AppUpdate;

/**
 * 检查到新版本后刷新界面（例如显示新版本标记）
 */
public interface AfterUpdateActionListener {
	void updateUI();
}
