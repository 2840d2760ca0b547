/*
 * Moves a dashboard between JSON, the database and Parcels, and keeps its widget links in the join
 * table. Gson fills name, the purchase flag and dashboard_widget_ids. The insert operations write
 * the row and rebuild its links from that array, and the delete operations remove the row and its
 * links. dashboard_widget_ids is not read from a Cursor or carried in a Parcel. A dashboard built
 * either way therefore has an empty array, and inserting it writes the row but leaves it with no
 * links.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

/**
 * A dashboard of the home screen: a named, ordered set of dashboard widgets
 * (app_dashboards_dashboard_widgets). A dashboard hidden until purchase shows only to users whose
 * purchase orders hold it (purchase_orders_app_dashboards).
 */
@Api(path = "app_dashboards")
@AssetType(type = "AppDashboard")
public class AppDashboardAsset extends BaseAsset {

    public static final Parcelable.Creator<AppDashboardAsset> CREATOR = new Parcelable.Creator<AppDashboardAsset>() {
        public AppDashboardAsset createFromParcel(Parcel in) {
            return new AppDashboardAsset(in);
        }

        public AppDashboardAsset[] newArray(int size) {
            return new AppDashboardAsset[size];
        }
    };

    @Expose
    private String name;

    @Expose
    private boolean hidden_show_on_purchase;

    /**
     * Starts empty rather than null, so the insert loop works when the JSON leaves the key out.
     */
    @Expose
    private int[] dashboard_widget_ids = {};

    public AppDashboardAsset() {
    }

    /**
     * Reads the name, then the flag as one byte, mirroring writeToParcel; widget ids are not
     * carried.
     */
    public AppDashboardAsset(Parcel in) {
        super(in);
        name = in.readString();
        hidden_show_on_purchase = in.readByte() != 0;
    }

    public AppDashboardAsset(Cursor cursor) {
        super(cursor);
        int index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("hidden_show_on_purchase");
        if (index != -1) {
            // Only 1 counts as true; any other stored value reads as false.
            hidden_show_on_purchase = cursor.getInt(index) == 1;
        }
    }

    /**
     * Removes the dashboard and its widget links.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)})
                .build());
        // Matches on app_dashboard_id, so every widget link of this dashboard is removed.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.AppDashboardsDashboardWidgets.CONTENT_URI))
                .withSelection("app_dashboard_id=?", new String[] {String.valueOf(id)})
                .build());
        return operations;
    }

    /**
     * Inserts the dashboard, then replaces its widget links; a link's sort order is the widget's
     * position in dashboard_widget_ids.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        final Uri linksUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.AppDashboardsDashboardWidgets.CONTENT_URI);
        // Clearing the old links first means inserting the same dashboard again replaces its list
        // instead of adding duplicate links.
        operations.add(ContentProviderOperation.newDelete(linksUri)
                .withSelection("app_dashboard_id=?", new String[] {String.valueOf(id)})
                .build());
        // For ids {7, 3, 9} this adds links (widget 7, order 0), (3, 1) and (9, 2). An empty array
        // leaves the dashboard with no links.
        for (int i = 0; i < dashboard_widget_ids.length; i++) {
            final ContentValues values = new ContentValues();
            values.put("app_dashboard_id", id);
            values.put("dashboard_widget_id", dashboard_widget_ids[i]);
            values.put("sort_order", i);
            operations.add(ContentProviderOperation.newInsert(linksUri).withValues(values).build());
        }
        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues values = super.getContentValues();
        values.put("name", name);
        // Stored as an integer that the Cursor constructor reads back, with 1 meaning true.
        values.put("hidden_show_on_purchase", hidden_show_on_purchase);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.AppDashboards.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseAsset first, then the name and the flag as one byte, the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeByte((byte) (hidden_show_on_purchase ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public boolean getHiddenShowOnPurchase() {
        return hidden_show_on_purchase;
    }
}
