/*
 * Maps one category_statuses row, an id from BaseAsset plus a name, between the API (Gson through
 * @Expose), a Cursor, ContentValues and a Parcel, and builds the provider operations that store or
 * remove it. CategoryStatus builds these from its cursor to resolve status names to ids.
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

@SuppressWarnings("unused")
@Api(path = "category_statuses")
public class CategoryStatusAsset extends BaseAsset {

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CategoryStatusAsset> CREATOR = new Parcelable.Creator<CategoryStatusAsset>() {
        @Override
        public CategoryStatusAsset createFromParcel(Parcel in) {
            return new CategoryStatusAsset(in);
        }

        @Override
        public CategoryStatusAsset[] newArray(int size) {
            return new CategoryStatusAsset[size];
        }
    };

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private String name;

    public CategoryStatusAsset() {
        super();
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // A single delete matching the inherited id against the id column, on a URI marked as
        // coming from the sync adapter.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // One insert of this object's ContentValues, so the inserted columns are exactly those
        // getContentValues supplies.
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

    @NonNull
    @Override
    public ContentValues getContentValues() {
        // Base values first; the name is added under its column name and may be null.
        final ContentValues values = super.getContentValues();
        values.put("name", name);
        return values;
    }

    @NonNull
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CategoryStatuses.CONTENT_URI;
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

    public CategoryStatusAsset(@NonNull Cursor cursor) {
        super(cursor);

        int index;

        // Name is read only when the cursor has that column, so a projection without it leaves
        // name null.
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
    }

    /**
     * Must read exactly what writeToParcel wrote: the base fields, then name.
     */
    public CategoryStatusAsset(@NonNull Parcel in) {
        super(in);
        name = in.readString();
    }
}
