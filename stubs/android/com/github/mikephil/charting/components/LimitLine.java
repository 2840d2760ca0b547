// Stand-in for MPAndroidChart's LimitLine (MPAndroidChart is not served here): a horizontal line
// at a y value, with its colour and width.
package com.github.mikephil.charting.components;

public class LimitLine {
    private final float mLimit;
    private float mLineWidth = 2f;
    private int mLineColor = 0xFFED5B5B;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public float getLimit() {
        return mLimit;
    }

    public void setLineWidth(float width) {
        // Unclamped pixels here; MPAndroidChart clamps to 0.2–12 dp, then converts.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }
}
