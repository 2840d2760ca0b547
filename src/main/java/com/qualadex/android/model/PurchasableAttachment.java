/*
 * Links a purchase order to an attachment in the purchase order attachments table, with rows
 * listed from the purchasables API filtered to attachments and not fetched as deltas. Purchasable
 * builds the insert from the values and URI here, and the delete matches both the order and the
 * attachment id. Parcel data is handled by the parent classes and read back through CREATOR.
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

@Api(path = "purchasables", deltas = false, params = "purchasable=attachment")
public class PurchasableAttachment extends Purchasable {
    public PurchasableAttachment() {
    }

    /**
     * Both ids are bound as strings in selection order; for example order 7 and attachment 30
     * yields arguments "7" and "30", removing just that link row.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection(
                        "purchase_order_id=? AND attachment_id=?",
                        new String[]{String.valueOf(purchase_order_id), String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // The inherited id is stored as attachment_id, next to purchase_order_id; no other column
        // is written.
        final ContentValues values = new ContentValues();

        values.put("purchase_order_id", purchase_order_id);
        values.put("attachment_id", id);

        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrdersAttachments.CONTENT_URI;
    }

    /**
     * Writes only what the parent classes write, as this class adds no fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    private PurchasableAttachment(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<PurchasableAttachment> CREATOR = new Parcelable.Creator<PurchasableAttachment>() {
        @Override
        public PurchasableAttachment createFromParcel(Parcel parcel) {
            return new PurchasableAttachment(parcel);
        }

        @Override
        public PurchasableAttachment[] newArray(int size) {
            return new PurchasableAttachment[size];
        }
    };
}
