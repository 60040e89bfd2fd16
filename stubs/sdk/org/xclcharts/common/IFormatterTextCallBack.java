// Stand-in for XCL-Charts (org.xclcharts.common.IFormatterTextCallBack; open source, on no registry): formats an axis label.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String value);
}
