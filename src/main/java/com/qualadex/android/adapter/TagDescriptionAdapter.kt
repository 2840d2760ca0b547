/*
 * Displays a fixed legend of five tag kinds, each row showing an icon, a name and a description.
 * The list is built once when the adapter is created, and row text is looked up from string
 * resources only at bind time. Each holder reads its row from the shared list by its current
 * adapter position, and every holder uses the same list-item layout.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.viewholder.BaseListItemViewHolder

class TagDescriptionAdapter(private val context: Context) : RecyclerView.Adapter<TagDescriptionAdapter.TagDescriptionHolder>() {
    /**
     * Name and description are string resource ids rather than text, so they are resolved against
     * the adapter's context each time a row binds.
     */
    data class Item(
            val iconUri: Uri,
            @StringRes val name: Int,
            @StringRes val description: Int
    )

    inner class TagDescriptionHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        /**
         * Runs once per created holder, not on every bind, because these settings are the same for
         * every row.
         */
        init {
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // Uses bindingAdapterPosition because onBindViewHolder passes no position into bind().
            with (items[bindingAdapterPosition]) {
                setIcon(context, iconUri)
                setTitle(context.getString(name))
                setDescription(context.getString(description))
            }
        }
    }

    /**
     * List order is the display order, so getItemCount returns 5; the icon URIs are created once
     * here, not per bind.
     */
    private val items: List<Item> = listOf(
            Item(Utils.createResIdUri(context, R.drawable.ic_tag_grey), R.string.unanswered, R.string.unanswered_description),
            Item(Utils.createResIdUri(context, R.drawable.ic_tag_red), R.string.do_not_know, R.string.do_not_know_description),
            Item(Utils.createResIdUri(context, R.drawable.ic_tag_yellow), R.string.somewhat_know, R.string.somewhat_know_description),
            Item(Utils.createResIdUri(context, R.drawable.ic_tag_green), R.string.know, R.string.know_description),
            Item(Utils.createResIdUri(context, R.drawable.ic_tag_star), R.string.starred, R.string.starred_description)
    )

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TagDescriptionHolder, position: Int) {
        holder.bind()
    }

    /**
     * viewType is ignored because every row uses one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagDescriptionHolder {
        val binding = ListItemBinding.inflate(inflater, parent, false)
        return TagDescriptionHolder(binding)
    }
}
