/*
 * Only the layout differs from the other questionnaire screens; the questionnaire itself, and
 * finishing with RESULT_OK, come from BaseQuestionnaireActivity, which asks getContentView for the
 * layout.
 */
package com.qualadex.android.activity;

import com.qualadex.android.R;

/**
 * The questionnaire a catalog add-on asks before it is added (FragmentFactory's
 * startCatalogQuestionnaireForResults); it finishes with RESULT_OK once completed.
 */
public class QuestionnaireCatalogActivity extends BaseQuestionnaireActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_questionnaire_catalog;
    }
}
