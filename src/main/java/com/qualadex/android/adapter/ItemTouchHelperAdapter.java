package com.qualadex.android.adapter;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be dragged to another place or swiped away by an ItemTouchHelper; the
 * helper's callback reports each gesture here.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A row was dragged from one position to another.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout);

    /**
     * A drag or swipe of the row started.
     */
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    /**
     * The drag or swipe of the row ended.
     */
    void onClearView(RecyclerView.ViewHolder viewHolder);
}
