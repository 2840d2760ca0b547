/*
 * Copies the loaded discussions and orders them by update time, newest first.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.DiscussionHelper;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.ResponseData;

import java.util.ArrayList;

/**
 * Loads all the user's discussions, most recently updated first.
 */
public class DiscussionsViewModel extends BaseViewModel<ArrayList<DiscussionAsset>> {
    @Override
    public ArrayList<DiscussionAsset> doWork(@NonNull Context context) {
        ArrayList<DiscussionAsset> assets;
        ResponseData<DiscussionAsset> response = DiscussionHelper.loadUserDiscussions(context);
        if (response != null) {
            // Sort discussions.
            assets = new ArrayList<>(response.assets);
            // asset2 is compared to asset1, which reverses the natural order: updatedAt 200 sorts
            // before 100.
            assets.sort((asset1, asset2) -> Long.compare(asset2.getUpdatedAt(), asset1.getUpdatedAt()));
        } else {
            // A null response is passed on as null rather than as an empty list.
            assets = null;
        }
        return assets;
    }
}
