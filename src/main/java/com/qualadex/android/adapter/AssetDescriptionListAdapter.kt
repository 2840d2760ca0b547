/*
 * Shows a list of asset descriptions as rows, choosing one of three row holders from each item's
 * type string. Each holder reads its item from assetDescriptions at its current adapter position,
 * then fills the icon, title, count and description and sets a click action that opens that
 * attachment, deck or topic. Attachment and topic clicks also send an analytics event built from
 * the item and the optional source asset. The itemsOpenToAssetDescription flag decides how
 * attachments and topics open and whether rows keep their background.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.MediaHelper
import com.qualadex.android.R
import com.qualadex.android.UiHelper
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.dialog.FlashcardTopicBottomSheetDialogFragment
import com.qualadex.android.model.AssetDescription
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.DeckAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.TopicAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class AssetDescriptionListAdapter @JvmOverloads constructor(
    private val context: Context,
    private val sourceAsset: BaseAsset? = null,
    private val itemsOpenToAssetDescription: Boolean = true
) : RecyclerView.Adapter<BaseListItemViewHolder>() {

    /**
     * These view type codes link getItemViewType to onCreateViewHolder, so both must use the same
     * values.
     */
    companion object {
        const val ATTACHMENT_TYPE = 1
        const val DECK_TYPE = 2
        const val TOPIC_TYPE = 3
    }

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Assigning a new list rebinds every row through notifyDataSetChanged. Changing the current
     * list in place does not notify the adapter.
     */
    var assetDescriptions: List<AssetDescription> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Builds event properties from the item's id and type. When a source asset exists, its id is
     * added, and the source type is the practice-question value only for a "Flashcard" source. For
     * any other source type the key is still present, mapped to null.
     */
    private fun generateAnalyticsProperties(assetDescription: AssetDescription): HashMap<String, String?> {
        val analyticsProperties = hashMapOf<String, String?>(
            context.getString(R.string.property_asset_id) to assetDescription.id.toString(),
            context.getString(R.string.property_asset_type) to assetDescription.type
        )
        sourceAsset?.let {
            analyticsProperties[context.getString(R.string.property_source_id)] = it.id.toString()
            val value = if (it.type == "Flashcard") context.getString(R.string.value_practice_question) else null
            analyticsProperties[context.getString(R.string.property_source_type)] = value
        }
        return analyticsProperties
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than "Attachment" or "Deck" falls to TOPIC_TYPE. Each item must be the
        // model subclass matching its type string, because every holder's bind casts it to that
        // class.
        return when (assetDescriptions[position].type) {
            "Attachment" -> ATTACHMENT_TYPE
            "Deck" -> DECK_TYPE
            else -> TOPIC_TYPE
        }
    }

    override fun onBindViewHolder(holder: BaseListItemViewHolder, position: Int) {
        // The holder takes its item from its own bindingAdapterPosition, so the position argument
        // is not passed on.
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListItemViewHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false).apply {
            // Rows that do not open to the asset description have their root background cleared.
            if (!itemsOpenToAssetDescription) {
                root.background = null
            }
        }
        return when (viewType) {
            ATTACHMENT_TYPE -> AttachmentItemHolder(binding)
            DECK_TYPE -> DeckItemHolder(binding)
            else -> TopicItemHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return assetDescriptions.size
    }

    inner class AttachmentItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        /**
         * The icon style, the empty description and the options-menu setting are the same for
         * every attachment row. They are set once when the holder is created rather than on each
         * bind.
         */
        init {
            setIconStyle(IconStyle.MEDIA)
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val attachmentAsset = assetDescriptions[bindingAdapterPosition] as AttachmentAsset
            val isAudioVideo = MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset)
            // If there is no usable display URL, the attachment's first image URL is used as the
            // icon.
            val iconUrl = if (!attachmentAsset.displayAttachmentUrl.isNullOrBlank()) {
                attachmentAsset.displayAttachmentUrl!!
            } else {
                attachmentAsset.getImageUrl(0)
            }
            setIcon(context, iconUrl)
            setTitle(
                if (!attachmentAsset.displayTitle.isNullOrBlank()) {
                    attachmentAsset.displayTitle
                } else {
                    attachmentAsset.name
                }
            )
            // Only audio and video rows show a count, which is the duration converted to Int.
            // Other attachments pass null.
            setCount(
                if (isAudioVideo) attachmentAsset.duration.toInt() else null,
                isAudioVideo
            )

            setItemClickListener {
                if (itemsOpenToAssetDescription) {
                    // Open the media view with every attachment in the list
                    val attachments = assetDescriptions
                        .mapNotNull { it as? AttachmentAsset }
                        .toCollection(ArrayList())
                    MediaHelper.startMediaAttachments(context, attachmentAsset, attachments)
                } else {
                    // Without asset-description opening, only the clicked attachment is opened,
                    // directly.
                    Utils.openAttachment(context, attachmentAsset, false)
                }

                // The event is sent after either way of opening.
                val eventName = context.getString(R.string.event_viewed_attachment)
                val analyticsProperties = generateAnalyticsProperties(attachmentAsset)
                Analytics.trackEvent(context, eventName, analyticsProperties)
            }
        }
    }

    inner class DeckItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val deckAsset = assetDescriptions[bindingAdapterPosition] as DeckAsset
            setIcon(
                context,
                if (!deckAsset.displayAttachmentUrl.isNullOrBlank()) {
                    // A non-blank display URL overrides the deck's own icon URL.
                    deckAsset.displayAttachmentUrl!!
                } else {
                    deckAsset.iconUrl
                }
            )
            setTitle(
                if (!deckAsset.displayTitle.isNullOrBlank()) {
                    deckAsset.displayTitle
                } else {
                    deckAsset.title
                }
            )
            // Deck rows show the number of cards in the deck as their count.
            setCount(deckAsset.deckCardCount)

            setItemClickListener {
                // Deck clicks send no analytics event.
                Utils.openDeckAsset(context, deckAsset)
            }
        }
    }

    inner class TopicItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            // Topic rows never show a count; their description shows the time to read instead.
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val topicAsset = assetDescriptions[bindingAdapterPosition] as TopicAsset
            // The icon is either the parsed display URL or a URI pointing to the bundled topic
            // drawable.
            val iconUri = if (!topicAsset.displayAttachmentUrl.isNullOrBlank()) {
                Uri.parse(topicAsset.displayAttachmentUrl)
            } else {
                Utils.createResIdUri(this@AssetDescriptionListAdapter.context, R.drawable.ic_topic_asset)
            }
            setIcon(context, iconUri)
            setTitle(
                if (!topicAsset.displayTitle.isNullOrBlank()) {
                    topicAsset.displayTitle
                } else {
                    topicAsset.title
                }
            )
            setDescription(UiHelper.getTopicTimeToRead(context, topicAsset))

            setItemClickListener {
                // Open the topic as an embedded navigation item
                val navigationAsset = NavigationItemAsset().apply {
                    resourceId = topicAsset.id
                    navigationDestination = "topic"
                    extraBundle.putBoolean("key_embedded", true)
                }
                if (itemsOpenToAssetDescription) {
                    // Both branches cast context to FragmentActivity, so the adapter must be
                    // created with an activity context for topic clicks to work.
                    FragmentFactory.setFragment(context as FragmentActivity, navigationAsset)
                } else {
                    FlashcardTopicBottomSheetDialogFragment.newInstance(navigationAsset)
                        .show(context as FragmentActivity)
                }

                val eventName = context.getString(R.string.event_viewed_topic)
                val analyticsProperties = generateAnalyticsProperties(topicAsset)
                Analytics.trackEvent(context, eventName, analyticsProperties)
            }
        }
    }
}
