/*
 * Lists DiscussionAsset entries as rows that show only the message as the title. Assigning
 * discussionAssets replaces the list and redraws every row, and each holder reads its entry by
 * bindingAdapterPosition. Tapping a row whose resource type is "flashcard" hands a
 * NavigationItemAsset carrying the discussion to FragmentFactory.setFragment. Taps on other types
 * do nothing.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.DiscussionAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class DiscussionsAdapter(
    private val context: Context
) : RecyclerView.Adapter<DiscussionsAdapter.DiscussionItemHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Starts empty, so no rows show until a list is assigned.
     */
    var discussionAssets: ArrayList<DiscussionAsset> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return discussionAssets.size
    }

    override fun onBindViewHolder(holder: DiscussionItemHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscussionItemHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return DiscussionItemHolder(binding)
    }

    inner class DiscussionItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            // Description and count are cleared once per holder and never set in bind, so they
            // stay empty on every row, recycled ones included.
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val asset = discussionAssets[bindingAdapterPosition]

            setTitle(asset.getMessage())

            setItemClickListener {
                if (asset.getResourceType() == "flashcard") {
                    val navigationItemAsset = NavigationItemAsset()
                    navigationItemAsset.navigationDestination = "internal_discussion_flashcard"
                    navigationItemAsset.resourceId = asset.getResourceId()

                    // The whole DiscussionAsset travels as a Parcelable under
                    // key_extra_bundle_asset, alongside its resourceId.
                    navigationItemAsset.extraBundle.putParcelable("key_extra_bundle_asset", asset)

                    // The adapter's Context must be a FragmentActivity, or this cast throws
                    // ClassCastException on tap.
                    FragmentFactory.setFragment(context as FragmentActivity, navigationItemAsset)
                }
            }
        }
    }
}
