// Stand-in for MPAndroidChart's BarDataSet (MPAndroidChart is not served here): the bars of one
// series and how they are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private List<BarEntry> mValues;
    private int mColor = 0xFF888888;
    private int mHighLightColor = 0xFF000000;
    private boolean mDrawValues = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public BarDataSet(List<BarEntry> values, String label) {
        // The label is dropped; MPAndroidChart keeps it for getLabel.
        mValues = values != null ? values : new ArrayList<>();
    }

    public void setValues(List<BarEntry> values) {
        mValues = values != null ? values : new ArrayList<>();
    }

    public List<BarEntry> getValues() {
        return mValues;
    }

    /** The highest y of the bars; 0 when there are none. */
    public float getYMax() {
        // With no bars this gives 0, where MPAndroidChart leaves -Float.MAX_VALUE.
        float max = 0f;
        for (int i = 0; i < mValues.size(); i++) {
            max = i == 0 ? mValues.get(i).getY() : Math.max(max, mValues.get(i).getY());
        }
        return max;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
