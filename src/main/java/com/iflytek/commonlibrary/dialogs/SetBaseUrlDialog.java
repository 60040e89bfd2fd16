/*
 * Builds an AlertDialog with a single-line field that starts with the current base URL from
 * UrlFactory. Confirm stores the trimmed entry, "还原" stores an empty value, and "取消" only closes
 * the dialog.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * 修改服务器域名：写入设置"baseurl"，还原时清空
 */
public class SetBaseUrlDialog {
	private Context mContext;

	public SetBaseUrlDialog(Context context) {
		mContext = context;
	}

	public AlertDialog createDialog() {
		final EditText input = new EditText(mContext);
		input.setId(android.R.id.edit);
		input.setSingleLine(true);
		input.setText(UrlFactory.getBaseUrl());
		return new AlertDialog.Builder(mContext)
				.setTitle("设置服务器地址")
				.setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = input.getText().toString().trim();
						// An empty entry only shows a toast. The AlertDialog closes anyway, so
						// nothing is saved.
						if (url.length() == 0) {
							ToastUtil.showShort(mContext, "地址不能为空");
							return;
						}
						// A trailing slash is added when missing, e.g. "host/api" is stored as
						// "host/api/".
						IniUtils.putString("baseurl", url.endsWith("/") ? url : url + "/");
					}
				})
				.setNeutralButton("还原", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IniUtils.putString("baseurl", "");
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
