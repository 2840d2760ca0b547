/*
 * Builds a CategoryInfoHolder for a navigation item by chaining content-provider queries inside
 * RepositoryImpl. loadCategoryInfos picks the category rows. getData then adds to each its direct
 * subcategories, its flashcard or topic counts and its stored state, and sums them into the
 * holder. The view model only carries that repository, so loadData must write the navigation item
 * and destination names into it before onLoadData, and both fields are skipped when parceling. The
 * factory and creationExtras hand the repository in through one private key, and the widget
 * carousel calls RepositoryImpl directly for its category cards.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.database.Cursor
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CategoryInfo
import com.qualadex.android.model.CategoryInfoHolder
import com.qualadex.android.model.CategoryStatus
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.provider.DatabaseContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Loads the categories a navigation item lists, each with the active user's counts over the
 * category and everything below it, and the totals over all of them.
 *
 * Which categories:
 * - with the extra [EXTRA_CATEGORY_ID], or for a destination whose resource is one category
 *   (quizzes, flashcards, ...), that category's subcategories, or the category itself when it has
 *   none;
 * - for "progress_grouping", the top-level categories of the grouping's category types;
 * - otherwise the top-level categories of the category type that is the resource, or, without
 *   one, of the category types named by the destinations passed to [loadData].
 */
