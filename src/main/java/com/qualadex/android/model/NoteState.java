/*
 * Holds one note attached to a "notable" target and a "context", each given by an id and a type
 * string. It moves between JSON, the notes table and parcels. Its JSON fields carry a custom
 * JsonAdapter. In the database, a null type is stored as an empty string, and the Cursor
 * constructor turns an empty string back into null, so both round-trip as null. The deleted flag
 * goes into the table and is read back from it, but this class's parcel methods do not write it.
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

@Api(path = "notes")
public class NoteState extends BaseState {
    /**
     * notable_id and notable_type together name what the note belongs to.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int notable_id;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String notable_type;

    /**
     * context_id and context_type together name the setting the note was made in.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int context_id;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String context_type;

    @Expose
    private String content;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long created_at;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long updated_at;

    /**
     * Leaves every note field at 0 or null.
     */
    public NoteState() {
    }

    /**
     * Reads only the columns the cursor has, using the same setters as the field constructor.
     * Columns missing from the cursor leave those fields at their defaults.
     */
    public NoteState(Cursor cursor) {
        super(cursor);

        int index = cursor.getColumnIndex("notable_id");
        if (index != -1) {
            setNotableId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("notable_type");
        if (index != -1) {
            String value = cursor.getString(index);
            // Empty strings, which getContentValues writes in place of null, come back as null.
            setNotableType(TextUtils.isEmpty(value) ? null : value);
        }

        index = cursor.getColumnIndex("context_id");
        if (index != -1) {
            setContextId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("context_type");
        if (index != -1) {
            String value = cursor.getString(index);
            setContextType(TextUtils.isEmpty(value) ? null : value);
        }

        index = cursor.getColumnIndex("content");
        if (index != -1) {
            setContent(cursor.getString(index));
        }

        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            setCreatedAt(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            setUpdatedAt(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("deleted");
        if (index != -1) {
            // Only the value 1 reads as deleted; 0 or any other number reads as not deleted.
            setDeleted(cursor.getInt(index) == 1);
        }
    }

    /**
     * Sets every note field and the deleted flag through their setters.
     */
    public NoteState(int notableId, String notableType, int contextId, String contextType, String content, long createdAt, long updatedAt, boolean isDeleted) {
        setNotableId(notableId);
        setNotableType(notableType);
        setContextId(contextId);
        setContextType(contextType);
        setContent(content);
        setCreatedAt(createdAt);
        setUpdatedAt(updatedAt);
        setDeleted(isDeleted);
    }

    /**
     * Reads the base state and then the note fields, in step with writeToParcel.
     */
    public NoteState(Parcel in) {
        super(in);
        notable_id = in.readInt();
        notable_type = in.readString();
        context_id = in.readInt();
        context_type = in.readString();
        content = in.readString();
        created_at = in.readLong();
        updated_at = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Notes.CONTENT_URI;
    }

    public String getContent() {
        return content;
    }

    /**
     * Adds the note columns to the base values. Null types become "" because the table keeps
     * strings there. For example, a note with notable_type null is stored as "" and read back as
     * null. content is written as-is and may be null.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("notable_id", getNotableId());
        values.put("notable_type", getNotableType() == null ? "" : getNotableType());
        values.put("context_id", getContextId());
        values.put("context_type", getContextType() != null ? getContextType() : "");
        values.put("content", getContent());
        values.put("created_at", getCreatedAt());
        values.put("updated_at", getUpdatedAt());
        values.put("deleted", isDeleted());
        return values;
    }

    public int getContextId() {
        return context_id;
    }

    public String getContextType() {
        return context_type;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public int getNotableId() {
        return notable_id;
    }

    public String getNotableType() {
        return notable_type;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContextId(int contextId) {
        this.context_id = contextId;
    }

    public void setContextType(String contextType) {
        this.context_type = contextType;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public void setNotableId(int notableId) {
        this.notable_id = notableId;
    }

    public void setNotableType(String notableType) {
        this.notable_type = notableType;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    /**
     * Writes the base state and then the note fields; any note field written here must be read in
     * the Parcel constructor too, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(notable_id);
        dest.writeString(notable_type);
        dest.writeInt(context_id);
        dest.writeString(context_type);
        dest.writeString(content);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }

    public static final Parcelable.Creator<NoteState> CREATOR = new Parcelable.Creator<NoteState>() {
        @Override
        public NoteState createFromParcel(Parcel in) {
            return new NoteState(in);
        }

        @Override
        public NoteState[] newArray(int size) {
            return new NoteState[size];
        }
    };

    /**
     * Table-qualified columns for querying notes. It includes deleted so the Cursor constructor
     * can restore that flag. Order does not matter to the constructor, which looks columns up by
     * name.
     */
    public static final String[] PROJECTION = new String[]{
            "notes._id",
            "notes.notable_id",
            "notes.notable_type",
            "notes.context_id",
            "notes.context_type",
            "notes.content",
            "notes.created_at",
            "notes.updated_at",
            "notes.deleted",
    };
}
