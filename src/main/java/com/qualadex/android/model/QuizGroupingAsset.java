/*
 * Builds a GroupingAsset subtype that also carries a list of FlashcardAsset objects. The copy
 * constructor moves the source grouping's fields across through setters: id, name, type, both
 * timestamps, completion time, association button text and order, category and state. The
 * flashcard list starts empty, and callers fill it through the live list that getFlashcardAssets
 * returns.
 */
package com.qualadex.android.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class QuizGroupingAsset extends GroupingAsset {

    /**
     * Final and created empty on every constructor path. Its contents change only through the
     * reference that getFlashcardAssets hands out.
     */
    private final ArrayList<FlashcardAsset> flashcard_assets = new ArrayList<>();

    /**
     * Copies field by field through the setters instead of sharing the source object, so later
     * setter calls on the source do not reach this copy.
     */
    public QuizGroupingAsset(@NonNull GroupingAsset groupingAsset) {
        setId(groupingAsset.getId());
        setName(groupingAsset.getName());
        setGroupingType(groupingAsset.getGroupingType());
        setCreatedAt(groupingAsset.getCreatedAt());
        setUpdatedAt(groupingAsset.getUpdatedAt());
        setCompletionTime(groupingAsset.getCompletionTime());
        setAssetAssociationButtonText(groupingAsset.getAssetAssociationButtonText());
        setAssetAssociationOrder(groupingAsset.getAssetAssociationOrder());
        setCategoryId(groupingAsset.getCategoryId());
        setState(groupingAsset.getState());
    }

    public QuizGroupingAsset(Parcel input) {
        super(input);
    }

    public QuizGroupingAsset(Cursor input) {
        super(input);
    }

    public static final Parcelable.Creator<QuizGroupingAsset> CREATOR = new Parcelable.Creator<QuizGroupingAsset>() {
        public QuizGroupingAsset createFromParcel(Parcel input) {
            return new QuizGroupingAsset(input);
        }

        public QuizGroupingAsset[] newArray(int size) {
            return new QuizGroupingAsset[size];
        }
    };

    @Override
    public void writeToParcel(Parcel output, int flags) {
        super.writeToParcel(output, flags);

    }

    /**
     * Returns the internal list itself, not a copy, so anything a caller adds appears here.
     */
    public ArrayList<FlashcardAsset> getFlashcardAssets() {
        return this.flashcard_assets;
    }
}
