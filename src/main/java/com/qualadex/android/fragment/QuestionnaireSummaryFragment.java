/*
 * Closing page of the questionnaire: it shows the summary in a web view and a begin button that
 * finishes the questionnaire. When no summary HTML is given, it falls back to the plain summary
 * and shows a title built from the user's first name, or a generic title when that name is empty.
 * Opening the page and tapping the button each log an analytics event.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ContentWebView;

/**
 * class to create summary page of questionnaires
 */
public class QuestionnaireSummaryFragment extends QuestionnaireBaseFragment {

    public static QuestionnaireSummaryFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        QuestionnaireSummaryFragment fragment = new QuestionnaireSummaryFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // Logged once each time the fragment is created, not each time its view is rebuilt.
        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_onboarding_summary_page));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Debug.v();
        mainView = inflater.inflate(R.layout.fragment_questionnaire_summary, container, false);

        TextView titleView = mainView.findViewById(R.id.title);
        ContentWebView contentWebView = mainView.findViewById(R.id.content_web_view);

        String summaryHtml = mQuestionnaire.getSummaryHtml();
        // The title view is made visible only in this fallback; when summary HTML is present it
        // keeps its layout default.
        if (TextUtils.isEmpty(summaryHtml)) {
            summaryHtml = mQuestionnaire.getSummary();
            String userName = mQuestionnaire.getUserFirstName();
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(TextUtils.isEmpty(userName) ? getString(R.string.my_story)
                    : getString(R.string.x_story, userName));
        }

        contentWebView.setContent(null, summaryHtml);
        // The same string is set as the content description, so accessibility services have text
        // for the web view.
        contentWebView.setContentDescription(summaryHtml);

        Button beginButton = mainView.findViewById(R.id.begin_button);
        // Marked selected from the start, whereas the answer buttons only become selected when
        // tapped.
        beginButton.setSelected(true);
        beginButton.setOnClickListener(view -> {
            Debug.v();
            if (mQuestionnaireCallbacks != null) {
                // The analytics event is logged only when a callback is attached, right after
                // finishing is requested.
                mQuestionnaireCallbacks.onFinishQuestionnaire(true);
                Analytics.trackEvent(activityContext, getString(R.string.event_selected_lets_go_from_onboarding_summary_page));
            }
        });

        return mainView;
    }
}
