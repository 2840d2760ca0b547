/*
 * Renders one questionnaire question as its text plus one button per answer, laid out in a
 * flexbox. onCreate takes the flashcard from the questionnaire's current question. onCreateView
 * inflates the subclass's layout, fills in the question and the buttons, then calls
 * additionalSetup so subclasses can wire up clicks. Subclasses supply the layout and each button's
 * share of the row width. updateLoadingUi blocks taps on the answers while loading.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.ui.ContentSmartView;

import java.util.ArrayList;

/**
 * Base fragment for questionnaire questions
 */
public abstract class QuestionnaireQuestionBaseFragment extends QuestionnaireBaseFragment {
    /**
     * Stays null when the questionnaire has no current question; then onCreateView leaves the
     * question and answers unfilled and additionalSetup is not called.
     */
    FlashcardAsset mFlashcardAsset;
    /**
     * Filled in answer order by onCreateView; subclasses read it to handle selection and clicks.
     */
    ArrayList<Button> mAnswerButtons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mQuestionnaire.getQuestion() != null) {
            mFlashcardAsset = mQuestionnaire.getQuestion().getFlashcardAsset();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Debug.v();
        mainView = inflater.inflate(getContentView(), container, false);

        if (mFlashcardAsset != null) {
            ContentSmartView questionView = mainView.findViewById(R.id.question);
            questionView.setTextFontWeight(getResources().getInteger(R.integer.font_weight_bold), true);
            questionView.setContent(null, mFlashcardAsset.getQuestion());
            ArrayList<AnswerAsset> answers = mFlashcardAsset.getAnswers();

            FlexboxLayout flexboxLayout = mainView.findViewById(R.id.answers);
            // Clearing both the container and the list keeps buttons from doubling when the view
            // is rebuilt while this fragment instance lives on.
            flexboxLayout.removeAllViews();
            mAnswerButtons.clear();
            for (AnswerAsset answer : answers) {
                Button button = (Button) inflater.inflate(R.layout.questionnaire_button, flexboxLayout, false);
                FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) button.getLayoutParams();
                // The flex basis is a fraction of the row width: 0.45 fits two buttons per row,
                // and 0.9 fits one.
                params.setFlexBasisPercent(getAnswerWidthFraction());
                // The tag keeps the raw answer string, which is what subclasses report back, while
                // the label shows it rendered from HTML.
                button.setTag(answer.getText());
                button.setText(Html.fromHtml(answer.getText(), Html.FROM_HTML_MODE_LEGACY));
                flexboxLayout.addView(button);
                mAnswerButtons.add(button);
            }

            // Runs only after every answer button exists, so subclasses can attach listeners to
            // all of them.
            additionalSetup();
        }

        return mainView;
    }

    @Override
    public void updateLoadingUi(boolean loading, @Nullable String errorMessage) {
        super.updateLoadingUi(loading, errorMessage);
        if (mAnswerButtons != null) {
            for (Button button : mAnswerButtons) {
                // Taps are ignored while a request is in flight and come back once loading ends.
                button.setClickable(!loading);
            }
        }
    }

    public abstract int getContentView();
    public void additionalSetup() {
    };
    public abstract float getAnswerWidthFraction();
}
