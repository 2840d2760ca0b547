/*
 * Holds one topic-state row: a topic id, a free-form status string and created and updated
 * timestamps, on top of whatever BaseState carries. An instance comes from the empty constructor
 * plus setters, from a database Cursor, or from a Parcel. It goes out as ContentValues for
 * DatabaseContract.TopicStates.CONTENT_URI, as a Parcel, or as JSON through Gson, which reads the
 * fields marked with @Expose. Each path handles the base fields first and then the four topic
 * fields.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

@Api(path = "topic_states")
public class TopicState extends BaseState
{
    /**
     * One value the status field can hold; the code here sets and returns status as any string and
     * never checks it against this constant.
     */
    public static final String STATUS_VIEWED = "viewed";

    public static final Parcelable.Creator<TopicState> CREATOR =
            new Parcelable.Creator<TopicState>()
            {
                @Override
                public TopicState createFromParcel(Parcel source)
                {
                    return new TopicState(source);
                }

                @Override
                public TopicState[] newArray(int size)
                {
                    return new TopicState[size];
                }
            };

    @Expose
    private int topic_id;

    @Expose
    private String status;

    /**
     * Gson writes this long through EmptyOrZeroValueAsJsonNullSerializer rather than as a plain
     * number; updated_at below is handled the same way.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long created_at;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long updated_at;

    /**
     * Fields start at Java defaults (0 for the id and timestamps, null for status) until the
     * setters fill them.
     */
    public TopicState()
    {
        super();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ContentValues getContentValues()
    {
        // Topic columns are added after the base values under bare column names, the same names
        // the Cursor constructor looks up; a null status is stored as null.
        final ContentValues contentValues = super.getContentValues();
        contentValues.put("topic_id", topic_id);
        contentValues.put("status", status);
        contentValues.put("created_at", created_at);
        contentValues.put("updated_at", updated_at);
        return contentValues;
    }

    public long getCreatedAt()
    {
        return created_at;
    }

    @Override
    public Uri getDatabaseUri()
    {
        return DatabaseContract.TopicStates.CONTENT_URI;
    }

    public String getStatus()
    {
        return status;
    }

    public int getTopicId()
    {
        return topic_id;
    }

    public long getUpdatedAt()
    {
        return updated_at;
    }

    public void setCreatedAt(long createdAt)
    {
        this.created_at = createdAt;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTopicId(int topicId)
    {
        this.topic_id = topicId;
    }

    public void setUpdatedAt(long updatedAt)
    {
        this.updated_at = updatedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The base fields go into the parcel first, followed by the topic fields. The Parcel
        // constructor reads them in the same order, and the two must stay in step if either changes.
        super.writeToParcel(dest, flags);
        dest.writeInt(topic_id);
        dest.writeString(status);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }

    public TopicState(Cursor cursor)
    {
        super(cursor);

        // Each column is found by its bare name, and -1 means the cursor lacks it, so that field
        // keeps its default; for example, a cursor with only topic_id and status leaves both
        // timestamps at 0.
        int columnIndex = cursor.getColumnIndex("topic_id");
        if (columnIndex != -1)
        {
            this.topic_id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("status");
        if (columnIndex != -1)
        {
            this.status = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("created_at");
        if (columnIndex != -1)
        {
            this.created_at = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("updated_at");
        if (columnIndex != -1)
        {
            this.updated_at = cursor.getLong(columnIndex);
        }
    }

    public TopicState(Parcel source)
    {
        // Restores what writeToParcel wrote: the base fields, then the topic fields.
        super(source);
        this.topic_id = source.readInt();
        this.status = source.readString();
        this.created_at = source.readLong();
        this.updated_at = source.readLong();
    }
}
