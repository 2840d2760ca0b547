/*
 * Carries a single string key on top of the inherited asset state, with three conversions. It
 * builds ContentValues for the product var types URI. A Cursor constructor reads the key column if
 * the cursor has one, and a Parcel pair handles superclass state before key. Insert and delete
 * each yield one ContentProviderOperation, and delete matches the inherited id.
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

@Api(path = "product_var_types")
public class ProductVarTypeAsset extends BaseAsset {

    public static final Parcelable.Creator<ProductVarTypeAsset> CREATOR =
            new Parcelable.Creator<ProductVarTypeAsset>() {
                public ProductVarTypeAsset createFromParcel(Parcel in) {
                    return new ProductVarTypeAsset(in);
                }

                public ProductVarTypeAsset[] newArray(int size) {
                    return new ProductVarTypeAsset[size];
                }
            };

    @Expose
    private String key;

    public ProductVarTypeAsset() {

    }

    /**
     * Builds a one-element list that deletes the row with a matching id; the URI is adjusted with
     * setUriAsCalledFromSyncAdapter, just as for inserts.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    /**
     * Inserts the whole row from getContentValues, so the superclass columns and key are written
     * together.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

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
     * The column name key must match the name the Cursor constructor looks up, or the value is
     * stored but never read back.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("key", key);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ProductVarTypes.CONTENT_URI;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass state followed by key.
        super.writeToParcel(dest, flags);
        dest.writeString(key);
    }

    /**
     * If the cursor has no key column, key stays null.
     */
    public ProductVarTypeAsset(Cursor c) {
        super(c);
        int index;
        index = c.getColumnIndex("key");
        if (index != -1) {
            key = c.getString(index);
        }
    }

    public ProductVarTypeAsset(Parcel in) {
        // Reads the superclass state followed by key, matching writeToParcel.
        super(in);
        key = in.readString();
    }
}
