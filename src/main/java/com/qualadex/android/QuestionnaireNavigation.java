/*
 * Callback through which the questionnaire activity tells its current page whether loading is in
 * progress and which error to show.
 */
package com.qualadex.android;

import androidx.annotation.Nullable;

/**
 * Lets the questionnaire activity tell the page shown whether the next step is loading, so the
 * page can lock its buttons, and show an error when loading failed.
 */
public interface QuestionnaireNavigation {

    void updateLoadingUi(boolean loading, @Nullable String errorText);
}
