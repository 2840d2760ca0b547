/*
 * Loads the flashcards for a navigation item and fills in answers for cloze/dropdown and highlight
 * cards. It uses the quiz-grouping load when the item's destination is
 * "internal_quiz_grouping_review" and the standard flashcard load otherwise. The static answer
 * helper is package-visible and CustomQuizReviewViewModel also calls it, so changes to it affect
 * both screens. setArguments must run before doWork.
 */
package com.qualadex.android.viewmodel;

import android.content.ContentResolver;
import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.Utils;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class FlashcardAssetsViewModel extends BaseViewModel<ArrayList<FlashcardAsset>> {
    private NavigationItemAsset mNavigationItemAsset;

    public void setArguments(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v("navigation item: %s", navigationItemAsset);
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public ArrayList<FlashcardAsset> doWork(@NonNull final Context context) {
        Debug.v();

        ArrayList<FlashcardAsset> flashcardAssets;
        // With the constant on the left, a null destination compares false and takes the standard
        // load.
        if ("internal_quiz_grouping_review".equals(mNavigationItemAsset.getNavigationDestination())) {
            flashcardAssets = AssetHelper.loadQuizGroupingFlashcards(context, mNavigationItemAsset.getResourceId());
        } else {
            flashcardAssets = AssetHelper.loadFlashcards(context, mNavigationItemAsset.getResourceId(), true);
        }

        // Load answers for answer adjustments.
        for (FlashcardAsset flashcardAsset : flashcardAssets) {
            loadAnswersForAnswerAdjustments(context, flashcardAsset);
        }

        return flashcardAssets;
    }

    /**
     * Loads a review row's answers, which its question's text is rebuilt from.
     */
    static void loadAnswersForAnswerAdjustments(@NonNull final Context context, @NonNull final FlashcardAsset flashcardAsset) {
        // Only these two question types get answers loaded; every other type is returned
        // untouched.
        if ("Cloze / Dropdown".equals(flashcardAsset.getQuestionType()) || "Highlight".equals(flashcardAsset.getQuestionType())) {
            ContentResolver contentResolver = context.getContentResolver();
            String flashcardId = String.valueOf(flashcardAsset.getId());
            // Answers are looked up by the string form of the card id.
            flashcardAsset.setAnswers(AssetHelper.loadAnswers(contentResolver, flashcardId));

            // Sync up answer selections from state order to master answer order.
            Utils.restoreAnswerSelectionFromState(flashcardAsset);
        }
    }
}
