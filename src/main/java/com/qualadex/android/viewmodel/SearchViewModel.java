/*
 * Runs a search for a navigation screen and groups the matching assets into tabs, one
 * NavigationItemAsset per destination that has results. setArguments must be called before doWork,
 * because doWork reads the destination map and the parent navigation item without null checks.
 * doWork first reads an optional product-var JSON array into mConfiguration, which getTabName and
 * getTabOrder then use for tab labels and tab order. When the destination map has entries, each
 * destination is searched locally or through an online result, and the tabs are sorted. When the
 * map is empty, a single destination named by the parent item is searched instead.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.SearchOnlineHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Produces a SearchResults whose tab list is never null, though it may be empty; the suggestion is
 * set only when an online search returns a result.
 */
public class SearchViewModel extends BaseViewModel<SearchViewModel.SearchResults>  {

    public static final String EXTRA_SEARCH_QUERY = "extra_search_query";
    public static final String EXTRA_SEARCH_CATEGORY_ID = "extra_search_category_id";

    private static final String JSON_CONFIG_ARRAY_ATTR_NAME = "ordered_tabs";

    /* Parsed search items returned from doWork(). */
    public static class SearchResults {
        public ArrayList<NavigationItemAsset> navigationItemAssets;
        public String suggestion;
    }

    /**
     * The parent navigation item: new tabs record its destination as their extra source, and its
     * destination selects the single-type branch of doWork.
     */
    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Maps each destination key to the category type IDs it searches; its key set decides which
     * tabs doWork tries to build.
     */
    private HashMap<String, HashSet<Integer>> mDestinationResourceIds;

    private String mSearchQuery;

    /**
     * Array of single-key objects read from the product var; the position of an object sets tab
     * order and its value sets the tab label. It stays null when the var is empty, and also when
     * the first parse fails.
     */
    @Nullable
    private JsonArray mConfiguration;

    /*
     * This view model is setup differently than most since there's more arguments than
     * just an ID.
     *
     * @param navigationItemAsset The top level navigation to make search results buckets beneath
     * @param destinationResourceIds All the candidate buckets and category type ids that could be in play.
     * @param searchQuery The search query string. Can be null.
     */
    public void setArguments(@NonNull NavigationItemAsset navigationItemAsset,
                             @NonNull HashMap<String, HashSet<Integer>> destinationResourceIds,
                             @Nullable String searchQuery) {
        mNavigationItemAsset = navigationItemAsset;
        mDestinationResourceIds = destinationResourceIds;
        mSearchQuery = searchQuery;
    }

    private void createTabNavItem(@NonNull Context context,
                                  @NonNull ArrayList<NavigationItemAsset> tabAssets,
                                  @NonNull ArrayList<BaseAsset> baseAssets,
                                  @NonNull String nav_dest) {
        // Empty result lists make no tab, so destinations without a case in doWork's switch simply
        // vanish from the results.
        if (baseAssets.size() != 0) {
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            // Formats the label from the tab name and the hit count, so a tab of 12 topics gets a
            // label built from "Topics" (or its configured label) and 12.
            navigationItemAsset.setName(context.getString(R.string.search_x_x,
                    getTabName(context, nav_dest), baseAssets.size()));
            navigationItemAsset.setOrder(getTabOrder(nav_dest));
            navigationItemAsset.setAssets(baseAssets);
            navigationItemAsset.setNavigationDestination(nav_dest);
            navigationItemAsset.setExtraSource(mNavigationItemAsset.getNavigationDestination());
            // Carries the query into the tab's extras so the screen that opens the tab can reuse
            // it.
            navigationItemAsset.getExtraBundle().putString(EXTRA_SEARCH_QUERY, mSearchQuery);
            tabAssets.add(navigationItemAsset);
        } else {
            Debug.v("No results for %s", nav_dest);
        }
    }

    /*
     * A destination without assigned category type IDs
     * gets an empty hash set to keep the behavior consistent.
     *
     * @param navDest The navigation destination key.
     * @return The Set of category type resource IDs for 'navDest'.
     */
    private HashSet<Integer> getCategoryTypeIdsForDestination(@NonNull String navDest) {
        // When the key is present the map's own set is returned, not a copy, so a caller that adds
        // IDs to it (as loadTopicCategories does) changes mDestinationResourceIds for later calls.
        return mDestinationResourceIds.get(navDest) == null ? new HashSet<>(): mDestinationResourceIds.get(navDest);
    }

