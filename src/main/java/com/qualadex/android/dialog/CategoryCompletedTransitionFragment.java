/*
 * Plays a one-shot full-screen "category completed" transition in a dialog fragment, then tells
 * its host it is finished. The category name given to newInstance travels through the arguments
 * bundle to onCreate. onViewCreated binds the views and builds a master AnimatorSet whose child
 * sets all start together, so each child's own start delay places it on the timeline. When the
 * master set ends or is cancelled, completed() notifies the host. A separate blue fade-out is
 * started outside the master set, so that listener does not cover it, and nothing is animated when
 * no activity is attached.
 */
package com.qualadex.android.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryCompletedTransitionFragment extends BaseDialogFragment {

    private static final String ARGS_CATEGORY_NAME = "args_category_name";

    private String mCategoryName;
    private View mBgWhiteView;
    private View mBgBlueView;
    private TextView mCategoryNameView;
    private View mCategoryImageView;
    private View mCategoryCompletedView;

    /**
     * Shared end point for both the end and cancel callbacks of the master set, so the host hears
     * about dismissal whichever way the timeline stops.
     */
    private void completed() {
        Debug.v();

        notifyHostOfDismissal();
    }

    /**
     * The name goes into the arguments bundle rather than a field, so onCreate reads it back from
     * there, including when the fragment is recreated by the framework.
     */
    public static CategoryCompletedTransitionFragment newInstance(@NonNull String categoryName) {
        Debug.v();
        CategoryCompletedTransitionFragment fragment = new CategoryCompletedTransitionFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_CATEGORY_NAME, categoryName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments, mCategoryName stays null and the name view is later given
            // null text.
            mCategoryName = bundle.getString(ARGS_CATEGORY_NAME);
        }

        // Set in onCreate so the style is in place before the dialog is built; STYLE_NO_INPUT
        // keeps the dialog from taking touch or key input while it plays.
        setStyle(STYLE_NO_INPUT, android.R.style.Theme_DeviceDefault_Wallpaper_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();
        return inflater.inflate(R.layout.fragment_category_completed_transition, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Debug.v();

        mBgWhiteView = view.findViewById(R.id.bg_white);
        mBgBlueView = view.findViewById(R.id.bg_blue);

        // Category Name
        mCategoryNameView = view.findViewById(R.id.category_name);
        mCategoryNameView.setText(mCategoryName);

        // Category Image
        mCategoryImageView = view.findViewById(R.id.category_image);
        // The cast to AnimationDrawable in the image fade-in listener relies on this background
        // resource; its frames only start once the image has fully faded in.
        mCategoryImageView.setBackgroundResource(R.drawable.ic_checkmark_animated);

        // Category Completed
        mCategoryCompletedView = view.findViewById(R.id.category_complete);

        // Setup Animations
        final Activity activity = getActivity();
        if (activity != null) {
            Rect visibleDisplayFrame = new Rect();
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // The visible display frame excludes the system bars, so its height is the pixel
            // target for both background heights below.
            decorView.getWindowVisibleDisplayFrame(visibleDisplayFrame);

            int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            final int screenHeight = visibleDisplayFrame.height();

            Debug.v("screenHeight: %d, toolbarHeight: %d", screenHeight, toolbarHeight);

            // Main Set: Entire Animation
            AnimatorSet animatorSet = new AnimatorSet();

            // Collects every child set so they can be handed to playTogether as one group.
            List<Animator> allAnimators = new ArrayList<>();

            /* White Background */

            // Child-Set: After 0ms: Slide White Background from 0dp to Full-Screen
            AnimatorSet greenSlideUpSet = new AnimatorSet();
            // Duration and interpolator set on an AnimatorSet apply to its child animators, so
            // slideUpAnimation runs 500 ms with deceleration.
            greenSlideUpSet.setDuration(500);
            greenSlideUpSet.setStartDelay(0);
            greenSlideUpSet.setInterpolator(new DecelerateInterpolator());

            // Height is not an animatable property, so each frame writes the pixel value into the
            // existing layout params and calls requestLayout to apply it.
            ValueAnimator slideUpAnimation = ValueAnimator.ofInt(0, screenHeight);
            slideUpAnimation.addUpdateListener(animation -> {
                int val = (int) slideUpAnimation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mBgWhiteView.getLayoutParams();
                layoutParams.height = val;
                mBgWhiteView.requestLayout();
            });

            greenSlideUpSet.play(slideUpAnimation);
            allAnimators.add(greenSlideUpSet);

            /* Category Name */

            // Child-Set: After 350ms: Fade in Category Name
            AnimatorSet categoryNameFadeInSet = new AnimatorSet();
            categoryNameFadeInSet.setDuration(350);
            // Starts at 350 ms and ends at 700 ms, after most of the white background growth.
            categoryNameFadeInSet.setStartDelay(350);

            Animator categoryNameAlphaAnimator = ObjectAnimator.ofFloat(mCategoryNameView, "alpha", 0.0f, 1.0f);
            categoryNameFadeInSet.play(categoryNameAlphaAnimator);
            allAnimators.add(categoryNameFadeInSet);

            /* Category Completed */

            // Child-Set: After 500ms: Slide in Category Completed
            AnimatorSet completedSlideInSet = new AnimatorSet();
            completedSlideInSet.setDuration(350);
            completedSlideInSet.setStartDelay(500);
            completedSlideInSet.setInterpolator(new DecelerateInterpolator());

            Animator completedAlphaAnimator = ObjectAnimator.ofFloat(mCategoryCompletedView, "alpha", 0.0f, 1.0f);
            // The top margin shrinks from the margin_32 size to 0 while the view fades in, so it
            // slides up into place; the cast requires the view's parent to be a ConstraintLayout.
            ValueAnimator completedTopMarginAnimator = ValueAnimator.ofInt(getResources().getDimensionPixelSize(R.dimen.margin_32), 0);
            completedTopMarginAnimator.addUpdateListener(animation -> {
                int val = (int) completedTopMarginAnimator.getAnimatedValue();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCategoryCompletedView.getLayoutParams();
                layoutParams.topMargin = val;
                mCategoryCompletedView.requestLayout();
            });

            completedSlideInSet.playTogether(completedAlphaAnimator, completedTopMarginAnimator);
            allAnimators.add(completedSlideInSet);

            /* Category Image */

            // Child-Set: After 500ms: Fade-in Category Image
            AnimatorSet categoryImageFadeInSet = new AnimatorSet();
            categoryImageFadeInSet.setDuration(350);
            categoryImageFadeInSet.setStartDelay(500);

            Animator categoryImageAlphaAnimator = ObjectAnimator.ofFloat(mCategoryImageView, "alpha", 0.0f, 1.0f);
            categoryImageAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    Debug.v();

                    // Start the image animation
                    AnimationDrawable frameAnimation = (AnimationDrawable) mCategoryImageView.getBackground();
                    if (frameAnimation != null) {
                        frameAnimation.start();
                    }
                }
            });
            categoryImageFadeInSet.play(categoryImageAlphaAnimator);
            allAnimators.add(categoryImageFadeInSet);

            /* Completed, Name, & Image */

            // Child-Set: After 2900ms: Fade out image, name, and completed
            AnimatorSet completedNameImageFadeOutSet = new AnimatorSet();
            completedNameImageFadeOutSet.setDuration(150);
            // Runs from 2900 to 3050 ms, overlapping the blue background growth that began at 2800
            // ms.
            completedNameImageFadeOutSet.setStartDelay(2900);

            ObjectAnimator completedFadeOutAnimator = ObjectAnimator.ofFloat(mCategoryCompletedView, "alpha", 1.0f, 0.0f);
            ObjectAnimator nameImageFadeOutAnimation = ObjectAnimator.ofFloat(mCategoryNameView, "alpha", 1.0f, 0.0f);
            ObjectAnimator imageFadeOutAnimation = ObjectAnimator.ofFloat(mCategoryImageView, "alpha", 1.0f, 0.0f);
            completedNameImageFadeOutSet.playTogether(completedFadeOutAnimator, nameImageFadeOutAnimation, imageFadeOutAnimation);
            allAnimators.add(completedNameImageFadeOutSet);

            /* Blue Background */

            // Child-Set: After 2800ms: Grow the blue background to full height
            AnimatorSet blueSlideDownSet = new AnimatorSet();
            blueSlideDownSet.setDuration(600);
            // Grows from 2800 to 3400 ms, and 3400 ms is exactly when the bottom-margin animation
            // starts, so the two run back to back.
            blueSlideDownSet.setStartDelay(2800);
            blueSlideDownSet.setInterpolator(new DecelerateInterpolator());
            ValueAnimator blueSlideDownAnimation = ValueAnimator.ofInt(0, screenHeight);
            blueSlideDownAnimation.addUpdateListener(animation -> {
                int val = (int) blueSlideDownAnimation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mBgBlueView.getLayoutParams();
                layoutParams.height = val;
                mBgBlueView.requestLayout();
            });
            blueSlideDownSet.play(blueSlideDownAnimation);
            allAnimators.add(blueSlideDownSet);

            /* Blue Background */

            // Child-Set: After 3400ms: Slide up the blue background
            AnimatorSet greenSlideDownSet = new AnimatorSet();
            greenSlideDownSet.setDuration(600);
            greenSlideDownSet.setStartDelay(3400);
            greenSlideDownSet.setInterpolator(new DecelerateInterpolator());
            // Example: with a 1920 px frame and a 168 px toolbar, the bottom margin animates from
            // 0 to 1752 px, stopping one toolbar height short of the frame height.
            final int toolbarMargin = screenHeight - toolbarHeight;
            ValueAnimator greenSlideDownAnimation = ValueAnimator.ofInt(0, toolbarMargin);
            greenSlideDownAnimation.addUpdateListener(animation -> {
                int val = (int) greenSlideDownAnimation.getAnimatedValue();
                // The bottomMargin write needs ConstraintLayout params; the height animation above
                // only uses the generic ViewGroup params on the same view.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBgBlueView.getLayoutParams();
                layoutParams.bottomMargin = val;
                mBgBlueView.requestLayout();
            });
            greenSlideDownSet.play(greenSlideDownAnimation);
            allAnimators.add(greenSlideDownSet);

            // Play master animation
            animatorSet.playTogether(allAnimators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Debug.v();

                    completed();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Debug.v();

                    // Cancelling also calls completed(), so the host is still notified if the
                    // timeline is cut short.
                    completed();
                }
            });
            // Started before fadeOutBlueSet, whose 4100 ms delay is measured from its own start
            // call just after this one.
            animatorSet.start();

            // Separated Animation: After 4100ms: Fade out blue background
            AnimatorSet fadeOutBlueSet = new AnimatorSet();
            fadeOutBlueSet.setDuration(400);
            fadeOutBlueSet.setStartDelay(4100);
            Animator fadeOutBlueAlphaAnimator = ObjectAnimator.ofFloat(mBgBlueView, "alpha", 1.0f, 0.0f);
            fadeOutBlueSet.play(fadeOutBlueAlphaAnimator);
            fadeOutBlueSet.start();
        }
    }
}
