/*
 * Paints divider lines between the rows of a RecyclerView. getItemOffsets reserves the line's
 * height below each row, and above the first row when enabled, and onDraw then paints into exactly
 * that space, so both must agree on which rows get a line. hasDivider is that shared test, and
 * subclasses change it through isIgnoreViewId.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;

/**
 * Draws a one pixel line under every row of a vertical list, and above the first row when
 * {@link #setFirstChildHasTopDivider(boolean)} asks for it. Rows whose view id
 * {@link #isIgnoreViewId(int)} accepts get no line.
 */
public class RecyclerViewListDivider extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    private final int mHeight;

    private boolean mFirstChildHasTopDivider;

    /**
     * The line height is the display density rounded: density 2.625 gives 3 pixels and 1.0 gives
     * 1.
     */
    public RecyclerViewListDivider(@NonNull Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider));
        mPaint.setStyle(Paint.Style.FILL);
        // One density-independent pixel, at least one device pixel.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    /**
     * Whether the first row also gets a line along its top edge.
     */
    public void setFirstChildHasTopDivider(boolean firstChildHasTopDivider) {
        mFirstChildHasTopDivider = firstChildHasTopDivider;
    }

    /**
     * Subclasses name the rows that are drawn without a line.
     *
     * @param viewId the id of the row's root view.
     * @return true to leave the row without a line.
     */
    protected boolean isIgnoreViewId(int viewId) {
        return false;
    }

    private boolean hasDivider(@NonNull View child) {
        return !isIgnoreViewId(child.getId());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view)) {
            // Ignored rows take no extra space, so no empty gap is left where their line would be.
            outRect.setEmpty();
            return;
        }
        // Only adapter position 0 gets the top space, and only while
        // setFirstChildHasTopDivider(true) holds.
        int top = (mFirstChildHasTopDivider && parent.getChildAdapterPosition(view) == 0) ? mHeight : 0;
        outRect.set(0, top, 0, mHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Lines run between the list's left and right padding, not under it.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line follows the row while it moves (item animations, drags).
            int translation = Math.round(child.getTranslationY());
            // The line starts right under the row's bottom margin, in the space that
            // getItemOffsets reserved.
            int bottom = child.getBottom() + params.bottomMargin + translation;
            c.drawRect(left, bottom, right, bottom + mHeight, mPaint);

            if (mFirstChildHasTopDivider && parent.getChildAdapterPosition(child) == 0) {
                int top = child.getTop() - params.topMargin + translation;
                // The top line ends at the row's top edge less its margin, filling the space
                // reserved above position 0.
                c.drawRect(left, top - mHeight, right, top, mPaint);
            }
        }
    }
}
