/*
 * Turns backend JSON into a ResponseData that holds models of one Asset class. Each call builds a
 * fresh Gson with a ResponseAssetDeserializer made for the requested class, because that
 * deserializer is what knows the class to build. createAssetFromResponse reuses the list parse and
 * keeps only its first element.
 */
package com.qualadex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.ResponseAssetDeserializer;
import com.qualadex.android.model.ResponseData;

/**
 * Builds models from the JSON the backend answers (and from the JSON configs stored in asset
 * columns). Only the exposed fields are read; the answer may be a bare array, {records: [...]},
 * {&lt;the class's @Api path&gt;: [...], meta: {total_records}} or a single object.
 */
public final class AssetFactory {

    private AssetFactory() {
    }

    /**
     * The assets in a response; none for an empty or null response. Malformed JSON throws.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T extends Asset> ResponseData<T> createAssetsFromResponse(@NonNull Class<T> assetClass, @Nullable String json) {
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(ResponseData.class, new ResponseAssetDeserializer(assetClass))
                .create();
        // A null string skips parsing. Gson also returns null for an empty string, and both cases
        // end in an empty ResponseData on the next line.
        final ResponseData<T> responseData = json == null ? null : gson.fromJson(json, ResponseData.class);
        return responseData != null ? responseData : new ResponseData<>();
    }

    /**
     * The first asset in a response, or null when it holds none. Malformed JSON throws.
     */
    @Nullable
    public static <T extends Asset> T createAssetFromResponse(@NonNull Class<T> assetClass, @Nullable String json) {
        final ResponseData<T> responseData = createAssetsFromResponse(assetClass, json);
        // Only the first asset is kept; any further assets in the response are dropped.
        return responseData.assets.isEmpty() ? null : responseData.assets.get(0);
    }
}
