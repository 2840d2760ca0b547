/*
 * Holds the local bookkeeping that state records share: a database row id, a synced flag, a
 * deleted flag and a creation timestamp in milliseconds. BookmarkState extends getContentValues,
 * the Cursor constructor and the Parcel pair with its own columns, and calls the base version
 * first in each, so the base fields always come first in a bookmark's parcel and its content
 * values.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

public abstract class BaseState extends Asset {

    private int _id;
    private boolean synced;
    @Expose
    private boolean deleted;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long mobile_created_at;

    public BaseState() {}

    /**
     * Adds only values that are set. An _id of zero or less, a false synced flag and a zero
     * timestamp are left out, and deleted is never added here.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        if (_id > 0) {
            contentValues.put("_id", _id);
        }
        if (synced) {
            contentValues.put("synced", synced);
        }
        if (mobile_created_at > 0L) {
            contentValues.put("mobile_created_at", mobile_created_at);
        }
        return contentValues;
    }

    public abstract Uri getDatabaseUri();

    public int getId() {
        return _id;
    }

    public long getMobileCreatedAt() {
        return mobile_created_at;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this._id = id;
    }

    public void setMobileCreatedAt(long mobile_created_at) {
        this.mobile_created_at = mobile_created_at;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    // Parcelable Implementation \\
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match BaseState(Parcel). synced and deleted are parcelled as ints.
        dest.writeInt(_id);
        dest.writeLong(mobile_created_at);
        dest.writeInt(synced ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
    }

    // Database Implementation \\
    public BaseState(Cursor cursor) {
        int index;

        // Each column is optional: when getColumnIndex gives -1 the field keeps its default.
        // synced is true only for a stored value of exactly 1, and deleted is not read here.
        index = cursor.getColumnIndex("_id");
        if (index != -1) {
            _id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("mobile_created_at");
        if (index != -1) {
            mobile_created_at = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("synced");
        if (index != -1) {
            synced = (cursor.getInt(index) == 1);
        }
    }

    // Parcelable Implementation \\
    public BaseState(Parcel in) {
        // The reads must mirror writeToParcel: _id, mobile_created_at, synced, then deleted.
        this._id = in.readInt();
        this.mobile_created_at = in.readLong();
        this.synced = (in.readInt() == 1);
        this.deleted = (in.readInt() == 1);
    }
}
