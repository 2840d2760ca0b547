/*
 * Builds the selectable category list for the second step of a custom quiz builder. A view model
 * hands loading to its repository, which takes the filters stored in a navigation item. The
 * repository queries top-level categories from the content provider and attaches flashcard counts
 * to each one. It then puts an "All" entry first, which sums the categories that have cards.
 * loadData must set the repository's navigationItemAsset before onLoadData runs getData, and the
 * factory gets the repository from extras built by createExtras.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.qualadex.android.AssetHelper
import com.qualadex.android.CustomQuizBuilderHelper
import com.qualadex.android.R
import com.qualadex.android.RateLimitHelper
import com.qualadex.android.UserHelper
import com.qualadex.android.model.App
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.UserAsset
import com.qualadex.android.provider.DatabaseContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize

class CustomQuizBuilderStepTwoViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<CustomQuizBuilderStepTwoViewModel.Data>() {

    data class Data(
        val items: ArrayList<CustomQuizBuilderItem> = arrayListOf(),
    )

    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {

        lateinit var navigationItemAsset: NavigationItemAsset

        override suspend fun getData(context: Context): Data {
            // One value made here is passed to both loaders, so the category query and the count
            // queries use the same scope string.
            val scope = System.currentTimeMillis().toString()
            val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
                ?: UserAsset()
            val data = Data()
            // The count pass walks the items the category pass has just added, so this order is
            // required; swapping it would leave only "All", with a total of 0.
            loadTopLevelCategories(context, data, scope, user)
            loadCategoryFlashcardCounts(context, data, scope, user)
            return data
        }

        private fun loadTopLevelCategories(
            context: Context,
            data: Data,
            scope: String,
            user: UserAsset,
        ) {
            // This may be null if the extra is missing; it is passed to the helper unchanged.
            val categoryTypeIds = navigationItemAsset.extraBundle.getIntegerArrayList(
                "extra_cq_category_type_ids")

            val queryBuilder = StringBuilder()
            queryBuilder.append(CustomQuizBuilderHelper.getCategoryTypeIdsSelection(categoryTypeIds))
            // Limits the results to categories whose parent_category_id is 0, so subcategories are
            // left out.
            queryBuilder.append(" AND categories.parent_category_id IS 0")

            // The ownership selection is added only when rate limiting is off; with it on, the
            // filter uses only the type and top-level conditions.
            if (!RateLimitHelper.isRateLimitEnabled(context)) {
                queryBuilder.append(" AND ")
                queryBuilder.append(CustomQuizBuilderHelper.getCategoryOwnershipSelection(scope, user))
            }

            val cursor = context.contentResolver.query(
                DatabaseContract.Categories.CONTENT_URI,
                CategoryAsset.PROJECTION_CUSTOM_QUIZZES,
                queryBuilder.toString(),
                null,
                "categories.number")

            // A null cursor leaves the list empty; use closes the cursor once every row has become
            // an item.
            cursor?.use {
                while (it.moveToNext()) {
                    data.items.add(CustomQuizBuilderHelper.createCategoryCustomQuizBuilderItem(it))
                }
            }
        }

        private fun loadCategoryFlashcardCounts(
            context: Context,
            data: Data,
            scope: String,
            user: UserAsset,
        ) {
            val flashcardStatusIds = navigationItemAsset.extraBundle.getIntegerArrayList(
                "extra_cq_flashcard_status_ids")
            val bookmarked = navigationItemAsset.extraBundle.getBoolean("extra_cq_bookmarked")

            var total = 0
            val categoryIds = ArrayList<Int?>()
            data.items.forEach {
                // singleOrNull gives null for an empty or multi-id list, so only single-category
                // items get counts.
                val categoryId = it.objectIds?.singleOrNull()
                if (categoryId != null) {
                    it.counts = CustomQuizBuilderHelper.loadCategoryFlashcardCounts(
                        context, categoryId, flashcardStatusIds, bookmarked, scope, user, false)

                    // Categories with no cards still show, but they are not added to "All". For
                    // example, totals of 3, 0 and 5 give "All" a total of 8 and the ids of the
                    // first and third categories only.
                    if (it.totalCount > 0) {
                        total += it.totalCount
                        categoryIds.add(categoryId)
                    }
                }
            }

            // Add "All" at top
            data.items.add(
                0, CustomQuizBuilderItem(
                    iconUri = Uri.parse(App.getInstance(context).defaultCustomQuizImageAttachmentUrl),
                    label = context.getString(R.string.all),
                    counts = linkedMapOf(context.getString(R.string.all) to total),
                    objectIds = categoryIds,
                    isSelectionExclusive = true,
                    isSelected = total > 0
                )
            )
        }
    }

    companion object {

        /**
         * this[...] returns null when the extras lack the key, and then the view model is built
         * with a null repository.
         */
        val factory: ViewModelProvider.Factory =
            InitializerViewModelFactoryBuilder().apply {
                addInitializer(CustomQuizBuilderStepTwoViewModel::class) {
                    CustomQuizBuilderStepTwoViewModel(
                        repository = this[CREATIONS_EXTRA_REPOSITORY])
                }
            }.build()

        /**
         * The key is private, so createExtras is the only way to supply a repository that this
         * factory will find.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        fun createExtras(repository: RepositoryImpl) = MutableCreationExtras().apply {
            set(CREATIONS_EXTRA_REPOSITORY, repository)
        }
    }

    /**
     * The cast throws unless the repository is a RepositoryImpl, and the asset must be set here
     * before onLoadData reaches getData.
     */
    fun loadData(context: Context, navigationItemAsset: NavigationItemAsset) {
        (repository as RepositoryImpl).navigationItemAsset = navigationItemAsset
        onLoadData(context)
    }
}
