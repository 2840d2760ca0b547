/*
 * Runs a questionnaire one step at a time. A QuestionnaireViewModel loads the Questionnaire model,
 * and onUpdateData stores it. setNextQuestionnaireFragment then shows a welcome, date picker,
 * select-all or multiple-choice fragment, or a summary or finish when none fits. Fragments report
 * answers through the QuestionnaireCallbacks methods; onStartQuestion writes the answer onto the
 * current question and asks the view model to load again, so every step goes through the view
 * model before the next fragment appears. The type string in the navigation item's extra bundle
 * decides whether a welcome screen is used, how back behaves and which analytics events fire.
 * mQuestionnaire is shared by the callbacks, fragment selection and onDestroy, and stays null
 * until the first load is delivered.
 */
package com.qualadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.QuestionnaireCallbacks;
import com.qualadex.android.QuestionnaireHelper;
import com.qualadex.android.QuestionnaireNavigation;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.fragment.QuestionnaireBaseFragment;
import com.qualadex.android.fragment.QuestionnaireDatePickerFragment;
import com.qualadex.android.fragment.QuestionnaireQuestionMCFragment;
import com.qualadex.android.fragment.QuestionnaireQuestionSATAFragment;
import com.qualadex.android.fragment.QuestionnaireSummaryFragment;
import com.qualadex.android.fragment.QuestionnaireWelcomeFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.questionnaire.Question;
import com.qualadex.android.model.questionnaire.Questionnaire;
import com.qualadex.android.viewmodel.QuestionnaireViewModel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Views looked up in onCreate come from the activity's layout: progress_bar must exist because
 * updateLoadingUi uses it without a null check, while card_previous and card_next may be absent.
 */
public abstract class BaseQuestionnaireActivity extends BaseActivity implements QuestionnaireCallbacks {

    /******************************************************************************
     * Constants
     *****************************************************************************/

    public static final String ARGS_EXTRA_BUNDLE_QUESTIONNAIRE = "args_extra_bundle_questionnaire";

