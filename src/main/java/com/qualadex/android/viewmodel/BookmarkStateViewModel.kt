/*
 * Loads or toggles a flashcard's bookmark state on a background dispatcher and publishes it
 * through the inherited data LiveData. Callers pass the flashcard, category and flag to loadData,
 * which copies them into the repository before starting the coroutine, so getData reads the values
 * from the latest call. The repository reaches the view model through CreationExtras built by
 * creationExtras and read by Factory.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.BookmarkState
import com.qualadex.android.model.FlashcardAsset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmStatic

class BookmarkStateViewModel(
    override val repository: Repository<BookmarkState>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel<BookmarkState>() {

    /**
     * The repository is cast to RepositoryImpl to set its fields. onLoadData runs without
     * forceUpdate, so a state equal to the current value is not posted again.
     */
    fun loadData(context: Context, flashcardId: Int, categoryId: Int, bookmarked: Boolean?) {
        val repository = repository as RepositoryImpl
        repository.flashcardId = flashcardId
        repository.categoryId = categoryId
        repository.bookmarked = bookmarked
        onLoadData(context)
    }

    @Parcelize
    class RepositoryImpl : Repository<BookmarkState> {

        var flashcardId: Int = 0
        var categoryId: Int = 0
        /**
         * Null means getData only reads the state. Otherwise it passes the negated flag to
         * updateBookmarkState, so true becomes false.
         */
        var bookmarked: Boolean? = null

        override suspend fun getData(context: Context): BookmarkState? {
            val flashcard: BaseAsset = FlashcardAsset().apply { id = flashcardId }
            val category = AssetHelper.loadCategory(context, categoryId, false, false)
            val state = if (bookmarked == null) {
                AssetHelper.loadBookmarkState(context, flashcard, category)
            } else {
                AssetHelper.updateBookmarkState(context, flashcard, category, category, category, !bookmarked!!)
            }
            // When AssetHelper returns no state, null is logged and posted.
            Debug.v("bookmarkState: %s", state ?: "null")
            return state
        }
    }

    companion object {
        /**
         * This one key is written by creationExtras and read by Factory, which links the two.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        @JvmStatic
        val Factory: ViewModelProvider.Factory = InitializerViewModelFactoryBuilder().run {
            addInitializer(BookmarkStateViewModel::class) {
                BookmarkStateViewModel(get(CREATIONS_EXTRA_REPOSITORY))
            }
            build()
        }
    }
}
