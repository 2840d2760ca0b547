/*
 * Builds the state for a dashboard upgrade banner from a widget asset's config and the active
 * user's purchase and subscription state. A caller sets the widget asset through loadData, which
 * then hands off to the base class's onLoadData. The nested repository's getData reads that asset,
 * parses its config, and fills a Data with text and an optional icon URL. It decides whether to
 * show the banner by checking the linked purchase order's catalog page receipt, or else the user's
 * general upgrade status.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.CatalogPageAsset
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.PurchaseOrderAsset
import com.qualadex.android.model.UserAsset
import com.qualadex.android.model.WidgetUpgradeConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The repository may be passed as null by the constructor, but loadData casts it to
 * RepositoryImpl, so any view model that calls loadData needs a RepositoryImpl supplied.
 */
@Suppress("UNUSED")
class WidgetUpgradeViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<WidgetUpgradeViewModel.Data>() {

    /**
     * The asset must be assigned before onLoadData runs, because getData reads the lateinit field
     * and throws if it was never set.
     */
    fun loadData(context: Context, dashboardWidgetAsset: DashboardWidgetAsset) {
        (repository as RepositoryImpl).dashboardWidgetAsset = dashboardWidgetAsset
        onLoadData(context)
    }

    companion object {
        /**
         * This key is a private anonymous object, so extras built by createExtras are the only way
         * to supply the repository to Factory.
         */
        private val CREATIONS_EXTRA_REPOSITORY: CreationExtras.Key<RepositoryImpl> = object : CreationExtras.Key<RepositoryImpl> {}

        fun createExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        /**
         * Obtain the view model through a ViewModelProvider with this factory and the extras from
         * createExtras.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                WidgetUpgradeViewModel(
                    this[CREATIONS_EXTRA_REPOSITORY],
                )
            }
        }
    }

    @Parcelize
    class RepositoryImpl: Repository<Data> {
        /**
         * This field is left out of the parcel, so an instance restored from a parcel needs
         * loadData to set it again.
         */
        @IgnoredOnParcel
        lateinit var dashboardWidgetAsset: DashboardWidgetAsset

        override suspend fun getData(context: Context): Data {
            val data = Data()

            var widgetUpgradeConfig: WidgetUpgradeConfig? = null
            // Any parsing failure is swallowed and leaves the config null, so getData returns a
            // Data with all defaults and the banner hidden.
            try {
                widgetUpgradeConfig = AssetFactory.createAssetFromResponse(
                    WidgetUpgradeConfig::class.java,
                    dashboardWidgetAsset.config
                )
            } catch (e: Exception) {}
            Debug.v("widgetUpgradeConfig: %s", widgetUpgradeConfig)

            if (widgetUpgradeConfig != null) {
                data.title = widgetUpgradeConfig.title
                data.description = widgetUpgradeConfig.description
                data.buttonText = widgetUpgradeConfig.button_text

                // If no user loads, displayBanner keeps its false default, which also skips the
                // icon lookup below.
                val userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
                if (userAsset != null) {
                    // A positive purchase order id picks the catalog-specific check when both the
                    // order and its catalog page for this user load. In every other case the base
                    // subscription check decides.
                    if (widgetUpgradeConfig.purchase_order_id > 0) {
                        data.purchaseOrderAsset = AssetHelper.loadPurchaseOrder(
                            context.contentResolver,
                            widgetUpgradeConfig.purchase_order_id
                        )
                        Debug.v("purchaseOrderAsset: %s", data.purchaseOrderAsset)

                        if (data.purchaseOrderAsset != null) {
                            val catalogPageAsset = AssetHelper.loadCatalogPageAssetByPurchaseOrder(
                                context,
                                data.purchaseOrderAsset!!.id,
                                userAsset.id
                            )
                            Debug.v("catalogPageAsset: %s", catalogPageAsset)

                            data.displayBanner = if (catalogPageAsset != null) {
                                displayBannerForCatalog(context, userAsset, catalogPageAsset)
                            } else {
                                displayBannerForBaseSubscription(context)
                            }
                        } else {
                            // purchase order not found, fall back to the base subscription check
                            data.displayBanner = displayBannerForBaseSubscription(context)
                        }

                    } else {
                        data.displayBanner = displayBannerForBaseSubscription(context)
                    }
                }

                // The icon is only fetched for a banner that will actually be shown and has a
                // positive attachment id.
                if (data.displayBanner && widgetUpgradeConfig.icon_attachment_id > 0) {
                    val attachmentAsset: AttachmentAsset? = AssetHelper.loadAttachment(
                        context,
                        widgetUpgradeConfig.icon_attachment_id
                    )
                    if (attachmentAsset != null) {
                        Debug.v("attachmentAsset: %s", attachmentAsset)

                        data.iconUrl = attachmentAsset.smallPreservedRatioUrl
                    }
                }
            }

            Debug.v("buyWidgetData: %s", data)

            return data
        }

        private fun displayBannerForBaseSubscription(context: Context): Boolean {
            Debug.v()

            val status = UserHelper.getUpgradeStatus(context).status
            Debug.v("status: %s", status)

            // exclude users without an upgrade available
            return status != UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE &&
                    status != UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP
        }

        private fun displayBannerForCatalog(context: Context, userAsset: UserAsset, catalogPageAsset: CatalogPageAsset): Boolean {
            Debug.v()

            // The product var defaults to 0 when it is absent. A non-positive value can never
            // match, so the catalog receipt check below always applies in that case.
            val proprietarySubscriptionId: Int = AssetHelper.loadProductVar(
                context,
                context.getString(R.string.tiered_subscription_classification_id),
                0)
            if (proprietarySubscriptionId > 0 &&
                proprietarySubscriptionId == userAsset.classificationId) {
                // if user has their base subscription, then follow the same logic as the base subscription
                return displayBannerForBaseSubscription(context)
            }

            // otherwise this is only shown if the user has no active subscriptions

            if (catalogPageAsset.purchaseReceiptExpiresAtPaid != null &&
                (catalogPageAsset.purchaseReceiptExpiresAtPaid == 0L ||
                catalogPageAsset.purchaseReceiptExpiresAtPaid!! > System.currentTimeMillis())) {
                return false
            }

            return true
        }
    }

    /**
     * The fields start empty and the banner starts hidden, and getData only fills the ones its
     * checks reach.
     */
    data class Data (
        var displayBanner: Boolean = false,
        var purchaseOrderAsset: PurchaseOrderAsset? = null,
        var iconUrl: String? = null,
        var title: String? = null,
        var description: String? = null,
        var buttonText: String? = null,
    )
}