    /******************************************************************************
     * Types
     *****************************************************************************/

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * Compared against the string read under KEY_TYPE; a missing or other value matches
         * neither constant, so there is no welcome screen, the summary is shown at the end and no
         * catalog analytics are sent.
         */
        String CATALOG = "Catalog";
        /**
         * Only this type turns on the welcome screen, the exit dialog on back and stepping back
         * from any question.
         */
        String ONBOARDING = "Onboarding";
    }

    /**
     * Key in the navigation item's extra bundle whose string value is matched against Type.
     */
    public static final String KEY_TYPE = "key_type";

    /******************************************************************************
     * UI Members
     *****************************************************************************/

    private ProgressBar mProgressBar;
    /**
     * Nullable because the layout may not contain these cards; every use in updateQuestionnaire
     * checks for null first.
     */
    @Nullable private View mCardPreviousView;
    @Nullable private View mCardNextView;

    /******************************************************************************
     * Other Members
     *****************************************************************************/

    private QuestionnaireViewModel mQuestionnaireViewModel;

    // Empty unless the bundle has a properties entry.
    private HashMap<String, String> mAnalyticsProperties = new HashMap<>();

    /**
     * Read once in onCreate and consulted on every navigation decision; null when the extra is
     * missing.
     */
    private String mType;
    /**
     * Loaded only for catalog runs; a null value here also suppresses the catalog events in
     * onDestroy.
     */
    private CatalogPageAsset mCatalogPageAsset;
    /**
     * Replaced wholesale by each view model emission and passed back to the view model on the next
     * load request.
     */
    private Questionnaire mQuestionnaire;
    /**
     * Set by onFinishQuestionnaire and read in onDestroy to choose between the add-on event and
     * the abandoned event.
     */
    public boolean bCompletedQuestionnaire;

    /******************************************************************************
     * Construction
     *****************************************************************************/

    public BaseQuestionnaireActivity() {
    }

    /******************************************************************************
     * Behavior
     *****************************************************************************/

    private void checkToExitApp() {
        // Non-onboarding runs have no welcome screen, so back simply closes the activity;
        // onboarding runs instead get a dialog where OK only dismisses and the exit button
        // finishes.
        Debug.v();

        if (!includesWelcomeScreen()) {
            finish();
            return;
        }

        new CustomDialogFragment.Builder(mContext)
            .setTitle(R.string.action_required)
            .setSubTitle(R.string.complete_questionnaire)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.exit_app, (dialog, which) -> {
                Debug.v();
                finish();
            })
            .create()
            .show();
    }

    /**
     * Onboarding is the only type treated as having a welcome screen.
     */
    private boolean includesWelcomeScreen() {
        return Type.ONBOARDING.equals(mType);
    }

    /**
     * Stores the response to the current question and starts loading the next one.
     * @param jsonElement null | JsonPrimitive | JsonArray
     */
    private void onStartQuestion(@Nullable JsonElement jsonElement) {
        Debug.v("jsonElement: %s", jsonElement);

        Question currentQuestion = mQuestionnaire.getQuestion();
        if (currentQuestion != null) {
            // A positive id wraps the answer together with that id through QuestionnaireHelper and
            // sends an answered event. For example, id 12 with the answer "Yes" is recorded under
            // question id "12". An id of 0 or below stores the bare element and sends no event.
            if (currentQuestion.getNextQuestion() > 0) {
                JsonElement response = QuestionnaireHelper.createResponseJsonElement(String.valueOf(currentQuestion.getNextQuestion()), jsonElement);
                currentQuestion.setResponse(response);

                HashMap<String, String> analyticProperties = new HashMap<>();
                analyticProperties.put(getString(R.string.property_question_id), String.valueOf(currentQuestion.getNextQuestion()));
                analyticProperties.put(getString(R.string.property_question_text), (currentQuestion.getFlashcardAsset() != null ?
                        currentQuestion.getFlashcardAsset().getQuestion() : null));
                analyticProperties.put(getString(R.string.property_selected_answers), QuestionnaireHelper.getResponses(jsonElement).toString());
                analyticProperties.put(getString(R.string.property_questionnaire_type), mType);

                Analytics.trackEvent(mContext, getString(R.string.event_answered_onboarding_question), analyticProperties);
            } else {
                currentQuestion.setResponse(jsonElement);
            }
        }

        // The next load is requested even when there is no current question to record an answer
        // on.
        startLoadingQuestion(false);
    }

    private void onUpdateData(@NonNull Questionnaire questionnaire) {
        Debug.v("questionnaire: %s", questionnaire);
        // Stored before choosing the fragment, because setNextQuestionnaireFragment reads
        // mQuestionnaire to decide what to show.
        mQuestionnaire = questionnaire;

        setNextQuestionnaireFragment();
        updateLoadingUi(false);
    }

    private void startLoadingQuestion(boolean previous) {
        Debug.v();
        // The loading UI goes on before the request; it is cleared in onUpdateData once the view
        // model emits.
        updateLoadingUi(true);

        // welcome is always false here, so a welcome screen is only requested by the first load in
        // onCreate.
        startViewModel(false, previous);
    }

    private void startViewModel(boolean welcome, boolean previous) {
        // Passes the current mQuestionnaire, which is null on the first call, together with the
        // direction flags. The result comes back through the LiveData observer set in onCreate,
        // not as a return value.
        mQuestionnaireViewModel.setArguments(mNavigationItemAsset, mQuestionnaire, mCatalogPageAsset, welcome, previous);
        mQuestionnaireViewModel.loadData(mContext, true);
    }

    /******************************************************************************
     * UI
     *****************************************************************************/

    private void updateLoadingUi(boolean loading) {
        // Overload for callers with no error text; it is the only caller of the two-argument form
        // in this class, so errorMessage is always null here.
        updateLoadingUi(loading, null);
    }

    /******************************************************************************
     * Lifecycle
     *****************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        showHomeAsUp(false);

        // The type is read first because the catalog asset lookup, the initial load and the back
        // handling all depend on it.
        mType = mNavigationItemAsset.getExtraBundle().getString(KEY_TYPE);
        Debug.v("mType: %s", mType);

        if (Type.CATALOG.equals(mType)) {
            // The page asset is fetched only for catalog runs; for other types it stays null.
            mCatalogPageAsset = mNavigationItemAsset.getExtraBundle().getParcelable("key_extra_bundle_asset");
            Debug.v("mCatalogPageAsset: %s", mCatalogPageAsset);
        }

        // The default empty map is replaced only when the extra exists; the cast expects a
        // String-to-String HashMap.
        Serializable extra = mNavigationItemAsset.getExtraBundle().getSerializable("bundle_extra_analytics_properties");
        if (extra != null) {
            mAnalyticsProperties = (HashMap<String, String>) extra;
        }
        Debug.v("mAnalyticsProperties: %s", mAnalyticsProperties);

        // The views must be looked up before updateLoadingUi(true) below, which dereferences
        // mProgressBar.
        mProgressBar = findViewById(R.id.progress_bar);
        mCardPreviousView = findViewById(R.id.card_previous);
        mCardNextView = findViewById(R.id.card_next);

        // Start with the loading interface
        updateLoadingUi(true);

        // Create the view model... and the observation for changes.
        mQuestionnaireViewModel = new ViewModelProvider(this).get(QuestionnaireViewModel.class);
        // The observer is tied to this activity's lifecycle, and each emitted Questionnaire runs
        // onUpdateData.
        mQuestionnaireViewModel.getData().observe(this, questionnaire -> onUpdateData(questionnaire));
        // Onboarding runs ask for the welcome screen on the first load; every later load passes
        // false.
        startViewModel(includesWelcomeScreen(), false);

        // Created enabled, so this callback intercepts every back press while the activity is
        // alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment fragment = mFragmentManager.findFragmentById(R.id.container);
                // Back steps to the previous question unless the welcome fragment is showing. It
                // also requires an onboarding run or a nonzero previous question id. A catalog run
                // on its first question, where the previous id is 0, therefore falls through to
                // checkToExitApp and closes.
                if (!(fragment instanceof QuestionnaireWelcomeFragment) &&
                    (includesWelcomeScreen() || (QuestionnaireHelper.getPreviousQuestionId(mQuestionnaire) != 0))) {

                    // Tell whether back was pressed on the summary page
                    boolean fromSummary = (fragment instanceof QuestionnaireSummaryFragment);
                    // fromSummary is passed as the explicit flag, which only selects the analytics
                    // event sent in onStartPreviousQuestion.
                    onStartPreviousQuestion(fromSummary);
                    return;
                }

                checkToExitApp();
            }
        });
    }

    @Override
    public void onDestroy() {
        Debug.v();

        // Events are sent only for catalog runs that loaded a page asset.
        if (Type.CATALOG.equals(mType) && (mCatalogPageAsset != null)) {
            // A completed run sends the shared properties unchanged. An abandoned run copies them
            // first, so the extra questionnaire and question ids never reach mAnalyticsProperties.
            if (bCompletedQuestionnaire) {
                Analytics.trackEvent(mContext, getString(R.string.event_added_catalog_add_on), mAnalyticsProperties);
            } else {
                HashMap<String, String> analyticProperties = new HashMap<>(mAnalyticsProperties);
                if (mQuestionnaire != null) {
                    analyticProperties.put(mContext.getString(R.string.property_questionnaire_id), String.valueOf(mQuestionnaire.getId()));
                    Question currentQuestion = mQuestionnaire.getQuestion();
                    // The question id is added only when it is nonzero.
                    if (currentQuestion != null && currentQuestion.getNextQuestion() != 0) {
                        analyticProperties.put(mContext.getString(R.string.property_question_id), String.valueOf(currentQuestion.getNextQuestion()));
                    }
                }

                Analytics.trackEvent(mContext, getString(R.string.event_abandoned_questionnaire), analyticProperties);
            }
        }

        // super.onDestroy runs after the analytics events are sent.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    /******************************************************************************
     * Questionnaire Implementation
     *****************************************************************************/

    @Override
    public void onStartNextQuestion(@NonNull String response) {
        Debug.v("response: %s", response);
        // Gson turns a single String into a JsonPrimitive.
        JsonElement jsonElement = new Gson().toJsonTree(response);
        onStartQuestion(jsonElement);
    }

    @Override
    public void onStartNextQuestion(@NonNull ArrayList<String> responses) {
        Debug.v("responses: %s", responses);
        // A list of Strings becomes a JsonArray for select-all answers.
        JsonElement jsonElement = new Gson().toJsonTree(responses);
        onStartQuestion(jsonElement);
    }

    @Override
    public void onStartNextQuestion() {
        // Null is the no-answer case, used when a step has nothing to record.
        onStartQuestion(null);
    }

    @Override
    public void onStartPreviousQuestion(boolean explicit) {
        Debug.v();
        // The load is requested before the analytics values are read from mQuestionnaire.
        startLoadingQuestion(true);

        Question currentQuestion = mQuestionnaire.getQuestion();
        int previousQuestionId = 0;
        String questionText = null;
        if (currentQuestion != null) {
            // getNextQuestion is used as the current question's id here, as in onStartQuestion. A
            // question with id 7 is therefore reported as "7", and 0 is reported when there is no
            // current question.
            previousQuestionId = currentQuestion.getNextQuestion();
            if (currentQuestion.getFlashcardAsset() != null) {
                questionText = currentQuestion.getFlashcardAsset().getQuestion();
            }
        }

        // Back from the summary sends a bare event; back from a question sends its id and text.
        if (explicit) {
            Analytics.trackEvent(mContext, getString(R.string.event_selected_previous_from_onboarding_summary_page));
        } else {
            HashMap<String, String> analyticProperties = new HashMap<>();
            analyticProperties.put(getString(R.string.property_question_id), String.valueOf(previousQuestionId));
            analyticProperties.put(getString(R.string.property_question_text), questionText);
            Analytics.trackEvent(mContext, getString(R.string.event_selected_previous_from_onboarding_question), analyticProperties);
        }
    }

    @Override
    public void onFinishQuestionnaire(boolean completed) {
        Debug.v("completed: %b", completed);

        // Recorded before finish so that onDestroy can report completion or abandonment.
        bCompletedQuestionnaire = completed;
        if (completed) {
            // Report the completion to the caller
            setResult(RESULT_OK, getIntent());

            // Completed catalog runs also create a classification checklist state under "AddOn".
            if (Type.CATALOG.equals(mType)) {
                ChecklistHelper.createNewClassificationChecklistState(mContext, "AddOn");
            }
        }

        // Finishes whether or not the questionnaire was completed.
        finish();
    }

    /******************************************************************************
     * Questionnaire Interface
     *****************************************************************************/

    public void setNextQuestionnaireFragment() {
        Debug.v();

        // Build up the fragments arguments
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        // Each fragment receives the current Questionnaire as a parcelable in a fresh
        // NavigationItemAsset built through newInstance.
        navigationItemAsset.getExtraBundle().putParcelable(ARGS_EXTRA_BUNDLE_QUESTIONNAIRE, mQuestionnaire);

        // Create the appropriate fragment from our Questionnaire model
        QuestionnaireBaseFragment fragment = null;
        // The welcome fragment is used only on onboarding runs and only when QuestionnaireHelper
        // marks this step as the welcome screen.
        if (includesWelcomeScreen() && QuestionnaireHelper.isWelcomeScreen(mQuestionnaire)) {
            // No new welcome fragment is built if one is already shown; the shown one is kept.
            if (!(mFragmentManager.findFragmentById(R.id.container) instanceof QuestionnaireWelcomeFragment)) {
                fragment = QuestionnaireWelcomeFragment.newInstance(navigationItemAsset);
            } else {
                // The welcome fragment already in the container is reused and still passed to
                // updateQuestionnaire, so the card and up-button state is reapplied.
                fragment = (QuestionnaireBaseFragment) mFragmentManager.findFragmentById(R.id.container);
            }
        } else if (QuestionnaireHelper.isQuestionAvailable(mQuestionnaire)) {
            FlashcardAsset flashcardAsset = mQuestionnaire.getQuestion().getFlashcardAsset();
            // A question without a flashcard leaves fragment null and takes the
            // end-of-questionnaire path below.
            if (flashcardAsset != null) {
                // The type string must match "Date Picker" exactly to get the date fragment.
                if ("Date Picker".equals(flashcardAsset.getQuestionType())) {
                    fragment = QuestionnaireDatePickerFragment.newInstance(navigationItemAsset);
                } else {
                    // Counts the answers flagged correct to choose the question style. With 3
                    // answers of which 2 are correct, the count is 2 and the select-all fragment
                    // is used; a count of 0 or 1 gives multiple choice.
                    int correctAnswers = 0;
                    ArrayList<AnswerAsset> answerAssets = flashcardAsset.getAnswers();
                    if (answerAssets != null) {
                        for (AnswerAsset answerAsset : answerAssets) {
                            if (answerAsset.getCorrect()) {
                                correctAnswers++;
                            }
                        }
                    }

                    if (correctAnswers > 1) {
                        fragment = QuestionnaireQuestionSATAFragment.newInstance(navigationItemAsset);
                    } else {
                        fragment = QuestionnaireQuestionMCFragment.newInstance(navigationItemAsset);
                    }
                }
            }
        }
        Debug.v("fragment: %s", fragment);

        // We have reached the end of the questionnaire
        if (fragment == null) {
            if (Type.CATALOG.equals(mType)) {
                onFinishQuestionnaire(mQuestionnaire.getQuestion().getSuccessful());
                // Returns without updateQuestionnaire because onFinishQuestionnaire has already
                // called finish.
                return;
            } else {
                // Show the summary
                fragment = QuestionnaireSummaryFragment.newInstance(navigationItemAsset);
            }
        }

        updateQuestionnaire(fragment);
    }

    public void updateQuestionnaire(@NonNull Fragment fragment) {
        Debug.v("fragment: %s", fragment);

        // commitAllowingStateLoss lets the swap go through even after the state has been saved, at
        // the cost of the change possibly being lost on restore.
        if (mFragmentManager != null) {
            mFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
        }

        // Welcome hides both cards and the up button, the summary shows only the previous card,
        // and question fragments show both cards.
        if (fragment instanceof QuestionnaireWelcomeFragment) {
            if (mCardPreviousView != null) {
                mCardPreviousView.setVisibility(View.INVISIBLE);
            }
            if (mCardNextView != null) {
                mCardNextView.setVisibility(View.INVISIBLE);
            }

            showHomeAsUp(false);
        } else if (fragment instanceof QuestionnaireSummaryFragment) {
            if (mCardPreviousView != null) {
                mCardPreviousView.setVisibility(View.VISIBLE);
            }
            if (mCardNextView != null) {
                mCardNextView.setVisibility(View.INVISIBLE);
            }

            showHomeAsUp(true);
        } else {
            if (mCardPreviousView != null) {
                mCardPreviousView.setVisibility(View.VISIBLE);
            }
            if (mCardNextView != null) {
                mCardNextView.setVisibility(View.VISIBLE);
            }

            showHomeAsUp(true);
        }
    }

    private void updateLoadingUi(boolean loading, @Nullable String errorMessage) {
        Debug.v("loading: %b", loading);
        // The progress bar is indeterminate and visible while loading; afterwards it is INVISIBLE,
        // so it keeps its layout space.
        mProgressBar.setIndeterminate(loading);
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);

        // The loading state is forwarded to the fragment in the container when it implements
        // QuestionnaireNavigation, so the fragment can reflect it as well.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container);
        if (fragment instanceof QuestionnaireNavigation) {
            ((QuestionnaireNavigation) fragment).updateLoadingUi(loading, errorMessage);
        }
    }
}
