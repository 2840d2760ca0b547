package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.MediaHelper
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.activity.BaseActivity
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.ProgressMeterData
import com.qualadex.android.model.TopicAsset

import java.util.Scanner

/**
 * Adapter to help display the carousel items in a horizontal list.
 *
 * This adapter will make display the correct card size based on the result set.
 */
class WidgetCarouselCardsAdapter(private val context: Context, private val parentNavigationItemAsset: NavigationItemAsset) : RecyclerView.Adapter<WidgetCarouselCardsAdapter.ViewHolder>() {

    /** The layout inflater for the carousel card view. */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /** The data for the carousel card items. */
    private val data: ArrayList<NavigationItemAsset> = parentNavigationItemAsset.extraBundle.getParcelableArrayList("extra_widget_carousel_cards") ?: arrayListOf()

    /** The size of the cards based on the result set for the carousel. */
    private var cardWidth = 0

    /** The number of lines based on multiple cards. */
    private var numberOfLines = 0

    /** The text alignment for the title. */
    private var textHorizontalGravity = 0

    /** The title font size. */
    private var cardTileFontSize = context.resources.getDimension(R.dimen.text_size_16) / context.resources.displayMetrics.density

    /**
     * The font size must be loaded before calculateCardSize(), because the title is measured at
     * this size. The default is the 16 dimen turned from pixels back into density units, since
     * TextView.textSize takes scaled units. A product var of the same name replaces it.
     */
    init {
        cardTileFontSize = AssetHelper.loadProductVar(context, context.getString(R.string.card_title_font_size), cardTileFontSize)
        Debug.v("cardTitleFontSize: %s", cardTileFontSize)
        // This runs after the property initializers above, so data is already filled when
        // itemCount is read.
        calculateCardSize()
    }

