/*
 * Base for questionnaire screens. onAttach takes the host as the callback target when it
 * implements QuestionnaireCallbacks. onCreate reads the Questionnaire from the navigation item's
 * extra bundle. onViewCreated flattens the card when the host is the catalog activity. Subclasses
 * read mQuestionnaire after calling super.onCreate and must null-check the callbacks.
 */
package com.qualadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.qualadex.android.Debug;
import com.qualadex.android.QuestionnaireCallbacks;
import com.qualadex.android.QuestionnaireNavigation;
import com.qualadex.android.R;
import com.qualadex.android.activity.QuestionnaireCatalogActivity;
import com.qualadex.android.model.questionnaire.Questionnaire;

public abstract class QuestionnaireBaseFragment extends BaseFragment implements QuestionnaireNavigation {

    Questionnaire mQuestionnaire;
    /**
     * Null when the host does not implement QuestionnaireCallbacks.
     */
    @Nullable
    QuestionnaireCallbacks mQuestionnaireCallbacks;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Debug.v();

        if (context instanceof QuestionnaireCallbacks) {
            mQuestionnaireCallbacks = (QuestionnaireCallbacks) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mQuestionnaire = navigationItemAsset.getExtraBundle().getParcelable("args_extra_bundle_questionnaire");

        Debug.v("questionnaire: %s", mQuestionnaire);
    }

    @Override
    public void onViewCreated(@NonNull View mainView, @Nullable Bundle savedInstanceState) {
        Debug.v();

        if (activityContext instanceof QuestionnaireCatalogActivity) {
            CardView cardView = mainView.findViewById(R.id.card_view);
            if (cardView != null) {
                // Inside the catalog activity the card is drawn flat, with no shadow.
                cardView.setCardElevation(0.0f);
            }
        }

        // Called after the elevation change, so the base class sees the adjusted view.
        super.onViewCreated(mainView, savedInstanceState);
    }

    @Override
    public void updateLoadingUi(boolean loading, @Nullable String errorText) {
        // Only logs here; subclasses override it to change their own controls.
        Debug.v("loading: %b, error: %s", loading, errorText);
    }
}
