/*
 * Runs one question page of a pager. It loads the question's answer statistics, shows either the
 * answering side or the answered side as a child in R.id.container, and swaps from one to the
 * other when the child submits. onFlashcardUpdated picks the first side from the destination rules
 * and the question's stored answer. submitAnswer scores, stores and schedules the sync of the
 * answer, then tells the pager through mPagerNavigationCallbacks. Time on the unanswered question
 * is counted between resume and pause and kept in saved state; one-time tips and tooltips rely on
 * handler runnables and preference flags.
 */
package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.DailyStreakHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.ItemDeliveryHelper;
import com.qualadex.android.R;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.databinding.FragmentQuestionContainerBinding;
import com.qualadex.android.dialog.TipsDialog;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.MatrixGridEntry;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.sync.SyncUserService;

import java.util.ArrayList;

/**
 * One question page: holds the question's front (answering, {@link FlashcardFrontFragment}) or
 * back (verdict and rationale, {@link FlashcardBackFragment}) as its child, scores and saves the
 * answer when the front submits it, and reports answers, tags and moves to the pager's
 * callbacks (ViewPagerActivity or LearningModuleActivity).
 */
public class QuestionContainerFragment extends FlashcardContainerFragment {

    /**
     * Tags of the two children; the front's is also the preference key of its one-time tip.
     */
    private static final String TAG_FRONT_FRAGMENT = FlashcardFrontFragment.class.getSimpleName();
    private static final String TAG_BACK_FRAGMENT = FlashcardBackFragment.class.getSimpleName();

    /**
     * Saved-state key for mTimeSpentMillis only; the start time is not saved, so counting starts
     * again on the next resume.
     */
    private static final String KEY_TIME_SPENT = "key_time_spent";

    // One-time tooltips on the pager activity.
    private static final String PREFS_TOOLTIP_SWIPE_THROUGH_SHOWN = "prefs_tooltip_swipe_through_shown";
    private static final String PREFS_TOOLTIP_TAGS_SHOWN = "prefs_tooltip_tags_shown";

    private FragmentQuestionContainerBinding mBinding;

    /**
     * Answer statistics of the question from the backend; null until (or unless) they arrive.
     */
    private FlashcardMetaDataAsset mFlashcardMetaDataAsset;

    /**
     * Time spent on the unanswered question in earlier visits, and the start of the current one
     * (0 while not counting).
     */
    private long mTimeSpentMillis;
    private long mResumedAt;

    /**
     * Set by the first submitAnswer and never cleared here, so each instance scores exactly one
     * answer.
     */
    private boolean mSubmitted;

    public static QuestionContainerFragment newInstance(NavigationItemAsset navigationItemAsset,
            FlashcardAsset flashcardAsset, int index, int size) {
        Debug.v("index: %d, size: %d, flashcardAsset: %s", index, size, flashcardAsset);

        QuestionContainerFragment fragment = new QuestionContainerFragment();

        Bundle args = new Bundle();
        // The question is stored under key_id, not under the KEY_FLASHCARD key that the children
        // read.
        args.putParcelable("key_id", flashcardAsset);
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putInt("key_index", index);
        args.putInt("key_size", size);
        fragment.setArguments(args);

        return fragment;
    }

    // Destination rules

    /**
     * Quiz reviews show every question answered, with its rationale.
     */
    private boolean isReview() {
        String destination = navigationItemAsset.getNavigationDestination();
        return NavigationDestination.isQuizReview(destination) || NavigationDestination.isScenarioReview(destination);
    }

    /**
     * Quizzes and scenarios (not their reviews) move on as soon as a question is answered; the
     * rationale is seen in the review.
     */
    private boolean isQuizMode() {
        String destination = navigationItemAsset.getNavigationDestination();
        // The !isReview() term keeps quiz mode off for a review destination, even one that also
        // passes isQuiz or isScenario.
        return (NavigationDestination.isQuiz(destination) || NavigationDestination.isScenario(destination)) && !isReview();
    }

