package com.qualadex.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a custom progress meter.  The meter shows a colored progress bar, along with an
 * optional title and a progress number.
 */
public class ProgressMeter extends FrameLayout {

    private LinearLayout mProgressBar;
    private TextView mProgressNumber;
    private TextView mProgressTitle;
    private View mProgressBarHolder;

    public ProgressMeter(Context context) {
        super(context);
        initialize(context, null);
    }

    public ProgressMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ProgressMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching so its params and elevation can be adjusted
        // first, then added once at the end.
        View fragment = inflater.inflate(R.layout.progress_meter, this, false);

        mProgressTitle = fragment.findViewById(R.id.progress_title);
        mProgressNumber = fragment.findViewById(R.id.progress_number);
        mProgressBarHolder = fragment.findViewById(R.id.progress_bar_holder);
        mProgressBar = fragment.findViewById(R.id.progress_bar);

        // Set up progress bar contents with accent colors.
        setColors(context, R.color.accent_two, R.color.accent_three, R.color.accent_four);

        // Determine if the numbers should be shown.
        boolean showNumbers = false;
        if (attrs != null) {
            // The TypedArray is recycled right after reading because it is a pooled resource.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressMeter);
            showNumbers = a.getBoolean(R.styleable.ProgressMeter_show_progress_numbers, false);
            a.recycle();
        }

        // Should we show or hide the numbers?
        if (!showNumbers) {
            mProgressTitle.setVisibility(View.GONE);
            mProgressNumber.setVisibility(View.GONE);

            // When not using numbers, lower the elevation to 0 and remove the progress bar margins.
            fragment.setElevation(0);
            // The holder's params are cast to ConstraintLayout params, so the holder must sit
            // directly inside a ConstraintLayout in the inflated layout.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mProgressBarHolder.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }

        addView(fragment);
    }

    /**
     * Remove all progress from the progress bar.
     */
    public void clearProgressBar() {
        int numChildren = mProgressBar.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            // Clear the progress for this section.
            View section = mProgressBar.getChildAt(i);

            // Set weight of 0 in layout parameters.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) section.getLayoutParams();
            // Only weights are cleared; the sections and their colors stay so a later update can
            // animate up from zero.
            layoutParams.weight = 0;
            section.requestLayout();
        }
    }

    /**
     * Set the progress section colors based on the colors passed in.  Each color creates one
     * progress bar section.
     * <p>
     * colorValues.length can be variable to allow expansion of number of progress sections.
     *
     * @param context     used to access resources
     * @param colorValues the colors to use for the progress bar sections
     */
    public void setColors(@NonNull Context context, @NonNull int... colorValues) {
        Debug.v("colorValues: %s", Arrays.toString(colorValues));

        // Remove any existing sections inside the progress bar.
        mProgressBar.removeAllViews();

        for (int colorValue : colorValues) {
            // Create a new view with width of 0, height of MATCH_PARENT, and weight of 0.
            View newView = new View(context);
            // Zero width with weight 0 keeps a section invisible until a weight is set, since
            // LinearLayout hands out only spare space by weight.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            newView.setLayoutParams(layoutParams);

            // Set the background color, then add the view.
            newView.setBackgroundResource(colorValue);
            mProgressBar.addView(newView);
        }

        Debug.v(getChildCount());
    }

    /**
     * Update the progress bar percentage based on the total number passed in, and the number to
     * each progress section.
     * <p>
     * countValues.length can be variable to allow expansion of number of progress sections passed
     * in. The value of countValues.length should be equal to the value of colorValues.length found
     * in setColors()
     *
     * @param animate     whether or not to animate the progress bar change
     * @param total       the total count out of all sections
     * @param countValues the count of each section
     */
    public void updateProgressBar(boolean animate, int total, final int... countValues) {
        Debug.v("total: %d, counts: %s", total, Arrays.toString(countValues));

        // Set the content description to the counts of each sub progress bar.
        mProgressBar.setContentDescription(Arrays.toString(countValues));

        // Create container for the progress bar animations.
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();

        // Update each progress section.
        int countValuesLength = countValues.length;
        // Child i must exist for each count, so countValues cannot be longer than the number of
        // colors passed to setColors; extra children keep their weight.
        for (int i = 0; i < countValuesLength; i++) {

            // Update weight of layout based on the percentage value.
            View section = mProgressBar.getChildAt(i);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) section.getLayoutParams();
            final float startWeight = layoutParams.weight;
            // Weights are percentages of total, so sections summing to total fill the bar, and any
            // remainder stays empty because sections start at zero width. Example: counts 3 and 1
            // of total 8 give weights 37.5 and 12.5.
            final float endWeight = getProgressPercentage(countValues[i], total);
            Debug.v("startWeight: %s", startWeight);

            // Only update if the weight is not already set.
            if (startWeight != endWeight) {
                if (animate) {

                    // Find the difference between the current weight and target weight.  Then
                    // animate that change.
                    ValueAnimator animator = ValueAnimator.ofFloat(startWeight, endWeight);
                    animator.addUpdateListener(animation -> {
                        Debug.v("updatedWeight: %s", animation.getAnimatedFraction());
                        // Weight is interpolated from the animated fraction, so the float values
                        // given to ofFloat only set the range and the interpolator alone shapes
                        // the motion. Example: start 20, end 60, fraction 0.5 gives weight 40.
                        layoutParams.weight = startWeight + ((endWeight - startWeight) * animation.getAnimatedFraction());
                        // Reassigning the same params object triggers a new layout pass, and
                        // without it the changed weight would not be drawn during the frame.
                        section.setLayoutParams(layoutParams);
                    });

                    // Add animator to group of animators.
                    animators.add(animator);

                } else {
                    // Update weight without animation.
                    layoutParams.weight = endWeight;
                    section.requestLayout();
                }
            }
        }

        // Run the animation!
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(getResources().getInteger(R.integer.animation_duration));
        animatorSet.start();
    }

    /**
     * Sets the progress number of the progress bar.
     *
     * @param current current position
     * @param max     total count
     */
    public void updateProgressNumber(int current, int max) {
        Debug.v("Setting progress number: %d of %d", current, max);
        // The text is set even when the number view is hidden, so it appears if visibility changes
        // later.
        mProgressNumber.setText(getContext().getString(R.string.progress_number_x_x, current, max));
    }

    /**
     * Update the progress bar title.
     *
     * @param title the title of the progress bar
     */
    public void updateTitle(@Nullable String title) {
        Debug.v("Set title: %s", title);
        mProgressTitle.setText(title);
    }

    /**
     * Get the end weight as a percentage.
     *
     * @param value1 the first value to calculate into a percentage
     * @param value2 the second value to calculate into a percentage
     * @return (value1 / value2) * 100, or 0 if value2 is 0
     */
    private float getProgressPercentage(int value1, int value2) {
        // A zero total yields weight 0 instead of a division by zero, which empties every section.
        if (value2 == 0) {
            return 0;
        } else {
            // The cast happens before division so integer counts do not truncate to 0. Counts
            // above value2 give more than 100, and negative counts give negative weights.
            return (float) value1 / value2 * 100;
        }
    }
}
