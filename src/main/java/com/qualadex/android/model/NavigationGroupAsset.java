/*
 * Stores one group row in the navigation groups table: the name plus the fields BaseAsset handles.
 * The create methods return the delete and the insert operation for that row, both aimed at the
 * sync-adapter form of the URI. The parcel and cursor constructors restore the same two layers,
 * superclass first.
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
 * A named group of navigation items (a bottom navigation bar, a widget's items), which navigation
 * items point to by navigation_group_id.
 */
@Api(path = "navigation_groups")
public class NavigationGroupAsset extends BaseAsset {

    public static final Parcelable.Creator<NavigationGroupAsset> CREATOR = new Parcelable.Creator<NavigationGroupAsset>() {
        public NavigationGroupAsset createFromParcel(Parcel in) {
            return new NavigationGroupAsset(in);
        }

        public NavigationGroupAsset[] newArray(int size) {
            return new NavigationGroupAsset[size];
        }
    };

    @Expose
    private String name;

    public NavigationGroupAsset() {
    }

    public NavigationGroupAsset(Parcel in) {
        super(in);
        name = in.readString();
    }

    /**
     * name is read only when the cursor has that column, after the superclass has read its own
     * columns; otherwise it stays null.
     */
    public NavigationGroupAsset(Cursor cursor) {
        super(cursor);
        final int index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Deletes by id alone, using the id the superclass holds. If no row has that id, the
        // operation deletes nothing.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)})
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Inserts whatever getContentValues returns, which is the superclass columns plus name.
        // Each create method returns a one-element list.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues values = super.getContentValues();
        values.put("name", name);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.NavigationGroups.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass part first, then name, matching the read order of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }

    public String getName() {
        return name;
    }
}
