/*
 * Wraps DatabaseProvider reads and writes behind static helpers, grouped in regions by kind of
 * content. Nearly every read goes through query, which runs one ContentResolver query, builds a
 * model per row with a CursorReader, drops null results and turns exceptions into an empty or
 * shortened list; queryFirst and queryInt build on it. Models that need related rows, such as
 * orders, flashcards, decks and learning modules, are filled by further queries after the main
 * one. Every write of a user state ends in saveState, which finds the local row of the same thing
 * through findStoredStateId, marks the state unsynced and inserts it.
 */
package com.qualadex.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.AppDashboardAsset;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AssetAssociation;
import com.qualadex.android.model.AssetAssociationState;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.AttachmentState;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.BaseState;
import com.qualadex.android.model.BookmarkState;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.CardConfig;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogPageMarqueeAsset;
import com.qualadex.android.model.CatalogRecommendedPageAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.CategoryStatus;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.ChecklistAsset;
import com.qualadex.android.model.ChecklistItemAsset;
import com.qualadex.android.model.ChecklistState;
import com.qualadex.android.model.ClassificationAsset;
import com.qualadex.android.model.ContentSourceAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.GroupingAssetAssociation;
import com.qualadex.android.model.HighlightState;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.model.ModuleSectionAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.PossibilityOfPassingState;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.QuestionsAnsweredCountState;
import com.qualadex.android.model.QuizGroupingAsset;
import com.qualadex.android.model.Rateable;
import com.qualadex.android.model.RatingState;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.model.Taggable;
import com.qualadex.android.model.TodoListAsset;
import com.qualadex.android.model.TodoListItemState;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.TopicState;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserProfileConfigurationAsset;
import com.qualadex.android.model.UserProfileStateEntry;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.model.UserState;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the app's content and the user's states from DatabaseProvider and writes the user's
 * states back. Content is read through the models' projections and Cursor constructors; the
 * purchase flags (purchase_order_free, purchase_order_premium_purchased) come from the models'
 * purchasable subqueries, so they follow the active user's receipts. States are written with
 * synced unset, so that the user sync uploads them.
 */
public class AssetHelper {

    /**
     * Both placeholders are bound to the same current time. A receipt counts as active once it has
     * started and while it either has no expiry (expires_at 0) or expires later. With now at 500,
     * a receipt starting at 100 with expires_at 0 or 900 is active; one expiring at 400, or one
     * starting at 600, is not.
     */
    private static final String RECEIPT_ACTIVE = "purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=0 OR purchase_receipts.expires_at>?)";

    /**
     * Type names of the catalog's add-ons and extensions. The free order and catalog receipt
     * queries use them to tell these orders apart from the app's main purchase orders.
     */
    private static final String CATALOG_ORDER_TYPE_ADD_ON = "Add On";
    private static final String CATALOG_ORDER_TYPE_EXTENSION = "Extension";

    /** Destinations whose resource is one category, whose questions they open. */
    private static final List<String> ONE_CATEGORY_DESTINATIONS = Arrays.asList("flashcards", "terminology", "quizzes", "scenario");

    /**
     * All members are static; no instances are made.
     */
    private AssetHelper() {
    }

    // region Queries

    private interface CursorReader<T> {
        /**
         * Builds one model from the cursor's current row. Returning null leaves that row out of
         * query's result.
         */
        T read(Cursor cursor);
    }

    @NonNull
    private static <T> ArrayList<T> query(@NonNull ContentResolver resolver, @NonNull Uri uri, @Nullable String[] projection,
                                          @Nullable String selection, @Nullable String[] selectionArgs,
                                          @Nullable String sortOrder, @NonNull CursorReader<T> reader) {
        // The list is filled in cursor order, so every caller's sortOrder decides the order of the
        // result.
        final ArrayList<T> results = new ArrayList<>();
        // Try-with-resources closes the cursor whatever happens. A null cursor, where the provider
        // returned nothing, yields an empty list.
        try (Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final T item = reader.read(cursor);
                    if (item != null) {
                        results.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, whether from the query itself or from a reader, is logged and ends
            // the loop. The rows read before it are still returned, so callers get a possibly
            // shorter list instead of an error.
            Debug.e(e);
        }
        return results;
    }

    @Nullable
    private static <T> T queryFirst(@NonNull ContentResolver resolver, @NonNull Uri uri, @Nullable String[] projection,
                                    @Nullable String selection, @Nullable String[] selectionArgs,
                                    @Nullable String sortOrder, @NonNull CursorReader<T> reader) {
        // Reads every matching row and keeps the first, so callers that want one row rely on
        // sortOrder to choose it. The result is null when nothing matches or the query failed.
        final ArrayList<T> results = query(resolver, uri, projection, selection, selectionArgs, sortOrder, reader);
        return results.isEmpty() ? null : results.get(0);
    }

    private static int queryInt(@NonNull ContentResolver resolver, @NonNull Uri uri, @NonNull String expression,
                                @Nullable String selection, @Nullable String[] selectionArgs) {
        // Reads a single aggregate column. An SQL NULL, such as MAX over no rows, counts as 0.
        final Integer value = queryFirst(resolver, uri, new String[] {expression}, selection, selectionArgs, null,
                cursor -> cursor.isNull(0) ? 0 : cursor.getInt(0));
        // No row or a failed query also gives 0, so a caller cannot tell a real 0 from a failure.
        return value != null ? value : 0;
    }

    @NonNull
    private static String[] args(Object... values) {
        // Each value is bound as String.valueOf, so numbers bind as text and a null value binds as
        // the text "null". Callers pass values in the order of their placeholders.
        final String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * "(?,?,?)" for count values.
     */
    @NonNull
    private static String placeholders(int count) {
        // Callers pair this with toArgs of the same collection, so the number of marks matches the
        // arguments. For example, 2 gives "(?,?)" and 0 gives "()".
        final StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }

    @NonNull
    private static String[] toArgs(@NonNull Collection<Integer> ids) {
        // Follows the collection's own iteration order. An IN list does not care about order, so
        // only the count has to match placeholders.
        final String[] args = new String[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            args[i++] = String.valueOf(id);
        }
        return args;
    }

    @NonNull
    private static String now() {
        // The current time in milliseconds as text. It is bound as a selection argument and built
        // into purchasable subqueries, so one call fixes the instant for a whole query.
        return String.valueOf(System.currentTimeMillis());
    }

    @NonNull
    private static String activeUserId(@NonNull Context context) {
        // The active user's id as text, for selections and purchasable subqueries.
        return String.valueOf(UserHelper.getActiveUser(context));
    }

    /**
     * The URI as it reads and writes the rows of the given user; the active user's when null.
     */
    @NonNull
    private static Uri forUser(@NonNull Uri uri, @Nullable UserAsset user) {
        // For a given user, the override user id is added to the URI so that the provider serves
        // that user's rows. Without a user, the URI is left untouched.
        return user != null ? DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId())) : uri;
    }

    // endregion
    // region Product vars

    /**
     * The value of the product var with the given key (a string resource's value), or
     * defaultValue when the product has none.
     */
    @Nullable
    public static String loadProductVar(@NonNull Context context, @NonNull String key, @Nullable String defaultValue) {
        // Finds the product var through the key of its type. When several rows share the key, the
        // descending id order makes the highest id win.
        final String value = queryFirst(context.getContentResolver(), DatabaseContract.ProductVars.CONTENT_URI,
                ProductVarAsset.PROJECTION,
                "product_vars.product_var_type_id IN (SELECT product_var_types.id FROM product_var_types WHERE product_var_types.key=?)",
                args(key), "product_vars.id DESC", cursor -> new ProductVarAsset(cursor).getValue());
        // A matching row whose value is null also falls back to defaultValue.
        return value != null ? value : defaultValue;
    }

