package com.qualadex.android;

import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;

/**
 * What a page of a pager (a question, a terminology card, a topic) tells the activity that hosts
 * it: ViewPagerActivity and LearningModuleActivity implement it, and BasePagerFragment picks up
 * the host as its callbacks.
 */
public interface PagerNavigationCallbacks {

    /**
     * The card at currentIndex was tagged with a FlashcardStatus value (red, yellow or green).
     */
    void flashcardColor(int currentIndex, int selectedStatus);

    /**
     * The card at currentIndex was answered (or turned over), carrying the user's answer.
     */
    void flashcardFlip(int currentIndex, FlashcardAsset flashcardAsset, CategoryAsset category);

    /**
     * The user is done with the answered card's rationale and goes on.
     */
    void flashcardReviewed(CategoryAsset category);

    void enableSwiping();

    void disableSwiping();

    void modelNext();

    void modelPrevious();
}
