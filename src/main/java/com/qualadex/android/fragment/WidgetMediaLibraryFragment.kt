/*
 * Shows a media library dashboard widget as a snapping horizontal list of navigation items, with a
 * header line summarising purchased versus total assets. The base class loads the items through a
 * view model and calls updateWidgetAdapterData on each data change. This subclass adds the snap
 * behaviour and the header text.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.FragmentWidgetMediaLibraryBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.ui.StartSnapHelper
import com.qualadex.android.viewmodel.WidgetViewModel
import java.util.ArrayList

class WidgetMediaLibraryFragment :
    WidgetNavItemsBaseFragment<FragmentWidgetMediaLibraryBinding>(FragmentWidgetMediaLibraryBinding::inflate) {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: WidgetViewModel.RepositoryImpl = WidgetViewModel.RepositoryImpl()
        ): WidgetMediaLibraryFragment {
            Debug.v("dashboard widget: %s; navigation group id: %s", dashboardWidgetAsset.name, dashboardWidgetAsset.navigationGroupId)
            // setArguments runs first so that arguments can hold the bundle; if arguments is still
            // null, the repository is not stored and the base onCreate falls back to a new
            // RepositoryImpl.
            return WidgetMediaLibraryFragment().apply {
                setArguments(navigationItemAsset, dashboardWidgetAsset)
                arguments?.putParcelable(ARGS_REPOSITORY, repository)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        setupView()
        // Runs after setupView, so the recycler view already has its adapter when the snap helper
        // attaches.
        StartSnapHelper().attachToRecyclerView(recyclerView)
    }

    override fun updateWidgetAdapterData(navigationItemAssets: ArrayList<NavigationItemAsset>) {
        // The adapter is refreshed before the header, so the list updates even if the header text
        // cannot be built.
        super.updateWidgetAdapterData(navigationItemAssets)

        var purchasedAssetsCount = 0

        for (navigationItemAsset in navigationItemAssets) {
            purchasedAssetsCount += navigationItemAsset.purchasedAssetsCount
        }

        var totalAssetsCount = 0

        for (navigationItemAsset in navigationItemAssets) {
            totalAssetsCount += navigationItemAsset.totalAssetsCount
        }

        // The header shows the summed counts across all items, for example purchased 1+2=3 of
        // totals 4+5=9.
        binding.header.description.apply {
            text = Utils.getStatusText(
                activityContext,
                activityContext.getString(R.string.item),
                activityContext.getString(R.string.items),
                purchasedAssetsCount,
                totalAssetsCount
            )
            // An empty item list gives a total of 0, which hides the header.
            isVisible = totalAssetsCount != 0
        }
    }
}
