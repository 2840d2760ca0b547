/*
 * Lets the user resize a tray vertically by dragging its handle, keeping the holder's layout
 * height between a minimum dimension and the parent's height. Each move shifts the height by the
 * finger's travel and maps the unclamped height to a percentage snapped to steps of 25. When that
 * step changes to 0 during a move, onOpen or onClose fires, and release or cancel reports the
 * snapped percentage through onResize. A single tap on the handle goes through tabSelected,
 * switching between the halfway height and the minimum. mHeight is shared by drags, taps and the
 * public setters, and horizontal paging of a hosting ViewPagerActivity is paused for the length of
 * a drag.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.activity.ViewPagerActivity;

public class AssetTrayResizableHolderLayout extends FrameLayout implements View.OnTouchListener {

    //******************************************************************************
    // INTERFACES
    //******************************************************************************

    public interface ResizeNotification {
        void onResize(int percentage);
        void onOpen();
        void onClose();
    }

    public interface UserTabSelectedNotification {
        void interacted();
    }

    //******************************************************************************
    // Private Misc
    //******************************************************************************

    private boolean mIsHorizontalPageSwipingEnabled = false;
    /**
     * Raw screen Y of the last event; raw coordinates stay steady while the handle itself moves as
     * the tray resizes.
     */
    private float mY;
    private int mHeight;
    /**
     * Last step seen in the current drag; -1 is never a multiple of 25, so the first move of a
     * drag always counts as a change.
     */
    private int mPercentage = -1;
    private final int mMinHeight;
    private final GestureDetector mGestureDetector;
    private ResizeNotification mResizeNotification;

    //******************************************************************************
    // Constructors
    //******************************************************************************

    public AssetTrayResizableHolderLayout(Context context) {
        this(context, null);
    }

    public AssetTrayResizableHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no root, so the XML root's layout attributes are dropped and FrameLayout's
        // default params are used.
        addView(View.inflate(context, R.layout.asset_tray_resizable_layout, null));
        findViewById(R.id.drag_handle).setOnTouchListener(this);

        mMinHeight = getResources().getDimensionPixelSize(R.dimen.asset_tray_height_min);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // A tap counts as resizable, so a tray at the 0 step opens halfway and a tray at
                // any other step drops back to the minimum.
                tabSelected(true);
                return false;
            }
        });

    }

    //******************************************************************************
    // Private Methods
    //******************************************************************************

    /**
     * Calculates the value between the minimum and the maximum.
     */
    private int calculateHeight(int height, int minHeight, int maxHeight) {
        // If maxHeight is below minHeight the minimum wins; with min 100 and max 500, 600 gives
        // 500 and 50 gives 100.
        return Math.max(Math.min(height, maxHeight), minHeight);
    }

    /**
     * Calculates a percentage between the min and max of a given height in multiples of 25.
     */
    private int calculatePercentage(float height, int minHeight, int maxHeight) {

        // Translate the min to 0.
        float normalizedCurrentHeight    = height - minHeight;
        float normalizedMaxHeight        = maxHeight - minHeight;
        // With min 100 and max 500, a height of 150 gives 0.125, and 12.5 / 25 = 0.5 rounds to 1,
        // so 25. A height of 140 gives 0. A height of 40 gives -0.6, which rounds to -1, so -25.
        float value                      = normalizedCurrentHeight / normalizedMaxHeight;

        // Calculate the percentage rounded to the nearest multiple of 25.
        return Math.round((value * 100) / 25) * 25;
    }

    private void enableHorizontalPageSwiping(boolean enable) {
        Debug.v("enable: %b", enable);
        Context activityContext = getContext();
        if (activityContext instanceof ViewPagerActivity) {
            if (enable) {
                ((ViewPagerActivity) activityContext).enableSwiping();
            } else {
                ((ViewPagerActivity) activityContext).disableSwiping();
            }
        }
    }

    private int getMaxHeight() {
        return ((View) getParent()).getHeight();
    }

    private boolean isHorizontalPageSwipingEnabled() {
        Debug.v();
        boolean isEnabled = false;
        Context activityContext = getContext();
        if (activityContext instanceof ViewPagerActivity) {
            isEnabled = ((ViewPagerActivity) activityContext).isSwipingEnabled();
        }
        return isEnabled;
    }

    private void setAssetTrayHeight(int height) {
        Debug.v();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        // Kept in step with the layout height so drags and tabSelected start from the last value
        // set.
        mHeight = height;
    }

    private void setAssetTrayHeightHalfway(int maxHeight) {
        // With min 100 and max 500 this sets 100 + 400 / 2 = 300; integer division drops any odd
        // pixel.
        int halfwayHeight = mMinHeight + (maxHeight - mMinHeight) / 2;
        setAssetTrayHeight(halfwayHeight);
    }

    //******************************************************************************
    // Implemented Interface Methods
    //******************************************************************************

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Debug.v();

        // Fed every event first, because the switch below consumes all events and the detector
        // would otherwise never see a tap.
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Debug.v("Motion down");
                mY = event.getRawY();
                mHeight = getHeight();
                mIsHorizontalPageSwipingEnabled = isHorizontalPageSwipingEnabled();
                if (mIsHorizontalPageSwipingEnabled) {
                    enableHorizontalPageSwiping(false);
                }
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                Debug.v("Motion move");
                float yBefore = mY;
                float yAfter = event.getRawY();
                // Moving the finger up lowers raw Y, so dy is positive and the tray grows: going
                // from 800 to 780 adds 20 px. mY is updated on each move, so dy is only the step
                // since the last event.
                int dy = (int) (yBefore - yAfter);
                int height = mHeight + dy;
                int maxHeight = getMaxHeight(); // Use the parent to get the max height.
                mY = yAfter;
                setAssetTrayHeight(calculateHeight(height, mMinHeight, maxHeight));
                // The step uses the unclamped height, so dragging past either end can still reach
                // 0 or go beyond 100.
                int percentage = calculatePercentage(height, mMinHeight, maxHeight);
                if (mPercentage != percentage) {
                    mPercentage = percentage;
                    // Only arriving at the 0 step fires a callback: arriving while dragging up
                    // means opening, arriving while dragging down means closing.
                    if (mResizeNotification != null && mPercentage == 0) {
                        if (dy >= 0) {
                            mResizeNotification.onOpen();
                        } else {
                            mResizeNotification.onClose();
                        }
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Debug.v("Motion up / cancel");
                if (mResizeNotification != null) {
                    int maxHeight = getMaxHeight(); // Use the parent to get the max height.
                    // mHeight is clamped again because a tap without a move leaves it at the
                    // height read at touch down.
                    int height = calculateHeight(mHeight, mMinHeight, maxHeight);
                    int percentage = calculatePercentage(height, mMinHeight, maxHeight);
                    mResizeNotification.onResize(percentage);
                }
                if (mIsHorizontalPageSwipingEnabled) {
                    enableHorizontalPageSwiping(true);
                }
                mPercentage = -1;
                return true;
            }
        }

        return true;
    }

    //******************************************************************************
    // Public Methods
    //******************************************************************************

    public void popOpenAssetTray(int height) {
        // height is added above the minimum and is not clamped to the parent.
        setAssetTrayHeight(mMinHeight + height);
    }

    public void resetHeight() {
        Debug.v();
        setAssetTrayHeight(mMinHeight);
    }

    public void setOnResizeNotification(@Nullable ResizeNotification resizeNotification) {
        this.mResizeNotification = resizeNotification;
    }

    public void tabSelected(boolean isViewResizable) {
        Debug.v("resetHeight: %b", isViewResizable);
        int maxHeight = getMaxHeight(); // Use the parent to get the max height.
        int percentage = calculatePercentage(mHeight, mMinHeight, maxHeight);
        Debug.v("percentage: %d", percentage);
        // A tray at the 0 step opens halfway. A non-resizable call also opens halfway below that
        // step and otherwise does nothing. A resizable call at any nonzero step resets to the
        // minimum.
        if (percentage == 0 || (!isViewResizable && percentage <= 0)) {
            setAssetTrayHeightHalfway(maxHeight);
        } else {
            if (isViewResizable) {
                resetHeight();
            }
        }
    }

}
