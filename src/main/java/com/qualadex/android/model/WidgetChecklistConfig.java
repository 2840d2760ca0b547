/*
 * Holds one int array, parsed from JSON through its exposed field and carried as a Parcelable.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Config of a checklist widget: checklist ids in order of preference.
 */
public class WidgetChecklistConfig extends Asset {

    public static final Parcelable.Creator<WidgetChecklistConfig> CREATOR = new Parcelable.Creator<WidgetChecklistConfig>() {
        @Override
        public WidgetChecklistConfig createFromParcel(Parcel in) {
            return new WidgetChecklistConfig(in);
        }

        @Override
        public WidgetChecklistConfig[] newArray(int size) {
            return new WidgetChecklistConfig[size];
        }
    };

    /**
     * Null when the JSON lacks the key; Parcel's int array methods carry a null array as null.
     */
    @Expose
    public int[] checklist_id_priority;

    public WidgetChecklistConfig() {
    }

    public WidgetChecklistConfig(Parcel in) {
        // createIntArray reads the length-prefixed array that writeIntArray wrote, and gives null
        // back for a null array.
        checklist_id_priority = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(checklist_id_priority);
    }
}
