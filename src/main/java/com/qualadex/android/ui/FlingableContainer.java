/*
 * A frame layout that lets the user drag its content up or down by scrolling itself, then either
 * springs the content back to rest or flings it out past its own height. Move events are
 * intercepted from children, and onTouch gives every event to a gesture detector first; a fling
 * goes to onFlingEvent, while other moves scroll by the finger's delta and a release chooses
 * between fling-out and return. Thresholds are recomputed in onMeasure from the measured height. A
 * registered listener receives drag progress and is told when a fling-out ends; without a listener
 * the content only ever returns to rest.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class FlingableContainer extends FrameLayout implements View.OnTouchListener {

    public interface FlingDragListener {

        void onFlingDragUpdate(@FloatRange(from = 0.0, to = 1.0) float progress);

        void onFlingEnd();

    }

    /**
     * Scroll offset the fling-out spring targets, 5/4 of the measured height so the content ends
     * beyond the view's own height; a height of 800 gives 1000.
     */
    private int mFlingEndPosition;
    /**
     * Absolute scroll offset past which a release or fling sends the content out; one fifth of the
     * height, so 160 for a height of 800.
     */
    private int mFlingStartThreshold;
    /**
     * Y of the last handled event, the baseline for the next move's scroll delta.
     */
    private float mPreviousY;
    /**
     * Pointer whose movement drives the drag; taken from the down event and handed to another
     * pointer when it lifts.
     */
    private int mActivePointerId;
    private GestureDetector mGestureDetector;
    private FlingDragListener mFlingDragListener;

    public FlingableContainer(Context context) {
        this(context, null);
    }

    public FlingableContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlingableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                return onFlingEvent(velocityY);
            }
        });
    }

    private void onFlingDragUpdate() {
        if (mFlingDragListener != null) {
            // Progress is the absolute scroll divided by the end position: scrollY -500 with an
            // end position of 1000 gives 0.5. It is called on each drag move and on each spring
            // frame.
            mFlingDragListener.onFlingDragUpdate(Math.abs(getScrollY()) / (float) mFlingEndPosition);
        }
    }

    private boolean onFlingEvent(float velocityY) {
        // A fling sends the content out only when a listener exists and the drag is already past
        // the threshold; returning false leaves the release to the ACTION_UP handling in onTouch.
        if (mFlingDragListener != null && Math.abs(getScrollY()) > mFlingStartThreshold) {
            // Velocity is negated because scrollY changes opposite to finger motion: a downward
            // fling has positive velocityY but needs negative scroll.
            startFlingOutAnimation((int) -velocityY);
            return true;
        }
        return false;
    }

    private void startFlingOutAnimation(final int startVelocity) {
        // The target is on the side the content is already scrolled toward, so positive scroll
        // leaves upward and negative scroll leaves downward.
        final SpringAnimation springAnimation = new SpringAnimation(this, DynamicAnimation.SCROLL_Y, getScrollY() > 0 ? mFlingEndPosition : -mFlingEndPosition)
                .setStartVelocity(startVelocity)
                .addUpdateListener((animation, value, velocity) -> onFlingDragUpdate())
                .addEndListener((animation, canceled, value, velocity) -> {
                    // The end listener fires on cancellation as well as on completion, so
                    // onFlingEnd can follow an interrupted exit.
                    if (mFlingDragListener != null) mFlingDragListener.onFlingEnd();
                });
        // Set spring properties for the fling
        SpringForce springForce = springAnimation.getSpring();
        // Low stiffness with no bounce gives a slow exit that settles on the target without
        // swinging back into view.
        springForce.setStiffness(SpringForce.STIFFNESS_LOW);
        springForce.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
        springAnimation.start();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        // Recorded on every intercepted event so that the first move handled in onTouch has a
        // baseline for its delta.
        mPreviousY = event.getY();
        final int action = event.getActionMasked();
        // Get initial pointer-id when 1st touched
        if (action == MotionEvent.ACTION_DOWN) {
            mActivePointerId = event.getPointerId(0);
        }
        // Only intercept for move event; return false for everything else (e.g. clicking)
        return action == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        // Recomputed on every measure so both values follow size changes; a height of 600 gives a
        // threshold of 120 and an end position of 750.
        mFlingStartThreshold = measuredHeight / 5;
        mFlingEndPosition = measuredHeight * 5 / 4;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Manual drag handling runs only when the detector has not consumed the event, which
        // happens when a fling starts the fling-out.
        if (!mGestureDetector.onTouchEvent(event)) {
            float currentY;
            int pointerIndex;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active mActivePointerId, and use it to retrieve the Y co-ordinate
                    pointerIndex = event.findPointerIndex(mActivePointerId);
                    // findPointerIndex returns -1 when the tracked pointer is absent from this
                    // event, and the primary pointer's Y is used instead.
                    if (pointerIndex != -1) {
                        currentY = event.getY(pointerIndex);
                    } else {
                        currentY = event.getY();
                    }
                    // Scroll the view by the dragged distance
                    scrollBy(0, (int) (mPreviousY - currentY));
                    // The delta is previous minus current, so moving the finger down 30 pixels
                    // scrolls by -30 and the content follows the finger.
                    onFlingDragUpdate();
                    mPreviousY = currentY;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex2 = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex2);
                    if (pointerId == mActivePointerId) {
                        // When the tracked pointer lifts, tracking moves to another pointer and
                        // its Y becomes the new baseline, so the content does not jump.
                        final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                        mPreviousY = event.getY(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // If fast fling didn't occur and the user let go after the view is translated over threshold; let go and start animation
                    if (mFlingDragListener != null && Math.abs(getScrollY()) > mFlingStartThreshold) {
                        // A release with no fast fling starts the fling-out from rest.
                        startFlingOutAnimation(0);
                    } else if (getScrollY() != 0) {
                        // Animate back to default position if below threshold
                        SpringAnimation springAnimation = new SpringAnimation(this, DynamicAnimation.SCROLL_Y, 0)
                                .addUpdateListener((animation, value, velocity) -> onFlingDragUpdate());
                        // Set properties for default position (damped)
                        springAnimation.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
                        springAnimation.start();
                    }
                    break;
                }
            }
        }
        // Consume event
        return true;
    }

    /**
     * Passing null turns off fling-out, so drags then always spring back to rest.
     */
    public void setFlingDragListener(FlingDragListener flingDragListener) {
        mFlingDragListener = flingDragListener;
    }

}
