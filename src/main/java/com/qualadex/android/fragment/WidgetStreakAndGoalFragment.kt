/*
 * Builds a dashboard widget that shows the daily streak and today's study-goal progress, and opens
 * dialogs when either card is tapped. newInstance puts a repository into the fragment arguments.
 * onCreate reads that repository back before the lazy view model is first used, because the view
 * model's creation extras are built from it. onCreate also parses the widget config and observes
 * the view model's data. onResume requests a reload, and each non-null Data is rendered into the
 * binding, where dialog results can lead to another reload, an upgrade screen or a profile screen.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.qualadex.android.AssetFactory
import com.qualadex.android.DailyStreakHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.databinding.FragmentWidgetStreakAndGoalBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.dialog.StudyGoalDialogFragment
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.WidgetStreakGoalConfig
import com.qualadex.android.viewmodel.ActivityTrackerViewModel
import com.qualadex.android.viewmodel.ActivityTrackerViewModel.Data
import com.qualadex.android.viewmodel.ActivityTrackerViewModel.RepositoryImpl

/**
 * Dashboard widget showing the current daily streak and today's study goal progress.
 */
class WidgetStreakAndGoalFragment : WidgetBaseFragment<FragmentWidgetStreakAndGoalBinding>(
    FragmentWidgetStreakAndGoalBinding::inflate
) {

    companion object {
        /**
         * Bundle key shared by newInstance, which writes the repository, and onCreate, which reads
         * it back.
         */
        private const val ARGS_REPOSITORY = "args_activity_tracker_repository"

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: RepositoryImpl = RepositoryImpl()
        ): WidgetStreakAndGoalFragment {
            Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset)
            val fragment = WidgetStreakAndGoalFragment()
            fragment.setArguments(navigationItemAsset, dashboardWidgetAsset)
            val arguments = fragment.arguments
            // The repository is stored only if a bundle exists after setArguments; otherwise
            // onCreate falls back to a new RepositoryImpl.
            if (arguments != null) {
                arguments.putParcelable(ARGS_REPOSITORY, repository)
            }
            return fragment
        }
    }

    /**
     * Must be assigned before activityTrackerViewModel is first accessed, because extrasProducer
     * reads it and an unassigned lateinit throws.
     */
    private lateinit var repository: RepositoryImpl

    /**
     * Null when the config is missing or fails to parse; the streak dialog then uses its default
     * text.
     */
    private var widgetStreakGoalConfig: WidgetStreakGoalConfig? = null

    /**
     * Created lazily on first access, which is the observe call in onCreate, so the repository is
     * already set by then.
     */
    private val activityTrackerViewModel: ActivityTrackerViewModel by viewModels(
        extrasProducer = { ActivityTrackerViewModel.creationExtras(repository) },
        factoryProducer = { ActivityTrackerViewModel.factory }
    )

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        Debug.v()

        // This assignment has to come before the observe call below, because that call first
        // creates the view model.
        repository = this.getParcelable(arguments, ARGS_REPOSITORY, RepositoryImpl())

        // A missing or malformed widget config falls back to defaults
        widgetStreakGoalConfig = try {
            AssetFactory.createAssetFromResponse(
                WidgetStreakGoalConfig::class.java,
                dashboardWidgetAsset.getConfig()
            )
        } catch (e: Exception) {
            null
        }

        // Uses the fragment as lifecycle owner, and null emissions are ignored.
        activityTrackerViewModel.data.observe(this) { data ->
            if (data != null) {
                renderData(data)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume so the counts are refreshed after returning from other screens
        // or dialogs.
        reloadData()
    }

    private fun reloadData() {
        Debug.v()

        activityTrackerViewModel.loadData(activityContext, dashboardWidgetAsset)
    }

    private fun renderData(data: Data) {
        // Streak section
        val dailyStreak = DailyStreakHelper.getDailyStreak(activityContext, data.questionsAnsweredCounts)
        // Only a streak of exactly 1 uses the singular string, so 0 and 3 both use the plural one;
        // for example, 3 is formatted into the plural text.
        binding!!.streakText.setText(
            activityContext.getString(
                if (dailyStreak == 1) R.string.streak_x_day_singular else R.string.streak_x_day_plural,
                dailyStreak
            )
        )

        // Daily goal section
        binding!!.dailyGoalText.setText(
            activityContext.getString(
                R.string.study_goal_x_x,
                data.studyGoalCompletedToday,
                data.dailyStudyGoal
            )
        )

        // Streak card tap → info dialog
        binding!!.cardStreak.setOnClickListener(
            View.OnClickListener {
                // An absent config and an empty body both end up as "", which selects
                // streak_dialog_text.
                val streakInfoCopy = widgetStreakGoalConfig?.streak_info_body ?: ""
                CustomDialogFragment.Builder(activityContext)
                    .setTitle(R.string.streak_dialog_title)
                    .setSubTitle(if (streakInfoCopy.isEmpty()) getString(R.string.streak_dialog_text) else streakInfoCopy)
                    .setNegativeButton(android.R.string.ok, null)
                    .create()
                    .show()
            }
        )

        // Daily goal card tap → StudyGoalDialogFragment
        binding!!.cardDailyGoal.setOnClickListener(View.OnClickListener {
            // The tap does nothing when there are no suggested goals, but it throws if
            // activityTrackerConfig itself is null.
            val suggestedGoals = data.activityTrackerConfig!!.today_suggested_goals ?: return@OnClickListener
            val dialog = StudyGoalDialogFragment.newInstance(suggestedGoals)
            // The dismiss result is compared as a string: "success" reloads the data, "upgrade"
            // opens the upgrade screen, "profile" navigates to profile editing, and any other
            // value is ignored.
            dialog.setOnDismissListener { o: Any? ->
                Debug.v("Result: %s", o)
                if (o == "success") {
                    reloadData()
                } else if (o == "upgrade") {
                    FragmentFactory.showUpgradeScreen(
                        activityContext,
                        activityContext.getString(R.string.property_upgrade_screen_source_choose_goal_modal),
                        null
                    )
                } else if (o == "profile") {
                    val navigationItemAsset = NavigationItemAsset()
                    navigationItemAsset.navigationDestination = "internal_profile_edit"
                    FragmentFactory.setFragment(
                        activityContext as FragmentActivity,
                        navigationItemAsset
                    )
                }
            }
            // The dialog is shown through the activity, so activityContext must be a
            // FragmentActivity.
            dialog.show(
                activityContext as FragmentActivity
            )
        })
    }
}
