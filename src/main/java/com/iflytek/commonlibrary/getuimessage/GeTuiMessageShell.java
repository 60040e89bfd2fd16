/*
 * Lists stored push messages. onCreate clears the "newmsg" flag in IniUtils and loads every
 * GeTuiInfo from GeTuiDao. It sorts them by key in descending order and binds them to a ListView
 * through an inline ArrayAdapter that inflates item_getui_message rows.
 */
package com.iflytek.commonlibrary.getuimessage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.GeTuiDao;
import com.iflytek.commonlibrary.models.GeTuiInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 系统消息：推送收到并存入GeTuiDao的消息，新的在前；打开后清除新消息标记
 */
public class GeTuiMessageShell extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getui_message);
		((TextView) findViewById(R.id.center_title)).setText("系统消息");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The flag is cleared as soon as the page opens, before the list loads, so it drops even
		// when there are no messages.
		IniUtils.putBoolean("newmsg", false);
		List<GeTuiInfo> found = new GeTuiDao(null).findAll("");
		// A null result from findAll becomes an empty list, so the sort and the empty-view check
		// below never see null.
		final List<GeTuiInfo> infos = found == null ? new ArrayList<GeTuiInfo>() : found;
		Collections.sort(infos, new Comparator<GeTuiInfo>() {
			@Override
			public int compare(GeTuiInfo a, GeTuiInfo b) {
				// The arguments are swapped to sort by key in descending order; for example, keys
				// 5, 9, 7 are shown as 9, 7, 5.
				return Long.compare(b.getKey(), a.getKey());
			}
		});
		findViewById(R.id.tv_empty).setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
		ListView list = (ListView) findViewById(R.id.listview);
		// Resource id 0 is passed because getView is overridden and inflates its own row layout,
		// reusing convertView when the list recycles one.
		list.setAdapter(new ArrayAdapter<GeTuiInfo>(this, 0, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_getui_message, parent, false);
				}
				GeTuiInfo info = infos.get(position);
				((TextView) convertView.findViewById(R.id.tv_sender)).setText(info.getSender());
				((TextView) convertView.findViewById(R.id.tv_date)).setText(info.getDate());
				// 页面推送的content是网址，通知的文字在contentMsg；类型3的content是接收时定的"您有一条消息!"
				((TextView) convertView.findViewById(R.id.tv_content)).setText(info.getType() == 3 ? info.getContent() : info.getContentMsg());
				return convertView;
			}
		});
	}
}
