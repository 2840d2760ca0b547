package com.qualadex.android.adapter;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows an ItemTouchHelper moves (dragged) or dismisses (swiped).
 */
public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout);

    void onItemMove(int fromPosition, int toPosition);

    /**
     * A row was picked up by a drag or swipe.
     */
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    /**
     * The drag or swipe of a row ended.
     */
    void onClearView(RecyclerView.ViewHolder viewHolder);
}
