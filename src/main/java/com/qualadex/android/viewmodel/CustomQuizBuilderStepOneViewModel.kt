/*
 * Builds the data for the first step of a custom quiz builder: the set of category type ids the
 * quiz covers, and one selectable item per flashcard status with its card count. loadData stores a
 * NavigationItemAsset on the RepositoryImpl and then calls onLoadData. RepositoryImpl.getData
 * reads that asset's extras to fill categoryTypeIds, then uses those ids to filter a single
 * content provider query that returns the counts. The repository reaches the view model through
 * CreationExtras made by createExtras and read by the companion Factory.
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
import com.qualadex.android.Utils
import com.qualadex.android.model.App
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.UserAsset
import com.qualadex.android.provider.DatabaseContract

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * The repository is nullable here, but loadData casts it to RepositoryImpl. Only a view model
 * built with a RepositoryImpl can load, and a null or different repository makes that cast throw.
 * The dispatcher defaults to Dispatchers.IO.
 */
class CustomQuizBuilderStepOneViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<CustomQuizBuilderStepOneViewModel.Data>() {

    /**
     * Must run before getData, because navigationItemAsset is lateinit and getData reads it
     * straight away. Reading it unset throws UninitializedPropertyAccessException.
     */
    fun loadData(
        context: Context,
        navigationItemAsset: NavigationItemAsset
    ) {
        (this.repository as RepositoryImpl).navigationItemAsset = navigationItemAsset
        onLoadData(context)
    }

    /**
     * categoryTypeIds is a LinkedHashSet, so it drops duplicate ids and keeps insertion order.
     * items are appended in a fixed order (all, unanswered, red, yellow, green, starred), and an
     * item is left out when its count column is missing.
     */
    data class Data(
        val categoryTypeIds: LinkedHashSet<Int> = LinkedHashSet(),
        val items: ArrayList<CustomQuizBuilderItem> = ArrayList()
    )

