/*
 * Records how many questions were answered on one day as a date string plus a count. It moves that
 * record between JSON, Parcel, Cursor and the QuestionsAnsweredCountStates table. The two
 * getFormattedDate overloads build the date key in DATE_FORMAT. The long overload takes epoch
 * milliseconds and uses the default time zone, while the Calendar overload uses that Calendar's
 * own zone.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateFormatUtils;

public class QuestionsAnsweredCountState extends BaseState {

    /**
     * Pattern with year, month and day only and no time part, so any two instants on the same
     * local day format to the same string.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    @Expose
    private String date;
    @Expose
    private int count;

    public static final Parcelable.Creator<QuestionsAnsweredCountState> CREATOR = new Parcelable.Creator<QuestionsAnsweredCountState>() {
        public QuestionsAnsweredCountState createFromParcel(Parcel input) {
            return new QuestionsAnsweredCountState(input);
        }

        public QuestionsAnsweredCountState[] newArray(int size) {
            return new QuestionsAnsweredCountState[size];
        }
    };

    public QuestionsAnsweredCountState() {}

    /**
     * Reads date and count after the base state, as writeToParcel writes them.
     */
    public QuestionsAnsweredCountState(Parcel input) {
        super(input);
        date = input.readString();
        count = input.readInt();
    }

    /**
     * Columns missing from the cursor leave date null and count at 0.
     */
    public QuestionsAnsweredCountState(Cursor input) {
        super(input);

        int dateIndex = input.getColumnIndex("date");
        if (dateIndex != -1) {
            date = input.getString(dateIndex);
        }

        int countIndex = input.getColumnIndex("count");
        if (countIndex != -1) {
            count = input.getInt(countIndex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        super.writeToParcel(output, flags);
        output.writeString(date);
        output.writeInt(count);
    }

    /**
     * Starts from an empty ContentValues rather than the BaseState values, so only date and count
     * are written.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date);
        contentValues.put("count", count);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.QuestionsAnsweredCountStates.CONTENT_URI;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * DateFormatUtils formats the milliseconds in the device's default time zone, so near midnight
     * the same instant can fall on different days on different devices.
     */
    @NonNull
    public static String getFormattedDate(long date) {
        return DateFormatUtils.format(date, DATE_FORMAT);
    }

    /**
     * Formats in the Calendar's own time zone, which can give a different day than the long
     * overload does for the same instant.
     */
    @NonNull
    public static String getFormattedDate(@NonNull Calendar date) {
        return DateFormatUtils.format(date, DATE_FORMAT);
    }
}
