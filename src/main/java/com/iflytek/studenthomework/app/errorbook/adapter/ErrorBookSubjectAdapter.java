/*
 * Binds each error-book subject to a grid cell through the framework's BaseAdapterEx, which
 * supplies the view holder. convert sets the title view's background from the item, and its text
 * to the subject followed by the count in parentheses.
 */
package com.iflytek.studenthomework.app.errorbook.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.ErrorBookSubjectInfo;

import java.util.List;

/**
 * 错题本首页科目格子：科目背景、名称和文件夹数
 */
public class ErrorBookSubjectAdapter extends BaseAdapterEx<ErrorBookSubjectInfo> {

    public ErrorBookSubjectAdapter(Context context, List<ErrorBookSubjectInfo> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ErrorBookSubjectInfo item, boolean isSelected, int position) {
        TextView subject = helper.getView(R.id.errorbook_title);
        subject.setBackgroundResource(item.getBackground());
        // For example, subject "Math" with count 5 shows "Math(5)".
        subject.setText(item.getSubject() + "(" + item.getSubjectNum() + ")");
    }
}
