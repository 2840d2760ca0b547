/*
 * Base for widget fragments that list navigation items in a RecyclerView. onCreate reads the
 * repository from the arguments, which the view model needs when it is first created. It also
 * builds the adapter and observes the view model's data. Each onResume asks the view model to
 * reload, and every change reaches updateWidgetAdapterData, which subclasses can extend.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.adapter.WidgetAdapter
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.WidgetViewModel
import java.util.ArrayList

abstract class WidgetNavItemsBaseFragment<T : ViewBinding>(
    bindingInflater: (
        LayoutInflater,
        ViewGroup?,
        Boolean
    ) -> T
) : WidgetBaseFragment<T>(bindingInflater) {

    companion object {
        const val ARGS_REPOSITORY = "args_widget_repository"
    }

    /**
     * This must be set before widgetViewModel is first read, because the view model's creation
     * extras are built from it.
     */
    lateinit var repository: WidgetViewModel.RepositoryImpl

    val recyclerView: RecyclerView
        get() = binding.root.findViewById(R.id.recycler_view)

    private lateinit var widgetAdapter: WidgetAdapter

    private val widgetViewModel: WidgetViewModel by viewModels(
        extrasProducer = { WidgetViewModel.creationExtras(repository) },
        factoryProducer = { WidgetViewModel.Factory }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned before the observe call below, which is the first read of widgetViewModel.
        repository =
            getParcelable(
                arguments,
                ARGS_REPOSITORY,
                WidgetViewModel.RepositoryImpl()
            )

        widgetAdapter =
            WidgetAdapter(activityContext, dashboardWidgetAsset.widgetType)

        widgetViewModel.data.observe(this) { data ->
            updateWidgetAdapterData(data?.navigationItems ?: arrayListOf())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the data is reloaded each time the fragment comes back to the
        // foreground.
        widgetViewModel.loadData(
            activityContext,
            navigationItemAsset,
            dashboardWidgetAsset.navigationGroupId,
            true
        )
    }

    override fun setupView() {
        super.setupView()
        recyclerView.adapter = widgetAdapter
    }

    open fun updateWidgetAdapterData(navigationItemAssets: ArrayList<NavigationItemAsset>) {
        Debug.v("navigation items: %s", navigationItemAssets)
        widgetAdapter.navigationItemAssets = navigationItemAssets
    }
}
