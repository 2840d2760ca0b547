/*
 * Turns a stored list of asset descriptions into loaded assets, one per description whose type it
 * recognizes. setAssetDescriptions must be called before doWork, which builds a new result list on
 * every call.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.AssetDescription;

import java.util.ArrayList;

/**
 * ViewModel responsible for loading a list of assets for a collection of {@link AssetDescription} entries.
 */
public class AssetDescriptionListViewModel extends BaseViewModel<ArrayList<AssetDescription>> {

    private ArrayList<AssetDescription> mAssetDescriptions;

    public void setAssetDescriptions(final ArrayList<AssetDescription> assetDescriptions) {
        mAssetDescriptions = assetDescriptions;
    }

    @Override
    public ArrayList<AssetDescription> doWork(@NonNull final Context context) {
        final ArrayList<AssetDescription> assets = new ArrayList<>();

        // A null or empty description list yields an empty result rather than null.
        if (mAssetDescriptions != null && !mAssetDescriptions.isEmpty()) {
            for (final AssetDescription description : mAssetDescriptions) {
                // Only the types Attachment, Deck and Topic load anything and any other type is
                // skipped, so the result can be shorter than the input: three descriptions with
                // one unknown type give two assets, in input order.
                switch (description.getType()) {
                    case "Attachment":
                        assets.add(AssetHelper.loadAttachment(context, description.getId()));
                        break;
                    case "Deck":
                        assets.add(AssetHelper.loadDeckAsset(context, description.getId(), true));
                        break;
                    case "Topic":
                        assets.add(AssetHelper.loadTopicAsset(context, description.getId()));
                        break;
                }
            }
        }

        return assets;
    }
}
