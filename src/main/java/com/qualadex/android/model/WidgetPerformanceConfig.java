/*
 * Two ints, parsed from JSON through the exposed fields and carried as a Parcelable; either one is
 * 0 when the JSON omits it.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Config of a performance widget: the grouping or the category type its figures cover.
 */
public class WidgetPerformanceConfig extends Asset {

    public static final Parcelable.Creator<WidgetPerformanceConfig> CREATOR = new Parcelable.Creator<WidgetPerformanceConfig>() {
        @Override
        public WidgetPerformanceConfig createFromParcel(Parcel in) {
            return new WidgetPerformanceConfig(in);
        }

        @Override
        public WidgetPerformanceConfig[] newArray(int size) {
            return new WidgetPerformanceConfig[size];
        }
    };

    @Expose
    public int category_type_id;

    /**
     * Both ids are kept, and nothing here chooses between them.
     */
    @Expose
    public int grouping_id;

    public WidgetPerformanceConfig() {
    }

    public WidgetPerformanceConfig(Parcel in) {
        // Reads category_type_id before grouping_id, the order writeToParcel writes them. Swapping
        // either side would silently exchange the two values.
        category_type_id = in.readInt();
        grouping_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category_type_id);
        dest.writeInt(grouping_id);
    }
}
