package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * Loads the learning modules for a navigation item, optionally limited to a set of category ids.
 */
public class LearningModuleListViewModel extends BaseViewModel<ArrayList<LearningModuleAsset>> {
    /** Extra key for the int[] of category ids to filter learning modules by. */
    public static final String EXTRA_LEARNING_MODULES_CATEGORY_IDS = "extra_learning_modules_category_ids";

    private NavigationItemAsset mNavigationItemAsset;

    public void setNavigationItemAsset(final NavigationItemAsset navigationItemAsset) {
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public ArrayList<LearningModuleAsset> doWork(@NonNull final Context context) {
        // Build list of learning modules to display, filtered by the category ids passed in via extra, if any.
        return AssetHelper.loadLearningModuleAssets(context, mNavigationItemAsset.getResourceId(), mNavigationItemAsset.getExtraBundle().getIntArray(EXTRA_LEARNING_MODULES_CATEGORY_IDS));
    }
}
