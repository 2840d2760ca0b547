/*
 * Links a category to an asset of a given type, with a sort order, a visibility flag and two
 * timestamps, and carries the link between the content provider, Cursor rows and Parcels. Callers
 * can get a single-row insert or delete operation against the adjusted provider URI through
 * createInsertDatabaseOperations and createDeleteDatabaseOperations. getContentValues and the
 * Cursor constructor use the same column names, and the order field is kept in the sort_order
 * column. The Parcel pair handles superclass state first and then the fields in one fixed order.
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
import java.util.Objects;

@Api(limit = 5000, path = "product_associations")
public class ProductAssociation extends BaseAsset {

    public static final Parcelable.Creator<ProductAssociation> CREATOR =
            new Parcelable.Creator<ProductAssociation>() {
                public ProductAssociation createFromParcel(Parcel in) {
                    return new ProductAssociation(in);
                }

                public ProductAssociation[] newArray(int size) {
                    return new ProductAssociation[size];
                }
            };

    @Expose
    private int category_id;

    @Expose
    private int asset_id;

    @Expose
    private String asset_type;

    /**
     * Written to and read from the sort_order column, not a column named order; a rename must
     * change both getContentValues and the Cursor constructor.
     */
    @Expose
    private int order;

    /**
     * Put into ContentValues as a boolean and read back from the cursor as an integer, where only
     * 1 counts as true.
     */
    @Expose
    private boolean visibility;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    public ProductAssociation() {

    }

    /**
     * Builds one delete for the row whose id equals this object's inherited id, after passing the
     * URI through setUriAsCalledFromSyncAdapter; with id 42 the selection is id=? and its argument
     * is "42".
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
     * Builds one insert of the whole row from getContentValues, superclass values included,
     * against the same adjusted URI that deletion uses.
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
     * Checks super.equals first, so inherited state also counts; asset_type is compared in a
     * null-safe way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ProductAssociation that = (ProductAssociation) o;
        return category_id == that.category_id &&
                asset_id == that.asset_id &&
                order == that.order &&
                visibility == that.visibility &&
                created_at == that.created_at &&
                updated_at == that.updated_at &&
                Objects.equals(asset_type, that.asset_type);
    }

    public int getCategoryId() {
        return category_id;
    }

    public int getAssetId() {
        return asset_id;
    }

    public String getAssetType() {
        return asset_type;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("category_id", category_id);
        values.put("asset_id", asset_id);
        values.put("asset_type", asset_type);
        values.put("sort_order", order);
        values.put("visibility", visibility);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        return values;
    }

    public long getCreatedAt() {
        return created_at;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ProductAssociations.CONTENT_URI;
    }

    public int getOrder() {
        return order;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public boolean getVisibility() {
        return visibility;
    }

    /**
     * Includes super.hashCode so the hash agrees with equals, which also compares inherited state.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), category_id, asset_id, asset_type, order, visibility, created_at, updated_at);
    }

    public void setAssetId(int asset_id) {
        this.asset_id = asset_id;
    }

    public void setAssetType(String asset_type) {
        this.asset_type = asset_type;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    /**
     * visibility is written as the int 1 or 0 and the timestamps as longs; the sequence must match
     * the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(category_id);
        dest.writeInt(asset_id);
        dest.writeString(asset_type);
        dest.writeInt(order);
        dest.writeInt(visibility ? 1 : 0);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }

    /**
     * Only columns present in the cursor are copied, and the others keep 0, false or null;
     * visibility becomes true only when the stored integer is exactly 1, so 0 or any other number
     * gives false.
     */
    public ProductAssociation(Cursor c) {
        super(c);
        int index;
        index = c.getColumnIndex("category_id");
        if (index != -1) {
            category_id = c.getInt(index);
        }
        index = c.getColumnIndex("asset_id");
        if (index != -1) {
            asset_id = c.getInt(index);
        }
        index = c.getColumnIndex("asset_type");
        if (index != -1) {
            asset_type = c.getString(index);
        }
        index = c.getColumnIndex("sort_order");
        if (index != -1) {
            order = c.getInt(index);
        }
        index = c.getColumnIndex("visibility");
        if (index != -1) {
            visibility = c.getInt(index) == 1;
        }
        index = c.getColumnIndex("created_at");
        if (index != -1) {
            created_at = c.getLong(index);
        }
        index = c.getColumnIndex("updated_at");
        if (index != -1) {
            updated_at = c.getLong(index);
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them, and restores visibility from the
     * 1-or-0 int.
     */
    public ProductAssociation(Parcel in) {
        super(in);
        category_id = in.readInt();
        asset_id = in.readInt();
        asset_type = in.readString();
        order = in.readInt();
        visibility = in.readInt() == 1;
        created_at = in.readLong();
        updated_at = in.readLong();
    }
}
