/*
 * Carries three strings that Gson reads for a flashcard share payload, message_text, url and sc,
 * and passes them between Android components as a Parcelable. The only declared constructor is
 * private, so outside this class instances come from CREATOR or from reflective creation.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

public class FlashcardShareData implements Parcelable {
    @Expose
    public String message_text;
    @Expose
    public String url;
    @Expose
    public String sc;

    public static final Parcelable.Creator<FlashcardShareData> CREATOR = new Parcelable.Creator<FlashcardShareData>() {
        @Override
        public FlashcardShareData createFromParcel(Parcel in) {
            return new FlashcardShareData(in);
        }

        @Override
        public FlashcardShareData[] newArray(int size) {
            return new FlashcardShareData[size];
        }
    };

    /**
     * Returns 0, as the payload holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(message_text, url, sc);
    }

    /**
     * Writes the strings in the order the private constructor reads them, and a null string comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message_text);
        dest.writeString(url);
        dest.writeString(sc);
    }

    private FlashcardShareData(Parcel in) {
        message_text = in.readString();
        url = in.readString();
        sc = in.readString();
    }
}
