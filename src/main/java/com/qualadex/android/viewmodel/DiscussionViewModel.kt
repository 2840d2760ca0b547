/*
 * Builds the comment thread for a flashcard. loadData stores the flashcard on the RepositoryImpl
 * that Factory took from CreationExtras, then calls onLoadData. getData fetches the discussions
 * and folds them into two levels: top-level comments that hold their replies. DiscussionData wraps
 * that list with view state (visible count, sort type, expanded flag) and sorts it once on
 * construction.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.qualadex.android.Debug
import com.qualadex.android.DiscussionHelper
import com.qualadex.android.model.DiscussionAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.ResponseData

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class DiscussionViewModel constructor(
    repository: Repository<DiscussionViewModel.DiscussionData>?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO) : BaseViewModel<DiscussionViewModel.DiscussionData>() {

    @Parcelize
    class RepositoryImpl : Repository<DiscussionData>, Parcelable {

        /**
         * Not parcelled; stays unset until loadData assigns it, and getData reads it.
         */
        @IgnoredOnParcel
        lateinit var flashcardAsset: FlashcardAsset

        private fun createDiscussionData(response: ResponseData<DiscussionAsset>): ArrayList<DiscussionAsset> {
            Debug.v()

            val discussionAssets = arrayListOf<DiscussionAsset>()
            val topLevelAssetsMap = SparseArray<DiscussionAsset>()

            // Oldest first, so a parent is normally mapped before its replies are visited; a reply
            // met before its top-level comment finds no entry and is dropped.
            response.assets.sortBy {it.createdAt}

            response.assets.forEach { discussionAsset ->
                val assetId = discussionAsset.id
                val assetPath = discussionAsset.path
                // The first segment of a dotted path of at most two parts is the top-level comment id
                val topLevelPathId: Int = try {
                    // Traced: "12" and "12.40" give 12, "12.40.7" has three parts and gives null,
                    // and a non-numeric head throws and is caught; null becomes 0, and those
                    // assets are skipped.
                    assetPath?.split("\\.".toRegex())?.let { paths ->
                        if (paths.size <= 2) paths[0].toInt() else null
                    }
                } catch (exception: Exception) {
                    null
                } ?: 0

                Debug.v("id: %d, topLevelPathId: %d, path: %s", assetId, topLevelPathId, assetPath)

                if (topLevelPathId != 0) {
                    // An asset whose id equals its path head is a top-level comment and starts
                    // expanded; any other joins that comment's replies and records it as parentId.
                    if (assetId == topLevelPathId) {
                        discussionAsset.isTopLevel = true
                        discussionAsset.isExpanded = true
                        topLevelAssetsMap.put(assetId, discussionAsset)
                    }
                    else {
                        topLevelAssetsMap[topLevelPathId]?.apply {
                            replies.add(discussionAsset)
                            discussionAsset.parentId = topLevelPathId
                        }
                    }
                }
            }

            // SparseArray iterates keys in ascending order, so this list is ordered by id until
            // DiscussionData sorts it.
            for (i in 0 until topLevelAssetsMap.size()) {
                discussionAssets.add(topLevelAssetsMap.valueAt(i))
            }
            return discussionAssets
        }

        override suspend fun getData(context: Context): DiscussionData {
            Debug.v(
                "id: %d, type: %s",
                flashcardAsset.id,
                "flashcard"
            )
            return DiscussionData(
                createDiscussionData(
                    DiscussionHelper.loadAssetDiscussions(
                        context,
                        flashcardAsset.id,
                        "flashcard"
                    )
                )
            )
        }
    }

    data class DiscussionData(val discussionAssets: ArrayList<DiscussionAsset>) {

        /**
         * Source-only marker for strings holding one of these labels; it does not restrict what is
         * assigned.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class SortType {
            companion object {
                const val MOST_POPULAR = "Most Popular"
                const val MOST_RECENT = "Most Recent"
            }
        }

        companion object {
            private const val DEFAULT_COMMENTS_VISIBLE_COUNT = 10

            @JvmStatic
            val sortOptions = listOf(SortType.MOST_POPULAR, SortType.MOST_RECENT)
        }

        /**
         * Capped at the list size, e.g. 3 comments give 3 and 25 give 10.
         */
        var numVisibleComments = DEFAULT_COMMENTS_VISIBLE_COUNT.coerceAtMost(discussionAssets.size)
        @SortType
        var selectedSortType = SortType.MOST_POPULAR
        var isExpanded = true

        /**
         * Declared after the property initializers, so selectedSortType already holds MOST_POPULAR
         * when sort runs.
         */
        init {
            sort()
        }

        /**
         * Counts one row per shown top-level comment, plus its replies when that comment's own
         * isExpanded (the apply receiver's, not this class's) is true. Example: an expanded
         * comment with 2 replies and a collapsed one give 3 + 1 = 4. A numVisibleComments above
         * the list size throws IndexOutOfBoundsException.
         */
        fun getVisibleCommentsCount(): Int {
            var visibleCommentsCount = 0
            for (index in 0 until numVisibleComments) {
                discussionAssets[index].apply {
                    visibleCommentsCount += if (isExpanded) {
                        1 + replies.size
                    } else {
                        1
                    }
                }
            }
            return visibleCommentsCount
        }

        fun sort() {

            val comparator: Comparator<DiscussionAsset>?
            when (selectedSortType) {
                SortType.MOST_POPULAR -> {
                    // Higher sortOrder first; ties go to the newer createdAt.
                    comparator = Comparator { d1, d2 ->
                        val sort: Int = d2.sortOrder.compareTo(d1.sortOrder)
                        if (sort == 0) {
                            return@Comparator d2.createdAt.compareTo(d1.createdAt);
                        } else {
                            return@Comparator sort;
                        }

                    }
                }
                SortType.MOST_RECENT -> {
                    comparator = Comparator { d1, d2 ->
                        d2.createdAt.compareTo(d1.createdAt)
                    }
                }
                else -> comparator = null
            }

            // An unknown sort type leaves the order unchanged; otherwise top-level comments, then
            // each comment's replies, are sorted in place with one comparator.
            comparator?.let {
                discussionAssets.sortWith(it)
                discussionAssets.forEach { discussionAsset ->
                    discussionAsset.replies.sortWith(it)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras = MutableCreationExtras().apply {
            set(CREATIONS_EXTRA_REPOSITORY, repository)
        }

        @JvmStatic
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                DiscussionViewModel(
                    repository = this[CREATIONS_EXTRA_REPOSITORY]
                )
            }
        }

        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}
    }

    override val repository: Repository<DiscussionData>?

    override val dispatcher: CoroutineDispatcher

    init {
        this.repository = repository
        this.dispatcher = dispatcher
    }

    /**
     * The cast requires a RepositoryImpl; the flashcard is set before onLoadData so getData can
     * read it.
     */
    fun loadData(context: Context, flashcardAsset: FlashcardAsset) {
        (repository as RepositoryImpl).apply {
            this.flashcardAsset = flashcardAsset
        }
        onLoadData(context)
    }
}
