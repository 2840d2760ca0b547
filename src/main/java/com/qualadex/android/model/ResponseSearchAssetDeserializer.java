/*
 * Builds a map from record id to list position for one asset kind in a search response, read from
 * json[assetName].records. The key passed to the constructor selects the section. If the response
 * or that section is absent or is not an object, the result is an empty map.
 */
package com.qualadex.android.model;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ResponseSearchAssetDeserializer implements JsonDeserializer<SparseIntArray> {

    private final String mAssetName;

    public ResponseSearchAssetDeserializer(@NonNull String assetName) {
        mAssetName = assetName;
    }

    @Override
    public SparseIntArray deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        final SparseIntArray sparseIntArray = new SparseIntArray();
        if (json != null && json.isJsonObject()) {
            final JsonObject records = json.getAsJsonObject();
            final JsonElement jsonElement = records.get(mAssetName);
            if (jsonElement != null && jsonElement.isJsonObject()) {
                final JsonObject jsonObject = jsonElement.getAsJsonObject();
                final JsonArray jsonArray = jsonObject.getAsJsonArray("records");
                // The position is the index in the records array. For example, records
                // [{"id":42},{"id":7}] gives 42→0 and 7→1. A repeated id keeps its last index,
                // since put overwrites.
                for (int i = 0, n = jsonArray.size(); i < n; i++) {
                    final JsonObject object = jsonArray.get(i).getAsJsonObject();
                    final int id = object.get("id").getAsInt();
                    sparseIntArray.put(id, i);
                }
            }
        }
        return sparseIntArray;
    }
}