    /** [ViewHolder] for the carousel card item. */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        val lock: ImageView = itemView.findViewById(R.id.img_lock)
        val cardColor: View = itemView.findViewById(R.id.card_color)
    }

    /**
     * Calculate card size based on the size of the heading.
     *
     * If there is only one card in the carousel, then the size of the card will match screen width.
     *
     * With multiple cards, the card size is at least the default carousel card width and grows to fit
     * the longest word of any title.
     */
    private fun calculateCardSize() {
        Debug.v()

        // A single card spans the whole width of the screen.
        if (itemCount == 1) {
            numberOfLines = NUM_OF_LINES_1
            textHorizontalGravity = Gravity.CENTER_HORIZONTAL
            // The width is the screen width less global_padding on each side. For example, 1080 px
            // with 48 px padding gives a 984 px card.
            cardWidth = context.resources.getDisplayMetrics().widthPixels - context.resources.getDimensionPixelSize(R.dimen.global_padding) * 2
        } else {
            numberOfLines = NUM_OF_LINES_3
            textHorizontalGravity = Gravity.START
            cardWidth = context.resources.getDimensionPixelSize(R.dimen.carousel_card_width)

            // Find the largest word based on the size of a title text view to change the size of the cards.
            val titleView = layoutInflater.inflate(R.layout.carousel_card_title, null, false) as TextView
            // The size must be set before measuring, or the word widths would come from the
            // layout's own text size.
            titleView.textSize = cardTileFontSize
            for (navigationItemAsset in data) {
                val name = navigationItemAsset.name
                if (name != null) {
                    // Scanner splits on whitespace, so each word is measured alone. The card grows
                    // to fit the widest single word, and longer titles wrap within the three
                    // lines.
                    val scanner = Scanner(name)
                    while (scanner.hasNext()) {
                        val nextToken = scanner.next()
                        val textBounds = Rect()
                        titleView.paint.getTextBounds(nextToken, 0, nextToken.length, textBounds)
                        // The width only ever grows, so it never drops below carousel_card_width.
                        // getTextBounds gives the tight ink bounds of the word.
                        cardWidth = Math.max(cardWidth.toDouble(), textBounds.width().toDouble()).toInt()
                    }
                }
            }

            // Padding is added after taking the maximum, so every multi-card width includes it.
            // For example, 300 px plus 2 × 8 px gives 316 px.
            cardWidth += context.resources.getDimensionPixelSize(R.dimen.global_padding_mid_small) * 2
        }

        Debug.v("numberOfLines: %d, cardMinWidth: %d", numberOfLines, cardWidth)
    }

    /**
     * Open the asset pager.
     *
     * @param list all assets.
     * @param adapterPosition the position of the asset to show first.
     */
    private fun openAssetPager(list: ArrayList<out BaseAsset>, adapterPosition: Int) {
        Debug.v()

        // The meter covers the whole list with zero progress. The index selects which page opens
        // first.
        val data = ProgressMeterData(context, list.size, 0, 0, 0, false, 0)
        data.index = adapterPosition
        // The context must be an Activity, or this cast throws.
        FragmentFactory.setFragment(context as Activity, parentNavigationItemAsset, list, data)
    }

    /**
     * Start the attachment screen.
     *
     * @param navigationItemAsset the data for the attachment screen.
     */
    private fun startAttachments(navigationItemAsset: NavigationItemAsset) {
        Debug.v("navigationItem: %s", navigationItemAsset)

        // Get the current metadata
        val attachmentAsset = navigationItemAsset.extraBundle.getParcelable<AttachmentAsset>("key_extra_bundle_asset") ?: AttachmentAsset()

        // Get all metadata
        val attachmentAssets = ArrayList<AttachmentAsset>()
        for (navItemAsset in data) {
            val obj = navItemAsset.extraBundle.getParcelable<AttachmentAsset>("key_extra_bundle_asset")
            if (obj != null) {
                // Only free or purchased items are added, so locked siblings are left out of the
                // browsable attachments. The tapped asset itself is not filtered.
                if (navItemAsset.isPurchaseOrderFree(context) || navItemAsset.isPurchaseOrderPremiumPurchased) {
                    attachmentAssets.add(obj)
                }
            }
        }

        MediaHelper.startMediaAttachments(context, attachmentAsset, attachmentAssets)
    }

    /**
     * Start the flashcards screen based on unanswered flash card status.
     *
     * @param navigationItemAsset the data for the flash cards to get.
     */
    private fun startFlashcards(navigationItemAsset: NavigationItemAsset) {
        // If the id list is missing, it is treated as empty, which leads to the snackbar below.
        val intArrayList = navigationItemAsset.extraBundle.getIntegerArrayList("extra_widget_carousel_category_ids") ?: arrayListOf()
        Debug.v("Category ids: %s", intArrayList)

        // Load the flash cards for the categories.
        val list = ArrayList<FlashcardAsset>()
        for (categoryId in intArrayList) {
            list.addAll(
                AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(
                    context,
                    null,
                    categoryId!!,
                    FlashcardStatus.getInstance(context).unanswered,
                    true
                )
            )
        }

        // Alert user if there's no flashcards.
        if (list.isEmpty()) {
            // Find coordinatorLayout from activity and show snackBar
            val coordinatorLayout = (context as BaseActivity).coordinatorLayout
            if (coordinatorLayout != null) {
                val snackbar = Snackbar.make(
                    coordinatorLayout,
                    R.string.answered_all_questions_in_category_with_filters,
                    Snackbar.LENGTH_LONG
                )
                snackbar.show()
            }
            return
        }

        // The flashcards from all categories are shuffled together before the screen opens.
        val newFlashcards = Utils.randomizeFlashcards(context, list)
        FragmentFactory.setFragment(context as Activity, navigationItemAsset, newFlashcards)
    }

    /**
     * Start the navigation item.
     *
     * @param navigationItem the navigation item to start.
     */
    private fun startNavigationItem(navigationItem: NavigationItemAsset) {
        Debug.v()
        FragmentFactory.setFragment(context as Activity, navigationItem)
    }

    /**
     * Start the single topic.
     *
     * If the topic is a reference, then show that screen instead.
     *
     * @param navigationItemAsset the topic to start.
     */
    private fun startSingleTopic(navigationItemAsset: NavigationItemAsset) {
        Debug.v("navigationItem: %s", navigationItemAsset)

        val topicAsset = navigationItemAsset.extraBundle.getParcelable<TopicAsset>("key_extra_bundle_asset")
        Debug.v("topic: %s", topicAsset)
        // If no topic is stored, the tap does nothing.
        if (topicAsset != null) {
            // A null topicType does not match, so it is treated as a regular topic.
            if ("Reference" == topicAsset.topicType) {
                startNavigationItem(navigationItemAsset)
            } else {
                val arrayList = arrayListOf<TopicAsset>(topicAsset)
                openAssetPager(arrayList, 0)
            }
        }
    }

    /**
     * Start the topics.
     *
     * If the topic is a reference, then show that screen instead.
     *
     * @param navigationItemAsset the data for the topics to get.
     */
    private fun startTopics(navigationItemAsset: NavigationItemAsset) {
        Debug.v("navigationItem: %s", navigationItemAsset)

        // Get current topic information and check if the topic type is a reference.
        val topicAsset = navigationItemAsset.extraBundle.getParcelable<TopicAsset>("key_extra_bundle_asset")
        if (topicAsset != null) {
            if ("Reference" == topicAsset.topicType) {
                startNavigationItem(navigationItemAsset)
            } else {
                // Load only the accessible non-reference items as TopicAssets.
                val topicAssets = ArrayList<TopicAsset>()
                // The pager pages follow carousel order, with reference topics and locked items
                // removed.
                for (navItemAsset in data) {
                    val itemTopicAsset = navItemAsset.extraBundle.getParcelable<TopicAsset>("key_extra_bundle_asset")
                    if (itemTopicAsset != null) {
                        if ("Reference" != itemTopicAsset.topicType) {
                            if (navItemAsset.isPurchaseOrderFree(context) || navItemAsset.isPurchaseOrderPremiumPurchased) {
                                topicAssets.add(itemTopicAsset)
                            }
                        }
                    }
                }

                // Open the asset pager.
                // This index is into the filtered list, not the adapter position. For example,
                // with [A(reference), B, C], tapping C opens page 1.
                val position = topicAssets.indexOf(topicAsset)
                if (position >= 0) {
                    openAssetPager(topicAssets, position)
                } else {
                    // This toast is shown when the tapped topic is not among the accessible topics.
                    Toast.makeText(context, R.string.could_not_display_items, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Start the upgrade screen.
     *
     * If there is asset metadata, then attempt to get that information.
     *
     * @param context the context for the upgrade screen.
     * @param navigationItemAsset the data for the upgrade to get.
     */
    private fun startUpgradeScreen(context: Context, navigationItemAsset: NavigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset)

        // Configure the preferred purchase order for plain practice question categories
        val arguments: Bundle = Bundle()
        val destinationType = navigationItemAsset.extraBundle.getString(context.getString(R.string.property_destination_type))
        // A missing destination type is replaced by a non-null placeholder before the check.
        if (NavigationDestination.isPlainPracticeQuestion(destinationType ?: "internal_undefined")) {
            arguments.putInt(
                "key_extra_preferred_po_config_res",
                R.string.preferred_po_via_question_category
            )
            arguments.putInt(
                "key_extra_preferred_po_config_category_item_count",
                navigationItemAsset.extraBundle.getInt(context.getString(R.string.property_item_count))
            )
            arguments.putString(
                "key_extra_preferred_po_config_category_name",
                navigationItemAsset.name
            )
        }
        // The stored asset may be null. The preferred purchase order arguments are empty unless
        // the plain practice question branch ran.
        FragmentFactory.showUpgradeScreen(context, navigationItemAsset.extraBundle.getParcelable<BaseAsset>("key_extra_bundle_asset"), navigationItemAsset.extraBundle.getString(context.getString(R.string.property_source_type)), null, arguments)
    }

    /**
     * Force to update the adapter to evaluate the card size.
     */
    fun updateAdapter() {
        Debug.v()
        // Widths must be recalculated before notifying, so that the rebinds pick up the new
        // cardWidth and line count.
        calculateCardSize()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(itemViewHolder: ViewHolder, i: Int) {
        val navigationItemAsset = data[i]

        // Apply the correct card size.
        val cardLayoutParams = itemViewHolder.cardView.layoutParams
        // The width is set on every bind, so recycled views always take the current width.
        cardLayoutParams.width = cardWidth

        // Set the optional description text.
        val subtitle = itemViewHolder.subtitle
        val description = navigationItemAsset.extraBundle.getString("extra_widget_carousel_description")
        if (description != null && description.length != 0) {
            subtitle.gravity = textHorizontalGravity or Gravity.CENTER_VERTICAL
            subtitle.visibility = View.VISIBLE
            subtitle.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
        } else {
            subtitle.visibility = View.GONE
            // The text is cleared so that a recycled holder keeps no earlier description.
            subtitle.text = null
        }

        // Set the theme color.
        val cardColor = itemViewHolder.cardColor
        // The color comes from the parent, so every card in the carousel shares it.
        val color = Utils.getNavigationItemColor(cardColor.context, parentNavigationItemAsset)
        cardColor.setBackgroundColor(color)

        // Set the name for the item.
        val title = itemViewHolder.title
        title.setLines(numberOfLines)
        title.gravity = textHorizontalGravity or Gravity.BOTTOM
        title.textSize = cardTileFontSize
        title.text = navigationItemAsset.name

        // Show the lock icon if the item is locked.  If the item is unlocked, is
        // free, or is purchased, the lock icon needs to be removed.
        val lock = itemViewHolder.lock
        // This is the same free-or-purchased rule that filters the attachment and topic pagers.
        if (!navigationItemAsset.isPurchaseOrderFree(lock.context) && !navigationItemAsset.isPurchaseOrderPremiumPurchased) {
            lock.visibility = View.VISIBLE
        } else {
            lock.visibility = View.GONE
        }
        lock.contentDescription = lock.context.getString(R.string.card_lock_x, navigationItemAsset.name)

        // Set the click handlers to handle the different scenarios.
        val itemView = itemViewHolder.itemView
        // The listener is replaced on every bind, so a recycled view always opens its current
        // item.
        itemView.setOnClickListener { // Open the screen.
            val navigationDestination = navigationItemAsset.navigationDestination
            Debug.v("navigationDestination: %s", navigationDestination)
            if (navigationDestination != null) {
                when (navigationDestination) {
                    "attachment" -> startAttachments(navigationItemAsset)
                    "flashcards" -> startFlashcards(navigationItemAsset)
                    "terminology" -> startFlashcards(navigationItemAsset)
                    "topic" -> if (parentNavigationItemAsset.navigationDestination == "topics") {
                        startTopics(navigationItemAsset)
                    } else {
                        startSingleTopic(navigationItemAsset)
                    }
                    "upgrade" -> startUpgradeScreen(itemView.context, navigationItemAsset)
                    "upgrade_subscription" -> startUpgradeScreen(itemView.context, navigationItemAsset)
                    else -> startNavigationItem(navigationItemAsset)
                }
            } else {
                startNavigationItem(navigationItemAsset)
            }
            // The event is tracked after navigating, and only when the stored asset is a
            // CategoryAsset.
            val baseAsset = navigationItemAsset.extraBundle.getParcelable<Parcelable>("key_extra_bundle_asset")
            if (baseAsset is CategoryAsset) {
                Analytics.trackEvent(
                    itemView.context,
                    itemView.context.getString(R.string.event_viewed_category_from_carousel),
                    hashMapOf(
                        itemView.context.getString(R.string.property_category_id) to "${baseAsset.id}",
                        itemView.context.getString(R.string.property_category_name) to baseAsset.name
                    )
                )
            }
        }

        // Label the item for TalkBack users.
        itemView.contentDescription = itemView.context.getString(R.string.card_x, navigationItemAsset.name)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // The view type is ignored, because every card uses one layout.
        val itemView = this.layoutInflater.inflate(R.layout.carousel_card_view, viewGroup, false)
        return ViewHolder(itemView)
    }

    companion object {

        /** The number of lines to use when showing one card. */
        private const val NUM_OF_LINES_1 = 1

        /** The number of lines to use when showing more than one card. */
        private const val NUM_OF_LINES_3 = 3
    }
}
