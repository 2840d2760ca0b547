/*
 * Supplies one Data snapshot per load for the activity tracker widgets. The view model is made
 * through factory with the extras from creationExtras, which carry a RepositoryImpl; loadData then
 * hands that repository the widget asset before starting a load, and getData reads it back.
 * getData parses the widget's config, resolves the navigation item, attachment and purchase order
 * it refers to by id, and reads the daily answer counts from which today's count is taken.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.RateLimitHelper
import com.qualadex.android.StudyGoalHelper
import com.qualadex.android.model.ActivityTrackerConfig
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.QuestionsAnsweredCountState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Loads what the activity tracker and the streak-and-goal widgets show: the questions answered per
 * day, the daily study goal, today's count and the widget's config with the assets it names.
 */
class ActivityTrackerViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<ActivityTrackerViewModel.Data>() {

    /**
     * One load's result; getData builds a new instance each time rather than updating an old one.
     */
    data class Data(
        /** Questions answered per day, keyed by [QuestionsAnsweredCountState.getFormattedDate]. */
        val questionsAnsweredCounts: HashMap<String, Int>,
        /** The daily goal in questions; 0 or less when none is set. */
        val dailyStudyGoal: Int,
        /** Questions answered today. */
        val studyGoalCompletedToday: Int,
        val activityTrackerConfig: ActivityTrackerConfig,
    )

    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {

        /**
         * Set by [loadData]; not parceled.
         */
        @IgnoredOnParcel
        lateinit var dashboardWidgetAsset: DashboardWidgetAsset

        /**
         * dashboardWidgetAsset must be set before this runs: it is lateinit and left out of the
         * parcel, so a repository restored from a parcel has no asset until loadData runs again.
         */
        override suspend fun getData(context: Context): Data {
            // A missing or malformed config leaves every setting at its default.
            val config = try {
                // Both a thrown parse error and a null result fall through to a default config.
                AssetFactory.createAssetFromResponse(
                    ActivityTrackerConfig::class.java,
                    dashboardWidgetAsset.config
                )
            } catch (e: Exception) {
                null
            } ?: ActivityTrackerConfig()

            // An id of 0 or less means nothing is linked, so no lookup runs and the related field
            // is left as it is.
            if (config.today_quick_start_nav_item_id > 0) {
                config.quickStartNavItem = AssetHelper.loadNavigationItem(
                    context.contentResolver,
                    config.today_quick_start_nav_item_id.toString()
                )
            }
            if (config.rate_limit_background_attachment_id > 0) {
                config.rateLimitBackgroundAttachmentAsset =
                    AssetHelper.loadAttachment(context, config.rate_limit_background_attachment_id)
            }
            if (config.rate_limit_purchase_order_id > 0) {
                config.rateLimitPurchaseOrderAsset =
                    AssetHelper.loadPurchaseOrder(context.contentResolver, config.rate_limit_purchase_order_id)
            }
            // The widget shows the credits card instead of the goal card while answers are
            // rate limited.
            config.rateLimitVisible = RateLimitHelper.isRateLimitEnabled(context)

            val questionsAnsweredCounts: HashMap<String, Int> =
                AssetHelper.loadQuestionsAnsweredCounts(context.contentResolver, null)
            // Today's key comes from the same formatting as the map's keys, so the lookup below
            // matches; with no answers today the key is absent and the count is 0, and with 12
            // answers it is 12.
            val today = QuestionsAnsweredCountState.getFormattedDate(System.currentTimeMillis())

            return Data(
                questionsAnsweredCounts = questionsAnsweredCounts,
                dailyStudyGoal = StudyGoalHelper.getUserStudyGoal(context),
                studyGoalCompletedToday = questionsAnsweredCounts[today] ?: 0,
                activityTrackerConfig = config,
            )
        }
    }

    /**
     * Loads the data of the given widget, and posts it even when it is unchanged: the widget shows
     * the rate limit's credits, which the data doesn't hold, as they are at each load.
     */
    fun loadData(context: Context, dashboardWidgetAsset: DashboardWidgetAsset) {
        (repository as RepositoryImpl).dashboardWidgetAsset = dashboardWidgetAsset
        // The assignment above must come first, because getData reads the asset during this load.
        onLoadData(context, true)
    }

    companion object {

        /**
         * A private key object, so only this companion can put the repository into the extras or
         * read it out.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        /**
         * Builds the view model with the repository from [creationExtras].
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // If the extras lack the key, the lookup yields null and the view model is built
                // without a repository; creationExtras is what supplies it.
                ActivityTrackerViewModel(repository = this[CREATIONS_EXTRA_REPOSITORY])
            }
        }

        fun creationExtras(repository: RepositoryImpl): CreationExtras =
            MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
    }
}
