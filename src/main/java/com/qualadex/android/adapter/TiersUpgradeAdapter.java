/*
 * Pages through purchase orders, one upgrade-option page per asset from the base pager adapter's
 * list. createFragment and getTabTitle both read the order at the given position, one to build the
 * page and one for its tab name. getTabDrawable marks the first tab as current unless the user's
 * trial is active, asking for the upgrade status each time it is called.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.fragment.UpgradeOptionFragment;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

public class TiersUpgradeAdapter extends BasePagerAdapter {

    /**
     * Kept for the drawable lookup and the upgrade-status query in getTabDrawable.
     */
    private final Context mContext;

    public TiersUpgradeAdapter(@NonNull FragmentActivity fragmentActivity, @NonNull NavigationItemAsset navigationItemAsset) {
        super(fragmentActivity, navigationItemAsset);
        mContext = fragmentActivity;

        Debug.v();
    }

    /*
     * BasePagerAdapter
     */

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Debug.v(position);

        // Assumes every asset at a page position is a PurchaseOrderAsset; any other type throws
        // ClassCastException.
        PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset) getAssets().get(position);
        return UpgradeOptionFragment.newInstance(mNavigationItemAsset, purchaseOrderAsset, position);
    }

    @Override
    public int getTabCustomView() {
        return R.layout.tab_item_view_upgrade;
    }

    @Nullable
    @Override
    public Drawable getTabDrawable(int position, boolean selected) {
        // Default icon for every tab that is not marked as current.
        int drawableId = R.drawable.upgrade_option_tab_icon;

        // Get the current upgrade status
        UserHelper.UpgradeStatus status = UserHelper.getUpgradeStatus(mContext);

        // The first tab is marked as current unless a trial is active.
        if ((position == 0 && !status.status.equals(UserHelper.UpgradeStatus.Status.TRIAL_ACTIVE))) {
            drawableId = R.drawable.upgrade_option_tab_icon_current;
        }

        return ContextCompat.getDrawable(mContext, drawableId);
    }

    @Override
    public String getTabTitle(int position, boolean selected) {
        Debug.v(position);

        // Same position-to-order lookup as createFragment, so tab titles line up with their pages.
        PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset) getAssets().get(position);
        return purchaseOrderAsset.getName();
    }
}
