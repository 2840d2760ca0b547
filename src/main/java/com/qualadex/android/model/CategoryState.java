/*
 * Holds one category_states row of four integers (status id, category id, number, longest streak)
 * and moves it between a content-provider Cursor, ContentValues for writes, a Parcel, and Gson
 * through the @Expose fields. Each of these paths handles the BaseState part first and then this
 * class's own fields.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

@SuppressWarnings("unused")
@Api(path = "category_states")
public class CategoryState extends BaseState {

    /**
     * Qualified column names for queries over category_states, covering _id and mobile_created_at
     * as well as the four fields this class declares.
     */
    public static final String[] PROJECTION = {
            "category_states._id",
            "category_states.category_status_id",
            "category_states.category_id",
            "category_states.number",
            "category_states.longest_streak",
            "category_states.mobile_created_at"
    };

    /**
     * Android calls this to rebuild instances from a Parcel; it hands off to the Parcel
     * constructor, so any change to writeToParcel has to be matched there.
     */
    public static final Parcelable.Creator<CategoryState> CREATOR = new Parcelable.Creator<CategoryState>() {
        @Override
        public CategoryState createFromParcel(Parcel in) {
            return new CategoryState(in);
        }

        @Override
        public CategoryState[] newArray(int size) {
            return new CategoryState[size];
        }
    };

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private int category_id;

    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "CanBeFinal"})
    @Expose
    private int category_status_id;

    @SuppressWarnings("CanBeFinal")
    @Expose
    private int number;

    @SuppressWarnings("CanBeFinal")
    @Expose
    private int longest_streak;

    public CategoryState() {
    }

    @NonNull
    @Override
    public ContentValues getContentValues() {
        // Starts from the base class values and adds the four integers plus mobile_created_at,
        // read through the inherited getter, under unqualified column names.
        final ContentValues values = super.getContentValues();

        values.put("category_id", category_id);
        values.put("category_status_id", category_status_id);
        values.put("number", number);
        values.put("longest_streak", longest_streak);
        values.put("mobile_created_at", getMobileCreatedAt());

        return values;
    }

    @NonNull
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CategoryStates.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These four ints follow the base fields in an order unlike their declaration order, and
        // the Parcel constructor reads them back by position only.
        dest.writeInt(category_status_id);
        dest.writeInt(number);
        dest.writeInt(category_id);
        dest.writeInt(longest_streak);
    }

    public CategoryState(@NonNull Cursor cursor) {
        super(cursor);

        int index;

        // Each column is optional: getColumnIndex gives -1 when the cursor lacks it, and the field
        // keeps its default. For example, a cursor holding only category_id leaves number and
        // longest_streak at 0.
        index = cursor.getColumnIndex("category_id");
        if (index != -1) {
            category_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("category_status_id");
        if (index != -1) {
            category_status_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("number");
        if (index != -1) {
            number = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("longest_streak");
        if (index != -1) {
            longest_streak = cursor.getInt(index);
        }
    }

    public CategoryState(@NonNull Parcel in) {
        // Reads must mirror writeToParcel exactly: base fields, then category_status_id, number,
        // category_id and longest_streak. Fields not written keep their default of 0.
        super(in);
        category_status_id = in.readInt();
        number = in.readInt();
        category_id = in.readInt();
        longest_streak = in.readInt();
    }

    public int getCategoryId() {
        return category_id;
    }

    public int getCategoryStatusId() {
        return category_status_id;
    }

    public int getLongestStreak() {
        return longest_streak;
    }

    public int getNumber() {
        return number;
    }

    public void setCategoryId(int categoryId) {
        this.category_id = categoryId;
    }

    public void setCategoryStatusId(int categoryStatusId) {
        this.category_status_id = categoryStatusId;
    }

    public void setLongestStreak(int longestStreak) {
        this.longest_streak = longestStreak;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
