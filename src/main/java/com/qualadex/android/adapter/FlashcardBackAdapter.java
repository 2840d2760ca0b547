package com.qualadex.android.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.HashMap;

/**
 * Adapter for the answered side of a question: {@link FlashcardAdapter} renders the question, the
 * user's answer with its verdict, the rationale and the statistics; nothing can be chosen or
 * submitted here.
 */
public class FlashcardBackAdapter extends FlashcardAdapter {

    public FlashcardBackAdapter(@NonNull Context context,
                                @NonNull NavigationItemAsset navigationItemAsset,
                                @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset,
                                @NonNull HashMap<String, String> analyticsProperties,
                                int categoryId,
                                int categoryItemCount) {
        super(context, navigationItemAsset, flashcardMetaDataAsset, analyticsProperties, categoryId, categoryItemCount);
    }

    @Override
    public boolean hasSelectableAnswers() {
        return false;
    }

    @Override
    public void updateSubmitButtonState() {
        // Nothing to submit on the answered side.
    }
}
