/*
 * Shows a library tab as a RecyclerView list: one header row with a sort button, followed by one
 * row per asset of the current tabData. Header and asset rows are told apart only by position:
 * position 0 is the header, and each later position maps to asset index position minus one. Asset
 * rows fill icon, title, description and count according to the asset's type string, and open the
 * asset on click. The header opens a sort dialog that writes the chosen sort type back into
 * tabData, rebinds the asset rows and reports the choice to analytics.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.MediaHelper
import com.qualadex.android.R
import com.qualadex.android.UiHelper
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.LibraryListHeaderBinding
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.dialog.BaseDialogFragment
import com.qualadex.android.dialog.FilterDialogFragment
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.DeckAsset
import com.qualadex.android.model.Taggable
import com.qualadex.android.model.TopicAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder
import com.qualadex.android.viewholder.ViewHolderBinder
import com.qualadex.android.viewmodel.LibraryListViewModel

class LibraryListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Current tab contents, and replacing it triggers a full refresh. Every holder reads it with
     * !!, which holds because a null tabData leaves the list with no rows to bind or click.
     */
    var tabData: LibraryListViewModel.TabData? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val layoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        // A null tabData or null assets give zero rows, so not even the header shows. Otherwise
        // the header adds one, e.g. 4 assets give 5 rows.
        return tabData?.run {
            // Add one for header count
            assets?.size?.plus(1) ?: 0
        } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holder types implement ViewHolderBinder and read their data from tabData
        // themselves, so position is not passed on.
        val viewHolderBinder = holder as ViewHolderBinder
        viewHolderBinder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_HEADER -> {
                val dataBinding = LibraryListHeaderBinding.inflate(layoutInflater, parent, false)
                HeaderHolder(dataBinding)
            }
            else -> {
                val dataBinding = ListItemBinding.inflate(layoutInflater, parent, false)
                AssetHolder(dataBinding)
            }
        }
    }

    /**
     * Only position 0 is the header, which pairs with the minus one in AssetHolder.bind.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_TYPE_HEADER
            else -> ITEM_TYPE_ASSET
        }
    }

    inner class AssetHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {

        init {
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val tabData = tabData!!
            val taggableAsset: Taggable = tabData.getTaggableAtPosition(bindingAdapterPosition - 1) // Subtract one to account for header
            val assetType = taggableAsset.type

            var learningObjectiveCount: Int? = null
            var useProgress = false
            // Branches on the asset's type string, and a type matching none of the three leaves
            // the row's views as they were.
            when (assetType) {
                "Attachment" -> {
                    val asset = taggableAsset as AttachmentAsset
                    // Only audio or video attachments show their duration, converted with toInt,
                    // as the count.
                    useProgress = MediaHelper.isAttachmentMediaTypeAudioVideo(asset)
                    setIconStyle(BaseListItemViewHolder.IconStyle.MEDIA)
                    // A blank display URL counts as missing, so the attachment's first image URL
                    // is used instead. Display titles fall back to the name in the same way.
                    setIcon(context, asset.displayAttachmentUrl?.takeIf { it.isNotBlank() } ?: asset.getImageUrl(0))
                    setTitle(asset.displayTitle?.takeIf { it.isNotBlank() } ?: asset.name)
                    setDescription(null)
                    val duration = if (useProgress) asset.duration.toInt() else null
                    setCount(duration, useProgress)
                }
                "Deck" -> {
                    val asset = taggableAsset as DeckAsset
                    setIconStyle(BaseListItemViewHolder.IconStyle.LARGE)
                    setIcon(context, asset.displayAttachmentUrl?.takeIf { it.isNotBlank() } ?: asset.iconUrl)
                    setTitle(asset.displayTitle?.takeIf { it.isNotBlank() } ?: asset.title)
                    setDescription(null)
                    learningObjectiveCount = asset.deckCardCount
                    setCount(learningObjectiveCount)
                }
                "Topic" -> {
                    val asset = taggableAsset as TopicAsset
                    setIconStyle(BaseListItemViewHolder.IconStyle.LARGE)
                    // Topics have no icon fallback, so without a display URL the icon is given
                    // Uri.EMPTY.
                    setIcon(context, asset.displayAttachmentUrl?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) } ?: Uri.EMPTY)
                    setTitle(asset.displayTitle?.takeIf { it.isNotBlank() } ?: asset.title)
                    setDescription(UiHelper.getTopicTimeToRead(context, asset))
                    setCount(null)
                }
            }

            // The clicked asset is captured at bind time, but the tag assets and the full asset
            // list are read from tabData at click time.
            setItemClickListener(View.OnClickListener {
                val currentTabData = this@LibraryListAdapter.tabData!!
                UiHelper.startTaggableAsset(context,
                    taggableAsset,
                    currentTabData.primaryTagAsset,
                    currentTabData.secondaryTagAsset,
                    currentTabData.assets,
                    context.getString(R.string.value_view_all))
            })
        }
    }

    inner class HeaderHolder(binding: LibraryListHeaderBinding) :
        RecyclerView.ViewHolder(binding.root),
        ViewHolderBinder {

        init {
            binding.btnSort.setOnClickListener {
                onSortButtonClicked()
            }
        }

        override fun bind() {
            // Nothing to bind
        }

        private fun onSortButtonClicked() {
            val tabData = tabData!!
            val sortOptions = tabData.sortOptions
            // The dialog is preselected with the index of the current sort type in sortOptions,
            // and indexOf gives -1 if it is not among them.
            val fragment: BaseDialogFragment = FilterDialogFragment.newInstance(sortOptions, sortOptions.indexOf(tabData.selectedSortType))
            fragment.setOnDismissListener(BaseDialogFragment.OnDismissListener {
                    // The dismiss result counts only as a non-null String that differs from the
                    // current choice. Cancelling or reselecting the same type changes and reports
                    // nothing.
                    val sortType = it as? String
                    if (sortType != null && sortType != tabData.selectedSortType) {
                        // After the choice is stored, every row from position 1 on is rebound,
                        // e.g. 5 rows give the range 1 to 4. Each asset row then reads
                        // getTaggableAtPosition again, while the header is not rebound.
                        tabData.selectedSortType = sortType
                        // Leave header updated but update all items
                        notifyItemRangeChanged(1, itemCount - 1)

                        // Send analytics event
                        val eventData: MutableMap<String, String> = HashMap()

                        // Only the two alphabetical sort types add a sort-type property, and any
                        // other choice sends the event with an empty map.
                        when (tabData.selectedSortType) {
                            "A - Z" -> {
                                eventData[context.getString(R.string.property_type_of_sort)] = context.getString(R.string.value_asc)
                            }
                            "Z - A" -> {
                                eventData[context.getString(R.string.property_type_of_sort)] = context.getString(R.string.value_desc)
                            }
                        }

                        Analytics.trackEvent(context, context.getString(R.string.event_used_library_sort_function), eventData)
                    }
                })
            // Requires the adapter's context to be a FragmentActivity, otherwise the cast throws.
            fragment.show(context as FragmentActivity)
        }
    }

    companion object {
        /**
         * View type values shared by getItemViewType and onCreateViewHolder.
         */
        private const val ITEM_TYPE_HEADER = 0
        private const val ITEM_TYPE_ASSET = 1
    }
}
