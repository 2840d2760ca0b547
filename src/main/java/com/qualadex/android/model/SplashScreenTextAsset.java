/*
 * Holds one text entry for the splash screen: a float rating, then title, text, author, date and
 * segment strings. Gson fills these from the Expose fields, and the object can be passed on as a
 * Parcelable. writeToParcel and the Parcel constructor handle the six fields in the same order.
 * Segment keeps the two segment values as string constants.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class SplashScreenTextAsset extends Asset {
    public static final Parcelable.Creator<SplashScreenTextAsset> CREATOR = new Parcelable.Creator<SplashScreenTextAsset>() {
        @Override
        public SplashScreenTextAsset createFromParcel(Parcel in) {
            return new SplashScreenTextAsset(in);
        }

        @Override
        public SplashScreenTextAsset[] newArray(int size) {
            return new SplashScreenTextAsset[size];
        }
    };

    @Expose
    public float rating;

    @Expose
    public String title;

    @Expose
    public String text;

    @Expose
    public String author;

    @Expose
    public String date;

    @Expose
    public String segment;

    /**
     * Reads in the same order writeToParcel writes: the float rating first, then the five strings,
     * any of which may be null.
     */
    public SplashScreenTextAsset(Parcel in) {
        rating = in.readFloat();
        title = in.readString();
        text = in.readString();
        author = in.readString();
        date = in.readString();
        segment = in.readString();
    }

    @NonNull
    @Override
    public String toString() {
        return "SplashScreenReviewAsset{" +
                "rating=" + rating +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", author='" + author + '\'' +
                ", date='" + date + '\'' +
                ", segment='" + segment + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(rating);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(author);
        dest.writeString(date);
        dest.writeString(segment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This annotation type acts only as a namespace for the "free" and "paid" strings. The segment
     * field is a plain String and is not checked against them.
     */
    public @interface Segment {
        String FREE = "free";
        String PAID = "paid";
    }
}
