/*
 * Select-all-that-apply question screen. Tapping an answer only toggles its selection, and a
 * separate next button submits the list of selected raw answer texts. The next button is enabled
 * and fully opaque only while at least one answer is selected. updateLoadingUi also keeps it
 * disabled during loading.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * class to Create questionnaires for Select All That Apply Questions
 */
public class QuestionnaireQuestionSATAFragment extends QuestionnaireQuestionBaseFragment {

    /**
     * Null until additionalSetup runs, which happens only when there is a flashcard.
     */
    private View nextButton;

    /**
     * True as soon as any answer button is selected; an empty answer list gives false.
     */
    private boolean isNextButtonEnabled(){
        for (Button button: mAnswerButtons) {
            if(button.isSelected()) return true;
        }
        return false;
    }

    public static QuestionnaireQuestionSATAFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        QuestionnaireQuestionSATAFragment fragment = new QuestionnaireQuestionSATAFragment();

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

        nextButton= mainView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(v -> {
            if (mQuestionnaireCallbacks != null) {
                // Answers are collected in button order, which follows the flashcard's answer
                // order.
                ArrayList<String> answers = new ArrayList<>();
                for (Button mAnswerButton : mAnswerButtons) {
                    if (mAnswerButton.isSelected()) {
                        answers.add(mAnswerButton.getTag().toString());
                    }
                }
                mQuestionnaireCallbacks.onStartNextQuestion(answers);
            }
        });

        for (final Button button: mAnswerButtons) {
            button.setOnClickListener(v -> {
                button.setSelected(!button.isSelected());
                boolean isNextEnabled = isNextButtonEnabled();
                nextButton.setEnabled(isNextEnabled);
                // With nothing selected the button is dimmed to 0.3 alpha, so its disabled state
                // can be seen.
                nextButton.setAlpha(isNextEnabled ? 1: 0.3f);
            });
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_questionnaire_question_sata;
    }

    @Override
    public float getAnswerWidthFraction() {
        // Always two answers per row, whatever the answer count.
        return 0.45f;
    }

    @Override
    public void updateLoadingUi(boolean loading, @Nullable String errorMessage) {
        super.updateLoadingUi(loading, errorMessage);

        if (nextButton != null) {
            // Loading takes priority over selection; once loading ends, the enabled state is
            // worked out again from the current selection.
            nextButton.setEnabled(!loading && isNextButtonEnabled());
        }
    }
}
