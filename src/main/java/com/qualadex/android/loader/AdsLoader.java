/*
 * Works out on a background thread whether ads should be shown and which ad unit to use, and
 * delivers the result as an AdInfo to the loader callbacks. onStartLoading forces a load only
 * while no result is cached, and each loadInBackground run replaces the cached result.
 */
package com.qualadex.android.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;

public class AdsLoader extends AsyncTaskLoader<AdsLoader.AdInfo> {

    private static final String DEFAULT_APP_ID = "ca-app-pub-0000000000000000~0000000000";

    private AdInfo mAdInfo;

    public AdsLoader(@NonNull Context context) {
        super(context);
        Debug.v();
    }

    /**
     * True only when the admob_app_id string resource differs from DEFAULT_APP_ID.
     */
    public static boolean isAppSetup(@NonNull Context context) {
        return !DEFAULT_APP_ID.equals(context.getString(R.string.admob_app_id));
    }

    @Override
    protected void onStartLoading() {
        if (mAdInfo == null) {
            forceLoad();
        }
    }

    @Override
    public AdInfo loadInBackground() {
        Debug.v();

        mAdInfo = new AdInfo();
        Context context = getContext();
        // Ads stay off with no unit id unless three things hold: the app id is set up, the showAds
        // check passes, and a product variable for the unit id exists.
        if (isAppSetup(context) && ApptimizeHelper.showAds(context)) {
            String adUnitId = AssetHelper.loadProductVar(context,
                    context.getResources().getString(R.string.admob_unit_id), null);
            if (adUnitId != null) {
                mAdInfo.unitId = adUnitId;
                UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context);
                // Ads are displayed only outside an active trial, and only when the user has no
                // active non-trial purchase or that purchase is free.
                mAdInfo.displayAds = !UserHelper.UpgradeStatus.Status.TRIAL_ACTIVE.equals(upgradeStatus.status) &&
                        (upgradeStatus.highestNonTrialActivePurchaseOrder == null ||
                                upgradeStatus.highestNonTrialActivePurchaseOrder.isFree());
            }
        }

        Debug.v("showAds: %b, admobUnitId: %s", mAdInfo.displayAds, mAdInfo.unitId);

        return mAdInfo;
    }

    /**
     * Non-static inner class, so each instance is tied to the AdsLoader that created it; its
     * fields start as false and null.
     */
    public class AdInfo {

        public boolean displayAds;
        public String unitId;

    }

}
