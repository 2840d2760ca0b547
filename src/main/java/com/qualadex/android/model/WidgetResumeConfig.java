/*
 * Holds one attachment id, parsed from JSON and carried as a Parcelable; it is 0 when the JSON
 * omits it.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Config of a resume widget: the attachment shown on its card.
 */
public class WidgetResumeConfig extends Asset {

    public static final Parcelable.Creator<WidgetResumeConfig> CREATOR = new Parcelable.Creator<WidgetResumeConfig>() {
        @Override
        public WidgetResumeConfig createFromParcel(Parcel in) {
            return new WidgetResumeConfig(in);
        }

        @Override
        public WidgetResumeConfig[] newArray(int size) {
            return new WidgetResumeConfig[size];
        }
    };

    /**
     * An attachment id only; no URL or image data is held here.
     */
    @Expose
    public int resume_card_attachment_id;

    public WidgetResumeConfig() {
    }

    public WidgetResumeConfig(Parcel in) {
        // A single readInt, matching the single writeInt in writeToParcel.
        resume_card_attachment_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resume_card_attachment_id);
    }
}
