package com.qualadex.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualadex.android.R;

/**
 * A circle progress that draw a background ring with progress ring animating on top (clockwise or
 * counterclockwise depending on implementation). The center could be filled with a color if
 * desired via layout attributes.
 */
public abstract class BaseProgressRing extends FrameLayout {

    /**
     * Stroke width parsed from layout attributes.
     */
    protected float mStrokeWidth;

    /**
     * Rectangle used for drawing.
     */
    protected RectF mLayoutRect;

    /**
     * Current progress.
     */
    protected float mCurrentProgress;

    /**
     * Paint to define style of background ring.
     */
    protected Paint mRingBackgroundPaint;

    /**
     * Paint to define style of foreground ring.
     */
    protected Paint mRingForegroundPaint;

    /**
     * Paint to define style of drawable view inside ring.
     */
    protected Paint mFillPaint;

    /**
     * Animator currently running a progress change, if any.
     */
    private ValueAnimator mProgressAnimator;

    public BaseProgressRing(@NonNull Context context) {
        this(context, null);
    }

    public BaseProgressRing(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Initialize default stroke width.
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.progress_circle_stroke_width);

        // Initialize rect view area.
        mLayoutRect = new RectF();

        // Initialize circle background.
        mRingBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);

        // Initialize circle foreground.
        mRingForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);

        // Initialize drawable view colors and styling.
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);

        // Default colors, used when no layout attributes are given.
        mRingBackgroundPaint.setColor(ContextCompat.getColor(context,
                R.color.primary_10_transparent));
        mRingForegroundPaint.setColor(ContextCompat.getColor(context, R.color.primary));
        mFillPaint.setColor(0);

        // Parse layout attributes.
        if (attrs != null) {
            // Attributes are only read when inflated from XML, so a view built in code keeps
            // the default colors set above.
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.BaseProgressRing);

            // Ring background color.
            int ringBackgroundColor = ContextCompat.getColor(context,
                    R.color.primary_10_transparent);
            // Index 1 of the BaseProgressRing styleable; when the attribute is absent the
            // primary_10_transparent color is kept.
            ringBackgroundColor = attributes.getColor(R.styleable.BaseProgressRing_ringBackgroundColor, ringBackgroundColor);
            mRingBackgroundPaint.setColor(ringBackgroundColor);

            // Ring foreground color.
            int ringForegroundColor = ContextCompat.getColor(context, R.color.primary);
            // Index 2 of the styleable; falls back to the primary color when unset.
            ringForegroundColor = attributes.getColor(R.styleable.BaseProgressRing_ringForegroundColor, ringForegroundColor);
            mRingForegroundPaint.setColor(ringForegroundColor);

            // Fill color (transparent by default).
            mFillPaint.setColor(attributes.getColor(R.styleable.BaseProgressRing_ringFillColor, 0));

            // Stroke width read in pixels.
            mStrokeWidth = attributes.getDimensionPixelSize(R.styleable.BaseProgressRing_ringStrokeWidth, (int) mStrokeWidth);

            // Recycle the typed array.
            attributes.recycle();
        }

        // Ring background paint.
        mRingBackgroundPaint.setStyle(Paint.Style.STROKE);
        // Applied after attribute parsing so a stroke width set in layout reaches every paint.
        mRingBackgroundPaint.setStrokeWidth(mStrokeWidth);

        // Ring foreground paint.
        mRingForegroundPaint.setStyle(Paint.Style.STROKE);
        mRingForegroundPaint.setStrokeWidth(mStrokeWidth);

        // Fill paint
        mFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill also gets a stroke so its edge extends half the stroke width beyond the rect,
        // under the rings.
        mFillPaint.setStrokeWidth(mStrokeWidth);

        // ViewGroups skip drawing by default; enable it for the custom ring drawing.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Insets the drawing rect by a full stroke width on each side; a stroke is centered on its
        // path, so half would touch the edge. For a 100px view with 4px stroke the rect spans 4 to
        // 96.
        mLayoutRect.set(mStrokeWidth, mStrokeWidth, width - mStrokeWidth, height - mStrokeWidth);
    }

    /**
     * Calculate the angle for the given progress.
     *
     * @param progress Progress value.
     * @return Degrees for the given progress.
     */
    protected abstract float getDegrees(float progress);

    /**
     * Set the current progress percentage with animation.
     *
     * @param progress Progress percent between 0.0 and 1.0.
     */
    public void setProgress(float progress) {
        setProgress(progress, true);
    }

    /**
     * Set the current progress percentage.
     *
     * @param progress Progress percent between 0.0 and 1.0.
     * @param animate  Whether to animate.
     */
    public void setProgress(float progress, boolean animate) {
        if (animate) {
            // Starts from the currently displayed value, so a new call mid-animation continues
            // from wherever the ring is now. An earlier animator still running is cancelled.
            if (mProgressAnimator != null) {
                mProgressAnimator.cancel();
            }
            ValueAnimator animator = ValueAnimator.ofFloat(mCurrentProgress, progress);
            mProgressAnimator = animator;
            animator.addUpdateListener(animation -> onAnimationValue(animation));
            // Repeats the values given to ofFloat; either call alone sets the same range.
            animator.setFloatValues(mCurrentProgress, progress);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(getResources().getInteger(R.integer.progress_animation_duration));
            animator.start();
        } else {
            setNewProgress(progress);
        }
    }

    /**
     * Progress value animator callback.
     *
     * @param animation {@link ValueAnimator} currently in charge of animating values.
     */
    private void onAnimationValue(ValueAnimator animation) {
        setNewProgress((float) animation.getAnimatedValue());
    }

    /**
     * Set new progress percent
     *
     * @param progress Progress percent between 0.0 and 1.0.
     */
    private void setNewProgress(float progress) {
        mCurrentProgress = progress;
        // Uses postInvalidate so a redraw can be requested from any thread.
        postInvalidate();
    }

}
