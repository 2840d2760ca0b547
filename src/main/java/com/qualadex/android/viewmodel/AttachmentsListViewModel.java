/*
 * Loads the attachment descriptions for a navigation item, choosing between a list of category ids
 * stored in the item's extra bundle and the item's own resource id. setNavigationItemAsset must be
 * called first, since doWork reads the item without a null check.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class AttachmentsListViewModel extends BaseViewModel<ArrayList<AssetDescription>> {

    public static final String EXTRA_ATTACHMENTS_CATEGORY_IDS = "extra_attachments_category_ids";

    private NavigationItemAsset mNavigationItemAsset;

    public void setNavigationItemAsset(@NonNull final NavigationItemAsset navigationItemAsset) {
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public ArrayList<AssetDescription> doWork(@NonNull final Context context) {
        final ArrayList<Integer> attachmentsCategoryIds = mNavigationItemAsset.getExtraBundle().getIntegerArrayList(EXTRA_ATTACHMENTS_CATEGORY_IDS);
        final ArrayList<AssetDescription> attachmentAssets;

        // A missing or empty id list under EXTRA_ATTACHMENTS_CATEGORY_IDS falls back to loading by
        // the item's resource id as a category type id.
        if (attachmentsCategoryIds != null && !attachmentsCategoryIds.isEmpty()) {
            attachmentAssets = new ArrayList<>(AssetHelper.loadSupportedAttachmentsForCategories(context, attachmentsCategoryIds));
        } else {
            attachmentAssets = new ArrayList<>(AssetHelper.loadAttachmentsForCategoryTypeId(context, mNavigationItemAsset.getResourceId()));
        }

        return attachmentAssets;
    }
}
