/*
 * Supplies a view model that loads the list of purchase orders for one purchase order type. A
 * caller passes a RepositoryImpl to Factory through creationExtras. The caller then calls
 * loadData, which stores the type on that repository and starts onLoadData. The repository's
 * getData picks a loader by the type string.
 */
package com.qualadex.android.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.model.PurchaseOrderAsset

import java.util.ArrayList

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class PurchaseOrderUpgradeViewModel(
        override val repository: Repository<ArrayList<PurchaseOrderAsset>>?,
        override val dispatcher: CoroutineDispatcher = Dispatchers.IO) : BaseViewModel<ArrayList<PurchaseOrderAsset>>() {

    companion object {
        /**
         * The key is private; creationExtras is the only place that stores a repository under it.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        @JvmStatic
        val Factory: ViewModelProvider.Factory

        init {
            val initializer = viewModelFactory {
                initializer {
                    // Extras not built by creationExtras yield a null repository, which the cast
                    // in loadData rejects.
                    PurchaseOrderUpgradeViewModel(this[CREATIONS_EXTRA_REPOSITORY])
                }
            }

            Factory = initializer
        }

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }
    }

    fun loadData(context: Context, purchaseOrderType: String) {
        (repository as RepositoryImpl).purchaseOrderType = purchaseOrderType
        onLoadData(context)
    }

    @Parcelize
    class RepositoryImpl : Repository<ArrayList<PurchaseOrderAsset>> {
        @IgnoredOnParcel
        lateinit var purchaseOrderType: String

        override suspend fun getData(context: Context): ArrayList<PurchaseOrderAsset>? {
            // Matching is exact: "Tiered Pricing" uses the upgrade-screen loader, "Subscription"
            // loads every order of that type, and any other string, e.g. "tiered pricing", yields
            // an empty list, never null.
            val purchaseOrders: ArrayList<PurchaseOrderAsset> = when (purchaseOrderType) {
                "Tiered Pricing" -> {
                    AssetHelper.loadPurchaseOrdersUpgradeScreen(context.contentResolver,
                            "Tiered Pricing")
                }
                "Subscription" -> {
                    AssetHelper.loadAllPurchaseOrders(context.contentResolver,
                            "Subscription")
                }
                else -> {
                    ArrayList()
                }
            }
            Debug.v("size: %d", purchaseOrders.size)
            return purchaseOrders
        }
    }
}
