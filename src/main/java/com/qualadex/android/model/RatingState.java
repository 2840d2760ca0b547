/*
 * Holds one rating for a rateable item, keyed by rateable id, rateable type and rating type, and
 * moves it between three forms. The Cursor constructor reads it from a database row.
 * getContentValues writes it for the ratings table URI. writeToParcel and the private Parcel
 * constructor send it through a Parcel. Every form handles the base state first, so the Parcel
 * read order must match the write order field for field. The rating is an Integer, so a missing
 * rating stays null rather than becoming zero.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.Objects;

@Api(path = "ratings")
public class RatingState extends BaseState {
    public static final Parcelable.Creator<RatingState> CREATOR = new Parcelable.Creator<RatingState>() {
        @Override
        public RatingState createFromParcel(Parcel in) {
            return new RatingState(in);
        }

        @Override
        public RatingState[] newArray(int size) {
            return new RatingState[size];
        }
    };

    @Expose
    private int rateable_id;

    @Expose
    private String rateable_type;

    @Expose
    private String rating_type;

    @Expose
    private Integer rating;

    public RatingState() {
        super();
    }

    public RatingState(int rateableId, String rateableType, String ratingType) {
        super();
        rateable_id = rateableId;
        rateable_type = rateableType;
        rating_type = ratingType;
    }

    /**
     * Each column is read only when the cursor has it. A projection with fewer columns leaves
     * those fields at their defaults (0 or null) instead of failing.
     */
    public RatingState(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex("rateable_id");
        if (columnIndex != -1) {
            rateable_id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("rateable_type");
        if (columnIndex != -1) {
            rateable_type = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("rating_type");
        if (columnIndex != -1) {
            rating_type = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("rating");
        // The isNull check keeps a SQL NULL rating as null, because getInt on a NULL column does
        // not yield null.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            rating = cursor.getInt(columnIndex);
        }
    }

    private RatingState(Parcel in) {
        super(in);
        rateable_id = in.readInt();
        rateable_type = in.readString();
        rating_type = in.readString();
        // readValue pairs with writeValue in writeToParcel, which stores a type tag with the
        // value, so a null rating survives the round trip.
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares only this class's four fields and does not call super.equals. Two ratings with the
     * same item, types and value are equal whatever their base state holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || this.getClass() != o.getClass())
            return false;

        RatingState that = (RatingState) o;
        return rateable_id == that.rateable_id
                && Objects.equals(rateable_type, that.rateable_type)
                && Objects.equals(rating_type, that.rating_type)
                && Objects.equals(rating, that.rating);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("rateable_id", rateable_id);
        values.put("rateable_type", rateable_type);
        values.put("rating_type", rating_type);
        // Putting a null Integer stores a NULL column, which the isNull check in the Cursor
        // constructor turns back into null.
        values.put("rating", rating);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.RatingStates.CONTENT_URI;
    }

    public int getRateableId() {
        return rateable_id;
    }

    public String getRateableType() {
        return rateable_type;
    }

    @Nullable
    public Integer getRating() {
        return rating;
    }

    public String getRatingType() {
        return rating_type;
    }

    @Override
    public int hashCode() {
        // Uses only this class's fields, the same ones that equals compares.
        return Objects.hash(rateable_id, rateable_type, rating_type, rating);
    }

    public void setRateableId(int rateableId) {
        rateable_id = rateableId;
    }

    public void setRateableType(String rateableType) {
        rateable_type = rateableType;
    }

    public void setRating(@Nullable Integer rating) {
        this.rating = rating;
    }

    public void setRatingType(String ratingType) {
        rating_type = ratingType;
    }

    /**
     * The order must match the Parcel constructor: base state, rateable id, rateable type, rating
     * type, then the nullable rating.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(rateable_id);
        parcel.writeString(rateable_type);
        parcel.writeString(rating_type);
        parcel.writeValue(rating);
    }
}
