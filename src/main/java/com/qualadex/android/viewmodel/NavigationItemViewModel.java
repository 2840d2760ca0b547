/*
 * Loads the navigation items of one group, with ownership applied, and fills in each item's counts
 * before returning the list.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class NavigationItemViewModel extends BaseViewModel<ArrayList<NavigationItemAsset>> {
    private int mNavigationGroupAssetId;

    public void setNavigationGroupAssetId(int navigationGroupAssetId) {
        mNavigationGroupAssetId = navigationGroupAssetId;
    }

    @Override
    public ArrayList<NavigationItemAsset> doWork(@NonNull final Context context) {
        ArrayList<NavigationItemAsset> list = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(context, mNavigationGroupAssetId, null);
        // Counts are set on each item in place; the loop assumes the loader returns a non-null
        // list.
        for (NavigationItemAsset item : list) {
            AssetHelper.setNavItemCounts(context, item);
        }
        return list;
    }
}
