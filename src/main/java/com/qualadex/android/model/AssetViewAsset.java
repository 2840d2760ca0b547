/*
 * Holds a view count for an asset, mapped to the asset_views API path, and carries it through a
 * Parcel. Equality, hashing, toString and the parcel form all use total_views alone.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

import java.util.Objects;

@Api(path = "asset_views")
@SuppressWarnings("unused")
public class AssetViewAsset extends Asset {

    @Expose
    public long total_views;

    /**
     * Two instances with the same total_views are equal, whatever their Asset parts hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AssetViewAsset that = (AssetViewAsset) o;
        return total_views == that.total_views;
    }

    @Override
    public int hashCode() {
        return Objects.hash(total_views);
    }

    @NonNull
    @Override
    public String toString() {
        return "AssetViewAsset{" +
                "total_views=" + total_views +
                '}';
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AssetViewAsset> CREATOR = new Parcelable.Creator<AssetViewAsset>() {

        @NonNull
        @Override
        public AssetViewAsset createFromParcel(Parcel in) {
            return new AssetViewAsset(in);
        }

        @NonNull
        @Override
        public AssetViewAsset[] newArray(int size) {
            return new AssetViewAsset[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the count is written; the Parcel constructor reads that single long back.
        dest.writeLong(total_views);
    }

    @SuppressWarnings("unused")
    public AssetViewAsset() {}

    public AssetViewAsset(Parcel in) {
        total_views = in.readLong();
    }
}
