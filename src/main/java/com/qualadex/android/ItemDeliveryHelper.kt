package com.qualadex.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.dialog.LoadingDialogFragment
import com.qualadex.android.model.Asset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.ResponseData
import com.qualadex.android.model.UserAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.Response
import java.net.URLEncoder
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ItemDeliveryHelper {

    /**
     * Set through setItemDeliveryEnabled; while true, the feature is on and the remote config is
     * ignored.
     */
    private var _isItemDeliveryEnabled = false

    // Parses the remote item delivery config; no config is used while item delivery is force-enabled
    private fun createConfig(context: Context): com.qualadex.android.ItemDeliveryHelper.ItemDeliveryConfig? {
        try {
            if (!_isItemDeliveryEnabled) {
                return Gson().fromJson(ApptimizeHelper.getItemDeliveryConfig(context), ItemDeliveryConfig::class.java)
            }
        } catch (e: Exception) {
            // Ignore
        }

        return null
    }

    // -------------------------------------------------------------------------------------------
    // Private Helper Methods
    // -------------------------------------------------------------------------------------------

    private fun createFlashcardAssetsFromItemDeliveryResponse(context: Context,
                                                              response: com.qualadex.android.network.Response): com.qualadex.android.ItemDeliveryHelper.ItemDeliveryFlashcards {
        Debug.v("response: %s", response)

        // Created with completed = true, so the result counts as finished even when the response
        // failed and the list stays empty.
        val itemDeliveryFlashcards = com.qualadex.android.ItemDeliveryHelper.ItemDeliveryFlashcards(true)

        // Only successful responses contain item delivery items
        if (response.successful) {
            // Convert response to item delivery items
            val responseData: ResponseData<out Asset> = AssetFactory.createAssetsFromResponse(com.qualadex.android.ItemDeliveryHelper.ItemDelivery::class.java, response.content)

            // Convert item delivery items to flashcard assets
            for (asset: Asset in responseData.assets) {
                // The response was parsed with ItemDelivery as the asset class, so each asset is
                // cast to it.
                val customerAsset: com.qualadex.android.ItemDeliveryHelper.ItemDelivery = asset as com.qualadex.android.ItemDeliveryHelper.ItemDelivery
                // Flashcards that cannot be loaded for the given ids are dropped without error.
                val flashcardAsset: FlashcardAsset? = AssetHelper.loadFlashcard(context, customerAsset.flashcard_id, customerAsset.category_id, false, false, false, false)

                if (flashcardAsset != null) {
                    val questionType: String? = flashcardAsset.questionType
                    // Skip flip cards
                    if (questionType != null && !questionType.equals("Flipcard", ignoreCase = true)) {
                        itemDeliveryFlashcards.flashcardAssets.add(flashcardAsset)
                    }
                }
            }
        }

        Debug.v("itemDeliveryFlashcards.flashcardAssets: %d", itemDeliveryFlashcards.flashcardAssets.size)

        return itemDeliveryFlashcards
    }

    private fun createNetworkClientBuilderForItemDelivery(context: Context): NetworkClient.Builder {
        Debug.v()

        val userAsset: UserAsset? = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))

        val variant: String? = getVariant(context)

        // The variant query parameter is added only when the encoded variant is non-empty.
        val url: String = "https://api.example/api/v3/flashcard_session" + (if (!variant.isNullOrEmpty()) "?variant=" + variant else "")

        return NetworkClient.Builder(context)
                .method(NetworkClient.Method.GET)
                .url(url)
                .userAsset(userAsset)
    }

    // URL encode in case a variant has special characters (e.g. a!@#$%^&*()b)
    private fun getVariant(context: Context): String? {
        val config = createConfig(context)
        // With no config, or while item delivery is force-enabled, the variant is empty and the
        // URL gets no variant parameter.
        val variant = config?.variant ?: ""

        return URLEncoder.encode(variant, "UTF-8")
    }

    @JvmStatic
    fun isItemDeliveryEnabled(context: Context): Boolean {
        // The force-enable flag wins; otherwise the feature counts as enabled whenever a config
        // value exists, even if it would not parse.
        val enabled: Boolean = if (_isItemDeliveryEnabled) true else (ApptimizeHelper.getItemDeliveryConfig(context) != null)

        Debug.v("enabled: %b", enabled)

        return enabled
    }

    @JvmStatic
    fun loadItemDeliveryFlashcards(context: Context, callback: (com.qualadex.android.ItemDeliveryHelper.ItemDeliveryFlashcards) -> Unit) {
        Debug.v()

        val builder: NetworkClient.Builder = createNetworkClientBuilderForItemDelivery(context)
        builder.callback(object : NetworkClient.Callback {
            override fun success(response: Response) {
                Debug.v()
                callback(createFlashcardAssetsFromItemDeliveryResponse(context, response))
            }

            override fun failed(response: Response) {
                Debug.v()
                // Failed responses go through the same conversion and yield an empty completed
                // result, so the caller's callback runs on both success and failure.
                callback(createFlashcardAssetsFromItemDeliveryResponse(context, response))
            }
        })
        builder.buildAndExecute()
    }

    fun loadItemDeliveryFlashcards(context: Context): com.qualadex.android.ItemDeliveryHelper.ItemDeliveryFlashcards {
        Debug.v()

        // Runs the request on the calling thread and returns only once the response is available.
        val response: Response = createNetworkClientBuilderForItemDelivery(context).buildAndRunSynchronously()

        return createFlashcardAssetsFromItemDeliveryResponse(context, response)
    }

    @JvmStatic
    fun waitForQuestionsUIBlockingWithDialog(context: Context,
                                             itemDeliveryFlashcards: com.qualadex.android.ItemDeliveryHelper.ItemDeliveryFlashcards,
                                             onCompleteRunnable: java.lang.Runnable) {
        Debug.v()

        val handler: Handler = Handler(Looper.getMainLooper())

        // Guard against requests that have already been completed
        if (itemDeliveryFlashcards.completed) {
            // Posted rather than run directly, so onCompleteRunnable always runs on the main
            // thread, even when this is called from another thread.
            handler.post(onCompleteRunnable)

            return
        }

        // nextInt(10) returns 0 through 9, so each title has an equal chance and the else branch
        // is only there to make the when complete.
        val title: String? = when (Random().nextInt(10)) {
            0 -> context.getString(R.string.item_delivery_waiting_dialog_title_1)
            1 -> context.getString(R.string.item_delivery_waiting_dialog_title_2)
            2 -> context.getString(R.string.item_delivery_waiting_dialog_title_3)
            3 -> context.getString(R.string.item_delivery_waiting_dialog_title_4)
            4 -> context.getString(R.string.item_delivery_waiting_dialog_title_5)
            5 -> context.getString(R.string.item_delivery_waiting_dialog_title_6)
            6 -> context.getString(R.string.item_delivery_waiting_dialog_title_7)
            7 -> context.getString(R.string.item_delivery_waiting_dialog_title_8)
            8 -> context.getString(R.string.item_delivery_waiting_dialog_title_9)
            9 -> context.getString(R.string.item_delivery_waiting_dialog_title_10)
            else -> context.getString(R.string.item_delivery_waiting_dialog_title_1)
        }

        val dialog: LoadingDialogFragment = LoadingDialogFragment.newInstance(title)
        dialog.show(context)

        // Spin up separate thread to determine when item delivery is complete and we need to cancel the loading dialog below
        val executorService: ExecutorService = Executors.newSingleThreadExecutor()
        executorService.execute(Runnable {
            Debug.v()

            // Polls every 100 ms for at most 20000 ms (200 checks), stopping early once completed
            // is set. After either exit the dialog is cancelled and onCompleteRunnable still runs,
            // so a timeout moves on with whatever flashcards have arrived.
            var totalTimeMs: Long = 20000
            while ((totalTimeMs > 0) && (!itemDeliveryFlashcards.completed)) {
                Debug.v("item delivery waiting 100ms")

                totalTimeMs -= 100
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    // Ignore
                }
            }
            dialog.cancel()

            // Posted to the main looper because this code runs on the executor thread.
            handler.post(onCompleteRunnable)
        })

        Analytics.trackEvent(context, context.getString(R.string.event_viewed_item_delivery_loading_modal))
    }

    /***
     * @return the configured limit of initial questions, or null if there is no config
     */
    fun getNumberOfInitialQuestions(context: Context): Int? {
        val config: com.qualadex.android.ItemDeliveryHelper.ItemDeliveryConfig? = createConfig(context)

        // Null when there is no config, but also when the config has no limit.
        return if (config != null) config.limit else null
    }

    fun setItemDeliveryEnabled(itemDeliveryEnabled: Boolean) {
        _isItemDeliveryEnabled = itemDeliveryEnabled
    }

    // -------------------------------------------------------------------------------------------
    // Nested Classes
    // -------------------------------------------------------------------------------------------

    data class ItemDeliveryConfig(
        var limit: Int?,
        var variant: String?
    )

    @Parcelize
    data class ItemDelivery(
        @Expose
        val flashcard_id: Int,

        @Expose
        val category_id: Int
    ) : Asset()

    /**
     * Holds the flashcards for one delivery request; completed tells the wait loop it can stop.
     */
    data class ItemDeliveryFlashcards(
        @JvmField
        var completed: Boolean
    ) {
        /**
         * Assets are added only while the response is being converted, before the result is handed
         * to the caller.
         */
        @JvmField
        var flashcardAssets: ArrayList<FlashcardAsset> = ArrayList<FlashcardAsset>()
    }
}
