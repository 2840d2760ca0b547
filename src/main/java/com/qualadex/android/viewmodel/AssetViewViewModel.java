/*
 * Fetches one asset-view record from the server for a stored id and type and parses it into an
 * AssetViewAsset. Call setAssetIdAndType before doWork; the request is run synchronously inside
 * doWork, and an unsuccessful response gives null.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.Debug;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.AssetViewAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

public class AssetViewViewModel extends BaseViewModel<AssetViewAsset> {

    private int mAssetId;
    private String mAssetType;

    public void setAssetIdAndType(final int assetId, final String assetType) {
        mAssetId = assetId;
        mAssetType = assetType;
    }

    @Override
    public AssetViewAsset doWork(@NonNull final Context context) {
        Debug.v("assetId: %d, assetType: %s", mAssetId, mAssetType);

        AssetViewAsset asset = null;

        // The endpoint path is read from the Api annotation on AssetViewAsset, so that class must
        // carry it; id 42 with type "Deck" adds asset_id=42 and asset_type=deck, and a null type
        // sends an empty asset_type.
        final Response response = new NetworkClient.Builder(context)
            .url(Uri.parse("https://api-host.example/api/v3")
                .buildUpon()
                .appendEncodedPath(AssetViewAsset.class.getAnnotation(Api.class).path())
                .appendQueryParameter("asset_id", String.valueOf(mAssetId))
                .appendQueryParameter("asset_type", mAssetType != null ? mAssetType.toLowerCase() : "")
                .toString())
            .buildAndRunSynchronously();

        Debug.v("response: %s", response);

        if (response.getSuccessful()) {
            asset = AssetFactory.createAssetFromResponse(AssetViewAsset.class, response.getContent());
        }

        Debug.v("assetViewAsset: %s", asset);
        return asset;
    }
}
