/*
 * Draws expanding, fading circles behind its children, driven by one endlessly repeating animator.
 * The animator runs only between attach and detach. Each update stores its value in mFraction and
 * redraws, and onDraw turns that one value into RING_COUNT rings offset evenly in phase.
 */
package com.qualadex.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualadex.android.R;

/**
 * Marks a point of the screen (a tour's target) with rings that keep growing out of its centre and
 * fading, for as long as the view is attached.
 */
public class PulseLayout extends FrameLayout {

    /**
     * Rings in flight at once, spread evenly over one pulse.
     */
    private static final int RING_COUNT = 2;

    private static final long PULSE_DURATION_MILLIS = 1500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ValueAnimator mAnimator;

    /**
     * Progress of the newest ring, 0.0 at the centre to 1.0 at the edge.
     */
    private float mFraction;

    public PulseLayout(@NonNull Context context) {
        this(context, null);
    }

    public PulseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.primary));

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PULSE_DURATION_MILLIS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Decelerating makes each ring spread fast near the centre and slow down toward the edge.
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });

        // A FrameLayout skips onDraw by default; without this the rings would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the infinite animator from invalidating a view that is no
        // longer in a window.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // Ring i is shifted by i/RING_COUNT of a pulse and wrapped into 0 to 1: with mFraction
            // 0.7 the two rings sit at 0.7 and 0.2.
            float fraction = (mFraction + (float) i / RING_COUNT) % 1f;
            // Opacity falls from 60% at the centre to nothing at the edge: 0.7 gives alpha 46 and
            // 0.2 gives 122; setting alpha after the colour overrides the colour's own alpha.
            mPaint.setAlpha(Math.round(255 * 0.6f * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, mPaint);
        }
    }
}
