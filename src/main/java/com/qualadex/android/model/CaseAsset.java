/*
 * Holds one case from the backend JSON, a cursor or a parcel, and turns it into provider
 * operations on the cases table. Only raw_content is stored. The images list is parceled with the
 * case but never stored or read from the cursor.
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

/**
 * The case text a question refers to, shown in the case dialog with its images.
 */
@Api(path = "cases")
public class CaseAsset extends BaseAsset {

    /**
     * Rebuilds a case through the parcel constructor.
     */
    public static final Parcelable.Creator<CaseAsset> CREATOR = new Parcelable.Creator<CaseAsset>() {
        public CaseAsset createFromParcel(Parcel in) {
            return new CaseAsset(in);
        }

        public CaseAsset[] newArray(int size) {
            return new CaseAsset[size];
        }
    };

    @Expose
    private String raw_content;

    /**
     * Starts empty, so a case built from a cursor or the default constructor has a non-null list.
     */
    private ArrayList<ImageAsset> images = new ArrayList<>();

    public CaseAsset() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields, raw_content, then images.
     */
    public CaseAsset(Parcel in) {
        super(in);
        raw_content = in.readString();
        images = in.createTypedArrayList(ImageAsset.CREATOR);
    }

    public CaseAsset(Cursor cursor) {
        super(cursor);
        // getColumnIndex gives -1 when the query did not select the column; raw_content then stays
        // null.
        final int index = cursor.getColumnIndex("raw_content");
        if (index != -1) {
            raw_content = cursor.getString(index);
        }
    }

    /**
     * One delete by id; a case has no link rows to remove alongside it.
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

    @Override
    public ContentValues getContentValues() {
        // Base columns first, then raw_content; images are left out, so a case reloaded from the
        // database starts with an empty list.
        final ContentValues values = super.getContentValues();
        values.put("raw_content", raw_content);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Cases.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must go first because the parcel constructor calls super(in) before
        // reading raw_content.
        super.writeToParcel(dest, flags);
        dest.writeString(raw_content);
        dest.writeTypedList(images);
    }

    /**
     * Filled by the loader, not stored with the case.
     */
    public ArrayList<ImageAsset> getImages() {
        return images;
    }

    public String getRawContent() {
        return raw_content;
    }
}
