/*
 * Builds the ordered set of bottom-navigation items for the active user, keyed by item id.
 * RepositoryImpl.getData loads the user and then picks one navigation group. It tries the
 * experiment group id first, then a group named after the user's classification, then the default
 * "dashboard_nav" group. Each item of that group is then filtered by purchase state and
 * destination type, and survivors get extra data written into their bundles. The Factory builds
 * the ViewModel from a repository that must be placed in the extras by creationExtras.
 */
package com.qualadex.android.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.qualadex.android.ApptimizeHelper
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.NavigationGroupAsset
import com.qualadex.android.model.NavigationItemAsset

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize

class BottomNavigationViewModel(
    override val repository: Repository<LinkedHashMap<Int, NavigationItemAsset>>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<LinkedHashMap<Int, NavigationItemAsset>>() {

    companion object {
        const val KEY_NAVIGATION_GROUP_NAME = "key_navigation_group_name"

        /**
         * The same private key instance both stores and reads the repository, so only extras built
         * through creationExtras can supply it to Factory.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        @JvmStatic
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // CreationExtras.get returns null when the key is absent, and the constructor
                // accepts a null repository.
                val repository = get(CREATIONS_EXTRA_REPOSITORY)
                BottomNavigationViewModel(repository)
            }
        }

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                this[CREATIONS_EXTRA_REPOSITORY] = repository
            }
        }
    }

    /**
     * Has no constructor properties, so parcelling it writes no state.
     */
    @Parcelize
    class RepositoryImpl : Repository<LinkedHashMap<Int, NavigationItemAsset>> {
        override suspend fun getData(context: Context): LinkedHashMap<Int, NavigationItemAsset> {
            // Insertion order is kept, so the map's iteration follows the order of the loaded
            // group items; a repeated id replaces the value but keeps its first position.
            val hashMap = LinkedHashMap<Int, NavigationItemAsset>()

            // Retrieve user so we can get user classification
            val userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
            // Without a loaded user nothing below runs and an empty map is returned.
            if (userAsset != null) {
                Debug.v("classification: %s", userAsset.classification)
                val alternateDashboardNavId = ApptimizeHelper.getAlternateDashboardNav(context)
                Debug.v("alternateDashboardNavId: %d", alternateDashboardNavId)
                var navigationGroupAsset: NavigationGroupAsset? = null
                // Only a positive experiment id is looked up; zero or a negative id falls straight
                // through to the classification-based name.
                if (alternateDashboardNavId > 0) {
                    navigationGroupAsset = AssetHelper.loadNavigationGroup(context, alternateDashboardNavId)
                }
                if (navigationGroupAsset == null) {
                    val classification = userAsset.classification
                    if (!classification.isNullOrEmpty()) {
                        // A classification of "gold" gives the asset name "dashboard_nav_gold".
                        val dashboardNavAssetName = String.format("dashboard_nav_%s", userAsset.classification)
                        navigationGroupAsset = AssetHelper.loadNavigationGroupByName(context, dashboardNavAssetName)
                    }
                }
                if (navigationGroupAsset == null) {
                    // This is the last fallback; if it also yields null, the map stays empty.
                    navigationGroupAsset = AssetHelper.loadNavigationGroupByName(context, "dashboard_nav")
                }
                Debug.v("navigationGroupAsset: %s", navigationGroupAsset)
                if (navigationGroupAsset != null) {
                    val tieredUserHiddenNavItemIds = Utils.getHiddenNavItemIdsTieredUsers(context)
                    val navigationItemAssets = AssetHelper.loadNavigationItemsByGroupId(
                        context,
                        navigationGroupAsset.id,
                        tieredUserHiddenNavItemIds
                    )

                    // Check to overwrite the home fragment id from alternate nav experiment
                    val homeDashboardId = ApptimizeHelper.getAlternateHomeDashboardId(context)
                    // This mutates the first loaded item's resourceId in place, and only when an
                    // override is set and the list is non-empty.
                    if (homeDashboardId > 0 && navigationItemAssets.size > 0) {
                        navigationItemAssets[0].resourceId = homeDashboardId
                    }
                    for (navigationItemAsset in navigationItemAssets) {
                        Debug.v("navigationItemAsset: %s", navigationItemAsset)
                        val isPurchaseOrderFree = navigationItemAsset.isPurchaseOrderFree(context)
                        val isPurchaseOrderPremiumPurchased = navigationItemAsset.isPurchaseOrderPremiumPurchased
                        // Items that are neither free nor premium-purchased are dropped without
                        // further checks.
                        if (isPurchaseOrderFree || isPurchaseOrderPremiumPurchased) {
                            if (navigationItemAsset.navigationDestination == "dashboard_group") {
                                Debug.v("dashboard_group")
                                // Collects the embeddable children of a dashboard group; the group
                                // item itself is kept only if at least one child qualifies.
                                var dashboards: MutableList<NavigationItemAsset>? = ArrayList()
                                val innerNavigationItemAssets = AssetHelper.loadNavigationItemsByGroupId(
                                    context,
                                    navigationItemAsset.resourceId,
                                    tieredUserHiddenNavItemIds
                                )
                                for (innerNavigationItemAsset in innerNavigationItemAssets) {
                                    Debug.v("group: navItem: %s", innerNavigationItemAsset)
                                    var destAsset: NavigationItemAsset? = null
                                    // Verify only dashboard or catalog to embed
                                    when (innerNavigationItemAsset.navigationDestination) {
                                        "dashboard" -> {
                                            // shouldDisplayDashboard also writes the dashboard
                                            // name into this inner item's bundle, even when it
                                            // returns false.
                                            if (shouldDisplayDashboard(context, innerNavigationItemAsset)) {
                                                destAsset = innerNavigationItemAsset
                                            }
                                        }
                                        "catalog" -> {
                                            destAsset = innerNavigationItemAsset
                                        }
                                        else -> {}
                                    }
                                    if (destAsset != null) {
                                        dashboards!!.add(destAsset)
                                    }
                                }

                                // Add group children
                                Debug.v("size: %d", dashboards!!.size)
                                if (dashboards.size > 0) {
                                    // The list is copied into an ArrayList because
                                    // putParcelableArrayList requires that type.
                                    navigationItemAsset.extraBundle.putParcelableArrayList(
                                        "bundle_extra_inner_dashboards",
                                        ArrayList(dashboards)
                                    )
                                } else {
                                    dashboards = null
                                }
                                // An empty group was set to null above, so this skips adding the
                                // group item to the map.
                                if (dashboards == null) {
                                    continue
                                }
                            } else if (navigationItemAsset.navigationDestination == "dashboard") {
                                Debug.v("dashboard")
                                // A dashboard item is kept only when its dashboard asset exists
                                // and is visible for the user's purchase state.
                                if (!shouldDisplayDashboard(context, navigationItemAsset)) {
                                    continue
                                }
                            } else if (NavigationDestination.isUpgradeDestination(navigationItemAsset.navigationDestination)) {
                                Debug.v("upgrade")
                                // Upgrade destinations are hidden from paid users; other
                                // destinations pass through unchanged.
                                if (userAsset.isPaid) {
                                    continue
                                }
                            }

                            // Add nav group name to bundle
                            navigationItemAsset.extraBundle.putString(KEY_NAVIGATION_GROUP_NAME, navigationGroupAsset.name)
                            // The group name was written into the bundle just before this, so
                            // every stored item carries the name of the group it came from.
                            hashMap[navigationItemAsset.id] = navigationItemAsset
                        }
                    }
                }
            }
            return hashMap
        }

        /**
         * Returns true only when the dashboard asset loads and either it is not
         * hiddenShowOnPurchase or it is free or premium-purchased. The name is stored in the
         * bundle whenever the asset loads, before the visibility check.
         */
        private fun shouldDisplayDashboard(context: Context, navigationItemAsset: NavigationItemAsset): Boolean {
            val appDashboardAsset = AssetHelper.loadAppDashboardAsset(context, navigationItemAsset.resourceId)
            if (appDashboardAsset != null) {
                navigationItemAsset.extraBundle.putString("key_dashboard_name", appDashboardAsset.name)
                if (!appDashboardAsset.hiddenShowOnPurchase || (appDashboardAsset.isPurchaseOrderFree(context) ||
                        appDashboardAsset.isPurchaseOrderPremiumPurchased)
                ) {
                    return true
                }
            }
            return false
        }
    }
}