    /**
     * "true" or "1" is true, "false" or "0" false; anything else gives defaultValue.
     */
    public static boolean loadProductVar(@NonNull Context context, @NonNull String key, boolean defaultValue) {
        // The (String) cast selects the string overload among the ones named loadProductVar. A
        // null default lets a missing product var be told apart from a stored value.
        final String value = loadProductVar(context, key, (String) null);
        if (value != null) {
            final String trimmed = value.trim();
            // For example, " TRUE " trims to "TRUE" and gives true, "0" gives false, and "yes"
            // matches neither test and gives defaultValue.
            if ("true".equalsIgnoreCase(trimmed) || "1".equals(trimmed)) {
                return true;
            }
            if ("false".equalsIgnoreCase(trimmed) || "0".equals(trimmed)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static int loadProductVar(@NonNull Context context, @NonNull String key, int defaultValue) {
        final String value = loadProductVar(context, key, (String) null);
        if (value != null) {
            try {
                // For example, " 42 " gives 42, while "4.2" throws, is logged and gives
                // defaultValue.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                Debug.w(e);
            }
        }
        return defaultValue;
    }

    public static float loadProductVar(@NonNull Context context, @NonNull String key, float defaultValue) {
        final String value = loadProductVar(context, key, (String) null);
        if (value != null) {
            try {
                // For example, "0.75" gives 0.75f, while "abc" is logged and gives defaultValue.
                return Float.parseFloat(value.trim());
            } catch (NumberFormatException e) {
                Debug.w(e);
            }
        }
        return defaultValue;
    }

    // endregion
    // region App and user

    @Nullable
    public static AppAsset loadAppAsset(@NonNull ContentResolver resolver, int appId) {
        // Matched by server id; null when no app row has it.
        return queryFirst(resolver, DatabaseContract.Apps.CONTENT_URI, AppAsset.PROJECTION, "apps.id=?", args(appId),
                null, AppAsset::new);
    }

    @Nullable
    public static UserAsset loadUser(@NonNull Context context, int userId) {
        // UserAsset.getProjection decides which user columns are read. The result is null when no
        // user row has the id.
        return queryFirst(context.getContentResolver(), DatabaseContract.User.CONTENT_URI, UserAsset.getProjection(),
                "user.id=?", args(userId), null, UserAsset::new);
    }

    /**
     * Stores the user's own columns, keeping the columns the user model does not hold.
     */
    public static void saveUser(@NonNull Context context, @NonNull UserAsset user) {
        final ContentResolver resolver = context.getContentResolver();
        // The model's values are written by server id.
        final ContentValues values = user.getContentValues();
        // An update that changes no row means the user is not stored yet, so the same values are
        // inserted instead.
        if (resolver.update(DatabaseContract.User.CONTENT_URI, values, "id=?", args(user.getId())) == 0) {
            resolver.insert(DatabaseContract.User.CONTENT_URI, values);
        }
    }

    /**
     * The user's longest answer streak: overall (the user's states) when category is null, else in
     * that category.
     */
    public static int getLongestStreak(@NonNull Context context, @Nullable CategoryAsset category) {
        final ContentResolver resolver = context.getContentResolver();
        if (category != null) {
            // MAX over the category's states for the active user. A category without states gives
            // 0 through queryInt.
            return queryInt(resolver, DatabaseContract.CategoryStates.CONTENT_URI, "MAX(category_states.longest_streak)",
                    "category_states.category_id=?", args(category.getId()));
        }
        // Without a category, the highest longest_streak over the active user's user_states rows.
        return queryInt(resolver, DatabaseContract.UserStates.CONTENT_URI, "MAX(user_states.longest_streak)", null, null);
    }

    /**
     * Records a new longest answer streak of the active user.
     */
    public static void updateUserState(@NonNull Context context, int longestStreak) {
        // Reuses the newest user_states row, by local _id, so the streak is written over it;
        // saveState finds that row again through its id.
        UserState userState = queryFirst(context.getContentResolver(), DatabaseContract.UserStates.CONTENT_URI, null,
                null, null, "user_states._id DESC", UserState::new);
        if (userState == null) {
            userState = new UserState();
        }
        // The streak is stored as given. Unlike updateCategoryState, no comparison with the stored
        // value happens here.
        userState.setLongestStreak(longestStreak);
        userState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, userState);
    }

    @Nullable
    public static ClassificationAsset loadClassification(@NonNull Context context, @Nullable UserAsset user) {
        // Without a user or a classification name there is nothing to look up.
        if (user == null || TextUtils.isEmpty(user.getClassification())) {
            return null;
        }
        // Matched by the classification's name, the same text the user row holds.
        return queryFirst(context.getContentResolver(), DatabaseContract.Classifications.CONTENT_URI, null,
                "classifications.name=?", args(user.getClassification()), null, ClassificationAsset::new);
    }

    @Nullable
    public static PossibilityOfPassingState loadPossibilityOfPassingState(@NonNull Context context, @Nullable UserAsset user) {
        // The newest calculation wins through the descending calculated_at order.
        return queryFirst(context.getContentResolver(), forUser(DatabaseContract.PossibilityOfPassingState.CONTENT_URI, user),
                PossibilityOfPassingState.PROJECTION, null, null, "possibility_of_passing.calculated_at DESC",
                PossibilityOfPassingState::new);
    }

    /**
     * Answers per day (yyyy-MM-dd) of the user; the active user's when user is null.
     */
    @NonNull
    public static HashMap<String, Integer> loadQuestionsAnsweredCounts(@NonNull ContentResolver resolver, @Nullable UserAsset user) {
        final HashMap<String, Integer> counts = new HashMap<>();
        // Only rows not marked deleted are counted.
        for (QuestionsAnsweredCountState state : query(resolver,
                forUser(DatabaseContract.QuestionsAnsweredCountStates.CONTENT_URI, user), null,
                "questions_answered_count_states.deleted=0", null, null, QuestionsAnsweredCountState::new)) {
            final Integer count = counts.get(state.getDate());
            // Rows of the same day are added up. For example, two rows for one day with counts 3
            // and 5 give 8 for that day.
            counts.put(state.getDate(), (count != null ? count : 0) + state.getCount());
        }
        return counts;
    }

    // endregion
    // region Purchase orders and receipts

    @NonNull
    private static PurchaseOrderAsset readPurchaseOrderWithReceipt(@NonNull Cursor cursor) {
        // Reads rows of PROJECTION_JOIN_RECEIPT. The local _id column belongs to the joined
        // receipt, so a missing column or a NULL there means the order has no receipt, and none is
        // set on it.
        final PurchaseOrderAsset purchaseOrder = new PurchaseOrderAsset(cursor);
        final int index = cursor.getColumnIndex("_id");
        if (index != -1 && !cursor.isNull(index)) {
            purchaseOrder.setPurchaseReceipt(new PurchaseReceiptAsset(cursor));
        }
        return purchaseOrder;
    }

    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrder(@NonNull ContentResolver resolver, int purchaseOrderId) {
        // Delegates to the String overload, which binds the id as text either way.
        return loadPurchaseOrder(resolver, String.valueOf(purchaseOrderId));
    }

    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrder(@NonNull ContentResolver resolver, @NonNull String purchaseOrderId) {
        // Matched by server id; null when no order has it.
        return queryFirst(resolver, DatabaseContract.PurchaseOrders.CONTENT_URI, PurchaseOrderAsset.PROJECTION,
                "purchase_orders.id=?", args(purchaseOrderId), null, PurchaseOrderAsset::new);
    }

    /**
     * The purchase orders of the type (all types when null) that the active user holds a receipt
     * of.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersOwned(@NonNull ContentResolver resolver, @Nullable String purchaseOrderTypeName,
                                                                        boolean includeExpired, boolean includeReceipt,
                                                                        boolean includeFeatures, boolean includeCategoryIds,
                                                                        boolean includeNavigationItemIds) {
        // The same query for the active user, since a null user leaves the URI without an
        // override.
        return loadPurchaseOrdersOwned(resolver, null, purchaseOrderTypeName, includeExpired, includeReceipt,
                includeFeatures, includeCategoryIds, includeNavigationItemIds);
    }

    /**
     * The purchase orders of the type (all types when null) that the user (the active user when
     * null) holds a receipt of: only receipts active now unless includeExpired. With
     * includeReceipt, one order per receipt, the receipt set on it, in order of sort order and then
     * purchase. The include flags fill the orders' features, category ids and navigation item ids.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersOwned(@NonNull ContentResolver resolver, @Nullable UserAsset user,
                                                                        @Nullable String purchaseOrderTypeName,
                                                                        boolean includeExpired, boolean includeReceipt,
                                                                        boolean includeFeatures, boolean includeCategoryIds,
                                                                        boolean includeNavigationItemIds) {
        // Only rows joined to a receipt are kept, and holding a receipt is what makes an order
        // owned.
        final StringBuilder selection = new StringBuilder("purchase_receipts._id IS NOT NULL");
        final ArrayList<String> selectionArgs = new ArrayList<>();
        if (!includeExpired) {
            // The time is taken once, and the same value fills both placeholders of
            // RECEIPT_ACTIVE, so start and expiry are tested against one instant.
            final String now = now();
            selection.append(" AND ").append(RECEIPT_ACTIVE);
            selectionArgs.add(now);
            selectionArgs.add(now);
        }
        // A null type name adds no type filter, so every type is returned.
        if (purchaseOrderTypeName != null) {
            selection.append(" AND purchase_order_types.name=?");
            selectionArgs.add(purchaseOrderTypeName);
        }
        // With includeReceipt, the receipt columns are read and each row becomes an order that
        // carries its receipt, sorted by sort order and then by purchase. Without it, only the
        // order columns are read, sorted by sort order.
        final ArrayList<PurchaseOrderAsset> purchaseOrders = query(resolver,
                forUser(DatabaseContract.PurchaseOrders.CONTENT_URI, user),
                includeReceipt ? PurchaseOrderAsset.PROJECTION_JOIN_RECEIPT : PurchaseOrderAsset.PROJECTION,
                selection.toString(), selectionArgs.toArray(new String[0]),
                includeReceipt ? "purchase_orders.sort_order, purchase_receipts.purchased_at" : "purchase_orders.sort_order",
                includeReceipt ? AssetHelper::readPurchaseOrderWithReceipt : PurchaseOrderAsset::new);
        for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
            // Each order costs up to three more queries, one for each include flag that is set.
            populatePurchaseOrder(resolver, purchaseOrder, includeFeatures, includeCategoryIds, includeNavigationItemIds);
        }
        return purchaseOrders;
    }

    private static void populatePurchaseOrder(@NonNull ContentResolver resolver, @NonNull PurchaseOrderAsset purchaseOrder,
                                              boolean includeFeatures, boolean includeCategoryIds, boolean includeNavigationItemIds) {
        // The order's id as the single selection argument, shared by both id queries below.
        final String[] orderId = args(purchaseOrder.getId());
        if (includeFeatures) {
            // Features come from a distinct projection over the order's features URI, one string
            // per row.
            final ArrayList<String> features = query(resolver,
                    DatabaseContract.PurchaseOrders.buildFeaturesDirUri(String.valueOf(purchaseOrder.getId())),
                    PurchaseOrderAsset.PROJECTION_FEATURE_DISTINCT, null, null, null, cursor -> cursor.getString(0));
            purchaseOrder.setFeatures(features.toArray(new String[0]));
        }
        if (includeCategoryIds) {
            // Category ids are read as boxed Integers and turned into an int[] with
            // ArrayUtils.toPrimitive; navigation item ids below are read the same way.
            purchaseOrder.setCategoryIds(ArrayUtils.toPrimitive(query(resolver, DatabaseContract.PurchaseOrdersCategories.CONTENT_URI,
                    PurchaseOrderAsset.PROJECTION_CATEGORY_ID_DISTINCT, "purchase_orders_categories.purchase_order_id=?", orderId,
                    null, cursor -> cursor.getInt(0)).toArray(new Integer[0])));
        }
        if (includeNavigationItemIds) {
            purchaseOrder.setNavigationItemIds(ArrayUtils.toPrimitive(query(resolver, DatabaseContract.PurchaseOrdersNavigationItems.CONTENT_URI,
                    PurchaseOrderAsset.PROJECTION_NAVIGATION_ITEM_ID_DISTINCT, "purchase_orders_navigation_items.purchase_order_id=?", orderId,
                    null, cursor -> cursor.getInt(0)).toArray(new Integer[0])));
        }
    }

    /**
     * The highest (by sort order) purchase order of the type whose receipt the user holds now.
     */
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrderHighestOwned(@NonNull ContentResolver resolver, @Nullable UserAsset user,
                                                                   @Nullable String purchaseOrderTypeName) {
        // For example, owned orders with sort orders 1, 3 and 3 arrive sorted by sort order and
        // then purchase time. Because the comparison is >=, the later of the two 3s wins, so ties
        // go to the most recently purchased receipt.
        PurchaseOrderAsset highest = null;
        // Only receipts active now (includeExpired false), with the receipts joined so that ties
        // resolve by purchase time, and no further data.
        for (PurchaseOrderAsset purchaseOrder : loadPurchaseOrdersOwned(resolver, user, purchaseOrderTypeName, false, true, false, false, false)) {
            if (highest == null || purchaseOrder.getOrder() >= highest.getOrder()) {
                highest = purchaseOrder;
            }
        }
        return highest;
    }

    /**
     * The app's free purchase order (not an add-on or extension), with the active user's first
     * receipt of it when there is one.
     */
    @Nullable
    public static PurchaseOrderAsset loadPurchaseOrderFree(@NonNull ContentResolver resolver) {
        // Free orders only, leaving out add-ons and extensions; a NULL type name also counts as a
        // main order. The sort puts rows with a receipt first, because IS NULL is 0 for them, then
        // the earliest purchase, then sort order. queryFirst keeps that first row, or the free
        // order with the lowest sort order when the user holds no receipt of any.
        return queryFirst(resolver, DatabaseContract.PurchaseOrders.CONTENT_URI, PurchaseOrderAsset.PROJECTION_JOIN_RECEIPT,
                "purchase_orders.is_free=1 AND (purchase_order_types.name IS NULL OR purchase_order_types.name NOT IN (?,?))",
                args(CATALOG_ORDER_TYPE_ADD_ON, CATALOG_ORDER_TYPE_EXTENSION),
                "purchase_receipts._id IS NULL, purchase_receipts.purchased_at, purchase_orders.sort_order",
                AssetHelper::readPurchaseOrderWithReceipt);
    }

    /**
     * Every purchase order of the type that the app shows, in sort order.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadAllPurchaseOrders(@NonNull ContentResolver resolver, @Nullable String purchaseOrderTypeName) {
        // Only orders marked show_on_mobile, in sort order.
        return query(resolver, DatabaseContract.PurchaseOrders.CONTENT_URI, PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.show_on_mobile=1", args(purchaseOrderTypeName),
                "purchase_orders.sort_order", PurchaseOrderAsset::new);
    }

    /**
     * The paid purchase orders of the type that the upgrade screen offers, in sort order.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersUpgradeScreen(@NonNull ContentResolver resolver, @NonNull String purchaseOrderTypeName) {
        // Like loadAllPurchaseOrders, but without the free orders.
        return query(resolver, DatabaseContract.PurchaseOrders.CONTENT_URI, PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.show_on_mobile=1 AND purchase_orders.is_free=0",
                args(purchaseOrderTypeName), "purchase_orders.sort_order", PurchaseOrderAsset::new);
    }

    /**
     * The purchase orders of the type ranked above currentPurchaseOrder (all when null) that the
     * user (the active user when null) could still buy: free ones only with includeFree, ones the
     * user holds a receipt of now only with includeOwned.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersAvailable(@NonNull ContentResolver resolver, @Nullable UserAsset user,
                                                                            @NonNull String purchaseOrderTypeName,
                                                                            @Nullable PurchaseOrderAsset currentPurchaseOrder,
                                                                            boolean includeFree, boolean includeOwned) {
        // The type name is always the first argument. Each clause appended below adds its argument
        // in the same order as its placeholder.
        final StringBuilder selection = new StringBuilder("purchase_order_types.name=? AND purchase_orders.show_on_mobile=1");
        final ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(purchaseOrderTypeName);
        if (currentPurchaseOrder != null) {
            // Strictly above the current order. For example, with the current order at sort order
            // 2, orders at 3 and up remain, and order 2 itself does not.
            selection.append(" AND purchase_orders.sort_order>?");
            selectionArgs.add(String.valueOf(currentPurchaseOrder.getOrder()));
        }
        // Free orders are removed in SQL here; owned orders are removed in memory below.
        if (!includeFree) {
            selection.append(" AND purchase_orders.is_free=0");
        }
        final ArrayList<PurchaseOrderAsset> purchaseOrders = query(resolver, DatabaseContract.PurchaseOrders.CONTENT_URI,
                PurchaseOrderAsset.PROJECTION, selection.toString(), selectionArgs.toArray(new String[0]),
                "purchase_orders.sort_order", PurchaseOrderAsset::new);
        if (!includeOwned) {
            // Ids of orders of this type that the user holds a receipt of that is active now. An
            // expired receipt does not count as owned, so its order stays available.
            final HashSet<Integer> ownedIds = new HashSet<>();
            for (PurchaseOrderAsset owned : loadPurchaseOrdersOwned(resolver, user, purchaseOrderTypeName, false, false, false, false, false)) {
                ownedIds.add(owned.getId());
            }
            final ArrayList<PurchaseOrderAsset> available = new ArrayList<>();
            // Keeps the SQL sort order while leaving out owned ids.
            for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
                if (!ownedIds.contains(purchaseOrder.getId())) {
                    available.add(purchaseOrder);
                }
            }
            return available;
        }
        return purchaseOrders;
    }

    /**
     * The paid subscription purchase orders the app shows, each with the active user's latest
     * receipt of it (when any), in sort order.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrdersForTieredSubscription(@NonNull Context context) {
        final ContentResolver resolver = context.getContentResolver();
        // Only paid subscription orders shown on mobile, in sort order.
        final ArrayList<PurchaseOrderAsset> purchaseOrders = query(resolver, DatabaseContract.PurchaseOrders.CONTENT_URI,
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.show_on_mobile=1 AND purchase_orders.is_free=0",
                args("Subscription"), "purchase_orders.sort_order", PurchaseOrderAsset::new);
        for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
            // One extra query per order. A receipt with no expiry (expires_at 0) sorts first, then
            // the one expiring latest. The receipt is null when the active user never bought that
            // order.
            purchaseOrder.setPurchaseReceipt(queryFirst(resolver, DatabaseContract.PurchaseReceipts.CONTENT_URI,
                    PurchaseReceiptAsset.PROJECTION, "purchase_receipts.purchase_order_id=?", args(purchaseOrder.getId()),
                    "purchase_receipts.expires_at=0 DESC, purchase_receipts.expires_at DESC", PurchaseReceiptAsset::new));
        }
        return purchaseOrders;
    }

    /**
     * The receipts of the user (the active user when null): only those active now with
     * activeOnly; in order of purchase.
     */
    @NonNull
    public static ArrayList<PurchaseReceiptAsset> loadPurchaseReceipts(@NonNull ContentResolver resolver, @Nullable UserAsset user, boolean activeOnly) {
        final String now = now();
        // With activeOnly, RECEIPT_ACTIVE binds the same time twice. Without it, every receipt of
        // the user is returned, expired ones included, oldest purchase first.
        return query(resolver, forUser(DatabaseContract.PurchaseReceipts.CONTENT_URI, user), PurchaseReceiptAsset.PROJECTION,
                activeOnly ? RECEIPT_ACTIVE : null, activeOnly ? args(now, now) : null,
                "purchase_receipts.purchased_at", PurchaseReceiptAsset::new);
    }

    /**
     * The active user's receipt of an add-on or extension (free or paid per isFree) of the catalog
     * page's purchase order: the one with no expiry, else the latest expiring.
     */
    @Nullable
    public static PurchaseReceiptAsset loadPurchaseReceiptCatalog(@NonNull Context context, int catalogPurchaseOrderId, boolean isFree) {
        // The subquery gathers the catalog order's children (by parent_id) of the add-on and
        // extension types that are shown on mobile and have the requested free flag. Receipts with
        // a NULL expiry sort first, then those with expiry 0, then the latest expiry, and
        // queryFirst keeps the top one.
        return queryFirst(context.getContentResolver(), DatabaseContract.PurchaseReceipts.CONTENT_URI, PurchaseReceiptAsset.PROJECTION,
                "purchase_receipts.purchase_order_id IN (SELECT purchase_orders.id FROM purchase_orders"
                        + " LEFT OUTER JOIN purchase_order_types ON purchase_order_types.id=purchase_orders.purchase_order_type_id"
                        + " WHERE purchase_orders.parent_id=? AND purchase_orders.is_free=? AND purchase_orders.show_on_mobile=1"
                        + " AND purchase_order_types.name IN (?,?))",
                args(catalogPurchaseOrderId, isFree ? 1 : 0, CATALOG_ORDER_TYPE_ADD_ON, CATALOG_ORDER_TYPE_EXTENSION),
                "purchase_receipts.expires_at IS NULL DESC, purchase_receipts.expires_at=0 DESC, purchase_receipts.expires_at DESC",
                PurchaseReceiptAsset::new);
    }

    /**
     * The active user's latest receipt of a paid subscription (not a trial).
     */
    @Nullable
    public static PurchaseReceiptAsset loadPurchaseReceiptSubscriptionPlan(@NonNull Context context) {
        // trial_mode=0 leaves out trials. A receipt without expiry wins, then the one expiring
        // latest, then the latest purchase among equal expiries.
        return queryFirst(context.getContentResolver(), DatabaseContract.PurchaseReceipts.CONTENT_URI, PurchaseReceiptAsset.PROJECTION,
                "purchase_receipts.trial_mode=0 AND purchase_receipts.purchase_order_id IN (SELECT purchase_orders.id FROM purchase_orders"
                        + " LEFT OUTER JOIN purchase_order_types ON purchase_order_types.id=purchase_orders.purchase_order_type_id"
                        + " WHERE purchase_orders.is_free=0 AND purchase_order_types.name=?)",
                args("Subscription"),
                "purchase_receipts.expires_at=0 DESC, purchase_receipts.expires_at DESC, purchase_receipts.purchased_at DESC",
                PurchaseReceiptAsset::new);
    }

    /**
     * The add-ons or extensions (per type) of a catalog page's purchase order, in sort order.
     */
    @NonNull
    public static ArrayList<PurchaseOrderAsset> loadPurchaseOrderCatalogs(@NonNull Context context, @NonNull String purchaseOrderTypeName, int parentPurchaseOrderId) {
        // Children of the parent order of the given type that are shown on mobile, in sort order.
        return query(context.getContentResolver(), DatabaseContract.PurchaseOrders.CONTENT_URI, PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.parent_id=? AND purchase_orders.show_on_mobile=1",
                args(purchaseOrderTypeName, parentPurchaseOrderId), "purchase_orders.sort_order", PurchaseOrderAsset::new);
    }

    /**
     * Whether the active user holds a receipt active now of a purchase order (free or paid per
     * isFree) that the link table links to the asset.
     */
    private static boolean isOwnedThrough(@NonNull ContentResolver resolver, @NonNull String linkTable, @NonNull String linkColumn,
                                          int assetId, boolean isFree) {
        final String now = now();
        // linkTable and linkColumn become part of the SQL text rather than arguments. The bound
        // values are the time twice, the asset id, then 1 or 0 for isFree, matching the
        // placeholders left to right. Any count above 0 means owned.
        return queryInt(resolver, DatabaseContract.PurchaseReceipts.CONTENT_URI, "COUNT(*)",
                RECEIPT_ACTIVE + " AND purchase_receipts.purchase_order_id IN (SELECT purchase_orders.id FROM purchase_orders"
                        + " INNER JOIN " + linkTable + " ON " + linkTable + ".purchase_order_id=purchase_orders.id"
                        + " WHERE " + linkTable + "." + linkColumn + "=? AND purchase_orders.is_free=?)",
                args(now, now, assetId, isFree ? 1 : 0)) > 0;
    }

    // endregion
    // region Catalog

    /**
     * A catalog page with the user's add-on receipts; with visibleOnly, only a page the catalog
     * shows.
     */
    @Nullable
    public static CatalogPageAsset loadCatalogPageAsset(@NonNull Context context, int catalogPageId, int userId, boolean visibleOnly) {
        // The projection is built for userId, so the page carries that user's receipt data.
        // visibility=1 keeps hidden pages out when visibleOnly is set.
        return queryFirst(context.getContentResolver(), DatabaseContract.CatalogPages.CONTENT_URI, CatalogPageAsset.getProjection(userId),
                visibleOnly ? "catalog_pages.id=? AND catalog_pages.visibility=1" : "catalog_pages.id=?", args(catalogPageId),
                null, CatalogPageAsset::new);
    }

    @Nullable
    public static CatalogPageAsset loadCatalogPageAssetByPurchaseOrder(@NonNull Context context, int purchaseOrderId, int userId) {
        // When several pages sell the same order, the lowest page id wins.
        return queryFirst(context.getContentResolver(), DatabaseContract.CatalogPages.CONTENT_URI, CatalogPageAsset.getProjection(userId),
                "catalog_pages.purchase_order_id=?", args(purchaseOrderId), "catalog_pages.id", CatalogPageAsset::new);
    }

    @NonNull
    public static ArrayList<CatalogPageMarqueeAsset> loadCatalogPageMarqueeAssets(@NonNull Context context, int catalogPageId) {
        // Marquees of the page in their sort order.
        return query(context.getContentResolver(), DatabaseContract.CatalogPageMarquees.CONTENT_URI, CatalogPageMarqueeAsset.PROJECTION,
                "catalog_page_marquees.catalog_page_id=?", args(catalogPageId), "catalog_page_marquees.sort_order",
                CatalogPageMarqueeAsset::new);
    }

    /**
     * The catalog's pages recommended for the user's classification, in the recommendation's
     * order.
     */
    @NonNull
    public static ArrayList<CatalogPageAsset> loadCatalogPageRecommendedAssets(@NonNull Context context, int catalogId, int userId) {
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<CatalogPageAsset> catalogPages = new ArrayList<>();
        // Picks the catalog's recommendations whose classification id belongs to the
        // classification named in the user row.
        for (CatalogRecommendedPageAsset recommendedPage : query(resolver, DatabaseContract.CatalogRecommendedPages.CONTENT_URI, null,
                "catalog_recommended_pages.catalog_id=? AND catalog_recommended_pages.classification_id IN"
                        + " (SELECT classifications.id FROM classifications INNER JOIN user ON user.classification=classifications.name"
                        + " WHERE user.id=?)",
                args(catalogId, userId), "catalog_recommended_pages.sort_order", CatalogRecommendedPageAsset::new)) {
            // Each page is loaded again as visible only, so a recommendation of a hidden or
            // missing page is skipped. A page recommended twice is kept once, as judged by the
            // page's equals.
            final CatalogPageAsset catalogPage = loadCatalogPageAsset(context, recommendedPage.getCatalogPageId(), userId, true);
            if (catalogPage != null && !catalogPages.contains(catalogPage)) {
                catalogPages.add(catalogPage);
            }
        }
        return catalogPages;
    }

    /**
     * The dashboard that the catalog page's purchase order (or one of its add-ons) opens.
     */
    @Nullable
    public static AppDashboardAsset loadCatalogAppDashboardAsset(@NonNull Context context, int catalogPageId) {
        // The join matches purchase orders that are either the page's own order or children of it,
        // so a dashboard linked to an add-on also counts. When several dashboards match, the
        // lowest id wins.
        return queryFirst(context.getContentResolver(), DatabaseContract.AppDashboards.CONTENT_URI, null,
                "app_dashboards.id IN (SELECT purchase_orders_app_dashboards.app_dashboard_id FROM purchase_orders_app_dashboards"
                        + " INNER JOIN purchase_orders ON purchase_orders.id=purchase_orders_app_dashboards.purchase_order_id"
                        + " INNER JOIN catalog_pages ON catalog_pages.purchase_order_id IN (purchase_orders.id, purchase_orders.parent_id)"
                        + " WHERE catalog_pages.id=?)",
                args(catalogPageId), "app_dashboards.id", AppDashboardAsset::new);
    }

    // endregion
    // region Categories

    @Nullable
    private static CategoryTypeAsset loadCategoryType(@NonNull ContentResolver resolver, int categoryTypeId) {
        // Uses the distinct category type projection; null when no type has the id.
        return queryFirst(resolver, DatabaseContract.CategoryTypes.CONTENT_URI, CategoryTypeAsset.PROJECTION_CATEGORY_TYPE_ID_DISTINCT,
                "category_types.id=?", args(categoryTypeId), null, CategoryTypeAsset::new);
    }

    /**
     * Fills the same instance and returns it, so a CategoryInfo stays a CategoryInfo in the
     * callers' lists. Each flag that is set costs one more query per category.
     */
    private static <T extends CategoryAsset> T populateCategory(@NonNull Context context, @NonNull T category,
                                                               boolean includeCategoryType, boolean includeCategoryState) {
        if (includeCategoryType) {
            category.setCategoryType(loadCategoryType(context.getContentResolver(), category.getCategoryTypeId()));
        }
        if (includeCategoryState) {
            category.setCategoryState(loadCategoryState(context, category.getId()));
        }
        return category;
    }

    /**
     * A category with the active user's purchase flags; with the flags, its category type and the
     * user's state of it.
     */
    @Nullable
    public static CategoryAsset loadCategory(@NonNull Context context, int categoryId, boolean includeCategoryType, boolean includeCategoryState) {
        // getProjection(context) brings the active user's purchase flags. The result is null when
        // no category has the id.
        final CategoryAsset category = queryFirst(context.getContentResolver(), DatabaseContract.Categories.CONTENT_URI,
                CategoryAsset.getProjection(context), "categories.id=?", args(categoryId), null, CategoryAsset::new);
        return category != null ? populateCategory(context, category, includeCategoryType, includeCategoryState) : null;
    }

    /**
     * The categories of the given types whose name matches the search query (all when empty),
     * leaving out excludeCategoryId: top-level ones only unless includeSubcategories; with the
     * flags, their category type and the user's state. In category number order.
     */
    @NonNull
    public static ArrayList<CategoryInfo> loadCategories(@NonNull Context context, @Nullable Set<Integer> categoryTypeIds,
                                                         @Nullable String excludeCategoryId, @Nullable String searchQuery,
                                                         boolean includeSubcategories, boolean includeCategoryType,
                                                         boolean includeCategoryState) {
        final ArrayList<CategoryInfo> categories = new ArrayList<>();
        // With no category types nothing can match, so an empty IN list is never built.
        if (categoryTypeIds == null || categoryTypeIds.isEmpty()) {
            return categories;
        }
        // For example, types {3, 5}, excluding "12", searching "card", top level only, gives
        // "categories.category_type_id IN (?,?) AND categories.parent_category_id=0 AND
        // categories.id!=? AND categories.name LIKE ?" with the arguments 3, 5, 12 and %card%.
        // Each clause adds its argument right after the earlier ones, so positions match.
        final StringBuilder selection = new StringBuilder("categories.category_type_id IN ").append(placeholders(categoryTypeIds.size()));
        final ArrayList<String> selectionArgs = new ArrayList<>();
        Collections.addAll(selectionArgs, toArgs(categoryTypeIds));
        if (!includeSubcategories) {
            // parent_category_id 0 marks a top-level category.
            selection.append(" AND categories.parent_category_id=0");
        }
        if (excludeCategoryId != null) {
            selection.append(" AND categories.id!=?");
            selectionArgs.add(excludeCategoryId);
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            selection.append(" AND categories.name LIKE ?");
            // Matches the search text anywhere in the name; SQLite's LIKE ignores ASCII case.
            selectionArgs.add("%" + searchQuery + "%");
        }
        for (CategoryInfo category : query(context.getContentResolver(), DatabaseContract.Categories.CONTENT_URI,
                CategoryAsset.getProjection(context), selection.toString(), selectionArgs.toArray(new String[0]),
                "categories.number", CategoryInfo::new)) {
            // One or two extra queries per category, depending on the flags.
            categories.add(populateCategory(context, category, includeCategoryType, includeCategoryState));
        }
        return categories;
    }

    /**
     * The categories of an online search, in the search's order (the array maps category id to
     * position), of the given category types.
     */
    @NonNull
    public static ArrayList<CategoryInfo> loadCategoriesWithOrder(@NonNull Context context, @Nullable SparseIntArray orderedResults,
                                                                  @NonNull Set<Integer> categoryTypeIds) {
        final ArrayList<CategoryInfo> categories = new ArrayList<>();
        // With nothing to order, or no types to allow, an empty list is returned without a query.
        if (orderedResults == null || orderedResults.size() == 0 || categoryTypeIds.isEmpty()) {
            return categories;
        }
        final ArrayList<Integer> categoryIds = new ArrayList<>();
        // The array's keys are the category ids; its values are the positions.
        for (int i = 0; i < orderedResults.size(); i++) {
            categoryIds.add(orderedResults.keyAt(i));
        }
        // Category ids come first in the arguments, then type ids, matching the order of the two
        // IN lists.
        final String[] selectionArgs = ArrayUtils.addAll(toArgs(categoryIds), toArgs(categoryTypeIds));
        categories.addAll(query(context.getContentResolver(), DatabaseContract.Categories.CONTENT_URI, CategoryAsset.getProjection(context),
                "categories.id IN " + placeholders(categoryIds.size()) + " AND categories.category_type_id IN " + placeholders(categoryTypeIds.size()),
                selectionArgs, null, CategoryInfo::new));
        // For example, {7: 1, 4: 0} puts category 4 before category 7. Every loaded id was asked
        // for as a key, so get always finds a position.
        categories.sort((a, b) -> Integer.compare(orderedResults.get(a.getId()), orderedResults.get(b.getId())));
        return categories;
    }

    /**
     * The subcategories of the category, each with its own subcategories and, when
     * includeTopicCounts, its number of topics as unansweredTotal; in category number order.
     */
    @NonNull
    public static ArrayList<CategoryInfo> loadCategorySubcategoriesRecursive(@NonNull Context context, @NonNull CategoryInfo parentCategory,
                                                                             boolean includeTopicCounts) {
        // Direct children only; deeper levels come from the recursion below.
        final ArrayList<CategoryInfo> subcategories = query(context.getContentResolver(),
                DatabaseContract.Categories.CONTENT_URI_SUBCATEGORIES, CategoryAsset.getProjectionSubcategories(context),
                "categories.parent_category_id=?", args(parentCategory.getId()), "categories.number", CategoryInfo::new);
        for (CategoryInfo subcategory : subcategories) {
            // Each subcategory takes its parent's category type and navigation destination, and
            // the recursion then passes them down to every level.
            subcategory.setCategoryType(parentCategory.getCategoryType());
            subcategory.setNavigationDestination(parentCategory.getNavigationDestination());
            // The recursion follows the data: a subcategory with hasSubCategories false ends that
            // branch.
            if (subcategory.hasSubCategories) {
                subcategory.subcategoryInfos = loadCategorySubcategoriesRecursive(context, subcategory, includeTopicCounts);
            }
            if (includeTopicCounts) {
                // The topic count of this subcategory alone, one COUNT query for each subcategory.
                subcategory.unansweredTotal = countTopicsForCategoryId(context, subcategory.getId());
            }
        }
        return subcategories;
    }

    /**
     * The practice question category the active user answered a flashcard in last, with the
     * navigation destination of its category type.
     */
    @Nullable
    public static CategoryAsset loadCategoryResume(@NonNull Context context) {
        // The newest flashcard state wins; among equal times, the navigation item with the lowest
        // sort order. Only categories reached through flashcard_categories items qualify, and
        // deleted states are ignored.
        return queryFirst(context.getContentResolver(), DatabaseContract.Categories.CONTENT_URI_RESUME,
                CategoryAsset.getProjectionResume(context),
                "flashcard_states.deleted=0 AND navigation_items.navigation_destination=?", args("flashcard_categories"),
                "flashcard_states.mobile_created_at DESC, navigation_items.sort_order", CategoryAsset::new);
    }

    /**
     * The category types that navigation items of the given destinations open.
     */
    @NonNull
    public static ArrayList<CategoryTypeAsset> loadCategoryTypes(@NonNull ContentResolver resolver, @NonNull String... navigationDestinations) {
        // Avoids building an empty IN list.
        if (navigationDestinations.length == 0) {
            return new ArrayList<>();
        }
        // The destinations are bound directly, one per placeholder. A type is picked when any
        // navigation item of those destinations has it as its resource, and the result is ordered
        // by type id.
        return query(resolver, DatabaseContract.CategoryTypes.CONTENT_URI, CategoryTypeAsset.PROJECTION_CATEGORY_TYPE_ID_DISTINCT,
                "category_types.id IN (SELECT navigation_items.resource_id FROM navigation_items WHERE navigation_items.navigation_destination IN "
                        + placeholders(navigationDestinations.length) + ")",
                navigationDestinations, "category_types.id", CategoryTypeAsset::new);
    }

    /**
     * The category types of the categories that the grouping holds.
     */
    @NonNull
    public static ArrayList<CategoryTypeAsset> loadGroupingCategoryTypeAssets(@NonNull Context context, int groupingId) {
        // Categories are linked from the grouping through asset_associations, with the grouping as
        // asset a and the category as asset b.
        return query(context.getContentResolver(), DatabaseContract.CategoryTypes.CONTENT_URI, CategoryTypeAsset.PROJECTION_CATEGORY_TYPE_ID_DISTINCT,
                "category_types.id IN (SELECT categories.category_type_id FROM categories INNER JOIN asset_associations"
                        + " ON asset_associations.asset_b_id=categories.id AND asset_associations.asset_b_type=?"
                        + " WHERE asset_associations.asset_a_type=? AND asset_associations.asset_a_id=?)",
                args("Category", "Grouping", groupingId), "category_types.id", CategoryTypeAsset::new);
    }

    // endregion
    // region Category states

    /**
     * The active user's state of the category.
     */
    @Nullable
    public static CategoryState loadCategoryState(@NonNull Context context, int categoryId) {
        // When several rows exist, the newest by mobile_created_at wins.
        return queryFirst(context.getContentResolver(), DatabaseContract.CategoryStates.CONTENT_URI, CategoryState.PROJECTION,
                "category_states.category_id=?", args(categoryId), "category_states.mobile_created_at DESC", CategoryState::new);
    }

    /**
     * A new state of the category, not started; saved when save is set.
     */
    @NonNull
    public static CategoryState createCategoryState(@NonNull Context context, int categoryId, boolean save) {
        final CategoryState categoryState = new CategoryState();
        categoryState.setCategoryId(categoryId);
        // The not-started status id comes from CategoryStatus. Without save, the state stays in
        // memory until a later saveState call.
        categoryState.setCategoryStatusId(CategoryStatus.getInstance(context).notStarted);
        categoryState.setMobileCreatedAt(System.currentTimeMillis());
        if (save) {
            saveState(context, categoryState);
        }
        return categoryState;
    }

    /**
     * Starts the category over: not started, at its first question; the longest streak is kept.
     */
    public static void resetCategoryState(@NonNull Context context, @NonNull CategoryState categoryState, boolean save) {
        // Number 0 puts the user back at the first question, and the longest streak is not
        // touched.
        categoryState.setCategoryStatusId(CategoryStatus.getInstance(context).notStarted);
        categoryState.setNumber(0);
        categoryState.setMobileCreatedAt(System.currentTimeMillis());
        if (save) {
            saveState(context, categoryState);
        }
    }

    /**
     * Sets the status of the user's state of the category (creating it when there is none), and
     * the question number and longest streak when given; a streak only ever grows.
     */
    public static void updateCategoryState(@NonNull Context context, @NonNull CategoryAsset category, int categoryStatusId,
                                           @Nullable Integer number, @Nullable Integer streak) {
        CategoryState categoryState = loadCategoryState(context, category.getId());
        if (categoryState == null) {
            // A category with no stored state gets an unsaved new one here; the overload below
            // always saves it.
            categoryState = createCategoryState(context, category.getId(), false);
        }
        updateCategoryState(context, categoryState, categoryStatusId, number, streak);
        // The category receives the saved state, so callers see the new values without loading
        // again.
        category.setCategoryState(categoryState);
    }

    public static void updateCategoryState(@NonNull Context context, @NonNull CategoryState categoryState, int categoryStatusId,
                                           @Nullable Integer number, @Nullable Integer streak) {
        // The status is always set; the question number and streak only when given.
        categoryState.setCategoryStatusId(categoryStatusId);
        if (number != null) {
            categoryState.setNumber(number);
        }
        // For example, with 5 stored, a streak of 3 keeps 5, while a streak of 7 stores 7.
        if (streak != null && streak > categoryState.getLongestStreak()) {
            categoryState.setLongestStreak(streak);
        }
        // Every update restamps mobile_created_at, which loadCategoryState orders by, so this row
        // stays the one read back.
        categoryState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, categoryState);
    }

    // endregion
    // region Flashcards

    /**
     * The columns of a flashcard read through a product association: the flashcard, the category
     * (categoryColumn), the user's state and bookmark, and the purchase flags of the association's
     * category.
     */
    @NonNull
    private static String[] getFlashcardProjection(@NonNull Context context, @NonNull String categoryColumn) {
        // The user id and the time are fixed when the projection is built, so the purchase flags
        // reflect that moment.
        final String userId = activeUserId(context);
        final String time = now();
        // categoryColumn is aliased as category_id, so FlashcardAsset reads the same column
        // whether the rows come through product associations or through user quizzes. The state's
        // _id stays unaliased because flashcardReader looks for _id, and the bookmark's _id is
        // aliased so the two do not clash.
        return new String[] {
                "flashcards.id",
                "flashcards.question",
                "flashcards.question_type",
                "flashcards.rationale",
                "flashcards.exam_tip",
                "flashcards.key_takeaway",
                "flashcards.column_headers",
                "flashcards.asset_tray_question_grouping_id",
                "flashcards.scenario_box_topic_id",
                "flashcards.exhibit_topic_ids",
                "flashcards.case_id",
                categoryColumn + " AS category_id",
                "flashcard_states._id",
                "flashcard_states.flashcard_id",
                "flashcard_states.flashcard_status_id",
                "flashcard_states.raw_answer_data",
                "flashcard_states.time_in_seconds",
                "flashcard_states.correct",
                "flashcard_states.last_reset_at",
                "flashcard_states.mobile_created_at",
                "flashcard_states.synced",
                "bookmarks._id AS " + FlashcardState.BOOKMARKED_ID,
                FlashcardAsset.getPurchasableInfoQuery(time, userId, true, true),
                FlashcardAsset.getPurchasableInfoQuery(time, userId, false, true)
        };
    }

    @NonNull
    private static CursorReader<FlashcardAsset> flashcardReader(boolean joinState) {
        return cursor -> {
            final FlashcardAsset flashcard = new FlashcardAsset(cursor);
            final int index = cursor.getColumnIndex("_id");
            // A state is set only when asked for and when the joined state's _id is present and
            // not NULL, so a flashcard the user never answered keeps no state.
            if (joinState && index != -1 && !cursor.isNull(index)) {
                flashcard.setFlashcardState(new FlashcardState(cursor));
            }
            return flashcard;
        };
    }

    @NonNull
    private static ArrayList<FlashcardAsset> queryFlashcards(@NonNull Context context, @Nullable String selection,
                                                            @Nullable String[] selectionArgs, @Nullable String sortOrder,
                                                            boolean joinState) {
        // All of these lists go through the product associations of flashcards, so a flashcard
        // appears once for each category it is associated with.
        return query(context.getContentResolver(), DatabaseContract.ProductAssociations.CONTENT_URI_TYPE_FLASHCARDS,
                getFlashcardProjection(context, "product_associations.category_id"), selection, selectionArgs, sortOrder,
                flashcardReader(joinState));
    }

    /**
     * The flashcards of the category in their order; with joinState, each with the user's state.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcards(@NonNull Context context, int categoryId, boolean joinState) {
        // The order within the category comes from the association's sort_order.
        return queryFlashcards(context, "product_associations.category_id=?", args(categoryId), "product_associations.sort_order", joinState);
    }

    /**
     * The flashcards of the user's quiz whose category is given, in the quiz's order, each with the
     * user's state of it in the quiz.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> loadUserQuizFlashcards(@NonNull Context context, int userQuizCategoryId) {
        // product_association_ids is a comma list, and INSTR finds ",id," inside ",list,", so each
        // row's position in the list orders it. For example, "12,5,9" becomes ",12,5,9,", where
        // association 12 sits at 1, 5 at 4 and 9 at 6. The wrapping commas keep 5 from matching
        // inside 15.
        return query(context.getContentResolver(), DatabaseContract.UserQuiz.buildUserQuizFlashcardsUri(String.valueOf(userQuizCategoryId)),
                getFlashcardProjection(context, "user_quizzes.category_id"), null, null,
                "INSTR(',' || user_quizzes.product_association_ids || ',', ',' || product_associations.id || ',')",
                flashcardReader(true));
    }

    /**
     * Reloads a flashcard with its category's purchase flags and the user's answer. A user quiz's
     * flashcard (categoryIndifferent) is read in its quiz; one opened outside a category list
     * (noCategory, or no category) through its own category when it has one, else through the
     * category that gives the user access to it. With joinState the user's state and rating are set, with
     * joinAssetTray the topics and attachments associated with the flashcard, its scenario box,
     * exhibits, case and attachments.
     */
    @Nullable
    public static FlashcardAsset loadFlashcard(@NonNull Context context, @Nullable String folderPath, @NonNull FlashcardAsset flashcardAsset,
                                               boolean joinState, boolean joinAssetTray, boolean categoryIndifferent, boolean noCategory) {
        // The lookup runs in up to three steps, each only while the earlier ones found nothing.
        final String flashcardId = String.valueOf(flashcardAsset.getId());
        final int categoryId = flashcardAsset.getCategoryId();
        FlashcardAsset flashcard = null;
        if (categoryIndifferent) {
            // A flashcard of a user quiz: categoryId is the quiz's category, read through the
            // quiz's flashcard URI.
            flashcard = queryFirst(context.getContentResolver(), DatabaseContract.UserQuiz.buildUserQuizFlashcardsUri(String.valueOf(categoryId)),
                    getFlashcardProjection(context, "user_quizzes.category_id"), "flashcards.id=?", args(flashcardId), null,
                    flashcardReader(joinState));
        }
        // Next, as an association of the flashcard's own category, when it has one.
        if (flashcard == null && categoryId > 0) {
            flashcard = firstOf(queryFlashcards(context, "product_associations.asset_id=? AND product_associations.category_id=?",
                    args(flashcardId, categoryId), null, joinState));
        }
        // Last, through any category. Rows whose category is free sort first, then purchased ones,
        // then the lowest association id, so the flashcard comes with the best access the user
        // has. For example, categoryId 0 skips the previous step and lands here.
        if (flashcard == null && (noCategory || categoryIndifferent || categoryId <= 0)) {
            flashcard = firstOf(queryFlashcards(context, "product_associations.asset_id=?", args(flashcardId),
                    "purchase_order_free DESC, purchase_order_premium_purchased DESC, product_associations.id", joinState));
        }
        if (flashcard != null && joinState) {
            // Rating type "fivestar". An empty rating state is set when the user has none, so the
            // flashcard always carries one.
            flashcard.setRatingState(loadRatingStateForAssetId(context.getContentResolver(), flashcard, "fivestar"));
        }
        if (flashcard != null && joinAssetTray) {
            // Associations with the flashcard as asset a of type V3Flashcard, in any context.
            flashcard.setAssetAssociables(loadAssetAssociables(context, "V3Flashcard", flashcard.getId(), null));
            // An id of 0 or less means no scenario box, and the field is set to null rather than
            // left as it was.
            flashcard.setScenarioBox(flashcard.getScenarioBoxTopicId() > 0 ? loadTopicAsset(context, flashcard.getScenarioBoxTopicId()) : null);
            final ArrayList<TopicAsset> exhibitTopics = new ArrayList<>();
            // Exhibits that fail to load are skipped, so the list can be shorter than the ids.
            for (int topicId : flashcard.getExhibitTopicIds()) {
                final TopicAsset topic = loadTopicAsset(context, topicId);
                if (topic != null) {
                    exhibitTopics.add(topic);
                }
            }
            flashcard.setExhibitTopics(exhibitTopics);
            flashcard.setCaseAsset(flashcard.getCaseId() > 0 ? loadCase(context.getContentResolver(), String.valueOf(flashcard.getCaseId())) : null);
            // Attachments linked through flashcards_attachments, with the active user's state.
            flashcard.setAttachments(query(context.getContentResolver(), DatabaseContract.Attachments.CONTENT_URI, AttachmentAsset.getProjectionWithState(context),
                    "attachments.id IN (SELECT flashcards_attachments.attachment_id FROM flashcards_attachments WHERE flashcards_attachments.flashcard_id=?)",
                    args(flashcardId), null, AttachmentAsset::new));
        }
        return flashcard;
    }

    @Nullable
    private static <T> T firstOf(@NonNull List<T> list) {
        // Null for an empty list.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A flashcard by id in a category (any when 0), without the user's state.
     */
    @Nullable
    public static FlashcardAsset loadFlashcard(@NonNull Context context, int flashcardId, int categoryId, boolean joinState,
                                               boolean joinAssetTray, boolean categoryIndifferent, boolean noCategory) {
        // A stub that carries only the id and category, the only fields the main overload reads
        // from it.
        final FlashcardAsset flashcardAsset = new FlashcardAsset();
        flashcardAsset.setId(flashcardId);
        flashcardAsset.setCategoryId(categoryId);
        return loadFlashcard(context, null, flashcardAsset, joinState, joinAssetTray, categoryIndifferent, noCategory);
    }

    @Nullable
    public static FlashcardAsset loadFlashcard(@NonNull Context context, int flashcardId, int categoryId, boolean joinState,
                                               boolean joinAssetTray, boolean categoryIndifferent) {
        // Not a no-category lookup.
        return loadFlashcard(context, flashcardId, categoryId, joinState, joinAssetTray, categoryIndifferent, false);
    }

    /**
     * A flashcard by id in a category (any when 0), with the user's state; with parseData its
     * answers, shuffled when shuffle is set.
     */
    @Nullable
    public static FlashcardAsset loadFlashcard(@Nullable Context context, @Nullable String folderPath, int flashcardId, int categoryId,
                                               boolean shuffle, boolean parseData) {
        // A null context gives null instead of a query.
        if (context == null) {
            return null;
        }
        // Always with the state and without the asset tray. A categoryId of 0 or less turns on the
        // any-category lookup.
        final FlashcardAsset flashcard = loadFlashcard(context, flashcardId, categoryId, true, false, false, categoryId <= 0);
        if (flashcard != null && parseData) {
            // Answers in their sort order, shuffled in place when asked.
            final ArrayList<AnswerAsset> answers = loadAnswers(context.getContentResolver(), String.valueOf(flashcardId));
            if (shuffle) {
                Collections.shuffle(answers);
            }
            flashcard.setAnswers(answers);
        }
        return flashcard;
    }

    /**
     * Flashcards of the categories in categorySelection (SQL on categories.id) or, when it is
     * null, of the category categoryId, whose state has the given status; with includeNoState also
     * those the user has no state of (never answered).
     */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForCategoryWithFlashcardStatusId(@NonNull Context context, @Nullable String categorySelection,
                                                                                         int categoryId, int flashcardStatusId,
                                                                                         boolean includeNoState) {
        // categorySelection is SQL text placed in parentheses and takes no arguments; only the
        // plain category form binds categoryId. The arguments line up accordingly: the status
        // alone, or the category and then the status.
        final String categoryClause = categorySelection != null ? "(" + categorySelection + ")" : "product_associations.category_id=?";
        // A NULL state _id means the join found no state, so the flashcard was never answered.
        final String statusClause = includeNoState
                ? "(flashcard_states.flashcard_status_id=? OR flashcard_states._id IS NULL)"
                : "flashcard_states.flashcard_status_id=?";
        final String[] selectionArgs = categorySelection != null ? args(flashcardStatusId) : args(categoryId, flashcardStatusId);
        // Ordered by category number, then by position within the category.
        return queryFlashcards(context, categoryClause + " AND " + statusClause, selectionArgs,
                "categories.number, product_associations.sort_order", true);
    }

    /**
     * Flashcards of the categories in categorySelection (or of categoryId) that the user
     * bookmarked.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForCategoryWithSavedStatusId(@NonNull Context context, @Nullable String categorySelection,
                                                                                     int categoryId) {
        final String categoryClause = categorySelection != null ? "(" + categorySelection + ")" : "product_associations.category_id=?";
        // A joined bookmarks row marks the flashcard as bookmarked. As above, categorySelection
        // takes no arguments.
        return queryFlashcards(context, categoryClause + " AND bookmarks._id IS NOT NULL",
                categorySelection != null ? null : args(categoryId), "categories.number, product_associations.sort_order", true);
    }

    /**
     * The flashcards the start widget offers: the next flashcards the user has not answered, from
     * the grouping's categories or else from the start category.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> loadFlashcardsForStartWidget(@NonNull Context context, int groupingId, int startCategoryId) {
        final ArrayList<FlashcardAsset> flashcards = new ArrayList<>();
        // The unanswered status is combined with includeNoState, so flashcards without any state
        // count as unanswered too.
        final int unanswered = FlashcardStatus.getInstance(context).unanswered;
        if (groupingId > 0) {
            // Category by category, in the grouping's order; a grouping id of 0 or less skips this
            // step.
            for (Integer categoryId : loadGroupingCategoryIds(context.getContentResolver(), groupingId)) {
                flashcards.addAll(loadFlashcardsForCategoryWithFlashcardStatusId(context, null, categoryId, unanswered, true));
            }
        }
        // The start category is used only when the grouping gave no flashcards.
        if (flashcards.isEmpty() && startCategoryId > 0) {
            flashcards.addAll(loadFlashcardsForCategoryWithFlashcardStatusId(context, null, startCategoryId, unanswered, true));
        }
        return flashcards;
    }

    /**
     * The categories the grouping holds, in the grouping's order.
     */
    @NonNull
    private static ArrayList<Integer> loadGroupingCategoryIds(@NonNull ContentResolver resolver, int groupingId) {
        // The asset b ids of Grouping-to-Category associations, in sort order.
        return query(resolver, DatabaseContract.AssetAssociations.CONTENT_URI, new String[] {"asset_associations.asset_b_id"},
                "asset_associations.asset_a_type=? AND asset_associations.asset_a_id=? AND asset_associations.asset_b_type=?",
                args("Grouping", groupingId, "Category"), "asset_associations.sort_order", cursor -> cursor.getInt(0));
    }

    /**
     * The flashcards of the quizzes (categories) of a quiz grouping, quiz by quiz, with the user's
     * state.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> loadQuizGroupingFlashcards(@NonNull Context context, int groupingId) {
        final ArrayList<FlashcardAsset> flashcards = new ArrayList<>();
        // One query per quiz, each with the user's states joined.
        for (Integer categoryId : loadGroupingCategoryIds(context.getContentResolver(), groupingId)) {
            flashcards.addAll(loadFlashcards(context, categoryId, true));
        }
        return flashcards;
    }

    /**
     * Fills the quiz grouping with its flashcards and sets its state: 1 when none is answered, 4
     * when all are, 2 in between.
     */
    public static void loadQuizGroupingFlashcardsWithGroupingState(@NonNull Context context, @NonNull QuizGroupingAsset quizGroupingAsset) {
        final ArrayList<FlashcardAsset> flashcards = loadQuizGroupingFlashcards(context, quizGroupingAsset.getId());
        // The grouping's list is refilled in place rather than replaced.
        quizGroupingAsset.getFlashcardAssets().clear();
        quizGroupingAsset.getFlashcardAssets().addAll(flashcards);
        int answered = 0;
        for (FlashcardAsset flashcard : flashcards) {
            // A flashcard counts as answered once its correct value is set, whether true or false.
            if (flashcard.getCorrect() != null) {
                answered++;
            }
        }
        // For example, 10 flashcards with 3 answered give 2. None answered gives 1, and so does an
        // empty grouping, since the zero test comes first. All 10 answered gives 4.
        quizGroupingAsset.setState(answered == 0 ? 1 : (answered == flashcards.size() ? 4 : 2));
    }

    /**
     * Flashcards of categories of the given types whose question matches the query.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> searchFlashcards(@NonNull Context context, @Nullable Set<Integer> categoryTypeIds, @Nullable String searchQuery) {
        if (categoryTypeIds == null || categoryTypeIds.isEmpty() || TextUtils.isEmpty(searchQuery)) {
            return new ArrayList<>();
        }
        final ArrayList<FlashcardAsset> flashcards = new ArrayList<>();
        final HashSet<Integer> found = new HashSet<>();
        // A flashcard in several categories arrives once per category. Only its first row is kept,
        // and the sort puts free and purchased categories first, so the kept row carries the best
        // access. Type ids bind first, then the pattern, which ArrayUtils.add appends last.
        for (FlashcardAsset flashcard : queryFlashcards(context,
                "categories.category_type_id IN " + placeholders(categoryTypeIds.size()) + " AND flashcards.question LIKE ?",
                ArrayUtils.add(toArgs(categoryTypeIds), "%" + searchQuery + "%"),
                "purchase_order_free DESC, purchase_order_premium_purchased DESC, categories.number, product_associations.sort_order", false)) {
            if (found.add(flashcard.getId())) {
                flashcards.add(flashcard);
            }
        }
        return flashcards;
    }

    @NonNull
    public static ArrayList<AnswerAsset> loadAnswers(@NonNull ContentResolver resolver, @NonNull String flashcardId) {
        // Answers of the flashcard in their sort order.
        return query(resolver, DatabaseContract.Answers.CONTENT_URI, null, "answers.flashcard_id=?", args(flashcardId),
                "answers.sort_order", AnswerAsset::new);
    }

    /**
     * The images attached to the flashcard.
     */
    @NonNull
    public static ArrayList<ImageAsset> loadImages(@NonNull ContentResolver resolver, int flashcardId) {
        // Distinct URLs of the flashcard's attachments whose content type starts with "image/".
        return query(resolver, DatabaseContract.Attachments.CONTENT_URI, new String[] {DatabaseContractHelper.formatQueryDistinctParameter("attachments.url")},
                "attachments.id IN (SELECT flashcards_attachments.attachment_id FROM flashcards_attachments WHERE flashcards_attachments.flashcard_id=?)"
                        + " AND attachments.content_content_type LIKE ?",
                args(flashcardId, "image/%"), null, ImageAsset::new);
    }

    // endregion
    // region Flashcard states

    /**
     * The number of flashcard states of the active user.
     */
    public static int countAllFlashcardStates(@NonNull Context context) {
        // Deleted states are not counted.
        return queryInt(context.getContentResolver(), DatabaseContract.FlashcardStates.CONTENT_URI, "COUNT(*)",
                "flashcard_states.deleted=0", null);
    }

    public static boolean flashcardHasState(@Nullable Context context, int flashcardId, int categoryId) {
        // A null context counts as no state.
        return context != null && queryInt(context.getContentResolver(), DatabaseContract.FlashcardStates.CONTENT_URI, "COUNT(*)",
                "flashcard_states.flashcard_id=? AND flashcard_states.category_id=? AND flashcard_states.deleted=0",
                args(flashcardId, categoryId)) > 0;
    }

    /**
     * The flashcard states of the user (the active user when null), each with whether the
     * flashcard is bookmarked: only those not yet synced with unsyncedOnly, removed ones only with
     * includeDeleted.
     */
    @NonNull
    public static ArrayList<FlashcardState> loadFlashcardStates(@NonNull ContentResolver resolver, @Nullable UserAsset user,
                                                                boolean unsyncedOnly, boolean includeDeleted) {
        // The clauses are joined with AND. For example, unsyncedOnly without includeDeleted gives
        // "synced=0 AND deleted=0", while includeDeleted without unsyncedOnly gives no selection
        // at all. Results come oldest first by mobile_created_at.
        final ArrayList<String> clauses = new ArrayList<>();
        if (unsyncedOnly) {
            clauses.add("flashcard_states.synced=0");
        }
        if (!includeDeleted) {
            clauses.add("flashcard_states.deleted=0");
        }
        return query(resolver, forUser(DatabaseContract.FlashcardStates.CONTENT_URI_BOOKMARKS, user), FlashcardState.PROJECTION_BOOKMARKS,
                clauses.isEmpty() ? null : TextUtils.join(" AND ", clauses), null, "flashcard_states.mobile_created_at",
                FlashcardState::new);
    }

    @Nullable
    private static FlashcardState loadFlashcardState(@NonNull Context context, int flashcardId, int categoryId) {
        // When the pair has several rows, the newest by mobile_created_at wins.
        return queryFirst(context.getContentResolver(), DatabaseContract.FlashcardStates.CONTENT_URI, FlashcardState.PROJECTION,
                "flashcard_states.flashcard_id=? AND flashcard_states.category_id=?", args(flashcardId, categoryId),
                "flashcard_states.mobile_created_at DESC", FlashcardState::new);
    }

    @NonNull
    private static FlashcardState getOrCreateFlashcardState(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset) {
        // Prefers the state already on the asset, then the stored one, and otherwise makes a new
        // unanswered state, which is not saved here.
        FlashcardState flashcardState = flashcardAsset.getFlashcardState();
        if (flashcardState == null) {
            flashcardState = loadFlashcardState(context, flashcardAsset.getId(), flashcardAsset.getCategoryId());
        }
        if (flashcardState == null) {
            flashcardState = new FlashcardState();
            flashcardState.setFlashcardId(flashcardAsset.getId());
            flashcardState.setCategoryId(flashcardAsset.getCategoryId());
            flashcardState.setFlashcardStatusId(FlashcardStatus.getInstance(context).unanswered);
        }
        return flashcardState;
    }

    /**
     * Sets the status of the user's state of the flashcard in its category, and each of the given
     * answer fields, and saves it.
     */
    @NonNull
    public static FlashcardState updateFlashcardState(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset, int flashcardStatusId,
                                                      @Nullable String rawAnswerData, @Nullable Integer timeInSeconds,
                                                      @Nullable Boolean correct, @Nullable int[] answerIds) {
        final FlashcardState flashcardState = getOrCreateFlashcardState(context, flashcardAsset);
        // The status and the change time are always written; each answer field only when it is not
        // null, so null means "keep".
        flashcardState.setFlashcardStatusId(flashcardStatusId);
        if (rawAnswerData != null) {
            flashcardState.setRawAnswerData(rawAnswerData);
        }
        if (timeInSeconds != null) {
            flashcardState.setTimeInSeconds(timeInSeconds);
        }
        if (correct != null) {
            flashcardState.setCorrect(correct);
        }
        if (answerIds != null) {
            flashcardState.setAnswerIds(answerIds);
        }
        flashcardState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, flashcardState);
        // The asset receives the saved state, now with its local id.
        flashcardAsset.setFlashcardState(flashcardState);
        return flashcardState;
    }

    public static void resetFlashcardState(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset, boolean resetStatus, boolean save) {
        // Uses the current time as the reset time.
        resetFlashcardState(context, flashcardAsset, resetStatus, save, System.currentTimeMillis());
    }

    /**
     * Clears the user's answer of the flashcard (answer, time, grade), marking the reset time;
     * resetStatus also sets it back to unanswered. Saved when save is set. A flashcard the user
     * has no state of is left as it is.
     */
    public static void resetFlashcardState(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset, boolean resetStatus,
                                           boolean save, long resetAt) {
        FlashcardState flashcardState = flashcardAsset.getFlashcardState();
        if (flashcardState == null) {
            flashcardState = loadFlashcardState(context, flashcardAsset.getId(), flashcardAsset.getCategoryId());
        }
        // Only an existing state is reset; nothing is created for a flashcard that was never
        // answered.
        if (flashcardState == null) {
            return;
        }
        flashcardState.setRawAnswerData(null);
        flashcardState.setTimeInSeconds(0);
        flashcardState.setCorrect(null);
        // An empty array, not null.
        flashcardState.setAnswerIds(new int[0]);
        // The same resetAt marks both the reset and the change time.
        flashcardState.setLastResetAt(resetAt);
        if (resetStatus) {
            flashcardState.setFlashcardStatusId(FlashcardStatus.getInstance(context).unanswered);
        }
        flashcardState.setMobileCreatedAt(resetAt);
        // The asset receives the cleared state even when save is false.
        flashcardAsset.setFlashcardState(flashcardState);
        if (save) {
            saveState(context, flashcardState);
        }
    }

    // endregion
    // region Topics

    @NonNull
    private static ArrayList<TopicAsset> queryTopics(@NonNull Context context, @NonNull String[] projection, @Nullable String selection,
                                                    @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final ArrayList<TopicAsset> topics = new ArrayList<>();
        final HashSet<Integer> found = new HashSet<>();
        for (TopicAsset topic : query(context.getContentResolver(), DatabaseContract.Topics.CONTENT_URI, projection, selection,
                selectionArgs, sortOrder, TopicAsset::new)) {
            // Joins can return a topic more than once. Only its first row is kept, so the caller's
            // sort order decides whose purchase flags win.
            if (found.add(topic.getId())) {
                topics.add(topic);
            }
        }
        return topics;
    }

    /**
     * A topic with the active user's purchase flags, state and bookmark.
     */
    @Nullable
    public static TopicAsset loadTopicAsset(@NonNull Context context, int topicId) {
        // Null when no topic has the id.
        return firstOf(queryTopics(context, TopicAsset.getProjectionWithState(context), "topics.id=?", args(topicId), null));
    }

    /**
     * The subtopics of the topic, in their order.
     */
    @NonNull
    public static ArrayList<TopicAsset> loadTopicAssetSubtopics(@NonNull Context context, int topicId) {
        // Subtopics with the active user's state, by sort order.
        return queryTopics(context, TopicAsset.getProjectionWithState(context), "topics.parent_id=?", args(topicId), "topics.sort_order");
    }

    /**
     * The topics of the category, in the category's order.
     */
    @NonNull
    public static ArrayList<TopicAsset> loadTopicsForCategoryId(@NonNull Context context, int categoryId) {
        // The condition asset_id=topics.id ties each topic row to its association within the
        // category.
        return queryTopics(context, TopicAsset.getProjectionCategoryList(context),
                "product_associations.category_id=? AND product_associations.asset_id=topics.id", args(categoryId),
                "product_associations.sort_order");
    }

    /**
     * The topics of the categories of the category type.
     */
    @NonNull
    public static ArrayList<TopicAsset> loadTopicsForCategoryTypeId(@NonNull Context context, int categoryTypeId) {
        // Topics across every category of the type, by category number and then position.
        return queryTopics(context, TopicAsset.getProjectionCategoryList(context),
                "categories.category_type_id=? AND product_associations.asset_id=topics.id", args(categoryTypeId),
                "categories.number, product_associations.sort_order");
    }

    public static int countTopicsForCategoryId(@NonNull Context context, int categoryId) {
        // DISTINCT, so a topic associated twice with the category counts once.
        return queryInt(context.getContentResolver(), DatabaseContract.Topics.CONTENT_URI, "COUNT(DISTINCT topics.id)",
                "product_associations.category_id=? AND product_associations.asset_id=topics.id", args(categoryId));
    }

    /**
     * The scenario (case) topic of a scenario category.
     */
    @Nullable
    public static TopicAsset loadTopicAssetScenarioCategory(@NonNull Context context, int categoryId) {
        // The first topic of the category by association order.
        return firstOf(queryTopics(context, TopicAsset.getProjectionWithState(context),
                "product_associations.category_id=? AND product_associations.asset_id=topics.id", args(categoryId),
                "product_associations.sort_order"));
    }

    /**
     * Topics (and subtopics) whose title or content matches the query, of categories of the given
     * types (any when null) and of the category (any when 0).
     */
    @NonNull
    public static ArrayList<TopicAsset> searchTopics(@NonNull Context context, @Nullable String searchQuery,
                                                     @Nullable Set<Integer> categoryTypeIds, int categoryId) {
        // An empty query returns nothing rather than every topic.
        if (TextUtils.isEmpty(searchQuery)) {
            return new ArrayList<>();
        }
        final StringBuilder selection = new StringBuilder("(topics.title LIKE ? OR topics.content LIKE ?)");
        final ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add("%" + searchQuery + "%");
        // Title and content share one pattern, bound twice.
        selectionArgs.add("%" + searchQuery + "%");
        // Arguments are appended in clause order: the two patterns, the type ids, then the
        // category id.
        if (categoryTypeIds != null && !categoryTypeIds.isEmpty()) {
            selection.append(" AND categories.category_type_id IN ").append(placeholders(categoryTypeIds.size()));
            Collections.addAll(selectionArgs, toArgs(categoryTypeIds));
        }
        if (categoryId != 0) {
            selection.append(" AND product_associations.category_id=?");
            selectionArgs.add(String.valueOf(categoryId));
        }
        // Uses the full-text projection. Free and purchased topics come first, then by title.
        return queryTopics(context, TopicAsset.getProjectionFts(context), selection.toString(),
                selectionArgs.toArray(new String[0]), "purchase_order_free DESC, purchase_order_premium_purchased DESC, topics.title");
    }

    /**
     * The topics of an online search, in the search's order (the array maps topic id to position).
     */
    @NonNull
    public static ArrayList<TopicAsset> loadTopicsWithOrder(@NonNull Context context, @Nullable SparseIntArray sortOrders) {
        if (sortOrders == null || sortOrders.size() == 0) {
            return new ArrayList<>();
        }
        final ArrayList<Integer> topicIds = new ArrayList<>();
        for (int i = 0; i < sortOrders.size(); i++) {
            topicIds.add(sortOrders.keyAt(i));
        }
        // The SQL order only decides which duplicate row queryTopics keeps, with free and
        // purchased rows first; the final order comes from the positions below.
        final ArrayList<TopicAsset> topics = queryTopics(context, TopicAsset.getProjectionFts(context),
                "topics.id IN " + placeholders(topicIds.size()), toArgs(topicIds),
                "purchase_order_free DESC, purchase_order_premium_purchased DESC");
        // For example, {20: 0, 8: 1} puts topic 20 first.
        topics.sort((a, b) -> Integer.compare(sortOrders.get(a.getId()), sortOrders.get(b.getId())));
        return topics;
    }

    /**
     * The topics a grouping (an asset tray tab) holds, in the grouping's order.
     */
    @NonNull
    public static ArrayList<TopicAsset> loadTopicsForGroupingId(@NonNull Context context, int groupingId) {
        // Topics linked from the grouping as asset b, with the association's columns, in
        // association order.
        return query(context.getContentResolver(), DatabaseContract.Topics.CONTENT_URI_ASSET_ASSOCIATIONS, TopicAsset.PROJECTION_ASSET_ASSOCIATION,
                "asset_associations.asset_a_type=? AND asset_associations.asset_a_id=?", args("Grouping", groupingId),
                "asset_associations.sort_order", TopicAsset::new);
    }

    /**
     * The topics and attachments associated with an asset, in the associations' order; only the
     * associations of the given context (asset_a_context) when it is set.
     */
    @NonNull
    private static ArrayList<AssetAssociable> loadAssetAssociables(@NonNull Context context, @NonNull String assetAType, int assetAId,
                                                                   @Nullable String assetAContext) {
        final ContentResolver resolver = context.getContentResolver();
        // The context clause and its argument are added together, so the argument count always
        // matches.
        final String selection = "asset_associations.asset_a_type=? AND asset_associations.asset_a_id=?"
                + (assetAContext != null ? " AND asset_associations.asset_a_context=?" : "");
        final String[] selectionArgs = assetAContext != null ? args(assetAType, assetAId, assetAContext) : args(assetAType, assetAId);
        final ArrayList<AssetAssociable> associables = new ArrayList<>();
        associables.addAll(query(resolver, DatabaseContract.Topics.CONTENT_URI_ASSET_ASSOCIATIONS, TopicAsset.PROJECTION_ASSET_ASSOCIATION,
                selection, selectionArgs, null, TopicAsset::new));
        associables.addAll(query(resolver, DatabaseContract.Attachments.CONTENT_URI_ASSET_ASSOCIATIONS, AttachmentAsset.PROJECTION_ASSET_ASSOCIATION,
                selection, selectionArgs, null, AttachmentAsset::new));
        // For example, a topic at sort order 2 and an attachment at 1 come out attachment first.
        // List.sort is stable, so equal orders keep topics ahead of attachments.
        associables.sort((a, b) -> Integer.compare(a.getAssetAssociationOrder(), b.getAssetAssociationOrder()));
        return associables;
    }

    /**
     * The topics and attachments associated with the topic.
     */
    @NonNull
    public static ArrayList<AssetAssociable> loadTopicAssetAssociationsContent(@NonNull Context context, int topicId) {
        // Every association of the topic, in any context.
        return loadAssetAssociables(context, "Topic", topicId, null);
    }

    /**
     * The topic's primary association (asset_a_context "primary"): the first one.
     */
    @Nullable
    public static AssetAssociable loadTopicAssetAssociationsPrimary(@NonNull Context context, int topicId) {
        // Null when the topic has no primary association.
        return firstOf(loadAssetAssociables(context, "Topic", topicId, "primary"));
    }

    /**
     * The tabs (groupings) of a flashcard's asset tray grouping, in order.
     */
    @NonNull
    public static ArrayList<GroupingAsset> loadAssetTrayTabs(@NonNull Context context, int assetTrayGroupingId) {
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<GroupingAsset> tabs = new ArrayList<>();
        // Tabs are groupings linked from the tray grouping. Each is loaded by id, and missing ones
        // are skipped.
        for (Integer groupingId : query(resolver, DatabaseContract.AssetAssociations.CONTENT_URI, new String[] {"asset_associations.asset_b_id"},
                "asset_associations.asset_a_type=? AND asset_associations.asset_a_id=? AND asset_associations.asset_b_type=?",
                args("Grouping", assetTrayGroupingId, "Grouping"), "asset_associations.sort_order", cursor -> cursor.getInt(0))) {
            final GroupingAsset tab = queryFirst(resolver, DatabaseContract.Groupings.CONTENT_URI, null, "groupings.id=?",
                    args(groupingId), null, GroupingAsset::new);
            if (tab != null) {
                tabs.add(tab);
            }
        }
        return tabs;
    }

    // endregion
    // region Attachments

    /**
     * An attachment with the active user's purchase flags, state and bookmark.
     */
    @Nullable
    public static AttachmentAsset loadAttachment(@NonNull Context context, int attachmentId) {
        // Null when no attachment has the id.
        return queryFirst(context.getContentResolver(), DatabaseContract.Attachments.CONTENT_URI, AttachmentAsset.getProjectionWithState(context),
                "attachments.id=?", args(attachmentId), null, AttachmentAsset::new);
    }

    /**
     * An attachment's own columns (no user's flags or state).
     */
    @Nullable
    public static AttachmentAsset loadAttachment(@NonNull ContentResolver resolver, int attachmentId) {
        // Distinct on attachments.id, so joined rows collapse into one.
        return queryFirst(resolver, DatabaseContract.Attachments.CONTENT_URI, new String[] {
                        DatabaseContractHelper.formatQueryDistinctParameter("attachments.id"),
                        "attachments.name",
                        "attachments.content_content_type",
                        "attachments.content_meta",
                        "attachments.url",
                        "attachments.small_content_url",
                        "attachments.large_content_url",
                        "attachments.small_preserved_ratio_url",
                        "attachments.large_custom_preview_url",
                        "attachments.display_title",
                        "attachments.display_description"},
                "attachments.id=?", args(attachmentId), null, AttachmentAsset::new);
    }

    @NonNull
    private static ArrayList<AttachmentAsset> queryAttachments(@NonNull Context context, @NonNull String selection,
                                                              @NonNull String[] selectionArgs, @Nullable String sortOrder) {
        final ArrayList<AttachmentAsset> attachments = new ArrayList<>();
        final HashSet<Integer> found = new HashSet<>();
        for (AttachmentAsset attachment : query(context.getContentResolver(), DatabaseContract.Attachments.CONTENT_URI,
                AttachmentAsset.getProjectionWithStateAndCategory(context), selection, selectionArgs, sortOrder, AttachmentAsset::new)) {
            // Only the first row of each attachment is kept, which makes the caller's sort order
            // choose its flags.
            if (found.add(attachment.getId())) {
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * The attachments of the categories of the category type, in the categories' order.
     */
    @NonNull
    public static ArrayList<AttachmentAsset> loadAttachmentsForCategoryTypeId(@NonNull Context context, int categoryTypeId) {
        // Attachments of every category of the type, by category number and then position.
        return queryAttachments(context, "categories.category_type_id=?", args(categoryTypeId),
                "categories.number, product_associations.sort_order");
    }

    /**
     * The attachments of the categories that the app can play or show (video, audio, image), in
     * the categories' order.
     */
    @NonNull
    public static ArrayList<AttachmentAsset> loadSupportedAttachmentsForCategories(@NonNull Context context, @NonNull List<Integer> categoryIds) {
        final ArrayList<AttachmentAsset> supported = new ArrayList<>();
        // Empty ids return at once, without building an empty IN list.
        if (categoryIds.isEmpty()) {
            return supported;
        }
        for (AttachmentAsset attachment : queryAttachments(context, "product_associations.category_id IN " + placeholders(categoryIds.size()),
                toArgs(categoryIds), "categories.number, product_associations.sort_order")) {
            final String contentType = attachment.getContentContentType();
            // Filtered in memory by content type after the query.
            if (MediaHelper.isMediaTypeVideo(contentType) || MediaHelper.isMediaTypeAudio(contentType) || MediaHelper.isMediaTypeImage(contentType)) {
                supported.add(attachment);
            }
        }
        return supported;
    }

    /**
     * Attachments of categories of the given types whose name or title matches the query.
     */
    @NonNull
    public static ArrayList<AttachmentAsset> searchAttachments(@NonNull Context context, @Nullable Set<Integer> categoryTypeIds, @Nullable String searchQuery) {
        if (categoryTypeIds == null || categoryTypeIds.isEmpty() || TextUtils.isEmpty(searchQuery)) {
            return new ArrayList<>();
        }
        final String pattern = "%" + searchQuery + "%";
        // Type ids first, then the pattern twice, once for the name and once for the display
        // title.
        return queryAttachments(context, "categories.category_type_id IN " + placeholders(categoryTypeIds.size())
                        + " AND (attachments.name LIKE ? OR attachments.display_title LIKE ?)",
                ArrayUtils.addAll(toArgs(categoryTypeIds), pattern, pattern),
                "purchase_order_free DESC, purchase_order_premium_purchased DESC, attachments.display_title");
    }

    /**
     * Starts the attachment over: the user's playback position and time are cleared.
     */
    public static void resetAttachment(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset) {
        // The newest state by local _id is reused; otherwise a new one is made for the attachment.
        AttachmentState attachmentState = queryFirst(context.getContentResolver(), DatabaseContract.AttachmentStates.CONTENT_URI, null,
                "attachment_states.attachment_id=?", args(attachmentAsset.getId()), "attachment_states._id DESC", AttachmentState::new);
        if (attachmentState == null) {
            attachmentState = new AttachmentState();
            attachmentState.setAttachmentId(attachmentAsset.getId());
        }
        // Position is cleared to null and elapsed time to 0, and the asset receives the state
        // below.
        attachmentState.setCurrentTimestamp(null);
        attachmentState.setElapsedSeconds(0);
        attachmentState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, attachmentState);
        attachmentAsset.setAttachmentState(attachmentState);
    }

    @Nullable
    public static AnnotationAsset loadAnnotation(@NonNull ContentResolver resolver, int annotationId) {
        // Matched by server id; null when absent.
        return queryFirst(resolver, DatabaseContract.Annotations.CONTENT_URI, null, "annotations.id=?", args(annotationId), null,
                AnnotationAsset::new);
    }

    @Nullable
    public static CaseAsset loadCase(@NonNull ContentResolver resolver, @NonNull String caseId) {
        // Matched by server id, bound as text; null when absent.
        return queryFirst(resolver, DatabaseContract.Cases.CONTENT_URI, null, "cases.id=?", args(caseId), null, CaseAsset::new);
    }

    /**
     * A content source the active user may see: a public one, or any for a previewer.
     */
    @Nullable
    public static ContentSourceAsset loadContentSource(@NonNull Context context, int contentSourceId) {
        // IS 1 treats NULL as not 1, so a NULL visibility or previewer flag hides the source
        // unless the other condition holds. The active user's id picks the user row for the
        // previewer check.
        return queryFirst(context.getContentResolver(), DatabaseContract.ContentSource.CONTENT_URI, ContentSourceAsset.PROJECTION,
                "content_sources.id=? AND (content_sources.visibility IS 1 OR (SELECT user.previewer FROM user WHERE user.id=?) IS 1)",
                args(contentSourceId, activeUserId(context)), null, ContentSourceAsset::new);
    }

    // endregion
    // region Decks, cards, groupings and learning modules

    /**
     * A deck; with includeCards, with its cards.
     */
    @Nullable
    public static DeckAsset loadDeckAsset(@NonNull Context context, int deckId, boolean includeCards) {
        final DeckAsset deck = queryFirst(context.getContentResolver(), DatabaseContract.Decks.CONTENT_URI, DeckAsset.PROJECTION,
                "decks.id=?", args(deckId), null, DeckAsset::new);
        // Cards cost one more query, plus per-card lookups in loadCardAssets.
        if (deck != null && includeCards) {
            deck.setCards(loadCardAssets(context, deckId));
        }
        return deck;
    }

    /**
     * The cards of the deck, in order, each with the asset it shows.
     */
    @NonNull
    public static ArrayList<CardAsset> loadCardAssets(@NonNull Context context, int deckId) {
        // getProjection(context) gives each card the active user's data.
        final ArrayList<CardAsset> cards = query(context.getContentResolver(), DatabaseContract.Cards.CONTENT_URI, CardAsset.getProjection(context),
                "cards.deck_id=?", args(deckId), "cards.sort_order", CardAsset::new);
        for (CardAsset card : cards) {
            // A category card counts its items (or sub-categories) in its category type's names,
            // and is locked by its category's purchase flags.
            CategoryTypeAsset categoryType = null;
            if ("Category".equals(card.getAssetType())) {
                // Loaded with its category type and without its state.
                final CategoryAsset category = loadCategory(context, card.getAssetId(), true, false);
                if (category != null) {
                    card.setAsset(category);
                    categoryType = category.getCategoryType();
                }
                final CardConfig config = card.getCardConfig();
                // With no config or no destination, flashcards are counted.
                final String destination = config != null && config.navigation_destination != null ? config.navigation_destination : "";
                // Counts the category's associations of the asset type that the card's destination
                // shows. For example, "topics" counts Topic rows, "attachments" counts Attachment
                // rows, and any other destination counts V3Flashcard rows.
                card.setTotalItems(queryInt(context.getContentResolver(), DatabaseContract.ProductAssociations.CONTENT_URI, "COUNT(*)",
                        "product_associations.category_id=? AND product_associations.asset_type=?", args(card.getAssetId(),
                                "topics".equals(destination) ? "Topic" : "attachments".equals(destination) ? "Attachment" : "V3Flashcard")));
            } else if ("CategoryType".equals(card.getAssetType())) {
                // A category type card names its type directly.
                categoryType = loadCategoryType(context.getContentResolver(), card.getAssetId());
            }
            if (categoryType != null) {
                card.setDisplayNameSingular(categoryType.getDisplayNameSingular());
                card.setDisplayNamePlural(categoryType.getDisplayNamePlural());
            }
        }
        return cards;
    }

    /**
     * The decks of a dashboard widget, in the widget's order.
     */
    @NonNull
    public static ArrayList<DeckAsset> loadDashboardWidgetsDecks(@NonNull Context context, int dashboardWidgetId) {
        final ArrayList<DeckAsset> decks = new ArrayList<>();
        // Deck ids come from the join table in the widget's order. Decks are loaded without cards,
        // and missing ones are skipped.
        for (Integer deckId : query(context.getContentResolver(), DatabaseContract.DashboardWidgetsDecks.CONTENT_URI,
                new String[] {"dashboard_widgets_decks.deck_id"}, "dashboard_widgets_decks.dashboard_widget_id=?", args(dashboardWidgetId),
                "dashboard_widgets_decks.sort_order", cursor -> cursor.getInt(0))) {
            final DeckAsset deck = loadDeckAsset(context, deckId, false);
            if (deck != null) {
                decks.add(deck);
            }
        }
        return decks;
    }

    /**
     * The columns of a grouping, with its category (of its product association) and the purchase
     * flags of its categories.
     */
    @NonNull
    private static String[] getGroupingProjection(@NonNull Context context) {
        // The user and the time are fixed when the projection is built.
        final String userId = activeUserId(context);
        final String time = now();
        // The grouping's categories, correlated with groupings.id of the outer row.
        final String groupingCategories = "SELECT product_associations.category_id FROM product_associations"
                + " WHERE product_associations.asset_type='Grouping' AND product_associations.asset_id=groupings.id";
        // category_id is the grouping's first category by association order. Each flag is 1 when
        // any of the grouping's categories has that flag and 0 otherwise, since EXISTS yields 1 or
        // 0.
        return new String[] {
                "groupings.id",
                "groupings.name",
                "groupings.grouping_type",
                "groupings.created_at",
                "groupings.updated_at",
                "groupings.completion_time",
                "(" + groupingCategories + " ORDER BY product_associations.sort_order LIMIT 1) category_id",
                "(SELECT EXISTS (SELECT 1 FROM categories WHERE categories.id IN (" + groupingCategories + ") AND "
                        + CategoryAsset.getPurchasableInfoQuery(time, userId, true, false) + "=1)) purchase_order_free",
                "(SELECT EXISTS (SELECT 1 FROM categories WHERE categories.id IN (" + groupingCategories + ") AND "
                        + CategoryAsset.getPurchasableInfoQuery(time, userId, false, false) + "=1)) purchase_order_premium_purchased"
        };
    }

    @Nullable
    public static GroupingAsset loadGrouping(@NonNull Context context, int groupingId) {
        // Matched by server id, with the grouping projection's category and flags.
        return queryFirst(context.getContentResolver(), DatabaseContract.Groupings.CONTENT_URI, getGroupingProjection(context),
                "groupings.id=?", args(groupingId), null, GroupingAsset::new);
    }

    /**
     * The groupings of the categories of the category type; a quiz grouping with its flashcards
     * and state.
     */
    @NonNull
    public static ArrayList<GroupingAsset> loadGroupings(@NonNull Context context, int categoryTypeId) {
        // Each row is read once as a plain grouping to get its type, then read again from the same
        // row as a QuizGroupingAsset when the type is "Quiz". Results are ordered by name.
        final ArrayList<GroupingAsset> groupings = query(context.getContentResolver(), DatabaseContract.Groupings.CONTENT_URI, getGroupingProjection(context),
                "groupings.id IN (SELECT product_associations.asset_id FROM product_associations INNER JOIN categories"
                        + " ON categories.id=product_associations.category_id WHERE product_associations.asset_type=?"
                        + " AND categories.category_type_id=?)",
                args("Grouping", categoryTypeId), "groupings.name",
                cursor -> "Quiz".equals(new GroupingAsset(cursor).getGroupingType()) ? new QuizGroupingAsset(cursor) : new GroupingAsset(cursor));
        // Quiz flashcards load after the cursor is closed, one grouping at a time, with several
        // queries each.
        for (GroupingAsset grouping : groupings) {
            if (grouping instanceof QuizGroupingAsset) {
                loadQuizGroupingFlashcardsWithGroupingState(context, (QuizGroupingAsset) grouping);
            }
        }
        return groupings;
    }

    /**
     * The learning module with its progress (items viewed of all) and purchase flags.
     */
    @Nullable
    public static LearningModuleAsset loadLearningModuleAssetForCards(@NonNull Context context, int learningModuleId) {
        // getProjection brings progress and purchase flags.
        return queryFirst(context.getContentResolver(), DatabaseContract.LearningModules.CONTENT_URI, LearningModuleAsset.getProjection(context),
                "learning_modules.id=?", args(learningModuleId), null, LearningModuleAsset::new);
    }

    /**
     * The learning modules of the categories of the category type (all types when 0), only of the
     * given categories when set, with progress and purchase flags.
     */
    @NonNull
    public static ArrayList<LearningModuleAsset> loadLearningModuleAssets(@NonNull Context context, int categoryTypeId, @Nullable int[] categoryIds) {
        final StringBuilder categorySelection = new StringBuilder();
        final ArrayList<String> selectionArgs = new ArrayList<>();
        // The asset type binds first because it is the first placeholder; category filters follow
        // in clause order.
        selectionArgs.add("LearningModule");
        // 0 means any category type.
        if (categoryTypeId != 0) {
            categorySelection.append(" AND categories.category_type_id=?");
            selectionArgs.add(String.valueOf(categoryTypeId));
        }
        // Null or empty ids add no filter.
        if (categoryIds != null && categoryIds.length > 0) {
            categorySelection.append(" AND categories.id IN ").append(placeholders(categoryIds.length));
            for (int categoryId : categoryIds) {
                selectionArgs.add(String.valueOf(categoryId));
            }
        }
        // Sorted by title.
        return query(context.getContentResolver(), DatabaseContract.LearningModules.CONTENT_URI, LearningModuleAsset.getProjection(context),
                "learning_modules.id IN (SELECT product_associations.asset_id FROM product_associations INNER JOIN categories"
                        + " ON categories.id=product_associations.category_id WHERE product_associations.asset_type=?" + categorySelection + ")",
                selectionArgs.toArray(new String[0]), "learning_modules.title", LearningModuleAsset::new);
    }

    /**
     * The associations (with the user's view state) of an asset, in order; a grouping's with its
     * own associations.
     */
    @NonNull
    private static ArrayList<AssetAssociation> loadAssetAssociations(@NonNull ContentResolver resolver, @NonNull String assetAType, int assetAId) {
        final ArrayList<AssetAssociation> associations = new ArrayList<>();
        // Rows that point at a grouping become GroupingAssetAssociation, which then receive that
        // grouping's own associations.
        for (AssetAssociation association : query(resolver, DatabaseContract.AssetAssociations.CONTENT_URI, new String[] {
                        "asset_associations.id",
                        "asset_associations.asset_a_id",
                        "asset_associations.asset_a_type",
                        "asset_associations.asset_a_context",
                        "asset_associations.asset_b_id",
                        "asset_associations.asset_b_type",
                        "asset_associations.asset_b_context",
                        "asset_associations.button_text",
                        "asset_associations.created_at",
                        "asset_associations.updated_at",
                        "asset_associations.sort_order",
                        "asset_associations.display_type",
                        "asset_association_states.state AS asset_association_states_state"},
                "asset_associations.asset_a_type=? AND asset_associations.asset_a_id=?", args(assetAType, assetAId),
                "asset_associations.sort_order", cursor -> "Grouping".equals(cursor.getString(cursor.getColumnIndex("asset_b_type")))
                        ? new GroupingAssetAssociation(cursor) : new AssetAssociation(cursor))) {
            // Each nested grouping costs one more query. The recursion ends where a grouping links
            // to no groupings.
            if (association instanceof GroupingAssetAssociation) {
                ((GroupingAssetAssociation) association).getGroupingAssetAssociations()
                        .addAll(loadAssetAssociations(resolver, "Grouping", association.getAssetBId()));
            }
            associations.add(association);
        }
        return associations;
    }

    /**
     * The learning module with its sections, each with its associations (a grouping's with its
     * own) and the user's view state of each.
     */
    @Nullable
    public static LearningModuleAsset loadLearningModuleAsset(@NonNull ContentResolver resolver, int learningModuleId) {
        // COUNT and SUM run over the joined associations. state='viewed' yields 1 or 0 per row, so
        // the sum counts the viewed ones.
        final LearningModuleAsset learningModule = queryFirst(resolver, DatabaseContract.LearningModules.CONTENT_URI, new String[] {
                        "learning_modules.id",
                        "learning_modules.title",
                        "learning_modules.description",
                        "learning_modules.additional_information_html",
                        "learning_modules.completion_page_html",
                        "learning_modules.learning_module_type",
                        "learning_modules.featured_attachment_id",
                        "learning_modules.created_at",
                        "learning_modules.updated_at",
                        "learning_modules.completion_time",
                        "COUNT(asset_associations.id) total_items",
                        "SUM(asset_association_states.state='viewed') viewed_items"},
                "learning_modules.id=?", args(learningModuleId), null, LearningModuleAsset::new);
        if (learningModule != null) {
            // Sections in sort order, each filled with its associations.
            final ArrayList<ModuleSectionAsset> sections = query(resolver, DatabaseContract.ModuleSections.CONTENT_URI, null,
                    "module_sections.learning_module_id=?", args(learningModuleId), "module_sections.sort_order", ModuleSectionAsset::new);
            for (ModuleSectionAsset section : sections) {
                section.setSectionAssets(loadAssetAssociations(resolver, "ModuleSection", section.getId()));
            }
            learningModule.setModuleSectionAssets(sections);
        }
        return learningModule;
    }

    /**
     * Marks the association viewed by the active user, or unviewed for a full reset.
     */
    public static void saveAssetAssociationState(@NonNull Context context, int assetAssociationId, boolean fullReset) {
        // The newest state of the association by local _id is reused; otherwise a new one is made.
        AssetAssociationState state = queryFirst(context.getContentResolver(), DatabaseContract.AssetAssociationStates.CONTENT_URI, null,
                "asset_association_states.asset_association_id=?", args(assetAssociationId), "asset_association_states._id DESC",
                AssetAssociationState::new);
        if (state == null) {
            state = new AssetAssociationState();
            state.setAssetAssociationId(assetAssociationId);
        }
        // One instant serves both the timestamp and mobile_created_at.
        final long now = System.currentTimeMillis();
        state.setState(fullReset ? AssetAssociationState.States.UNVIEWED : AssetAssociationState.States.VIEWED);
        state.setTimestamp(now);
        state.setMobileCreatedAt(now);
        saveState(context, state);
    }

    // endregion
    // region Navigation and dashboards

    @Nullable
    public static NavigationGroupAsset loadNavigationGroup(@NonNull Context context, int navigationGroupId) {
        // Matched by server id; null when absent.
        return queryFirst(context.getContentResolver(), DatabaseContract.NavigationGroups.CONTENT_URI, null,
                "navigation_groups.id=?", args(navigationGroupId), null, NavigationGroupAsset::new);
    }

    @Nullable
    public static NavigationGroupAsset loadNavigationGroupByName(@NonNull Context context, @NonNull String name) {
        // When names repeat, the lowest id wins.
        return queryFirst(context.getContentResolver(), DatabaseContract.NavigationGroups.CONTENT_URI, null,
                "navigation_groups.name=?", args(name), "navigation_groups.id", NavigationGroupAsset::new);
    }

    /**
     * A navigation item's own columns (no user's purchase flags).
     */
    @Nullable
    public static NavigationItemAsset loadNavigationItem(@NonNull ContentResolver resolver, @NonNull String navigationItemId) {
        // The id is bound as text; null when absent.
        return queryFirst(resolver, DatabaseContract.NavigationItems.CONTENT_URI, null, "navigation_items.id=?", args(navigationItemId),
                null, NavigationItemAsset::new);
    }

    /**
     * The navigation items of the destination, with purchase flags, in order.
     */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItems(@NonNull Context context, @NonNull String navigationDestination) {
        // Items of the destination with the active user's purchase flags, in sort order.
        return query(context.getContentResolver(), DatabaseContract.NavigationItems.CONTENT_URI, NavigationItemAsset.getProjection(context),
                "navigation_items.navigation_destination=?", args(navigationDestination), "navigation_items.sort_order",
                NavigationItemAsset::new);
    }

    /**
     * The navigation items of the group, with the active user's purchase flags, in order, leaving
     * out the hidden ones.
     */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItemsByGroupId(@NonNull Context context, int navigationGroupId,
                                                                              @Nullable Collection<Integer> hiddenNavigationItemIds) {
        final StringBuilder selection = new StringBuilder("navigation_items.navigation_group_id=?");
        // Arrays cannot grow, so selectionArgs is replaced rather than extended. The hidden ids
        // follow the group id to match their placeholders.
        String[] selectionArgs = args(navigationGroupId);
        if (hiddenNavigationItemIds != null && !hiddenNavigationItemIds.isEmpty()) {
            selection.append(" AND navigation_items.id NOT IN ").append(placeholders(hiddenNavigationItemIds.size()));
            selectionArgs = ArrayUtils.addAll(selectionArgs, toArgs(hiddenNavigationItemIds));
        }
        return query(context.getContentResolver(), DatabaseContract.NavigationItems.CONTENT_URI, NavigationItemAsset.getProjection(context),
                selection.toString(), selectionArgs, "navigation_items.sort_order", NavigationItemAsset::new);
    }

    /**
     * The same items: each carries whether the active user owns it (its purchase flags).
     */
    @NonNull
    public static ArrayList<NavigationItemAsset> loadNavigationItemsByGroupIdWithOwnership(@NonNull Context context, int navigationGroupId,
                                                                                           @Nullable Collection<Integer> hiddenNavigationItemIds) {
        return loadNavigationItemsByGroupId(context, navigationGroupId, hiddenNavigationItemIds);
    }

    /**
     * Sets how many items the navigation item leads to, as the screen it opens lists them, and how
     * many of them the active user owns (through a free or a paid purchase order): the flashcards,
     * topics, attachments, learning modules or groupings of the categories of its category type,
     * or those categories themselves for quizzes and scenarios; the questions of its one category;
     * the questions the quiz builder draws on; a case study's topics; the user's quizzes.
     */
    public static void setNavItemCounts(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        final String destination = navigationItemAsset.getNavigationDestination();
        final int resourceId = navigationItemAsset.getResourceId();
        final String userId = activeUserId(context);
        final String time = now();
        // An SQL condition that holds when either purchasable subquery of a row gives 1, with the
        // user and time fixed here.
        final String owned = "(" + FlashcardAsset.getPurchasableInfoQuery(time, userId, true, false) + "=1 OR "
                + FlashcardAsset.getPurchasableInfoQuery(time, userId, false, false) + "=1)";
        final String assetType;
        // By default the count covers categories of the item's category type, with resourceId as
        // the type id.
        String categories = "categories.category_type_id=?";
        String[] categoryArgs = args(resourceId);
        // Checked first: for these destinations resourceId is one category, whose flashcards are
        // counted whatever a later branch would match.
        if (ONE_CATEGORY_DESTINATIONS.contains(destination)) {
            assetType = "V3Flashcard";
            categories = "categories.id=?";
        } else if ("internal_user_quiz_builder".equals(destination)) {
            // the builder draws on the category types of the practice question lists
            final ArrayList<Integer> categoryTypeIds = new ArrayList<>();
            // Every flashcard_categories item's resource id is taken as a category type.
            for (NavigationItemAsset flashcards : loadNavigationItems(context, "flashcard_categories")) {
                categoryTypeIds.add(flashcards.getResourceId());
            }
            assetType = "V3Flashcard";
            categories = "categories.category_type_id IN " + placeholders(categoryTypeIds.size());
            categoryArgs = toArgs(categoryTypeIds);
        } else if (NavigationDestination.isFlashcard(destination) || NavigationDestination.isTerminology(destination)) {
            assetType = "V3Flashcard";
        } else if (NavigationDestination.isTopic(destination)) {
            assetType = "Topic";
        } else if ("attachments".equals(destination) || "attachment_categories".equals(destination)) {
            assetType = "Attachment";
        } else if (NavigationDestination.isLearningModule(destination) || "learning_modules".equals(destination)) {
            assetType = "LearningModule";
        } else if (NavigationDestination.isQuizGrouping(destination)) {
            assetType = "Grouping";
        } else if (NavigationDestination.isQuiz(destination) || NavigationDestination.isScenario(destination)) {
            final String ownedCategory = "(" + CategoryAsset.getPurchasableInfoQuery(time, userId, true, false) + "=1 OR "
                    + CategoryAsset.getPurchasableInfoQuery(time, userId, false, false) + "=1)";
            // Quizzes and scenarios count categories. Both COUNTs run over categories of the type;
            // the second counts only where a flag is 1, because CASE yields NULL otherwise and
            // COUNT skips NULL.
            final Integer[] counts = queryFirst(context.getContentResolver(), DatabaseContract.Categories.CONTENT_URI,
                    new String[] {"COUNT(*)", "COUNT(CASE WHEN " + ownedCategory + " THEN 1 END)"},
                    "categories.category_type_id=?", args(navigationItemAsset.getResourceId()), null,
                    cursor -> new Integer[] {cursor.getInt(0), cursor.getInt(1)});
            if (counts != null) {
                // setAssetCounts takes the owned count first, then the total. For example, 12
                // categories with 5 owned give (5, 12).
                navigationItemAsset.setAssetCounts(counts[1], counts[0]);
            }
            return;
        } else if ("interactive_case_study".equals(destination)) {
            // the case study's topics, owned as its grouping is
            final int topics = loadTopicsForGroupingId(context, resourceId).size();
            // Owned when any association with the grouping as its asset passes the owned test.
            // Then all of its topics count as owned; otherwise none do.
            final boolean groupingOwned = queryInt(context.getContentResolver(), DatabaseContract.ProductAssociations.CONTENT_URI,
                    "COUNT(CASE WHEN " + owned + " THEN 1 END)", "product_associations.asset_type=? AND product_associations.asset_id=?",
                    args("Grouping", resourceId)) > 0;
            navigationItemAsset.setAssetCounts(groupingOwned ? topics : 0, topics);
            return;
        } else if ("user_quizzes".equals(destination)) {
            // the user's own quizzes
            final int quizzes = loadUserQuizzesWithStates(context, true).size();
            navigationItemAsset.setAssetCounts(quizzes, quizzes);
            return;
        } else {
            // Other destinations leave the counts as they were.
            return;
        }
        // COUNT(DISTINCT asset_id) counts each asset once even when it sits in several categories,
        // and the CASE variant counts only assets passing the owned test. The asset type binds
        // before the category arguments because it comes first in the SQL.
        final Integer[] counts = queryFirst(context.getContentResolver(), DatabaseContract.ProductAssociations.CONTENT_URI,
                new String[] {"COUNT(DISTINCT product_associations.asset_id)",
                        "COUNT(DISTINCT CASE WHEN " + owned + " THEN product_associations.asset_id END)"},
                "product_associations.asset_type=? AND product_associations.category_id IN"
                        + " (SELECT categories.id FROM categories WHERE " + categories + ")",
                ArrayUtils.addAll(args(assetType), categoryArgs), null,
                cursor -> new Integer[] {cursor.getInt(0), cursor.getInt(1)});
        if (counts != null) {
            // For example, 40 flashcards with 25 owned give setAssetCounts(25, 40).
            navigationItemAsset.setAssetCounts(counts[1], counts[0]);
        }
    }

    /**
     * A dashboard with whether the active user owns it (a purchase order holding it).
     */
    @Nullable
    public static AppDashboardAsset loadAppDashboardAsset(@NonNull Context context, int appDashboardId) {
        final ContentResolver resolver = context.getContentResolver();
        final AppDashboardAsset appDashboard = queryFirst(resolver, DatabaseContract.AppDashboards.CONTENT_URI, null,
                "app_dashboards.id=?", args(appDashboardId), null, AppDashboardAsset::new);
        if (appDashboard != null) {
            // Ownership is checked twice over the dashboard link table, once for free orders and
            // once for paid ones.
            appDashboard.setPurchaseOrderFree(isOwnedThrough(resolver, "purchase_orders_app_dashboards", "app_dashboard_id", appDashboardId, true));
            appDashboard.setPurchaseOrderPremiumPurchased(isOwnedThrough(resolver, "purchase_orders_app_dashboards", "app_dashboard_id", appDashboardId, false));
        }
        return appDashboard;
    }

    /**
     * The widgets of the home dashboard (the first dashboard).
     */
    @NonNull
    public static ArrayList<DashboardWidgetAsset> loadDashboardWidgetAssets(@NonNull Context context) {
        // The home dashboard is the one with the lowest id. When none is stored, the result is an
        // empty list.
        final Integer homeDashboardId = queryFirst(context.getContentResolver(), DatabaseContract.AppDashboards.CONTENT_URI,
                new String[] {"app_dashboards.id"}, null, null, "app_dashboards.id", cursor -> cursor.getInt(0));
        return homeDashboardId != null ? loadDashboardWidgetAssets(context, homeDashboardId) : new ArrayList<>();
    }

    /**
     * The widgets of the dashboard, in the dashboard's order.
     */
    @NonNull
    public static ArrayList<DashboardWidgetAsset> loadDashboardWidgetAssets(@NonNull Context context, int appDashboardId) {
        final ContentResolver resolver = context.getContentResolver();
        final ArrayList<DashboardWidgetAsset> widgets = new ArrayList<>();
        // Widget ids in the dashboard's order. Each is loaded by id, and missing ones are skipped.
        for (Integer widgetId : query(resolver, DatabaseContract.AppDashboardsDashboardWidgets.CONTENT_URI,
                new String[] {"app_dashboards_dashboard_widgets.dashboard_widget_id"}, "app_dashboards_dashboard_widgets.app_dashboard_id=?",
                args(appDashboardId), "app_dashboards_dashboard_widgets.sort_order", cursor -> cursor.getInt(0))) {
            final DashboardWidgetAsset widget = queryFirst(resolver, DatabaseContract.DashboardWidgets.CONTENT_URI, DashboardWidgetAsset.PROJECTION,
                    "dashboard_widgets.id=?", args(widgetId), null, DashboardWidgetAsset::new);
            if (widget != null) {
                widgets.add(widget);
            }
        }
        return widgets;
    }

    // endregion
    // region Checklists and to-do lists

    @NonNull
    private static <T extends ChecklistAsset> T populateChecklist(@NonNull Context context, @NonNull T checklist) {
        // Items with the active user's data, in sort order. The checklist instance is filled and
        // returned.
        checklist.setChecklistItems(query(context.getContentResolver(), DatabaseContract.ChecklistItems.CONTENT_URI,
                ChecklistItemAsset.getProjection(context), "checklist_items.checklist_id=?", args(checklist.getId()),
                "checklist_items.sort_order", ChecklistItemAsset::new));
        return checklist;
    }

    /**
     * A checklist with its items and the active user's state of it.
     */
    @Nullable
    public static ChecklistAsset loadChecklist(@NonNull Context context, int checklistId) {
        // Read with the active user's state; null when absent.
        final ChecklistAsset checklist = queryFirst(context.getContentResolver(), DatabaseContract.Checklists.CONTENT_URI,
                ChecklistAsset.PROJECTION_WITH_STATE, "checklists.id=?", args(checklistId), null, ChecklistAsset::new);
        return checklist != null ? populateChecklist(context, checklist) : null;
    }

    /**
     * The checklists with an item for the action that actionCompletedCount completes (an item
     * whose value is at most the count), each with the user's state and that item's id.
     */
    @NonNull
    public static ArrayList<ChecklistAsset> loadChecklistsWithAction(@NonNull Context context, @Nullable String checklistItemAction, int actionCompletedCount) {
        // Without an action there is nothing to match.
        if (checklistItemAction == null) {
            return new ArrayList<>();
        }
        // CAST makes the count compare as a number, since arguments bind as text. An item with no
        // value counts as 0 and so matches any count of 0 or more. For example, items with values
        // 1, 5 and 10 and a count of 5 match 1 and 5. Each matching item gives its own row, so a
        // checklist can appear once per item.
        return query(context.getContentResolver(), DatabaseContract.Checklists.CONTENT_URI_CHECKLIST_ITEMS,
                ChecklistAsset.PROJECTION_WITH_STATE_AND_CHECKLIST_ITEM_ID,
                "checklist_items.action=? AND IFNULL(checklist_items.value, 0)<=CAST(? AS INTEGER)", args(checklistItemAction, actionCompletedCount),
                "checklists.id, checklist_items.sort_order", ChecklistAsset::new);
    }

    /**
     * The checklists of the context (a classification), with their items and the user's states.
     */
    @NonNull
    public static ArrayList<ChecklistAsset> loadChecklistsWithContext(@NonNull Context context, @Nullable String checklistContext) {
        final ArrayList<ChecklistAsset> checklists = query(context.getContentResolver(), DatabaseContract.Checklists.CONTENT_URI,
                ChecklistAsset.PROJECTION_WITH_STATE, "checklists.context=?", args(checklistContext), "checklists.id", ChecklistAsset::new);
        // Each checklist then gets its items, one query per checklist.
        for (ChecklistAsset checklist : checklists) {
            populateChecklist(context, checklist);
        }
        return checklists;
    }

    @Nullable
    public static TodoListAsset loadTodoListAsset(@NonNull Context context, int todoListId) {
        // Matched by server id; null when absent.
        return queryFirst(context.getContentResolver(), DatabaseContract.TodoLists.CONTENT_URI, TodoListAsset.PROJECTION,
                "todo_lists.id=?", args(todoListId), null, TodoListAsset::new);
    }

    /**
     * The enabled to-do list of the type.
     */
    @Nullable
    public static TodoListAsset loadTodoListAsset(@NonNull Context context, @Nullable String todoListType) {
        if (todoListType == null) {
            return null;
        }
        // The lowest id among the enabled lists of the type.
        return queryFirst(context.getContentResolver(), DatabaseContract.TodoLists.CONTENT_URI, TodoListAsset.PROJECTION,
                "todo_lists.type=? AND todo_lists.enabled=1", args(todoListType), "todo_lists.id", TodoListAsset::new);
    }

    /**
     * The active user's item states of the to-do list with their items, in the items' order:
     * completed ones only with includeCompleted, expired ones left out with excludeExpired; with
     * loadAttachment, each with the first attachment of its item.
     */
    @NonNull
    public static ArrayList<TodoListItemState> loadActiveTodoListItemStatesForListId(@NonNull Context context, @NonNull TodoListAsset todoListAsset,
                                                                                   boolean includeCompleted, boolean excludeExpired,
                                                                                   boolean loadAttachment) {
        // Deleted states never appear.
        final StringBuilder selection = new StringBuilder("todo_list_items.todo_list_id=? AND todo_list_item_states.deleted=0");
        if (!includeCompleted) {
            // A NULL or empty completed_at both count as not completed.
            selection.append(" AND IFNULL(todo_list_item_states.completed_at, '')=''");
        }
        if (excludeExpired) {
            // julianday compares expires_at with the current time in UTC. A NULL or empty expiry
            // never expires.
            selection.append(" AND (IFNULL(todo_list_item_states.expires_at, '')='' OR julianday(todo_list_item_states.expires_at)>julianday('now'))");
        }
        // Ordered by item position, then by when the state was created.
        final ArrayList<TodoListItemState> states = query(context.getContentResolver(), DatabaseContract.TodoListItemStates.CONTENT_URI_TODO_LIST_ITEMS,
                TodoListItemState.PROJECTION_JOIN_TODO_LIST_ITEMS, selection.toString(), args(todoListAsset.getId()),
                "todo_list_items.sort_order, todo_list_item_states.created_at", TodoListItemState::new);
        if (loadAttachment) {
            for (TodoListItemState state : states) {
                // Only the item's first attachment id is loaded, with the user's state.
                if (state.getTodoListItemAsset() != null && !state.getTodoListItemAsset().getAttachmentIds().isEmpty()) {
                    state.setAttachmentAsset(loadAttachment(context, state.getTodoListItemAsset().getAttachmentIds().get(0)));
                }
            }
        }
        return states;
    }

    // endregion
    // region Library

    /**
     * The assets (attachments, topics, decks) tagged with the primary tag and, when set, the
     * secondary tag, by title; at most limit when set.
     */
    @NonNull
    public static ArrayList<Taggable> loadLibraryTaggableAssets(@NonNull Context context, @NonNull TagAsset primaryTagAsset,
                                                                @Nullable TagAsset secondaryTagAsset, @Nullable Integer limit) {
        final ArrayList<Taggable> taggables = new ArrayList<>();
        // The secondary tag is checked with EXISTS on a second alias of tags_assets that matches
        // the same asset id and type, so the asset must carry both tags.
        final String selection = "tags_assets.tag_id=?" + (secondaryTagAsset != null
                ? " AND EXISTS (SELECT 1 FROM tags_assets AS secondary_tags_assets WHERE secondary_tags_assets.tag_id=?"
                + " AND secondary_tags_assets.asset_id=tags_assets.asset_id AND secondary_tags_assets.asset_type=tags_assets.asset_type)"
                : "");
        final String[] selectionArgs = secondaryTagAsset != null
                ? args(primaryTagAsset.getId(), secondaryTagAsset.getId()) : args(primaryTagAsset.getId());
        // A raw cursor is used so that the loop can stop at limit without loading the remaining
        // assets.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.TagsAssets.CONTENT_URI,
                new String[] {"tags_assets.asset_id", "tags_assets.asset_type"}, selection, selectionArgs, "tags_assets.asset_title")) {
            // limit counts assets added, not rows, so rows of an unknown type or a missing asset
            // do not use up the limit.
            while (cursor != null && cursor.moveToNext() && (limit == null || taggables.size() < limit)) {
                final int assetId = cursor.getInt(0);
                final Taggable taggable;
                // String.valueOf turns a NULL type into "null", which falls to the default case.
                switch (String.valueOf(cursor.getString(1))) {
                    case "Attachment":
                        taggable = loadAttachment(context, assetId);
                        break;
                    case "Topic":
                        taggable = loadTopicAsset(context, assetId);
                        break;
                    case "Deck":
                        taggable = loadDeckAsset(context, assetId, false);
                        break;
                    default:
                        taggable = null;
                        break;
                }
                if (taggable != null) {
                    taggables.add(taggable);
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the assets added so far are returned.
            Debug.e(e);
        }
        return taggables;
    }

    /**
     * The visible tags below the primary tag in the library, in order, each with its assets.
     */
    @NonNull
    public static ArrayList<TagAsset> loadSecondaryLibraryTagsWithAssets(@NonNull Context context, @NonNull TagAsset primaryTagAsset) {
        // Child tags sit under the primary tag's library_taggings row through parent_id. Hidden
        // tags are left out.
        final ArrayList<TagAsset> secondaryTags = query(context.getContentResolver(), DatabaseContract.Tags.CONTENT_URI, TagAsset.PROJECTION,
                "tags.visibility=1 AND library_taggings.parent_id IN (SELECT library_taggings.id FROM library_taggings WHERE library_taggings.tag_id=?)",
                args(primaryTagAsset.getId()), "library_taggings.sort_order", TagAsset::new);
        for (TagAsset secondaryTag : secondaryTags) {
            // There is no limit, so the total is the number of assets actually loaded.
            final ArrayList<Taggable> taggables = loadLibraryTaggableAssets(context, primaryTagAsset, secondaryTag, null);
            secondaryTag.setTaggables(taggables);
            secondaryTag.setTotalAssetCount(taggables.size());
        }
        return secondaryTags;
    }

    // endregion
    // region User profile

    @Nullable
    public static UserProfileConfigurationAsset loadUserProfileConfigurationAsset(@NonNull Context context, int userProfileConfigurationId) {
        // Matched by server id; null when absent.
        return queryFirst(context.getContentResolver(), DatabaseContract.UserProfileConfigurations.CONTENT_URI,
                UserProfileConfigurationAsset.PROJECTION, "user_profile_configuration.id=?", args(userProfileConfigurationId), null,
                UserProfileConfigurationAsset::new);
    }

    /**
     * The active user's profile entries with their configuration, in the configuration's order.
     */
    @NonNull
    public static ArrayList<UserProfileStateEntry> loadUserProfileStateEntries(@NonNull Context context) {
        // Every entry of the active user, ordered by its configuration's sort order.
        return query(context.getContentResolver(), DatabaseContract.UserProfileStateEntries.CONTENT_URI, UserProfileStateEntry.PROJECTION,
                null, null, "user_profile_configuration.sort_order", UserProfileStateEntry::new);
    }

    @Nullable
    public static UserProfileStateEntry loadUserProfileStateEntry(@NonNull Context context, @Nullable String key) {
        // The newest entry with the key, by local _id.
        return queryFirst(context.getContentResolver(), DatabaseContract.UserProfileStateEntries.CONTENT_URI, UserProfileStateEntry.PROJECTION,
                "user_profile_states.key=?", args(key), "user_profile_states._id DESC", UserProfileStateEntry::new);
    }

    /**
     * The first date entry (the journey date) of the user's classification.
     */
    @Nullable
    public static UserProfileStateEntry loadUserProfileStateEntryFirst(@NonNull Context context, @NonNull UserAsset userAsset) {
        // Read for the given user through the override URI. Only date-typed entries of the user's
        // classification qualify, and the first by the configuration's sort order wins.
        return queryFirst(context.getContentResolver(), forUser(DatabaseContract.UserProfileStateEntries.CONTENT_URI, userAsset),
                UserProfileStateEntry.PROJECTION, "classifications.name=? AND user_profile_configuration.data_type=?",
                args(userAsset.getClassification(), UserProfileConfigurationAsset.DataType.DATE), "user_profile_configuration.sort_order",
                UserProfileStateEntry::new);
    }

    // endregion
    // region User quizzes

    /**
     * The active user's quizzes, newest first, each with the user's state of its category and its
     * product association ids; removed ones left out with excludeDeleted.
     */
    @NonNull
    public static ArrayList<UserQuizAsset> loadUserQuizzesWithStates(@NonNull Context context, boolean excludeDeleted) {
        // product_association_ids is added to the projection so that the reader can parse it.
        // Equal creation times fall back to the newest local row.
        return query(context.getContentResolver(), DatabaseContract.UserQuiz.CONTENT_URI_CATEGORY_STATES,
                ArrayUtils.add(UserQuizAsset.PROJECTION_JOIN_CATEGORY_STATE, "user_quizzes.product_association_ids"),
                excludeDeleted ? "user_quizzes.deleted=0" : null, null, "user_quizzes.mobile_created_at DESC, user_quizzes._id DESC",
                cursor -> {
                    final UserQuizAsset userQuiz = new UserQuizAsset(cursor);
                    // The comma list becomes an int[] through parseIds.
                    userQuiz.setProductAssociationIds(parseIds(cursor.getString(cursor.getColumnIndex("product_association_ids"))));
                    return userQuiz;
                });
    }

    /**
     * Removes the user's quiz (the removal is synced).
     */
    public static void deleteUserQuiz(@NonNull Context context, int quizId) {
        // Every stored row of the quiz is marked deleted.
        for (UserQuizAsset userQuiz : query(context.getContentResolver(), DatabaseContract.UserQuiz.CONTENT_URI,
                ArrayUtils.add(UserQuizAsset.PROJECTION, "user_quizzes.product_association_ids"), "user_quizzes.quiz_id=?", args(quizId), null,
                cursor -> {
                    final UserQuizAsset quiz = new UserQuizAsset(cursor);
                    // saveState writes product_association_ids from the object's ids, so they are
                    // parsed here to be written back with the deletion.
                    quiz.setProductAssociationIds(parseIds(cursor.getString(cursor.getColumnIndex("product_association_ids"))));
                    return quiz;
                })) {
            userQuiz.setDeleted(true);
            // Each row is marked deleted with a fresh change time.
            userQuiz.setMobileCreatedAt(System.currentTimeMillis());
            saveState(context, userQuiz);
        }
    }

    @NonNull
    private static int[] parseIds(@Nullable String ids) {
        final ArrayList<Integer> parsed = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            // For example, "3, 7,x,9" gives [3, 7, 9], and the x is logged and skipped. A null or
            // empty string gives an empty array.
            for (String id : ids.split(",")) {
                try {
                    parsed.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    Debug.w(e);
                }
            }
        }
        return ArrayUtils.toPrimitive(parsed.toArray(new Integer[0]));
    }

    // endregion
    // region Bookmarks, notes, highlights and ratings

    /**
     * The active user's bookmark of the asset; a removed (deleted) one when there is none.
     */
    @NonNull
    public static BookmarkState loadBookmarkState(@NonNull Context context, @NonNull Syncable asset, @Nullable BaseAsset contextAsset) {
        // The newest bookmark of the asset by mobile_created_at, whether deleted or not.
        final BookmarkState bookmarkState = queryFirst(context.getContentResolver(), DatabaseContract.Bookmarks.CONTENT_URI,
                BookmarkState.PROJECTION, "bookmarks.bookmarkable_id=? AND bookmarks.bookmarkable_type=?",
                args(asset.getId(), asset.getType()), "bookmarks.mobile_created_at DESC", BookmarkState::new);
        if (bookmarkState != null) {
            return bookmarkState;
        }
        // The new state names the context asset when one is given, and uses 0 and null otherwise.
        // It is not saved here.
        return new BookmarkState(asset.getId(), asset.getType(), contextAsset != null ? contextAsset.getId() : 0,
                contextAsset != null ? contextAsset.getType() : null, true);
    }

    /**
     * Toggles the active user's bookmark of the asset: bookmarked is its state before the toggle,
     * so true removes the bookmark and false adds it. The bookmark's context is the category,
     * else the context asset, else the parent asset.
     */
    @NonNull
    public static BookmarkState updateBookmarkState(@NonNull Context context, @NonNull Syncable asset, @Nullable BaseAsset categoryAsset,
                                                    @Nullable BaseAsset parentAsset, @Nullable BaseAsset contextAsset, boolean bookmarked) {
        // Context priority is the category, then the context asset, then the parent.
        final BaseAsset bookmarkContext = categoryAsset != null ? categoryAsset : (contextAsset != null ? contextAsset : parentAsset);
        final BookmarkState bookmarkState = loadBookmarkState(context, asset, bookmarkContext);
        // A stored bookmark takes the current context. With no context at all, its stored context
        // stays.
        if (bookmarkContext != null) {
            bookmarkState.setContextId(bookmarkContext.getId());
            bookmarkState.setContextType(bookmarkContext.getType());
        }
        // For example, bookmarked true stores deleted true, which removes the bookmark, while
        // false adds it.
        bookmarkState.setDeleted(bookmarked);
        bookmarkState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, bookmarkState);
        return bookmarkState;
    }

    /**
     * The active user's bookmarked flashcards, topics and attachments whose question, title or
     * name matches the query (all when empty).
     */
    @NonNull
    public static ArrayList<BaseAsset> loadBookmarkedAssets(@NonNull Context context, @Nullable String searchQuery) {
        final ArrayList<BaseAsset> assets = new ArrayList<>();
        // A null query becomes "%%", which matches every question and, through matches, every
        // title.
        final String pattern = "%" + (searchQuery != null ? searchQuery : "") + "%";
        final HashSet<Integer> flashcardIds = new HashSet<>();
        // Bookmarked flashcards come from the joined bookmark rows, newest first, and appear once
        // even when they sit in several categories.
        for (FlashcardAsset flashcard : queryFlashcards(context, "bookmarks._id IS NOT NULL AND flashcards.question LIKE ?", args(pattern),
                "bookmarks.mobile_created_at DESC", true)) {
            if (flashcardIds.add(flashcard.getId())) {
                assets.add(flashcard);
            }
        }
        // Topics and attachments come from live bookmarks only and are filtered in memory, each
        // costing one load. They follow all the flashcards.
        for (BookmarkState bookmark : query(context.getContentResolver(), DatabaseContract.Bookmarks.CONTENT_URI, BookmarkState.PROJECTION,
                "bookmarks.deleted=0 AND bookmarks.bookmarkable_type IN (?,?)", args("Topic", "Attachment"), "bookmarks.mobile_created_at DESC",
                BookmarkState::new)) {
            if ("Topic".equals(bookmark.getBookmarkableType())) {
                final TopicAsset topic = loadTopicAsset(context, bookmark.getBookmarkableId());
                if (topic != null && matches(pattern, topic.getTitle())) {
                    assets.add(topic);
                }
            } else {
                final AttachmentAsset attachment = loadAttachment(context, bookmark.getBookmarkableId());
                // An attachment matches on either its name or its display title.
                if (attachment != null && (matches(pattern, attachment.getName()) || matches(pattern, attachment.getDisplayTitle()))) {
                    assets.add(attachment);
                }
            }
        }
        return assets;
    }

    private static boolean matches(@NonNull String pattern, @Nullable String text) {
        // Strips the surrounding % from the LIKE pattern and tests for a substring, ignoring case.
        // For example, "%Heart%" gives "heart", which is found in "Heart sounds".
        final String needle = pattern.substring(1, pattern.length() - 1).toLowerCase();
        return text != null && text.toLowerCase().contains(needle);
    }

    /**
     * A new note of the notable asset in the context asset; not saved yet.
     */
    @NonNull
    public static NoteState createNoteState(@NonNull Syncable notableAsset, @Nullable Syncable contextAsset, @Nullable String content) {
        final long now = System.currentTimeMillis();
        // The context id is 0 and the context type null when there is no context asset.
        final NoteState noteState = new NoteState(notableAsset.getId(), notableAsset.getType(),
                contextAsset != null ? contextAsset.getId() : 0, contextAsset != null ? contextAsset.getType() : null,
                content, now, now, false);
        noteState.setMobileCreatedAt(now);
        return noteState;
    }

    @NonNull
    private static ArrayList<HighlightState> queryHighlightStates(@NonNull ContentResolver resolver, @Nullable UserAsset user,
                                                                 @NonNull Syncable asset, @Nullable String sectionId) {
        // Only live highlights. The section clause and its argument are added together, and
        // results are sorted by section and then occurrence.
        return query(resolver, forUser(DatabaseContract.HighlightStates.CONTENT_URI, user), null,
                "highlights.highlightable_id=? AND highlights.highlightable_type=? AND highlights.deleted=0"
                        + (sectionId != null ? " AND highlights.section_id=?" : ""),
                sectionId != null ? args(asset.getId(), asset.getType(), sectionId) : args(asset.getId(), asset.getType()),
                "highlights.section_id, highlights.occurrence", HighlightState::new);
    }

    /**
     * The user's (the active user's when null) highlights of the asset, by section id.
     */
    @NonNull
    public static HashMap<String, ArrayList<HighlightState>> loadHighlightStatesForHighlightableAsset(@NonNull ContentResolver resolver,
                                                                                                     @Nullable UserAsset user,
                                                                                                     @NonNull Syncable asset) {
        final HashMap<String, ArrayList<HighlightState>> highlights = new HashMap<>();
        for (HighlightState highlightState : queryHighlightStates(resolver, user, asset, null)) {
            // Grouped by section id; a null section id is a key of its own.
            ArrayList<HighlightState> sectionHighlights = highlights.get(highlightState.getSectionId());
            if (sectionHighlights == null) {
                sectionHighlights = new ArrayList<>();
                highlights.put(highlightState.getSectionId(), sectionHighlights);
            }
            sectionHighlights.add(highlightState);
        }
        return highlights;
    }

    /**
     * The user's (the active user's when null) highlights in one section of the asset.
     */
    @NonNull
    public static ArrayList<HighlightState> loadHighlightStatesForHighlightableId(@NonNull ContentResolver resolver, @Nullable UserAsset user,
                                                                                  @NonNull Syncable asset, @NonNull String sectionId) {
        return queryHighlightStates(resolver, user, asset, sectionId);
    }

    /**
     * Saves a highlight of the asset, or removes it.
     */
    public static void updateHighlight(@NonNull Context context, @NonNull HighlightState highlightState, @NonNull Syncable asset, boolean remove) {
        highlightState.setHighlightable(asset);
        // remove sets deleted rather than deleting the row.
        highlightState.setDeleted(remove);
        highlightState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, highlightState);
    }

