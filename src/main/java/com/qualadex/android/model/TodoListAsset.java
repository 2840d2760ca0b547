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

@Api(path = "todo_lists")
public class TodoListAsset extends BaseAsset
{
    @Expose private String display_name;
    @Expose private String type;
    @Expose private int max_active_todo_list_items;
    @Expose private boolean enabled;

    /**
     * Column list qualified by table name; the cursor constructor looks up these same qualified
     * strings, so renaming one here without changing it there leaves that field at its default.
     */
    public static final String [] PROJECTION =
            {
                    "todo_lists.id",
                    "todo_lists.display_name",
                    "todo_lists.type",
                    "todo_lists.max_active_todo_list_items",
                    "todo_lists.enabled",
            };

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> dbOps = new ArrayList<>();
        // Deletes by primary key alone, passing the id as a string argument, e.g. id 42 gives
        // selection id=? with argument "42"; the URI is marked as called from the sync adapter
        // before the operation is built.
        dbOps.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        return dbOps;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> dbOps = new ArrayList<>();
        // Inserts the full row from getContentValues, base-class values included, through the
        // sync-adapter URI.
        dbOps.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return dbOps;
    }

    /**
     * Returns 0, as no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        TodoListAsset that = (TodoListAsset) o;
        // Own fields are compared only after the class check and super.equals pass; hashCode mixes
        // the same four fields with the base hash, so equal objects hash alike.
        return max_active_todo_list_items == that.max_active_todo_list_items &&
                enabled == that.enabled &&
                Objects.equals(display_name, that.display_name) &&
                Objects.equals(type, that.type);
    }

    @Override
    public ContentValues getContentValues()
    {
        ContentValues values = super.getContentValues();
        values.put("display_name", display_name);
        values.put("type", type);
        values.put("max_active_todo_list_items", max_active_todo_list_items);
        values.put("enabled", enabled);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.TodoLists.CONTENT_URI;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getListType()
    {
        return type;
    }

    public int getMaxActiveTodoListItems()
    {
        return max_active_todo_list_items;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), display_name, type, max_active_todo_list_items, enabled);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setDisplayName(String displayName)
    {
        this.display_name = displayName;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setListType(final String type) {
        this.type = type;
    }

    public void setMaxActiveTodoListItems(int maxActiveTodoListItems) {
        this.max_active_todo_list_items = maxActiveTodoListItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(display_name);
        dest.writeString(type);
        dest.writeInt(max_active_todo_list_items);
        // Booleans travel as 1 or 0; the Parcel constructor must read the fields in exactly this
        // order after its super call, or every later field is shifted.
        dest.writeInt(enabled ? 1 : 0);
    }

    public TodoListAsset()
    {
        //no-arg constructor
    }

    public TodoListAsset(Cursor cursor)
    {
        super(cursor);
        int index;
        // Each column is optional: getColumnIndex returns -1 when the cursor lacks it, and the
        // field then keeps its Java default of null, 0 or false.
        if ((index = cursor.getColumnIndex("todo_lists.display_name")) != -1)
            display_name = cursor.getString(index);
        if ((index = cursor.getColumnIndex("todo_lists.type")) != -1)
            type = cursor.getString(index);
        if ((index = cursor.getColumnIndex("todo_lists.max_active_todo_list_items")) != -1)
            max_active_todo_list_items = cursor.getInt(index);
        // Only a stored 1 counts as enabled; 0, 2 or any other integer yields false.
        if ((index = cursor.getColumnIndex("todo_lists.enabled")) != -1)
            enabled = cursor.getInt(index) == 1;
    }

    public TodoListAsset(Parcel in)
    {
        super(in);
        // Reads in the order writeToParcel writes, after super(in) has taken the base fields.
        display_name = in.readString();
        type = in.readString();
        max_active_todo_list_items = in.readInt();
        enabled = in.readInt() == 1;
    }

    /**
     * Lets Android rebuild instances from a parcel; createFromParcel hands the parcel to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TodoListAsset> CREATOR = new Parcelable.Creator<TodoListAsset>()
    {
        @Override
        public TodoListAsset createFromParcel(Parcel source) {
            return new TodoListAsset(source);
        }

        @Override
        public TodoListAsset[] newArray(int size) {
            return new TodoListAsset[size];
        }
    };
}
