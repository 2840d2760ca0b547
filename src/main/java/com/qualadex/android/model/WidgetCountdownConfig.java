/*
 * Holds a single int, parsed from JSON through its exposed field and carried as a Parcelable in
 * one readInt/writeInt pair.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Config of an exam countdown widget: the user profile configuration holding the exam date.
 */
public class WidgetCountdownConfig extends Asset {

    public static final Parcelable.Creator<WidgetCountdownConfig> CREATOR = new Parcelable.Creator<WidgetCountdownConfig>() {
        @Override
        public WidgetCountdownConfig createFromParcel(Parcel in) {
            return new WidgetCountdownConfig(in);
        }

        @Override
        public WidgetCountdownConfig[] newArray(int size) {
            return new WidgetCountdownConfig[size];
        }
    };

    /**
     * An id that points at the configuration rather than the date itself; 0 when the JSON omits
     * it.
     */
    @Expose
    public int user_profile_config;

    public WidgetCountdownConfig() {
    }

    public WidgetCountdownConfig(Parcel in) {
        // Must stay in step with writeToParcel, which writes this one int.
        user_profile_config = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(user_profile_config);
    }
}
