/*
 * A plain holder for a saved search with public, mutable fields. Only id is required; the
 * constructors leave the remaining fields at their defaults. equals compares all six fields.
 */
package com.qualadex.android.model;

import androidx.annotation.Nullable;

import java.util.Objects;

public class SavedSearch {

    public int id;
    public int categoryId;
    public String assetDestination;
    public String name;
    public boolean owned;
    public String extraString;

    public SavedSearch(int id, String name, String assetDestination) {
        this.id = id;
        this.name = name;
        this.assetDestination = assetDestination;
    }

    public SavedSearch(int id) {
        this.id = id;
    }

    /**
     * Uses instanceof, so a subclass instance can be equal. Every field must match, and strings
     * are compared null-safely.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof SavedSearch) {
            final SavedSearch that = (SavedSearch) o;
            return that.id == id
                    && that.categoryId == categoryId
                    && Objects.equals(that.name, name)
                    && Objects.equals(that.assetDestination, assetDestination)
                    && that.owned == owned
                    && Objects.equals(that.extraString, extraString);
        }
        return false;
    }
}
