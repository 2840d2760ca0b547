/*
 * Represents a catalog row that adds no fields of its own. Equality, hashing, content values and
 * parceling all pass straight to BaseAsset, and this class supplies the Catalogs content URI. The
 * two operation builders use that URI to produce one-element lists, ready for a batched
 * ContentProvider apply. One list deletes the row whose id column matches this asset's id, and the
 * other inserts the values from getContentValues().
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "catalogs")
public class CatalogAsset extends BaseAsset {

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public ContentValues getContentValues() {
        return super.getContentValues();
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Catalogs.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The id is bound as a selection argument instead of being concatenated into the SQL, so
        // the selection text stays fixed. Only rows whose id column equals this asset's id are
        // removed.
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{
                        String.valueOf(id)
                })
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Inserts whatever BaseAsset.getContentValues() returns, because the override above adds
        // nothing. Any new column must be added there or in this override.
        operations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    @NonNull
    public String toString() {
        return "CatalogAsset{" +
                "id=" + id +
                '}';
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<CatalogAsset> CREATOR = new Creator<CatalogAsset>() {
        @Override
        public CatalogAsset createFromParcel(Parcel source) {
            return new CatalogAsset(source);
        }

        @Override
        public CatalogAsset[] newArray(int size) {
            return new CatalogAsset[size];
        }
    };

    public CatalogAsset() {
    }

    public CatalogAsset(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only what BaseAsset wrote in writeToParcel, since this class appends nothing after it.
     */
    public CatalogAsset(Parcel in) {
        super(in);
    }
}
