/*
 * Shows a dashboard widget with a list of catalog pages, and hides the widget whenever that list
 * is empty. newInstance puts the repository into the fragment arguments. onCreate reads it back
 * before anything touches the lazy view model, because the view model's creation extras are built
 * from it. The view model's data feeds the adapter, onResume reloads that data, and tapping the
 * header opens the catalog destination with details of the source widget.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.adapter.WidgetCatalogAdapter
import com.qualadex.android.databinding.FragmentWidgetCatalogBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.ui.StartSnapHelper
import com.qualadex.android.viewmodel.WidgetCatalogViewModel

class WidgetCatalogFragment : WidgetBaseFragment<FragmentWidgetCatalogBinding>(FragmentWidgetCatalogBinding::inflate) {

    /**
     * Assigned in onCreate from the arguments. extrasProducer reads it when the view model is
     * first used, so any use of the view model before that assignment throws.
     */
    private lateinit var repository: WidgetCatalogViewModel.RepositoryImpl
    private lateinit var widgetCatalogAdapter: WidgetCatalogAdapter

    private val widgetCatalogViewModel: WidgetCatalogViewModel by viewModels(
        extrasProducer = { WidgetCatalogViewModel.creationExtras(repository) },
        factoryProducer = { WidgetCatalogViewModel.Factory }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        repository = getParcelable(
            arguments,
            ARGS_REPOSITORY,
            WidgetCatalogViewModel.RepositoryImpl()
        )

        widgetCatalogAdapter = WidgetCatalogAdapter(activityContext, dashboardWidgetAsset)
        // Null data becomes an empty list, so the visibility update then hides the widget.
        widgetCatalogViewModel.data.observe(this) { viewModelData ->
            var catalogPageAssets = viewModelData?.catalogPages ?: ArrayList()
            widgetCatalogAdapter.catalogPageAssets = catalogPageAssets
            updateVisibility()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the pages are reloaded each time the fragment comes back to the
        // foreground.
        widgetCatalogViewModel.loadData(activityContext, dashboardWidgetAsset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView()
        updateVisibility()

        with(binding) {
            header.viewAll.isVisible = true
            header.root.setOnClickListener {

                val navigationItemAsset = NavigationItemAsset()
                navigationItemAsset.navigationDestination = "catalog"

                // The map holds this widget's id, name and type under keys taken from string
                // resources. It is attached as a Serializable extra on the navigation item.
                val analyticsMap = hashMapOf<String, String?>(
                    activityContext.getString(R.string.property_source_id) to "${dashboardWidgetAsset.id}",
                    activityContext.getString(R.string.property_source_name) to dashboardWidgetAsset.name,
                    activityContext.getString(R.string.property_source_type) to dashboardWidgetAsset.type
                )
                navigationItemAsset.extraBundle.putSerializable(
                    "bundle_extra_analytics_source_catalog_home_screen",
                    analyticsMap
                )

                FragmentFactory.setFragment(activityContext as Activity, navigationItemAsset)
            }
            recyclerViewCatalog.adapter = widgetCatalogAdapter
            StartSnapHelper().attachToRecyclerView(recyclerViewCatalog)
        }
    }

    private fun updateVisibility() {
        // The widget's root is shown only while the adapter holds at least one page. Zero pages,
        // for example from a null load result, collapse it.
        binding.root.isVisible = widgetCatalogAdapter.catalogPageAssets.isNotEmpty()
    }

    companion object {
        private const val ARGS_REPOSITORY = "args_widget_catalog_repository"

        @JvmOverloads
        @JvmStatic
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: WidgetCatalogViewModel.RepositoryImpl = WidgetCatalogViewModel.RepositoryImpl()
        ): WidgetCatalogFragment {
            Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset)

            val widgetCatalogFragment = WidgetCatalogFragment()
            widgetCatalogFragment.setArguments(navigationItemAsset, dashboardWidgetAsset)
            // Because of the safe call, a null arguments bundle silently drops the repository.
            // onCreate then falls back to a new default RepositoryImpl.
            widgetCatalogFragment.arguments?.putParcelable(ARGS_REPOSITORY, repository)
            return widgetCatalogFragment
        }
    }

}
