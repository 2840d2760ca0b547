/*
 * Loads the scenario-category topic for a navigation item. setArguments must run before doWork,
 * which looks the topic up by the item's resource id on a worker thread and returns whatever
 * AssetHelper gives back.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;

public class ScenarioReviewViewModel extends BaseViewModel<TopicAsset> {

    private NavigationItemAsset mNavigationItemAsset;

    public void setArguments(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v("navigation item: %s", navigationItemAsset);
        mNavigationItemAsset = navigationItemAsset;
    }

    @WorkerThread
    @Override
    public TopicAsset doWork(@NonNull Context context) {
        Debug.v();
        return AssetHelper.loadTopicAssetScenarioCategory(context, mNavigationItemAsset.getResourceId());
    }
}
