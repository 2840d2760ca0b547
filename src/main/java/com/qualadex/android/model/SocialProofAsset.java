/*
 * Carries four long counters, about active users and questions answered, that Gson fills from JSON
 * through the Expose fields. writeToParcel writes the four counters in a fixed order, and the
 * Parcel constructor reads them back in that same order. equals and hashCode use exactly these
 * four fields.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

import java.util.Objects;

/**
 * The Api path "social_proof" is the key a ResponseAssetDeserializer for this class checks for a
 * list, alongside "records".
 */
@Api(path = "social_proof")
public class SocialProofAsset extends Asset {
    public static final Parcelable.Creator<SocialProofAsset> CREATOR = new Parcelable.Creator<SocialProofAsset>() {
        @Override
        public SocialProofAsset createFromParcel(Parcel source) {
            return new SocialProofAsset(source);
        }

        @Override
        public SocialProofAsset[] newArray(int size) {
            return new SocialProofAsset[size];
        }
    };

    @Expose
    public long total_active_users;

    @Expose
    public long total_active_users_1h;

    @Expose
    public long total_questions_answered;

    @Expose
    public long total_questions_answered_24h;

    /**
     * The no-arg constructor gives Gson a way to create an instance before filling the Expose
     * fields.
     */
    public SocialProofAsset() {
    }

    @Override
    public int describeContents() {
        // Holds only plain values, so no content flags are set.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        SocialProofAsset that = (SocialProofAsset) o;
        // Only the four counters are compared; fields inherited from Asset take no part.
        return this.total_active_users == that.total_active_users
                && this.total_active_users_1h == that.total_active_users_1h
                && this.total_questions_answered == that.total_questions_answered
                && this.total_questions_answered_24h == that.total_questions_answered_24h;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                total_active_users,
                total_active_users_1h,
                total_questions_answered,
                total_questions_answered_24h
        );
    }

    /**
     * Parcel values are read back by position, with no field names, so this order must stay the
     * same as in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total_active_users);
        dest.writeLong(total_active_users_1h);
        dest.writeLong(total_questions_answered);
        dest.writeLong(total_questions_answered_24h);
    }

    public SocialProofAsset(Parcel in) {
        total_active_users = in.readLong();
        total_active_users_1h = in.readLong();
        total_questions_answered = in.readLong();
        total_questions_answered_24h = in.readLong();
    }
}
