/*
 * Fills each homework row with its date label and title, and with its section text colored by
 * matching it against four section string resources. Lookups go through the context given to the
 * constructor.
 */
package com.iflytek.studenthomework.app.teacher_recommend.teahome;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.model.TeaHomeworkInfo;

import java.util.List;

public class HomeListListAdapter extends CommonAdapter<TeaHomeworkInfo> {

	private Context mContext = null;
	public HomeListListAdapter(Context context, List<TeaHomeworkInfo> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext = context;
	}
	
	@Override
	public void convert(ViewHolder holder, TeaHomeworkInfo item,
			boolean isselected) {
		// With a null holder or item, the row keeps whatever it showed before.
		if (holder != null && item != null) {
			// When there is no date name, the raw date is shown instead.
			holder.setText(R.id.homelist_item_time_tv, StringUtils.isEmpty(item.getDateName()) ? item.getDate() : item.getDateName());
			holder.setText(R.id.homelist_item_homename_tv, item.getTitle());
			String section = item.getSection();
	    	TextView gradetv = (TextView)holder.getView(R.id.homelist_item_grade_tv);
	        // The section is compared with localized resource strings. A section that matches none
	        // of them keeps the text color the view already has.
	        if (StringUtils.isEqual(getString(R.string.xiao), section)) {
	            gradetv.setTextColor(getColor(R.color.xiaoxue));
	        } else if (StringUtils.isEqual(getString(R.string.chu), section)) {
	            gradetv.setTextColor(getColor(R.color.chuzhong));
	        } else if (StringUtils.isEqual(getString(R.string.gao), section)) {
	            gradetv.setTextColor(getColor(R.color.gaozhong));
	        } else if (StringUtils.isEqual(getString(R.string.da), section)) {
	        	gradetv.setTextColor(getColor(R.color.daxue));
	        }
	        gradetv.setText(item.getSection());
		}
	}
	
	private int getColor(int resId) {
		return mContext.getResources().getColor(resId);
	}
	
	private String getString(int resId) {
		return mContext.getString(resId);
	}
}
