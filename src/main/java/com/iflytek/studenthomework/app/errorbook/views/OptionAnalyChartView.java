/*
 * Draws one horizontal bar per distribution item: the option label at the left, a bar scaled
 * against the largest count, and the count after the bar. initView replaces the list, turning null
 * into empty, and redraws. onDraw splits the view's height evenly among the rows.
 */
package com.iflytek.studenthomework.app.errorbook.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.iflytek.studenthomework.model.ErrorQuesDistributionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题学科分布：每个学科一根横条，长度按错题数占最多学科的比例
 */
public class OptionAnalyChartView extends View {
    private List<ErrorQuesDistributionInfo> mList = new ArrayList<>();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OptionAnalyChartView(Context context) {
        super(context);
        mBarPaint.setColor(0xFF3F8EFC);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
    }

    public void initView(List<ErrorQuesDistributionInfo> list) {
        mList = list == null ? new ArrayList<ErrorQuesDistributionInfo>() : list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mList.size();
        if (size == 0) {
            return;
        }
        // Starting max at 1 avoids dividing by zero when every count is zero; those rows then get
        // zero-width bars.
        int max = 1;
        for (ErrorQuesDistributionInfo info : mList) {
            max = Math.max(max, info.getErrorQuesCount());
        }
        // Rows shrink as items are added; five items in 300px give 60px rows, each bar filling 25%
        // to 75% of its row.
        float rowHeight = getHeight() * 1f / size;
        // Labels take the left quarter of the width.
        float labelWidth = getWidth() / 4f;
        for (int i = 0; i < size; i++) {
            ErrorQuesDistributionInfo info = mList.get(i);
            float top = i * rowHeight;
            // The longest bar gets the width minus 1.5 label widths, which leaves room for its
            // count. In a 400px view the label is 100px, the top bar 250px, and a count of half
            // the max gets 125px.
            float barWidth = (getWidth() - labelWidth * 1.5f) * info.getErrorQuesCount() / max;
            canvas.drawText(String.valueOf(info.getOption()), 0, top + rowHeight * 0.6f, mTextPaint);
            canvas.drawRect(labelWidth, top + rowHeight * 0.25f, labelWidth + barWidth, top + rowHeight * 0.75f, mBarPaint);
            canvas.drawText(String.valueOf(info.getErrorQuesCount()), labelWidth + barWidth + 8, top + rowHeight * 0.6f, mTextPaint);
        }
    }
}
