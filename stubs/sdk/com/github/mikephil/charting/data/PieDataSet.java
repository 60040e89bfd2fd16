// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieDataSet): the slices and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> mEntries;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<PieEntry> getEntries() {
        return mEntries;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** The colour of slice i (the colours repeat). */
    public int getColor(int i) {
        return mColors.isEmpty() ? 0xFF888888 : mColors.get(i % mColors.size());
    }
}
