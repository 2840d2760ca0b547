/*
 * Builds the list of catalog pages that a dashboard widget shows for the active user. The list
 * holds recommended add-on pages for the purchase order's catalog first, then the extra pages
 * named in the widget's JSON config, sorted by their order value. loadData must store the widget
 * on the repository before onLoadData, because getData reads that widget's config. The Factory
 * takes its repository from the extras that creationExtras builds.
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
import com.qualadex.android.Debug
import com.qualadex.android.PurchaseOrderHelper
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.model.CatalogPageAsset
import com.qualadex.android.model.DashboardWidgetAsset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.util.ArrayList
import java.util.LinkedHashSet

class WidgetCatalogViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<WidgetCatalogViewModel.Data>() {

    /**
     * Pages in display order, with recommended pages ahead of configured ones.
     */
    data class Data(val catalogPages: ArrayList<CatalogPageAsset>)

    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {
        /**
         * Not parceled, so it has to be set again through loadData after the repository is
         * restored and before getData runs.
         */
        @IgnoredOnParcel
        lateinit var dashboardWidgetAsset: DashboardWidgetAsset

        @Serializable
        data class ConfigItem(val catalog_page_id: Int, val order: Int)

        @IgnoredOnParcel
        private val json = Json { ignoreUnknownKeys = true }

        override suspend fun getData(context: Context): Data {

            // A page equal to one already added is dropped and keeps its first position, so a
            // recommended page that also appears in the config stays in the recommended section.
            val catalogPages = LinkedHashSet<CatalogPageAsset>()

            // User
            AssetHelper.loadUser(context, UserHelper.getActiveUser(context))?.let { user ->

                // CatalogAsset
                PurchaseOrderHelper.getInstance(context).purchaseData.catalogAsset?.let { catalogAsset ->
                    Debug.v("catalogAsset: %s", catalogAsset)

                    // Recommended addons
                    Debug.v("Loading recommended pages")
                    val recommendedCatalogPageAssets = AssetHelper.loadCatalogPageRecommendedAssets(
                        context,
                        catalogAsset.id,
                        user.id
                    )
                    recommendedCatalogPageAssets.forEach { recommendedCatalogPageAsset ->
                        Debug.v("recommendedCatalogPageAsset: %s", recommendedCatalogPageAsset)
                        // Changes the loaded asset itself, so each recommended page carries the
                        // recommended add-on section title.
                        recommendedCatalogPageAsset.sectionTitle = context.getString(R.string.catalog_recommended_addon)
                        catalogPages.add(recommendedCatalogPageAsset)
                    }

                    // Config for additional pages
                    Debug.v("Getting config for additional pages")
                    try {
                        // The sort is stable, so config orders 2, 1, 1 load the two order-1 pages
                        // first, in JSON order, and then the order-2 page.
                        val configItems = json
                            .decodeFromString<List<ConfigItem>>(dashboardWidgetAsset.config)
                            .sortedBy { it.order }
                        configItems.forEach { tempConfigItem ->
                            val additionalCatalogPageAsset = AssetHelper.loadCatalogPageAsset(
                                context,
                                tempConfigItem.catalog_page_id,
                                user.id,
                                false
                            )
                            // Ids that fail to load are skipped without affecting the other pages.
                            if (additionalCatalogPageAsset != null) {
                                Debug.v("additionalCatalogPageAsset: %s", additionalCatalogPageAsset)
                                catalogPages.add(additionalCatalogPageAsset)
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while decoding or loading logs the error and keeps the pages
                        // added so far, including every recommended page.
                        Debug.e(e)
                    }
                }
            }

            Debug.v("items: %s", catalogPages)
            // Copying to a list keeps the insertion order of the set.
            return Data(catalogPages = ArrayList(catalogPages))
        }
    }

    /**
     * The cast throws if the repository is null or is not a RepositoryImpl.
     */
    fun loadData(context: Context, dashboardWidgetAsset: DashboardWidgetAsset) {
        (repository as RepositoryImpl).dashboardWidgetAsset = dashboardWidgetAsset
        onLoadData(context)
    }

    companion object {
        /**
         * Builds the extras that the Factory reads to get its repository.
         */
        fun creationExtras(
            repository: RepositoryImpl
        ): CreationExtras = MutableCreationExtras().apply {
            set(CREATIONS_EXTRA_REPOSITORY, repository)
        }

        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // If the extras lack the repository key, the view model is built with a null
                // repository.
                WidgetCatalogViewModel(
                    repository = this[CREATIONS_EXTRA_REPOSITORY] as RepositoryImpl?
                )
            }
        }
    }
}
