/*
 * Draws a percent progress as an arc on a round track, using the paints and current progress held
 * by BaseProgressRing. getDegrees turns a progress into a sweep and is the hook a subclass
 * overrides to change scale or direction; onDraw calls it with the current progress on every draw.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.R;

/**
 * A ring that fills clockwise from twelve o'clock with a progress given in percent (0 to 100; more
 * than 100 shows a full ring). A disabled ring shows only its background.
 */
public class ProgressRing extends BaseProgressRing {

    /**
     * Square drawing area centred in the view, so a ring in a wide view stays round.
     */
    private final RectF mRingRect = new RectF();

    public ProgressRing(@NonNull Context context) {
        this(context, null);
    }

    public ProgressRing(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given value at once, so that the next animated {@link #setProgress(float)} starts
     * from it.
     */
    public void setInitialValue(float progress) {
        mCurrentProgress = progress;
        invalidate();
    }

    @Override
    protected float getDegrees(float progress) {
        // The progress is clamped to 0 to 100 and scaled to degrees: 50 gives 180, 150 gives 360
        // and -10 gives 0.
        return 360f * Math.max(0f, Math.min(progress, 100f)) / 100f;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // onDraw skips the arc while disabled, so the ring must be redrawn whenever the state
        // flips.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size (wrap_content) the ring takes its default size; a ViewGroup with no
        // children would otherwise measure to nothing.
        int size = getResources().getDimensionPixelSize(R.dimen.progress_ring_default_size);
        // resolveSize keeps an exact size, caps the default at the space offered under
        // wrap_content, and uses the default when unconstrained; passing the result on as exact
        // makes the superclass measure to exactly that.
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // The side is the shorter edge less one stroke width on each side, so the stroke stays
        // inside the view: a 200 by 120 view with stroke 8 gives side 104, left 48 and top 8.
        float side = Math.min(getWidth(), getHeight()) - 2 * mStrokeWidth;
        if (side <= 0) {
            return;
        }
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        mRingRect.set(left, top, left + side, top + side);

        canvas.drawOval(mRingRect, mFillPaint);
        canvas.drawOval(mRingRect, mRingBackgroundPaint);
        if (isEnabled()) {
            // On a Canvas, -90 degrees is twelve o'clock and a positive sweep runs clockwise.
            canvas.drawArc(mRingRect, -90f, getDegrees(mCurrentProgress), false, mRingForegroundPaint);
        }
    }
}
