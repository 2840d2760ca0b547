/*
 * Stores one product variable value, tied to a variable type through product_var_type_id, and
 * converts it between content-provider values, Cursor rows and Parcels. Insert and delete each
 * produce a single ContentProviderOperation against the product vars URI after
 * setUriAsCalledFromSyncAdapter, and deletion matches on the inherited id. PROJECTION lists the
 * columns to query, with the id column passed through formatQueryDistinctParameter.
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

@Api(path = "product_vars")
public class ProductVarAsset extends BaseAsset {

    /**
     * Three columns to select; the Cursor constructor itself reads only product_var_type_id and
     * value by name, leaving any id handling to super(c).
     */
    public static final String[] PROJECTION = {
            DatabaseContractHelper.formatQueryDistinctParameter("product_vars.id"),
            "product_vars.product_var_type_id",
            "product_vars.value"
    };

    public static final Parcelable.Creator<ProductVarAsset> CREATOR =
            new Parcelable.Creator<ProductVarAsset>() {
                public ProductVarAsset createFromParcel(Parcel in) {
                    return new ProductVarAsset(in);
                }

                public ProductVarAsset[] newArray(int size) {
                    return new ProductVarAsset[size];
                }
            };

    @Expose
    private int product_var_type_id;

    @Expose
    private String value;

    public ProductVarAsset() {

    }

    /**
     * Builds a single delete that selects id=? with this object's id as its argument; for example
     * id 7 gives the argument "7".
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
     * Builds a single insert whose values are the superclass values plus product_var_type_id and
     * value, taken from getContentValues.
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
     * Adds the two fields on top of the superclass values, under the same column names that the
     * Cursor constructor looks up.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("product_var_type_id", product_var_type_id);
        values.put("value", value);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ProductVars.CONTENT_URI;
    }

    public int getProductVarTypeId() {
        return product_var_type_id;
    }

    public String getValue() {
        return value;
    }

    public void setProductVarTypeId(int product_var_type_id) {
        this.product_var_type_id = product_var_type_id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass state, then product_var_type_id and value.
        super.writeToParcel(dest, flags);
        dest.writeInt(product_var_type_id);
        dest.writeString(value);
    }

    /**
     * Columns missing from the cursor are skipped, so product_var_type_id stays 0 and value stays
     * null.
     */
    public ProductVarAsset(Cursor c) {
        super(c);
        int index;
        index = c.getColumnIndex("product_var_type_id");
        if (index != -1) {
            product_var_type_id = c.getInt(index);
        }
        index = c.getColumnIndex("value");
        if (index != -1) {
            value = c.getString(index);
        }
    }

    public ProductVarAsset(Parcel in) {
        // Reads the superclass state, then the fields, matching writeToParcel. Both sides have to
        // change together if fields are ever added.
        super(in);
        product_var_type_id = in.readInt();
        value = in.readString();
    }
}
