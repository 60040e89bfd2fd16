// Stand-in for XCL-Charts (org.xclcharts.renderer.XEnum): the chart styles the app picks.
package org.xclcharts.renderer;

public class XEnum {
    public enum RadarDataAreaStyle { FILL, STROKE }

    public enum DotStyle { DOT, RING, HIDE }
}