    private String getTabName(@NonNull Context context, @NonNull String nav_dest) {
        // Entries are scanned in array order and the first object holding nav_dest with a
        // primitive value wins; a non-primitive value is passed over and the search goes on.
        if (mConfiguration != null) {
            for (JsonElement element : mConfiguration) {
                if (element.isJsonObject()) {
                    final JsonObject entity = (JsonObject) element;
                    // Destinations are mapped as a key in the object. e.g. {"flashcards": "flipcards"}
                    if (entity.has(nav_dest)) {
                        final JsonElement entry = entity.get(nav_dest);
                        if (entry.isJsonPrimitive()) {
                            return entry.getAsString();
                        }
                    }
                }
            }
        }
        final int resId;
        // Fallback labels when no configuration names the destination; note that "flashcards" maps
        // to the questions string and "terminology" to the flipcards string, and unknown keys get
        // the generic items label.
        switch (nav_dest) {
            case "topics":
                resId = R.string.topics;
                break;

            case "internal_all_categories":
                resId = R.string.categories;
                break;

            case "flashcards":
                resId = R.string.questions;
                break;

            case "quizzes":
                resId = R.string.quizzes;
                break;

            case "terminology":
                resId = R.string.flipcards;
                break;

            case "attachments":
                resId = R.string.multimedia;
                break;

            default:
                resId = R.string.items;
                break;
        }
        return context.getString(resId);
    }

    private int getTabOrder(@NonNull String nav_dest) {
        if (mConfiguration != null) {
            // Returns the array index of the first object containing nav_dest, whatever type its
            // value has. With [{"topics":"skills"},{"quizzes":"tests"}], topics gets 0 and quizzes
            // 1.
            for (int i = 0; i < mConfiguration.size(); ++i) {
                final JsonElement element = mConfiguration.get(i);
                if (element.isJsonObject()) {
                    final JsonObject entity = (JsonObject) element;
                    // Destinations are mapped as a key in the object. e.g. {"flashcards": "flipcards"}
                    if (entity.has(nav_dest)) {
                        return i;
                    }
                }
            }
        }
        // Unconfigured destinations get the largest int so the comparator in doWork sorts them
        // after every configured tab.
        return Integer.MAX_VALUE;
    }

    private ArrayList<CategoryInfo> loadTopicCategories(@NonNull Context context,
                                                        @NonNull PurchaseOrderHelper.Data data) {
        // Starts from the "topics" entry of the destination map; through
        // getCategoryTypeIdsForDestination this may be the map's own set.
        HashSet<Integer> categoryTypeIds = getCategoryTypeIdsForDestination("topics");
        String excludeCategoryId = null;
        // When the parent screen is itself a topic destination, its category type is added to the
        // search and the category it came from is excluded from the results. The Bundle returns 0
        // for a missing int, which gives an exclude ID of "0".
        if (NavigationDestination.isTopic(mNavigationItemAsset.getNavigationDestination())) {
            categoryTypeIds.add(mNavigationItemAsset.getResourceId());
            excludeCategoryId = String.valueOf(mNavigationItemAsset.getExtraBundle().getInt(EXTRA_SEARCH_CATEGORY_ID));
        }
        ArrayList<CategoryTypeAsset> categoryTypes = AssetHelper.loadCategoryTypes(
                context.getContentResolver(),
                "topic_categories",
                "topics",
                "topic");
        ArrayList<CategoryInfo> categories = AssetHelper.loadCategories(context,
                categoryTypeIds,
                excludeCategoryId,
                mSearchQuery,
                false,
                false,
                false);
        // Each category is completed using the loaded topic category types and the purchase data
        // before it is returned.
        for (CategoryInfo info : categories) {
            SearchOnlineHelper.setupTopicCategory(context, categoryTypes, info, data);
        }
        return categories;
    }

