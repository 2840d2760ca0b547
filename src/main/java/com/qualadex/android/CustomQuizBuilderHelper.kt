/*
 * Builds raw SQL selection and projection strings for the Custom Quiz Builder, runs them against
 * the content provider, and posts a finished quiz to the web service. startCustomQuizBuilder opens
 * the builder screen and records the screen it came from. loadProductAssociations joins three
 * pieces with AND: a category or category-type IN clause, an optional parenthesized OR group of
 * status and bookmark tests, and an ownership clause that is left out when rate limiting is on. It
 * then draws a random, limited set of product association ids. loadCategoryFlashcardCounts reuses
 * the same status selection with an aggregate projection. All functions sit in the companion, keep
 * no state and can be called in any order.
 */
package com.qualadex.android

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.annotation.StringRes

import com.google.gson.Gson
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.annotation.Api
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.StatesHolder
import com.qualadex.android.model.UserAsset
import com.qualadex.android.model.UserQuizAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.Response
import com.qualadex.android.network.StatusCode
import com.qualadex.android.provider.DatabaseContract

/**
 * Only a namespace for companion functions; instances carry nothing.
 */
class CustomQuizBuilderHelper {
    companion object {
        // Send as part of navigation item asset extra bundles to indicate where to
        // source data from to populate the Custom Quiz Builder items
        const val EXTRA_CQ_SOURCE_DESTINATION = "extra_cq_source_destination"
        /**
         * Holds the source item's resourceId, stored next to its destination so the builder can
         * tell where it was opened from.
         */
        const val EXTRA_CQ_SOURCE_RESOURCE_ID = "extra_cq_source_resource_id"

        // Send as part of navigation item asset extra bundles to indicate what default category
        // type ids and flashcard status ids to use when in Custom Quiz UI
        const val EXTRA_CQ_CATEGORY_IDS = "extra_cq_category_ids"
        /**
         * Read by loadProductAssociations only when the caller passes an empty categoryIds list.
         */
        const val EXTRA_CQ_CATEGORY_TYPE_IDS = "extra_cq_category_type_ids"
        /**
         * Each id in this list becomes one OR'd status test in getFlashcardStatusSelection.
         */
        const val EXTRA_CQ_FLASHCARD_STATUS_IDS = "extra_cq_flashcard_status_ids"
        /**
         * Read with Bundle.getBoolean, so a missing key counts as false and adds no bookmark test.
         */
        const val EXTRA_CQ_BOOKMARKED = "extra_cq_bookmarked"

        /**
         * These table-qualified names are spliced verbatim into the selection and projection
         * strings below, so they must match the provider's column names exactly.
         */
        private const val PRODUCT_ASSOCIATION_ID = "product_associations.id"
        const val CATEGORIES_ID = "categories.id"
        private const val CATEGORIES_CATEGORY_TYPE_ID = "categories.category_type_id"
        const val CATEGORIES_NUMBER = "categories.number"
        const val CATEGORIES_PARENT_CATEGORY_ID = "categories.parent_category_id"
        private const val CATEGORIES_NAME = "categories.name"
        private const val BOOKMARKS_ID = "bookmarks._id"
        private const val FLASHCARD_STATES_FLASHCARD_STATUS_ID = "flashcard_states.flashcard_status_id"
        private const val PRODUCT_ASSOCIATION_CATEGORY_ID = "product_associations.category_id"

        // Column aliases for the flashcard count projections
        const val KEY_ANALYTICS_PROPERTIES = "key_analytics_properties"
        /**
         * These aliases are written with AS in getFlashcardStatusProjection and looked up again
         * with getColumnIndex in loadCategoryFlashcardCounts, so both sides depend on the same
         * constants.
         */
        const val SAVED_COUNT = "saved_count"
        const val RED_COUNT = "red_count"
        const val YELLOW_COUNT = "yellow_count"
        const val GREEN_COUNT = "green_count"
        const val UNANSWERED_COUNT = "unanswered_count"
        const val ALL_COUNT = "all_count"

        /**
         * Builds a fresh navigation item aimed at the quiz builder and copies the source's
         * destination, resource id and dashboard extras into it. Passing 0 for analyticsResourceId
         * skips the analytics event.
         */
        fun startCustomQuizBuilder(context: Context, sourceNavigationItemAsset: NavigationItemAsset, @StringRes analyticsResourceId: Int) {
            val navigationItemAsset = NavigationItemAsset()
            navigationItemAsset.navigationDestination = "internal_user_quiz_builder"
            navigationItemAsset.extraBundle.apply {
                putString(EXTRA_CQ_SOURCE_DESTINATION, sourceNavigationItemAsset.navigationDestination)
                putInt(EXTRA_CQ_SOURCE_RESOURCE_ID, sourceNavigationItemAsset.resourceId)
            }

            // Ensure passes along any Dashboard extra info for potential analytics
            Utils.copyDashboardNameBundleExtra(sourceNavigationItemAsset, navigationItemAsset)

            // The cast requires an Activity context; any other Context makes this throw
            // ClassCastException before analytics is logged.
            FragmentFactory.setFragment(context as Activity, navigationItemAsset)

            // Log analytics event
            if (analyticsResourceId != 0) {
                Analytics.trackEvent(context, context.getString(analyticsResourceId))
            }
        }

        /**
         * Returns at most maxQuestions random product association ids. For example, categoryIds
         * [3,7], status ids [1,2], not bookmarked and rate limit off give
         * "product_associations.category_id IN (3,7) AND (flashcard_states.flashcard_status_id IS
         * 1 OR flashcard_states.flashcard_status_id IS 2) AND (<freemium>=1)".
         */
        fun loadProductAssociations(context: Context, navigationItemAsset: NavigationItemAsset, categoryIds: List<Int>, maxQuestions: Int): IntArray {
            // Extract any flashcard status ids passed in
            val flashcardStatusIds: ArrayList<Int?>? = navigationItemAsset.extraBundle.getIntegerArrayList(EXTRA_CQ_FLASHCARD_STATUS_IDS)
            val bookmarked: Boolean = navigationItemAsset.extraBundle.getBoolean(EXTRA_CQ_BOOKMARKED)
            val customCategoryTypeIds: ArrayList<Int>? = navigationItemAsset.extraBundle.getIntegerArrayList(EXTRA_CQ_CATEGORY_TYPE_IDS)

            // Acquire currently active user and timestamp
            val currentTimeAsString = System.currentTimeMillis().toString()
            // Falls back to a default UserAsset, so the ownership clause can still be built when
            // no active user loads.
            val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context)) ?: UserAsset()