    /**
     * Practice questions are tagged red, yellow or green once answered (as ViewPagerActivity
     * counts them); user quizzes are not.
     */
    public boolean usesTags() {
        String destination = navigationItemAsset.getNavigationDestination();
        return NavigationDestination.isFlashcard(destination) && !NavigationDestination.isUserQuiz(destination);
    }

    /**
     * Previous and next arrows: not in a quiz, which goes forward by answering, nor in a learning
     * module, which has its own steps.
     */
    public boolean hasNavigationArrows() {
        return !isQuizMode() && !NavigationDestination.isLearningModule(navigationItemAsset.getNavigationDestination());
    }

    // Answering

    /**
     * Scores the front's answer, saves it as the question's state, counts it against the rate
     * limit and reports it to the pager; outside a quiz the back with the rationale follows.
     *
     * @param flashcardAsset the question holding the user's answer (selected answers, matrix
     *                       grid selections and the raw answer data of its state)
     */
    public void submitAnswer(@NonNull FlashcardAsset flashcardAsset) {
        Debug.v("flashcardAsset: %s", flashcardAsset);

        // A question is answered once; in a quiz its front stays while the pager moves on.
        if (mSubmitted) {
            return;
        }
        mSubmitted = true;

        // The submitted question becomes mAsset, so showBack and the tooltips read the answered
        // object.
        mAsset = flashcardAsset;
        // Time stops before it is stored, so mTimeSpentMillis holds all the time spent unanswered.
        stopCountingTime();

        // Makes sure a state exists with this question's id and category, even if the front wrote
        // none.
        FlashcardState flashcardState = ensureFlashcardState(flashcardAsset);
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (AnswerAsset answerAsset : flashcardAsset.getAnswers()) {
            if (answerAsset.isSelected()) {
                selectedIds.add(answerAsset.getId());
            }
        }
        // Selected ids are copied in answer order into an int array for updateFlashcardState and
        // for the fallback below.
        int[] answerIds = new int[selectedIds.size()];
        for (int i = 0; i < answerIds.length; i++) {
            answerIds[i] = selectedIds.get(i);
        }

        // The raw answer data keeps what the stored state has no other column for: the grid's
        // selections, or the chosen answers (the ids restoreAnswerSelectionFromState reads back).
        String rawAnswerData = flashcardState.getRawAnswerData();
        // Matrix grid always rebuilds its raw data from the answers and replaces whatever was
        // there.
        if ("Matrix Grid".equals(flashcardAsset.getQuestionType())) {
            rawAnswerData = new MatrixGridEntry(flashcardAsset.getAnswers()).toString();
        } else if (TextUtils.isEmpty(rawAnswerData) && answerIds.length > 0) {
            rawAnswerData = new Gson().toJson(answerIds);
        }
        // With no raw data and no selection, the state keeps its empty or null raw data.
        flashcardState.setRawAnswerData(rawAnswerData);

        boolean correct = Utils.isAnsweredCorrectly(activityContext, flashcardAsset);
        // Time is stored in whole seconds, truncated: 65,400 ms is stored as 65, and 999 ms as 0.
        AssetHelper.updateFlashcardState(activityContext, flashcardAsset, flashcardState.getFlashcardStatusId(),
                rawAnswerData, (int) (mTimeSpentMillis / 1000L), correct, answerIds);

        // Credits are spent on answers, as on the flip of a terminology card.
        RateLimitHelper.questionAnswered(activityContext, flashcardAsset, navigationItemAsset.getNavigationDestination());

        // Item delivery picks the next questions from the answers the backend has.
        if (ItemDeliveryHelper.isItemDeliveryEnabled(activityContext)) {
            SyncUserService.schedule(activityContext, SyncUserService.WorkType.UPLOAD_FLASHCARD_STATES);
        }

        // The same truncated seconds value goes to analytics, next to the asset and category
        // properties added earlier.
        addAnalyticsProperty(R.string.property_correct, String.valueOf(correct));
        addAnalyticsProperty(R.string.property_time, String.valueOf(mTimeSpentMillis / 1000L));
        Analytics.trackEvent(activityContext, getString(R.string.event_answered_question), mAnalyticsProperties);

        // The pager updates stats and streaks and, in a quiz, goes to the next question.
        if (mPagerNavigationCallbacks != null) {
            mPagerNavigationCallbacks.flashcardFlip(mIndex, flashcardAsset, mCategoryAsset);
        }

        // In quiz mode no back is shown; the answered side appears later under the review
        // destination.
        if (!isQuizMode()) {
            showBack();
        }
    }

