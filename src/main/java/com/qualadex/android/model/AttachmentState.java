/*
 * Holds timing values for one attachment: elapsed seconds, an optional current timestamp in
 * seconds and a total time. The values pass through Gson, through content values for
 * DatabaseContract.AttachmentStates.CONTENT_URI, through a Parcel and through a Cursor. In each
 * case the BaseState part is handled first through the super call. The cursor constructor reads
 * either plain column names or names prefixed with attachment_states_, as a joined query with
 * prefixed columns would return.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

@Api(path = "attachment_states")
@SuppressWarnings("unused")
public class AttachmentState extends BaseState {

    @Expose
    private int attachment_id;

    @Expose
    private int elapsed_seconds;

    /**
     * Boxed so that an absent timestamp stays null, distinct from 0; the cursor constructor,
     * parcel and content values all keep that null.
     */
    @Expose
    private Integer current_timestamp;

    /**
     * Serialized through EmptyOrZeroValueAsJsonNullSerializer instead of as a plain int.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int total_time;

    @NonNull
    public static final Parcelable.Creator<AttachmentState> CREATOR = new Parcelable.Creator<AttachmentState>() {

        @NonNull
        @Override
        public AttachmentState createFromParcel(Parcel in) {
            return new AttachmentState(in);
        }

        @NonNull
        @Override
        public AttachmentState[] newArray(int size) {
            return new AttachmentState[size];
        }
    };

    @Override
    public int describeContents() {
        // No special content such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // BaseState fields are not compared here, and hashCode leaves them out as well, so
        // objects that are equal here hash the same.
        AttachmentState that = (AttachmentState) o;
        return attachment_id == that.attachment_id &&
                elapsed_seconds == that.elapsed_seconds &&
                total_time == that.total_time &&
                Objects.equals(current_timestamp, that.current_timestamp);
    }

    public int getAttachmentId() {
        return attachment_id;
    }

    @NonNull
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();

        values.put("attachment_id", attachment_id);
        values.put("elapsed_seconds", elapsed_seconds);
        // A null Integer puts a SQL NULL into the row.
        values.put("current_timestamp", current_timestamp);
        values.put("total_time", total_time);

        return values;
    }

    @Nullable
    public Integer getCurrentTimestamp() {
        return current_timestamp;
    }

    @Nullable
    public Long getCurrentTimestampAsMillis() {
        if (current_timestamp != null) {
            return TimeUnit.SECONDS.toMillis(current_timestamp);
        }
        return null;
    }

    @NonNull
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.AttachmentStates.CONTENT_URI;
    }

    public int getElapsedSeconds() {
        return elapsed_seconds;
    }

    public int getTotalTime() {
        return total_time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(attachment_id, elapsed_seconds, current_timestamp, total_time);
    }

    public void setAttachmentId(int attachmentId) {
        attachment_id = attachmentId;
    }

    public void setCurrentTimestamp(@Nullable Integer currentTimestamp) {
        current_timestamp = currentTimestamp;
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        elapsed_seconds = elapsedSeconds;
    }

    public void setTotalTime(int totalTime) {
        total_time = totalTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(attachment_id);
        dest.writeInt(elapsed_seconds);
        // writeSerializable can carry a null, which writeInt could not; the Parcel constructor
        // reads it with readSerializable at the same position.
        dest.writeSerializable(current_timestamp);
        dest.writeInt(total_time);
    }

    /**
     * Must define an explicit default constructor,
     * as there is another overloaded constructor.
     */
    public AttachmentState() {}

    public AttachmentState(Cursor cursor) {
        // Plain column names, with no prefix.
        this(cursor, false);
    }

    public AttachmentState(Cursor cursor, boolean hasFullyQualifiedNames) {
        super(cursor);

        int index;
        String prefix = "";
        // With the prefix, a name becomes, for example, attachment_states_elapsed_seconds; it
        // applies only to this class's four columns, not to those read by super(cursor).
        if (hasFullyQualifiedNames) {
            prefix = "attachment_states_";
        }

        index = cursor.getColumnIndex(prefix + "attachment_id");
        if (index != -1) {
            attachment_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(prefix + "elapsed_seconds");
        if (index != -1) {
            elapsed_seconds = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(prefix + "current_timestamp");
        // The isNull check keeps a NULL column as null instead of letting getInt return a number.
        if (index != -1 && !cursor.isNull(index)) {
            current_timestamp = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(prefix + "total_time");
        if (index != -1) {
            total_time = cursor.getInt(index);
        }
    }

    /**
     * Private, so outside code rebuilds instances only through CREATOR.
     */
    private AttachmentState(Parcel in) {
        super(in);

        attachment_id = in.readInt();
        elapsed_seconds = in.readInt();
        current_timestamp = (Integer)in.readSerializable();
        total_time = in.readInt();
    }
}
