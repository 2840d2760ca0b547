package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.ContentWebView;

/**
 * Base for terminology card faces; tapping the question or the rendered web content asks the
 * parent container to flip the card.
 */
public abstract class BaseTerminologyFragment extends SuperFlashcardFragment {

    /*
     * Views
     */
    ContentSmartView mQuestionView;
    ContentSmartView mAnswerView;
    View mQuestionContainer;


    // Internal Methods

    private void setContentClickable() {
        setSmartViewClickable(mQuestionView, mAnswerView);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setSmartViewClickable(@Nullable ContentSmartView... smartViews) {
        Debug.v();

        if (smartViews != null) {
            for (final ContentSmartView smartView : smartViews) {
                if (smartView != null) {
                    View element = smartView.getRenderedView();
                    // Only web-rendered content gets the tap-to-flip handling; other content is
                    // left non-clickable.
                    if (element instanceof ContentWebView) {

                        // Handle clicks on the rendered web content so tapping the card flips it.
                        smartView.setClickable(true);
                        element.setHorizontalScrollBarEnabled(false);
                        // Returning false for non-move events lets the click listener still
                        // receive taps.
                        element.setOnTouchListener((view, event) -> {

                            // Consume move events so scrolling the card does not count as a click.
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                return true;
                            }

                            return false;
                        });

                        // Single click listener
                        element.setOnClickListener(view ->
                                flip(FlashcardStatus.getInstance(activityContext).unanswered));
                    }
                    else {
                        // Do not handle any events because the element is not a web view.
                        smartView.setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Helper to stop playing embedded media in multiple smart views.
     *
     * @param smartViews the smart views
     */
    private void stopEmbeddedMediaPlayback(@Nullable ContentSmartView... smartViews) {
        Debug.v();

        if (smartViews != null) {
            for (ContentSmartView smartView : smartViews) {
                if (smartView != null) {
                    View element = smartView.getRenderedView();
                    if (element instanceof ContentWebView) {
                        ((ContentWebView) element).pauseEmbeddedMedia();
                    }
                }
            }
        }
    }


    /**
     * Move to either the front or back of the flashcard.
     *
     * @param newState the flashcard status
     */
    public void flip(int newState) {
        Debug.v("status: %d", newState);

        Fragment fragment = getParentFragment();
        if (fragment instanceof TerminologyContainerFragment) {
            ((TerminologyContainerFragment) fragment).flip(newState);
        }
    }

    @Override
    public void onCategoryUpdated() {
        Debug.v("Updating category: %s", mCategoryAsset);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.question_container) {
            flip(FlashcardStatus.getInstance(activityContext).unanswered);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();

        setMinimumCardHeight();
    }

    @Override
    public void onFlashcardUpdated() {
        if (mFlashcardAsset != null) {
            if (mQuestionView != null) {
                final String question = mFlashcardAsset.getQuestion();
                mQuestionView.setContent(mFlashcardAsset, question);
                // The content description joins id and question with "::", e.g. "42::What is X?".
                mQuestionContainer.setContentDescription(mFlashcardAsset.getId() + "::" + question);
            }
            // Only the first answer is shown; an empty list leaves the answer view unchanged.
            if (mAnswerView != null && mFlashcardAsset.getAnswers().size() > 0) {
                final AnswerAsset answer = mFlashcardAsset.getAnswers().get(0);
                mAnswerView.setContent(answer, answer.getRawContent());
            }

            // Reapplied after each content update because setting content can replace the rendered
            // view.
            setContentClickable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();

        // Prevent the card's embedded media from continuing to play if it is no longer being displayed.
        stopEmbeddedMediaPlayback(mQuestionView, mAnswerView);
    }

    /**
     * Sets the minimum height of the question container so the card has a tappable area for flipping.
     */
    public void setMinimumCardHeight() {
        Debug.v();

        // Use 40% of the display height as the minimum card height.
        int displayHeightPixels = getResources().getDisplayMetrics().heightPixels;
        // For example, a 2000 px display gives 800 px, and the back face subtracts the navigation
        // bar height from that.
        int cardHeight = (int) (displayHeightPixels * .4);
        int heightOffsetPixels = 0;

        boolean isBack = this instanceof TerminologyBackFragment;
        if (isBack) {
            // It is the back of the card so reduce the minimum height by the navigation bar height.
            heightOffsetPixels += activityContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
        }
        cardHeight -= heightOffsetPixels;
        mQuestionContainer.setMinimumHeight(cardHeight);
    }
}
