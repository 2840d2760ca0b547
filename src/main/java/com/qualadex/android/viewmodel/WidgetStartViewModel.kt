package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.ItemDeliveryHelper
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.WidgetStartConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class WidgetStartViewModel(
    repository: Repository<Data>?,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel<Data>() {
    companion object {
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {
        }

        fun createExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        /**
         * Creation extras must come from createExtras; get throws if the repository key is absent.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                WidgetStartViewModel(
                    get(CREATIONS_EXTRA_REPOSITORY)
                )
            }
        }
    }

    override val repository: Repository<Data>? = repository

    override val dispatcher: CoroutineDispatcher = dispatcher

    fun loadData(context: Context, widgetStartConfig: WidgetStartConfig) {
        (repository as RepositoryImpl).apply {
            this.widgetStartConfig = widgetStartConfig
        }
        // widgetStartConfig must be set before loading starts, because getData reads the lateinit
        // field and would throw if it were unset.
        super.onLoadData(context)
    }

    @Parcelize
    data class Data(
        var flashcardAssets: ArrayList<FlashcardAsset> = ArrayList(),
        var itemDelivery: Boolean = false,
        var answeredQuestions: Boolean = false,
    ) : Parcelable

    @Parcelize
    class RepositoryImpl : Repository<Data> {
        /**
         * Excluded from the parcel, so a restored instance has no config until loadData sets it
         * again.
         */
        @IgnoredOnParcel
        lateinit var widgetStartConfig: WidgetStartConfig

        private fun loadItemDeliveryFlashcards(context: Context?, data: Data) {
            if (ItemDeliveryHelper.isItemDeliveryEnabled(context)) {
                val itemDeliveryData = ItemDeliveryHelper.loadItemDeliveryFlashcards(context)
                // itemDelivery is true only when the helper returned at least one flashcard; it
                // stays false when delivery is disabled.
                data.itemDelivery = !itemDeliveryData.flashcardAssets.isEmpty()
                data.flashcardAssets.addAll(itemDeliveryData.flashcardAssets)
            }
        }

        private fun loadStartFlashcards(
            context: Context?,
            data: Data,
            startFlashcards: List<WidgetStartConfig.Flashcard?>,
        ) {
            // Null entries are skipped, so a subList limit counts them even though they load
            // nothing.
            for (startFlashcard in startFlashcards.filterNotNull()) {
                // Only add flashcards that have no state yet
                val hasState =
                    AssetHelper.flashcardHasState(
                        context,
                        startFlashcard.flashcard_id,
                        startFlashcard.category_id,
                    )

                Debug.v("Flashcard %d has state: %b", startFlashcard.flashcard_id, hasState)

                if (!hasState) {
                    val loadedFlashcardAsset: FlashcardAsset? = AssetHelper.loadFlashcard(
                        context,
                        null,
                        startFlashcard.flashcard_id,
                        startFlashcard.category_id,
                        false,
                        false,
                    )

                    // A flashcard that fails to load is dropped silently, so the result may hold
                    // fewer cards than were requested.
                    loadedFlashcardAsset?.let {
                        data.flashcardAssets.add(it)

                        Debug.v("Flashcard %d added", startFlashcard.flashcard_id)
                    }
                }
            }
        }

        override suspend fun getData(context: Context): Data {
            val data = Data()

            // Item Delivery
            val itemDeliveryRequested = widgetStartConfig.item_delivery
            // The enabled flag is stored before any loading, so isItemDeliveryEnabled checks later
            // in this method read the value from this config.
            ItemDeliveryHelper.setItemDeliveryEnabled(itemDeliveryRequested)

            if (itemDeliveryRequested) {
                loadItemDeliveryFlashcards(context, data)
            }

            // Start Flashcards if not using Item Delivery
            val itemDeliveryEmpty = data.flashcardAssets.isEmpty()

            if (itemDeliveryEmpty) {
                val startFlashcards = widgetStartConfig.start_flashcards
                if (startFlashcards != null && !startFlashcards.isEmpty()) {
                    Debug.v("Start flashcards count: %d", startFlashcards.size)

                    // Only use up to the number of initial questions
                    if (ItemDeliveryHelper.isItemDeliveryEnabled(context)) {
                        val limit = ItemDeliveryHelper.getNumberOfInitialQuestions(context)

                        Debug.v("limit: %d", limit)

                        limit?.let {
                            // A limit of zero or less, or one no smaller than the list, loads
                            // every start flashcard; a null limit loads none, so item delivery or
                            // the grouping set fills in below. With a limit of 3 and 5 start
                            // flashcards, only the first 3 are checked.
                            if (it > 0 && startFlashcards.size > it) {
                                Debug.v("Reducing flashcards count")

                                loadStartFlashcards(context, data, startFlashcards.subList(0, it))
                            } else {
                                loadStartFlashcards(context, data, startFlashcards)
                            }
                        }
                    } else {
                        loadStartFlashcards(context, data, startFlashcards)
                    }
                }
            }

            val startFlashcardsEmpty = data.flashcardAssets.isEmpty()

            // Item Delivery if not using Start Flashcards
            if (startFlashcardsEmpty) {
                // Runs again even when item delivery was requested above: that call found nothing,
                // and start flashcards also gave nothing, so this retries using whatever enabled
                // state setItemDeliveryEnabled left behind.
                loadItemDeliveryFlashcards(context, data)
            }

            // If there are no Item Delivery or Start Flashcards, add a set
            if (data.flashcardAssets.isEmpty()) {
                // This fallback runs only when item delivery and start flashcards both produced
                // nothing.
                data.flashcardAssets.addAll(
                    AssetHelper.loadFlashcardsForStartWidget(
                        context,
                        widgetStartConfig.grouping_id,
                        widgetStartConfig.start_category_id
                    )
                )
            }

            // Answered flashcards
            data.answeredQuestions = AssetHelper.countAllFlashcardStates(context) > 0

            Debug.v(data)

            return data
        }
    }
}
