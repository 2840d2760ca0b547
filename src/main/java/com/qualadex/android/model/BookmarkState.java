/*
 * Models a bookmark of an item, named by a bookmarkable id and type, with an optional context id
 * and type; the fields marked with Expose are the ones flagged for Gson. A row read through
 * PROJECTION_JOIN_ASSET also lets the Cursor constructor build the bookmarked Attachment or Topic
 * from the joined columns and keep it in asset. That asset goes neither into the content values
 * nor into the parcel.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import org.apache.commons.lang3.ArrayUtils;

@Api(path = "bookmarks")
public class BookmarkState extends BaseState {

    /**
     * Each column is qualified with the bookmarks table name so that the same list still works
     * when PROJECTION_JOIN_ASSET joins other tables in.
     */
    public static final String[] PROJECTION = new String[] {
            DatabaseContractHelper.formatQueryDistinctParameter("bookmarks._id"),
            "bookmarks.bookmarkable_id",
            "bookmarks.bookmarkable_type",
            "bookmarks.context_id",
            "bookmarks.context_type",
            "bookmarks.mobile_created_at",
            "bookmarks.deleted",
    };

    /**
     * Adds the columns of the joined attachments, attachment_states and topics tables, each
     * aliased with its table name as a prefix. For example, attachments.id and topics.id arrive as
     * distinct attachments_id and topics_id columns instead of two columns both named id.
     */
    public static final String[] PROJECTION_JOIN_ASSET =
            ArrayUtils.addAll(PROJECTION, new String[] {
                    /* Attachments */
                    "attachments.id AS attachments_id",
                    "attachments.name AS attachments_name",
                    "attachments.content_content_type AS attachments_content_content_type",
                    "attachments.content_meta AS attachments_content_meta",
                    "attachments.url AS attachments_url",
                    "attachments.small_content_url AS attachments_small_content_url",
                    "attachments.large_content_url AS attachments_large_content_url",
                    "attachments.small_preserved_ratio_url AS attachments_small_preserved_ratio_url",
                    "attachments.large_custom_preview_url AS attachments_large_custom_preview_url",
                    /* Attachment States */
                    "attachment_states.current_timestamp AS attachment_states_current_timestamp",
                    /* Topics */
                    "topics.id AS topics_id",
                    "topics.title AS topics_title",
                    "topics.topic_type AS topics_topic_type",
            });

    /**
     * Rebuilds a BookmarkState through the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<BookmarkState> CREATOR = new Parcelable.Creator<BookmarkState>() {
        @Override
        public BookmarkState createFromParcel(Parcel in) {
            return new BookmarkState(in);
        }

        @Override
        public BookmarkState[] newArray(int size) {
            return new BookmarkState[size];
        }
    };

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int bookmarkable_id;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String bookmarkable_type;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int context_id;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String context_type;
    /**
     * The bookmarked item, built by the Cursor constructor or set by a caller; getContentValues
     * does not write it.
     */
    private BaseAsset asset;

    public BookmarkState() {}

    /**
     * Stamps mobile_created_at with the current time in milliseconds, so a bookmark made here is
     * stored with a nonzero timestamp unless a caller resets it.
     */
    public BookmarkState(int bookmarkable_id, String bookmarkable_type, int context_id, String context_type, boolean deleted) {
        setMobileCreatedAt(System.currentTimeMillis());
        setBookmarkableId(bookmarkable_id);
        setBookmarkableType(bookmarkable_type);
        setContextId(context_id);
        setContextType(context_type);
        setDeleted(deleted);
    }

    /**
     * Only ints and strings are written to the parcel, with no file descriptors, so no content
     * flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public BaseAsset getAsset() {
        return this.asset;
    }

    public int getBookmarkableId() {
        return bookmarkable_id;
    }

    public String getBookmarkableType() {
        return bookmarkable_type;
    }

    /**
     * Unlike the base, this always writes mobile_created_at and deleted, so a zero timestamp and a
     * false flag are stored too. A null bookmarkable_type or context_type is written as an empty
     * string, and the Cursor constructor turns an empty string back into null, so a null type
     * survives a round trip through the database.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("bookmarkable_id", getBookmarkableId());
        contentValues.put("bookmarkable_type", getBookmarkableType() == null ? "" : getBookmarkableType());
        contentValues.put("context_id", getContextId());
        contentValues.put("context_type", getContextType() == null ? "" : getContextType());
        contentValues.put("mobile_created_at", getMobileCreatedAt());
        contentValues.put("deleted", isDeleted());
        return contentValues;
    }

    public int getContextId() {
        return context_id;
    }

    public String getContextType() {
        return context_type;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Bookmarks.CONTENT_URI;
    }

    public void setAsset(BaseAsset asset) {
        this.asset = asset;
    }

    public void setBookmarkableId(int bookmarkable_id) {
        this.bookmarkable_id = bookmarkable_id;
    }

    public void setBookmarkableType(String bookmarkable_type) {
        this.bookmarkable_type = bookmarkable_type;
    }

    public void setContextId(int context_id) {
        this.context_id = context_id;
    }

    public void setContextType(String context_type) {
        this.context_type = context_type;
    }

    // Parcelable Implementation \\
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The asset is not parcelled.
        super.writeToParcel(dest, flags);

        dest.writeInt(bookmarkable_id);
        dest.writeString(bookmarkable_type);
        dest.writeInt(context_id);
        dest.writeString(context_type);
    }

    // Database Implementation \\
    public BookmarkState(Cursor cursor) {
        // Base columns are read first; the remaining columns are each optional and keep their
        // defaults when getColumnIndex gives -1.
        super(cursor);

        int index;

        index = cursor.getColumnIndex("bookmarkable_id");
        if (index != -1) {
            setBookmarkableId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("bookmarkable_type");
        if (index != -1) {
            String bookmarkableType = cursor.getString(index);
            setBookmarkableType(TextUtils.isEmpty(bookmarkableType) ? null : bookmarkableType);
        }

        index = cursor.getColumnIndex("context_id");
        if (index != -1) {
            setContextId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("context_type");
        if (index != -1) {
            String contextType = cursor.getString(index);
            setContextType(TextUtils.isEmpty(contextType) ? null : contextType);
        }

        index = cursor.getColumnIndex("deleted");
        if (index != -1) {
            // deleted is read here because the base Cursor constructor skips it; only a stored 1
            // counts as deleted.
            setDeleted(cursor.getInt(index) == 1);
        }

        // A null type, from an absent or empty bookmarkable_type column, or any other type leaves
        // asset null.
        switch (bookmarkable_type == null ? "" : bookmarkable_type) {
            // The match is case sensitive, so a stored "attachment" or "topic" leaves asset null.
            case "Attachment":
                asset = new AttachmentAsset(cursor, true);
                break;
            case "Topic":
                asset = new TopicAsset(cursor, true);
                break;
        }
    }

    // Parcelable Implementation \\
    public BookmarkState(Parcel in) {
        // Reads the base fields first, then the four bookmark fields in the order writeToParcel
        // writes them; changing one side without the other shifts every later read.
        super(in);
        bookmarkable_id = in.readInt();
        bookmarkable_type = in.readString();
        context_id = in.readInt();
        context_type = in.readString();
    }
}
