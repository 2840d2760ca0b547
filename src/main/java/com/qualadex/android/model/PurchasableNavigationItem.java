/*
 * Links a purchase order to a navigation item in the purchase order navigation items table, with
 * rows listed from the purchasables API filtered to navigation items and not fetched as deltas.
 * Purchasable builds the insert from the values and URI here, and the delete is limited to one
 * order and one navigation item pair. Parcel round trips rely on the parent classes, with CREATOR
 * building instances back.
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

@Api(path = "purchasables", deltas = false, params = "purchasable=navigation_item")
public class PurchasableNavigationItem extends Purchasable {
    public PurchasableNavigationItem() {
    }

    /**
     * Binds the order id and the inherited id in selection order; for example order 5 and item 21
     * deletes only the 5/21 link row.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection(
                        "purchase_order_id=? AND navigation_item_id=?",
                        new String[]{String.valueOf(purchase_order_id), String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes the inherited id as navigation_item_id alongside purchase_order_id and nothing
        // else.
        final ContentValues values = new ContentValues();

        values.put("purchase_order_id", purchase_order_id);
        values.put("navigation_item_id", id);

        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrdersNavigationItems.CONTENT_URI;
    }

    /**
     * Only the parent write runs, as this class holds no fields of its own.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    private PurchasableNavigationItem(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<PurchasableNavigationItem> CREATOR = new Parcelable.Creator<PurchasableNavigationItem>() {
        @Override
        public PurchasableNavigationItem createFromParcel(Parcel parcel) {
            return new PurchasableNavigationItem(parcel);
        }

        @Override
        public PurchasableNavigationItem[] newArray(int size) {
            return new PurchasableNavigationItem[size];
        }
    };
}
