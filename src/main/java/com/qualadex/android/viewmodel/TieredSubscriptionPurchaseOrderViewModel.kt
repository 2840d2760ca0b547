/*
 * Supplies a view model that loads the purchase orders for the tiered subscription, with its
 * repository passed in through creationExtras and Factory. The repository keeps no fields, so
 * getData needs only the context and nothing has to be set on it first.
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
import kotlinx.parcelize.Parcelize

class TieredSubscriptionPurchaseOrderViewModel(
        override val repository: Repository<ArrayList<PurchaseOrderAsset>>?,
        override val dispatcher: CoroutineDispatcher = Dispatchers.IO) : BaseViewModel<ArrayList<PurchaseOrderAsset>>() {

    companion object {
        /**
         * The key is private, so creationExtras is the only way to fill it; extras built any other
         * way give this view model a null repository.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        @JvmStatic
        val Factory: ViewModelProvider.Factory

        init {
            val initializer = viewModelFactory {
                initializer {
                    TieredSubscriptionPurchaseOrderViewModel(this[CREATIONS_EXTRA_REPOSITORY])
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

    @Parcelize
    class RepositoryImpl : Repository<ArrayList<PurchaseOrderAsset>> {
        override suspend fun getData(context: Context): ArrayList<PurchaseOrderAsset>? {
            // This loader takes the whole context rather than its content resolver.
            val purchaseOrders = AssetHelper.loadPurchaseOrdersForTieredSubscription(context)
            Debug.v("size: %d", purchaseOrders.size)
            return purchaseOrders
        }
    }
}
