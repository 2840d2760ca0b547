/*
 * Holds text, icon, color, position and a mini-size flag, all public and filled by Gson through
 * @Expose. The class adds a hashCode over those five fields and a readable toString.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

public class PvarConfigUpgradeFab extends Asset {

    @Expose
    public String color;

    @Expose
    public String icon;

    @Expose
    public String position;

    /**
     * A primitive, so it stays false when the JSON leaves it out.
     */
    @Expose
    public boolean sizeMini;

    @Expose
    public String text;

    public PvarConfigUpgradeFab() {}

    private PvarConfigUpgradeFab(Parcel in) {}

    public static final Parcelable.Creator<PvarConfigUpgradeFab> CREATOR = new Parcelable.Creator<PvarConfigUpgradeFab>() {
        @Override
        public PvarConfigUpgradeFab createFromParcel(Parcel in) {
            return new PvarConfigUpgradeFab(in);
        }

        @Override
        public PvarConfigUpgradeFab[] newArray(int size) {
            return new PvarConfigUpgradeFab[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Combines the fields in the order text, icon, color, position, sizeMini. Objects.hash accepts
     * null strings.
     */
    @Override
    public int hashCode() {
        return Objects.hash(text, icon, color, position, sizeMini);
    }

    /**
     * Each string field is wrapped in single quotes, so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "PvarConfigUpgradeFab{" +
                "text='" + text + '\'' +
                ", icon='" + icon + '\'' +
                ", color='" + color + '\'' +
                ", position='" + position + '\'' +
                ", sizeMini=" + sizeMini +
                '}';
    }
}
