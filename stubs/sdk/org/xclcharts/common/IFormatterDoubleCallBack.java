// Stand-in for XCL-Charts (org.xclcharts.common.IFormatterDoubleCallBack): formats a data point's label.
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
    String doubleFormatter(Double value);
}
