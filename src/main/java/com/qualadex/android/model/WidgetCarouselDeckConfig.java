/*
 * Parsed through its exposed public fields and passed between components as a Parcelable. It
 * carries only what the deck needs to pick card images.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Config of a carousel deck widget: how card images are chosen and the attachment shown when a card has none.
 */
public class WidgetCarouselDeckConfig extends Asset {

    public static final Parcelable.Creator<WidgetCarouselDeckConfig> CREATOR = new Parcelable.Creator<WidgetCarouselDeckConfig>() {
        @Override
        public WidgetCarouselDeckConfig createFromParcel(Parcel in) {
            return new WidgetCarouselDeckConfig(in);
        }

        @Override
        public WidgetCarouselDeckConfig[] newArray(int size) {
            return new WidgetCarouselDeckConfig[size];
        }
    };

    @Expose
    public String image_type;

    /**
     * An attachment id, which is 0 when the JSON omits it.
     */
    @Expose
    public int fallback_icon_attachment_id;

    public WidgetCarouselDeckConfig() {
    }

    /**
     * Reads image_type, then the fallback attachment id, the same order writeToParcel writes them.
     */
    public WidgetCarouselDeckConfig(Parcel in) {
        image_type = in.readString();
        fallback_icon_attachment_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_type);
        dest.writeInt(fallback_icon_attachment_id);
    }
}
