/*
 * Shows an expanded modal built from a navigation item. onCreate unpacks the widget asset, start
 * config, question data and HTML body from the item's extra bundle. onViewCreated then wires the
 * close and start buttons, renders the HTML and sends a view event. onCreate must run before any
 * click, because the button reads the lateinit data that onCreate sets.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.qualadex.android.R
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentWidgetStartExpandedBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.WidgetStartConfig
import com.qualadex.android.viewmodel.WidgetStartViewModel
import kotlin.jvm.JvmStatic

class WidgetStartExpandedFragment : BaseWidgetStartFragment<FragmentWidgetStartExpandedBinding>(
    FragmentWidgetStartExpandedBinding::inflate
) {

    /**
     * Set only in onCreate and read only by the start button's click listener.
     */
    private lateinit var data: WidgetStartViewModel.Data
    /**
     * Stays null when the bundle has no HTML entry and is passed to setContent unchanged.
     */
    @Suppress("SpellCheckingInspection")
    private var htmlBody: String? = null

    companion object {
        /**
         * Create a new instance of the fragment.
         *
         * @param navigationItemAsset   The navigation item asset.
         * @return                      The new instance.
         */
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset) : WidgetStartExpandedFragment {
            // Puts the asset into the arguments under a fixed key.
            return WidgetStartExpandedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_navigation_item_asset", navigationItemAsset)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each missing parcelable falls back to a default-constructed object, so these fields are
        // never null afterwards.
        dashboardWidgetAsset = navigationItemAsset.extraBundle.getParcelable("args_dashboard_widget") ?: DashboardWidgetAsset()
        widgetStartConfig = navigationItemAsset.extraBundle.getParcelable("args_widget_start_config") ?: WidgetStartConfig()
        data = navigationItemAsset.extraBundle.getParcelable("args_widget_start_data") ?: WidgetStartViewModel.Data()
        htmlBody = navigationItemAsset.extraBundle.getString("args_widget_start_html")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Close.
        binding.close.setOnClickListener {
            (activityContext as Activity).finish()
        }

        // Button.
        binding.button.setOnClickListener {
            // Questions are started from the current activity before it finishes, so the close
            // comes second.
            startQuestions(data)
            (activityContext as Activity).finish()
        }

        // Html.
        binding.content.setContent(null, htmlBody)

        // Tracking
        val eventName = activityContext.getString(R.string.event_viewed_modal)
        // Logs one event per view creation, so recreating the view logs the event again.
        Analytics.trackEvent(
            activityContext,
            eventName,
            hashMapOf(activityContext.getString(R.string.property_modal_type) to activityContext.getString(R.string.value_onboarding))
        )
    }
}
