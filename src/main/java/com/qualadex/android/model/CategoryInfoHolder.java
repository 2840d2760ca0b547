/*
 * Carries a list of category infos and totals across parcels. Its Parcel constructor and
 * writeToParcel handle only the fields declared here, in the same order, with each list entry
 * parcelled as a CategoryInfo.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryInfoHolder extends Asset {

    public static final Parcelable.Creator<CategoryInfoHolder> CREATOR = new Parcelable.Creator<CategoryInfoHolder>() {

        public CategoryInfoHolder createFromParcel(Parcel in) {
            return new CategoryInfoHolder(in);
        }

        public CategoryInfoHolder[] newArray(int size) {
            return new CategoryInfoHolder[size];
        }
    };

    /**
     * The totals below sit alongside this list; nothing in this class derives them from it.
     */
    public ArrayList<CategoryInfo> categoryInfoList = new ArrayList<>();

    public int allUnansweredTotal = 0;

    public int allIncorrectTotal = 0;

    public int allCorrectTotal = 0;

    public int allRedTotal = 0;

    public int allYellowTotal = 0;

    public int allGreenTotal = 0;

    public int allSavedTotal = 0;

    public int quizTotal = 0;

    public int quizCompleted = 0;

    public long allTime;

    public int allLongestStreak;

    public CategoryInfoHolder() {
    }

    /**
     * Reads the list, then nine ints, a long and an int, in the order writeToParcel writes them;
     * no superclass state is read.
     */
    public CategoryInfoHolder(Parcel in) {
        ArrayList<CategoryInfo> categoryInfoItems = new ArrayList<>();
        in.readTypedList(categoryInfoItems, CategoryInfo.CREATOR);
        categoryInfoList.addAll(categoryInfoItems);
        allUnansweredTotal = in.readInt();
        allIncorrectTotal = in.readInt();
        allCorrectTotal = in.readInt();
        allRedTotal = in.readInt();
        allYellowTotal = in.readInt();
        allGreenTotal = in.readInt();
        allSavedTotal = in.readInt();
        quizTotal = in.readInt();
        quizCompleted = in.readInt();
        allTime = in.readLong();
        allLongestStreak = in.readInt();
    }

    /**
     * Returns no content flags, as this holder carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list first so the Parcel constructor can rebuild it before the counters; a new
     * field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categoryInfoList);
        dest.writeInt(allUnansweredTotal);
        dest.writeInt(allIncorrectTotal);
        dest.writeInt(allCorrectTotal);
        dest.writeInt(allRedTotal);
        dest.writeInt(allYellowTotal);
        dest.writeInt(allGreenTotal);
        dest.writeInt(allSavedTotal);
        dest.writeInt(quizTotal);
        dest.writeInt(quizCompleted);
        dest.writeLong(allTime);
        dest.writeInt(allLongestStreak);
    }
}
