/*
 * Builds the data for step three of the custom quiz builder: the chosen flashcard status filters,
 * and for each chosen category the category itself plus its subcategories, each with flashcard
 * counts. loadData stores a navigation item in the view model's RepositoryImpl and then calls the
 * base class's onLoadData. RepositoryImpl.getData reads status ids, the bookmarked flag and
 * category ids from that item's extra bundle, queries each category, attaches counts and fills a
 * Data. The repository reaches the view model through CreationExtras: createExtras stores it under
 * a private key and Factory reads it back.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable

import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.qualadex.android.AssetHelper
import com.qualadex.android.CustomQuizBuilderHelper
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.model.App
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.UserAsset
import com.qualadex.android.provider.DatabaseContract

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize

class CustomQuizBuilderStepThreeViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<CustomQuizBuilderStepThreeViewModel.Data>() {

    /**
     * categoryItems keeps the order of the category ids in the bundle, since a LinkedHashMap
     * iterates in insertion order.
     */
    data class Data(
        val flashcardStatusItems: ArrayList<CustomQuizBuilderItem> = ArrayList(),
        val categoryItems: LinkedHashMap<CustomQuizBuilderItem, ArrayList<CustomQuizBuilderItem>> = LinkedHashMap()
    )

    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {

        lateinit var navigationItemAsset: NavigationItemAsset

        override suspend fun getData(context: Context): Data {
            // A missing key yields a null list here and false for the flag below.
            val flashcardStatusIds = navigationItemAsset.extraBundle.getIntegerArrayList("extra_cq_flashcard_status_ids")
            val bookmarked = navigationItemAsset.extraBundle.getBoolean("extra_cq_bookmarked")
            val categoryIds = navigationItemAsset.extraBundle.getIntegerArrayList("extra_cq_category_ids")

            // One timestamp is shared by every count call made during a single load.
            val version = System.currentTimeMillis().toString()
            // Falls back to a default UserAsset when no user can be loaded.
            val userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context)) ?: UserAsset()

            val data = Data()

            // Null category ids give no category entries. An id that appears twice is queried and
            // counted again.
            categoryIds?.asIterable()
                ?.forEach { categoryId ->
                    val (category, subcategories) = loadCategoryAndSubcategories(context, categoryId)
                    loadCategoryCounts(context, category, subcategories, flashcardStatusIds, bookmarked, version, userAsset)

                    // When the query returns no rows, the key is the default empty item from
                    // loadCategoryAndSubcategories.
                    data.categoryItems[category] = subcategories
                }

            createFlashcardStatusItems(context, data, flashcardStatusIds, bookmarked)

            return data
        }

        // Loads counts for the category and its subcategories; the category's counts back the "All" option
        private fun loadCategoryCounts(
            context: Context,
            category: CustomQuizBuilderItem,
            subcategories: ArrayList<CustomQuizBuilderItem>,
            flashcardStatusIds: ArrayList<Int?>?,
            bookmarked: Boolean,
            version: String,
            userAsset: UserAsset
        ) {
            // create all category
            category.objectIds?.singleOrNull()?.let { categoryId ->
                category.counts = CustomQuizBuilderHelper.loadCategoryFlashcardCounts(context,
                    categoryId,
                    flashcardStatusIds,
                    bookmarked,
                    version,
                    userAsset,
                    true)

                // Inserted at index 0, so the loop below also visits this item. It reloads its
                // counts and sets isSelected from totalCount, which replaces the true given here.
                subcategories.add(0, CustomQuizBuilderItem(
                    label = context.getString(R.string.all),
                    counts = category.counts,
                    objectIds = arrayListOf(categoryId),
                    isSelectionExclusive = true,
                    isSelected = true
                ))
            }

            // singleOrNull skips items with zero or several object ids, and those items keep their
            // existing counts and selection.
            subcategories.forEach { subcategory ->
                subcategory.objectIds?.singleOrNull()?.let { categoryId ->
                    subcategory.counts = CustomQuizBuilderHelper.loadCategoryFlashcardCounts(context,
                        categoryId,
                        flashcardStatusIds,
                        bookmarked,
                        version,
                        userAsset,
                        true)

                    // A subcategory with no matching flashcards, for example totalCount 0, starts
                    // unselected. One with 12 starts selected.
                    subcategory.isSelected = subcategory.totalCount > 0
                }
            }
        }

        private fun loadCategoryAndSubcategories(context: Context, categoryId: Int): Pair<CustomQuizBuilderItem, ArrayList<CustomQuizBuilderItem>> {
            // Matches the category row and its direct children only; rows two levels down do not
            // match.
            val selection = "categories.id=${categoryId}" +
                    " OR categories.parent_category_id=${categoryId}"

            var category = CustomQuizBuilderItem()
            val subcategories = ArrayList<CustomQuizBuilderItem>()

            context.contentResolver.query(
                DatabaseContract.Categories.CONTENT_URI,
                CategoryAsset.PROJECTION_CUSTOM_QUIZZES,
                selection,
                null,
                "categories.parent_category_id, categories.number")?.use {
                // The first row in parent_category_id, number order is taken as the category, and
                // every later row becomes a subcategory in that order. A null or empty cursor
                // returns the default item and an empty list.
                if (it.moveToFirst()) {
                    category = CustomQuizBuilderHelper.createCategoryCustomQuizBuilderItem(it)

                    while (it.moveToNext()) {
                        subcategories.add(CustomQuizBuilderHelper.createCategoryCustomQuizBuilderItem(it))
                    }
                }
            }

            return category to subcategories
        }

        private fun createFlashcardStatusItems(context: Context, data: Data, flashcardStatusIds: ArrayList<Int>?, bookmarked: Boolean) {
            // For example, ids [] with bookmarked false gives a single "All" row. Ids [] with
            // bookmarked true gives only the Starred row.
            if (flashcardStatusIds.isNullOrEmpty() && !bookmarked) {
                data.flashcardStatusItems.add(CustomQuizBuilderItem(
                    iconUri = App.getInstance(context).defaultCustomQuizImageAttachmentUrl.toUri(),
                    label = context.getString(R.string.all)
                ))
            } else {
                // Rows follow this fixed order whatever the order of the ids. A repeated id still
                // yields one row, and ids that match none of the four statuses add nothing.
                val flashcardStatus = FlashcardStatus.getInstance(context)

                flashcardStatusIds?.apply {
                    if (contains(flashcardStatus.unanswered)) {
                        data.flashcardStatusItems.add(CustomQuizBuilderItem(
                            iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_grey),
                            label = context.getString(R.string.unanswered))
                        )
                    }

                    if (contains(flashcardStatus.red)) {
                        data.flashcardStatusItems.add(CustomQuizBuilderItem(
                            iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_red),
                            label = context.getString(R.string.do_not_know))
                        )
                    }

                    if (contains(flashcardStatus.yellow)) {
                        data.flashcardStatusItems.add(CustomQuizBuilderItem(
                            iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_yellow),
                            label = context.getString(R.string.somewhat_know))
                        )
                    }

                    if (contains(flashcardStatus.green)) {
                        data.flashcardStatusItems.add(CustomQuizBuilderItem(
                            iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_green),
                            label = context.getString(R.string.know))
                        )
                    }
                }

                // Starred always comes last, and it is added even when the status id list is null
                // or empty.
                if (bookmarked) {
                    data.flashcardStatusItems.add(CustomQuizBuilderItem(
                        iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_star),
                        label = context.getString(R.string.starred))
                    )
                }
            }
        }
    }

    companion object {

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Reads the repository that createExtras stored. If the extras lack it, the lookup
                // returns null and the view model gets a null repository.
                CustomQuizBuilderStepThreeViewModel(this[CREATIONS_EXTRA_REPOSITORY])
            }
        }

        fun createExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        /**
         * Declared after Factory but read only inside the initializer lambda. That lambda runs
         * when a view model is created, after the companion has finished initializing.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}
    }

    /**
     * The cast throws if the repository is null or of another type. The field is assigned before
     * onLoadData because getData reads the lateinit navigationItemAsset.
     */
    fun loadData(context: Context, navigationItemAsset: NavigationItemAsset) {
        (repository as RepositoryImpl).navigationItemAsset = navigationItemAsset
        onLoadData(context)
    }
}
