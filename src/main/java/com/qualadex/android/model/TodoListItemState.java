package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.ExcludeSerialization;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>To-do list state model class for working with the to-do list item state table.</p>
 * <p>
 * <p>Use the {@link TodoListItemState#getContentValues()} to convert to content values
 * for reading and writing to database.</p>
 * <p>
 * <p>Implements {@link Parcelable} so it can be passed through an intent. This is useful
 * for being able to pass cursor data to other components.</p>
 *
 * @see DatabaseContract
 * @see DatabaseContract.TodoListItemStates
 */
@Api(path = "todo_list_item_states")
public class TodoListItemState extends BaseState {

    /**
     * Alias for the display name column. It keeps this table's display_name distinct from any
     * same-named column in a joined projection. The cursor constructor looks the value up by this
     * alias, not by the qualified name.
     */
    private static final String TODO_LIST_ITEM_STATES_DISPLAY_NAME = "todo_list_item_states_display_name";

    public static final String[] PROJECTION = new String[]{
            "todo_list_item_states._id",
            "todo_list_item_states.todo_list_item_id",
            "todo_list_item_states.display_name AS " + TODO_LIST_ITEM_STATES_DISPLAY_NAME,
            "todo_list_item_states.progress",
            "todo_list_item_states.expires_at",
            "todo_list_item_states.completed_at",
            "todo_list_item_states.created_at",
            "todo_list_item_states.updated_at"
    };

    public static final String[] PROJECTION_JOIN_TODO_LIST_ITEMS =
            ArrayUtils.addAll(PROJECTION, TodoListItemAsset.PROJECTION);

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<TodoListItemState> CREATOR = new Parcelable.Creator<TodoListItemState>() {

        @Override
        public TodoListItemState createFromParcel(Parcel source) {
            return new TodoListItemState(source);
        }

        @Override
        public TodoListItemState[] newArray(int size) {
            return new TodoListItemState[size];
        }
    };


    @Expose
    private int todo_list_item_id;

    @Expose
    private String display_name;

    @Expose
    private int progress;

    @Expose
    private String expires_at;

    @Expose
    private String completed_at;

    /**
     * The timestamps are exposed but also marked ExcludeSerialization. They are still written to
     * content values and the parcel.
     */
    @Expose
    @ExcludeSerialization
    private long created_at;

    @Expose
    @ExcludeSerialization
    private long updated_at;

    /**
     * The linked assets are not written to content values or the parcel. They are filled in only
     * by setters or, for the item asset, by a joined cursor. They do take part in equals and
     * hashCode.
     */
    private AttachmentAsset attachmentAsset;
    private TodoListItemAsset todoListItemAsset;

    public TodoListItemState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares every state field plus both linked assets, so two states with the same row data but
     * different attached assets are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TodoListItemState that = (TodoListItemState) o;
        return todo_list_item_id == that.todo_list_item_id &&
                progress == that.progress &&
                created_at == that.created_at &&
                updated_at == that.updated_at &&
                Objects.equals(display_name, that.display_name) &&
                Objects.equals(expires_at, that.expires_at) &&
                Objects.equals(completed_at, that.completed_at) &&
                Objects.equals(todoListItemAsset, that.todoListItemAsset) &&
                Objects.equals(attachmentAsset, that.attachmentAsset);
    }

    public AttachmentAsset getAttachmentAsset() {
        return attachmentAsset;
    }

    public String getCompletedAt() {
        return completed_at;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues contentValues = super.getContentValues();
        contentValues.put("todo_list_item_id", todo_list_item_id);
        contentValues.put("display_name", display_name);
        contentValues.put("progress", progress);
        contentValues.put("expires_at", expires_at);
        // A null completion time is stored as an empty string rather than SQL NULL, so a row read
        // back yields "" instead of null.
        contentValues.put("completed_at", completed_at != null ? completed_at : "");
        contentValues.put("created_at", created_at);
        contentValues.put("updated_at", updated_at);
        return contentValues;
    }

    public long getCreatedAt() {
        return created_at;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.TodoListItemStates.CONTENT_URI;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getExpiresAt() {
        return expires_at;
    }

    public int getProgress() {
        return progress;
    }

    public TodoListItemAsset getTodoListItemAsset() {
        return todoListItemAsset;
    }

    public int getTodoListItemId() {
        return todo_list_item_id;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    /**
     * Uses the same fields as equals, which keeps equal objects' hash codes equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(todo_list_item_id, display_name, progress, expires_at, completed_at, created_at, updated_at, todoListItemAsset, attachmentAsset);
    }

    public void setAttachmentAsset(AttachmentAsset attachmentAsset) {
        this.attachmentAsset = attachmentAsset;
    }

    public void setCompletedAt(String completedAt) {
        this.completed_at = completedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public void setDisplayName(String displayName) {
        this.display_name = displayName;
    }

    public void setExpiresAt(String expiresAt) {
        this.expires_at = expiresAt;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTodoListItemAsset(TodoListItemAsset todoListItemAsset) {
        this.todoListItemAsset = todoListItemAsset;
    }

    public void setTodoListItemId(int todoListItemId) {
        this.todo_list_item_id = todoListItemId;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes after the base fields is a contract with the Parcel constructor.
        // Reordering, adding or removing a field on one side only will misread every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(todo_list_item_id);
        dest.writeString(display_name);
        dest.writeInt(progress);
        dest.writeString(expires_at);
        dest.writeString(completed_at);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }

    /**
     * Constructor to initialize to-do list item state model from a cursor.
     * Columns missing from the cursor leave their fields at the default values.
     * If the cursor contains the joined to-do list item columns, the to-do list
     * item asset is read as well.
     *
     * @param cursor Cursor to init to-do list item state model from.
     */
    public TodoListItemState(Cursor cursor) {
        // Base columns are read first. Every column below is optional and is read only when the
        // cursor exposes it, so a partial projection leaves the other fields at 0 or null.
        super(cursor);

        // Resolve to-do list item id column.
        int columnIndex = cursor.getColumnIndex("todo_list_item_states.todo_list_item_id");
        if (columnIndex != -1) {
            this.todo_list_item_id = cursor.getInt(columnIndex);
        }

        // Resolve display name column.
        columnIndex = cursor.getColumnIndex(TODO_LIST_ITEM_STATES_DISPLAY_NAME);
        if (columnIndex == -1) {
            // A read of this table's own columns (the states' upload) names it plainly.
            columnIndex = cursor.getColumnIndex("display_name");
        }
        if (columnIndex != -1) {
            this.display_name = cursor.getString(columnIndex);
        }

        // Resolve progress column.
        columnIndex = cursor.getColumnIndex("todo_list_item_states.progress");
        if (columnIndex != -1) {
            this.progress = cursor.getInt(columnIndex);
        }

        // Resolve expires at column.
        columnIndex = cursor.getColumnIndex("todo_list_item_states.expires_at");
        if (columnIndex != -1) {
            this.expires_at = cursor.getString(columnIndex);
        }

        // Resolve completed at column.
        columnIndex = cursor.getColumnIndex("todo_list_item_states.completed_at");
        if (columnIndex != -1) {
            this.completed_at = cursor.getString(columnIndex);
        }

        // Resolve created at column.
        columnIndex = cursor.getColumnIndex("todo_list_item_states.created_at");
        if (columnIndex != -1) {
            this.created_at = cursor.getLong(columnIndex);
        }

        // Resolve updated at column.
        columnIndex = cursor.getColumnIndex("todo_list_item_states.updated_at");
        if (columnIndex != -1) {
            this.updated_at = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("todo_list_items.id");
        if (columnIndex != -1) {
            todoListItemAsset = new TodoListItemAsset(cursor);
        }
    }

    /**
     * Constructor to init to-do list item state model from a parcelable.
     *
     * @param source Parcel to read from.
     */
    public TodoListItemState(Parcel source) {
        // Reads must follow writeToParcel's order exactly: id, display name, progress, expires at,
        // completed at, created at, updated at.
        super(source);
        this.todo_list_item_id = source.readInt();
        this.display_name = source.readString();
        this.progress = source.readInt();
        this.expires_at = source.readString();
        this.completed_at = source.readString();
        this.created_at = source.readLong();
        this.updated_at = source.readLong();
    }
}