class CategoriesViewModel(
    override val repository: Repository<CategoryInfoHolder>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<CategoryInfoHolder>() {

    /**
     * Parcelable with no parceled state: both fields below are ignored on parcel. An instance
     * rebuilt from a parcel has no navigation item, and getData throws until navigationItemAsset
     * is set again.
     */
    @Parcelize
    open class RepositoryImpl : Repository<CategoryInfoHolder>, Parcelable {

        /**
         * Set by [loadData]; not parceled.
         */
        @IgnoredOnParcel
        lateinit var navigationItemAsset: NavigationItemAsset

        /**
         * Category type names to list when the navigation item names none.
         */
        @IgnoredOnParcel
        var destinations: List<String> = emptyList()

        /**
         * Runs one category query, then four queries per listed category: subcategories,
         * flashcards, state, and topics on topic destinations. Cost grows with the number of
         * categories. With no categories, nothing is added to the holder's totals.
         */
        override suspend fun getData(context: Context): CategoryInfoHolder {
            val holder = CategoryInfoHolder()
            val flashcardStatus = FlashcardStatus.getInstance(context)
            val completedStatus = CategoryStatus.getInstance(context).completed
            // Topic destinations report a topic count in place of unanswered flashcards; see the
            // assignment after countFlashcards.
            val countTopics = navigationItemAsset.navigationDestination in TOPIC_DESTINATIONS

            for (info in loadCategoryInfos(context)) {
                // Only direct, published children are fetched here. hasSubCategories and the
                // carousel's createCategoryCard both decide from this list whether a category
                // opens a sublist.
                info.subcategoryInfos = queryCategories(context, "categories.parent_category_id=?", arrayOf(info.id.toString()))
                info.hasSubCategories = info.subcategoryInfos.isNotEmpty()
                countFlashcards(context, info, flashcardStatus)
                // Must follow countFlashcards. That call adds unanswered flashcards to
                // unansweredTotal, and this assignment replaces the sum rather than adding to it.
                // So on topic destinations, red, yellow and green still come from flashcards while
                // unansweredTotal is the topic count.
                if (countTopics) {
                    info.unansweredTotal = AssetHelper.countTopicsForCategoryId(context, info.id)
                }
                // Runs last, so the longest streak it copies into longestStreak is the one the
                // holder's maximum below sees.
                loadCategoryState(context, info)

                holder.categoryInfoList.add(info)
                // Totals are plain sums over the listed categories. A listing only ever holds
                // siblings or top-level categories, so no category's counts are included twice
                // even though each already covers everything below it.
                holder.allUnansweredTotal += info.unansweredTotal
                holder.allCorrectTotal += info.correct
                holder.allIncorrectTotal += info.incorrect
                holder.allRedTotal += info.red
                holder.allYellowTotal += info.yellow
                holder.allGreenTotal += info.green
                holder.allSavedTotal += info.saved
                holder.allTime += info.time
                // A maximum, not a sum: categories with streaks 3 and 5 give 5.
                holder.allLongestStreak = maxOf(holder.allLongestStreak, info.longestStreak)
                // quizTotal counts every listed category, and quizCompleted those whose stored
                // status id equals the completed status. Four categories with one completed give 1
                // of 4.
                holder.quizTotal++
                if (info.category_state_status_id == completedStatus) {
                    holder.quizCompleted++
                }
            }
            return holder
        }

        /**
         * Returns either the children of one category or the top-level categories of one or more
         * category types. The first matching branch of the when decides, in the order written.
         */
        private fun loadCategoryInfos(context: Context): ArrayList<CategoryInfo> {
            val destination = navigationItemAsset.navigationDestination
            val resourceId = navigationItemAsset.resourceId
            // Bundle.getInt yields 0 when the extra is absent, so 0 or less means no category was
            // passed.
            var categoryId = navigationItemAsset.extraBundle.getInt(EXTRA_CATEGORY_ID)
            // Example: a quizzes item with resourceId 12 and no extra lists category 12's
            // subcategories. A quiz_categories item with resourceId 12 treats 12 as a category
            // type instead.
            if (categoryId <= 0 && destination in CATEGORY_DESTINATIONS) {
                categoryId = resourceId
            }

            val categoryTypeIds: List<Int> = when {
                categoryId > 0 -> {
                    val subcategories = queryCategories(context, "categories.parent_category_id=?", arrayOf(categoryId.toString()))
                    // Returns from the whole function, skipping the type query below. If category
                    // 12 has published children 13 and 14, they are listed. With none, 12 itself
                    // is listed, and an unpublished 12 gives an empty list.
                    return subcategories.ifEmpty {
                        queryCategories(context, "categories.id=?", arrayOf(categoryId.toString()))
                    }
                }
                destination == "progress_grouping" ->
                    AssetHelper.loadGroupingCategoryTypeAssets(context, resourceId).map { it.id }
                resourceId > 0 -> listOf(resourceId)
                // Reached only when the item names no category and no category type, as when
                // loadData was given destination names.
                destinations.isNotEmpty() ->
                    AssetHelper.loadCategoryTypes(context.contentResolver, *destinations.toTypedArray()).map { it.id }
                else -> emptyList()
            }
            // No category types means no query at all and an empty list, which getData turns into
            // a holder with nothing added.
            if (categoryTypeIds.isEmpty()) {
                return ArrayList()
            }

            // One ? per type id keeps the ids as bound arguments: types 3 and 5 give "?,?" with
            // arguments "3" and "5". A null or 0 parent both count as top level.
            val placeholders = categoryTypeIds.joinToString(",") { "?" }
            return queryCategories(
                context,
                "categories.category_type_id IN ($placeholders) AND IFNULL(categories.parent_category_id, 0)=0",
                categoryTypeIds.map { it.toString() }.toTypedArray()
            )
        }

        /**
         * Published categories matching the selection, in their display order.
         */
        private fun queryCategories(context: Context, selection: String, selectionArgs: Array<String>): ArrayList<CategoryInfo> {
            // The selection is joined to the published filter with an unparenthesized AND, so a
            // caller's selection with a top-level OR would filter only its last term; the
            // selections here have none. A null published flag counts as published. A null cursor
            // leaves the list empty, and use closes the cursor even when a row fails to convert.
            val categories = ArrayList<CategoryInfo>()
            context.contentResolver.query(
                DatabaseContract.Categories.CONTENT_URI,
                CategoryAsset.getProjection(context),
                "$selection AND IFNULL(categories.published, 1)=1",
                selectionArgs,
                "categories.number, categories.name"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    categories.add(CategoryInfo(cursor))
                }
            }
            return categories
        }

        /**
         * Counts the flashcards of the category and of every category below it by the user's
         * state of each: unanswered, red, yellow, green, correct, incorrect, bookmarked, time.
         */
        private fun countFlashcards(context: Context, info: CategoryInfo, flashcardStatus: FlashcardStatus) {
            // The recursive URI gives one row per flashcard in the category or any category below
            // it. The indexes 1 to 4 read below follow this projection's order, so reordering it
            // changes what each index reads.
            context.contentResolver.query(
                DatabaseContract.Flashcards.buildFlashcardsCategoryRecursiveUri(info.id.toString()),
                arrayOf(
                    "flashcards.id",
                    "flashcard_states.flashcard_status_id",
                    "flashcard_states.correct",
                    "flashcard_states.time_in_seconds",
                    "bookmarks._id"
                ),
                null,
                null,
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // A flashcard with no state is unanswered, and any status other than red,
                    // yellow or green also counts as unanswered. So each row lands in exactly one
                    // of the four counts.
                    val status = if (cursor.isNull(1)) flashcardStatus.unanswered else cursor.getInt(1)
                    val bookmarked = !cursor.isNull(4)
                    when (status) {
                        flashcardStatus.red -> info.red++
                        flashcardStatus.yellow -> info.yellow++
                        flashcardStatus.green -> info.green++
                        else -> info.unansweredTotal++
                    }
                    // Without a stored answer, a card counts as neither correct nor incorrect; 1
                    // is correct and any other value is incorrect.
                    if (!cursor.isNull(2)) {
                        if (cursor.getInt(2) == 1) info.correct++ else info.incorrect++
                    }
                    info.time += cursor.getLong(3)
                    // saved counts every bookmarked card, but the per-colour saved counts skip
                    // unanswered ones. Bookmarks on 1 red and 2 unanswered cards give saved 3 and
                    // savedRed 1.
                    if (bookmarked) {
                        info.saved++
                        when (status) {
                            flashcardStatus.red -> info.savedRed++
                            flashcardStatus.yellow -> info.savedYellow++
                            flashcardStatus.green -> info.savedGreen++
                        }
                    }
                }
            }
        }

        /**
         * The user's state of the category: its status, the number of the attempt and the longest
         * streak of correct answers in it.
         */
        private fun loadCategoryState(context: Context, info: CategoryInfo) {
            // Only the first matching state row is read. With none, these fields keep the values
            // CategoryInfo was built with.
            context.contentResolver.query(
                DatabaseContract.CategoryStates.CONTENT_URI,
                arrayOf("category_status_id", "number", "longest_streak"),
                "category_id=?",
                arrayOf(info.id.toString()),
                null
            )?.use { cursor: Cursor ->
                if (cursor.moveToFirst()) {
                    info.category_state_status_id = cursor.getInt(0)
                    info.category_state_number = cursor.getInt(1)
                    info.category_state_longest_streak = cursor.getInt(2)
                    // The same streak is kept in both fields; getData takes the maximum of
                    // longestStreak into the holder.
                    info.longestStreak = cursor.getInt(2)
                }
            }
        }
    }

    /**
     * Loads the categories of the navigation item.
     *
     * @param destinations the category type names to list when the item names no category or
     * category type (e.g. the overall progress).
     */
    fun loadData(context: Context, navigationItemAsset: NavigationItemAsset, vararg destinations: String) {
        // Requires the repository to be a RepositoryImpl; a view model built without one, such as
        // one made without creation extras, fails at this cast. Both fields are written before
        // onLoadData so that the load sees this item.
        with(repository as RepositoryImpl) {
            this.navigationItemAsset = navigationItemAsset
            // Replaces, never merges, the previous names; passing none clears them.
            this.destinations = destinations.toList()
        }
        onLoadData(context)
    }

    companion object {

        /**
         * The category whose subcategories are listed.
         */
        const val EXTRA_CATEGORY_ID = "extra_categories_category_id"

        /**
         * Destinations whose resource id is a category rather than a category type.
         */
        private val CATEGORY_DESTINATIONS = setOf(
            "flashcards", "terminology", "quizzes", "quiz", "scenario", "topics", "attachments",
            "internal_quiz_review", "internal_scenario_review"
        )

        /**
         * Destinations whose categories hold topics, counted instead of flashcards.
         */
        private val TOPIC_DESTINATIONS = setOf("topic_categories", "topics")

        /**
         * An anonymous key object matches only itself, so only this companion's factory and
         * creationExtras can store and read the repository.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        /**
         * Builds the view model with the repository from [creationExtras].
         */
        @JvmStatic
        val factory: ViewModelProvider.Factory = viewModelFactory {
            // Reads the repository from the extras given to the ViewModelProvider. Without
            // creationExtras the lookup yields null, and the view model holds no repository.
            initializer {
                CategoriesViewModel(repository = this[CREATIONS_EXTRA_REPOSITORY])
            }
        }

        /**
         * Pair with factory: both sides use the same private key.
         */
        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras =
            MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
    }
}
