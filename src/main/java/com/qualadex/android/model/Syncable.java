/*
 * Besides id and type, implementers report whether they are deleted and whether highlights apply
 * to them.
 */
package com.qualadex.android.model;

/**
 * An asset that user states (notes, highlights, bookmarks, analytics properties) can point to by
 * id and type.
 */
public interface Syncable {

    int getId();

    String getType();

    boolean isDeleted();

    boolean isHighlightable();
}
