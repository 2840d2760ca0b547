/*
 * Loads one content source asset by id for display. The Factory builds the ViewModel from a
 * RepositoryImpl placed in the extras by creationExtras. loadData must be used to trigger loading,
 * because it stores the requested id on the repository before calling onLoadData, and getData
 * reads that id.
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
import com.qualadex.android.model.ContentSourceAsset

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class ContentSourceViewModel(
    override val repository: Repository<ContentSourceAsset?>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<ContentSourceAsset?>() {

    companion object {
        /**
         * Only extras built by creationExtras carry this key, so Factory gets a repository only
         * from them.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        @JvmStatic
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val repository = get(CREATIONS_EXTRA_REPOSITORY)
                ContentSourceViewModel(repository)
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
     * Requires the repository to be a RepositoryImpl; a null or different repository makes the
     * cast throw before any loading starts.
     */
    fun loadData(context: Context, contentSourceId: Int) {
        (repository as RepositoryImpl).contentSourceId = contentSourceId
        onLoadData(context)
    }

    @Parcelize
    class RepositoryImpl : Repository<ContentSourceAsset?> {

        /**
         * Excluded from the parcel, so a repository recreated from a parcel starts at 0 until
         * loadData sets the id again.
         */
        @IgnoredOnParcel
        var contentSourceId = 0

        override suspend fun getData(context: Context): ContentSourceAsset? {
            // Reads whatever id was last set by loadData, or 0 if it was never called.
            val contentSourceAsset = AssetHelper.loadContentSource(context, contentSourceId)
            Debug.v("contentSourceAsset: %s", contentSourceAsset)
            return contentSourceAsset
        }
    }
}
