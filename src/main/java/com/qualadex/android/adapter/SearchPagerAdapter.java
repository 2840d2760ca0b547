package com.qualadex.android.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.fragment.SearchResultsFragment;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Pager adapter that shows a {@link SearchResultsFragment} page for each navigation item asset.
 */
public class SearchPagerAdapter extends BasePagerAdapter<NavigationItemAsset> {
    public SearchPagerAdapter(@NonNull FragmentActivity hostActivity, @NonNull NavigationItemAsset navigationItemAsset) {
        super(hostActivity, navigationItemAsset);
    }

    @Override
    public boolean containsItem(long itemId) {
        for (NavigationItemAsset navigationItemAsset : mAssets) {
            // Item ids are the assets' hash codes, matching getItemId, so the pager can tell
            // whether a page's fragment still belongs to the data set.
            if (navigationItemAsset.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Debug.v(position);
        SearchResultsFragment fragment = SearchResultsFragment.newInstance(getAssets().get(position));
        Debug.v("fragment: %s", fragment);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // Must stay consistent with containsItem; two assets with equal hash codes would share an
        // id.
        return mAssets.get(position).hashCode();
    }

    /**
     * Returns the layout used for each tab's custom view, {@link R.layout#tab_item_view}.
     *
     * @return The desired identifier of the custom view layout.
     */
    @Override
    public int getTabCustomView() {
        return R.layout.tab_item_view;
    }

    @Override
    public String getTabTitle(int position, boolean active) {
        // The active flag is not used; the title is the same whether or not the tab is selected.
        return getAssets().get(position).getName();
    }
}
