/*
 * Extends a category with answer and progress counters and a nested list of child infos, so a
 * category tree can be parcelled with its statistics as one object. Parcelling appends these
 * fields after the category's own data, and children are rebuilt recursively through the same
 * CREATOR. The Cursor constructor adds only the subcategory flag; the counters, time and children
 * are not read from the cursor.
 */
package com.qualadex.android.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.qualadex.android.annotation.AssetType;

import java.util.ArrayList;
import java.util.Objects;

@AssetType(type = "Category")
public class CategoryInfo extends CategoryAsset {

    public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {

        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    public boolean hasSubCategories = false;

    public int unansweredTotal = 0;

    public int unansweredPurchased = 0;

    public int incorrect = 0;

    public int correct = 0;

    public int red = 0;

    public int yellow = 0;

    public int green = 0;

    public int saved = 0;

    public int savedRed = 0;

    public int savedYellow = 0;

    public int savedGreen = 0;

    public long time = 0;

    public int longestStreak = 0;

    public ArrayList<CategoryInfo> subcategoryInfos = new ArrayList<>();

    public CategoryInfo() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: the superclass part, the subcategory list,
     * the flag byte, eleven ints, the time long, then the streak int.
     */
    public CategoryInfo(Parcel in) {
        super(in);
        ArrayList<CategoryInfo> subcategoryList = new ArrayList<>();
        in.readTypedList(subcategoryList, CategoryInfo.CREATOR);
        subcategoryInfos.addAll(subcategoryList);
        hasSubCategories = in.readByte() != 0;
        unansweredTotal = in.readInt();
        unansweredPurchased = in.readInt();
        incorrect = in.readInt();
        correct = in.readInt();
        red = in.readInt();
        yellow = in.readInt();
        green = in.readInt();
        saved = in.readInt();
        savedRed = in.readInt();
        savedYellow = in.readInt();
        savedGreen = in.readInt();
        time = in.readLong();
        longestStreak = in.readInt();
    }

    /**
     * Copies the asset fields; the counters start at zero and the subcategory list starts empty.
     */
    public CategoryInfo(CategoryAsset categoryAsset) {
        super(categoryAsset);
    }

    /**
     * child_id appears only in projections such as getProjectionSubcategories; a nonzero value
     * sets hasSubCategories, and without the column the flag stays false.
     */
    public CategoryInfo(Cursor cursor) {
        super(cursor);
        int columnIndex;
        columnIndex = cursor.getColumnIndex("child_id");
        if (columnIndex != -1) {
            hasSubCategories = cursor.getInt(columnIndex) != 0;
        }
    }

    /**
     * Compares the subcategory lists and the CategoryAsset fields only; the counters, time and
     * hasSubCategories do not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CategoryInfo that = (CategoryInfo) o;
        return Objects.equals(subcategoryInfos, that.subcategoryInfos) && super.equals(o);
    }

    /**
     * Serialises with a default Gson, so every non-static, non-transient field, nested
     * subcategories included, appears in the JSON.
     */
    @Override
    @NonNull
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Appends the subclass fields after the superclass part; any change here must be mirrored in
     * the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(subcategoryInfos);
        dest.writeByte((byte) (hasSubCategories ? 1 : 0));
        dest.writeInt(unansweredTotal);
        dest.writeInt(unansweredPurchased);
        dest.writeInt(incorrect);
        dest.writeInt(correct);
        dest.writeInt(red);
        dest.writeInt(yellow);
        dest.writeInt(green);
        dest.writeInt(saved);
        dest.writeInt(savedRed);
        dest.writeInt(savedYellow);
        dest.writeInt(savedGreen);
        dest.writeLong(time);
        dest.writeInt(longestStreak);
    }
}
