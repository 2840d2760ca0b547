// Stand-in for MPAndroidChart's XAxis (MPAndroidChart is not served here): the bar chart's x
// axis: its label formatter, its place, and the room left of the first and right of the last bar.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    /**
     * Position and the grid-line flag change nothing here; labels always go under the bars, where
     * MPAndroidChart follows the position set.
     */
    private XAxisPosition mPosition = XAxisPosition.TOP;
    private float mSpaceMin;
    private float mSpaceMax;
    private boolean mDrawGridLines = true;
    private ValueFormatter mValueFormatter;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    public float getSpaceMin() {
        return mSpaceMin;
    }

    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public float getSpaceMax() {
        return mSpaceMax;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter set, or one that prints the value as a whole number. */
    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            return new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf(Math.round(value));
                }
            };
        }
        return mValueFormatter;
    }
}
