/*
 * Decides how to open a quiz, quiz grouping, user quiz or scenario from its saved progress: it
 * starts a new session, offers continue or start over, or offers start over or review. The public
 * entry points load the category state and flashcards, then pass them to private session methods.
 * Those methods log an analytics event and hand the cards, with a ProgressMeterData, to
 * FragmentFactory. A restart goes through startNewQuizSession, which resets the category and card
 * state before showing the quiz. Every path that opens a screen casts the context to Activity, so
 * callers must pass an Activity.
 */
package com.qualadex.android

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.PopupWindowListBinding
import com.qualadex.android.databinding.QuizListPopupWindowItemsBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.model.CategoryState
import com.qualadex.android.model.CategoryStatus
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.ProgressMeterData
import com.qualadex.android.model.QuizGroupingAsset
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object QuizUtils {
    @JvmStatic
    fun checkForGroupingQuizStart(context: Context, navigationItemAsset: NavigationItemAsset, quizGroupingAsset: QuizGroupingAsset) {
        val flashcardAssets = quizGroupingAsset.flashcardAssets

        Debug.v("Quiz count: %d; State: %s", flashcardAssets.size, quizGroupingAsset.state)

        // Grouping state codes: 1 starts a new session, 2 is in progress, 4 is completed
        when (quizGroupingAsset.state) {
            4 -> {
                showQuizCompletedProgressDialog(context, navigationItemAsset, flashcardAssets, null)
            }

            2 -> {
                showQuizInProgressDialog(context, navigationItemAsset, flashcardAssets, null)
            }

            1 -> {
                startNewQuizSession(context, navigationItemAsset, flashcardAssets, null)
            }
        }
    }

    @JvmOverloads
    @JvmStatic
    fun checkForQuizStart(
        context: Context, navigationItemAsset: NavigationItemAsset, categoryId: Int = navigationItemAsset.resourceId
    ) {
        Debug.v("categoryId: %d", categoryId)

        // Never null: the state is created when none is stored (see the two-argument
        // getCategoryState).
        val categoryState = getCategoryState(context, categoryId)
        val flashcards = loadFlashcards(context, navigationItemAsset, categoryId)
        val categoryStatus = CategoryStatus.getInstance(context)

        val categoryStatusId = categoryState.categoryStatusId
        when {
            categoryStatusId == categoryStatus.inProgress -> {
                showQuizInProgressDialog(context, navigationItemAsset, flashcards, categoryState)
            }
            categoryStatusId == categoryStatus.completed -> {
                showQuizCompletedProgressDialog(context, navigationItemAsset, flashcards, categoryState)
            }
            else -> {
                startNewQuizSession(context, navigationItemAsset, flashcards, categoryState)
            }
        }
    }

    /**
     * Reloads the state and cards from the asset alone, for callers like quickStartQuiz that skip
     * the dialogs.
     */
    private fun continueQuizSession(context: Context, navigationItemAsset: NavigationItemAsset) {
        val resourceId = navigationItemAsset.resourceId
        val categoryState = getCategoryState(context, navigationItemAsset)

        continueQuizSession(context, navigationItemAsset, loadFlashcards(context, navigationItemAsset, resourceId), categoryState)
    }

    /**
     * A quiz grouping has no category state (as in [checkForGroupingQuizStart]); its resource is
     * the grouping.
     */
    private fun getCategoryState(context: Context, navigationItemAsset: NavigationItemAsset): CategoryState? =
        if (NavigationDestination.isQuizGrouping(navigationItemAsset.navigationDestination)) null
        else getCategoryState(context, navigationItemAsset.resourceId)

    private fun getCategoryState(context: Context, resourceId: Int): CategoryState {
        // Falls back to creating a state when loading returns null, so callers always receive a
        // non-null CategoryState.
        val categoryState = AssetHelper.loadCategoryState(context, resourceId) ?: AssetHelper.createCategoryState(context, resourceId, false)
        return categoryState
    }

    private fun loadFlashcards(
        context: Context, navigationItemAsset: NavigationItemAsset, resourceId: Int
    ): ArrayList<FlashcardAsset> {
        val destination = navigationItemAsset.navigationDestination

        // A quiz grouping reads its quizzes' cards with the user's answers, and both user quiz
        // destinations read cards from the user quiz store. Every other destination reads from the
        // regular category flashcards.
        val flashcards: ArrayList<FlashcardAsset> = if (NavigationDestination.isQuizGrouping(destination)) {
            AssetHelper.loadQuizGroupingFlashcards(context, resourceId)
        } else if (destination != "internal_user_quiz_item_quiz_style"
            && destination != "internal_user_quiz_item_questions_style") {
            AssetHelper.loadFlashcards(context, resourceId, false)
        } else {
            AssetHelper.loadUserQuizFlashcards(context, resourceId)
        }

        return flashcards
    }

    /**
     * Only plain quizzes are shuffled. Groupings, user quizzes and scenarios keep their stored
     * order; for example, a scenario destination returns false.
     */
    private fun randomizeFlashcards(navigationItemAsset: NavigationItemAsset): Boolean {
        val navigationDestination = navigationItemAsset.navigationDestination

        return !(NavigationDestination.isQuizGrouping(navigationDestination) || NavigationDestination.isUserQuiz(navigationDestination) || NavigationDestination.isScenario(navigationDestination))
    }

    /**
     * The category is reset and then marked inProgress at once, so a later checkForQuizStart
     * offers the continue dialog. A null state (a grouping) resets only the cards.
     */
    private fun resetQuiz(context: Context, flashcards: ArrayList<FlashcardAsset>, categoryState: CategoryState?) {
        // A single timestamp is taken, so every card reset in this call records the same start
        // time.
        val startTime = System.currentTimeMillis()
        if (categoryState != null) {
            AssetHelper.resetCategoryState(context, categoryState, true)
            AssetHelper.updateCategoryState(context, categoryState, CategoryStatus.getInstance(context).inProgress, null, null)
        }

        for (flashcard in flashcards) {
            AssetHelper.resetFlashcardState(context, flashcard, true, true, startTime)
        }
    }

    private fun restartQuizSession(context: Context, navigationItemAsset: NavigationItemAsset) {
        val resourceId = navigationItemAsset.resourceId
        val categoryState = getCategoryState(context, navigationItemAsset)

        restartQuizSession(context, navigationItemAsset,
            loadFlashcards(context, navigationItemAsset, resourceId), categoryState)
    }

    /**
     * Maps the item kind to its review screen. The checks run in order, so a destination matching
     * more than one predicate gets the first match. An unmatched kind falls back to
     * internal_undefined.
     */
    private fun reviewQuizSession(context: Context, navigationItemAsset: NavigationItemAsset) {
        val navigationDestination: String
        if (NavigationDestination.isQuizGrouping(navigationItemAsset.navigationDestination)) {
            navigationDestination = "internal_quiz_grouping_review"
        } else if (NavigationDestination.isUserQuiz(navigationItemAsset.navigationDestination)) {
            navigationDestination = "internal_custom_quiz_review"
        } else if (NavigationDestination.isScenario(navigationItemAsset.navigationDestination)) {
            navigationDestination = "internal_scenario_review"
        } else if (NavigationDestination.isQuiz(navigationItemAsset.navigationDestination)) {
            navigationDestination = "internal_quiz_review"
        } else {
            navigationDestination = "internal_undefined"
        }

        // The review destination is set on the new instance built from the original, not on the
        // original item.
        val reviewNavigationItemAsset = NavigationItemAsset(context, navigationItemAsset).apply { this.navigationDestination = navigationDestination }

        FragmentFactory.setFragment(context as Activity, reviewNavigationItemAsset)
    }

    private fun showQuizCompletedProgressDialog(
        context: Context, navigationItemAsset: NavigationItemAsset,
        flashCards: ArrayList<FlashcardAsset>, categoryState: CategoryState?
    ) {

        // Quiz is tested before scenario. Any other kind, such as a grouping or user quiz, gets
        // the empty_value subtitle.
        @StringRes val subTitle = if (NavigationDestination.isQuiz(navigationItemAsset.navigationDestination)) {
            R.string.start_over_quiz
        } else if (NavigationDestination.isScenario(navigationItemAsset.navigationDestination)) {
            R.string.start_over_scenario
        } else {
            R.string.empty_value
        }

        // The buttons capture the flashcards and state loaded before the dialog was built. Start
        // over uses those cards; Review navigates by the item alone.
        CustomDialogFragment.Builder(context)
            .setSubTitle(subTitle)
            .setPositiveButton(R.string.choice_start_over) { _, _ ->
                restartQuizSession(context, navigationItemAsset,
                    flashCards, categoryState)
            }
            .setNegativeButton(R.string.review) { _, _ ->
                reviewQuizSession(context, navigationItemAsset)
            }
            .create()
            .show()
    }

    private fun showQuizInProgressDialog(
        context: Context, navigationItemAsset: NavigationItemAsset,
        flashcards: ArrayList<FlashcardAsset>, categoryState: CategoryState?
    ) {

        // Both buttons reuse the already loaded cards and state rather than reloading them when
        // tapped.
        CustomDialogFragment.Builder(context)
            .setSubTitle(R.string.continue_or_start_over)
            .setPositiveButton(R.string.choice_continue) { _, _ ->
                continueQuizSession(context, navigationItemAsset, flashcards, categoryState)
            }
            .setNegativeButton(R.string.choice_start_over) { _, _ ->
                restartQuizSession(context, navigationItemAsset, flashcards, categoryState)
            }
            .create()
            .show()
    }

    /**
     * Loads the state and cards from the asset, for quickStartQuiz, which has neither.
     */
    private fun startNewQuizSession(context: Context, navigationItemAsset: NavigationItemAsset) {
        val resourceId = navigationItemAsset.resourceId
        val categoryState = getCategoryState(context, navigationItemAsset)

        startNewQuizSession(context, navigationItemAsset,
            loadFlashcards(context, navigationItemAsset, resourceId), categoryState)
    }

    /**
     * Builds the status line for a quiz list row. A raw status of 0 reads as not started, and any
     * unknown status yields an empty string.
     */
    fun getQuizStatusText(context: Context, status: Int, quizAnswered: Int, questionTotal: Int, correct: Int, timeSeconds: Long): String {
        val categoryStatus = CategoryStatus.getInstance(context)

        return when {
            status == categoryStatus.notStarted || status == 0 -> context.getString(R.string.not_started)
            status == categoryStatus.inProgress -> context.getString(R.string.quiz_status_in_progress, quizAnswered, questionTotal)
            status == categoryStatus.completed -> {
                // A completed quiz with zero questions returns an empty string, so no score is
                // computed from a zero divisor.
                if (questionTotal > 0) {
                    // Example: 3725 seconds gives hour 3725 / 3600 = 1, minute (3725 % 3600) / 60
                    // = 125 / 60 = 2, and second 3725 % 60 = 5.
                    val second = timeSeconds % 60
                    val minute = timeSeconds % 3600 / 60
                    val hour = timeSeconds / 3600

                    // Float division is then rounded, so 7 correct out of 9 gives 700 / 9 = 77.78,
                    // which rounds to 78.
                    val score = Math.round(correct * 100.0f / questionTotal)

                    context.getString(R.string.quiz_status_completed, score, hour, minute, second)
                } else ""
            }
            else -> ""
        }
    }

    /**
     * Acts without any dialog. In progress continues directly, and completed opens the review
     * screen instead of offering a restart. Any other status does nothing.
     */
    fun quickStartQuiz(context: Context, quizItem: NavigationItemAsset, status: Int) {
        val categoryStatus = CategoryStatus.getInstance(context)

        when (status) {
            0, categoryStatus.notStarted -> startNewQuizSession(context, quizItem)
            categoryStatus.inProgress -> continueQuizSession(context, quizItem)
            categoryStatus.completed -> reviewQuizSession(context, quizItem)
        }
    }

    /**
     * The resume button's label matches what quickStartQuiz will do for the same status. The
     * status is captured when the items are built, so later changes are not reflected until they
     * are rebuilt.
     */
    fun setupQuizListPopupWindowItems(context: Context, popupWindowListBinding: PopupWindowListBinding, quizItem: NavigationItemAsset,
                                      status: Int, callback: () -> Unit): QuizListPopupWindowItemsBinding {
        val layoutInflater = LayoutInflater.from(context)
        val categoryStatus = CategoryStatus.getInstance(context)
        val quizListPopupWindowBinding = QuizListPopupWindowItemsBinding.inflate(layoutInflater, popupWindowListBinding.itemsHolder)

        val resume = quizListPopupWindowBinding.resume
        resume.text = context.getString(
            when (status) {
                categoryStatus.inProgress -> R.string.resume
                categoryStatus.completed -> R.string.review
                else -> R.string.start
            })
        // The callback runs only after the quiz action has been launched.
        resume.setOnClickListener {
            quickStartQuiz(context, quizItem, status)
            callback()
        }

        val restart = quizListPopupWindowBinding.restart
        // Restart is offered only when there is progress to discard, meaning in progress or
        // completed.
        restart.visibility = if (status == categoryStatus.inProgress || status == categoryStatus.completed) View.VISIBLE else View.GONE
        restart.setOnClickListener {
            restartQuizSession(context, quizItem)
            callback()
        }

        return quizListPopupWindowBinding
    }

    private fun continueQuizSession(context: Context, navigationItemAsset: NavigationItemAsset,
                                    flashcards: ArrayList<FlashcardAsset>, categoryState: CategoryState?) {
        // An empty card list shows a toast and returns before any analytics event is logged.
        if (flashcards.isEmpty()) {
            Toast.makeText(context, R.string.could_not_display_items, Toast.LENGTH_LONG).show()
            return
        }

        val properties = HashMap<String, String>()

        val eventId: Int
        val navigationDestination = navigationItemAsset.navigationDestination
        // User quizzes are tracked by name. Other kinds are tracked by category id, and only when
        // a category state exists, so groupings send no properties.
        if (NavigationDestination.isUserQuiz(navigationDestination)) {
            eventId = R.string.event_continued_custom_quiz
            properties[context.getString(R.string.property_name_of_quiz)] = navigationItemAsset.name
        } else {
            if (categoryState != null) {
                properties[context.getString(R.string.property_quiz_category_id)] = categoryState.categoryId.toString()
            }
            eventId = if (NavigationDestination.isScenario(navigationDestination)) R.string.event_continued_case_quiz else R.string.event_continued_quiz
        }

        val event = context.getString(eventId)
        Analytics.trackEvent(context, event, properties)

        // sortBy is stable and puts false before true, so answered cards move ahead of unanswered
        // ones while each part keeps its order. Example: [A unanswered, B answered, C answered]
        // becomes [B, C, A]. The passed list itself is reordered.
        if (randomizeFlashcards(navigationItemAsset) && flashcards.size > 1) {
            flashcards.sortBy { it.correct == null }
        }

        val progressMeterData = ProgressMeterData(context, flashcards.size, 0, 0, 0, false, FlashcardStatus.getInstance(context).unanswered)
        // Resumes at the category's saved number. Without a state (a grouping), it resumes at the
        // count of answered cards, so in the example above the index is 2, which points at A, the
        // first unanswered card.
        progressMeterData.index = categoryState?.number ?: flashcards.count { it.correct != null }

        FragmentFactory.setFragment(context as Activity, navigationItemAsset, flashcards, progressMeterData)
    }

    private fun restartQuizSession(context: Context, navigationItemAsset: NavigationItemAsset,
                                     flashcards: ArrayList<FlashcardAsset>, categoryState: CategoryState?) {
        // Logs a restart event and then delegates. startNewQuizSession logs its own started event,
        // so one restart records two events. The restart event is logged even when the card list
        // is empty.
        val properties = HashMap<String, String>()
        if (categoryState != null) {
            properties[context.getString(R.string.property_quiz_category_id)] = categoryState.categoryId.toString()
        }

        // Scenario is tested before user quiz, so only a destination that is not a scenario gets
        // the custom-quiz event.
        val eventId = if (NavigationDestination.isScenario(navigationItemAsset.navigationDestination)) {
            R.string.event_restarted_case_quiz
        } else if (NavigationDestination.isUserQuiz(navigationItemAsset.navigationDestination)) {
            R.string.event_restarted_custom_quiz
        } else {
            R.string.event_restarted_quiz
        }
        val event = context.getString(eventId)
        Analytics.trackEvent(context, event, properties)

        startNewQuizSession(context, navigationItemAsset, flashcards, categoryState)
    }

    private fun startNewQuizSession(context: Context, navigationItemAsset: NavigationItemAsset,
                                    flashcards: ArrayList<FlashcardAsset>, categoryState: CategoryState?) {
        // Nothing is reset when there are no cards: the toast shows and the saved progress stays
        // as it was.
        if (flashcards.isEmpty()) {
            Toast.makeText(context, R.string.could_not_display_items, Toast.LENGTH_LONG).show()
            return
        }

        val properties = HashMap<String, String>()
        if (categoryState != null) {
            properties[context.getString(R.string.property_quiz_category_id)] = categoryState.categoryId.toString()
        }

        // Only scenarios get a distinct start event. User quizzes and groupings both log
        // event_started_quiz.
        val eventId =
            if (NavigationDestination.isScenario(navigationItemAsset.navigationDestination)) R.string.event_started_case_quiz else R.string.event_started_quiz
        val event = context.getString(eventId)
        Analytics.trackEvent(context, event, properties)

        val flashcardList = if (randomizeFlashcards(navigationItemAsset)) Utils.randomizeFlashcards(context, flashcards) else flashcards

        // The reset runs on the list that will be displayed, after any shuffle, so the saved state
        // matches what the screen shows.
        resetQuiz(context, flashcardList, categoryState)

        // Unlike continueQuizSession, no index is set, so the meter starts from its initial
        // position.
        val progressMeterData = ProgressMeterData(context, flashcardList.size, 0, 0, 0, false, FlashcardStatus.getInstance(context).unanswered)

        FragmentFactory.setFragment(context as Activity, navigationItemAsset, flashcardList, progressMeterData)
    }
}
