/*
 * Loads the catalog page named by a navigation item's resource id for the active user. It returns
 * null when no navigation item was set or the active user cannot be loaded, and otherwise whatever
 * the loader returns.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;

public class CatalogViewModel extends BaseViewModel<CatalogPageAsset> {

    private NavigationItemAsset mNavigationItemAsset;

    public void setNavigationItemAsset(final NavigationItemAsset navigationItemAsset) {
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public CatalogPageAsset doWork(@NonNull final Context context) {
        CatalogPageAsset catalogPageAsset = null;

        if (mNavigationItemAsset != null) {
            final UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

            if (userAsset != null) {
                // The page load takes the loaded user's id alongside the navigation item's
                // resource id.
                catalogPageAsset = AssetHelper.loadCatalogPageAsset(context, mNavigationItemAsset.getResourceId(), userAsset.getId(), true);
            }
        }

        Debug.v("catalogPageAsset: %s", catalogPageAsset);
        return catalogPageAsset;
    }
}
