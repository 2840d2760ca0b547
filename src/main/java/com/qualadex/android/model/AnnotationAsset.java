/*
 * Models an annotation whose only field of its own is a text body, added on top of the BaseAsset
 * fields. It is built from a database cursor or restored from a Parcel. It is written back as
 * ContentValues, or as insert and delete provider operations on the annotations table whose URIs
 * are marked as coming from the sync adapter. equals and hashCode extend the base comparison with
 * the body.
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

@Api(path = "annotations")
@AssetType(type = "Annotation")
public class AnnotationAsset extends BaseAsset {

    /**
     * Expose makes Gson include the body when serialization is limited to exposed fields.
     */
    @Expose
    private String body;

    public AnnotationAsset() {

    }

    /**
     * A column missing from the cursor's projection is skipped, so body stays null when "body" was
     * not selected.
     */
    public AnnotationAsset(Cursor cursor) {
        super(cursor);

        int index;

        index = cursor.getColumnIndex("body");
        if (index != -1) {
            body = cursor.getString(index);
        }
    }

    public AnnotationAsset(Parcel parcel) {
        // The base fields travel through a Parcel first, followed by the body.
        super(parcel);
        body = parcel.readString();
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // The delete is matched on the asset id alone.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(id) })
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Insert values come from getContentValues, so base fields and body are written in one
        // row.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public int describeContents() {
        // No special object types are contained in the parcelled form.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base fields must match before the body is compared; the getClass check means a subclass
        // instance never equals an AnnotationAsset.
        if (!super.equals(o)) return false;
        AnnotationAsset that = (AnnotationAsset) o;
        return Objects.equals(body, that.body);
    }

    public String getBody() {
        return body;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("body", body);

        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Annotations.CONTENT_URI;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), body);
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then the body, mirroring the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(body);
    }

    /**
     * Android uses CREATOR to rebuild the asset from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AnnotationAsset> CREATOR = new Parcelable.Creator<AnnotationAsset>() {
        @Override
        public AnnotationAsset createFromParcel(Parcel source) {
            return new AnnotationAsset(source);
        }

        @Override
        public AnnotationAsset[] newArray(int size) {
            return new AnnotationAsset[size];
        }
    };

}
