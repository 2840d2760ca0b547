/*
 * Models a link from one asset (side A) to another (side B), with button text, display type, sort
 * order and timestamps. It moves that link between Gson-exposed API fields, a content-provider
 * row, a Parcel and a Cursor. getContentValues adds to the id put by BaseAsset and feeds the
 * single insert operation, while the delete operation matches the row by id alone. Both operations
 * target DatabaseContract.AssetAssociations.CONTENT_URI after passing through
 * DatabaseContractHelper.setUriAsCalledFromSyncAdapter. The cursor constructor reads only the
 * columns a query returns, so the two projections here build partial objects, and state is filled
 * only from a joined column or setState.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "asset_associations")
@SuppressWarnings("unused")
public class AssetAssociation extends BaseAsset {

    /**
     * Columns for a query of association ids, both ends and sort order; an object built from it
     * keeps 0 or null for every field whose column the cursor constructor does not find.
     */
    @NonNull
    public static final String[] PROJECTION_SORT_GROUPINGS = new String[] {
            "asset_associations.id",
            "asset_associations.asset_a_id",
            "asset_associations.asset_b_id",
            "asset_associations.sort_order"
    };

    /**
     * Joins in the association's state under the alias asset_association_states_state, which is
     * the exact name the cursor constructor looks up to fill the state field.
     */
    @NonNull
    public static final String[] PROJECTION_ASSETS_WITH_STATES = new String[] {
            "asset_associations.id",
            "asset_associations.asset_b_id",
            "asset_associations.asset_b_type",
            "asset_associations.button_text",
            "asset_association_states.state AS asset_association_states_state"
    };

    @Expose
    private int asset_a_id;

    @Expose
    private String asset_a_type;

    @Expose
    private String asset_a_context;

    @Expose
    private int asset_b_id;

    @Expose
    private String asset_b_type;

    @Expose
    private String asset_b_context;

    @Expose
    private String button_text;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    /**
     * Named order in Java and in JSON, but written to and read from the sort_order column.
     */
    @Expose
    private int order;

    @Expose
    private String display_type;

    /**
     * Not exposed to Gson and not parcelled. It is not stored in the content values or used by
     * equals and hashCode; only the aliased cursor column or setState sets it.
     */
    private String state;

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor, and to
     * size arrays of them.
     */
    @SuppressWarnings("unused")
    @NonNull
    public static final Parcelable.Creator<AssetAssociation> CREATOR = new Parcelable.Creator<AssetAssociation>() {

        @NonNull
        @Override
        public AssetAssociation createFromParcel(Parcel in) {
            return new AssetAssociation(in);
        }

        @NonNull
        @Override
        public AssetAssociation[] newArray(int size) {
            return new AssetAssociation[size];
        }
    };

    @Override
    public int describeContents() {
        // No special content such as file descriptors is written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base comparison checks id and both purchase flags, so associations with identical
        // link fields but different ids are unequal.
        if (!super.equals(o)) return false;
        AssetAssociation that = (AssetAssociation) o;
        return asset_a_id == that.asset_a_id &&
                asset_b_id == that.asset_b_id &&
                created_at == that.created_at &&
                updated_at == that.updated_at &&
                order == that.order &&
                Objects.equals(asset_a_type, that.asset_a_type) &&
                Objects.equals(asset_a_context, that.asset_a_context) &&
                Objects.equals(asset_b_type, that.asset_b_type) &&
                Objects.equals(asset_b_context, that.asset_b_context) &&
                Objects.equals(button_text, that.button_text) &&
                Objects.equals(display_type, that.display_type);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, including the base hash, so equal objects
        // hash alike.
        return Objects.hash(super.hashCode(), asset_a_id, asset_a_type, asset_a_context, asset_b_id, asset_b_type, asset_b_context, button_text, created_at, updated_at, order, display_type);
    }

    public String getAssetAContext() {
        return asset_a_context;
    }

    public int getAssetAId() {
        return asset_a_id;
    }

    public String getAssetAType() {
        return asset_a_type;
    }

    public String getAssetBContext() {
        return asset_b_context;
    }

    public int getAssetBId() {
        return asset_b_id;
    }

    public String getAssetBType() {
        return asset_b_type;
    }

    public String getButtonText() {
        return button_text;
    }

    @NonNull
    @Override
    public ContentValues getContentValues() {
        // The base values hold only the id; this class's columns are added on top.
        ContentValues values = super.getContentValues();

        values.put("asset_a_id", asset_a_id);
        values.put("asset_a_type", asset_a_type);
        values.put("asset_a_context", asset_a_context);
        values.put("asset_b_id", asset_b_id);
        values.put("asset_b_type", asset_b_type);
        values.put("asset_b_context", asset_b_context);
        values.put("button_text", button_text);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("sort_order", order);
        values.put("display_type", display_type);

        return values;
    }

    public long getCreatedAt() {
        return created_at;
    }

    @NonNull
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.AssetAssociations.CONTENT_URI;
    }

    public String getDisplayType() {
        return display_type;
    }

    public int getOrder() {
        return order;
    }

    public String getState() {
        return state;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The row is matched on id alone, bound as a string argument, so the id must be set before
        // this is called.
        String selection = "id=?";

        ContentProviderOperation operation = ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection(selection, new String[] { String.valueOf(id) })
                .build();

        operations.add(operation);
        return operations;
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Inserts the full row from getContentValues, id included, so the local row keeps the same
        // id as the object.
        ContentProviderOperation operation = ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build();

        operations.add(operation);
        return operations;
    }

    public void setAssetAContext(String assetAContext) {
        asset_a_context = assetAContext;
    }

    public void setAssetAId(int assetAId) {
        asset_a_id = assetAId;
    }

    public void setAssetAType(String assetAType) {
        asset_a_type = assetAType;
    }

    public void setAssetBContext(String assetBContext) {
        asset_b_context = assetBContext;
    }

    public void setAssetBId(int assetBId) {
        asset_b_id = assetBId;
    }

    public void setAssetBType(String assetBType) {
        asset_b_type = assetBType;
    }

    public void setButtonText(String buttonText) {
        button_text = buttonText;
    }

    public void setCreatedAt(long createdAt) {
        created_at = createdAt;
    }

    public void setDisplayType(String displayType) {
        display_type = displayType;
    }

    public void setOrder(int position) {
        order = position;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUpdatedAt(long updatedAt) {
        updated_at = updatedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor must read these fields in exactly this
        // order, or every later value is shifted.
        super.writeToParcel(dest, flags);
        dest.writeInt(asset_a_id);
        dest.writeString(asset_a_type);
        dest.writeString(asset_a_context);
        dest.writeInt(asset_b_id);
        dest.writeString(asset_b_type);
        dest.writeString(asset_b_context);
        dest.writeString(button_text);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeInt(order);
        dest.writeString(display_type);
    }

    public AssetAssociation() {}

    /**
     * Each column is looked up by plain name. getColumnIndex returns -1 when the cursor lacks a
     * column, and the field then keeps its default, which lets narrow projections such as
     * PROJECTION_SORT_GROUPINGS build objects.
     */
    public AssetAssociation(Cursor cursor) {
        super(cursor);
        int index;

        index = cursor.getColumnIndex("asset_a_id");
        if (index != -1) {
            asset_a_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("asset_a_type");
        if (index != -1) {
            asset_a_type = cursor.getString(index);
        }
        index = cursor.getColumnIndex("asset_a_context");
        if (index != -1) {
            asset_a_context = cursor.getString(index);
        }
        index = cursor.getColumnIndex("asset_b_id");
        if (index != -1) {
            asset_b_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("asset_b_type");
        if (index != -1) {
            asset_b_type = cursor.getString(index);
        }
        index = cursor.getColumnIndex("asset_b_context");
        if (index != -1) {
            asset_b_context = cursor.getString(index);
        }
        index = cursor.getColumnIndex("button_text");
        if (index != -1) {
            button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            created_at = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            updated_at = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("sort_order");
        if (index != -1) {
            order = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("display_type");
        if (index != -1) {
            display_type = cursor.getString(index);
        }
        // Reads the alias defined in PROJECTION_ASSETS_WITH_STATES rather than a column of the
        // association table.
        index = cursor.getColumnIndex("asset_association_states_state");
        if (index != -1) {
            state = cursor.getString(index);
        }
    }

    /**
     * Reads values in the order writeToParcel wrote them; state is not in the parcel, so it stays
     * null here.
     */
    public AssetAssociation(Parcel in) {
        super(in);
        asset_a_id = in.readInt();
        asset_a_type = in.readString();
        asset_a_context = in.readString();
        asset_b_id = in.readInt();
        asset_b_type = in.readString();
        asset_b_context = in.readString();
        button_text = in.readString();
        created_at = in.readLong();
        updated_at = in.readLong();
        order = in.readInt();
        display_type = in.readString();
    }
}
