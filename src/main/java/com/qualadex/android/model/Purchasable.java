/*
 * Base for rows that link a purchase order to one asset, adding a purchase order id to what
 * BaseAsset already holds. Insert builds one operation against the subclass's URI with the
 * subclass's values, with the URI marked as called from the sync adapter. Subclasses supply the
 * URI, the values and the delete selection.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

public abstract class Purchasable extends BaseAsset {

    @Expose
    protected int purchase_order_id;

    public Purchasable() {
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
        return 0;
    }

    /**
     * Equal only when both objects are the same class, pass BaseAsset equality and share the
     * purchase order id; hashCode mixes the same parts, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Purchasable that = (Purchasable) o;
        return purchase_order_id == that.purchase_order_id;
    }

    public int getPurchaseOrderId() {
        return purchase_order_id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), purchase_order_id);
    }

    public void setPurchaseOrderId(int purchaseOrderId) {
        this.purchase_order_id = purchaseOrderId;
    }

    /**
     * All reading is left to BaseAsset; this class reads nothing of its own from the parcel.
     */
    public Purchasable(Parcel parcel) {
        super(parcel);
    }
}
