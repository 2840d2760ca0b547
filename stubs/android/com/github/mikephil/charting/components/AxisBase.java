// Stand-in for MPAndroidChart's AxisBase (MPAndroidChart is not served here): what the x and y
// axes share: label text, label count and step, the axis line, and offsets.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class AxisBase extends ComponentBase {
    /**
     * Granularity and the axis-line flag change nothing here; MPAndroidChart sets the least label
     * step and draws the axis line with them.
     */
    private float mGranularity = 1f;
    private int mLabelCount = 6;
    private boolean mDrawAxisLine = true;
    private int mTextColor = 0xFF000000;
    private Typeface mTypeface;
    private float mXOffset;
    private float mYOffset;

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setXOffset(float offset) {
        mXOffset = offset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setYOffset(float offset) {
        mYOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }
}
