// Stand-in for MPAndroidChart's BarChart (MPAndroidChart is not served here). It keeps the data,
// axes and selection it is given and draws them plainly: one bar per entry scaled to the right
// axis range, the limit lines, the axis labels, and the marker over the selected bar. A tap on
// a bar selects it and tells the listener. It does not zoom, animate or draw a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mLeftAxis = new YAxis();
    private final YAxis mRightAxis = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mListener;
    private MarkerView mMarker;
    private boolean mFitBars;
    private boolean mDrawValueAboveBar = true;
    private boolean mPinchZoom;
    private boolean mHighlightPerDrag = true;
    private float mMinOffset = 15f;
    private float mExtraTopOffset;
    private float mExtraBottomOffset;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    public void setMinOffset(float offset) {
        mMinOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxis : mRightAxis;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setData(BarData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /** Selects the first highlight given; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        // Only the first counts here; MPAndroidChart highlights every one given.
        mHighlight = highs != null && highs.length > 0 ? highs[0] : null;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        // Only an entry at exactly x is found here, and dataSetIndex plays no part in the lookup;
        // MPAndroidChart takes the entry of that data set nearest x.
        BarEntry entry = entryAt(x);
        mHighlight = entry == null ? null : new Highlight(entry.getX(), entry.getY(), dataSetIndex);
        if (callListener && mListener != null) {
            if (entry == null) {
                mListener.onNothingSelected();
            } else {
                mListener.onValueSelected(entry, mHighlight);
            }
        }
        invalidate();
    }

    private List<BarEntry> entries() {
        return mData == null ? Collections.<BarEntry>emptyList() : mData.getDataSet().getValues();
    }

    private BarEntry entryAt(float x) {
        for (BarEntry e : entries()) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    private float textSize() {
        return 10f * getResources().getDisplayMetrics().density;
    }

    /** The area the bars are drawn in: inside the offsets, above the x labels, left of the y labels. */
    private RectF content() {
        float labelWidth = mRightAxis.isEnabled() ? textSize() * 3 + mRightAxis.getXOffset() : 0f;
        float left = getPaddingLeft() + mMinOffset + (mLeftAxis.isEnabled() ? textSize() * 3 : 0f);
        float top = getPaddingTop() + mMinOffset + mExtraTopOffset;
        float right = getWidth() - getPaddingRight() - mMinOffset - labelWidth;
        float bottom = getHeight() - getPaddingBottom() - mMinOffset - mExtraBottomOffset
                - (mXAxis.isEnabled() ? textSize() * 1.5f + mXAxis.getYOffset() : 0f);
        return new RectF(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    private float xMin() {
        // Assumes entries at x = 0 to n-1, with half a unit past each end plus the space set, so 4
        // entries and no space span -0.5 to 3.5; MPAndroidChart spans the data's own x range.
        return -0.5f - mXAxis.getSpaceMin();
    }

    private float xMax() {
        return entries().size() - 0.5f + mXAxis.getSpaceMax();
    }

    private float toPixelX(RectF area, float x) {
        return area.left + (x - xMin()) / (xMax() - xMin()) * area.width();
    }

    private float toPixelY(RectF area, float y, float yMin, float yMax) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<BarEntry> entries = entries();
        if (mData == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        YAxis axis = getAxis(mData.getDataSet().getAxisDependency());
        float dataMax = mData.getDataSet().getYMax();
        float yMin = axis.getAxisMinimum(0f);
        float yMax = Math.max(axis.getAxisMaximum(dataMax), yMin + 1f);
        RectF area = content();
        mPaint.setTextSize(textSize());

        // Grid and labels of the y axis: labelCount steps from the minimum to the maximum.
        int steps = Math.max(1, axis.getLabelCount() - 1);
        mPaint.setTypeface(axis.getTypeface());
        // Grid lines are drawn even with the axis turned off, and either axis's labels go right of
        // the bars; MPAndroidChart skips a disabled axis and puts left-axis labels on the left.
        for (int i = 0; i <= steps; i++) {
            float value = yMin + (yMax - yMin) * i / steps;
            float py = toPixelY(area, value, yMin, yMax);
            mPaint.setColor(axis.getGridColor());
            mPaint.setStrokeWidth(axis.getGridLineWidth());
            canvas.drawLine(area.left, py, area.right, py, mPaint);
            if (axis.isEnabled()) {
                mPaint.setColor(axis.getTextColor());
                canvas.drawText(String.valueOf(Math.round(value)), area.right + axis.getXOffset(), py, mPaint);
            }
        }

        // Bars, then the x labels under them.
        float halfWidth = mData.getBarWidth() / 2f;
        mPaint.setTypeface(mXAxis.getTypeface());
        for (BarEntry e : entries) {
            mPaint.setColor(mHighlight != null && mHighlight.getX() == e.getX()
                    ? mData.getDataSet().getHighLightColor() : mData.getDataSet().getColor());
            // Bars rise from the axis minimum and a value below it gets no height; MPAndroidChart
            // draws each bar between zero and its value.
            canvas.drawRect(toPixelX(area, e.getX() - halfWidth), toPixelY(area, Math.max(e.getY(), yMin), yMin, yMax),
                    toPixelX(area, e.getX() + halfWidth), toPixelY(area, yMin, yMin, yMax), mPaint);
            if (mXAxis.isEnabled()) {
                String label = mXAxis.getValueFormatter().getFormattedValue(e.getX());
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label, toPixelX(area, e.getX()) - mPaint.measureText(label) / 2f,
                        area.bottom + mXAxis.getYOffset() + textSize(), mPaint);
            }
        }

        for (LimitLine line : axis.getLimitLines()) {
            float py = toPixelY(area, line.getLimit(), yMin, yMax);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth());
            canvas.drawLine(area.left, py, area.right, py, mPaint);
        }

        // The marker over the top of the selected bar.
        BarEntry selected = mHighlight == null ? null : entryAt(mHighlight.getX());
        if (selected != null) {
            mHighlight.setDraw(toPixelX(area, selected.getX()), toPixelY(area, Math.max(selected.getY(), yMin), yMin, yMax));
            if (mMarker != null) {
                mMarker.refreshContent(selected, mHighlight);
                mMarker.draw(canvas, mHighlight.getDrawX(), mHighlight.getDrawY());
            }
        }
    }

    /** A tap selects the bar under it, or clears the selection when there is none. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tapping the selected bar selects it again here; MPAndroidChart clears the selection on
        // such a tap.
        if (event.getAction() == MotionEvent.ACTION_UP && mData != null) {
            RectF area = content();
            float halfWidth = mData.getBarWidth() / 2f;
            BarEntry hit = null;
            for (BarEntry e : entries()) {
                if (event.getX() >= toPixelX(area, e.getX() - halfWidth) && event.getX() <= toPixelX(area, e.getX() + halfWidth)) {
                    hit = e;
                }
            }
            highlightValue(hit == null ? Float.NaN : hit.getX(), 0, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
