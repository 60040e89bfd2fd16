// Stand-in for XCL-Charts (org.xclcharts.event.click.PointPosition): the data point a click hit.
package org.xclcharts.event.click;

public class PointPosition {
    private final int mDataID;
    private final int mDataChildID;

    public PointPosition(int dataID, int dataChildID) {
        mDataID = dataID;
        mDataChildID = dataChildID;
    }

    /** The series' index. */
    public int getDataID() {
        return mDataID;
    }

    /** The point's index in its series. */
    public int getDataChildID() {
        return mDataChildID;
    }
}
