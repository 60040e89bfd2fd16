/*
 * Binds a homework task row by showing its formatted date, the number of wrong questions it holds,
 * and the task name.
 */
package com.iflytek.studenthomework.app.errorbook.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.ErrorBookCollectionTaskInfo;

import java.util.List;

/**
 * 错题列表
 */
public class ErrorBookCollectionTaskAdapter extends BaseAdapterEx<ErrorBookCollectionTaskInfo> {

	public ErrorBookCollectionTaskAdapter(Context context, List<ErrorBookCollectionTaskInfo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(ViewHolder helper, ErrorBookCollectionTaskInfo item, boolean isselected, int position) {
		TextView date = helper.getView(R.id.homework_finish_time_tv);
		TextView num = helper.getView(R.id.check_type);
		TextView taskName = helper.getView(R.id.homework_list_title_tv);

		// Uses the same year-month-day hour:minute pattern as the collection rows.
		String time = CommonUtils.getStringDate(item.getDate(), "yyyy-MM-dd HH:mm");
		date.setText(time);
		// The count is converted to a String because TextView.setText(int) would read an int as a
		// resource id.
		num.setText(String.valueOf(item.getErrorbookNum()));
		taskName.setText(item.getTaskName());

	}
}
