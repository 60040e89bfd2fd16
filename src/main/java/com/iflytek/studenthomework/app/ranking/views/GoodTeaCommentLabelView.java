/*
 * Shows a count and a content text from a GoodComCountAndDetailInfo, using the good_comment_label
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
import com.iflytek.studenthomework.model.GoodComCountAndDetailInfo;

public class GoodTeaCommentLabelView extends LinearLayout{

    private TextView good_com_content;
    private GoodComCountAndDetailInfo mInfo;
    private TextView good_com_count;

    public GoodTeaCommentLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
            // Inflating with this as root adds the layout's views as children, so both text views
            // are found on the returned view.
            View view = LayoutInflater.from(context).inflate(R.layout.good_comment_label, this);
            good_com_content = (TextView) view.findViewById(R.id.good_com_content);
            good_com_count = (TextView) view.findViewById(R.id.good_com_count);
    }
    /**
     * Expects non-null info, since setViewContent calls its getters directly; each call replaces
     * the shown text.
     */
    public void setmInfo(GoodComCountAndDetailInfo info) {
        mInfo = info;
        setViewContent();
    }
    private void setViewContent() {
        // The count is turned into text before display, e.g. a count of 7 shows as "7".
        good_com_count.setText(String.valueOf(mInfo.getmGoodCount()));
        good_com_content.setText(String.valueOf(mInfo.getmGoodContent()));
    }
}
