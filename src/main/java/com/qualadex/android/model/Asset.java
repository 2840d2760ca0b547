/*
 * Abstract root that every model extends. It declares no fields, and its only code is a compareTo
 * that returns 0 for any argument, so subclasses needing a real order must override it.
 */
package com.qualadex.android.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Base of every model the app reads from the backend or the database. Parcelable so that assets
 * travel in intents and fragment arguments; comparable so that lists of assets can be sorted,
 * subclasses with an order of their own (purchase orders) overriding the base ordering, which
 * keeps every asset equal and so leaves a stable sort's order as it was.
 */
public abstract class Asset implements Parcelable, Comparable<Asset> {

    @Override
    public int compareTo(@NonNull Asset instance) {
        return 0;
    }
}