    /**
     * The active user's rating of the type of the asset; an empty one when there is none.
     */
    @NonNull
    public static RatingState loadRatingStateForAssetId(@NonNull ContentResolver resolver, @NonNull Rateable rateable, @NonNull String ratingType) {
        // The newest rating by local _id, or a new unsaved state when there is none.
        final RatingState ratingState = queryFirst(resolver, DatabaseContract.RatingStates.CONTENT_URI, null,
                "ratings.rateable_id=? AND ratings.rateable_type=? AND ratings.rating_type=?",
                args(rateable.getId(), rateable.getRateableType(), ratingType), "ratings._id DESC", RatingState::new);
        return ratingState != null ? ratingState : new RatingState(rateable.getId(), rateable.getRateableType(), ratingType);
    }

    /**
     * Saves the active user's rating of the asset (null removes it) and sets it on the asset.
     */
    public static void saveRatingState(@NonNull Context context, @NonNull Rateable rateable, @NonNull String ratingType, @Nullable Integer rating) {
        final RatingState ratingState = loadRatingStateForAssetId(context.getContentResolver(), rateable, ratingType);
        // A null rating clears the value, and the row is still saved.
        ratingState.setRating(rating);
        ratingState.setMobileCreatedAt(System.currentTimeMillis());
        saveState(context, ratingState);
        rateable.setRatingState(ratingState);
    }

