package com.qualadex.android.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.Debug;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.fragment.TerminologyContainerFragment;
import com.qualadex.android.fragment.TopicFragment;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;

public class AssetPagerAdapter extends BasePagerAdapter {
    public static final String KEY_INDEX = "key_index";
    public static final String KEY_NAV_NEXT = "key_nav_next";
    public static final String KEY_NAV_PREVIOUS = "key_nav_previous";
    public static final String KEY_SIZE = "key_size";

    private int mPagingRightLimitIndex;
    private boolean mPagingRightLimited;

    public AssetPagerAdapter(@NonNull FragmentActivity fragmentActivity, @NonNull NavigationItemAsset navigationItemAsset) {
        super(fragmentActivity, navigationItemAsset);
        Debug.v();
    }

    // Returns a fragment corresponding to one of the pages based on the position.
    @Override
    @NonNull
    public Fragment createFragment(int position) {
        Debug.v(position);

        // A plain empty fragment is returned for asset types other than flashcards and topics.
        Fragment fragment = new Fragment();
        // Raw cast, since this subclass extends the generic base without a type argument.
        final Asset asset = (Asset) getAssets().get(position);
        if (asset instanceof FlashcardAsset) {
            if (NavigationDestination.isTerminology(mNavigationItemAsset.getNavigationDestination())) {
                fragment = TerminologyContainerFragment.newInstance(
                        position,
                        mNavigationItemAsset,
                        (FlashcardAsset) asset,
                        hasPrevious(position),
                        hasNext(position));
            } else {
                // Receives the full asset count, not the limited item count, so the page can show
                // its place among all assets.
                fragment = QuestionContainerFragment.newInstance(
                        mNavigationItemAsset,
                        (FlashcardAsset) asset,
                        position,
                        getAssets().size());
            }
        } else if (asset instanceof TopicAsset) {
            fragment = TopicFragment.newInstance(
                    mNavigationItemAsset,
                    (TopicAsset) asset,
                    hasPrevious(position),
                    hasNext(position),
                    position);
        }

        return fragment;
    }

    /**
     * Get item count dynamically.
     * If paging right is limited then view pager should only load pages up until the paging right limit.
     *
     * @return number of items contained in this adapter
     */
    @Override
    public int getItemCount() {
        final int size = super.getItemCount();
        // Limit index is inclusive: index 4 shows 5 pages, never more than the assets present.
        return mPagingRightLimited ? Math.min(mPagingRightLimitIndex + 1, size) : size;
    }

    public Integer getPagingRightLimitIndex() {
        return mPagingRightLimited ? mPagingRightLimitIndex : null;
    }

    /**
     * Base code uses the limited item count, so the full asset count is used here instead.
     *
     * @param index position to check
     * @return true if and only if there is a next element in the adapter; false otherwise
     */
    @Override
    public boolean hasNext(int index) {
        Debug.v();
        // Uses the unlimited count so a page at the limit still reports a next asset exists.
        return index + 1 < super.getItemCount();
    }

    /**
     * Compares the visible item count before and after the new limit is applied; nothing
     * is notified while there are no assets.
     */
    public void setPagingRightLimitIndex(int index) {
        Debug.v(index);
        int oldCount = getItemCount();
        mPagingRightLimited = true;
        int size = super.getItemCount();
        mPagingRightLimitIndex = index;
        if (size > 0) {
            int diff = getItemCount() - oldCount;
            int changeCount = Math.abs(diff);
            if (diff > 0) {
                // if index is in the future, new items can be available.
                notifyItemRangeInserted(oldCount, changeCount);
            } else if (diff < 0) {
                // if index is in the past, some trailing items must not be shown.
                notifyItemRangeRemoved(oldCount - changeCount, changeCount);
            }
        }
    }
}
