/*
 * Produces the questionnaire a screen should show after a forward or backward step. setArguments
 * must be called before doWork, which uses the navigation item it stores. doWork takes the passed
 * questionnaire, or one from the navigation item's extra bundle, or builds a new one from the
 * active user and catalog page, then moves it to the previous or next question unless it should
 * stay on its welcome screen. When a forward step leaves no question available, it finalizes the
 * questionnaire using the type from the navigation item's bundle. The same Questionnaire object is
 * kept in a field and changed in place across calls.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.QuestionnaireHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.questionnaire.Questionnaire;

public class QuestionnaireViewModel extends BaseViewModel<Questionnaire> {

    private NavigationItemAsset mNavigationItemAsset;
    private Questionnaire mQuestionnaire;
    private CatalogPageAsset mCatalogPageAsset;
    /**
     * When true and the questionnaire is on its welcome screen, doWork leaves the position
     * unchanged.
     */
    private boolean bIncludesWelcome;
    /**
     * Chooses a backward step over a forward one in doWork.
     */
    private boolean bGoBack;

    public void setArguments(@NonNull final NavigationItemAsset navigationItemAsset,
                             @Nullable final Questionnaire questionnaire,
                             final CatalogPageAsset catalogPageAsset,
                             final boolean bIncludesWelcome,
                             final boolean bGoBack) {
        mNavigationItemAsset = navigationItemAsset;
        mQuestionnaire = questionnaire;
        mCatalogPageAsset = catalogPageAsset;
        this.bIncludesWelcome = bIncludesWelcome;
        this.bGoBack = bGoBack;
        Debug.v(
            "type: %s, goBack: %b, bIncludesWelcome: %b, questionnaire: %s, mCatalogPageAsset: %s",
            navigationItemAsset.getExtraBundle().getString("key_type"),
            bGoBack, bIncludesWelcome, mQuestionnaire, mCatalogPageAsset
        );
    }

    @WorkerThread
    @Override
    public Questionnaire doWork(@NonNull final Context context) {

        // load or create questionnaire
        if (mQuestionnaire == null) {

            // get questionnaire data from navigation item extra bundle
            mQuestionnaire = (Questionnaire) mNavigationItemAsset.getExtraBundle().getParcelable(
                    "args_extra_bundle_questionnaire");

            // create questionnaire
            if (mQuestionnaire == null) {
                // A new questionnaire takes its id from the navigation item's resource id before
                // being filled with the active user's data.
                mQuestionnaire = new Questionnaire();
                mQuestionnaire.setId(mNavigationItemAsset.getResourceId());
                QuestionnaireHelper.setupQuestionnaireWithUserData(context, mQuestionnaire,
                        AssetHelper.loadUser(context, UserHelper.getActiveUser(context)), mCatalogPageAsset);
            }
        }

        // load question data
        if (!bIncludesWelcome || !QuestionnaireHelper.isWelcomeScreen(mQuestionnaire)) {
            // Question loading is skipped only when a welcome screen is expected and the
            // questionnaire is on it.
            Debug.v("Loading question data..");
            if (bGoBack) {
                QuestionnaireHelper.getPreviousQuestion(context, mQuestionnaire);
            } else {
                QuestionnaireHelper.getNextQuestion(context, mQuestionnaire);
                // check if questionnaire is finished
                if (!QuestionnaireHelper.isQuestionAvailable(mQuestionnaire)) {
                    // Finalizing happens only on forward steps; a backward step never finalizes.
                    final String questionnaireType = mNavigationItemAsset.getExtraBundle().getString(
                            "key_type");

                    QuestionnaireHelper.finalizeQuestionnaire(context, mQuestionnaire, questionnaireType, mCatalogPageAsset);
                }
            }
        }
        Debug.v("questionnaire: %s", mQuestionnaire);
        // The returned object is the field itself, so the next doWork continues from this state
        // instead of reloading.
        return mQuestionnaire;
    }
}
