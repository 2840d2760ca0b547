/*
 * Only the layout differs from the catalog questionnaire; showing the questions and finishing with
 * RESULT_OK both come from BaseQuestionnaireActivity, which asks getContentView for the layout.
 */
package com.qualadex.android.activity;

import com.qualadex.android.R;

/**
 * The onboarding questionnaire the splash runs for a user who still has to answer it: a welcome
 * screen, the questions and a summary; it finishes with RESULT_OK once completed.
 */
public class QuestionnaireOnboardingActivity extends BaseQuestionnaireActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_questionnaire_onboarding;
    }
}
