/*
 * Tag ids are read and replaced as a whole array through the getter and setter.
 */
package com.qualadex.android.model;

/**
 * An asset that library tags are attached to (rows of tags_assets).
 */
public interface Taggable {

    int getId();

    String getType();

    int[] getTagIds();

    void setTagIds(int[] tagIds);
}
