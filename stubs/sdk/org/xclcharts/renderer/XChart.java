// Stand-in for XCL-Charts (org.xclcharts.renderer.XChart): a chart drawn into a range of a canvas, inside its padding.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class XChart {
    private float mWidth;
    private float mHeight;
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    public void setChartRange(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /** The plot area: the range less the padding. */
    protected RectF plotArea() {
        return new RectF(mLeft, mTop, Math.max(mLeft, mWidth - mRight), Math.max(mTop, mHeight - mBottom));
    }

    public abstract boolean render(Canvas canvas);
}
