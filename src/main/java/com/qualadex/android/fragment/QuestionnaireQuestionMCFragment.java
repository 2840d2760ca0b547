/*
 * Multiple-choice question screen. Tapping any answer button toggles its selected state and at
 * once submits that answer's raw text to the questionnaire callbacks, so there is no separate
 * confirm step.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * class to Create questionnaires for Multiple Choice Questions
 */
public class QuestionnaireQuestionMCFragment extends QuestionnaireQuestionBaseFragment {

    /**
     * The navigation item goes into the fragment arguments so it survives when the system
     * recreates the fragment.
     */
    public static QuestionnaireQuestionMCFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        QuestionnaireQuestionMCFragment fragment = new QuestionnaireQuestionMCFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
    }

    @Override
    public void additionalSetup() {
        for (final Button button: mAnswerButtons) {
            button.setOnClickListener(v -> {
                // The selection toggle gives visual feedback on the tapped button before the
                // answer is submitted.
                button.setSelected(!button.isSelected());
                if (mQuestionnaireCallbacks != null) {
                    mQuestionnaireCallbacks.onStartNextQuestion(button.getTag().toString());
                }
            });
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_questionnaire_question_mc;
    }

    @Override
    public float getAnswerWidthFraction() {
        // More than two answers gives one wide button per row (0.9); two or fewer sit side by side
        // at 0.45 each. This is only reached when the flashcard is non-null.
        return mFlashcardAsset.getAnswers().size() > 2 ? 0.9f : 0.45f;
    }
}
