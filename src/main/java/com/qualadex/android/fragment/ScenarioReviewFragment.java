/*
 * Scenario review screen on top of ReviewFragment: it inflates a layout with a ScenarioBoxView
 * plus time and score labels, leaves the plain flashcard refresh empty, and draws two things from
 * the loaded data. updateStats turns the flashcard list into an average time per card and a count
 * of correct answers, and updateScenario hands the topic to the ScenarioBoxView under a category
 * built from the navigation item. Each hook checks that the views it writes to exist before
 * drawing.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ScenarioBoxView;

import java.util.ArrayList;

/**
 * A ReviewFragment that contains a <code>ScenarioBoxView</code>.
 */
public class ScenarioReviewFragment extends ReviewFragment {

    /**
     * Displays the viewed <code>FlashcardAsset</code>s time and score information.
     */
    private TextView mTimeValue;
    /**
     * Null until onViewCreated; updateStats returns early while either label is missing.
     */
    private TextView mScoreValue;

    /**
     * The <code>ScenarioBoxView</code> that shows the reviewed scenario.
     */
    private ScenarioBoxView mScenarioBoxView;

    /**
     * Create a new fragment instance based on the specified arguments.
     *
     * @param navigationItemAsset The <code>NavigationItemAsset</code> that will be used to determine display properties.
     */
    public static ScenarioReviewFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);
        Bundle args = new Bundle();
        // Passed as fragment arguments so the navigation item survives the system recreating the
        // fragment.
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        ScenarioReviewFragment fragment = new ScenarioReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();
        mainView = inflater.inflate(R.layout.fragment_review_scenario, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Set on every resume, not once, so the title is reapplied whenever this fragment comes
        // back to the foreground.
        setToolbarTitle(navigationItemAsset.getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Debug.v();

        mScenarioBoxView = view.findViewById(R.id.scenario_box);
        mScoreValue = view.findViewById(R.id.score_value);
        mTimeValue = view.findViewById(R.id.time_value);

        // Show data that arrived before this view existed.
        updateStats();
        if (mTopicAsset != null) {
            updateScenario();
        }
    }

    /**
     * Nothing to redraw here; the base class has already pushed the flashcards into the adapter
     * before calling this.
     */
    @Override
    public void updateFlashcards() {
        Debug.v();
    }

    @Override
    public void updateStats() {
        Debug.v();

        // Returns quietly until both the flashcards and the labels are present, so whichever of
        // onViewCreated or the data observer runs second does the drawing.
        if (mFlashcards == null || mTimeValue == null || mScoreValue == null) {
            return;
        }

        long totalTime = 0;
        int totalScore = 0;
        int numberCorrect = 0;
        int numberFlashcardsViewed = mFlashcards.size();
        // Cards with no FlashcardState still count toward numberFlashcardsViewed but add neither
        // time nor a correct answer.
        for (FlashcardAsset flashcard : mFlashcards) {
            FlashcardState flashcardState = flashcard.getFlashcardState();
            if (flashcardState != null) {
                if (Boolean.TRUE.equals(flashcardState.getCorrect())) {
                    numberCorrect++;
                }
                totalTime += flashcardState.getTimeInSeconds();
            }
        }
        totalScore = numberCorrect;
        // Integer division truncates: three cards, one correct at 30 s, one wrong at 90 s and one
        // with no state, give a score of 1 of 3 and an average of 120 / 3 = 40 s, shown as 0
        // minutes 40 seconds; an empty list gives 0 instead of dividing by zero.
        long averageTimeInSeconds = numberFlashcardsViewed == 0 ? 0 : (totalTime / numberFlashcardsViewed);
        long minutes = averageTimeInSeconds / 60;
        long seconds = averageTimeInSeconds % 60;

        // Update text views
        mTimeValue.setText(getString(R.string.time_format, minutes, seconds));
        mScoreValue.setText(getString(R.string.stats_format, totalScore, numberFlashcardsViewed));
    }

    @Override
    public void updateScenario() {
        Debug.v();

        // Skipped when the topic arrives before the view exists; onViewCreated calls this again once
        // the view is ready.
        if (mScenarioBoxView != null) {
            // The ScenarioBoxView takes an enclosing category, so a minimal one is built here from
            // just the navigation item's id and name.
            CategoryAsset enclosingCategory = new CategoryAsset();
            enclosingCategory.setId(navigationItemAsset.getResourceId());
            enclosingCategory.setName(navigationItemAsset.getName());
            mScenarioBoxView.setScenarioBox(mTopicAsset, enclosingCategory, null);
        }
    }
}
