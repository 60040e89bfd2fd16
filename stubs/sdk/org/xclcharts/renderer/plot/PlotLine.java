// Stand-in for XCL-Charts (org.xclcharts.renderer.plot.PlotLine): how a series' points are marked.
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum;

public class PlotLine {
    private XEnum.DotStyle mDotStyle = XEnum.DotStyle.DOT;

    public void setDotStyle(XEnum.DotStyle style) {
        mDotStyle = style;
    }

    public XEnum.DotStyle getDotStyle() {
        return mDotStyle;
    }
}
