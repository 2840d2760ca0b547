/*
 * Base for dashboard widget fragments that hold a DashboardWidgetAsset read from their arguments
 * in onCreate. setArguments packs that asset together with a navigation item under fixed keys, so
 * it must run before the fragment is created. Subclasses call or override setupView once the
 * binding exists; it labels the root view and fills an optional title view from the asset.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset

/**
 * Base for dashboard widget fragments; reads the widget asset from the arguments.
 */
@Suppress("LeakingThis")
abstract class WidgetBaseFragment<T : ViewBinding>(
    bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> T
) : BaseBindingFragment<T>(bindingInflater) {

    /**
     * The lookup runs on each access and yields null when the layout has no R.id.title view.
     */
    private val titleView: TextView?
        get() = binding.root.findViewById(R.id.title)

    lateinit var dashboardWidgetAsset: DashboardWidgetAsset

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dashboardWidgetAsset is set only here, so reading it before onCreate throws
        // UninitializedPropertyAccessException.
        dashboardWidgetAsset = getParcelable(
            arguments,
            ARGS_DASHBOARD_WIDGET,
            DashboardWidgetAsset()
        )
    }

    /**
     * Keeps the inflated root in mainView; if super returns null, mainView is left unchanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        super.onCreateView(inflater, container, savedInstanceState)?.also { mainView = it }

    fun setArguments(navigationItemAsset: NavigationItemAsset, dashboardWidgetAsset: DashboardWidgetAsset) {
        setArguments(
            bundleOf(
                "key_navigation_item_asset" to navigationItemAsset,
                ARGS_DASHBOARD_WIDGET to dashboardWidgetAsset
            )
        )
    }

    open fun setupView() {
        Debug.v("widgetType: %s", dashboardWidgetAsset.widgetType)

        // Example: id 7 with a null name gives "7()".
        binding.root.contentDescription = "${dashboardWidgetAsset.id}(${dashboardWidgetAsset.name ?: ""})"

        titleView?.apply {
            text = dashboardWidgetAsset.name
            // The title is hidden when the name is null or empty.
            isVisible = !dashboardWidgetAsset.name.isNullOrEmpty()
        }
    }

    companion object {
        const val ARGS_DASHBOARD_WIDGET = "args_dashboard_widget"
    }
}
