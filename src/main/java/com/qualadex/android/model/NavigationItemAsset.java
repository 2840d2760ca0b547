/*
 * Represents one navigation entry that is synced as JSON through its @Expose fields, stored in the
 * navigation_items table through a content provider, and passed between Android components as a
 * Parcelable. Rows are read using the columns from getProjection. Its last two columns are
 * correlated subqueries that flag whether the active user holds a current free or premium purchase
 * linked to the row. The Cursor constructor reads only the plain columns. getContentValues writes
 * back the same set, with order stored as sort_order. The parcel form carries only a subset of
 * fields, and writeToParcel and the Parcel constructor must keep the same order.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "navigation_items")
public class NavigationItemAsset extends BaseAsset {
    @Expose
    private int resource_id;

    @Expose
    private int navigation_icon_id;

    @Expose
    private int active_navigation_icon_id;

    @Expose
    private String name;

    @Expose
    private String active_name;

    /**
     * Keeps "internal_undefined" unless a constructor, a cursor column, a parcel or
     * setNavigationDestination replaces it.
     */
    @Expose
    private String navigation_destination = "internal_undefined";

    @Expose
    private String theme_color_key;

    @Expose
    private int navigation_group_id;

    @Expose
    private int order;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    /**
     * The fields from here down are never written by getContentValues or read from a cursor, so
     * they exist only in memory. The parcel carries the bundle, the extra source and the two
     * counts. Only the copy constructor carries assets.
     */
    private Bundle extraBundle = new Bundle();

    private int purchasedAssetsCount;
    private int totalAssetsCount;
    private String extraSource;
    private ArrayList<? extends BaseAsset> assets = new ArrayList<>();

    public NavigationItemAsset() {
        super();
    }

    /**
     * Builds 14 columns: 12 plain, table-qualified columns, then two subqueries aliased
     * purchase_order_free and purchase_order_premium_purchased. The user id and the current time
     * are captured once per call, so a projection kept and reused later still tests purchases
     * against the old time. The subqueries refer to navigation_items.id, so this projection only
     * works in a query over the navigation_items table.
     */
    public static String[] getProjection(@NonNull Context context) {
        String[] projection = new String[14];
        projection[0] = "navigation_items.id";
        projection[1] = "navigation_items.name";
        projection[2] = "navigation_items.active_name";
        projection[3] = "navigation_items.navigation_icon_id";
        projection[4] = "navigation_items.active_navigation_icon_id";
        projection[5] = "navigation_items.resource_id";
        projection[6] = "navigation_items.navigation_destination";
        projection[7] = "navigation_items.navigation_group_id";
        projection[8] = "navigation_items.sort_order";
        projection[9] = "navigation_items.created_at";
        projection[10] = "navigation_items.updated_at";
        projection[11] = "navigation_items.theme_color_key";
        String userId = String.valueOf(UserHelper.getActiveUser(context));
        String now = String.valueOf(System.currentTimeMillis());
        // Passing true, then false, fills the free column at index 12 and the premium column at
        // index 13.
        projection[12] = getPurchasableInfoQuery(now, userId, true);
        projection[13] = getPurchasableInfoQuery(now, userId, false);
        return projection;
    }

    /**
     * Returns "(SELECT EXISTS (...)) alias", which yields 1 or 0 for each outer row. Receipts are
     * joined to their order and to the order's navigation-item links. A row counts when it is
     * linked to the outer navigation_items.id, starts_at <= time, expires_at is 0 or greater than
     * time, the user matches and is_free matches the flag. Example with time 1000: a receipt with
     * starts_at 900 and expires_at 0 counts; one with expires_at 1000 does not. time and userId
     * are pasted unquoted into the SQL, so they must be numeric strings.
     */
    public static String getPurchasableInfoQuery(@NonNull String time, @NonNull String userId, boolean isFree) {
        String query = "(SELECT EXISTS (" +
                "SELECT 1 " +
                "FROM " +
                "purchase_receipts" +
                " LEFT OUTER JOIN " +
                "purchase_orders" +
                " ON " +
                "purchase_receipts.purchase_order_id" +
                "=" +
                "purchase_orders.id" +
                " LEFT OUTER JOIN " +
                "purchase_orders_navigation_items" +
                " ON " +
                "purchase_receipts.purchase_order_id" +
                "=" +
                "purchase_orders_navigation_items.purchase_order_id" +
                " WHERE (" +
                "purchase_orders_navigation_items.navigation_item_id" +
                "=" +
                "navigation_items.id" +
                ") AND (" +
                "purchase_receipts.starts_at" +
                "<=" +
                time +
                " AND (" + "purchase_receipts.expires_at" + "=0 OR " +
                "purchase_receipts.expires_at" + ">" + time + ")" +
                ") AND (" +
                "purchase_receipts.user_id" + "=" + userId +
                ") AND (" +
                "purchase_orders.is_free" + "=" + (isFree ? "1" : "0") +
                "))) " +
                (isFree ? "purchase_order_free" : "purchase_order_premium_purchased");
        return query;
    }

    /**
     * Reads after the base state, in the order writeToParcel writes. Fields outside the parcel
     * stay at their defaults: 0 for active_name, the icon ids, the group, the order and the
     * timestamps are 0 or null, and assets is an empty list.
     */
    public NavigationItemAsset(Parcel in) {
        super(in);
        name = in.readString();
        resource_id = in.readInt();
        navigation_destination = in.readString();
        theme_color_key = in.readString();
        extraSource = in.readString();
        purchasedAssetsCount = in.readInt();
        totalAssetsCount = in.readInt();
        // Uses this class's loader so any Parcelable values inside the bundle can be rebuilt.
        extraBundle = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Copies every field, including the inherited purchase flags. extraBundle and assets get new
     * containers, so adding or removing entries on the copy leaves the original alone. The
     * elements and bundle values themselves are still shared, because both copies are shallow.
     */
    public NavigationItemAsset(@NonNull Context context, @NonNull NavigationItemAsset other) {
        this();

        this.id = other.id;
        this.name = other.name;
        this.active_name = other.active_name;
        this.navigation_icon_id = other.navigation_icon_id;
        this.active_navigation_icon_id = other.active_navigation_icon_id;
        this.resource_id = other.resource_id;
        this.navigation_destination = other.navigation_destination;
        this.navigation_group_id = other.navigation_group_id;
        this.order = other.order;
        this.created_at = other.created_at;
        this.updated_at = other.updated_at;
        this.theme_color_key = other.theme_color_key;
        this.extraBundle = new Bundle(other.extraBundle);
        this.extraSource = other.extraSource;
        this.purchasedAssetsCount = other.purchasedAssetsCount;
        this.totalAssetsCount = other.totalAssetsCount;
        this.assets = new ArrayList<>(other.assets);

        // this() does not set these inherited purchase flags, so they are copied explicitly.
        this.purchase_order_free = other.purchase_order_free;
        this.purchase_order_premium_purchased = other.purchase_order_premium_purchased;
    }

    /**
     * Every other field keeps its default: 0, null or an empty container.
     */
    public NavigationItemAsset(int resourceId, String navigationDestination) {
        this();
        this.resource_id = resourceId;
        this.navigation_destination = navigationDestination;
    }

    /**
     * Each column is optional. getColumnIndex returns -1 for an absent column, and that field then
     * keeps its default, so a narrower projection still works. For example, a cursor with only
     * name leaves navigation_destination as "internal_undefined".
     */
    public NavigationItemAsset(Cursor cursor) {
        super(cursor);

        int index = cursor.getColumnIndex("name");
        if (index != -1) {
            this.name = cursor.getString(index);
        }

        index = cursor.getColumnIndex("active_name");
        if (index != -1) {
            this.active_name = cursor.getString(index);
        }

        index = cursor.getColumnIndex("navigation_icon_id");
        if (index != -1) {
            this.navigation_icon_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("active_navigation_icon_id");
        if (index != -1) {
            this.active_navigation_icon_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("resource_id");
        if (index != -1) {
            this.resource_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("navigation_destination");
        if (index != -1) {
            this.navigation_destination = cursor.getString(index);
        }

        index = cursor.getColumnIndex("navigation_group_id");
        if (index != -1) {
            this.navigation_group_id = cursor.getInt(index);
        }

        // The database column sort_order fills the order field, matching getContentValues.
        index = cursor.getColumnIndex("sort_order");
        if (index != -1) {
            this.order = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            this.created_at = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            this.updated_at = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("theme_color_key");
        if (index != -1) {
            this.theme_color_key = cursor.getString(index);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.NavigationItems.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> cpoList = new ArrayList<>();
        // Deletes the single row whose id matches, on a URI marked as coming from the sync
        // adapter.
        cpoList.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())).withSelection("id=?", new String[]{String.valueOf(id)}).build());
        return cpoList;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> cpoList = new ArrayList<>();
        // Inserts the values from getContentValues. It returns a list so callers can merge it into
        // a larger batch.
        cpoList.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())).withValues(getContentValues()).build());
        return cpoList;
    }

    /**
     * Equality uses the base state plus resource_id, the two counts, navigation_destination and
     * extraBundle. Two items differing only in name, icons or order compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NavigationItemAsset that = (NavigationItemAsset) o;
        // The bundles are compared through Utils.bundleEquals because Bundle does not override
        // equals.
        return resource_id == that.resource_id &&
                purchasedAssetsCount == that.purchasedAssetsCount &&
                totalAssetsCount == that.totalAssetsCount &&
                Objects.equals(navigation_destination, that.navigation_destination) &&
                Utils.bundleEquals(extraBundle, that.extraBundle);
    }

    public String getActiveName() {
        return active_name;
    }

    public int getActiveNavigationIconId() {
        return active_navigation_icon_id;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<? extends BaseAsset> getAssets() {
        return assets;
    }

    /**
     * Adds this class's columns on top of the base values. The bundle, extra source, counts and
     * assets are not persisted, and order is stored under sort_order.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("active_name", active_name);
        values.put("navigation_icon_id", navigation_icon_id);
        values.put("active_navigation_icon_id", active_navigation_icon_id);
        values.put("resource_id", resource_id);
        values.put("navigation_destination", navigation_destination);
        values.put("navigation_group_id", navigation_group_id);
        values.put("sort_order", order);
        values.put("updated_at", updated_at);
        values.put("created_at", created_at);
        values.put("theme_color_key", theme_color_key);
        return values;
    }

    public long getCreatedAt() {
        return created_at;
    }

    /**
     * Returns the live bundle, so callers can fill it in place, and equals sees those changes.
     */
    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public String getExtraSource() {
        return extraSource;
    }

    public String getName() {
        return name;
    }

    public String getNavigationDestination() {
        return navigation_destination;
    }

    public int getNavigationGroupId() {
        return navigation_group_id;
    }

    public int getNavigationIconId() {
        return navigation_icon_id;
    }

    public int getOrder() {
        return order;
    }

    public int getPurchasedAssetsCount() {
        return purchasedAssetsCount;
    }

    public int getResourceId() {
        return resource_id;
    }

    public String getThemeColorKey() {
        return theme_color_key;
    }

    public int getTotalAssetsCount() {
        return totalAssetsCount;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    @Override
    public int hashCode() {
        // Hashes the base hash with name, resource_id, navigation_destination, extraBundle,
        // extraSource and assets.
        return Objects.hash(super.hashCode(), name, resource_id, navigation_destination, extraBundle, extraSource, assets);
    }

    public void setActiveName(String activeName) {
        this.active_name = activeName;
    }

    public void setActiveNavigationIconId(int activeNavigationIconId) {
        this.active_navigation_icon_id = activeNavigationIconId;
    }

    /**
     * Sets both counts together, e.g. 2 purchased out of 5 total.
     */
    public void setAssetCounts(int purchasedCount, int totalCount) {
        this.purchasedAssetsCount = purchasedCount;
        this.totalAssetsCount = totalCount;
    }

    /**
     * Stores the given list itself; later changes to it show through getAssets.
     */
    public void setAssets(ArrayList<? extends BaseAsset> assets) {
        this.assets = assets;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public void setExtraSource(String extraSource) {
        this.extraSource = extraSource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationDestination(String navigationDestination) {
        this.navigation_destination = navigationDestination;
    }

    public void setNavigationGroupId(int group) {
        this.navigation_group_id = group;
    }

    public void setNavigationIconId(int iconId) {
        this.navigation_icon_id = iconId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPurchasedAssetsCount(int purchasedAssetsCount) {
        this.purchasedAssetsCount = purchasedAssetsCount;
    }

    public void setResourceId(int resourceId) {
        this.resource_id = resourceId;
    }

    public void setThemeColorKey(String themeColorKey) {
        this.theme_color_key = themeColorKey;
    }

    public void setTotalAssetsCount(int totalAssetsCount) {
        this.totalAssetsCount = totalAssetsCount;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    /**
     * Writes the base state, then name, resource_id, destination, theme key, extra source, the two
     * counts and the bundle. The Parcel constructor must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(resource_id);
        dest.writeString(navigation_destination);
        dest.writeString(theme_color_key);
        dest.writeString(extraSource);
        dest.writeInt(purchasedAssetsCount);
        dest.writeInt(totalAssetsCount);
        dest.writeBundle(extraBundle);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<NavigationItemAsset> CREATOR = new Parcelable.Creator<NavigationItemAsset>() {
        @Override
        public NavigationItemAsset createFromParcel(Parcel in) {
            return new NavigationItemAsset(in);
        }

        @Override
        public NavigationItemAsset[] newArray(int size) {
            return new NavigationItemAsset[size];
        }
    };
}
