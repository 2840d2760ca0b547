package com.qualadex.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.ui.ContentWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tears down web content when the adapter leaves its RecyclerView. Each view holder still
 * referenced in mWeakReferenceViewHolders has its view tree searched for ContentWebView instances,
 * which are destroyed, and the list is then emptied.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Weak references let collected holders disappear; their get() then returns null and they are
     * skipped.
     */
    ArrayList<WeakReference<RecyclerView.ViewHolder>> mWeakReferenceViewHolders = new ArrayList<>();

    private void cleanUpView(@NonNull View view) {
        Debug.v();

        if (view instanceof ContentWebView) {
            ((ContentWebView) view).destroy();
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Recurses depth first into every nested group; a ContentWebView is destroyed without
            // descending into it.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                cleanUpView(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        Debug.v();
        for (Iterator<WeakReference<RecyclerView.ViewHolder>> iterator = mWeakReferenceViewHolders.iterator(); iterator.hasNext();) {
            WeakReference<RecyclerView.ViewHolder> weakReferenceViewHolder = iterator.next();
            RecyclerView.ViewHolder viewHolder = weakReferenceViewHolder.get();
            if (viewHolder != null) {
                cleanUpView(viewHolder.itemView);
            }
            // Removes each entry through the iterator, cleared ones included, so the list ends
            // empty without a ConcurrentModificationException.
            iterator.remove();
        }

        super.onDetachedFromRecyclerView(recyclerView);
    }
}
