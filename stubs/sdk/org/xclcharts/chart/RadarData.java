// Stand-in for XCL-Charts (org.xclcharts.chart.RadarData): one series of a radar chart.
package org.xclcharts.chart;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLine;

import java.util.ArrayList;
import java.util.List;

public class RadarData {
    private List<Double> mDataSet = new ArrayList<>();
    private int mLineColor = 0xFF000000;
    private XEnum.RadarDataAreaStyle mAreaStyle = XEnum.RadarDataAreaStyle.STROKE;
    private final PlotLine mPlotLine = new PlotLine();

    public void setDataSet(List<Double> dataSet) {
        mDataSet = dataSet;
    }

    public List<Double> getLinePoint() {
        return mDataSet;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setAreaStyle(XEnum.RadarDataAreaStyle style) {
        mAreaStyle = style;
    }

    public XEnum.RadarDataAreaStyle getAreaStyle() {
        return mAreaStyle;
    }

    public PlotLine getPlotLine() {
        return mPlotLine;
    }
}
