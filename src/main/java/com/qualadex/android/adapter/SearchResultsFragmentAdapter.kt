/*
 * Feeds a RecyclerView with the assets held by one NavigationItemAsset, which are either text
 * search results or a category or bookmark listing. getItemViewType picks a holder kind from
 * extraSource and navigationDestination, or from each asset's class for bookmarks.
 * onCreateViewHolder builds the matching inner holder, and onBindViewHolder hands off to that
 * holder's bind(). The holders read their asset from the shared navigationItemAsset by
 * bindingAdapterPosition and highlight the shared query in the title. On click they send
 * analytics, then either show the upgrade screen for locked rows or navigate and record a recent
 * search through saveSearch. When a suggest URL was loaded, one extra row is appended after the
 * assets.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qualadex.android.AssetHelper
import com.qualadex.android.FragmentFactory
import com.qualadex.android.MediaHelper
import com.qualadex.android.QuizUtils
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.databinding.SearchSuggestTopicBinding
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CategoryInfo
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.SavedSearch
import com.qualadex.android.model.TopicAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder
import com.qualadex.android.viewholder.ViewHolderBinder

/**
 * Shows the results from a search query whether it is by text or by category.
 *
 * NavigationItemAsset:
 * 1. getExtraSource(): Specifies if the list comes from a text search
 * 2. getNavigationDestination(): Specifies the type of the listed assets
 * 3. getExtraBundle(): Has the search query string
 * 4. getAssets(): Provides the list of searched assets whether it be a flashcard, topic,
 * category/topic category, quiz, or attachment.
 */
