/*
 * Wraps a single URL that can come from JSON, a database cursor or a parcel; all three
 * constructors set only url.
 */
package com.qualadex.android.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An image shown with a case or a question, by its URL.
 */
public class ImageAsset extends Asset {

    public static final Parcelable.Creator<ImageAsset> CREATOR = new Parcelable.Creator<ImageAsset>() {
        @Override
        public ImageAsset createFromParcel(Parcel in) {
            return new ImageAsset(in);
        }

        @Override
        public ImageAsset[] newArray(int size) {
            return new ImageAsset[size];
        }
    };

    @Expose
    private String url;

    public ImageAsset() {
    }

    public ImageAsset(Parcel in) {
        url = in.readString();
    }

    /**
     * Reads url only if the cursor has that column. Otherwise getUrl returns null, as it does
     * after the no-argument constructor.
     */
    public ImageAsset(Cursor cursor) {
        final int index = cursor.getColumnIndex("url");
        if (index != -1) {
            url = cursor.getString(index);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url alone, matching the single read in the Parcel constructor; a null url
        // round-trips as null.
        dest.writeString(url);
    }

    public String getUrl() {
        return url;
    }
}
