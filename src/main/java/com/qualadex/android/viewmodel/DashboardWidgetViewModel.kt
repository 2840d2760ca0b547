/*
 * Loads the dashboard widget list for one navigation item. Factory builds the view model from a
 * RepositoryImpl passed in through CreationExtras. loadData stores the navigation item from the
 * arguments Bundle on that repository and then calls onLoadData. RepositoryImpl.getData chooses
 * which widget assets to load from the item's destination, so loadData must run before getData
 * reads the item.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.NavigationItemAsset

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class DashboardWidgetViewModel constructor(
    repository: Repository<ArrayList<DashboardWidgetAsset>>?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO) : BaseViewModel<ArrayList<DashboardWidgetAsset>>() {

    companion object {

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras = MutableCreationExtras().apply {
            set(CREATIONS_EXTRA_REPOSITORY, repository)
        }

        @JvmStatic
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                DashboardWidgetViewModel(
                    repository = this[CREATIONS_EXTRA_REPOSITORY]
                )
            }
        }

        /**
         * Key that creationExtras writes and Factory reads back; if the extras lack it, the lookup
         * yields null and the view model gets no repository.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}
    }

    @Parcelize
    class RepositoryImpl : Repository<ArrayList<DashboardWidgetAsset>>, Parcelable {

        /**
         * Not written to the parcel, so a restored RepositoryImpl has this unset until loadData
         * assigns it; reading it earlier throws UninitializedPropertyAccessException.
         */
        @IgnoredOnParcel
        lateinit var navigationItemAsset: NavigationItemAsset

        override suspend fun getData(context: Context): ArrayList<DashboardWidgetAsset> {

            val widgetAssets: ArrayList<DashboardWidgetAsset>

            when {
                NavigationDestination.isHome(navigationItemAsset.navigationDestination) -> {
                    // The home destination loads the default widget set and a dashboard loads the
                    // set for the item's resourceId. Both use !!, so a null result throws; any
                    // other destination gives an empty list.
                    widgetAssets = AssetHelper.loadDashboardWidgetAssets(context)!!
                }
                NavigationDestination.isDashboard(navigationItemAsset.navigationDestination) -> {
                    widgetAssets = AssetHelper.loadDashboardWidgetAssets(context, navigationItemAsset.resourceId)!!
                }
                else -> {
                    widgetAssets = arrayListOf()
                }
            }

            // A to-do list widget replaces any checklist widget
            if (widgetAssets.firstOrNull { it.widgetType == "todo_list" } != null) {
                widgetAssets.removeIf { it.widgetType == "checklist" }
            }
            Debug.v("widgetAssets: %s", widgetAssets.size)
            return widgetAssets
        }
    }

    override val dispatcher: CoroutineDispatcher

    override val repository: Repository<ArrayList<DashboardWidgetAsset>>?

    init {
        this.dispatcher = dispatcher
        this.repository = repository
    }

    fun loadData(context: Context, arguments: Bundle?) {
        (repository as RepositoryImpl).apply {
            navigationItemAsset = arguments?.getParcelable<NavigationItemAsset>("key_navigation_item_asset") ?: NavigationItemAsset()
        }
        onLoadData(context)
    }
}
