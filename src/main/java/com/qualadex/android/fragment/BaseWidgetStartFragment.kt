/*
 * Starts a flashcard session from a dashboard start widget and records it in analytics. Subclasses
 * must set dashboardWidgetAsset and widgetStartConfig before calling startQuestions, because it
 * reads both. startQuestions builds a navigation item for the "flashcards" destination and fills
 * its extras from the config and the view model data. It then passes the item and the flashcard
 * list to FragmentFactory and tracks the event using the first flashcard.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.WidgetStartConfig
import com.qualadex.android.viewmodel.WidgetStartViewModel

open class BaseWidgetStartFragment<out T : ViewBinding>(
    bindingInflater: (inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) -> T
)
    : BaseBindingFragment<T>(bindingInflater) {

    companion object {
        const val ARGS_DASHBOARD_WIDGET = "args_dashboard_widget"
        const val ARGS_WIDGET_START_CONFIG = "args_widget_start_config"
        const val ARGS_WIDGET_START_DATA = "args_widget_start_data"
        const val ARGS_WIDGET_START_HTML = "args_widget_start_html"
        /**
         * startQuestions writes the EXTRA keys below into the outgoing navigation item's extra
         * bundle; this class never reads the ARGS keys.
         */
        const val EXTRA_START_WIDGET_DASHBOARD_ID = "extra_start_widget_dashboard_id"
        const val EXTRA_START_WIDGET_ITEM_DELIVERY = "extra_start_widget_item_delivery"
        const val EXTRA_START_WIDGET_MODAL_CATEGORY_ID = "extra_start_widget_modal_category_id"
        const val EXTRA_START_WIDGET_MODAL_GROUPING_ID = "extra_start_widget_modal_grouping_id"
    }

    //
    // Fragment components.
    //

    lateinit var dashboardWidgetAsset: DashboardWidgetAsset
    /**
     * Supplies the start category and grouping IDs that are copied into the navigation extras.
     */
    lateinit var widgetStartConfig: WidgetStartConfig

    //
    // Fragment functions.
    //

    /**
     * Function to change the activity to questions.
     */
    fun startQuestions(data: WidgetStartViewModel.Data) {

        // data.flashcardAssets must hold at least one element, and its first entry must be a
        // FlashcardAsset; an empty list or another type there throws before any navigation
        // happens.
        Debug.v()

        //
        // Retrieve flashcard asset.
        //

        val flashcardAsset = data.flashcardAssets[0] as FlashcardAsset

        //
        // Create navigation item.
        //

        val navigationItemAsset = NavigationItemAsset()
        navigationItemAsset.navigationDestination = "flashcards"

        //
        // Add data to bundle.
        //

        navigationItemAsset.extraBundle.putInt(EXTRA_START_WIDGET_MODAL_CATEGORY_ID, widgetStartConfig.start_category_id)
        navigationItemAsset.extraBundle.putInt(EXTRA_START_WIDGET_MODAL_GROUPING_ID, widgetStartConfig.grouping_id)
        // The dashboard ID is added only when data.answeredQuestions is false. It comes from this
        // fragment's own navigation item, which BaseFragment.onCreate reads from the arguments or
        // defaults to a new NavigationItemAsset. The analytics event sent after
        // FragmentFactory.setFragment reports that ID in either case.
        navigationItemAsset.extraBundle.putBoolean(EXTRA_START_WIDGET_ITEM_DELIVERY, data.itemDelivery)

        //
        // Check flashcards answered.
        //

        if (!data.answeredQuestions) {

            //
            // Add data to bundle.
            //

            // Set dashboard ID.
            navigationItemAsset.extraBundle.putInt(EXTRA_START_WIDGET_DASHBOARD_ID, this.navigationItemAsset.resourceId)
        }

        //
        // Set fragment.
        //

        FragmentFactory.setFragment(activityContext as Activity, navigationItemAsset, data.flashcardAssets)

        //
        // Create event.
        //

        Analytics.trackEvent(
            activityContext,
            getString(R.string.event_selected_start_widget),
            hashMapOf(
                Pair(getString(R.string.property_asset_id), flashcardAsset.id.toString()),
                Pair(getString(R.string.property_asset_type), "V3Flashcard"),
                Pair(getString(R.string.property_category_id), flashcardAsset.categoryId.toString()),
                Pair(getString(R.string.property_dashboard_id), this.navigationItemAsset.resourceId.toString()),
                Pair(getString(R.string.property_widget_title), dashboardWidgetAsset.name),
                Pair(getString(R.string.property_item_delivery), data.itemDelivery.toString()),
            )
        )
    }
}
