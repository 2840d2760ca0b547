/*
 * Loads the groupings for the category type id stored by setCategoryTypeId.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.GroupingAsset;

import java.util.ArrayList;

public class GroupingViewModel  extends BaseViewModel<ArrayList<GroupingAsset>> {
    /**
     * Stays 0 if the setter is never called before doWork.
     */
    private int mCategoryTypeId;

    public void setCategoryTypeId(final int categoryTypeId) {
        mCategoryTypeId = categoryTypeId;
    }

    @Override
    public ArrayList<GroupingAsset> doWork(@NonNull final Context context) {
        return AssetHelper.loadGroupings(context, mCategoryTypeId);
    }
}
