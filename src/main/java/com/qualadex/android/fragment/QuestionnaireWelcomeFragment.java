/*
 * Opening page of the questionnaire: it shows welcome text and a ready button that starts the
 * first question through the questionnaire callbacks. Welcome HTML from the questionnaire takes
 * priority. When it is empty, a greeting title built from the user's first name is shown, and the
 * details come from a product variable with a built-in string as the default. The button is kept
 * in a field so updateLoadingUi can block taps while loading.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * class to create welcome page of questionnaires
 */
public class QuestionnaireWelcomeFragment extends QuestionnaireBaseFragment {

    /**
     * Null until onCreateView runs, which is why updateLoadingUi checks it.
     */
    private Button mBeginButton;

    public static QuestionnaireWelcomeFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);

        QuestionnaireWelcomeFragment fragment = new QuestionnaireWelcomeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.v();
        mainView = inflater.inflate(R.layout.fragment_questionnaire_welcome, container, false);

        TextView titleView = mainView.findViewById(R.id.title);
        TextView detailsView = mainView.findViewById(R.id.details);

        String welcomeHtml = mQuestionnaire.getWelcomeHtml();
        if (TextUtils.isEmpty(welcomeHtml)) {
            // An empty first name selects the generic greeting instead of the personalised one.
            String userName = mQuestionnaire.getUserFirstName();
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(TextUtils.isEmpty(userName) ? getString(R.string.glad_you_are_here)
                    : getString(R.string.glad_you_are_here_x, userName));

            // Called with a product-variable key and a default text; the result is then rendered
            // as HTML, just like HTML supplied by the questionnaire.
            welcomeHtml = AssetHelper.loadProductVar(
                    activityContext,
                    getString(R.string.questionnaire_welcome_details),
                    getString(R.string.before_you_start_we_have_questions)
            );
        }
        // FROM_HTML_MODE_LEGACY puts blank lines between block elements such as paragraphs.
        detailsView.setText(Html.fromHtml(welcomeHtml, Html.FROM_HTML_MODE_LEGACY));

        mBeginButton = mainView.findViewById(R.id.begin_button);
        mBeginButton.setText(R.string.ready);
        mBeginButton.setSelected(true);
        mBeginButton.setOnClickListener(view -> {
            if (mQuestionnaireCallbacks != null) {
                // Uses the argument-free onStartNextQuestion, unlike the question pages, which
                // pass their answers.
                mQuestionnaireCallbacks.onStartNextQuestion();
                Analytics.trackEvent(activityContext, getString(R.string.event_selected_begin_from_onboarding_welcome_page));
            }
        });

        return mainView;
    }

    @Override
    public void updateLoadingUi(boolean loading, @Nullable String errorMessage) {
        super.updateLoadingUi(loading, errorMessage);

        if (mBeginButton != null) {
            // Blocks repeated taps while the next step is loading.
            mBeginButton.setClickable(!loading);
        }
    }
}
