/*
 * Shows the cards of one DeckAsset as RecyclerView rows, one row per entry of deckAsset.cards.
 * Assigning deckAsset redraws the whole list, and each AssetItemHolder looks up its card by
 * bindingAdapterPosition when bound. From the card's assetType, bind picks the icon style, the
 * description and the count. Tapping a row passes that card to Utils.openCardAsset.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.AssetHelper
import com.qualadex.android.MediaHelper
import com.qualadex.android.UiHelper
import com.qualadex.android.Utils
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.CardState
import com.qualadex.android.model.DeckAsset
import com.qualadex.android.model.GroupingAsset
import com.qualadex.android.model.TopicAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class DeckAssetListAdapter(private val context: Context) : RecyclerView.Adapter<DeckAssetListAdapter.AssetItemHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Null until assigned, and while it is null getItemCount returns 0. Every assignment refreshes
     * all rows, even when the new deck has the same size.
     */
    var deckAsset: DeckAsset? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return deckAsset?.cards?.size ?: 0
    }

    override fun onBindViewHolder(holder: AssetItemHolder, position: Int) {
        // The position argument goes unused because the holder reads bindingAdapterPosition
        // itself.
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetItemHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return AssetItemHolder(binding)
    }

    inner class AssetItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val asset = deckAsset!!.cards[bindingAdapterPosition]

            // Figure out if this is a complex asset
            val iconStyle = when (asset.assetType) {
                "Deck" -> {
                    // This lookup runs on every bind of a Deck row. Cards [Topic, Category] give
                    // LARGE, while [Topic, Attachment] or an empty list give MEDIA.
                    val cards = AssetHelper.loadCardAssets(context, asset.assetId)
                    if (cards.isNotEmpty()) {
                        val complex = cards.any {
                            it.assetType in arrayOf("CategoryType", "Category")
                        }
                        if (complex) IconStyle.LARGE else IconStyle.MEDIA
                    } else {
                        IconStyle.MEDIA
                    }
                }
                "Category", "CategoryType" -> IconStyle.LARGE
                else -> IconStyle.MEDIA
            }

            setIconStyle(iconStyle)

            // Setup icon and title
            setIcon(context, asset.featuredImageUrl)
            setTitle(asset.title)

            // Description
            setDescription(when (asset.assetType) {
                "LearningModule" -> {
                    val moduleAsset = asset.asset as CardState
                    // Only a GroupingAsset whose groupingType is "Progress" gets no description.
                    // Any other CardState shows its completionTime as an approximate time string.
                    if (moduleAsset !is GroupingAsset || moduleAsset.groupingType != "Progress") {
                        UiHelper.minutesToApproximateTimeString(
                            context, moduleAsset.completionTime
                        )
                    } else {
                        null
                    }
                }
                "Grouping" -> {
                    val groupingAsset = asset.asset as CardState
                    // Progress groupings show no completion time
                    if (groupingAsset !is GroupingAsset || groupingAsset.groupingType != "Progress") {
                        UiHelper.minutesToApproximateTimeString(context, groupingAsset.completionTime)
                    } else {
                        null
                    }
                }
                "Topic" -> UiHelper.getTopicTimeToRead(context, asset.asset as TopicAsset)
                else -> null
            })

            // Count
            val isAudioVideo = MediaHelper.isAttachmentMediaTypeAudioVideo(
                asset.asset as? AttachmentAsset
            )
            // The as? cast gives null for non-attachment assets. An Attachment shows its duration
            // as an Int only when it is audio or video. A Deck shows the deckCardCount of its own
            // DeckAsset, and every other type shows no count.
            setCount(
                when (asset.assetType) {
                    "Attachment" -> if (isAudioVideo) (asset.asset as AttachmentAsset).duration.toInt() else null
                    "Deck" -> (asset.asset as DeckAsset).deckCardCount
                    "Category", "CategoryType" -> asset.totalItems
                    else -> null
                },
                isAudioVideo
            )

            // Setup click listener
            setItemClickListener {
                // The listener captures the asset from this bind, so a recycled holder opens the
                // card it was last bound to.
                Utils.openCardAsset(context, asset)
            }
        }
    }
}
