/*
 * A CategoryInfo subtype with no state of its own, so its type alone marks a category as a parent.
 * It supplies its own Parcelable creator.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentCategoryInfo extends CategoryInfo {
    public ParentCategoryInfo(CategoryInfo categoryInfo) {
        super(categoryInfo);
    }

    private ParentCategoryInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ParentCategoryInfo> CREATOR = new Parcelable.Creator<ParentCategoryInfo>() {
        @Override
        public ParentCategoryInfo createFromParcel(Parcel in) {
            // Reads the parcel into one instance, then returns a second instance built from it
            // through the constructor that takes a CategoryInfo.
            return new ParentCategoryInfo(new ParentCategoryInfo(in));
        }

        @Override
        public ParentCategoryInfo[] newArray(int size) {
            return new ParentCategoryInfo[size];
        }
    };
}
