/*
 * Represents a checklist with its items, plus data joined in from other tables when read from a
 * query. A Cursor from PROJECTION_WITH_STATE or its extended form fills the basic columns and,
 * when a checklist_states row came back, a ChecklistState built from the same cursor position; the
 * extended form also supplies a checklist item id. Writing goes through provider operations: an
 * insert for the checklist followed by one insert or delete per item, or a delete of the checklist
 * and of every item carrying its id. The Parcel keeps only the basic properties.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

@Api(path = "checklists")
public class ChecklistAsset extends BaseAsset {

    /**
     * Columns for a query over checklists with checklist_states; checklist_states.checklist_id is
     * the column the Cursor constructor tests to decide whether a state row is present.
     */
    public static final String[] PROJECTION_WITH_STATE = {
            "checklists.id",
            "checklists.context",
            "checklists.display_name",
            "checklists.classification_id",
            "checklist_states.checklist_id",
            "checklist_states.completed_checklist_item_ids",
            "checklist_states.completed"
    };

    /**
     * ArrayUtils.add returns a new array with the alias appended, leaving PROJECTION_WITH_STATE
     * untouched; checklist_items_id is the name the Cursor constructor looks up.
     */
    public static final String[] PROJECTION_WITH_STATE_AND_CHECKLIST_ITEM_ID = ArrayUtils.add(
            PROJECTION_WITH_STATE,
            "checklist_items.id AS checklist_items_id"
    );

    /**
     * Rebuilds instances through the Parcel constructor, so a rebuilt checklist has an empty item
     * list, a null checklistState and a completedChecklistItemId of 0.
     */
    public static final Parcelable.Creator<ChecklistAsset> CREATOR = new Parcelable.Creator<ChecklistAsset>() {
        @Override
        public ChecklistAsset createFromParcel(Parcel in) {
            return new ChecklistAsset(in);
        }

        @Override
        public ChecklistAsset[] newArray(int size) {
            return new ChecklistAsset[size];
        }
    };

    /**
     * Plain text column value, not an Android Context.
     */
    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private String context;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private String display_name;

    /**
     * Boxed so a missing classification stays null through the cursor, ContentValues and Parcel
     * paths instead of turning into 0.
     */
    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Nullable
    @Expose
    private Integer classification_id;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private long created_at;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private long updated_at;

    // Associations

    @SuppressWarnings({"CanBeFinal", "MismatchedReadAndWriteOfArray"})
    @Expose
    @NonNull
    private ArrayList<ChecklistItemAsset> checklist_items = new ArrayList<>();

    // Joined Objects

    private ChecklistState checklistState;

    /**
     * Filled only from the checklist_items_id alias in the extended projection; it is left out of
     * ContentValues and the Parcel but still counts in equals and hashCode.
     */
    private int completedChecklistItemId;

    public ChecklistAsset() {
        super();
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // Two deletes: the checklist row by its id, then every checklist item whose checklist_id
        // equals that id, so the items go with the checklist.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Delete checklist.

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        // Delete checklist items.

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.ChecklistItems.CONTENT_URI))
                .withSelection("checklist_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Insert checklist.

        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        // Insert checklist items.

        if (checklist_items != null) {
            // Items flagged deleted yield their own delete operations; the rest are stamped with
            // this checklist's id before their insert operations are built, so their checklist_id
            // matches. This changes the items in the list, and every item operation comes after
            // the checklist insert.
            for (ChecklistItemAsset item : checklist_items) {

                if (item.isDeleted()) {
                    operations.addAll(item.createDeleteDatabaseOperations());
                } else {
                    item.setChecklistId(id);

                    operations.addAll(item.createInsertDatabaseOperations());
                }

            }
        }

        return operations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares class, base fields, own columns, the item list, the joined state and the joined
        // item id, so two copies of the same row can differ when read through different
        // projections.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ChecklistAsset that = (ChecklistAsset) o;
        return created_at == that.created_at &&
                updated_at == that.updated_at &&
                completedChecklistItemId == that.completedChecklistItemId &&
                Objects.equals(context, that.context) &&
                Objects.equals(display_name, that.display_name) &&
                Objects.equals(classification_id, that.classification_id) &&
                Objects.equals(checklist_items, that.checklist_items) &&
                Objects.equals(checklistState, that.checklistState);
    }

    @NonNull
    public ArrayList<ChecklistItemAsset> getChecklistItems() {
        // Returns the stored list itself, so changes made by the caller show up in this object and
        // in its insert operations.
        return checklist_items;
    }

    public ChecklistState getChecklistState() {
        return checklistState;
    }

    @Nullable
    public Integer getClassificationId() {
        return classification_id;
    }

    public int getCompletedChecklistItemId() {
        return completedChecklistItemId;
    }

    @NonNull
    @Override
    public ContentValues getContentValues() {
        // Only the checklist's own columns are written; items go through their own operations,
        // while the state and the joined item id are not written at all. A null classification_id
        // is stored as null.
        final ContentValues values = super.getContentValues();

        // Basic properties.

        values.put("context", context);
        values.put("display_name", display_name);
        values.put("classification_id", classification_id);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);

        return values;
    }

    public String getContext() {
        return context;
    }

    public long getCreatedAt() {
        return created_at;
    }

    @NonNull
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Checklists.CONTENT_URI;
    }

    public String getDisplayName() {
        return display_name;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so the two stay consistent.
        return Objects.hash(super.hashCode(), context, display_name, classification_id, checklist_items, created_at, updated_at, completedChecklistItemId, checklistState);
    }

    public void setChecklistItems(@NonNull ArrayList<ChecklistItemAsset> checklistItems) {
        this.checklist_items = checklistItems;
    }

    public void setChecklistState(ChecklistState checklistState) {
        this.checklistState = checklistState;
    }

    public void setClassificationId(@Nullable Integer classificationId) {
        this.classification_id = classificationId;
    }

    public void setCompletedChecklistItemId(int completedChecklistItemId) {
        this.completedChecklistItemId = completedChecklistItemId;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public void setDisplayName(String displayName) {
        this.display_name = displayName;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Basic properties.

        dest.writeString(context);
        dest.writeString(display_name);
        // writeSerializable keeps a null classification_id null across the Parcel, which writeInt
        // could not do.
        dest.writeSerializable(classification_id);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }

    public ChecklistAsset(@NonNull Cursor cursor) {
        super(cursor);

        int index;

        // Basic properties.

        index = cursor.getColumnIndex("context");
        if (index != -1) {
            context = cursor.getString(index);
        }

        index = cursor.getColumnIndex("display_name");
        if (index != -1) {
            display_name = cursor.getString(index);
        }

        index = cursor.getColumnIndex("classification_id");
        // The isNull check keeps classification_id null for a NULL column instead of taking
        // whatever getInt returns.
        if (index != -1 && !cursor.isNull(index)) {
            classification_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            created_at = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            updated_at = cursor.getLong(index);
        }

        // Joins

        index = cursor.getColumnIndex("checklist_items_id");
        if (index != -1) {
            this.completedChecklistItemId = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("checklist_id");
        // A non-null checklist_id means a checklist_states row came back with this checklist;
        // ChecklistState reads its own columns from the same row of the cursor.
        if (index != -1 && !cursor.isNull(index)) {
            checklistState = new ChecklistState(cursor);
        }
    }

    public ChecklistAsset(@NonNull Parcel in) {
        super(in);

        // Basic properties.

        context = in.readString();
        display_name = in.readString();
        // Reads the Integer or null written by writeSerializable; the reads around it follow
        // writeToParcel's order.
        classification_id = (Integer) in.readSerializable();
        created_at = in.readLong();
        updated_at = in.readLong();
    }
}
