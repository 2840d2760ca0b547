/*
 * Holds one grouping from backend JSON, a cursor or a parcel, and writes its stored columns back
 * as provider operations on the groupings table. The stored fields are name, type, created and
 * updated times, and completion time. Category, card state, and the association's button text and
 * order come from joins or callers and travel only in the parcel. It implements CardState for deck
 * cards, and it offers the button-text and order accessors of AssetAssociable without declaring
 * that interface.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.R;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A named group of questions or topics: a quiz grouping ("Quiz"), an interactive case study, or a
 * progress grouping ("Progress"). Shown as a deck card with a completion time and a state.
 */
@Api(path = "groupings")
@AssetType(type = "Grouping")
public class GroupingAsset extends BaseAsset implements CardState {

    /**
     * Prefixed columns for the cards query; CardAsset reads them back by these aliases.
     */
    public static final String[] PROJECTION_CARDS = new String[] {
            "groupings.id AS groupings_id",
            "groupings.grouping_type AS groupings_grouping_type",
            "groupings.completion_time AS groupings_completion_time"
    };

    /**
     * Rebuilds a grouping through the parcel constructor.
     */
    public static final Parcelable.Creator<GroupingAsset> CREATOR = new Parcelable.Creator<GroupingAsset>() {
        public GroupingAsset createFromParcel(Parcel in) {
            return new GroupingAsset(in);
        }

        public GroupingAsset[] newArray(int size) {
            return new GroupingAsset[size];
        }
    };

    @Expose
    private String name;

    @Expose
    private String grouping_type;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    /**
     * Minutes shown on the deck card through getCompletionTime. It is stored, and
     * setCompletionTime changes it in memory only until the insert operations are rebuilt.
     */
    @Expose
    private int completion_time;

    /**
     * Filled from the joins or by callers, never stored.
     */
    private int category_id;

    /**
     * One of CardState's values (1, 2 or 4) when set. It is never read from the cursor or stored,
     * so it is 0 until setState is called.
     */
    private int state;

    /**
     * These two are read only when the query joins the association columns; otherwise they are
     * null and 0.
     */
    private String asset_association_button_text;

    private int asset_association_order;

    public GroupingAsset() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, base fields first.
     */
    public GroupingAsset(Parcel in) {
        super(in);
        name = in.readString();
        grouping_type = in.readString();
        created_at = in.readLong();
        updated_at = in.readLong();
        completion_time = in.readInt();
        category_id = in.readInt();
        state = in.readInt();
        asset_association_button_text = in.readString();
        asset_association_order = in.readInt();
    }

    /**
     * Every column is optional; state is never among them and is left at 0.
     */
    public GroupingAsset(Cursor cursor) {
        super(cursor);
        int index;
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("grouping_type");
        if (index != -1) {
            grouping_type = cursor.getString(index);
        }
        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            created_at = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            updated_at = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("completion_time");
        if (index != -1) {
            completion_time = cursor.getInt(index);
        }
        // Filled only when the query joins a category; otherwise it stays 0.
        index = cursor.getColumnIndex("category_id");
        if (index != -1) {
            category_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("asset_association_button_text");
        if (index != -1) {
            asset_association_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("asset_association_order");
        if (index != -1) {
            asset_association_order = cursor.getInt(index);
        }
    }

    /**
     * One delete by id; a grouping has no link rows removed alongside it.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)})
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    /**
     * Only the stored fields are added; category, state and association fields never reach the
     * table.
     */
    @Override
    public ContentValues getContentValues() {
        final ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("grouping_type", grouping_type);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("completion_time", completion_time);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Groupings.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields first, then the fields here in the order the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(grouping_type);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeInt(completion_time);
        dest.writeInt(category_id);
        dest.writeInt(state);
        dest.writeString(asset_association_button_text);
        dest.writeInt(asset_association_order);
    }

    /**
     * Includes category and state but not the timestamps or association fields. A grouping whose
     * state changes is unequal to its earlier copy, while two copies differing only in updated_at
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GroupingAsset that = (GroupingAsset) o;
        return completion_time == that.completion_time &&
                category_id == that.category_id &&
                state == that.state &&
                Objects.equals(name, that.name) &&
                Objects.equals(grouping_type, that.grouping_type);
    }

    /**
     * Uses exactly the fields equals compares, so equal groupings get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name, grouping_type, completion_time, category_id, state);
    }

    /**
     * Every grouping reports this label and the icon below, whatever its grouping_type.
     */
    @Override
    public String getCardLabel() {
        return "ics";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_asset_description_ics;
    }

    @Override
    public int getCompletionTime() {
        return completion_time;
    }

    public void setCompletionTime(int completionTime) {
        this.completion_time = completionTime;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * True when a free or a paid purchase order of the active user covers the grouping.
     */
    public boolean isPurchased() {
        // Both flags are inherited fields. Either one set is enough, so a free order alone counts
        // as purchased.
        return purchase_order_free || purchase_order_premium_purchased;
    }

    public String getAssetAssociationButtonText() {
        return asset_association_button_text;
    }

    public void setAssetAssociationButtonText(String buttonText) {
        this.asset_association_button_text = buttonText;
    }

    public int getAssetAssociationOrder() {
        return asset_association_order;
    }

    public void setAssetAssociationOrder(int order) {
        this.asset_association_order = order;
    }

    /**
     * Holds whatever the join or the last setCategoryId call left; it is 0 when neither supplied
     * one.
     */
    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int categoryId) {
        this.category_id = categoryId;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public String getGroupingType() {
        return grouping_type;
    }

    public void setGroupingType(String groupingType) {
        this.grouping_type = groupingType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }
}
