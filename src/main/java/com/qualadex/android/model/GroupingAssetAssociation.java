/*
 * Holds, besides the fields its parent reads from a cursor, an in-memory list that callers fill
 * and read through the getter. Neither constructor touches that list, so a new or cursor-built
 * instance starts with an empty one.
 */
package com.qualadex.android.model;

import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * An asset association whose asset B is a grouping: a section step that holds the grouping's own
 * associations (its questions and topics) in order, stepped through one by one.
 */
public class GroupingAssetAssociation extends AssetAssociation {

    /**
     * Filled by the loader, never stored or parcelled.
     */
    private ArrayList<AssetAssociation> groupingAssetAssociations = new ArrayList<>();

    public GroupingAssetAssociation() {
    }

    public GroupingAssetAssociation(Cursor cursor) {
        super(cursor);
    }

    @NonNull
    public ArrayList<AssetAssociation> getGroupingAssetAssociations() {
        return groupingAssetAssociations;
    }
}
