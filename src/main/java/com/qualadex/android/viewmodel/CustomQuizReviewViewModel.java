/*
 * Builds the review data for a user quiz. It loads the quiz's flashcards, counts correct answers
 * and sums answer time, and fills in answers for each card through FlashcardAssetsViewModel's
 * shared helper. It then adds one CategoryInfo holding the item's name and longest streak.
 * setArguments must run before doWork, because doWork dereferences the stored navigation item.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class CustomQuizReviewViewModel extends BaseViewModel<CustomQuizReviewViewModel.Data> {
    /**
     * Set by setArguments; its resource id keys both the flashcard load and the category state
     * load.
     */
    private NavigationItemAsset mNavigationItemAsset;

    public void setArguments(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v("navigation item: %s", navigationItemAsset);
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public Data doWork(@NonNull final Context context) {
        Debug.v();

        Data data = new Data();

        // Flashcard data.
        int allCorrectTotal;
        int allTime;
        {
            data.flashcardAssets = AssetHelper.loadUserQuizFlashcards(context, mNavigationItemAsset.getResourceId());

            allCorrectTotal = 0;
            allTime = 0; // in seconds

            // A card whose correctness flag is null counts as not correct, so unanswered cards end
            // up in the incorrect total below.
            for (FlashcardAsset flashcardAsset : data.flashcardAssets) {
                // Calculate correct & incorrect counts.
                if (flashcardAsset.getCorrect() != null && flashcardAsset.getCorrect()) {
                    allCorrectTotal++;
                }

                // Calculate total time.
                allTime += flashcardAsset.getTimeInSeconds();

                // Load answers for answer adjustments, as the quiz review does.
                FlashcardAssetsViewModel.loadAnswersForAnswerAdjustments(context, flashcardAsset);
            }
        }

        // CategoryState data.
        {
            // May be null when no state is stored; the streak then falls back to 0.
            CategoryState categoryState = AssetHelper.loadCategoryState(context, mNavigationItemAsset.getResourceId());

            CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.setName(mNavigationItemAsset.getName());
            categoryInfo.longestStreak = categoryState != null ? categoryState.getLongestStreak() : 0;
            // Exactly one category entry is added, named after the navigation item.
            data.categoryInfoHolder.categoryInfoList.add(categoryInfo);
        }

        // Add in totals.
        data.categoryInfoHolder.allCorrectTotal = allCorrectTotal;
        // Incorrect is derived by subtraction, so null-flag cards count here: 10 cards with 7
        // correct gives 3 incorrect.
        data.categoryInfoHolder.allIncorrectTotal = data.flashcardAssets.size() - allCorrectTotal;
        data.categoryInfoHolder.allTime = allTime;

        return data;
    }

    /**
     * Result holder for doWork; both fields start non-null, and flashcardAssets is replaced by the
     * loader's list.
     */
    public static class Data {
        public CategoryInfoHolder categoryInfoHolder = new CategoryInfoHolder();
        public ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
    }
}
