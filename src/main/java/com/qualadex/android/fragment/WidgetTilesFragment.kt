/*
 * Builds a fragment that shows a widget's navigation tiles. Its static factory logs the widget,
 * then packs the navigation item, the dashboard widget and a repository into the fragment's
 * arguments. Once the view exists, setup is handed to the inherited setupView.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import com.qualadex.android.Debug
import com.qualadex.android.databinding.FragmentWidgetTilesBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.WidgetViewModel

class WidgetTilesFragment : WidgetNavItemsBaseFragment<FragmentWidgetTilesBinding>(
    FragmentWidgetTilesBinding::inflate
) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView()
    }

    companion object {

        /**
         * JvmOverloads lets Java callers leave out repository, which then defaults to a new
         * RepositoryImpl.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: WidgetViewModel.RepositoryImpl = WidgetViewModel.RepositoryImpl()
        ): WidgetTilesFragment {
            Debug.v(
                "dashboard widget: %s; navigation group id: %s",
                dashboardWidgetAsset.name,
                dashboardWidgetAsset.navigationGroupId
            )
            val frag = WidgetTilesFragment()
            frag.setArguments(navigationItemAsset, dashboardWidgetAsset)
            // This runs after setArguments so the repository goes into that same bundle; if
            // arguments are still null, the safe call skips storing it.
            frag.arguments?.putParcelable("args_widget_repository", repository)
            return frag
        }
    }
}
