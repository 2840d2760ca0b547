/*
 * Represents a module section: its title, description, completion-page HTML, parent learning
 * module id, sort order and two timestamps, plus the BaseAsset fields. These values travel to and
 * from a content-provider row (via getContentValues and the Cursor constructor) and through a
 * Parcel (via writeToParcel and the Parcel constructor). They also feed the single-row insert and
 * delete operations on DatabaseContract.ModuleSections.CONTENT_URI. The sectionAssets list belongs
 * to the object in memory only. It is not exposed to Gson, is not stored in the database, and
 * takes no part in equals or hashCode.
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

@Api(path = "module_sections")
public class ModuleSectionAsset extends BaseAsset {

    @Expose
    private String title;

    @Expose
    private String description;

    @Expose
    private String completion_page_html;

    @Expose
    private int learning_module_id;

    /**
     * Stored in the sort_order column and exposed through getSortOrder and setSortOrder, not under
     * the name order.
     */
    @Expose
    private int order;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    /**
     * Starts as an empty list, so getSectionAssets is never null until setSectionAssets is given
     * null.
     */
    private ArrayList<AssetAssociation> sectionAssets = new ArrayList<>();

    public ModuleSectionAsset() {
        super();
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The URI is marked as coming from the sync adapter, and the row is matched only by id.
        // The list holds one operation so it can be merged into a larger batch.
        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(id) })
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The inserted row takes every column from getContentValues, so the base columns are
        // included along with this class's seven.
        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }
    
    @Override
    public int describeContents() {
        // No special content, such as file descriptors, is parcelled.
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        if (!super.equals(object))
            return false;

        ModuleSectionAsset that = (ModuleSectionAsset) object;
        // Objects.equals makes two null strings count as equal. Two sections that differ only in
        // sectionAssets are still equal.
        return Objects.equals(title, that.title) &&
                Objects.equals(description, that.description) &&
                Objects.equals(completion_page_html, that.completion_page_html) &&
                learning_module_id == that.learning_module_id &&
                order == that.order &&
                created_at == that.created_at &&
                updated_at == that.updated_at;
    }

    public String getCompletionPageHtml() {
        return completion_page_html;
    }

    /**
     * @see BaseAsset#getContentValues()
     */
    @Override
    public ContentValues getContentValues() {
        // Base columns come first. A null title, description or HTML is put as a null value rather
        // than being left out.
        final ContentValues values = super.getContentValues();

        values.put("title", title);
        values.put("description", description);
        values.put("completion_page_html", completion_page_html);
        values.put("learning_module_id", learning_module_id);
        values.put("sort_order", order);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);

        return values;
    }

    public long getCreatedAt() {
        return created_at;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ModuleSections.CONTENT_URI;
    }

    public String getDescription() {
        return description;
    }

    public int getLearningModuleId() {
        return learning_module_id;
    }

    /**
     * Hands back the list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public ArrayList<AssetAssociation> getSectionAssets() {
        return sectionAssets;
    }

    public int getSortOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so sectionAssets does not affect it either.
        return Objects.hash(super.hashCode(), title, description, completion_page_html, learning_module_id, order, created_at, updated_at);
    }

    public void setCompletionPageHtml(String completionPageHtml) {
        this.completion_page_html = completionPageHtml;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLearningModuleId(int learningModuleId) {
        this.learning_module_id = learningModuleId;
    }

    /**
     * Keeps a reference to the list passed in. Passing null makes getSectionAssets return null.
     */
    public void setSectionAssets(ArrayList<AssetAssociation> sectionAssets) {
        this.sectionAssets = sectionAssets;
    }

    public void setSortOrder(int sortOrder) {
        this.order = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only title, description, completion_page_html, learning_module_id, order, created_at and
        // updated_at are parcelled after the base fields; sectionAssets is not, so after
        // unparcelling sectionAssets is an empty list.
        super.writeToParcel(out, flags);
        // writeString accepts null and readString gives it back as null, so unset strings survive
        // a round trip.
        out.writeString(title);
        out.writeString(description);
        out.writeString(completion_page_html);
        out.writeInt(learning_module_id);
        out.writeInt(order);
        out.writeLong(created_at);
        out.writeLong(updated_at);
    }

    public static final Parcelable.Creator<ModuleSectionAsset> CREATOR = new Parcelable.Creator<ModuleSectionAsset>() {
        @Override
        public ModuleSectionAsset createFromParcel(Parcel in) {
            return new ModuleSectionAsset(in);
        }

        @Override
        public ModuleSectionAsset[] newArray(int size) {
            return new ModuleSectionAsset[size];
        }
    };

    public ModuleSectionAsset(Cursor cursor) {
        super(cursor);

        int index;

        // Unlike the tagging model, these columns are looked up by unqualified name. Any column
        // the cursor lacks leaves its field at null or 0.
        if ((index = cursor.getColumnIndex("title")) != -1) {
            title = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("description")) != -1) {
            description = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("completion_page_html")) != -1) {
            completion_page_html = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("learning_module_id")) != -1) {
            learning_module_id = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex("sort_order")) != -1) {
            order = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex("created_at")) != -1) {
            created_at = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("updated_at")) != -1) {
            updated_at = cursor.getLong(index);
        }
    }

    /**
     * The reads must follow writeToParcel's order exactly: base fields, three strings, two ints,
     * then two longs. sectionAssets stays the empty list it was initialised with.
     */
    public ModuleSectionAsset(Parcel in) {
        super(in);

        title = in.readString();
        description = in.readString();
        completion_page_html = in.readString();
        learning_module_id = in.readInt();
        order = in.readInt();
        created_at = in.readLong();
        updated_at = in.readLong();
    }
}
