/*
 * Builds the navigation item for a custom-quiz widget and marks it with two boolean flags in its
 * extra bundle. The nested repository does the loading. loadData casts the injected repository to
 * RepositoryImpl, sets the group id and source item on it, and then calls onLoadData from
 * BaseViewModel. The companion factory builds the view model from a repository passed in through
 * creation extras made by createExtras.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import android.provider.BaseColumns
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.PurchaseOrderHelper
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.provider.DatabaseContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class WidgetCustomQuizViewModel(
    override val repository: Repository<NavigationItemAsset>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<NavigationItemAsset>() {

    @Parcelize
    class RepositoryImpl : Repository<NavigationItemAsset>, Parcelable {

        /**
         * Not written to the parcel, so loadData must set it before each load.
         */
        @IgnoredOnParcel
        var navigationGroupId = 0

        /**
         * If getData runs before this is set, reading it throws, the catch below handles it, and
         * getData returns null.
         */
        @IgnoredOnParcel
        lateinit var navigationItemAsset: NavigationItemAsset

        /**
         * The query's sort order ends in LIMIT 1, so the cursor count is 0 or 1 and the flag is
         * true only if the active user has a non-deleted quiz. If the query returns no cursor,
         * that flag is left unset.
         */
        override suspend fun getData(context: Context): NavigationItemAsset? {
            try {
                val navigationItemAssetArrayList: ArrayList<NavigationItemAsset> = AssetHelper.loadNavigationItemsByGroupId(context, navigationGroupId, null)
                // first() throws on an empty list, which makes getData return null. This local
                // shadows the field, which is only the source of the dashboard name.
                val navigationItemAsset = navigationItemAssetArrayList.first()

                // Determine if the user has any custom quizzes
                context.contentResolver.query(
                    DatabaseContract.UserQuiz.CONTENT_URI,
                    arrayOf(BaseColumns._ID),
                    "user_id=? AND deleted=0",
                    arrayOf(UserHelper.getActiveUser(context).toString()),
                    BaseColumns._ID + " LIMIT 1"
                )?.use { cursor ->
                    navigationItemAsset.extraBundle.putBoolean(EXTRA_HAS_USER_QUIZZES, cursor.count == 1)
                }

                // Determine if the user has a valid purchase for custom quizzes
                navigationItemAsset.extraBundle.putBoolean(EXTRA_IS_PURCHASED, PurchaseOrderHelper.getInstance(context).purchaseData.purchasedFeatures.contains("Custom Quizzes"))

                // Copy the dashboard name bundle extra to this new navigation item
                Utils.copyDashboardNameBundleExtra(this.navigationItemAsset, navigationItemAsset)

                return navigationItemAsset
            } catch (e:Exception){
                // Any failure at any step yields null instead of a partly flagged item.
                return null
            }
        }
    }

    fun loadData(context: Context, navigationItemAsset: NavigationItemAsset, navigationGroupId: Int) {
        // Throws if the repository is null or of another type.
        val repositoryImpl = repository as RepositoryImpl

        // Configure the repository before loading
        repositoryImpl.navigationItemAsset = navigationItemAsset
        repositoryImpl.navigationGroupId = navigationGroupId

        // Called last because getData reads the two fields set above.
        onLoadData(context)
    }

    companion object {

        /**
         * Keys for the boolean flags that getData puts in the returned item's extraBundle.
         */
        const val EXTRA_HAS_USER_QUIZZES = "extra_has_user_quizzes"
        const val EXTRA_IS_PURCHASED = "extra_is_purchased"

        /**
         * A creation extras key for injecting a repository instance.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        /**
         * A view model factory that injects a repository instance before constructing a view model.
         */
        private val Factory: ViewModelProvider.Factory = viewModelFactory {
            // If the extras lack the key, get yields null and the view model gets no repository,
            // so loadData's cast fails.
            addInitializer(WidgetCustomQuizViewModel::class) {
                // Pass repository as an initializer parameter
                WidgetCustomQuizViewModel(
                    repository = get(CREATIONS_EXTRA_REPOSITORY),
                )
            }
        }

        /**
         * Pass the result to the view model provider together with getFactory().
         */
        fun createExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        /**
         * A view model factory that constructs this view model.
         */
        fun getFactory(): ViewModelProvider.Factory {
            return Factory
        }
    }
}
