/*
 * Shows a dashboard widget with a horizontally scrolling calendar of days and their
 * answered-question counts, plus either a daily progress card or a rate-limit card for the
 * selected day. In onCreate the repository and widget asset are read from the arguments, the
 * calendar adapter is built, and the view model's data is observed; each non-null emission
 * refreshes the calendar, the edit button, the card and the streak text. onViewCreated wires the
 * calendar's selection callback, which stores the chosen timestamp and re-renders the card, and
 * the header title, which jumps back to today. onResume asks the view model to load data, so
 * rendering is always driven through the observer. The lateinit data field is set only by that
 * observer, so card rendering must wait for the first emission.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualadex.android.DailyStreakHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.RateLimitHelper
import com.qualadex.android.StudyGoalHelper
import com.qualadex.android.Utils
import com.qualadex.android.adapter.ActivityTrackerCalendarAdapter
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentWidgetActivityTrackerBinding
import com.qualadex.android.dialog.StudyGoalDialogFragment
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.PurchaseOrderAsset
import com.qualadex.android.model.QuestionsAnsweredCountState
import com.qualadex.android.ui.GroupPagerSnapHelper
import com.qualadex.android.viewmodel.ActivityTrackerViewModel
import org.apache.commons.lang3.time.DateFormatUtils
import java.util.Locale

class WidgetActivityTrackerFragment : BaseBindingFragment<FragmentWidgetActivityTrackerBinding>(FragmentWidgetActivityTrackerBinding::inflate) {
    /**
     * The extras producer reads repository lazily, so repository must be assigned in onCreate
     * before this property is first touched by the observe call.
     */
    private val activityTrackerViewModel: ActivityTrackerViewModel by viewModels(
        extrasProducer = { ActivityTrackerViewModel.creationExtras(repository) },
        factoryProducer = { ActivityTrackerViewModel.factory }
    )
    /**
     * Assigned only inside the LiveData observer; every render method reads it, so none of them
     * may run before the first non-null emission.
     */
    private lateinit var data: ActivityTrackerViewModel.Data
    private lateinit var activityTrackerCalendarAdapter: ActivityTrackerCalendarAdapter
    private lateinit var repository: ActivityTrackerViewModel.RepositoryImpl
    private lateinit var dashboardWidgetAsset: DashboardWidgetAsset
    /**
     * Starts at the current time, so until the user picks another day the cards render for today.
     */
    private var currentSelectionTimestamp: Long = System.currentTimeMillis()

    /**
     * Formats the selected timestamp into the same date key used by questionsAnsweredCounts; a day
     * with no entry counts as 0.
     */
    private val currentSelectionQuestionCount: Int
        get() {
            val key = QuestionsAnsweredCountState.getFormattedDate(currentSelectionTimestamp)
            return this.data.questionsAnsweredCounts[key] ?: 0
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to a fresh RepositoryImpl when the argument is absent; this assignment has to
        // precede the first access of activityTrackerViewModel below.
        this.repository = getParcelable(
            arguments,
            ARGS_REPOSITORY,
            ActivityTrackerViewModel.RepositoryImpl()
        )
        this.dashboardWidgetAsset =
            getParcelable(arguments, ARGS_DASHBOARD_WIDGET, DashboardWidgetAsset())
        // Uses the same group size of 7 that the snap helper receives, so the adapter's date
        // grouping and the paging steps line up.
        this.activityTrackerCalendarAdapter = ActivityTrackerCalendarAdapter(
            activityContext,
            CALENDAR_DATE_GROUP_SIZE
        )

        this.activityTrackerViewModel.data.observe(this) { data ->
            if (data == null) {
                return@observe
            }

            // Stored before the setup calls because each of them reads this.data.
            this.data = data
            this.activityTrackerCalendarAdapter.updateCalendar(data.questionsAnsweredCounts)

            this.setupEditView()

            this.setupCardView()

            this.setupDailyStreak()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume so counts and goals changed elsewhere show up; the result comes
        // back through the observer registered in onCreate.
        refreshViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Locale.US keeps the digits of the id in ASCII regardless of device locale, e.g. id 12
        // named "Today" gives "12 (Today)".
        this.binding.root.contentDescription =
            String.format(Locale.US, "%d (%s)", this.dashboardWidgetAsset.id, this.dashboardWidgetAsset.name)

        val title: TextView = this.binding.header.title
        title.text = this.dashboardWidgetAsset.name

        // Called by the adapter whenever the selected day changes; the title shows the widget name
        // for today and a month-day label such as "March 4" for any other day.
        this.activityTrackerCalendarAdapter.setSelectionUpdatedCallback { timestamp: Long ->
            val isToday = DateUtils.isToday(timestamp)

            // Save current selection timestamp.
            this.currentSelectionTimestamp = timestamp

            // Update name and icon.
            title.text =
                if (isToday) this.dashboardWidgetAsset.name else DateFormatUtils.format(timestamp, "MMMM d")
            // The reset icon, and with it the title's clickability, appears only while a day other
            // than today is selected.
            showResetDateIcon(!isToday)

            // In case we're looking at rate limit widget - need to update numbers.
            if (this::data.isInitialized) {
                this.setupCardView()
            }
        }
        // Only reachable while the reset icon is shown, because showResetDateIcon ties
        // clickability to the icon.
        title.setOnClickListener {
            // Position 0 is the anchor edge of the reversed layout, so scrolling there brings the
            // starting group back into view before the adapter selection is reset.
            this.binding.recyclerView.scrollToPosition(0)
            title.text = this.dashboardWidgetAsset.name
            showResetDateIcon(false)
            this.activityTrackerCalendarAdapter.resetCalendar()
        }

        val recyclerView = this.binding.recyclerView
        // reverseLayout is true, so position 0 sits at the end edge and higher positions extend
        // away from it; onScrolled below requests earlier dates when the highest position becomes
        // visible.
        val linearLayoutManager = LinearLayoutManager(
            this.activityContext,
            LinearLayoutManager.HORIZONTAL,
            true
        )
        val groupPagerSnapHelper = GroupPagerSnapHelper(CALENDAR_DATE_GROUP_SIZE)

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = this.activityTrackerCalendarAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Remembers the last snapped group so the analytics event fires only when an idle
            // scroll lands on a different group; starting at NO_POSITION means the first snapped
            // idle state counts as a change.
            private var currentSnapPosition: Int = RecyclerView.NO_POSITION

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapPosition = groupPagerSnapHelper.nextSnapPosition
                    if (this.currentSnapPosition != snapPosition) {
                        this.currentSnapPosition = snapPosition

                        // Send an event for adjusted date picker in today widget.
                        val event =
                            recyclerView.context.getString(R.string.event_adjusted_date_picker_in_today_widget)
                        Analytics.trackEvent(this@WidgetActivityTrackerFragment.activityContext, event)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Runs on every scroll callback while the final adapter position is visible,
                // asking the adapter to prepend an earlier group of dates.
                if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.itemCount - 1) {
                    activityTrackerCalendarAdapter.loadPreviousWeek()
                }
            }
        })
        // Attached after the layout manager and adapter are set, since snapping works on the
        // laid-out items.
        groupPagerSnapHelper.attachToRecyclerView(recyclerView)

        // The view starts on today, so the icon is hidden and the title is not clickable.
        showResetDateIcon(false)
    }

    private fun refreshViews() {
        this.activityTrackerViewModel.loadData(this.activityContext, this.dashboardWidgetAsset)
    }

    /**
     * Hides the rate-limit card and fills the progress card with the selected day's count and,
     * when a goal is set, progress toward it.
     */
    private fun renderQuestionsAnsweredCard() {
        val count: Int = this.currentSelectionQuestionCount

        // Setup views.
        val rateLimitCard: View = this.binding.rateLimitCard
        rateLimitCard.visibility = View.GONE
        val progressCard: CardView = this.binding.progressCard
        progressCard.visibility = View.VISIBLE
        // Only today's card is enabled and raised; for past days it is flat and disabled, so its
        // click listener does not fire.
        if (DateUtils.isToday(this.currentSelectionTimestamp)) {
            progressCard.setEnabled(true)
            progressCard.setCardElevation(
                progressCard.resources.getDimensionPixelSize(R.dimen.global_elevation)
                    .toFloat()
            )
        } else {
            progressCard.setEnabled(false)
            progressCard.setCardElevation(0f)
        }
        progressCard.setOnClickListener {
            // Reads data at click time, so the latest emission's quick-start item is used; with no
            // item the click does nothing.
            val navigationItemAsset = data.activityTrackerConfig.quickStartNavItem
            if (navigationItemAsset != null) {
                Utils.copyDashboardNameBundleExtra(
                    this@WidgetActivityTrackerFragment.navigationItemAsset,
                    navigationItemAsset
                )
                FragmentFactory.setFragment(
                    this@WidgetActivityTrackerFragment.activityContext as Activity,
                    navigationItemAsset
                )

                // Send an event for started practice questions from today widget.
                val event = getString(R.string.event_started_practice_questions_from_today_widget)
                Analytics.trackEvent(
                    this@WidgetActivityTrackerFragment.activityContext, event
                )
            }
        }
        // Pads to at least two digits, e.g. 7 becomes "07" while 123 stays "123".
        this.binding.progressNumber.text = String.format(Locale.US, "%02d", count)

        // Setup study goal progress.
        if (this.data.dailyStudyGoal > 0) {
            this.binding.progressRing.setProgress(
                count * 100.0f / this.data.dailyStudyGoal,
                false
            )
            this.binding.detailTitle.visibility = View.VISIBLE
            this.binding.detailTitle.text = getString(R.string.goal_x_questions, this.data.dailyStudyGoal)

            val statusIcon = this.binding.statusIcon
            // The goal counts as met once the count reaches it exactly, e.g. 10 of 10 shows the
            // correct icon.
            if (count >= this.data.dailyStudyGoal) {
                statusIcon.setImageResource(R.drawable.ic_radio_correct)
                statusIcon.clearColorFilter()
            } else {
                statusIcon.setImageResource(R.drawable.ic_radio_unselected)
                statusIcon.setColorFilter(
                    ContextCompat.getColor(
                        this.activityContext,
                        R.color.black
                    )
                )
            }
        }
    }

    /**
     * Hides the progress card and shows the rate-limit card, whose number, label and button depend
     * on whether today is selected and on remaining credits.
     */
    private fun renderRateLimitCard() {
        val progressCard: CardView = this.binding.progressCard
        progressCard.visibility = View.GONE

        val rateLimitCard: View = this.binding.rateLimitCard
        rateLimitCard.visibility = View.VISIBLE
        // For today the number is the remaining credits; for past days it falls back to that day's
        // answered count, matching the label chosen below.
        val count: Int = if (DateUtils.isToday(this.currentSelectionTimestamp)) {
            RateLimitHelper.getCurrentCredits(
                this.activityContext
            )
        } else {
            this.currentSelectionQuestionCount
        }
        this.binding.count.text = count.toString()
        this.binding.text.text =
            if (DateUtils.isToday(this.currentSelectionTimestamp)) this.data.activityTrackerConfig.rate_limit_questions_remaining_text else getString(
                R.string.questions_answered
            )

        // Load background image.
        val background = this.binding.background
        // Clears the old image and any pending Glide request first, so a background from an
        // earlier render does not linger when the config has none or the URL is empty.
        background.setImageResource(0)
        Glide.with(this.activityContext).clear(background)

        val rateLimitBackgroundAttachmentAsset: AttachmentAsset? =
            this.data.activityTrackerConfig.rateLimitBackgroundAttachmentAsset
        if (rateLimitBackgroundAttachmentAsset != null) {
            val imagePreviewUrl = Utils.getImagePreviewUrl(
                this.activityContext,
                rateLimitBackgroundAttachmentAsset,
                1
            )
            if (imagePreviewUrl != null && !imagePreviewUrl.isEmpty()) {
                background.tag = imagePreviewUrl
                Glide.with(this.activityContext).load(imagePreviewUrl).into(background)
            }
        }

        // Setup action button.
        val button = this.binding.button
        // Computed once per render and captured by the click listener, so a click acts on the
        // state as of the last render, not the moment of the click.
        val enabled = DateUtils.isToday(this.currentSelectionTimestamp) && RateLimitHelper.hasRemainingCredits()
        button.setBackgroundResource(if (enabled) R.drawable.btn_mastery_green else R.drawable.btn_mastery_orange)
        button.setIconResource(if (enabled) R.drawable.ic_rate_limit_question else R.drawable.ic_rate_limit_lock)
        button.text = if (enabled) this.data.activityTrackerConfig.rate_limit_resume_button_text else this.data.activityTrackerConfig.rate_limit_unlock_button_text
        button.setOnClickListener {
            Debug.v()

            // Built on each click with dashboard and widget identifiers; the destination keys are
            // added by whichever branch runs.
            val analyticsParams: MutableMap<String, String?> = hashMapOf(
                this.activityContext.getString(R.string.property_dashboard_id) to
                    this.navigationItemAsset.resourceId.toString(),
                this.activityContext.getString(R.string.property_dashboard_title) to
                    this.navigationItemAsset.getName(),
                this.activityContext.getString(R.string.property_widget_id) to
                    this.dashboardWidgetAsset.id.toString(),
                this.activityContext.getString(R.string.property_widget_type) to
                    this.dashboardWidgetAsset.widgetType,
                this.activityContext.getString(R.string.property_widget_title) to
                    this.dashboardWidgetAsset.name,
            )

            if (enabled) {
                val rateLimitCategoryTypeIds: ArrayList<Int>? =
                    this.data.activityTrackerConfig.rate_limit_category_type_ids

                // Picks one configured category id at random; a null or empty list yields 0.
                val categoryTypeId = if (!rateLimitCategoryTypeIds.isNullOrEmpty()) {
                    rateLimitCategoryTypeIds.random().toInt()
                } else {
                    0
                }

                // An id of 0 skips navigation, but the analytics event is still sent with a
                // destination id of "0".
                if (categoryTypeId != 0) {
                    val rateLimitNavigationItemAsset = NavigationItemAsset()
                    rateLimitNavigationItemAsset.navigationDestination =
                        "internal_rete_limit_questions"
                    rateLimitNavigationItemAsset.resourceId = categoryTypeId

                    // Copy the dashboard name extra.
                    Utils.copyDashboardNameBundleExtra(
                        this.navigationItemAsset,
                        rateLimitNavigationItemAsset
                    )
                    FragmentFactory.setFragment(
                        this.activityContext as Activity,
                        rateLimitNavigationItemAsset
                    )
                }

                analyticsParams[this.activityContext.getString(R.string.property_destination)] =
                    "internal_rete_limit_questions"
                analyticsParams[this.activityContext.getString(R.string.property_destination_id)] =
                    categoryTypeId.toString()
            } else {
                // Without remaining credits, or when a past day is selected, the button opens the
                // upgrade screen with the configured purchase order, which may be null.
                val POAsset: PurchaseOrderAsset? =
                    this.data.activityTrackerConfig.rateLimitPurchaseOrderAsset

                FragmentFactory.showUpgradeScreen(
                    this.activityContext,
                    POAsset,
                    this.activityContext.getString(R.string.property_upgrade_screen_source_rate_limit_widget),
                    this.dashboardWidgetAsset.id.toString(),
                    null
                )

                analyticsParams[this.activityContext.getString(R.string.property_destination)] =
                    "purchase_order"
                analyticsParams[this.activityContext.getString(R.string.property_destination_id)] =
                    this.data.activityTrackerConfig.rateLimitPurchaseOrderAsset?.id.toString()
            }

            // Send an event for selected rate limit widget.
            Analytics.trackEvent(
                this.activityContext,
                this.activityContext.getString(R.string.event_selected_rate_limit_widget),
                analyticsParams
            )
        }
    }

    /**
     * The config flag alone decides which of the two cards is shown; both renderers hide the other
     * card.
     */
    private fun setupCardView() {
        if (this.data.activityTrackerConfig.rateLimitVisible) {
            renderRateLimitCard()
        } else {
            renderQuestionsAnsweredCard()
        }
    }

    /**
     * The streak is derived from the full map of daily answered counts held in data.
     */
    private fun setupDailyStreak() {
        val dailyStreak: Int =
            DailyStreakHelper.getDailyStreak(this.activityContext, this.data.questionsAnsweredCounts)
        this.binding.streak.text =
            DailyStreakHelper.getDailyStreakText(this.activityContext, dailyStreak)
    }

    /**
     * Shows the header's Edit action only when a study-goal config exists; otherwise it returns
     * without touching the view.
     */
    private fun setupEditView() {
        val edit: TextView = this.binding.header.viewAll
        val studyGoalConfig = StudyGoalHelper.getStudyGoalConfig(this.activityContext)

        if (studyGoalConfig == null) {
            // Config doesn't exist.
            return
        }

        // Config exists.
        // Setup Edit button.
        edit.setText(R.string.edit)
        edit.visibility = View.VISIBLE
        // Passes the config's suggested goals, or an empty list when none are set.
        edit.setOnClickListener {
            val studyGoalDialogFragment =
                StudyGoalDialogFragment.newInstance(
                    this@WidgetActivityTrackerFragment.data.activityTrackerConfig.today_suggested_goals
                        ?: arrayListOf()
                )
            studyGoalDialogFragment.setOnDismissListener { result ->
                Debug.v("Result: %s", result)
                // Any result other than the three handled strings is ignored; "success" reloads so
                // the new goal arrives through the observer.
                when (result) {
                    "success" -> {
                        // Reload the widget.
                        this@WidgetActivityTrackerFragment.refreshViews()
                    }

                    "upgrade" -> {
                        FragmentFactory.showUpgradeScreen(
                            this@WidgetActivityTrackerFragment.activityContext,
                            this@WidgetActivityTrackerFragment.activityContext.getString(R.string.property_upgrade_screen_source_choose_goal_modal),
                            null
                        )
                    }

                    "profile" -> {
                        val profileNavigationItemAsset = NavigationItemAsset()
                        profileNavigationItemAsset.navigationDestination =
                            "internal_profile_edit"

                        FragmentFactory.setFragment(
                            this@WidgetActivityTrackerFragment.activityContext as Activity,
                            profileNavigationItemAsset
                        )
                    }
                }
            }
            studyGoalDialogFragment.show(this.activityContext as FragmentActivity)

            // Send an event for viewed edit study goal from widget.
            val event = getString(R.string.event_viewed_edit_study_goal_from_widget)
            Analytics.trackEvent(this@WidgetActivityTrackerFragment.activityContext, event)
        }
    }

    /**
     * Puts the refresh icon in the end drawable slot and makes the title clickable only while it
     * is shown, so tapping the title resets the date only when another day is selected.
     */
    private fun showResetDateIcon(show: Boolean) {
        val title: TextView = this.binding.header.title
        // Set right icon.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (show) R.drawable.ic_refresh else 0,
            0
        )
        // Set compound drawable clickable state.
        title.isClickable = show
    }

    companion object {
        private const val ARGS_REPOSITORY = "args_activity_tracker_repository"
        private const val ARGS_DASHBOARD_WIDGET = "args_dashboard_widget"
        /**
         * Shared by the calendar adapter and the snap helper so paging moves whole groups of this
         * many dates.
         */
        private const val CALENDAR_DATE_GROUP_SIZE = 7

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: ActivityTrackerViewModel.RepositoryImpl =
                ActivityTrackerViewModel.RepositoryImpl()
        ): WidgetActivityTrackerFragment {
            val fragment = WidgetActivityTrackerFragment()

            // The dashboard-widget and repository entries are read back in onCreate; the
            // repository defaults to a fresh RepositoryImpl when the caller omits it.
            val args = bundleOf(
                "key_navigation_item_asset" to navigationItemAsset,
                ARGS_DASHBOARD_WIDGET to dashboardWidgetAsset,
                ARGS_REPOSITORY to repository,
            )
            fragment.arguments = args

            return fragment
        }
    }
}