    /**
     * The class has no constructor properties and navigationItemAsset is ignored on parcel, so
     * parcelling keeps no state. After the repository is restored, loadData has to set the asset
     * again.
     */
    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {

        @IgnoredOnParcel
        lateinit var navigationItemAsset: NavigationItemAsset

        /**
         * Category types are loaded first because the count query's selection is built from
         * result.categoryTypeIds.
         */
        override suspend fun getData(context: Context): Data {
            val result = Data()

            loadCategoryTypes(context, result)
            loadFilterFlashcardCounts(context, result)

            return result
        }

        /**
         * With the destination "custom_quiz" and resource id 12, the set becomes {12}. An id of 0
         * or less adds nothing. With "custom_quiz_grouping", it adds the id of every category type
         * asset in that grouping. Any other destination, or a missing one, adds nothing and falls
         * through to the select-all branch.
         */
        private fun loadCategoryTypes(
            context: Context,
            result: Data
        ) {
            val sourceDestination = navigationItemAsset.extraBundle.getString(
                "extra_cq_source_destination"
            )
            val sourceResourceId = navigationItemAsset.extraBundle.getInt(
                "extra_cq_source_resource_id",
                0
            )

            // This is the same set object as result.categoryTypeIds, so adding to it fills the
            // result directly.
            val categoryTypeIds = result.categoryTypeIds

            when (sourceDestination) {
                "custom_quiz" -> {
                    if (sourceResourceId > 0) {
                        categoryTypeIds.add(sourceResourceId)
                    }
                }
                "custom_quiz_grouping" -> {
                    val categoryTypeAssets = AssetHelper.loadGroupingCategoryTypeAssets(
                        context,
                        sourceResourceId
                    )

                    categoryTypeAssets.forEach { categoryTypeAsset ->
                        categoryTypeIds.add(categoryTypeAsset.id)
                    }
                }
            }

            // Select ALL otherwise.
            if (result.categoryTypeIds.isEmpty()) {
                // This branch also runs when a grouping yields no assets or a custom_quiz id is 0
                // or less, not only for unknown destinations.
                val flashcardNavigationItemAssets = AssetHelper.loadNavigationItems(
                    context,
                    "flashcard_categories"
                )

                flashcardNavigationItemAssets.forEach { flashcardNavigationItemAsset ->
                    // Flashcard navigation item resource id is category type id.
                    result.categoryTypeIds.add(flashcardNavigationItemAsset.resourceId)
                }
            }
        }

        /**
         * Combines the category filter with an ownership filter when rate limiting is off. It then
         * reads a single row of aggregate counts and turns each count column that is present into
         * a CustomQuizBuilderItem.
         */
        private fun loadFilterFlashcardCounts(
            context: Context,
            result: Data
        ) {
            val selection = StringBuilder(
                CustomQuizBuilderHelper.getCategoryTypeIdsSelection(result.categoryTypeIds)
            )

            // The ownership clause is added only when rate limiting is disabled. With rate
            // limiting on, the counts are filtered by category type alone.
            if (!RateLimitHelper.isRateLimitEnabled(context)) {
                val currentDateMillis = System.currentTimeMillis().toString()
                val activeUser = UserHelper.getActiveUser(context)
                // If no asset exists for the active user, a default UserAsset is passed, so the
                // ownership clause is still built.
                val userAsset = AssetHelper.loadUser(context, activeUser) ?: UserAsset()

                selection.append(" AND ")
                selection.append(
                    CustomQuizBuilderHelper.getFlashcardOwnershipSelection(
                        currentDateMillis,
                        userAsset
                    )
                )
            }

            // selectionArgs is null, so every value is already written into the selection string.
            // The projection is asked to account for flashcard status and bookmark filtering.
            val cursor = context.contentResolver.query(
                DatabaseContract.ProductAssociations.CONTENT_URI_TYPE_FLASHCARDS,
                CustomQuizBuilderHelper.getFlashcardStatusProjection(
                    context,
                    selectionHasFlashcardStatus = true,
                    selectionHasBookmarked = true
                ),
                selection.toString(),
                null,
                null
            )

            // use closes the cursor even if reading throws. A null cursor or an empty result
            // leaves items empty, and only the first row is ever read.
            cursor?.use {
                if (cursor.moveToFirst()) {
                    val flashcardStatusInstance = FlashcardStatus.getInstance(context)

                    // getColumnIndex returns -1 for an absent column. Each block below checks for
                    // that and skips its item instead of reading a bad index.
                    var columnIndex = cursor.getColumnIndex("all_count")

                    if (columnIndex != -1) {
                        // The All item is exclusive and starts selected only when its count is
                        // above zero. For example, a count of 0 gives an unselected All item.
                        result.items.add(
                            CustomQuizBuilderItem(
                                iconUri = Uri.parse(App.getInstance(context).defaultCustomQuizImageAttachmentUrl),
                                label = context.getString(R.string.all),
                                counts = LinkedHashMap<String, Int>().apply {
                                    put(context.getString(R.string.all), cursor.getInt(columnIndex))
                                },
                                isSelectionExclusive = true,
                                isSelected = cursor.getInt(columnIndex) > 0
                            )
                        )
                    }

                    columnIndex = cursor.getColumnIndex("unanswered_count")
                    if (columnIndex != -1) {
                        // Two status values are listed, so choosing this item matches both cards
                        // with no status and cards whose status equals the unanswered value.
                        val unansweredStatuses = ArrayList<Int?>()
                        unansweredStatuses.add(null) // null is unanswered.
                        unansweredStatuses.add(flashcardStatusInstance.unanswered)

                        result.items.add(
                            CustomQuizBuilderItem(
                                iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_grey),
                                label = context.getString(R.string.unanswered),
                                counts = LinkedHashMap<String, Int>().apply {
                                    put(context.getString(R.string.unanswered), cursor.getInt(columnIndex))
                                },
                                objectIds = unansweredStatuses
                            )
                        )
                    }

                    // Each colour item maps to exactly one status value taken from the
                    // FlashcardStatus instance.
                    columnIndex = cursor.getColumnIndex("red_count")
                    if (columnIndex != -1) {
                        result.items.add(
                            CustomQuizBuilderItem(
                                iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_red),
                                label = context.getString(R.string.do_not_know),
                                counts = LinkedHashMap<String, Int>().apply {
                                    put(context.getString(R.string.do_not_know), cursor.getInt(columnIndex))
                                },
                                objectIds = arrayListOf(flashcardStatusInstance.red)
                            )
                        )
                    }

                    columnIndex = cursor.getColumnIndex("yellow_count")
                    if (columnIndex != -1) {
                        result.items.add(
                            CustomQuizBuilderItem(
                                iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_yellow),
                                label = context.getString(R.string.somewhat_know),
                                counts = LinkedHashMap<String, Int>().apply {
                                    put(context.getString(R.string.somewhat_know), cursor.getInt(columnIndex))
                                },
                                objectIds = arrayListOf(flashcardStatusInstance.yellow)
                            )
                        )
                    }

                    columnIndex = cursor.getColumnIndex("green_count")
                    if (columnIndex != -1) {
                        result.items.add(
                            CustomQuizBuilderItem(
                                iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_green),
                                label = context.getString(R.string.know),
                                counts = LinkedHashMap<String, Int>().apply {
                                    put(context.getString(R.string.know), cursor.getInt(columnIndex))
                                },
                                objectIds = arrayListOf(flashcardStatusInstance.green)
                            )
                        )
                    }

                    // Unlike the status items, the starred item carries an empty objectIds list.
                    columnIndex = cursor.getColumnIndex("saved_count")
                    if (columnIndex != -1) {
                        result.items.add(
                            CustomQuizBuilderItem(
                                iconUri = Utils.createResIdUri(context, R.drawable.ic_tag_star),
                                label = context.getString(R.string.starred),
                                counts = LinkedHashMap<String, Int>().apply {
                                    put(context.getString(R.string.starred), cursor.getInt(columnIndex))
                                },
                                objectIds = ArrayList()
                            )
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * CreationExtras keys are matched by identity, so only this object can store and fetch the
         * repository.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        /**
         * Wraps the repository in extras that the caller passes to the ViewModelProvider along
         * with Factory.
         */
        fun createExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        /**
         * Reads the repository from the extras. If the extras were not made by createExtras, the
         * lookup yields null, and the view model is created with a null repository that loadData
         * cannot cast.
         */
        val Factory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().apply {
            addInitializer(CustomQuizBuilderStepOneViewModel::class) {
                CustomQuizBuilderStepOneViewModel(
                    this[CREATIONS_EXTRA_REPOSITORY]
                )
            }
        }.build()
    }
}
