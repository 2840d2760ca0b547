/*
 * Records one answer: the question it was for, when it was given and the response text. An
 * instance can be built empty, from explicit values, from the current row of a database Cursor, or
 * from a Parcel. equals and hashCode both use all three fields, so equal answers hash alike. In
 * the Parcel the values sit in the order timestamp, question_id, response.
 */
package com.qualadex.android.model.questionnaire;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.Debug;
import com.qualadex.android.model.Asset;

import java.util.Objects;

public class State extends Asset {
    @Expose
    private long   timestamp;
    @Expose
    private int    question_id;
    @Expose
    private String response;

    @Override
    public int describeContents() {
        // No file descriptors are held, so no flags are set.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // If both objects are the same then they are equal.
        if (this == o) {
            return true;
        }

        // If the other object is null or isn't of the same class then they are not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        State state = (State) o;

        // Check each member for equality.
        return timestamp == state.timestamp &&
                question_id == state.question_id &&
                Objects.equals(response, state.response);
    }

    public int getQuestionId() {
        return question_id;
    }

    public String getResponse() {
        return response;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                timestamp,
                question_id,
                response
        );
    }

    public void setQuestionId(int question_id) {
        this.question_id = question_id;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(question_id);
        dest.writeString(response);
    }

    public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    public State() {
        Debug.v();
    }

    /**
     * The arguments come in the order question_id, timestamp, response, which differs from the
     * field and Parcel order, so callers must pass them this way.
     */
    public State(int question_id, long timestamp, String response) {
        Debug.v();
        this.question_id = question_id;
        this.timestamp = timestamp;
        this.response = response;
    }

    /**
     * Fills only the fields whose columns are present, since getColumnIndex returns -1 for a
     * missing column; for a query selecting only question_id and response, timestamp stays 0. The
     * cursor must already be on a row, because each getter reads the current row.
     */
    public State(Cursor cursor) {
        int index = cursor.getColumnIndex("timestamp");
        if (index != -1) {
            timestamp = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("question_id");
        if (index != -1) {
            question_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("response");
        if (index != -1) {
            response = cursor.getString(index);
        }
    }

    /**
     * Called by CREATOR; reads the long, int and string in the same order writeToParcel writes
     * them.
     */
    public State(Parcel in) {
        timestamp = in.readLong();
        question_id = in.readInt();
        response = in.readString();
    }
}
