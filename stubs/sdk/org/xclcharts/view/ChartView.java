// Stand-in for XCL-Charts (org.xclcharts.view.ChartView): a GraphicalView that names the charts it shows.
package org.xclcharts.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.renderer.XChart;

import java.util.List;

public abstract class ChartView extends GraphicalView {
    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The charts this view draws. */
    public abstract List<XChart> bindChart();
}