class SearchResultsFragmentAdapter constructor(
    private val context: Context,
    private val navigationItemAsset: NavigationItemAsset
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor's context and reused by onCreateViewHolder and by the quiz
     * options popup.
     */
    private val layoutInflater: LayoutInflater
    /**
     * Search text passed to setTitle and setDescription for highlighting; it is null when the
     * bundle has no query, as in category browsing.
     */
    private var query: String?
    private var suggestTopicUrl: String? = null

    /**
     * suggestTopicUrl is loaded only when NavigationDestination.isTopic accepts the destination;
     * otherwise it stays null, so getItemCount adds no suggest row.
     */
    init {
        layoutInflater = LayoutInflater.from(context)
        query = navigationItemAsset.extraBundle.getString("extra_search_query")
        if (NavigationDestination.isTopic(navigationItemAsset.navigationDestination)) {
            suggestTopicUrl = AssetHelper.loadProductVar(
                context,
                context.getString(R.string.suggest_url),
                null
            )
        }
    }

    /**
     * Records a recent search only for lists opened from a text search with a non-blank query, so
     * browsing categories or bookmarks leaves the recent searches unchanged.
     */
    private fun saveSearch(search: SavedSearch) {
        if ("search" == navigationItemAsset.extraSource && !query.isNullOrBlank()) {
            UserHelper.addRecentSearch(context, search)
        }
    }

    /**
     * Runs on every row click before the lock check, so locked items are tracked as well; "owned"
     * is true when the asset is free or its premium purchase is made.
     */
    private fun sendAnalytics(asset: BaseAsset) {
        val purchased = asset.isPurchaseOrderFree(context) || asset.isPurchaseOrderPremiumPurchased()

        val properties = HashMap<String, String?>()
        properties[context.getString(R.string.property_owned)] = purchased.toString()
        properties[context.getString(R.string.property_asset_id)] = asset.id.toString()
        properties[context.getString(R.string.property_asset_type)] = asset.type

        val event = context.getString(R.string.event_viewed_search_result)
        Analytics.trackEvent(context, event, properties)

        // Bookmark listings send a second event that reuses the same properties map.
        if ("bookmarks".equals(navigationItemAsset.navigationDestination)) {
            val bookmarkedAssetEvent = context.getString(R.string.event_viewed_bookmarked_asset)
            Analytics.trackEvent(context, bookmarkedAssetEvent, properties)
        }
    }

    /**
     * Example: 10 assets plus a non-blank suggest URL give 11 rows, and position 10 is the suggest
     * row.
     */
    override fun getItemCount(): Int {
        var size: Int = navigationItemAsset.assets.size
        if (!suggestTopicUrl.isNullOrBlank()) {
            size++
        }
        return size
    }

    /**
     * Because the suggest row is always last, positions 0 to size-1 still index straight into
     * assets.
     */
    override fun getItemViewType(position: Int): Int {
        // Show the suggest topic item at end of list
        if (position == itemCount-1 && !suggestTopicUrl.isNullOrBlank()) {
            return SUGGEST_TOPIC_ITEM
        }

        // Search results are all of one kind, so the type depends only on the destination; a
        // destination with no match here, such as "flashcards", falls through to FLASHCARD_ITEM at
        // the end.
        if ("search" == navigationItemAsset.extraSource) {
            when (navigationItemAsset.navigationDestination) {
                "attachments" -> return ATTACHMENT_ITEM
                "topics" -> return TOPIC_ITEM
                "quizzes" -> return QUIZ_ITEM
                "internal_all_categories" -> return CATEGORY_ITEM
            }
        } else {
            // Outside search, "bookmarks" can mix asset kinds, so that type is chosen per position
            // from the runtime class.
            when (navigationItemAsset.navigationDestination) {
                "topic_categories" -> return CATEGORY_ITEM
                "topics" -> return TOPIC_ITEM
                "bookmarks" -> {
                    val baseAsset = navigationItemAsset.assets[position] as BaseAsset
                    if (baseAsset is TopicAsset) {
                        return TOPIC_ITEM
                    } else if (baseAsset is AttachmentAsset) {
                        return ATTACHMENT_ITEM
                    }
                }
            }
        }
        // Default for every unmatched case, including bookmarked assets that are neither topics
        // nor attachments.
        return FLASHCARD_ITEM
    }

    /**
     * Only the suggest row has its own layout; every other type shares ListItemBinding and differs
     * only in the holder class that fills it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (SUGGEST_TOPIC_ITEM == viewType) {
            val binding: SearchSuggestTopicBinding = SearchSuggestTopicBinding
                .inflate(layoutInflater, parent, false)
            return SuggestTopicHolder(binding)
        }

        val binding: ListItemBinding = ListItemBinding
            .inflate(layoutInflater, parent, false)
        when (viewType) {
            ATTACHMENT_ITEM -> return AttachmentItemHolder(binding)
            TOPIC_ITEM -> return TopicItemHolder(binding)
            CATEGORY_ITEM -> return CategoryItemHolder(binding)
            // Any unrecognised view type gets a flashcard holder, which matches the default in
            // getItemViewType.
            QUIZ_ITEM -> return QuizItemHolder(binding)
            else -> return FlashcardItemHolder(binding)
        }
    }

    /**
     * The cast relies on every holder built in onCreateViewHolder implementing ViewHolderBinder,
     * so all per-row work lives in each holder's bind().
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBinder).bind()
    }

    /**
     * View holder for attachment items.
     */
    inner class AttachmentItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        /**
         * These settings don't depend on the asset, so they are applied once when the holder is
         * created and are not repeated on each bind.
         */
        init {
            setIconStyle(IconStyle.MEDIA)
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // bindingAdapterPosition is used as the asset index; the suggest row never reaches
            // this holder, so the index stays inside assets.
            val asset = navigationItemAsset.assets[bindingAdapterPosition] as AttachmentAsset

            // Set icon and lock logic
            setIcon(context, asset.getImageUrl(0))
            setLockIconVisibility(context, asset)

            // Set title and highlight search query if possible
            setTitle(asset.name, query)

            // Set time duration for audio and video attachments
            val isAudioVideo = MediaHelper.isAttachmentMediaTypeAudioVideo(asset)
            // Only audio and video attachments show a duration count; other kinds pass null.
            setCount(if (isAudioVideo) asset.duration.toInt() else null, isAudioVideo)

            // Item click
            setItemClickListener {
                sendAnalytics(asset)

                // The lock icon's visibility, set in bind by setLockIconVisibility, is what
                // decides between the upgrade screen and opening the media.
                if (binding.lockIcon.visibility == View.VISIBLE) {
                    val source = context.getString(
                        R.string.property_upgrade_screen_source_locked_attachment
                    )
                    FragmentFactory.showUpgradeScreen(context, source, asset.id.toString())
                } else {
                    MediaHelper.startMediaAttachments(context, asset, null)
                    // The saved name is the displayed title text, not a separate asset field.
                    saveSearch(
                        SavedSearch(
                            asset.id,
                            binding.title.text.toString(),
                            "attachment"
                        )
                    )
                }
            }
        }
    }

    /**
     * View holder for category items.
     */
    inner class CategoryItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        init {
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // Assets in category listings are CategoryInfo objects rather than BaseAsset
            // subclasses of the kinds above.
            val info = navigationItemAsset.assets[bindingAdapterPosition] as CategoryInfo

            // Set icon and lock logic
            setIcon(context, info.imageAttachmentUrl)
            setLockIconVisibility(context, info)

            // Set title and highlight search query if possible
            setTitle(info.name, query)

            // Set number of unanswered items in this category
            setCount(info.unansweredTotal)

            // Item click
            setItemClickListener {
                sendAnalytics(info)

                // For "topic_categories" the click only navigates. For "internal_all_categories"
                // (search) a SavedSearch is built, navigation happens only when the category
                // itself points at topic_categories, and the search is saved either way.
                val destination = navigationItemAsset.navigationDestination
                if ("topic_categories" == destination) {
                    onClickTopicCategory(info, null)
                } else if ("internal_all_categories" == destination) {
                    val search = SavedSearch(info.id)
                    search.name = binding.title.text.toString()
                    if ("topic_categories".equals(info.navigationDestination)) {
                        // This must run before saveSearch below, because onClickTopicCategory
                        // fills in the search's id, categoryId and assetDestination.
                        onClickTopicCategory(info, search)
                    }
                    saveSearch(search)
                }
            }
        }

        /**
         * Launch topics list in the category relative to the tapped item.
         */
        fun onClickTopicCategory(categoryInfo: CategoryInfo, search: SavedSearch?) {
            // Builds a fresh navigation target keyed by the category id. A category with
            // subcategories opens another category level under its categoryTypeId, and a category
            // without them opens its topic list.
            val navigationItemAsset = NavigationItemAsset()
            navigationItemAsset.extraBundle.putInt("extra_search_category_id", categoryInfo.id)

            if (!categoryInfo.subcategoryInfos.isEmpty()) {
                navigationItemAsset.navigationDestination = "topic_categories"
                navigationItemAsset.resourceId = categoryInfo.categoryTypeId

                if (search != null) {
                    // The saved id is replaced by the category type id, and the tapped category
                    // moves to categoryId, matching the resourceId used for navigation.
                    search.id = categoryInfo.categoryTypeId
                    search.categoryId = categoryInfo.id
                    search.assetDestination = "topic_categories"
                }
            } else {
                navigationItemAsset.navigationDestination = "topics"

                if (search != null) {
                    search.categoryId = categoryInfo.id
                    search.assetDestination = "topics"
                }
            }

            // The cast requires the adapter to be built with an Activity context.
            FragmentFactory.setFragment(context as Activity, navigationItemAsset)
        }
    }

    /**
     * View holder for flashcard asset items.
     */
    inner class FlashcardItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        init {
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // A safe cast: when the asset at this position isn't a FlashcardAsset, nothing is
            // bound.
            val asset = navigationItemAsset.assets[bindingAdapterPosition] as? FlashcardAsset
            asset?.let {
                // Set lock logic
                setLockIconVisibility(context, asset)

                // Set title and highlight search query if possible
                setTitle(asset.question, query)

                // Item click
                setItemClickListener {
                    sendAnalytics(asset)

                    if (binding.lockIcon.visibility == View.VISIBLE) {
                        val source =
                            context.getString(R.string.property_upgrade_screen_source_locked_search)
                        FragmentFactory.showUpgradeScreen(context, asset, source, asset.id.toString(), null)
                    } else {
                        // Opens the current listing's navigation target with a one-element list
                        // holding only the tapped flashcard.
                        FragmentFactory.setFragment(
                            context as Activity, navigationItemAsset,
                            arrayListOf(asset)
                        )

                        // Save the asset as a recent search for "Recent Searches"
                        val search = SavedSearch(asset.id)
                        search.name = binding.title.text.toString()
                        search.categoryId = asset.categoryId

                        // Maps the plural list destination to the singular kind stored in the
                        // recent search; other destinations store null.
                        search.assetDestination =
                            when (navigationItemAsset.navigationDestination) {
                                "flashcards" -> "flashcard"
                                "terminology" -> "term"
                                else -> null
                            }
                        saveSearch(search)
                    }
                }
            }
        }
    }

    /**
     * View holder for quiz asset items.
     */
    inner class QuizItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        init {
            setDescription(null)
            setCount(null)
        }

        override fun bind() {
            // Quiz rows hold CategoryAsset objects; the quiz is started for the category itself.
            val asset = navigationItemAsset.assets[bindingAdapterPosition] as CategoryAsset
            val hasCategoryState = (asset.categoryState != null)
            // categoryStatusId falls back to 0 when the category has no state.
            val categoryStatusId = if (hasCategoryState) asset.categoryState.categoryStatusId else 0

            // Stub out a new navigation item for quiz use
            val navigationItemAsset = NavigationItemAsset()
            navigationItemAsset.resourceId = asset.id
            navigationItemAsset.navigationDestination = "quiz"

            // Set lock logic
            setLockIconVisibility(context, asset)

            // Set title and highlight search query if possible
            setTitle(asset.name, query)

            // Set options menu
            val adapter = this@SearchResultsFragmentAdapter
            // Depends on setLockIconVisibility having run above: locked quizzes show no options
            // menu.
            val showOptionsMenuIcon = binding.lockIcon.visibility != View.VISIBLE
            setOptionsMenuClickListener(showOptionsMenuIcon) { anchorView ->
                val inflater = adapter.layoutInflater
                val bindingPopupWindow = inflatePopupWindowBinding(inflater, asset.name)
                val popupWindow = createPopupWindow(adapter.context, bindingPopupWindow)

                QuizUtils.setupQuizListPopupWindowItems(
                    adapter.context, bindingPopupWindow, navigationItemAsset,
                    categoryStatusId
                ) {
                    // Passed as the callback so that choosing a popup item closes the popup.
                    popupWindow.dismiss()
                }

                popupWindow.show(anchorView)
            }

            // Item click
            setItemClickListener {
                sendAnalytics(asset)

                if (binding.lockIcon.visibility == View.VISIBLE) {
                    val source =
                        context.getString(R.string.property_upgrade_screen_source_locked_search)
                    FragmentFactory.showUpgradeScreen(context, asset, source, asset.id.toString(), null)
                } else {
                    QuizUtils.quickStartQuiz(
                        context, navigationItemAsset,
                        categoryStatusId
                    )

                    // Save the asset as a recent search for "Recent Searches"
                    val search = SavedSearch(asset.id)
                    search.name = binding.title.text.toString()
                    // categoryId is the quiz's own id, because a quiz here is a category.
                    search.categoryId = asset.id
                    search.assetDestination = "quiz"
                    saveSearch(search)
                }
            }
        }
    }

    /**
     * View holder for a suggest topic item below the results.
     */
    inner class SuggestTopicHolder(private val binding: SearchSuggestTopicBinding) :
        RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        /**
         * The suggest row exists only when the URL is non-blank, so in practice the listener is
         * always set; it opens the URL in Custom Tabs.
         */
        override fun bind() {
            // Item click (ignore if url null)
            suggestTopicUrl?.let {
                val suggestTextView: TextView = binding.suggestTopic
                suggestTextView.setOnClickListener { v ->
                    Utils.openUrlInCustomTabs(suggestTextView.context,
                        it,
                        suggestTextView.context.getString(R.string.value_search))
                }
            }
        }
    }

    /**
     * View holder for topic items.
     */
    inner class TopicItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        init {
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // Each row in a topic listing is cast to TopicAsset.
            val asset = navigationItemAsset.assets[bindingAdapterPosition] as TopicAsset

            // Set lock logic
            setLockIconVisibility(context, asset)

            // Set title and highlight search query if possible
            setTitle(asset.title, query)

            // Set description from root title if available
            var description: String? = if (asset.parentId != 0) asset.rootTitle else null
            // The root title appears as the description only for subtopics (parentId != 0); a
            // blank root title is turned into null instead of being shown as empty text.
            if (description.isNullOrBlank()) {
                description = null
            }
            setDescription(description, query)

            // Item click
            setItemClickListener {
                sendAnalytics(asset)

                if (binding.lockIcon.visibility == View.VISIBLE) {
                    val source =
                        context.getString(R.string.property_upgrade_screen_source_locked_search)
                    FragmentFactory.showUpgradeScreen(context, asset, source, asset.id.toString(), null)
                } else {
                    // Setup navigation item to show topic fragment page
                    val navigationItemAsset = NavigationItemAsset()
                    navigationItemAsset.navigationDestination = "topic"
                    // named after the topic opened: the root, whose title a subtopic carries
                    navigationItemAsset.name = if (asset.rootId != 0) asset.rootTitle else asset.title

                    // Setup a copy of this asset but with id modified to the root topic
                    // If root id not set, use top node's id
                    val rootId = if (asset.rootId != 0) asset.rootId else asset.id
                    // Example: a subtopic with id 42, rootId 7 and path p opens a TopicAsset built
                    // from it with id 7 and subTopicPath p, so the root topic page opens at that
                    // subtopic.
                    val tmpTopicAsset = TopicAsset(asset)
                    tmpTopicAsset.id = rootId
                    val path = asset.path
                    if (path != null) {
                        // Set sub topic path
                        tmpTopicAsset.subTopicPath = path
                    }
                    // The topic fragment receives the adjusted asset through the extra bundle
                    // under this key.
                    navigationItemAsset.extraBundle.putParcelable("key_extra_bundle_asset", tmpTopicAsset)
                    FragmentFactory.setFragment(context as Activity, navigationItemAsset)

                    // Save the asset as a recent search for "Recent Searches"
                    val search = SavedSearch(rootId, binding.title.text.toString(),
                        "topic")
                    search.categoryId = asset.categoryId
                    search.extraString = asset.path
                    saveSearch(search)
                }
            }
        }
    }

    /**
     * View type ids used by getItemViewType and onCreateViewHolder; they must stay distinct, and
     * FLASHCARD_ITEM is the fallback for both.
     */
    companion object {
        private const val ATTACHMENT_ITEM = 4
        private const val CATEGORY_ITEM = 3
        private const val FLASHCARD_ITEM = 1
        private const val QUIZ_ITEM = 5
        private const val SUGGEST_TOPIC_ITEM = 6
        private const val TOPIC_ITEM = 2
    }
}
