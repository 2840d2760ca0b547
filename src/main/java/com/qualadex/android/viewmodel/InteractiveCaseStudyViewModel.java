/*
 * Resolves a navigation item to its grouping and builds the case study info from that grouping.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.InteractiveCaseStudyHelper;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.NavigationItemAsset;

public class InteractiveCaseStudyViewModel extends BaseViewModel<InteractiveCaseStudyHelper.CaseStudyInfo> {
    private NavigationItemAsset mNavigationItemAsset;

    public void setNavigationItemAsset(final NavigationItemAsset navigationItemAsset) {
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public InteractiveCaseStudyHelper.CaseStudyInfo doWork(@NonNull final Context context) {
        // setNavigationItemAsset must be called first, or dereferencing the field throws.
        GroupingAsset groupingAsset = AssetHelper.loadGrouping(context, mNavigationItemAsset.getResourceId());
        Debug.v("groupingAsset: %s", groupingAsset);
        // Whatever loadGrouping returned, including null, is passed straight to the helper.
        return InteractiveCaseStudyHelper.loadCaseStudyInfo(context, groupingAsset);
    }
}
