/*
 * Shows a count and a content text from a BadComCountAndDetailInfo, using the bad_comment_label
 * layout; the constructor finds both text views and setmInfo copies the info's values into them.
 */
package com.iflytek.studenthomework.app.ranking.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.BadComCountAndDetailInfo;

public class BadTeaCommentLabelView extends LinearLayout{

    private BadComCountAndDetailInfo mInfo;
    private TextView good_com_count;
    private TextView good_com_content;

    public BadTeaCommentLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
            // Inflating with this as root adds the layout's views as children of this
            // LinearLayout, so the two text views can be found on the returned view; their ids are
            // the good_com_* ones even in this layout.
            View view = LayoutInflater.from(context).inflate(R.layout.bad_comment_label, this);
            good_com_count = (TextView) view.findViewById(R.id.good_com_count);
            good_com_content = (TextView) view.findViewById(R.id.good_com_content);

    }
    /**
     * Expects non-null info, since setViewContent calls its getters directly; each call replaces
     * the shown text.
     */
    public void setmInfo(BadComCountAndDetailInfo info) {
        mInfo = info;
        setViewContent();
    }
    private void setViewContent() {
        // The count is turned into text before display, e.g. a count of 5 shows as "5".
        good_com_count.setText(String.valueOf(mInfo.getBadCount()));
        good_com_content.setText(String.valueOf(mInfo.getBadContent()));
    }
}
