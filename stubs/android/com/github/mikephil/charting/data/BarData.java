// Stand-in for MPAndroidChart's BarData (MPAndroidChart is not served here): the data set a bar
// chart shows and the width of its bars, in x units.
package com.github.mikephil.charting.data;

public class BarData {
    /**
     * One set only; MPAndroidChart's BarData keeps a list.
     */
    private final BarDataSet mDataSet;
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        mDataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
