package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "todo_list_items")
public class TodoListItemAsset extends BaseAsset
{
    @Expose                     private int todo_list_id;
    @Expose                     private int category_id;
    @Expose                     private String display_name;
    @Expose                     private String todo_item_type;

    @Expose                     private int probability;

    @Expose                     private boolean initial_experience;

    @Expose                     private int max_occurrences;

    @Expose                     private int max_completions;

    @Expose                     private int expires_in_days;

    /**
     * Starts as an empty list so the Parcel constructor's readList has a list to append into; the
     * cursor constructor and setAttachmentIds replace it outright.
     */
    @Expose @NonNull            private ArrayList<Integer> attachment_ids = new ArrayList<>();

    @Expose                     private int num;
    @Expose                     private String navigation_destination;
    @Expose                     private int asset_id;

    @Expose                     private boolean enabled;
    @Expose                     private int sort_order;

    private long duration;

    /**
     * Alias for the display name column; selecting it under this name gives the cursor a plain
     * label, which the cursor constructor looks up instead of the table-qualified form.
     */
    private static final String TODO_LIST_ITEMS_DISPLAY_NAME  = "todo_list_items_display_name";

    /**
     * Every column is table-qualified, and all but display_name are read back in the cursor
     * constructor by the same qualified string, so the two lists must change together.
     */
    public static final String [] PROJECTION =
    {
        "todo_list_items.id",
        "todo_list_items.todo_list_id",
        "todo_list_items.display_name" + " AS " + TODO_LIST_ITEMS_DISPLAY_NAME,
        "todo_list_items.todo_item_type",
        "todo_list_items.probability",
        "todo_list_items.initial_experience",
        "todo_list_items.max_occurrences",
        "todo_list_items.max_completions",
        "todo_list_items.expires_in_days",
        "todo_list_items.attachment_ids",
        "todo_list_items.num",
        "todo_list_items.navigation_destination",
        "todo_list_items.asset_id",
        "todo_list_items.category_id",
        "todo_list_items.enabled",
        "todo_list_items.sort_order",
    };

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> dbOps = new ArrayList<>();
        // Deletes the row whose id matches through the sync-adapter URI, e.g. id 7 gives selection
        // id=? with argument "7".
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
        // Inserts every value from getContentValues through the sync-adapter URI; duration is not
        // among them.
        dbOps.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return dbOps;
    }

    /**
     * Returns 0, as the parcel holds no file descriptors.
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
        TodoListItemAsset that = (TodoListItemAsset) o;
        // Duration is compared too, so an item with a nonzero duration does not equal the same row
        // freshly read from the database; attachment_ids compare in order, so [1,2] differs from
        // [2,1].
        return todo_list_id == that.todo_list_id &&
                probability == that.probability &&
                initial_experience == that.initial_experience &&
                max_occurrences == that.max_occurrences &&
                max_completions == that.max_completions &&
                expires_in_days == that.expires_in_days &&
                num == that.num &&
                asset_id == that.asset_id &&
                category_id == that.category_id &&
                enabled == that.enabled &&
                sort_order == that.sort_order &&
                duration == that.duration &&
                Objects.equals(display_name, that.display_name) &&
                Objects.equals(todo_item_type, that.todo_item_type) &&
                Objects.equals(attachment_ids, that.attachment_ids) &&
                Objects.equals(navigation_destination, that.navigation_destination);
    }

    public int getAssetId() {
        return asset_id;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it alter this asset, its
     * equality and its hash.
     */
    @NonNull
    public ArrayList<Integer> getAttachmentIds() {
        return attachment_ids;
    }

    public int getCategoryId()
    {
        return category_id;
    }

    @Override
    public ContentValues getContentValues()
    {
        ContentValues values = super.getContentValues();
        values.put("todo_list_id", todo_list_id);
        values.put("display_name", display_name);
        values.put("todo_item_type", todo_item_type);
        values.put("probability", probability);
        values.put("initial_experience", initial_experience);
        values.put("max_occurrences", max_occurrences);
        values.put("max_completions", max_completions);
        values.put("expires_in_days", expires_in_days);
        // Stored as a JSON array string, e.g. ids 3 and 7 become "[3,7]"; the cursor constructor
        // parses that string back with Gson.
        values.put("attachment_ids", new Gson().toJson(attachment_ids));
        values.put("num", num);
        values.put("navigation_destination", navigation_destination);
        values.put("asset_id", asset_id);
        values.put("category_id", category_id);
        // Booleans go in as Boolean values, while the cursor constructor treats only a stored
        // integer 1 as true.
        values.put("enabled", enabled);
        values.put("sort_order", sort_order);
        return values;
    }

    @Override
    public Uri getDatabaseUri()
    {
        return DatabaseContract.TodoListItems.CONTENT_URI;
    }

    public String getDisplayName()
    {
        return display_name;
    }

    public long getDuration() {
        return duration;
    }

    public int getExpiresInDays()
    {
        return expires_in_days;
    }
    
    public int getMaxCompletions()
    {
        return max_completions;
    }

    public int getMaxOccurrences()
    {
        return max_occurrences;
    }

    public String getNavigationDestination() {
        return navigation_destination;
    }

    public int getNum() {
        return num;
    }

    public int getProbability()
    {
        return probability;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public String getTodoItemType()
    {
        return todo_item_type;
    }

    public int getTodoListId()
    {
        return todo_list_id;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, plus the base hash, keeping the two
        // consistent.
        return Objects.hash(super.hashCode(), todo_list_id, display_name, todo_item_type, probability,
                initial_experience, max_occurrences, max_completions, expires_in_days, attachment_ids,
                num, navigation_destination, asset_id, category_id, enabled, sort_order, duration);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isInitialExperience() {
        return initial_experience;
    }

    public void setAssetId(int assetId) {
        this.asset_id = assetId;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this asset.
     */
    public void setAttachmentIds(@NonNull ArrayList<Integer> attachmentIds) {
        this.attachment_ids = attachmentIds;
    }

    public void setCategoryId(int categoryId) {
        this.category_id = categoryId;
    }

    public void setDisplayName(String displayName)
    {
        this.display_name = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpiresInDays(int expiresInDays)
    {
        this.expires_in_days = expiresInDays;
    }

    public void setInitialExperience(final boolean initialExperience) {
        this.initial_experience = initialExperience;
    }

    public void setMaxCompletions(int maxCompletions)
    {
        this.max_completions = maxCompletions;
    }

    public void setMaxOccurrences(int maxOccurrences)
    {
        this.max_occurrences = maxOccurrences;
    }

    public void setNavigationDestination(String navigationDestination) {
        this.navigation_destination = navigationDestination;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProbability(final int probability) {
        this.probability = probability;
    }

    public void setSortOrder(final int sortOrder) {
        this.sort_order = sortOrder;
    }

    public void setTodoItemType(String todoItemType)
    {
        this.todo_item_type = todoItemType;
    }

    public void setTodoListId(int todoListId)
    {
        this.todo_list_id = todoListId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(todo_list_id);
        dest.writeString(display_name);
        dest.writeString(todo_item_type);
        dest.writeInt(probability);
        dest.writeInt(initial_experience ? 1 : 0);
        dest.writeInt(max_occurrences);
        dest.writeInt(max_completions);
        dest.writeInt(expires_in_days);
        // The list is written with writeList and read back with readList into the pre-created
        // field, so the two calls must stay paired at the same position in the sequence.
        dest.writeList(attachment_ids);
        dest.writeInt(num);
        dest.writeString(navigation_destination);
        dest.writeInt(asset_id);
        dest.writeInt(category_id);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(sort_order);
        // Duration is written last and must be read last; parceling is the only conversion here
        // that carries it between objects.
        dest.writeLong(getDuration());
    }

    public TodoListItemAsset()
    {
        // no-arg constructor
    }

    public TodoListItemAsset(Cursor cursor)
    {
        super(cursor);
        int index;
        // A column missing from the cursor leaves its field at the default, so cursors with
        // partial projections are accepted.
        if ((index = cursor.getColumnIndex("todo_list_items.todo_list_id")) != -1)
            todo_list_id =  cursor.getInt(index);
        // Looked up by the alias from PROJECTION rather than by the qualified name.
        if ((index = cursor.getColumnIndex(TODO_LIST_ITEMS_DISPLAY_NAME)) != -1)
            display_name = cursor.getString(index);
        if ((index = cursor.getColumnIndex("todo_list_items.todo_item_type")) != -1)
            todo_item_type = cursor.getString(index);
        if ((index = cursor.getColumnIndex("todo_list_items.probability")) != -1)
            probability = cursor.getInt(index);
        // As with enabled below, only the integer 1 reads as true; any other value gives false.
        if ((index = cursor.getColumnIndex("todo_list_items.initial_experience")) != -1)
            initial_experience = cursor.getInt(index) == 1;
        if ((index = cursor.getColumnIndex("todo_list_items.max_occurrences")) != -1)
            max_occurrences = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("todo_list_items.max_completions")) != -1)
            max_completions = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("todo_list_items.expires_in_days")) != -1)
            expires_in_days = cursor.getInt(index);
        // Replaces the empty default list with the parsed JSON array; the TypeToken makes Gson
        // build Integer elements instead of its default number type.
        if ((index = cursor.getColumnIndex("todo_list_items.attachment_ids")) != -1)
            attachment_ids = new Gson().fromJson(cursor.getString(index), new TypeToken<ArrayList<Integer>>(){}.getType());
        if ((index = cursor.getColumnIndex("todo_list_items.num")) != -1)
            num = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("todo_list_items.navigation_destination")) != -1)
            navigation_destination = cursor.getString(index);
        if ((index = cursor.getColumnIndex("todo_list_items.asset_id")) != -1)
            asset_id = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("todo_list_items.category_id")) != -1)
            category_id = cursor.getInt(index);
        if ((index = cursor.getColumnIndex("todo_list_items.enabled")) != -1)
            enabled = cursor.getInt(index) == 1;
        if ((index = cursor.getColumnIndex("todo_list_items.sort_order")) != -1)
            sort_order = cursor.getInt(index);
    }

    public TodoListItemAsset(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes, after the base class has read its own
        // fields.
        super(in);
        todo_list_id = in.readInt();
        display_name = in.readString();
        todo_item_type = in.readString();
        probability = in.readInt();
        initial_experience = in.readInt() == 1;
        max_occurrences = in.readInt();
        max_completions = in.readInt();
        expires_in_days = in.readInt();
        // Appends into the list made by the field initializer, which runs after super(in) and
        // before this line; Integer elements need no custom class loader, so null is passed.
        in.readList(attachment_ids, null);
        num = in.readInt();
        navigation_destination = in.readString();
        asset_id = in.readInt();
        category_id = in.readInt();
        enabled = in.readInt() == 1;
        sort_order = in.readInt();
        // Duration is read last, matching its position in writeToParcel.
        setDuration(in.readLong());
    }

    /**
     * Lets Android rebuild items from a parcel by delegating to the Parcel constructor, and sizes
     * typed arrays for it.
     */
    public static final Parcelable.Creator<TodoListItemAsset> CREATOR = new Parcelable.Creator<TodoListItemAsset>()
    {
        @Override
        public TodoListItemAsset createFromParcel(Parcel source) {return new TodoListItemAsset(source);}
        @Override
        public TodoListItemAsset[] newArray(int size) {return new TodoListItemAsset[size];}
    };
}
