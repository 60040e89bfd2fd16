/*
 * Lists the pending mark uploads of one homework. It reads every CheckHwInfo row, keeps those
 * whose workId equals the "workid" extra, and shows one text line per row, or a single
 * all-uploaded line when none match.
 */
package com.iflytek.commonlibrary.module.checkwork.uploadlist;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.models.CheckHwInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The marks of one homework ("workid") that are still waiting to be uploaded, and their state.
 */
public class HomeworkStudentUploadShell extends FragmentBaseShellEx {
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		String workid = getIntent().getStringExtra("workid");
		List<String> rows = new ArrayList<String>();
		// The empty filter reads all rows, and a null result is treated like no rows.
		List<CheckHwInfo> infos = new CheckHwInfoDAO(null).findAll("");
		if (infos != null) {
			for (CheckHwInfo info : infos) {
				// A missing "workid" extra matches no row.
				if (workid != null && workid.equals(info.getWorkId())) {
					// Commas are removed from the key, so "123," shows as 123. Status 1048 shows
					// the failure text; every other status shows the uploading text.
					rows.add("作业 " + info.getKey().replace(",", "") + "：" + (info.getStatus() == 1048 ? "上传失败" : "正在上传"));
				}
			}
		}
		if (rows.isEmpty()) {
			rows.add("批改结果都已上传");
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
