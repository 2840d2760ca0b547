/*
 * Models a content source so it can move between the server API (the @Expose fields), the local
 * content provider and Android parcels. Queries use PROJECTION and the Cursor constructor builds
 * the object from the result. getContentValues supplies the insert operation, and the delete
 * operation removes the row by id. The preview and featured image URLs are never stored on the
 * content_sources row: PROJECTION looks them up in the attachments table from the two stored
 * attachment ids at query time, and getContentValues leaves them out. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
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

@Api(path = "content_sources")
public class ContentSourceAsset extends BaseAsset {

    /**
     * Android's Parcelable factory: createFromParcel hands the parcel to the Parcel constructor,
     * which calls super(in) and then reads this class's fields in the order writeToParcel wrote
     * them.
     */
    public static final Parcelable.Creator<ContentSourceAsset> CREATOR = new Parcelable.Creator<ContentSourceAsset>() {
        @Override
        public ContentSourceAsset createFromParcel(Parcel in) {
            return new ContentSourceAsset(in);
        }
        @Override
        public ContentSourceAsset[] newArray(int size) {
            return new ContentSourceAsset[size];
        }
    };

    /*
     * Local constants
     */

    private static final String PREVIEW_ATTACHMENT_URL = "preview_attachment_url";
    /**
     * These two constants are the column aliases given to the two subselects at the end of
     * PROJECTION. The Cursor constructor finds the URLs by these names, so changing an alias in
     * one place but not the other leaves that URL null.
     */
    private static final String FEATURED_ATTACHMENT_URL = "featured_attachment_url";

    /**
     * Column list for queries that build this asset; the id is also passed through
     * DatabaseContractHelper.formatQueryDistinctParameter as the first entry. The last two entries
     * are correlated subselects: for a row with preview_attachment_id 5, the first returns
     * small_preserved_ratio_url of attachment 5 under the alias preview_attachment_url, or NULL
     * when no attachment has id 5.
     */
    public static final String[] PROJECTION = new String[] {
            DatabaseContractHelper.formatQueryDistinctParameter("content_sources.id"),
            "content_sources.id",
            "content_sources.name",
            "content_sources.description_html",
            "content_sources.featured_attachment_id",
            "content_sources.preview_attachment_id",
            "content_sources.visibility",
            "(SELECT small_preserved_ratio_url FROM attachments WHERE attachments.id = content_sources.preview_attachment_id) preview_attachment_url",
            "(SELECT large_content_url FROM attachments WHERE attachments.id = content_sources.featured_attachment_id) featured_attachment_url"
    };

    /*
     * Stored fields
     */

    @Expose
    private String name;
    @Expose
    private String description_html;
    @Expose
    private int featured_attachment_id;
    @Expose
    private int preview_attachment_id;
    /**
     * Written through ContentValues as a boolean; the Cursor constructor reads it back as an
     * integer and treats only 1 as true.
     */
    @Expose
    private boolean visibility;

    /*
     * Local/transient fields
     */

    private String previewAttachmentUrl;
    /**
     * Both URL fields are filled from PROJECTION's subselect columns, from a Parcel or through the
     * setters. getContentValues omits them, so they never reach the content_sources table.
     */
    private String featuredAttachmentUrl;

    /*
     * Methods
     */

    public ContentSourceAsset() {}

    /**
     * Returns a single delete, sent to the URI from
     * DatabaseContractHelper.setUriAsCalledFromSyncAdapter, matching on the inherited id. The id
     * goes in as a selection argument string, so id 12 gives selection id=? with argument "12".
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        contentProviderOperations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        return contentProviderOperations;
    }

    /**
     * Returns a single insert whose values come from getContentValues, so a column added there is
     * inserted as well; the two URL fields are not part of it.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        contentProviderOperations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return contentProviderOperations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal only for the same concrete class when BaseAsset.equals agrees and every field here
     * matches, including the two URL fields that are not stored. hashCode hashes the same set, so
     * equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ContentSourceAsset that = (ContentSourceAsset) o;
        return featured_attachment_id == that.featured_attachment_id && preview_attachment_id == that.preview_attachment_id && visibility == that.visibility && Objects.equals(name, that.name) && Objects.equals(description_html, that.description_html) && Objects.equals(featuredAttachmentUrl, that.featuredAttachmentUrl) && Objects.equals(previewAttachmentUrl, that.previewAttachmentUrl);
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from BaseAsset's values so the inherited columns are kept, then adds the five
        // @Expose fields.
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("description_html", description_html);
        values.put("featured_attachment_id", featured_attachment_id);
        values.put("preview_attachment_id", preview_attachment_id);
        values.put("visibility", visibility);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ContentSource.CONTENT_URI;
    }

    public String getDescriptionHtml() {
        return description_html;
    }

    public int getFeaturedAttachmentId() {
        return featured_attachment_id;
    }

    public String getFeaturedAttachmentUrl() {
        return featuredAttachmentUrl;
    }

    public String getName() {
        return name;
    }

    public int getPreviewAttachmentId() {
        return preview_attachment_id;
    }

    public String getPreviewAttachmentUrl() {
        return previewAttachmentUrl;
    }

    public boolean getVisibility() {
        return visibility;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name, description_html, featured_attachment_id, preview_attachment_id, visibility, featuredAttachmentUrl, previewAttachmentUrl);
    }

    public void setDescriptionHtml(String descriptionHtml) {
        description_html = descriptionHtml;
    }

    public void setFeaturedAttachmentId(int attachmentId) {
        featured_attachment_id = attachmentId;
    }

    public void setFeaturedAttachmentUrl(String url) {
        featuredAttachmentUrl = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewAttachmentId(int attachmentId) {
        preview_attachment_id = attachmentId;
    }

    public void setPreviewAttachmentUrl(String url) {
        previewAttachmentUrl = url;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContentSourceAsset{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description_html='" + description_html + '\'' +
                ", featured_attachment_id=" + featured_attachment_id +
                ", preview_attachment_id=" + preview_attachment_id +
                ", visibility=" + visibility +
                ", featuredAttachmentUrl='" + featuredAttachmentUrl + '\'' +
                ", previewAttachmentUrl='" + previewAttachmentUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields go first because the Parcel constructor calls super(in) before reading
        // anything here; every write below must line up with a read there.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description_html);
        dest.writeInt(featured_attachment_id);
        dest.writeInt(preview_attachment_id);
        // Visibility is written as a byte, 1 for true and 0 for false; the Parcel constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (visibility ? 1 : 0));
        // previewAttachmentUrl is written before featuredAttachmentUrl, the reverse of their
        // declaration order, and the Parcel constructor reads them in this same order.
        dest.writeString(previewAttachmentUrl);
        dest.writeString(featuredAttachmentUrl);
    }

    // Cursor constructor
    public ContentSourceAsset(Cursor cursor) {
        // BaseAsset reads its own columns first. Each field below is read only when the cursor has
        // a column of that name (getColumnIndex returns -1 otherwise), so a narrower projection
        // leaves the missing fields at null, 0 or false.
        super(cursor);
        int columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("description_html");
        if (columnIndex != -1) {
            description_html = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("featured_attachment_id");
        if (columnIndex != -1) {
            featured_attachment_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("preview_attachment_id");
        if (columnIndex != -1) {
            preview_attachment_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("visibility");
        if (columnIndex != -1) {
            // Only the integer 1 counts as visible; 0 or any other number gives false.
            visibility = cursor.getInt(columnIndex) == 1;
        }
        // These columns exist only when the query used PROJECTION's subselects; they are found by
        // the alias constants.
        columnIndex = cursor.getColumnIndex(PREVIEW_ATTACHMENT_URL);
        if (columnIndex != -1) {
            previewAttachmentUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(FEATURED_ATTACHMENT_URL);
        if (columnIndex != -1) {
            featuredAttachmentUrl = cursor.getString(columnIndex);
        }
    }

    // Parcel constructor
    public ContentSourceAsset(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so reordering either side alone shifts
        // every value that follows into the wrong field.
        super(in);
        name = in.readString();
        description_html = in.readString();
        featured_attachment_id = in.readInt();
        preview_attachment_id = in.readInt();
        visibility = in.readByte() != 0;
        previewAttachmentUrl = in.readString();
        featuredAttachmentUrl = in.readString();
    }
}
