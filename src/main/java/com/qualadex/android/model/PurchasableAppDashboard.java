/*
 * Links a purchase order to an app dashboard in the purchase order app dashboards table, with rows
 * listed from the purchasables API filtered to app dashboards and not fetched as deltas. Inserts
 * come from Purchasable using the values and URI given here, and deletes match both ids so only
 * one link row goes. Parcel handling is left to the parent classes, and CREATOR rebuilds instances
 * from a parcel.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "purchasables", deltas = false, params = "purchasable=app_dashboard")
public class PurchasableAppDashboard extends Purchasable {
    public PurchasableAppDashboard() {
    }

    /**
     * Binds purchase_order_id and then the inherited id as strings in that order; for example
     * order 7 with dashboard 12 removes rows where purchase_order_id=7 AND app_dashboard_id=12.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection(
                        "purchase_order_id=? AND app_dashboard_id=?",
                        new String[]{String.valueOf(purchase_order_id), String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // Only the two key columns are stored; the inherited id goes under app_dashboard_id rather
        // than id.
        final ContentValues values = new ContentValues();

        values.put("purchase_order_id", purchase_order_id);
        values.put("app_dashboard_id", id);

        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrdersAppDashboards.CONTENT_URI;
    }

    /**
     * No fields of its own, so only the parent's write runs.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    private PurchasableAppDashboard(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<PurchasableAppDashboard> CREATOR = new Parcelable.Creator<PurchasableAppDashboard>() {
        @Override
        public PurchasableAppDashboard createFromParcel(Parcel parcel) {
            return new PurchasableAppDashboard(parcel);
        }

        @Override
        public PurchasableAppDashboard[] newArray(int size) {
            return new PurchasableAppDashboard[size];
        }
    };
}
