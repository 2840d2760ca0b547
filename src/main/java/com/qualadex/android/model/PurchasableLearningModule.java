/*
 * Links a purchase order to a learning module in the purchase order learning modules table, with
 * rows listed from the purchasables API filtered to learning modules and not fetched as deltas.
 * Purchasable turns the values and URI here into its single insert, and the delete matches the
 * order and the module together. Parcel data goes through the parent classes, and CREATOR restores
 * instances from it.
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

@Api(path = "purchasables", deltas = false, params = "purchasable=learning_module")
public class PurchasableLearningModule extends Purchasable {
    public PurchasableLearningModule() {
    }

    /**
     * Both ids become string arguments in selection order; for example order 2 and module 15
     * removes only rows with purchase_order_id 2 and learning_module_id 15.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection(
                        "purchase_order_id=? AND learning_module_id=?",
                        new String[]{String.valueOf(purchase_order_id), String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // The inherited id is stored under learning_module_id; the purchase order id is the only
        // other column.
        final ContentValues values = new ContentValues();

        values.put("purchase_order_id", purchase_order_id);
        values.put("learning_module_id", id);

        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrdersLearningModules.CONTENT_URI;
    }

    /**
     * Parent classes write everything, as no fields are declared here.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    private PurchasableLearningModule(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<PurchasableLearningModule> CREATOR = new Parcelable.Creator<PurchasableLearningModule>() {
        @Override
        public PurchasableLearningModule createFromParcel(Parcel parcel) {
            return new PurchasableLearningModule(parcel);
        }

        @Override
        public PurchasableLearningModule[] newArray(int size) {
            return new PurchasableLearningModule[size];
        }
    };
}
