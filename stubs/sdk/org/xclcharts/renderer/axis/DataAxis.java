// Stand-in for XCL-Charts (org.xclcharts.renderer.axis.DataAxis): the value axis: its maximum, step and label format.
package org.xclcharts.renderer.axis;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis {
    private double mAxisMax = 100;
    private double mAxisSteps = 10;
    private IFormatterTextCallBack mFormatter;

    public void setAxisMax(double max) {
        mAxisMax = max;
    }

    public double getAxisMax() {
        return mAxisMax;
    }

    public void setAxisSteps(double steps) {
        mAxisSteps = steps;
    }

    public double getAxisSteps() {
        return mAxisSteps;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        mFormatter = formatter;
    }

    /** The label of a tick value: the formatter's text, else the value. */
    public String label(double value) {
        String text = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
        return mFormatter == null ? text : mFormatter.textFormatter(text);
    }
}
