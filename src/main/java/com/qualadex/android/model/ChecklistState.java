/*
 * Holds checklist progress: the set of checklist item ids marked done, a completed flag and
 * timestamps. The set is stored in the database as a JSON string built by Gson with the
 * IntegerHashSetSerializer type, and the cursor constructor parses it back from that string.
 * Through a Parcel it travels instead as a Java-serialized HashSet, written and read in the same
 * field order after the base state part.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.HashSet;
import java.util.Objects;

@Api(
  path = "checklist_states"
)
public class ChecklistState extends BaseState {

  @Expose
  private int user_id;
  @Expose
  private int checklist_id;
  @Expose
  @JsonAdapter(IntegerHashSetSerializer.class)
  private HashSet<Integer> completed_checklist_item_ids = new HashSet<>();
  @Expose
  private boolean completed;
  @Expose
  private long created_at;
  @Expose
  private long updated_at;

  // Required empty constructor for Api
  public ChecklistState() {
  }

  /**
   * Adding an id that is already present changes nothing, since the set holds each id once; the
   * completed flag is not touched, so callers set it separately.
   */
  public void addCompletedChecklistItemId(int checklistItemId) {
    completed_checklist_item_ids.add(checklistItemId);
  }

  @Override
  public int describeContents() {
    // No special contents, such as file descriptors, are held.
    return 0;
  }

  /**
   * Compares checklist id, flag, timestamps and the id set by content, so sets {2, 5} filled in
   * different orders still count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChecklistState that = (ChecklistState) o;
    return checklist_id == that.checklist_id &&
      completed == that.completed &&
      created_at == that.created_at &&
      updated_at == that.updated_at &&
      Objects.equals(completed_checklist_item_ids, that.completed_checklist_item_ids);
  }

  public int getChecklistId() {
    return checklist_id;
  }

  public void setChecklistId(int checklist_id) {
    this.checklist_id = checklist_id;
  }

  /**
   * Returns the live set, not a copy, so changes made through it change this state and what
   * getContentValues will store.
   */
  @NonNull
  public HashSet<Integer> getCompletedChecklistItemIds() {
    return completed_checklist_item_ids;
  }

  /**
   * Keeps the given set itself, so later changes the caller makes to that set show up here too.
   */
  public void setCompletedChecklistItemIds(@NonNull HashSet<Integer> completedChecklistItemIds) {
    this.completed_checklist_item_ids = completedChecklistItemIds;
  }

  @Override
  public ContentValues getContentValues() {

    ContentValues values = super.getContentValues();
    values.put("checklist_id", checklist_id);
    // Gson turns the set into JSON text using IntegerHashSetSerializer.getType(), and the cursor
    // constructor parses the column back with the same type.
    values.put("completed_checklist_item_ids", new Gson().toJson(completed_checklist_item_ids, IntegerHashSetSerializer.getType()));
    // The boolean goes in as a Boolean, and the cursor constructor reads it back as an integer
    // where 1 means true.
    values.put("completed", completed);
    values.put("created_at", created_at);
    values.put("updated_at", updated_at);

    return values;
  }

  public long getCreatedAt() {
    return created_at;
  }

  public void setCreatedAt(long created_at) {
    this.created_at = created_at;
  }

  @Override
  public Uri getDatabaseUri() {
    return DatabaseContract.ChecklistStates.CONTENT_URI;
  }

  public long getUpdatedAt() {
    return updated_at;
  }

  public void setUpdatedAt(long updated_at) {
    this.updated_at = updated_at;
  }

  public int getUserId() {
    return user_id;
  }

  public void setUserId(int user_id) {
    this.user_id = user_id;
  }

  @Override
  public int hashCode() {
    return Objects.hash(checklist_id, completed_checklist_item_ids, completed, created_at, updated_at);
  }

  public boolean isCompleted() {
    return completed;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeInt(this.checklist_id);
    // The set is written as a Java Serializable and read back with readSerializable, then cast to
    // HashSet<Integer>; the boolean travels as 1 or 0.
    dest.writeSerializable(this.completed_checklist_item_ids);
    dest.writeInt(this.completed ? 1 : 0);
    dest.writeLong(this.created_at);
    dest.writeLong(this.updated_at);
  }

  // Cursor Constructor
  public ChecklistState(Cursor cursor) {
    super(cursor);

    int columnIndex = cursor.getColumnIndex("checklist_id");
    if (columnIndex != -1) {
      checklist_id = cursor.getInt(columnIndex);
    }

    // A missing column or SQL NULL keeps the empty set from the field initializer rather than
    // leaving the field null.
    columnIndex = cursor.getColumnIndex("completed_checklist_item_ids");
    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
      completed_checklist_item_ids = new Gson().fromJson(cursor.getString(columnIndex), IntegerHashSetSerializer.getType());
    }

    columnIndex = cursor.getColumnIndex("completed");
    if (columnIndex != -1) {
      completed = (cursor.getInt(columnIndex) == 1);
    }

    columnIndex = cursor.getColumnIndex("created_at");
    if (columnIndex != -1) {
      created_at = cursor.getLong(columnIndex);
    }

    columnIndex = cursor.getColumnIndex("updated_at");
    if (columnIndex != -1) {
      updated_at = cursor.getLong(columnIndex);
    }
  }

  // Parcel Constructor
  public ChecklistState(Parcel in) {
    super(in);

    this.checklist_id = in.readInt();
    this.completed_checklist_item_ids = (HashSet<Integer>) in.readSerializable();
    this.completed = in.readInt() == 1;
    this.created_at = in.readLong();
    this.updated_at = in.readLong();
  }

  public static final Parcelable.Creator<ChecklistState> CREATOR = new Parcelable.Creator<ChecklistState>() {
    @Override
    public ChecklistState createFromParcel(Parcel in) {
      return new ChecklistState(in);
    }

    @Override
    public ChecklistState[] newArray(int size) {
      return new ChecklistState[size];
    }
  };
}
