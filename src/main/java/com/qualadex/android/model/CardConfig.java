/*
 * Holds a single Gson-exposed navigation destination string and moves it through an Android
 * Parcel. Equality and hashing look only at that string, so two configs with the same destination
 * compare equal.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

public class CardConfig extends Asset {

    @Expose
    public String navigation_destination;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only navigation_destination, and Objects.equals treats two null destinations as
        // equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardConfig that = (CardConfig) o;
        return Objects.equals(navigation_destination, that.navigation_destination);
    }

    @Override
    public int hashCode() {
        return Objects.hash(navigation_destination);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(navigation_destination);
    }

    public static final Parcelable.Creator<CardConfig> CREATOR = new Creator<CardConfig>() {
        @Override
        public CardConfig createFromParcel(Parcel source) {
            return new CardConfig(source);
        }

        @Override
        public CardConfig[] newArray(int size) {
            return new CardConfig[size];
        }
    };

    public CardConfig() {
    }

    public CardConfig(Parcel in) {
        navigation_destination = in.readString();
    }
}
