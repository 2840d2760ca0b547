package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.ArrayList;

/**
 * The drawable that handles the gauge for the Possibility of Passing widget.
 */
public class PossibilityOfPassingDrawable extends Drawable {
    private @GageType
    final int mType;
    private final ArrayList<PossibilityOfPassingView.Segment> mSegments;
    private final int mColor;
    /**
     * The value -1 marks the case where no percentage is drawn. Only values from 0 to 100 replace
     * it.
     */
    private int mPercentage = -1;

    public PossibilityOfPassingDrawable(@NonNull Context context, @GageType int type, int percentage,
                                        @Nullable ArrayList<PossibilityOfPassingView.Segment> segments) {
        Debug.v();

        mColor = ContextCompat.getColor(context, R.color.primary);
        mType = type;

        // Add segments if any, or create 1 segment for the overall gauge.
        if (segments != null && segments.size() > 0) {
            mSegments = segments;
        } else {
            mSegments = new ArrayList<>();
            // With no segments, or an empty list, one segment from 0 to 100 covers the whole
            // gauge.
            mSegments.add(new PossibilityOfPassingView.Segment(0, 100, null));
        }


        // Add percentage if any
        if (percentage >= 0 && percentage <= 100) {
            mPercentage = percentage;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Debug.v();

        Paint paint = new Paint();
        paint.setStrokeWidth(28.0f);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(mColor);

        // The gauge is a half circle, so a bounds height of half the width is enough. For example,
        // bounds of 400 by 150 give a canvas size of 300.
        final float canvasSize = Math.min(getBounds().width(), getBounds().height() * 2.0f);
        final int diameter = 40;
        Debug.v("canvasSize: %s", canvasSize);

        // 0 degree is at 3 o'clock position
        // Starting at 9 o'clock position + 3.5 degrees for the rounded caps.
        // Rotate clockwise.
        RectF rectF = new RectF(diameter, diameter, canvasSize - diameter, canvasSize - (diameter * 2));

        // Draw color segments.
        for (PossibilityOfPassingView.Segment segment : mSegments) {
            Debug.v("segmentStarts: %d, segmentEnds: %d", segment.start, segment.end);
            int alpha = 100;

            if (mType == GageType.SEGMENTS) {
                // High Alpha only if Segment contains the current percentage value.
                // Other times it is just a string of colors.
                if (mPercentage >= segment.start && mPercentage <= segment.end) {
                    alpha = 255;
                }
            }

            paint.setAlpha(alpha);
            // Each arc begins 3.5 degrees past 9 o'clock and is trimmed by 7 degrees, which leaves
            // room for the round caps. The factor of 1.8 maps 100 percent onto 180 degrees.
            canvas.drawArc(rectF, getSegmentAngleDegree(segment.start) + 183.5f, getSegmentAngleDegree(segment.end - segment.start) - 7f, false, paint);
        }

        // Draw custom progress.
        if (mPercentage < 0 || mPercentage > 100) {
            // Invalid percentage.
            return;
        }

        if (mType == GageType.PERCENTAGE) {
            paint.setAlpha(255);
            // The percentage is divided before the angle is taken, so the full arc is shortened
            // enough to fit the cap offsets.
            canvas.drawArc(rectF, 183.5f, getSegmentAngleDegree(mPercentage / 1.0388889f), false, paint);
        } else if (mType == GageType.SEGMENTS) {
            // Draw white dot with shadow.
            final double targetDegrees = getTargetDegrees(mPercentage);
            final float x = (float) (canvasSize / 2 + ((canvasSize / 2) - diameter) * Math.cos(Math.toRadians(targetDegrees)));
            // y uses a smaller radius than x, so the dot stays on the same flattened ellipse as
            // the arc.
            final float y = (float) (((canvasSize - diameter) / 2) - ((canvasSize - (diameter * 3)) / 2) * Math.sin(Math.toRadians(targetDegrees)));
            Debug.v("cx: %s, cy: %s", x, y);

            // Outer circle. (With Shadow)
            Paint outerPaint = new Paint();
            outerPaint.setStyle(Paint.Style.FILL);
            outerPaint.setColor(Color.WHITE);
            outerPaint.setAntiAlias(true);
            outerPaint.setShadowLayer(6.0f, 0f, 0f, Color.DKGRAY);
            canvas.drawCircle(x, y, 30, outerPaint);

            // Inner circle.
            Paint innerPaint = new Paint();
            innerPaint.setStyle(Paint.Style.FILL);
            innerPaint.setColor(mColor);
            innerPaint.setAntiAlias(true);
            canvas.drawCircle(x, y, 18, innerPaint);
        }
    }

    /**
     * Returns the angle degrees of a Segment.
     *
     * @param segment Percentage value to represent.
     * @return Angle relative to mColor segment gauge used to display the information, or angle used to calculate other values.
     */
    private float getSegmentAngleDegree(@FloatRange(from = 0f, to = 100f) float segment) {
        return (float) segment * 1.8f;
    }

    /**
     * The calculated location angle to place the white dot for the gauge.
     *
     * @param percentage value representing the percentage to convert into angle degrees.
     * @return calculated degrees for the location of the white point.
     */
    private double getTargetDegrees(@FloatRange(from = 0f, to = 100f) float percentage) {
        // 0 percent maps to 180 degrees, at the left end, and 100 percent maps to 0 degrees, at
        // the right end.
        return 180f - (percentage * 1.8f);
    }

    @Override
    public void setAlpha(int alpha) {
        // No-op
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // No-op
    }

    @Override
    public int getOpacity() {
        // The arcs draw with alpha and a shadow, but this method reports the drawable as opaque.
        return PixelFormat.OPAQUE;
    }

    public @interface GageType {
        int PERCENTAGE = 0;
        int SEGMENTS = 1;
    }
}
