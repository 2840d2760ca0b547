/*
 * Holds a tapped point as integer x and y coordinates, checks whether it falls strictly inside a
 * HotspotAsset's rectangle, and prints itself as JSON through Gson.
 */
package com.qualadex.android.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class HotspotEntry
{
    @Expose
    private int x;

    @Expose
    private int y;

    public HotspotEntry()
    {
        // Do nothing
    }

    public HotspotEntry(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public boolean isAnsweredCorrectly(@Nullable HotspotAsset asset)
    {
        if (asset == null)
        {
            return false;
        }

        // Edges are exclusive: with an X1 of 10, a point at x 10 counts as a miss.
        return this.x > asset.getX1() && this.x < asset.getX2() && this.y > asset.getY1() && this.y < asset.getY2();
    }

    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
