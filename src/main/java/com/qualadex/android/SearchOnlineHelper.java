/*
 * Fetches search results from the backend and turns their JSON into locally loaded categories,
 * topics and a spelling suggestion. getSearchResults runs a blocking request and returns parsed
 * JSON or null. The deserialize methods then register ResponseSearchAssetDeserializer as a Gson
 * adapter to read one JSON section into a SparseIntArray keyed by asset id, and hand it to
 * AssetHelper, which loads the matching local records in that order. Categories are also limited
 * to the supported category types, and when "topic_categories" is a supported destination each one
 * is filled in by setupTopicCategory. shouldSearchOnline decides from network state and
 * destinations whether an online search applies.
 */
package com.qualadex.android;

import android.content.Context;
import android.net.Uri;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.ResponseSearchAssetDeserializer;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class SearchOnlineHelper {
    /**
     * Loads purchase data, reads the ordered category ids, restricts them to category types of the
     * supported destinations, and then decorates each result for topic categories when that
     * destination is requested.
     */
    public static ArrayList<CategoryInfo> deserializeCategories(@NonNull Context context,
                                                                @Nullable JsonElement categoriesElement,
                                                                @NonNull String... supportedDestinations) {

        // First get purchased data.
        PurchaseOrderHelper.Data purchaseOrderData = PurchaseOrderHelper.getInstance(context).getPurchaseData();

        // Get ordered array of all search results mapped by category id.
        Type type = new TypeToken<SparseIntArray>() {}.getType();
        // The "category" argument selects which results the adapter reads; the same class with
        // "topic" serves deserializeTopics.
        ResponseSearchAssetDeserializer deserializer = new ResponseSearchAssetDeserializer("category");
        Gson gson = new GsonBuilder().registerTypeAdapter(type, deserializer).create();
        // Gson returns null for a null element, so a missing categories section passes a null
        // array on to AssetHelper unchanged.
        SparseIntArray orderedResultsArray = gson.fromJson(categoriesElement, type);

        // Convert all supported category types to a set of ids for quick lookup.
        ArrayList<CategoryTypeAsset> categoryTypeAssetsCached = AssetHelper.loadCategoryTypes(context.getContentResolver(), supportedDestinations);
        // Only the ids are needed to filter categories, and a set makes each membership check
        // constant time.
        Set<Integer> topicCategoryTypeIds = new HashSet<>();
        for (CategoryTypeAsset categoryTypeAsset : categoryTypeAssetsCached) {
            topicCategoryTypeIds.add(categoryTypeAsset.getId());
        }

        // Convert searches to category infos.
        ArrayList<CategoryInfo> categoryInfosLoaded = AssetHelper.loadCategoriesWithOrder(context, orderedResultsArray, topicCategoryTypeIds);

        for (CategoryInfo categoryInfo : categoryInfosLoaded) {
            // The check depends only on the arguments, so either every category is set up or none
            // is; without "topic_categories" categories are returned with no type, subcategories
            // or count.
            if (ArrayUtils.contains(supportedDestinations, "topic_categories")) {
                setupTopicCategory(context, categoryTypeAssetsCached, categoryInfo, purchaseOrderData);
            }
        }
        return categoryInfosLoaded;
    }

    /**
     * Returns the "suggest" member of an object as a string, or null when the element is not an
     * object or that member is JSON null.
     */
    public static String deserializeSuggestion(@NonNull JsonElement suggestionElement) {
        String suggestion = null;
        if (suggestionElement.isJsonObject()){
            JsonObject jsonObject = suggestionElement.getAsJsonObject();
            JsonElement suggestionElement1 = jsonObject.get("suggest");
            if (!suggestionElement1.isJsonNull()){
                suggestion = suggestionElement1.getAsString();
            }
        }
        return suggestion;
    }

    public static ArrayList<TopicAsset> deserializeTopics(@NonNull Context context,
                                                          @Nullable JsonElement topicsElement,
                                                          int userId) {

        // Get keyed array of all search results mapped by topic id.
        Type type = new TypeToken<SparseIntArray>() {}.getType();
        ResponseSearchAssetDeserializer deserializer = new ResponseSearchAssetDeserializer("topic");
        Gson gson = new GsonBuilder().registerTypeAdapter(type, deserializer).create();
        // A null topics element gives null here as well, which is passed straight to
        // loadTopicsWithOrder.
        SparseIntArray sortOrders = gson.fromJson(topicsElement, type);

        // Convert searches to parent assets.
        return AssetHelper.loadTopicsWithOrder(context, sortOrders);
    }

    /**
     * Runs the request synchronously, so it must be called off the main thread. The query is
     * URL-encoded, for example "heart attack" becomes "heart%20attack", and subtopics are always
     * requested. Any unsuccessful response yields null instead of an error.
     */
    @Nullable
    @WorkerThread
    public static JsonElement getSearchResults(@NonNull Context context,
                                               @NonNull UserAsset user,
                                               @NonNull String query) {
        Debug.v("query: %s", query);
        String urlPath = "https://backend.example/api/v3/searches" +
                "?q=" + Uri.encode(query) + "&show_subtopics=true";
        Response response = new NetworkClient.Builder(context)
                .url(urlPath)
                .userAsset(user)
                .buildAndRunSynchronously();

        if (response.getSuccessful()) {
            return JsonParser.parseString(response.getContent());
        } else {
            return null;
        }
    }

    /**
     * Marks the category for topic-category navigation, attaches its cached category type, loads
     * its subcategory tree and counts its topics into unansweredTotal.
     */
    public static void setupTopicCategory(@NonNull Context context,
                                    @NonNull ArrayList<CategoryTypeAsset> categoryTypeAssetsCached,
                                    @NonNull CategoryInfo parentCategoryInfo,
                                    @NonNull PurchaseOrderHelper.Data purchaseOrderData) {
        // Determine type information from cached category types.
        parentCategoryInfo.setNavigationDestination("topic_categories");
        // The first cached type with a matching id wins; when none matches, the category type is
        // left as it was.
        for (CategoryTypeAsset categoryTypeAssetCached : categoryTypeAssetsCached) {
            if (categoryTypeAssetCached.getId() == parentCategoryInfo.getCategoryTypeId()) {
                parentCategoryInfo.setCategoryType(categoryTypeAssetCached);
                break;
            }
        }

        parentCategoryInfo.subcategoryInfos = AssetHelper.loadCategorySubcategoriesRecursive(context,
                parentCategoryInfo, false);

        parentCategoryInfo.unansweredTotal = AssetHelper.countTopicsForCategoryId(context, parentCategoryInfo.getId());
    }

    /**
     * Returns the network state as soon as any destination is "topics" or
     * "internal_all_categories", and false otherwise, including for an empty set. For example,
     * {"topic_categories", "topics"} returns true only when a network is available.
     */
    public static boolean shouldSearchOnline(@NonNull Context context, @NonNull Set<String> supportedDestinations) {
        boolean shouldSearchOnline = Utils.isNetworkAvailable(context);
        // Search online only if one of the destinations supports online search.
        for (String destination:
             supportedDestinations) {
            switch (destination) {
                case "topics":
                case "internal_all_categories":
                    return shouldSearchOnline;

                default:
                    break;
            }
        }
        return false;
    }
}
