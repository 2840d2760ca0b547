package com.qualadex.android.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.qualadex.android.Debug;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * Keeps an ordered list of assets as the pages of a fragment pager, with the navigation item held
 * for subclasses that build the fragments. The item count follows the list size: addAssets appends
 * with a range insert, and setAssets swaps the whole list with a full refresh. The tab methods
 * return neutral defaults for subclasses to override.
 */
public abstract class BasePagerAdapter<T extends Asset> extends FragmentStateAdapter {
    ArrayList<T> mAssets = new ArrayList<>();
    protected NavigationItemAsset mNavigationItemAsset;

    public BasePagerAdapter(@NonNull FragmentActivity fragmentActivity, @NonNull NavigationItemAsset navigationItemAsset) {
        super(fragmentActivity);
        mNavigationItemAsset = navigationItemAsset;
    }

    public void addAssets(@NonNull ArrayList<T> assets) {
        Debug.v();
        // Read before addAll so the inserted range starts at the old end; e.g. 5 pages plus 3
        // assets notifies an insertion of 3 at index 5.
        final int index = getItemCount();
        mAssets.addAll(assets);
        notifyItemRangeInserted(index, getItemCount() - index);
    }

    @NonNull
    public ArrayList<T> getAssets() {
        return mAssets;
    }

    /**
     * Get item count dynamically.
     *
     * @return number of items contained in this adapter
     */
    @Override
    public int getItemCount() {
        return mAssets.size();
    }

    public boolean hasNext(int index) {
        Debug.v();
        return index + 1 < getItemCount();
    }

    public boolean hasPrevious(int index) {
        Debug.v();
        return index > 0;
    }

    public void setAssets(@NonNull ArrayList<T> assets) {
        Debug.v();
        // The caller's list is kept by reference, so later edits to it reach the pager without any
        // notification.
        mAssets = assets;
        notifyDataSetChanged();
    }

    public int getTabCustomView() {
        return 0;
    }

    @Nullable
    public Drawable getTabDrawable(int position, boolean isEnabled) {
        return null;
    }

    @Nullable
    public String getTabTitle(int position, boolean isEnabled) {
        return null;
    }
}
