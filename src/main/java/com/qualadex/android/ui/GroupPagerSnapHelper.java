/*
 * Pager snapping for a RecyclerView whose items form consecutive groups of an odd size, settling
 * on each group's middle item rather than on any single item. Both the resting snap view and the
 * fling target are moved to the centre of the group containing the position the base helper chose,
 * and the position of the last snap view found is kept for callers.
 */
package com.qualadex.android.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GroupPagerSnapHelper extends PagerSnapHelper {

    /**
     * Stays -1 until findSnapView first resolves a view.
     */
    private int mNextSnapPosition = -1;
    private final int mGroupSize;
    private final int mCountFromGroupStartToCenter;

    public GroupPagerSnapHelper(final int groupSize) {
        // An odd size gives each group one middle item: size 3 has offset 1, so positions 3 to 5
        // centre on 4.
        if ((groupSize % 2) == 0) {
            throw new IllegalArgumentException("Group size must be odd number");
        }
        mGroupSize = groupSize;
        mCountFromGroupStartToCenter = (mGroupSize / 2);
    }

    private int getCenterPositionForGroup(final int currentPosition, final int modulo) {
        // Subtracting the modulo gives the group's first position: with group size 5, position 9
        // gives 9 - 4 + 2 = 7, and position 7 stays 7.
        return currentPosition - modulo + mCountFromGroupStartToCenter;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = super.findSnapView(layoutManager);
        if (snapView != null) {
            final int currentPosition = layoutManager.getPosition(snapView);
            final int modulo = currentPosition % mGroupSize;
            if (modulo != mCountFromGroupStartToCenter) {
                // If the centre item is not laid out, this yields null, no snap happens and
                // mNextSnapPosition keeps its previous value.
                snapView = layoutManager.findViewByPosition(getCenterPositionForGroup(currentPosition, modulo));
            }
            if (snapView != null) {
                mNextSnapPosition = layoutManager.getPosition(snapView);
            }
        }
        return snapView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        final int superTargetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        final int modulo = superTargetPosition % mGroupSize;
        if (modulo == mCountFromGroupStartToCenter) {
            return superTargetPosition;
        }
        // A base target of 6 with group size 3 has modulo 0 and is moved to 6 - 0 + 1 = 7.
        return getCenterPositionForGroup(superTargetPosition, modulo);
    }

    /**
     * Returns the position of the last snap view found by
     * {@link #findSnapView(RecyclerView.LayoutManager)}.
     */
    public int getNextSnapPosition() {
        return mNextSnapPosition;
    }

}
