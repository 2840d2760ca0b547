/*
 * Supplies a view model that loads one flashcard, together with its answers, for a given
 * navigation destination. A caller builds a RepositoryImpl and passes it to Factory through
 * creationExtras. The caller then calls loadData, which stores the flashcard, the destination and
 * the two join flags on that repository before handing off to onLoadData. The repository's getData
 * later reads those fields, so loadData must run before any load.
 */
package com.qualadex.android.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationDestination

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class FlashcardAssetViewModel(
        override val repository: Repository<FlashcardAsset>?,
        override val dispatcher: CoroutineDispatcher = Dispatchers.IO) : BaseViewModel<FlashcardAsset>() {

    companion object {
        /**
         * The key is private, so creationExtras below is the only way to put a repository into the
         * extras.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        @JvmStatic
        val Factory: ViewModelProvider.Factory

        init {
            val initializer = viewModelFactory {
                initializer {
                    // This reads the repository stored by creationExtras; extras built any other
                    // way give null here, which the cast in loadData does not accept.
                    FlashcardAssetViewModel(this[CREATIONS_EXTRA_REPOSITORY])
                }
            }

            Factory = initializer
        }

        @JvmStatic
        fun creationExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }
    }

    fun loadData(context: Context, flashcardAsset: FlashcardAsset,
                 destination: String, joinState: Boolean, joinAssetTray: Boolean) {
        Debug.v("flashcardAsset: %s, joinState: %b, joinAssetTray: %b", flashcardAsset, joinState, joinAssetTray)
        (repository as RepositoryImpl).apply {
            this.flashcardAsset = flashcardAsset
            this.destination = destination
            this.joinState = joinState
            this.joinAssetTray = joinAssetTray
        }
        onLoadData(context)
    }

    @Parcelize
    class RepositoryImpl : Repository<FlashcardAsset> {
        @IgnoredOnParcel
        lateinit var flashcardAsset: FlashcardAsset
        @IgnoredOnParcel
        lateinit var destination: String
        @IgnoredOnParcel
        var joinState: Boolean = false
        @IgnoredOnParcel
        var joinAssetTray: Boolean = false

        override suspend fun getData(context: Context): FlashcardAsset? {
            // Reading destination throws if loadData has not set it yet.
            val isCategoryIndifferentFlashcard = NavigationDestination.isCategoryIndifferentDestination(destination)
            val isNoCategoryFlashcard = NavigationDestination.isNoCategoryDestination(destination)

            Debug.v("isCategoryIndifferentFlashcard: %b; isNoCategoryFlashcard: %b",
                    isCategoryIndifferentFlashcard, isNoCategoryFlashcard)

            // The question's answers come with it: every side renders and scores them.
            return AssetHelper.loadFlashcard(context, null,
                    flashcardAsset, joinState, joinAssetTray,
                    isCategoryIndifferentFlashcard, isNoCategoryFlashcard)
                    ?.apply { answers = AssetHelper.loadAnswers(context.contentResolver, id.toString()) }
        }
    }
}
