// Stand-in for MPAndroidChart's YAxis (MPAndroidChart is not served here): a y axis, its range
// (fixed, or the data's highest value plus a top space in percent), grid and limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final List<LimitLine> mLimitLines = new ArrayList<>();
    private float mSpaceTop = 10f;
    private float mAxisMinimum;
    private boolean mCustomAxisMin;
    private float mAxisMaximum;
    private boolean mCustomAxisMax;
    private int mGridColor = 0xFFA0A0A0;
    private float mGridLineWidth = 1f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
        mCustomAxisMin = true;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
        mCustomAxisMax = true;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    /** The lowest value shown: the one set, else 0 or the data's lowest, if that is below 0. */
    public float getAxisMinimum(float dataMin) {
        return mCustomAxisMin ? mAxisMinimum : Math.min(0f, dataMin);
    }

    /** The highest value shown: the one set, else the data's highest plus the top space. */
    public float getAxisMaximum(float dataMax) {
        // With no maximum set, a data maximum of 40 and the default top space of 10 give 40 + 4 =
        // 44; MPAndroidChart takes the top space as a percent of the data's range instead.
        return mCustomAxisMax ? mAxisMaximum : dataMax + Math.abs(dataMax) / 100f * mSpaceTop;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