    @Override
    public SearchResults doWork(@NonNull Context context) {
        Debug.v();
        final long startTime = System.currentTimeMillis();
        final SearchResults searchResults = new SearchResults();
        // May be null when there is no active user; in that case the online search is skipped
        // below.
        final UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        // Try to parse the ordering configuration.
        // If the ordering is not present, all items sort to the end.
        final String sortingJsonString = AssetHelper.loadProductVar(context,
                context.getString(R.string.search_tab_names_ordered), null);
        // An empty var leaves mConfiguration unchanged, so a value read by an earlier doWork on
        // this instance is still used.
        if (!TextUtils.isEmpty(sortingJsonString)) {
            try {
                // The product var is an object whose array maps destinations to tab labels.
                // e.g. {"ordered_tabs": [{"topics": "skills"}, {"flipcards": "flashcards"}]}
                mConfiguration = JsonParser.parseString(sortingJsonString)
                        .getAsJsonObject().getAsJsonArray(JSON_CONFIG_ARRAY_ATTR_NAME);
            } catch (Exception e) {
                // Parse failures are only logged. Tab names then fall back to built-in strings,
                // and tab order falls back to the end of the list, unless an earlier call already
                // set mConfiguration.
                Debug.v("Misformatted json: %s", e);
            }
        }

        searchResults.navigationItemAssets = new ArrayList<>();
        // A non-empty destination map means global search, with one candidate tab per key.
        if (!mDestinationResourceIds.isEmpty()) {
            Debug.v("Global search");
            JsonElement result = null;
            // Check if we should search online for results.
            if (userAsset != null && SearchOnlineHelper.shouldSearchOnline(context, mDestinationResourceIds.keySet())) {
                result = SearchOnlineHelper.getSearchResults(context, userAsset, mSearchQuery);
                if (result != null) {
                    searchResults.suggestion = SearchOnlineHelper.deserializeSuggestion(result);
                }
            }

            for (String nav_dest : mDestinationResourceIds.keySet()) {
                HashSet<Integer> categoryTypeIds = getCategoryTypeIdsForDestination(nav_dest);
                ArrayList<BaseAsset> baseAssets = new ArrayList<>();
                // Keys without a case here leave baseAssets empty, and createTabNavItem then logs
                // and adds no tab.
                switch (nav_dest) {
                    case "terminology":
                    case "flashcards":
                        baseAssets.addAll(AssetHelper.searchFlashcards(context, categoryTypeIds, mSearchQuery));
                        break;

                    case "quizzes":
                        // Search all quiz categories.
                        baseAssets.addAll(AssetHelper.loadCategories(context,
                                categoryTypeIds, null, mSearchQuery, true, false, true));
                        break;
                    case "topics":
                        // A non-null result only exists when userAsset was non-null, so
                        // userAsset.getId() is reached only with a loaded user.
                        if (result != null) {
                            baseAssets.addAll(SearchOnlineHelper.deserializeTopics(context, result, userAsset.getId()));
                        } else {
                            // Search local topics.
                            baseAssets.addAll(AssetHelper.searchTopics(context, mSearchQuery, categoryTypeIds, 0));
                        }
                        // Notify helper that topic search has been performed.
                        ChecklistHelper.completedChecklistAction(context, "Search for a Topic");
                        break;
                    case "attachments":
                        baseAssets.addAll(AssetHelper.searchAttachments(context, categoryTypeIds, mSearchQuery));
                        break;

                    case "internal_all_categories":
                        if (result != null) {
                            baseAssets.addAll(SearchOnlineHelper.deserializeCategories(context, result,
                                    "topic_categories", "topics"));
                        } else {
                            baseAssets.addAll(loadTopicCategories(context, PurchaseOrderHelper.getInstance(context).getPurchaseData()));
                        }
                        break;
                }
                createTabNavItem(context, searchResults.navigationItemAssets, baseAssets, nav_dest);
            }

            // Sorts by configured order ascending, then by asset count descending. Two
            // unconfigured tabs with 3 and 7 assets both have order Integer.MAX_VALUE, so the one
            // with 7 comes first.
            final Comparator<NavigationItemAsset> comparator = (a1, a2) -> {
                int result1 = Integer.compare(a1.getOrder(), a2.getOrder());
                // If order indices are the same, break the tie by the number of children (DESC).
                if (result1 == 0) {
                    result1 = Integer.compare(a2.getAssets().size(), a1.getAssets().size());
                }
                return result1;
            };

            searchResults.navigationItemAssets.sort(comparator);
        } else {
            // This is to support other search screens outside of global search.
            if (!"search".equals(mNavigationItemAsset.getNavigationDestination())) {
                Debug.v("Non-global search (single item type search)");
                ArrayList<BaseAsset> baseAssets = new ArrayList<>();
                // Destinations other than these three leave baseAssets empty, so no tab is added.
                switch (mNavigationItemAsset.getNavigationDestination()) {
                    case "topic_categories":
                        Debug.v("topic_categories");
                        baseAssets.addAll(loadTopicCategories(context, PurchaseOrderHelper.getInstance(context).getPurchaseData()));
                        break;

                    case "bookmarks":
                        Debug.v("bookmarks");
                        baseAssets.addAll(AssetHelper.loadBookmarkedAssets(context, mSearchQuery));
                        break;

                    case "topics":
                        Debug.v("topics");
                        final int resourceId = mNavigationItemAsset.getResourceId();
                        final int categoryId = mNavigationItemAsset.getExtraBundle().getInt(EXTRA_SEARCH_CATEGORY_ID);
                        // With no query, topics are listed rather than searched. A non-zero
                        // category ID from the extras takes precedence over the item's category
                        // type ID.
                        if (TextUtils.isEmpty(mSearchQuery)) {
                            if (categoryId != 0) {
                                baseAssets.addAll(AssetHelper.loadTopicsForCategoryId(context, categoryId));
                            } else {
                                baseAssets.addAll(AssetHelper.loadTopicsForCategoryTypeId(context, resourceId));
                            }
                        } else {
                            // A resource ID of 0 passes null instead of a set, so the topic search
                            // is not limited to a category type.
                            HashSet<Integer> categoryTypeIds = null;
                            if (resourceId != 0) {
                                categoryTypeIds = new HashSet<Integer>() {{
                                    add(resourceId);
                                }};
                            }
                            baseAssets.addAll(AssetHelper.searchTopics(context, mSearchQuery, categoryTypeIds, categoryId));
                            ChecklistHelper.completedChecklistAction(context, "Search for a Topic");
                        }
                        break;
                }
                // The single tab is named and ordered by the parent item's own destination.
                createTabNavItem(context, searchResults.navigationItemAssets, baseAssets, mNavigationItemAsset.getNavigationDestination());
            }
        }
        Debug.v("time: %sms", (System.currentTimeMillis() - startTime));
        return searchResults;
    }
}
