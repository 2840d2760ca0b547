/*
 * Builds a view model that loads the navigation items of one navigation group for a widget.
 * Callers get it through Factory, passing the repository in creation extras made by
 * creationExtras. loadData stores the widget asset, group id and count flag on that repository,
 * then calls onLoadData. getData reads those three fields, so they must be set before it runs.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.Utils
import com.qualadex.android.model.NavigationItemAsset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Loads the navigation items of a widget's navigation group.
 */
class WidgetViewModel(
        override val repository: Repository<Data>?,
        override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<WidgetViewModel.Data>() {

    companion object {
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}
        @JvmStatic
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // If the extras lack this key, the lookup yields null and the view model is built
                // with a null repository.
                val repository = this[CREATIONS_EXTRA_REPOSITORY]
                WidgetViewModel(repository)
            }
        }

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }
    }

    /*
     * Parcelable data types.
     */
    @Parcelize
    open class RepositoryImpl() : Repository<Data>, Parcelable {
        /**
         * None of these fields goes into the parcel, so a restored repository has no widget asset,
         * group 0 and no counts.
         */
        @IgnoredOnParcel
        lateinit var widgetNavigationItemAsset: NavigationItemAsset
        @IgnoredOnParcel
        var navigationGroupAssetId = 0
        @IgnoredOnParcel
        var includeNavItemCounts = false

        override suspend fun getData(context: Context): Data {
            // A group id of 0 returns an empty list without loading anything or reading the widget
            // asset.
            val navigationItems = if (navigationGroupAssetId != 0) {
                val hiddenNavItemIds = Utils.getHiddenNavItemIdsTieredUsers(context)
                val assets = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(
                        context,
                        navigationGroupAssetId,
                        hiddenNavItemIds
                )
                // copy the dashboardName and count into the assets.
                for (asset in assets) {
                    // Each item takes the dashboard name from the widget's asset, so this lateinit
                    // field must be set by now or reading it throws.
                    Utils.copyDashboardNameBundleExtra(
                            widgetNavigationItemAsset,
                            asset
                    )
                    if (includeNavItemCounts)
                        AssetHelper.setNavItemCounts(context, asset)
                }
                assets
            }
            else {
                ArrayList()
            }
            return Data(
                    navigationItems = navigationItems
            )
        }
    }

    // The object that holds all the loaded data.
    // Basically everything from the repository needed by the views.
    // Note: this is also the responsibility of the viewmodel to load this data via the repository.
    data class Data(val navigationItems: ArrayList<NavigationItemAsset>)

    /*
     * Public methods.
     */
    fun loadData(
        context: Context, widgetNavigationItemAsset: NavigationItemAsset,
        navigationGroupAssetId: Int, includeNavItemCounts: Boolean
    ) {
        /**
         * The repository must be a RepositoryImpl; a null or other repository makes this cast
         * throw. The fields are set before onLoadData so that getData sees this call's values.
         */
        with(repository as RepositoryImpl) {
            this.widgetNavigationItemAsset = widgetNavigationItemAsset
            this.navigationGroupAssetId = navigationGroupAssetId
            this.includeNavItemCounts = includeNavItemCounts
        }
        onLoadData(context)
    }
}
