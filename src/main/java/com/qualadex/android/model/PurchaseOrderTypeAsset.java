/*
 * Models a purchase order type, a named row synced from the purchase_order_types API into the
 * purchase order types table. An instance comes from a database Cursor, a Parcel or the
 * no-argument constructor. It yields a single insert or delete operation against its table through
 * a URI marked as called from the sync adapter. String constants name the type values, and
 * getSupportedPurchaseOrderTypes returns a fixed subset of them.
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
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "purchase_order_types")
public class PurchaseOrderTypeAsset extends BaseAsset {

    /**
     * Purchase order types.
     */
    public static final String UNDEFINED = "undefined";
    public static final String TIERED_PRICING = "Tiered Pricing";
    public static final String SUBSCRIPTION = "Subscription";
    public static final String EXTENSION = "Extension";
    public static final String ADD_ON = "Add On";
    public static final String TEST_SIMULATION = "Test Simulation";

    @Expose
    private String name;

    public PurchaseOrderTypeAsset() {
    }

    /**
     * A new array on each call, so callers may change it; UNDEFINED and TEST_SIMULATION are left
     * out, and the order is tiered pricing, subscription, add on, extension.
     */
    public static String[] getSupportedPurchaseOrderTypes() {
        return new String[]{TIERED_PRICING, SUBSCRIPTION, ADD_ON, EXTENSION};
    }

    /**
     * Matches on id alone; for example id 3 becomes the single argument "3".
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection(
                        "id=?",
                        new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public int describeContents() {
        return hashCode();
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the BaseAsset values and adds name on top, so the parent's columns go into
        // the same insert.
        final ContentValues values = super.getContentValues();

        values.put("name", name);

        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrderTypes.CONTENT_URI;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only BaseAsset data goes into the parcel; name is not among it.
        super.writeToParcel(parcel, flags);
    }

    /**
     * getColumnIndex gives -1 for an absent column, so a cursor without name leaves name null
     * instead of failing.
     */
    public PurchaseOrderTypeAsset(Cursor cursor) {
        super(cursor);

        final int index;

        index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
    }

    public PurchaseOrderTypeAsset(Parcel parcel) {
        // Reads the same BaseAsset data that writeToParcel wrote.
        super(parcel);
    }

    public static final Parcelable.Creator<PurchaseOrderTypeAsset> CREATOR = new Parcelable.Creator<PurchaseOrderTypeAsset>() {
        @Override
        public PurchaseOrderTypeAsset createFromParcel(Parcel parcel) {
            return new PurchaseOrderTypeAsset(parcel);
        }

        @Override
        public PurchaseOrderTypeAsset[] newArray(int size) {
            return new PurchaseOrderTypeAsset[size];
        }
    };
}
