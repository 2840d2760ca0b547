/*
 * Represents one row of the flashcard statuses table as a BaseAsset carrying a name, built from a
 * Cursor or Parcel and turned into ContentValues. The insert and delete methods each build a
 * one-item list of provider operations against the same table URI, marked as coming from the sync
 * adapter. FlashcardStatus reads these rows through the cursor constructor to learn each status
 * name's id.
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

@Api(path = "flashcard_statuses")
public class FlashcardStatusAsset extends BaseAsset {

    public static final Parcelable.Creator<FlashcardStatusAsset> CREATOR = new Parcelable.Creator<FlashcardStatusAsset>() {
        public FlashcardStatusAsset createFromParcel(Parcel in) {
            return new FlashcardStatusAsset(in);
        }

        public FlashcardStatusAsset[] newArray(int size) {
            return new FlashcardStatusAsset[size];
        }
    };

    @Expose
    private String name;

    public FlashcardStatusAsset() {
    }

    /**
     * Reads the base fields first, then name, mirroring writeToParcel.
     */
    public FlashcardStatusAsset(Parcel in) {
        super(in);
        name = in.readString();
    }

    public FlashcardStatusAsset(Cursor cursor) {
        super(cursor);
        int columnIndex;
        // A missing name column leaves name null.
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues getContentValues() {
        // Base class values plus the name column; createInsertDatabaseOperations inserts exactly
        // this set.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("name", name);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.FlashcardStatuses.CONTENT_URI;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Deletes by the id column matching this asset's id, through the URI flagged as coming
        // from the sync adapter; the list holds one operation.
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Inserts the full ContentValues through the same sync-adapter URI, wrapped in a list that
        // can be joined with other operations in one batch.
        operations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

}
