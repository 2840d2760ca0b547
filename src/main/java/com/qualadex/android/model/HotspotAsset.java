/*
 * Holds one rectangle, read from JSON through its exposed fields and passed between components as
 * a Parcelable. It has only getters, so the values stay fixed once parsed or unparcelled.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The correct region of a hotspot question, as the rectangle (x1, y1)-(x2, y2) on its image, in
 * the coordinates of the image at its original width.
 */
public class HotspotAsset extends Asset {

    public static final Parcelable.Creator<HotspotAsset> CREATOR = new Parcelable.Creator<HotspotAsset>() {
        @Override
        public HotspotAsset createFromParcel(Parcel in) {
            return new HotspotAsset(in);
        }

        @Override
        public HotspotAsset[] newArray(int size) {
            return new HotspotAsset[size];
        }
    };

    @Expose
    private int width;

    @Expose
    private int x1;

    @Expose
    private int y1;

    @Expose
    private int x2;

    @Expose
    private int y2;

    public HotspotAsset() {
    }

    /**
     * Reads the five ints in the order writeToParcel writes them: width, x1, y1, x2, y2. A new
     * field must be added at the same position in both.
     */
    public HotspotAsset(Parcel in) {
        width = in.readInt();
        x1 = in.readInt();
        y1 = in.readInt();
        x2 = in.readInt();
        y2 = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(x1);
        dest.writeInt(y1);
        dest.writeInt(x2);
        dest.writeInt(y2);
    }

    /**
     * The image width the corners are measured against, not a size of the rectangle itself.
     */
    public int getWidth() {
        return width;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }
}
