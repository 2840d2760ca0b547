/*
 * Holds four display strings, a title, a subtitle and two button labels, filled by Gson from
 * @Expose fields and passed around as a Parcelable. The Parcel constructor and writeToParcel
 * handle exactly these four strings in the same order.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class RateLimitModalConfig extends Asset {

    @Expose
    public String title;
    @Expose
    public String subtitle;
    @Expose
    public String button_positive;
    @Expose
    public String button_negative;

    public RateLimitModalConfig() {
    }

    /**
     * Reads title, subtitle, positive label and negative label in the order writeToParcel writes
     * them. No superclass data is read here.
     */
    public RateLimitModalConfig(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        button_positive = in.readString();
        button_negative = in.readString();
    }

    public static final Parcelable.Creator<RateLimitModalConfig> CREATOR = new Parcelable.Creator<RateLimitModalConfig>() {
        @Override
        public RateLimitModalConfig createFromParcel(Parcel in) {
            return new RateLimitModalConfig(in);
        }

        @Override
        public RateLimitModalConfig[] newArray(int size) {
            return new RateLimitModalConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each string is wrapped in single quotes, so a null value prints as 'null'.
     */
    @Override
    @NonNull
    public String toString() {
        return "RateLimitModalConfig{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", button_positive='" + button_positive + '\'' +
                ", button_negative='" + button_negative + '\'' +
                '}';
    }

    /**
     * Writes only these four strings, with no superclass fields. A new field must be added both
     * here and in the Parcel constructor, at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(button_positive);
        dest.writeString(button_negative);
    }
}