    /**
     * A tag chosen on the back of a practice question: saved as the question's status, and the
     * pager goes on.
     */
    public void tagFlashcard(int status) {
        Debug.v("status: %d", status);

        // The tag is saved and tracked even when no pager callbacks are attached.
        updateFlashcardStatus(status);
        Analytics.trackEvent(activityContext, getString(R.string.event_tagged_practice_question), mAnalyticsProperties);

        if (mPagerNavigationCallbacks != null) {
            mPagerNavigationCallbacks.flashcardColor(mIndex, status);
        }
    }

    /**
     * The user read the rationale of an untagged question and goes on.
     */
    public void reviewed() {
        Debug.v();

        if (mPagerNavigationCallbacks != null) {
            mPagerNavigationCallbacks.flashcardReviewed(mCategoryAsset);
        }
    }

    /**
     * The streak of days with answered questions, for the navigation bars of the children.
     */
    @NonNull
    public String getDailyStreakText() {
        // Recomputed from the stored answer counts on every call, which happens each time a child
        // builds its view.
        int dailyStreak = DailyStreakHelper.getDailyStreak(activityContext,
                AssetHelper.loadQuestionsAnsweredCounts(activityContext.getContentResolver(), null));
        return DailyStreakHelper.getDailyStreakText(activityContext, dailyStreak);
    }

    // Children

    /**
     * The answering side is given a state to write raw answers (hotspot, ordered response,
     * numeric entry) into.
     */
    @NonNull
    private FlashcardState ensureFlashcardState(@NonNull FlashcardAsset flashcardAsset) {
        // An existing state keeps its status and raw data, and only its question and category ids
        // are refreshed; a new state starts as unanswered.
        FlashcardState flashcardState = flashcardAsset.getFlashcardState();
        if (flashcardState == null) {
            flashcardState = new FlashcardState();
            flashcardState.setFlashcardStatusId(FlashcardStatus.getInstance(activityContext).unanswered);
            flashcardAsset.setFlashcardState(flashcardState);
        }
        flashcardState.setFlashcardId(flashcardAsset.getId());
        flashcardState.setCategoryId(flashcardAsset.getCategoryId());
        return flashcardState;
    }

    /**
     * Puts a stored answer back on the question's answers, for its back.
     */
    private static void restoreAnswer(@NonNull FlashcardAsset flashcardAsset) {
        // Selections are restored from the state first; matrix grid rows are then restored
        // separately below.
        Utils.restoreAnswerSelectionFromState(flashcardAsset);

        FlashcardState flashcardState = flashcardAsset.getFlashcardState();
        if (flashcardState != null && "Matrix Grid".equals(flashcardAsset.getQuestionType())) {
            // Each stored row is matched to an answer by id. A row with null selections or an
            // unknown id is skipped, and an answer with no stored row keeps its current grid.
            for (MatrixGridEntry.Selection selection : flashcardState.getRawAnswerDataAsMatrixGridEntry().matrix_grid_selections) {
                for (AnswerAsset answerAsset : flashcardAsset.getAnswers()) {
                    if (answerAsset.getId() == selection.answer_id && selection.selections != null) {
                        answerAsset.setMatrixGridSelected(selection.selections);
                    }
                }
            }
        }
    }

    @Nullable
    private Fragment getChildFragmentByTag(@NonNull String tag) {
        // Returns null once the fragment is detached, since getChildFragmentManager throws when it
        // is not attached.
        return isAdded() ? getChildFragmentManager().findFragmentByTag(tag) : null;
    }

