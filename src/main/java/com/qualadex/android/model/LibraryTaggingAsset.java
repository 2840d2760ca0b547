/*
 * Represents one tagging record, made of three ints (tag_id, order and parent_id) on top of the
 * fields that BaseAsset handles. The same values move through several paths: out to a
 * content-provider row via getContentValues, back in via the Cursor constructor, and through a
 * Parcel via writeToParcel and the Parcel constructor. They also feed the single-row insert and
 * delete operations built against DatabaseContract.LibraryTaggings.CONTENT_URI. Every path handles
 * the base fields first and then the three ints, so a new field must be added to each path in the
 * same place.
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
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "library_taggings", deltas = false)
@AssetType(type = "Library")
public class LibraryTaggingAsset extends BaseAsset {

    @Expose
    public int tag_id;

    /**
     * The Java name is order, but the database column is sort_order, both when writing values and
     * when reading a cursor.
     */
    @Expose
    public int order;

    @Expose
    public int parent_id;

    public LibraryTaggingAsset() {
        super();
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // A one-element list is returned so that callers can add it to a batch. The URI is marked
        // as coming from the sync adapter, and the row is matched by id alone, so if no row has
        // that id nothing is deleted.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(id) })
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The inserted row holds the base columns plus tag_id, sort_order and parent_id, all taken
        // from getContentValues.
        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }
    
    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        if (!super.equals(object))
            return false;

        LibraryTaggingAsset that = (LibraryTaggingAsset) object;
        // Equality needs the base fields to match as well as all three ints. hashCode hashes the
        // same fields, so equal objects always hash alike.
        return tag_id == that.tag_id &&
                order == that.order &&
                parent_id == that.parent_id;
    }

    /**
     * @see BaseAsset#getContentValues()
     */
    @Override
    public ContentValues getContentValues() {
        // Starting from the base values means the base columns come along, and these three columns
        // are added on top.
        final ContentValues values = super.getContentValues();

        values.put("tag_id", tag_id);
        values.put("sort_order", order);
        values.put("parent_id", parent_id);

        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.LibraryTaggings.CONTENT_URI;
    }

    public int getOrder() {
        return order;
    }

    public int getParentId() {
        return parent_id;
    }

    public int getTagId() {
        return tag_id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tag_id, order, parent_id);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(int parentId) {
        this.parent_id = parentId;
    }

    public void setTagId(int tagId) {
        this.tag_id = tagId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (base fields, then tag_id, order and parent_id) must match what the
        // Parcel constructor reads exactly.
        super.writeToParcel(out, flags);
        out.writeInt(tag_id);
        out.writeInt(order);
        out.writeInt(parent_id);
    }

    public static final Parcelable.Creator<LibraryTaggingAsset> CREATOR = new Parcelable.Creator<LibraryTaggingAsset>() {
        @Override
        public LibraryTaggingAsset createFromParcel(Parcel in) {
            return new LibraryTaggingAsset(in);
        }

        @Override
        public LibraryTaggingAsset[] newArray(int size) {
            return new LibraryTaggingAsset[size];
        }
    };

    public LibraryTaggingAsset(Cursor cursor) {
        super(cursor);

        int index;

        // Columns are looked up under table-qualified names such as library_taggings.tag_id. If
        // the cursor has no such column, getColumnIndex gives -1 and the field keeps its default
        // of 0.
        if ((index = cursor.getColumnIndex("library_taggings.tag_id")) != -1) {
            tag_id = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex("library_taggings.sort_order")) != -1) {
            order = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex("library_taggings.parent_id")) != -1) {
            parent_id = cursor.getInt(index);
        }
    }

    public LibraryTaggingAsset(Parcel in) {
        super(in);

        // These reads follow the order that writeToParcel writes, so a change to one method must
        // be made to the other.
        tag_id = in.readInt();
        order = in.readInt();
        parent_id = in.readInt();
    }
}
