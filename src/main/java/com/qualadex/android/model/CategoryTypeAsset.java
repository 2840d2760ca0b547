/*
 * Maps a category_types row, a name plus singular and plural display names, between the API, a
 * Cursor, ContentValues and a Parcel, and builds sync-adapter provider operations to insert it or
 * delete it by id. The parcel path differs from the others: it carries the base fields and the two
 * display names but not name.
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

@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
@Api(path = "category_types")
public class CategoryTypeAsset extends BaseAsset {

    // Projection for a distinct query keyed on category_types.id: the id column is passed through
    // DatabaseContractHelper.formatQueryDistinctParameter and the three text columns follow
    // unchanged.
    public static final String[] PROJECTION_CATEGORY_TYPE_ID_DISTINCT = {
            DatabaseContractHelper.formatQueryDistinctParameter("category_types.id"),
            "category_types.name",
            "category_types.display_name_singular",
            "category_types.display_name_plural",
    };

    // Rebuilds instances through the Parcel constructor, which must read the same fields in the
    // same order writeToParcel writes them.
    public static final Parcelable.Creator<CategoryTypeAsset> CREATOR = new Parcelable.Creator<CategoryTypeAsset>() {
        @Override
        public CategoryTypeAsset createFromParcel(Parcel in) {
            return new CategoryTypeAsset(in);
        }

        @Override
        public CategoryTypeAsset[] newArray(int size) {
            return new CategoryTypeAsset[size];
        }
    };

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private String name;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private String display_name_singular;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private String display_name_plural;

    public CategoryTypeAsset() {
    }

    @Override
    public @NonNull ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // One delete for the row whose id column equals the inherited id, on a URI marked as a
        // sync-adapter call.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public @NonNull ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // One insert carrying all of getContentValues, including name, on the sync-adapter URI.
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

    @Override
    public @NonNull ContentValues getContentValues() {
        // Adds the three text columns to the base values; null strings are stored as null.
        final ContentValues values = super.getContentValues();

        values.put("name", name);
        values.put("display_name_singular", display_name_singular);
        values.put("display_name_plural", display_name_plural);

        return values;
    }

    @Override
    public @NonNull Uri getDatabaseUri() {
        return DatabaseContract.CategoryTypes.CONTENT_URI;
    }

    public String getDisplayNamePlural() {
        return display_name_plural;
    }

    public String getDisplayNameSingular() {
        return display_name_singular;
    }

    public String getName() {
        return name;
    }

    public void setDisplayNamePlural(String displayNamePlural) {
        this.display_name_plural = displayNamePlural;
    }

    public void setDisplayNameSingular(String displayNameSingular) {
        this.display_name_singular = displayNameSingular;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Singular then plural after the base fields; the Parcel constructor reads them back by
        // position, so the two must stay in this order.
        dest.writeString(display_name_singular);
        dest.writeString(display_name_plural);
    }

    public CategoryTypeAsset(@NonNull Cursor cursor) {
        super(cursor);

        int index;

        // Each text column is read only when present in the cursor, so a narrower projection
        // leaves the missing fields null.
        index = cursor.getColumnIndex("name");
        if(index != -1) {
            name = cursor.getString(index);
        }

        index = cursor.getColumnIndex("display_name_singular");
        if(index != -1) {
            display_name_singular = cursor.getString(index);
        }

        index = cursor.getColumnIndex("display_name_plural");
        if(index != -1) {
            display_name_plural = cursor.getString(index);
        }
    }

    public CategoryTypeAsset(@NonNull Parcel in) {
        super(in);

        // Only the two display names follow the base fields, so an instance rebuilt from a Parcel
        // has name null.
        display_name_singular = in.readString();
        display_name_plural = in.readString();
    }
}
