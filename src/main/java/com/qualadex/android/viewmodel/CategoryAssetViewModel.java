/*
 * Produces the category asset for a navigation item: for user quizzes it builds a bare asset from
 * the stored id and the item's name, and for other destinations it loads the category by id.
 * setArguments must run before doWork, which reads the navigation item without a null check.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;

public class CategoryAssetViewModel extends BaseViewModel<CategoryAsset> {

    private NavigationItemAsset mNavigationItemAsset;
    private int mCategoryId;

    public void setArguments(@NonNull final NavigationItemAsset navigationItemAsset, final int categoryId) {
        mNavigationItemAsset = navigationItemAsset;
        mCategoryId = categoryId;
    }

    @Override
    public CategoryAsset doWork(@NonNull final Context context) {
        CategoryAsset categoryAsset = null;

        if (NavigationDestination.isUserQuiz(mNavigationItemAsset.getNavigationDestination())) {
            // special case for user quizzes, built from the navigation item instead of loaded
            Debug.v("Custom quiz");

            // Only the id and name are set on this asset; nothing is loaded for it.
            categoryAsset = new CategoryAsset();
            categoryAsset.setId(mCategoryId);
            categoryAsset.setName(mNavigationItemAsset.getName());

        } else {
            // grab the full category asset from our helper
            categoryAsset = AssetHelper.loadCategory(context, mCategoryId, false, false);
        }

        Debug.v("categoryAsset: %s", categoryAsset);
        return categoryAsset;
    }
}
