/*
 * Maps a difficulty level, a number paired with a label, between JSON, a content-provider row and
 * a Parcel. DeckAsset looks up this table's label by matching its difficulty bounds against
 * difficulty_level. Stores and deletes are returned as single-operation batches flagged as coming
 * from the sync adapter.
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

@Api(path = "difficulty_levels")
public class DifficultyLevelAsset extends BaseAsset {

    public static final Parcelable.Creator<DifficultyLevelAsset> CREATOR = new Parcelable.Creator<DifficultyLevelAsset>() {
        @Override
        public DifficultyLevelAsset createFromParcel(Parcel in) {
            return new DifficultyLevelAsset(in);
        }

        @Override
        public DifficultyLevelAsset[] newArray(int size) {
            return new DifficultyLevelAsset[size];
        }
    };

    /**
     * Both fields are exposed to JSON and stored under the same column names.
     */
    @Expose
    private int difficulty_level;
    @Expose
    private String label;

    public DifficultyLevelAsset() {
        super();
    }

    /**
     * Reads BaseAsset's fields first, then the level and label in the order writeToParcel writes
     * them.
     */
    public DifficultyLevelAsset(Parcel in) {
        super(in);
        difficulty_level = in.readInt();
        label = in.readString();
    }

    /**
     * A one-operation batch that inserts this level's row. No link rows are involved.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        list.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues()).build());
        return list;
    }

    /**
     * Deletes this level's row by id. Labels that DeckAsset looks up for this level then resolve
     * to NULL.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        list.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)}).build());
        return list;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.DifficultyLevels.CONTENT_URI;
    }

    /**
     * Adds the level and label on top of BaseAsset's values.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("difficulty_level", difficulty_level);
        values.put("label", label);
        return values;
    }

    /**
     * Writes in the same order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(difficulty_level);
        dest.writeString(label);
    }

    /**
     * Returns an empty flag mask. Any value with CONTENTS_FILE_DESCRIPTOR set
     * would claim the parcel holds descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike DeckAsset, passes the cursor to BaseAsset for the shared columns. A missing
     * difficulty_level or label column leaves that field at 0 or null.
     */
    public DifficultyLevelAsset(Cursor cursor) {
        super(cursor);

        int index;
        index = cursor.getColumnIndex("difficulty_level");
        if(index != -1) difficulty_level = cursor.getInt(index);
        index = cursor.getColumnIndex("label");
        if(index != -1) label = cursor.getString(index);

    }

    public int getDifficultyLevel() {
        return difficulty_level;
    }

    public void setDifficultyLevel(int difficultyLevel) {
        difficulty_level = difficultyLevel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Shows id, level and label. For example, id 4, level 2 and label Medium print as
     * DifficultyLevelAsset{id=4, difficulty_level=2, label='Medium'}.
     */
    @NonNull
    @Override
    public String toString() {
        return "DifficultyLevelAsset{" +
                "id=" + id +
                ", difficulty_level=" + difficulty_level +
                ", label='" + label + '\'' +
                '}';
    }

    /**
     * Equal only for the same concrete class, with equal BaseAsset state, level and label. A null
     * label equals only another null label.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DifficultyLevelAsset that = (DifficultyLevelAsset) o;
        return difficulty_level == that.difficulty_level &&
                Objects.equals(label, that.label);
    }

    /**
     * Hashes the same fields equals compares, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), difficulty_level, label);
    }

}