            // Utilize default category types if no categories were provided
            val selection = StringBuilder()
            // Explicit category ids take precedence over category types. When both are empty or
            // null the clause becomes "IN ()", which SQLite evaluates as matching no rows.
            if (categoryIds.isNotEmpty()) {
                selection.append(getCategoryIdsSelection(categoryIds))
            } else {
                // If no categories were provided, look for listed category types to be used
                // in the WHERE clause when querying flashcards.
                selection.append(getCategoryTypeIdsSelection(customCategoryTypeIds))
            }

            // Try to load flashcard status ids for where clause selection
            val flashcardStatusSelection = getFlashcardStatusSelection(context, flashcardStatusIds, bookmarked, currentTimeAsString, user)
            // The status selection is empty only when there is no status or bookmark filter and
            // rate limiting is enabled. Skipping it then avoids a dangling AND.
            if (flashcardStatusSelection.isNotEmpty()) {
                selection
                        .append(" AND ")
                        .append(flashcardStatusSelection)
            }

            // Query for product associations
            val productAssociationIds: MutableList<Int> = mutableListOf()
            // The sort order argument carries both random ordering and the row limit. Each call
            // therefore returns a different subset, and maxQuestions 0 yields no rows.
            val cursor = context.contentResolver.query(
                    DatabaseContract.ProductAssociations.CONTENT_URI_TYPE_FLASHCARDS,
                    arrayOf(PRODUCT_ASSOCIATION_ID),
                    selection.toString(),
                    null,
                    "RANDOM() LIMIT $maxQuestions"
            )