    @Nullable
    private BaseFlashcardFragment getShownChild() {
        // Whatever fragment sits in R.id.container; a fragment that is not a flashcard side counts
        // as no child.
        Fragment fragment = isAdded() ? getChildFragmentManager().findFragmentById(R.id.container) : null;
        return fragment instanceof BaseFlashcardFragment ? (BaseFlashcardFragment) fragment : null;
    }

    private void showChild(@NonNull BaseFlashcardFragment fragment, @NonNull String tag) {
        // commitNow makes the swap take effect at once, so getShownChild sees the new side right
        // after. Allowing state loss keeps a swap after saved state from throwing.
        getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container, fragment, tag)
                .commitNowAllowingStateLoss();
    }

    private void showFront() {
        Debug.v();

        // mFlipped false lets startCountingTime and showTip act for this side.
        mFlipped = false;
        showChild(FlashcardFrontFragment.newInstance(navigationItemAsset, (FlashcardAsset) mAsset, mCategoryAsset,
                mFlashcardMetaDataAsset, mIndex, mSize), TAG_FRONT_FRAGMENT);
    }

    private void showBack() {
        Debug.v();

        // The front goes with its tip.
        mFlipped = true;
        // Pending show and hide runnables are dropped so no tip is added to, or removed from, the
        // front being replaced.
        mHandler.removeCallbacks(mRunnableShowTip);
        mHandler.removeCallbacks(mRunnableHideTip);
        showChild(FlashcardBackFragment.newInstance(navigationItemAsset, (FlashcardAsset) mAsset, mCategoryAsset,
                mFlashcardMetaDataAsset, mIndex, mSize), TAG_BACK_FRAGMENT);
        // Runs after mFlipped is set, so the tags tooltip is the one considered.
        showTooltips();
    }

    // Time on the question

    private void startCountingTime() {
        // Counts only on the front and only once: a second start while counting keeps the first
        // start time. elapsedRealtime is not affected by wall clock changes.
        if (!mFlipped && mResumedAt == 0L) {
            mResumedAt = SystemClock.elapsedRealtime();
        }
    }

    private void stopCountingTime() {
        if (mResumedAt != 0L) {
            // For example, a start at 10,000 ms and a stop at 25,000 ms add 15,000; the reset to 0
            // makes a second stop add nothing.
            mTimeSpentMillis += SystemClock.elapsedRealtime() - mResumedAt;
            mResumedAt = 0L;
        }
    }

    // Statistics

    /**
     * Loads how often the question was answered, and how, from the backend; the children show
     * them once they arrive.
     */
    private void loadFlashcardMetaData() {
        // With no question no request is made, and the children never receive statistics from
        // here.
        if (mAsset == null) {
            return;
        }

        // The path comes from the Api annotation on FlashcardMetaDataAsset, and the question id
        // goes in a query parameter.
        String url = Uri.parse("https://api.example/api/v3").buildUpon()
                .appendEncodedPath(FlashcardMetaDataAsset.class.getAnnotation(Api.class).path())
                .appendQueryParameter("flashcard_id", String.valueOf(mAsset.getId()))
                .toString();

        new NetworkClient.Builder(activityContext)
                .url(url)
                .method(NetworkClient.Method.GET)
                .userAsset(AssetHelper.loadUser(activityContext, UserHelper.getActiveUser(activityContext)))
                .callback(new NetworkClient.Callback() {
                    @Override
                    public void success(@NonNull Response response) {
                        // Stored even when parsing yields null, in which case later children are
                        // built with null statistics.
                        mFlashcardMetaDataAsset = AssetFactory.createAssetFromResponse(FlashcardMetaDataAsset.class, response.getContent());
                        Debug.v("flashcardMetaDataAsset: %s", mFlashcardMetaDataAsset);

                        BaseFlashcardFragment child = getShownChild();
                        // The shown child is updated only with non-null data and a live view; a
                        // child created later gets the statistics through its arguments, because
                        // showFront and showBack pass this field.
                        if (mFlashcardMetaDataAsset != null && child != null && child.getView() != null) {
                            child.updateFlashcardStats(mFlashcardMetaDataAsset);
                        }
                    }

                    @Override
                    public void failed(@NonNull Response response) {
                        // The question is shown without statistics.
                        Debug.v("status: %d", response.getStatus());
                    }
                })
                .buildAndExecute();
    }

    // Tips and tooltips

    @Override
    public void hideTip() {
        // Only the front hosts the tip, inside its own child manager at R.id.tip_container.
        Fragment front = getChildFragmentByTag(TAG_FRONT_FRAGMENT);
        if (front != null) {
            Fragment tip = front.getChildFragmentManager().findFragmentById(R.id.tip_container);
            if (tip instanceof TipsDialog) {
                // State loss is allowed so that removing the tip after saved state does not throw.
                front.getChildFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .remove(tip)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Once per install, the first unanswered question tells how to answer it.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void showTip() {
        Debug.v();

        Fragment front = getChildFragmentByTag(TAG_FRONT_FRAGMENT);
        // The tip needs a resumed page that shows the front with a view; otherwise the flag is
        // left as it was for a later question.
        if (isResumed() && !mFlipped && front != null && front.getView() != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
            // The flag defaults to true and is written false with a synchronous commit before the
            // tip is added, so the tip shows at most once.
            if (prefs.getBoolean(TAG_FRONT_FRAGMENT, true)) {
                prefs.edit().putBoolean(TAG_FRONT_FRAGMENT, false).commit();

                front.getChildFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .add(R.id.tip_container, TipsDialog.newInstance(R.drawable.ic_tips_hand_click, R.string.tips_select_an_answer))
                        .commitAllowingStateLoss();

                // The hide runnable is posted only after the tip is added; onPause and showBack
                // cancel it.
                mHandler.postDelayed(mRunnableHideTip, TIP_DELAY_HIDE_TIME);
            }
        }
    }

    /**
     * Once per install, the pager points out crossing answers out (on a question with choices)
     * and, on a tagged question's back, the tags.
     */
    private void showTooltips() {
        // Tooltips are shown only under ViewPagerActivity and only on a resumed page that has a
        // question.
        if (!isResumed() || !(activityContext instanceof ViewPagerActivity) || mAsset == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
        ViewPagerActivity viewPagerActivity = (ViewPagerActivity) activityContext;
        if (mFlipped) {
            // Each flag is written before its tooltip shows, so each tooltip appears once per
            // install whatever happens next.
            if (usesTags() && !prefs.getBoolean(PREFS_TOOLTIP_TAGS_SHOWN, false)) {
                prefs.edit().putBoolean(PREFS_TOOLTIP_TAGS_SHOWN, true).apply();
                viewPagerActivity.showTooltip(ViewPagerActivity.TooltipType.TOOLTIP_TAGS);
            }
        } else {
            // These are the same question types that AnswerTouchCallback lets the user swipe.
            String questionType = ((FlashcardAsset) mAsset).getQuestionType();
            boolean hasChoices = "Multiple Choice".equals(questionType) || "SATA".equals(questionType)
                    || "Single Correct SATA".equals(questionType);
            if (hasChoices && !prefs.getBoolean(PREFS_TOOLTIP_SWIPE_THROUGH_SHOWN, false)) {
                prefs.edit().putBoolean(PREFS_TOOLTIP_SWIPE_THROUGH_SHOWN, true).apply();
                viewPagerActivity.showTooltip(ViewPagerActivity.TooltipType.TOOLTIP_SWIPE_THROUGH);
            }
        }
    }

    // Lifecycle

    @Override
    public void onCategoryUpdated() {
        // A null category changes nothing; otherwise analytics, the title and the shown child are
        // updated.
        if (mCategoryAsset != null) {
            addAnalyticsProperty(R.string.property_category_id, String.valueOf(mCategoryAsset.getId()));
            addAnalyticsProperty(R.string.property_category_name, String.valueOf(mCategoryAsset.getName()));
            updateCategoryTitle();

            BaseFlashcardFragment child = getShownChild();
            if (child != null && child.getView() != null) {
                child.setCategory(mCategoryAsset);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        if (savedInstanceState != null) {
            // Restores the counted time; mResumedAt starts at zero, so counting resumes in
            // onResume.
            mTimeSpentMillis = savedInstanceState.getLong(KEY_TIME_SPENT);
        }

        // Statistics are requested on every creation, including re-creation from saved state.
        loadFlashcardMetaData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentQuestionContainerBinding.inflate(inflater, container, false);
        mainView = mBinding.getRoot();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mBinding = null;
    }

    /**
     * The loaded question (with its answers and state) arrives here. The first time, it picks the
     * side: answered in a review or a quiz that comes back to it, else a fresh front; once a side
     * shows, the child keeps the user's answer.
     */
    @Override
    public void onFlashcardUpdated() {
        Debug.v("flashcard: %s", mAsset);

        // Waits for a flashcard and an attached fragment, because showing a child needs the child
        // manager.
        if (!(mAsset instanceof FlashcardAsset) || !isAdded()) {
            return;
        }
        FlashcardAsset flashcardAsset = (FlashcardAsset) mAsset;
        addAnalyticsProperty(R.string.property_asset_id, String.valueOf(flashcardAsset.getId()));
        addAnalyticsProperty(R.string.property_asset_type, String.valueOf(flashcardAsset.getType()));

        // The child already shows this very question: it keeps the user's answer.
        BaseFlashcardFragment child = getShownChild();
        // Compares references: a new object for the same question still goes through the steps
        // below.
        if (child != null && child.mFlashcardAsset == flashcardAsset) {
            return;
        }

        // If a child is shown, its type decides, and a back means answered. With no child, a
        // review is always answered, and a quiz is answered only when getCorrect is not null; a
        // quiz question whose getCorrect is false therefore shows the back.
        boolean answered = child != null ? child instanceof FlashcardBackFragment
                : isReview() || (isQuizMode() && flashcardAsset.getCorrect() != null);
        if (!answered && !isQuizMode()) {
            // Practice questions are answered afresh each time they are shown.
            FlashcardContainerFragment.resetFlashcard(activityContext, flashcardAsset, false);
        }
        // Every path below needs a state, either for the front to write into or for the back to
        // read from.
        ensureFlashcardState(flashcardAsset);

        // A child restored from saved state holds a parcelled copy of the question, which keeps no
        // answers: it is given the loaded question.
        if (child != null) {
            // mFlipped follows the restored side, so time counting and tips follow it too.
            mFlipped = answered;
            if (answered) {
                restoreAnswer(flashcardAsset);
            }
            // setQuestion is called only while the child's view exists.
            if (child.getView() != null) {
                child.setQuestion(flashcardAsset);
            }
            return;
        }

        if (answered) {
            restoreAnswer(flashcardAsset);
            showBack();
        } else {
            showFront();
            // If the page is not resumed yet, onResume starts counting and posts the tip, since a
            // child is now shown.
            if (isResumed()) {
                startCountingTime();
                showTooltips();
                mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the time and drops pending tip runnables, so nothing is counted or shown while
        // paused.
        stopCountingTime();
        mHandler.removeCallbacks(mRunnableShowTip);
        mHandler.removeCallbacks(mRunnableHideTip);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing starts before a side is shown; onFlashcardUpdated starts it then if the page is
        // resumed.
        if (getShownChild() != null) {
            startCountingTime();
            showTooltips();
            mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stopping first adds the running interval to the saved value; for example, 30 s already
        // counted plus 12 s since resume saves 42,000 ms.
        stopCountingTime();
        outState.putLong(KEY_TIME_SPENT, mTimeSpentMillis);
        // If still resumed, counting restarts with a new start time, and onPause stops it later.
        if (isResumed()) {
            startCountingTime();
        }
    }
}