    // endregion
    // region Saving states

    /**
     * The local id of the active user's stored row that the state replaces: its own id, else the
     * row of the same thing (the same flashcard in the same category, the same category, ...).
     */
    private static int findStoredStateId(@NonNull ContentResolver resolver, @NonNull BaseState state) {
        // A state that already knows its row keeps that row.
        if (state.getId() > 0) {
            return state.getId();
        }
        // The last path segment of the state's URI is used as the table name that qualifies _id
        // below.
        final String table = state.getDatabaseUri().getLastPathSegment();
        final String selection;
        final String[] selectionArgs;
        if (state instanceof FlashcardState) {
            // There is one flashcard state per flashcard and category.
            selection = "flashcard_id=? AND category_id=?";
            selectionArgs = args(((FlashcardState) state).getFlashcardId(), ((FlashcardState) state).getCategoryId());
        } else if (state instanceof CategoryState) {
            selection = "category_id=?";
            selectionArgs = args(((CategoryState) state).getCategoryId());
        } else if (state instanceof AttachmentState) {
            selection = "attachment_id=?";
            selectionArgs = args(((AttachmentState) state).getAttachmentId());
        } else if (state instanceof TopicState) {
            selection = "topic_id=?";
            selectionArgs = args(((TopicState) state).getTopicId());
        } else if (state instanceof ChecklistState) {
            selection = "checklist_id=?";
            selectionArgs = args(((ChecklistState) state).getChecklistId());
        } else if (state instanceof AssetAssociationState) {
            selection = "asset_association_id=?";
            selectionArgs = args(((AssetAssociationState) state).getAssetAssociationId());
        } else if (state instanceof UserProfileStateEntry) {
            selection = "key=?";
            selectionArgs = args(((UserProfileStateEntry) state).getKey());
        } else if (state instanceof RatingState) {
            selection = "rateable_id=? AND rateable_type=? AND rating_type=?";
            selectionArgs = args(((RatingState) state).getRateableId(), ((RatingState) state).getRateableType(),
                    ((RatingState) state).getRatingType());
        } else if (state instanceof BookmarkState) {
            selection = "bookmarkable_id=? AND bookmarkable_type=?";
            selectionArgs = args(((BookmarkState) state).getBookmarkableId(), ((BookmarkState) state).getBookmarkableType());
        } else if (state instanceof HighlightState) {
            final HighlightState highlightState = (HighlightState) state;
            final ContentValues values = highlightState.getContentValues();
            // IS rather than =, so that a NULL section id or highlight text matches a stored NULL.
            selection = "highlightable_id=? AND highlightable_type=? AND section_id IS ? AND highlight_text IS ? AND occurrence=?";
            selectionArgs = args(values.get("highlightable_id"), values.get("highlightable_type"), highlightState.getSectionId(),
                    highlightState.getHighlightText(), highlightState.getOccurrence());
        } else if (state instanceof UserQuizAsset) {
            selection = "quiz_id=?";
            selectionArgs = args(((UserQuizAsset) state).getQuizId());
        } else if (state instanceof QuestionsAnsweredCountState) {
            selection = "date=?";
            selectionArgs = args(((QuestionsAnsweredCountState) state).getDate());
        } else if (state instanceof UserState || state instanceof PossibilityOfPassingState) {
            selection = null;
            selectionArgs = null;
        } else {
            // Any other state type always gets a new row.
            return 0;
        }
        // The newest matching row by local _id.
        final Integer storedId = queryFirst(resolver, state.getDatabaseUri(), new String[] {table + "._id"}, selection, selectionArgs,
                table + "._id DESC", cursor -> cursor.getInt(0));
        return storedId != null ? storedId : 0;
    }