            // Loop through the cursor and add each Product Association to collection
            cursor?.use { cursor1 ->
                while (cursor1.moveToNext()) {
                    // Index 0 is the single projected column, product_associations.id.
                    productAssociationIds.add(cursor1.getInt(0))
                }
            }
            // A null cursor or zero matches gives an empty array rather than null.
            return productAssociationIds.toIntArray()
        }

        /**
         * Produces e.g. "product_associations.category_id IN (3,7)". A comma goes before every id
         * except the first.
         */
        private fun getCategoryIdsSelection(categoryIds: List<Int>): String {
            // Load from the list of user provided categories
            val selection = StringBuilder()
            selection.append(PRODUCT_ASSOCIATION_CATEGORY_ID).append(" IN (")
            categoryIds.forEachIndexed { counter, categoryId ->
                // @formatter:off
                selection
                        .append(if ( counter == 0 ) "" else "," )
                        .append(categoryId)
                // @formatter:on
            }
            selection.append(")")
            return selection.toString()
        }

        /**
         * Same shape as getCategoryIdsSelection, filtering on category type. A null or empty
         * collection gives "categories.category_type_id IN ()".
         */
        fun getCategoryTypeIdsSelection(customCategoryTypeIds: Collection<Int>?): String {
            // Load from the list of configured default category type ids
            val selection = StringBuilder()
            selection.append(CATEGORIES_CATEGORY_TYPE_ID).append(" IN (")
            customCategoryTypeIds?.forEachIndexed { counter, categoryTypeId ->
                // @formatter:off
                selection
                        .append(if ( counter == 0 ) "" else "," )
                        .append(categoryTypeId)
                // @formatter:on
            }
            selection.append(")")
            return selection.toString()
        }

        /**
         * Builds the parenthesized OR group of status and bookmark tests, then ANDs the ownership
         * clause unless rate limiting is on. For ids [2] with bookmarked true it yields
         * "(flashcard_states.flashcard_status_id IS 2 OR bookmarks._id IS NOT NULL)". IS is used,
         * so a null entry appends "IS null" and matches cards without a state row. The result can
         * be an empty string.
         */
        private fun getFlashcardStatusSelection(context: Context, flashcardStatusIds: ArrayList<Int?>?, bookmarked: Boolean, currentTimeAsString: String, user: UserAsset): String {
            val selection = StringBuilder()
            if (!flashcardStatusIds.isNullOrEmpty() || bookmarked) {
                selection.append("(")

                // A non-null empty list loops zero times. The group is opened only when a bookmark
                // test will fill it.
                if (flashcardStatusIds != null) {
                    flashcardStatusIds.forEachIndexed { counter, flashcardStatusId ->
                        // @formatter:off
                        selection
                                .append(if ( counter == 0 ) "" else " OR " )
                                .append(FLASHCARD_STATES_FLASHCARD_STATUS_ID)
                                .append(" IS ")
                                .append(flashcardStatusId)
                        // @formatter:on
                    }
                }

                if (bookmarked) {
                    // The OR is added only when status terms precede it, so the group never starts
                    // with OR.
                    if (!flashcardStatusIds.isNullOrEmpty()) {
                        selection.append(" OR ")
                    }
                    selection.append(BOOKMARKS_ID).append(" IS NOT NULL")
                }

                selection.append(")")
            }

            // Append limitation for current user scoped to freemium flashcards, skipped when
            // Rate Limit is enabled
            if (!RateLimitHelper.isRateLimitEnabled(context)) {
                // The AND is added only when the group was written, so the returned string never
                // starts with AND.
                if (!flashcardStatusIds.isNullOrEmpty() || bookmarked) {
                    selection.append(" AND ")
                }
                selection.append(getFlashcardOwnershipSelection(currentTimeAsString, user))
            }
            return selection.toString()
        }

        /**
         * Requires the freemium purchasable-info subquery to equal 1. Paid users also accept the
         * paid subquery: an unpaid user gets "(<freemium>=1)" and a paid user gets "(<freemium>=1
         * OR <paid>=1)".
         */
        fun getFlashcardOwnershipSelection(currentTimeAsString: String, user: UserAsset): String {
            val selection = StringBuilder()
            val as_freemium = true
            val as_paid = false
            val ignore_if_downloaded_select = false
            val freemium_query = FlashcardAsset.getPurchasableInfoQuery(currentTimeAsString, user.id.toString(), as_freemium, ignore_if_downloaded_select)
            val paid_query = FlashcardAsset.getPurchasableInfoQuery(currentTimeAsString, user.id.toString(), as_paid, ignore_if_downloaded_select)

            selection.append("(")
            selection.append(freemium_query).append("=1")
            if (user.isPaid) {
                selection.append(" OR ")
                selection.append(paid_query).append("=1")
            }
            selection.append(")")
            return selection.toString()
        }

        /**
         * Same construction as getFlashcardOwnershipSelection, using CategoryAsset's subqueries to
         * filter categories instead of flashcards.
         */
        fun getCategoryOwnershipSelection(currentTimeAsString: String, user: UserAsset): String {
            val selection = StringBuilder()
            val as_freemium = true
            val as_paid = false
            val ignore_if_downloaded_select = false
            val freemium_query = CategoryAsset.getPurchasableInfoQuery(currentTimeAsString, user.id.toString(), as_freemium, ignore_if_downloaded_select)
            val paid_query = CategoryAsset.getPurchasableInfoQuery(currentTimeAsString, user.id.toString(), as_paid, ignore_if_downloaded_select)

            selection.append("(")
            selection.append(freemium_query).append("=1")
            if (user.isPaid) {
                selection.append(" OR ")
                selection.append(paid_query).append("=1")
            }
            selection.append(")")
            return selection.toString()
        }

        /**
         * The all-rows count is always included. COUNT(CASE ...) counts only non-null CASE
         * results, and a CASE without ELSE yields NULL, so each status column counts just its
         * matching rows. The unanswered count includes both the unanswered status id and rows
         * whose status is NULL.
         */
        fun getFlashcardStatusProjection(context: Context, selectionHasFlashcardStatus: Boolean, selectionHasBookmarked: Boolean): Array<String> {
            val projection: MutableList<String> = mutableListOf()

            // Selects for flashcard status counts
            projection.add(
                    // @formatter:off
                    "COUNT(*) AS $ALL_COUNT"
                    // @formatter:on
            )
            // The status ids come from the FlashcardStatus instance for this context and are
            // interpolated into the SQL as literals.
            if (selectionHasFlashcardStatus) {
                val flashcardStatus = FlashcardStatus.getInstance(context)
                projection.addAll(listOf(
                        // @formatter:off
                        "COUNT(CASE WHEN $FLASHCARD_STATES_FLASHCARD_STATUS_ID=${flashcardStatus.unanswered} THEN 1 WHEN $FLASHCARD_STATES_FLASHCARD_STATUS_ID IS NULL THEN 1 END) AS $UNANSWERED_COUNT",
                        "COUNT(CASE WHEN $FLASHCARD_STATES_FLASHCARD_STATUS_ID=${flashcardStatus.red} THEN 1 END) AS $RED_COUNT",
                        "COUNT(CASE WHEN $FLASHCARD_STATES_FLASHCARD_STATUS_ID=${flashcardStatus.yellow} THEN 1 END) AS $YELLOW_COUNT",
                        "COUNT(CASE WHEN $FLASHCARD_STATES_FLASHCARD_STATUS_ID=${flashcardStatus.green} THEN 1 END) AS $GREEN_COUNT"
                        // @formatter:on
                ))
            }

            // Selects for bookmark status counts
            if (selectionHasBookmarked) {
                // Bookmarked rows are those whose joined bookmarks._id is present.
                projection.add(
                        // @formatter:off
                        "COUNT(CASE WHEN $BOOKMARKS_ID IS NOT NULL THEN 1 END) AS $SAVED_COUNT"
                        // @formatter:on
                )
            }

            return projection.toTypedArray()
        }

        /**
         * Runs one aggregate query over the category's recursive flashcard URI. Status and
         * bookmark count columns are projected only when loadForAllCategoryTypeIds is true, but
         * the status selection filters the rows either way. Labels go into the map in a fixed
         * order: all, unanswered, red, yellow, green, starred; labels for columns not projected
         * are absent.
         */
        fun loadCategoryFlashcardCounts(context: Context, categoryId: Int, categoryAssetFlashcardStatusIds: ArrayList<Int?>?, categoryAssetBookmarked: Boolean, currentTimeAsString: String, user: UserAsset, loadForAllCategoryTypeIds: Boolean): LinkedHashMap<String, Int> {
            val results: LinkedHashMap<String, Int> = linkedMapOf()

            // Gather flashcard status counts for given category
            // @formatter:off
            val cursor = context.contentResolver.query(
                DatabaseContract.Flashcards.buildFlashcardsCategoryRecursiveUri(categoryId.toString()),
                getFlashcardStatusProjection(
                    context,
                    !categoryAssetFlashcardStatusIds.isNullOrEmpty() && loadForAllCategoryTypeIds,
                    loadForAllCategoryTypeIds && categoryAssetBookmarked
                ),
                getFlashcardStatusSelection(context, categoryAssetFlashcardStatusIds, categoryAssetBookmarked, currentTimeAsString, user),
                null,
                null
            )
            // @formatter:on

            // Populate map of labeled counts
            cursor?.use {
                // The aggregate has no GROUP BY, so at most one row comes back. Without it the map
                // stays empty.
                if (it.moveToFirst()) {
                    it.getColumnIndex(ALL_COUNT).apply {
                        // -1 means the alias was not in the projection, so that label is left out
                        // rather than set to 0.
                        if (this != -1) {
                            results[context.getString(R.string.all)] = it.getInt(this)
                        }
                    }
                    it.getColumnIndex(UNANSWERED_COUNT).apply {
                        if (this != -1) {
                            results[context.getString(R.string.unanswered)] = it.getInt(this)
                        }
                    }
                    it.getColumnIndex(RED_COUNT).apply {
                        if (this != -1) {
                            results[context.getString(R.string.do_not_know)] = it.getInt(this)
                        }
                    }
                    it.getColumnIndex(YELLOW_COUNT).apply {
                        if (this != -1) {
                            results[context.getString(R.string.somewhat_know)] = it.getInt(this)
                        }
                    }
                    it.getColumnIndex(GREEN_COUNT).apply {
                        if (this != -1) {
                            results[context.getString(R.string.know)] = it.getInt(this)
                        }
                    }
                    it.getColumnIndex(SAVED_COUNT).apply {
                        if (this != -1) {
                            results[context.getString(R.string.starred)] = it.getInt(this)
                        }
                    }
                }
            }
            return results
        }

        /**
         * Reads the cursor's current row without moving it, so the caller must position the cursor
         * first. A column missing from the cursor leaves that field at its CustomQuizBuilderItem
         * default.
         */
        fun createCategoryCustomQuizBuilderItem(cursor: Cursor): CustomQuizBuilderItem {
            // Load from Cursor
            val customQuizBuilderItem = CustomQuizBuilderItem()
            cursor.getColumnIndex(CATEGORIES_ID).apply {
                if (this != -1) {
                    customQuizBuilderItem.objectIds = arrayListOf(cursor.getInt(this))
                }
            }
            cursor.getColumnIndex(CATEGORIES_NAME).apply {
                if (this != -1) {
                    customQuizBuilderItem.label = cursor.getString(this)
                }
            }
            cursor.getColumnIndex("image_attachment_url").apply {
                if (this != -1) {
                    // A null URL becomes Uri.EMPTY, so iconUri is never set to null from here.
                    customQuizBuilderItem.iconUri = cursor.getString(this)?.let { Uri.parse(it) } ?: Uri.EMPTY
                }
            }
            return customQuizBuilderItem
        }

        /**
         * Posts a new user quiz built from the given name, ids and review flag. Without a network
         * it fails at once through callback.failed with OFFLINE status and makes no request. On
         * success the parsed quiz is saved locally and the checklist action is recorded.
         */
        fun createUserQuiz(context: Context, quizName: String, productAssociationIds: IntArray, reviewAfterFinish: Boolean, callback: NetworkClient.Callback) {
            // @formatter:off
            if (Utils.isNetworkAvailable(context)) {
                // Model the entity in a structure the API expects where the top level key
                // name matches that of the asset model name
                val userQuizAsset = UserQuizAsset()
                userQuizAsset.apply {
                    this.quizName = quizName
                    this.productAssociationIds = productAssociationIds
                    this.isReviewAfterFinish = reviewAfterFinish
                }
                val statesHolder = StatesHolder()
                statesHolder.user_quiz_asset = userQuizAsset

                val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
                // The endpoint path is read at runtime from the @Api annotation on UserQuizAsset.
                NetworkClient.Builder(context)
                    .url("https://web-service.example/api/v3/${UserQuizAsset::class.java.getAnnotation(Api::class.java)?.path}")
                    .method(NetworkClient.Method.POST)
                    .requestBody(Gson().toJson(statesHolder))
                    .userAsset(user)
                    .postExecuteTask(object: NetworkClient.PostExecuteTask {
                        // If the response holds no UserQuizAsset or parsing throws, the Response
                        // is marked unsuccessful. In that case nothing is saved and no checklist
                        // action is recorded.
                        override fun success(response: Response) {
                            try {
                                val userQuizAsset: UserQuizAsset? = AssetFactory.createAssetsFromResponse(UserQuizAsset::class.java, response.content)
                                        .assets.firstOrNull() as UserQuizAsset?
                                if (userQuizAsset != null) {
                                    // Save the newly created quiz locally
                                    AssetHelper.saveState(context, userQuizAsset)

                                    // Recorded only after the local save, so the checklist credits
                                    // only quizzes that parsed from the response.
                                    ChecklistHelper.completedChecklistAction(context, "Create Custom Quiz")
                                } else {
                                    response.successful = false
                                }
                            } catch (e: Exception) {
                                response.successful = false
                            }
                        }

                        // Failures leave local state untouched. Reporting is left to the callback
                        // passed to the builder.
                        override fun failed(response: Response) {
                            // Do nothing
                        }
                    })
                    .callback(callback)
                    .buildAndExecute()
            } else {
                // Immediately fail for no internet connection
                val response = Response()
                // The callback fires synchronously on the calling thread with OFFLINE as its only
                // set status.
                response.status = StatusCode.OFFLINE
                callback.failed(response)
            }
            // @formatter:on
        }
    }
}
