/*
 * Declares the calls a page inside a study pager makes on its host: it reports what happened to a
 * flashcard, and it asks the host to allow or block swiping and to step with modelPrevious and
 * modelNext.
 */
package com.qualadex.android;

import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;

/**
 * What a page of a study pager (a flashcard, a question, a topic) tells the activity that pages
 * through them.
 */
public interface PagerNavigationCallbacks {

    /**
     * The card at the index was answered or turned over.
     */
    void flashcardFlip(int currentIndex, FlashcardAsset flashcardAsset, CategoryAsset category);

    /**
     * The card at the index was tagged with a flashcard status.
     */
    void flashcardColor(int currentIndex, int selectedStatus);

    /**
     * The user is done looking at the answered card.
     */
    void flashcardReviewed(CategoryAsset category);

    void enableSwiping();

    void disableSwiping();

    void modelPrevious();

    void modelNext();
}
