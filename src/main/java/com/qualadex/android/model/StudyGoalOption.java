/*
 * One selectable study goal: an int goal plus its time estimate text, read from JSON through the
 * Expose fields and passed in a Parcel. writeToParcel writes goal, then time_estimate, and the
 * Parcel constructor reads them in that order. equals and hashCode use both fields, so two options
 * with the same goal but different estimates are not equal.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

/**
 * Implements Parcelable directly rather than extending Asset, so there is no base state to write
 * or read before the two fields.
 */
public class StudyGoalOption implements Parcelable {
    public static final Creator<StudyGoalOption> CREATOR = new Creator<StudyGoalOption>() {
        @Override
        public StudyGoalOption createFromParcel(Parcel source) {
            return new StudyGoalOption(source);
        }

        @Override
        public StudyGoalOption[] newArray(int size) {
            return new StudyGoalOption[size];
        }
    };

    @Expose
    public int goal;

    @Expose
    public String time_estimate;

    public StudyGoalOption() {
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are set.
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

        StudyGoalOption that = (StudyGoalOption) o;
        return this.goal == that.goal && Objects.equals(this.time_estimate, that.time_estimate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(goal, time_estimate);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goal);
        dest.writeString(time_estimate);
    }

    public StudyGoalOption(Parcel in) {
        goal = in.readInt();
        time_estimate = in.readString();
    }
}
