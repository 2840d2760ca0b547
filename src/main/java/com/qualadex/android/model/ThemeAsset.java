/*
 * A theme made of a name and a block of CSS, stored in the themes table and filled by Gson through
 * its Expose fields. The Cursor constructor reads name and content_css when the query includes
 * them. getContentValues adds them after the base values. The insert and delete builders each
 * return a one-operation list against the themes URI, and the delete matches rows by id.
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
 * The path "themes" is the alternate key a ResponseAssetDeserializer for this class checks for a
 * list, alongside "records".
 */
@Api(path = "themes")
public class ThemeAsset extends BaseAsset {

    public static final Parcelable.Creator<ThemeAsset> CREATOR = new Parcelable.Creator<ThemeAsset>() {
        @Override
        public ThemeAsset createFromParcel(Parcel source) {
            return new ThemeAsset(source);
        }

        @Override
        public ThemeAsset[] newArray(int size) {
            return new ThemeAsset[size];
        }
    };

    @Expose
    private String name;

    @Expose
    private String content_css;

    public ThemeAsset() {
        super();
    }

    /**
     * A missing column leaves its field null, so a projection without content_css yields a theme
     * with no CSS.
     */
    public ThemeAsset(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("content_css");
        if (columnIndex != -1) {
            content_css = cursor.getString(columnIndex);
        }
    }

    /**
     * Restores the base state, followed by name and content_css.
     */
    public ThemeAsset(Parcel in) {
        super(in);
        name = in.readString();
        content_css = in.readString();
    }

    /**
     * A single delete selected by this theme's id, sent through the URI returned by
     * setUriAsCalledFromSyncAdapter. No other table's rows are touched.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        return ops;
    }

    /**
     * One insert built from getContentValues, so it writes the base columns plus name and
     * content_css.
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
        // No special content such as file descriptors.
        return 0;
    }

    public String getContentCss() {
        return content_css;
    }

    /**
     * The base values come first, so these two keys are added to them, or replace any base value
     * stored under the same key.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("content_css", content_css);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Themes.CONTENT_URI;
    }

    public String getName() {
        return name;
    }

    public void setContentCss(String contentCss) {
        content_css = contentCss;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the base state, followed by name and content_css.
        super.writeToParcel(parcel, flags);
        parcel.writeString(name);
        parcel.writeString(content_css);
    }
}
