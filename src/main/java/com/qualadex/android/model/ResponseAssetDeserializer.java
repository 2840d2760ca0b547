/*
 * Turns a JSON response into a ResponseData holding assets of the one class given at construction.
 * deserialize accepts three shapes: an object with a "records" array, an object with an array
 * under the first path segment of that class's Api annotation, or a bare array. An object with
 * neither array is parsed as a single asset. Every element goes through parseJsonObject, which
 * uses a private Gson that fills only Expose-annotated fields. When the array sits inside an
 * object, meta.total_records, if present, also sets totalRecords.
 */
package com.qualadex.android.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.qualadex.android.Debug;
import com.qualadex.android.annotation.Api;

import java.lang.reflect.Type;
import java.util.List;

public class ResponseAssetDeserializer implements JsonDeserializer<ResponseData> {

    /**
     * Only Expose-annotated fields are read from the JSON; all other fields keep the values they
     * get at construction.
     */
    private final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    private final Class<? extends Asset> asset;

    public ResponseAssetDeserializer(Class<? extends Asset> asset) {
        this.asset = asset;
    }

    /**
     * Array elements that are not objects are skipped. parent is null for a bare array, which has
     * no meta block to read.
     */
    private void parseAsJsonArray(@Nullable JsonObject parent, @NonNull JsonArray jsonArray, @NonNull ResponseData<Asset> responseData) {
        for (JsonElement jsonElement : jsonArray) {
            if (jsonElement.isJsonObject()) {
                responseData.assets.add(parseJsonObject(jsonElement.getAsJsonObject()));
            }
        }
        // Parse meta.total_records if available
        if (parent != null) {
            final JsonElement metaJsonElement = parent.get("meta");
            if (metaJsonElement != null && metaJsonElement.isJsonObject()) {
                final JsonObject meta = metaJsonElement.getAsJsonObject();
                final JsonElement totalRecordsJsonElement = meta.get("total_records");
                if (totalRecordsJsonElement != null && totalRecordsJsonElement.isJsonPrimitive()) {
                    // Example: {"records":[…20 items…],"meta":{"total_records":120}} adds 20
                    // assets and sets totalRecords to 120.
                    responseData.totalRecords = totalRecordsJsonElement.getAsInt();
                }
            }
        }
    }

    private void parseAsJsonObject(@NonNull JsonObject jsonObject, @NonNull ResponseData<Asset> responseData) {
        final Asset asset = parseJsonObject(jsonObject);
        responseData.assets.add(asset);
    }

    public Asset parseJsonObject(JsonObject jsonObject) {
        return gson.fromJson(jsonObject, asset);
    }

    @Override
    public ResponseData deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        String alternatePath = null;
        // Example: for a class annotated with path "themes", the first segment is "themes", so a
        // response {"themes":[…]} is recognised as a list.
        final Api api = asset.getAnnotation(Api.class);
        if (api != null) {
            final Uri uri = Uri.parse(api.path());
            final List<String> segments = uri.getPathSegments();
            alternatePath = segments.get(0);
        }
        Debug.v("alternatePath: %s", alternatePath);

        final ResponseData<Asset> responseData = new ResponseData<>();

        // response wrapped in an object
        if (json.isJsonObject()) {
            final JsonObject jsonObject = json.getAsJsonObject();
            boolean parsed = false;

            final JsonElement recordsJsonElement = jsonObject.get("records");
            if (recordsJsonElement != null && recordsJsonElement.isJsonArray()) {
                Debug.v("found records");
                parseAsJsonArray(jsonObject, recordsJsonElement.getAsJsonArray(), responseData);
                parsed = true;
            }

            // Both keys are checked independently. When an object holds arrays under both
            // "records" and the alternate key, both arrays are appended to the same list.
            final JsonElement alternateRecordsJsonElement = jsonObject.get(alternatePath);
            if (alternateRecordsJsonElement != null && alternateRecordsJsonElement.isJsonArray()) {
                Debug.v("found alternate path records");
                parseAsJsonArray(jsonObject, alternateRecordsJsonElement.getAsJsonArray(), responseData);
                parsed = true;
            }

            // parsed stays false only when neither key holds an array, and then the whole wrapping
            // object is read as one asset.
            if (!parsed && jsonObject.isJsonObject()) {
                Debug.v("found object");
                parseAsJsonObject(jsonObject, responseData);
            }
        }

        // response as a bare array
        else if (json.isJsonArray()) {
            final JsonArray jsonArray = json.getAsJsonArray();
            Debug.v("found array");
            parseAsJsonArray(null, jsonArray, responseData);
        }

        return responseData;
    }
}
