/*
 * A user tag with a name and a visibility flag, stored in the tags table and optionally joined to
 * a library tagging row. PROJECTION selects the tag id and name plus the library_taggings id under
 * an alias. The Cursor constructor turns that alias into a LibraryTaggingAsset holding only the
 * id. Inserting writes one tags row. Deleting removes that row and every TagsAssets row with this
 * tag_id. taggables and totalAssetCount change only through setters and are neither stored nor
 * parceled, while equals and hashCode do include them.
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

/**
 * The path "tags" is the alternate key a ResponseAssetDeserializer for this class checks for a
 * list, alongside "records".
 */
@Api(deltas = false, path = "tags")
public class TagAsset extends BaseAsset {

    /**
     * Alias for library_taggings.id in PROJECTION, so the Cursor constructor can find the column
     * under one plain name.
     */
    private static final String LIBRARY_TAGGINGS_ID = "library_taggings_id";

    public static final String[] PROJECTION = {
            "tags.id",
            "tags.name",
            "library_taggings.id AS " + LIBRARY_TAGGINGS_ID
    };

    public static final Parcelable.Creator<TagAsset> CREATOR = new Parcelable.Creator<TagAsset>() {
        @Override
        public TagAsset createFromParcel(Parcel in) {
            return new TagAsset(in);
        }

        @Override
        public TagAsset[] newArray(int size) {
            return new TagAsset[size];
        }
    };

    @Expose
    private String name;

    @Expose
    private boolean visibility;

    private LibraryTaggingAsset libraryTaggingAsset;

    private ArrayList<Taggable> taggables;

    private int totalAssetCount;

    public TagAsset() {
        super();
    }

    public TagAsset(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex("tags.name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("tags.visibility");
        if (columnIndex != -1) {
            // Only a stored 1 reads as true, and any other value is false. getContentValues writes
            // the flag back as a boolean.
            visibility = cursor.getInt(columnIndex) == 1;
        }

        // This column exists only when the query joined library_taggings, as PROJECTION does. The
        // LibraryTaggingAsset built here has only its id set.
        columnIndex = cursor.getColumnIndex(LIBRARY_TAGGINGS_ID);
        if (columnIndex != -1) {
            libraryTaggingAsset = new LibraryTaggingAsset();
            libraryTaggingAsset.setId(cursor.getInt(columnIndex));
        }
    }

    public TagAsset(Parcel in) {
        super(in);
        name = in.readString();
        visibility = in.readInt() == 1;
        // readTypedObject pairs with writeTypedObject, which records whether the object was null,
        // so a tag with no library tagging comes back as null.
        libraryTaggingAsset = in.readTypedObject(LibraryTaggingAsset.CREATOR);
    }

    /**
     * Returns two delete operations for one batch: the tag row selected by id, then every
     * TagsAssets link row whose tag_id is this id. Both URIs go through
     * setUriAsCalledFromSyncAdapter.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        ops.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                .withSelection("tag_id=?", new String[]{String.valueOf(id)})
                .build());
        return ops;
    }

    /**
     * Inserts only the tags row, with the base values plus name and visibility. Link rows and the
     * library tagging are not written here.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return ops;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || this.getClass() != o.getClass())
            return false;
        // super.equals runs after the class check, so the base fields must also match before this
        // class's fields are compared.
        if (!super.equals(o))
            return false;

        TagAsset tagAsset = (TagAsset) o;
        return visibility == tagAsset.visibility
                && totalAssetCount == tagAsset.totalAssetCount
                && Objects.equals(libraryTaggingAsset, tagAsset.libraryTaggingAsset)
                && Objects.equals(name, tagAsset.name)
                && Objects.equals(taggables, tagAsset.taggables);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("visibility", visibility);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Tags.CONTENT_URI;
    }

    public LibraryTaggingAsset getLibraryTaggingAsset() {
        return libraryTaggingAsset;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Taggable> getTaggables() {
        return taggables;
    }

    public int getTotalAssetCount() {
        return totalAssetCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                name,
                visibility,
                libraryTaggingAsset,
                taggables,
                totalAssetCount
        );
    }

    public boolean isVisible() {
        return visibility;
    }

    public void setLibraryTaggingAsset(LibraryTaggingAsset libraryTaggingAsset) {
        this.libraryTaggingAsset = libraryTaggingAsset;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaggables(ArrayList<Taggable> taggables) {
        this.taggables = taggables;
    }

    public void setTotalAssetCount(int totalAssetCount) {
        this.totalAssetCount = totalAssetCount;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    /**
     * The order matches the Parcel constructor: base state, name, visibility as 1 or 0, then the
     * nullable typed object. taggables and totalAssetCount are not written, so a tag read from a
     * Parcel has null taggables and a count of 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(name);
        parcel.writeInt(visibility ? 1 : 0);
        parcel.writeTypedObject(libraryTaggingAsset, flags);
    }
}
