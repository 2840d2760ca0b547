/*
 * Builds the rows of a single-choice filter dialog. Row 0 is a title header and each later row is
 * one choice string from the arguments Bundle. getItemViewType and onCreateViewHolder pair
 * position 0 with TitleHolder and every other position with ItemHolder, and onBindViewHolder binds
 * both through ViewHolderBinder. Item rows mark the choice whose index equals the stored selection
 * index. Each item row puts its choice in the view tag and sends taps to the shared
 * onClickListener.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.FilterTitleHolderBinding
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.viewholder.BaseListItemViewHolder
import com.qualadex.android.viewholder.ViewHolderBinder

class FilterDialogAdapter(
    private val context: Context,
    arguments: Bundle?,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE_TITLE = 0
        private const val ITEM_TYPE_ITEM = 1
    }

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Null when arguments is null or has no args_choices. getItemCount then returns 0, so the
     * header is hidden too.
     */
    private var choices = arguments?.getStringArrayList("args_choices")

    /**
     * This is a choice index, not an adapter position. It is null when arguments is null, so no
     * row is marked. Bundle.getInt returns 0 for a missing key, which selects the first choice.
     */
    private var currentSelectionIndex =arguments?.getInt(
        "args_current_selection_index"
    )

    override fun getItemCount(): Int {
        // Add 1 for the header view
        return choices?.run { size + 1 } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBinder).bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_TYPE_TITLE -> {
                val binding = FilterTitleHolderBinding.inflate(layoutInflater, parent, false)
                return TitleHolder(binding)
            }
            else -> {
                val binding = ListItemBinding.inflate(layoutInflater, parent, false)
                return ItemHolder(binding)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_TYPE_TITLE
            else -> ITEM_TYPE_ITEM
        }
    }

    inner class TitleHolder(binding: FilterTitleHolderBinding) : RecyclerView.ViewHolder(binding.root), ViewHolderBinder {
        override fun bind() {}
    }

    inner class ItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            // These settings are applied once per holder. Only the selection, title, tag and alpha
            // change in bind.
            setIconStyle(IconStyle.SMALL)
            setIcon(context, Utils.createResIdUri(context, R.drawable.ic_radio_selector))
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
            setItemClickListener(onClickListener)
        }

        override fun bind() {
            // Subtract 1 to offset the header view
            val index = bindingAdapterPosition - 1
            // Example: adapter position 3 gives index 2, the third choice, which is selected when
            // currentSelectionIndex is 2.
            val choice = choices!![index]
            val selected = currentSelectionIndex == index
            setIconSelected(selected)

            // Setup title
            setTitle(choice)

            // Expose the choice through the view tag and dim unselected items
            with (binding.root) {
                tag = choice
                alpha = if (selected) 1f else 0.6f
            }
        }
    }
}
