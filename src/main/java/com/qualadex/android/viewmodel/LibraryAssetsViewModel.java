package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.TagAsset;

import java.util.ArrayList;

/**
 * Holds a single data load result (primary tag asset and secondary tag assets with their assets).
 */
public class LibraryAssetsViewModel extends BaseViewModel<LibraryAssetsViewModel.Data> {
    /**
     * Result of one load; the primary tag is copied through as given.
     */
    public static class Data {
        /** The primary tag. */
        public TagAsset primaryTagAsset;

        /** The secondary tags to populate the page view with. */
        public ArrayList<TagAsset> secondaryTagAssets = new ArrayList<>();
    }

    private TagAsset mPrimaryTagAsset;

    public void setPrimaryTagAsset(TagAsset primaryTagAsset) {
        mPrimaryTagAsset = primaryTagAsset;
    }

    @Override
    public Data doWork(@NonNull Context context) {
        Data data = new Data();
        data.primaryTagAsset = mPrimaryTagAsset;
        // Loads the secondary tags with their assets for the primary tag set beforehand.
        data.secondaryTagAssets = AssetHelper.loadSecondaryLibraryTagsWithAssets(context, mPrimaryTagAsset);
        return data;
    }
}