    /**
     * Saves a state of the active user: it replaces the stored row of the same thing and is
     * marked unsynced, so that the user sync uploads it.
     */
    public static void saveState(@NonNull Context context, @NonNull BaseState state) {
        final ContentResolver resolver = context.getContentResolver();
        // The stored row's id is set before the values are built, so the insert replaces that row;
        // 0 means a new row.
        state.setId(findStoredStateId(resolver, state));
        state.setSynced(false);
        // A state without a change time gets the current time.
        if (state.getMobileCreatedAt() == 0) {
            state.setMobileCreatedAt(System.currentTimeMillis());
        }
        final ContentValues values = state.getContentValues();
        // synced and deleted are always written explicitly, whatever getContentValues holds.
        values.put("synced", false);
        values.put("deleted", state.isDeleted());
        if (state instanceof UserQuizAsset) {
            final int[] productAssociationIds = ((UserQuizAsset) state).getProductAssociationIds();
            // For example, ids [12, 5, 9] are stored as "12,5,9", the form that
            // loadUserQuizFlashcards orders by and parseIds reads back.
            values.put("product_association_ids", productAssociationIds != null ? TextUtils.join(",", ArrayUtils.toObject(productAssociationIds)) : null);
        }
        final Uri uri = resolver.insert(state.getDatabaseUri(), values);
        if (uri != null) {
            // The new local id comes from the returned URI, so a later save reuses this row. A
            // null URI leaves the id found above.
            state.setId((int) ContentUris.parseId(uri));
        }
    }

    // endregion
}
