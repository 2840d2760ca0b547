package com.qualadex.android.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.viewholder.BaseListItemViewHolder

class CustomQuizBuilderSelectionAdapter(
    private val context: Context, private val useCheckboxStyle: Boolean = false)
    : RecyclerView.Adapter<CustomQuizBuilderSelectionAdapter.ItemHolder>() {

    //---------------------------------------------------------
    // region Properties
    //---------------------------------------------------------

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    var items: ArrayList<CustomQuizBuilderItem> = ArrayList()
        set(value) {
            field = value
            // update UI
            notifyDataSetChanged()
        }

    // endregion

    //---------------------------------------------------------
    // region Lifecycle
    //---------------------------------------------------------

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return ItemHolder(binding)
    }

    // endregion

    //---------------------------------------------------------
    // region Inner Classes
    //---------------------------------------------------------

    inner class ItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            // Update UI
            if (useCheckboxStyle) {
                setIconStyle(IconStyle.SMALL)
            }
            // set default visibility states on views. disable the menu clicks
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        /**
         * Checkbox style: selecting the exclusive "All" row also checks every other row with a
         * non-zero count, and unchecking any other row unchecks "All".
         */
        private fun checkboxStyleSelectedBehavior(item: CustomQuizBuilderItem) {
            val position = bindingAdapterPosition
            item.isSelected = !item.isSelected
            // update the selected item
            notifyItemChanged(position)
            // update the other items based on selected state
            if (item.isSelected && item.isSelectionExclusive) {
                // select all other items that have a count
                items.forEachIndexed { itemsIndex, item ->
                    if (!item.isSelected && item.totalCount > 0) {
                        item.isSelected = true
                        // update item's row
                        notifyItemChanged(itemsIndex)
                    }
                }
            }
            else if (!item.isSelected && !item.isSelectionExclusive) {
                // un-check the "All" filter since this filter has been deselected
                updateSelectionExclusiveState(false)
            }
        }

        /**
         * Icon style: "All" and the other filters are mutually exclusive, and "All" is reselected
         * when nothing else is, so at least one row is always selected.
         */
        private fun iconStyleSelectedBehavior(item: CustomQuizBuilderItem) {
            val position = bindingAdapterPosition
            if (item.isSelectionExclusive) {
                // this is the "All" filter row. therefore, selecting this
                // list item will deselect all others
                items.forEachIndexed { itemsIndex, item ->
                    // keep track of selected state before re-assigning
                    val wasSelected = item.isSelected
                    // update the selected state
                    item.isSelected = itemsIndex == position
                    // only update the item's row if its selected state changed
                    if (wasSelected != item.isSelected) {
                        notifyItemChanged(itemsIndex)
                    }
                }
            }
            else {
                // toggle the selected item and update UI
                item.isSelected = !item.isSelected
                notifyItemChanged(position)
                // determine if any other item is selected
                if (item.isSelected) {
                    // there is a custom filter selected
                    updateSelectionExclusiveState(false)
                }
                else if (items.none { it.isSelected }) {
                    // no filters selected, so auto-select the "All" filter
                    updateSelectionExclusiveState(true)
                }
                // else user has at least one custom filter selected.
                // keep the "All" filter deselected
            }
        }

        /**
         * Only the first exclusive row is updated; if none exists this does nothing.
         */
        private fun updateSelectionExclusiveState(isSelected: Boolean) {
            val index = items.indexOfFirst { it.isSelectionExclusive }
            if (index != -1) {
                items[index].isSelected = isSelected
                // update only this item
                notifyItemChanged(index)
            }
        }

        override fun bind() {
            // get item from current position
            val item = items[bindingAdapterPosition]
            // update UI
            setIcon(
                context,
                (if (useCheckboxStyle) {
                    Utils.createResIdUri(context, R.drawable.ic_checkbox_answer_status)
                }
                else {
                    item.iconUri
                })!!,
            )
            setIconSelected(item.isSelected)
            setTitle(item.label)
            setCount(item.totalCount)
            // attach listeners
            setItemClickListener {
                if (useCheckboxStyle) {
                    checkboxStyleSelectedBehavior(item)
                }
                else {
                    iconStyleSelectedBehavior(item)
                }
            }
            // make changes to the item based on its style
            binding.apply {
                val resources = context.resources
                // adjust the text style
                title.apply {
                    // Text size and weight are reset on every bind because holders are recycled
                    // and the title must not keep another style.
                    if (useCheckboxStyle) {
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.text_size_16)
                        )
                        typeface = Utils.createTypeface(
                            null,
                            resources.getInteger(R.integer.font_weight_normal),
                            Typeface.NORMAL
                        )
                    }
                    else {
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.text_size_14)
                        )
                        typeface = Utils.createTypeface(
                            null,
                            resources.getInteger(R.integer.font_weight_medium),
                            Typeface.BOLD
                        )
                    }
                }
                // adjust the height
                root.apply {
                    layoutParams.height = resources.getDimensionPixelSize(
                        if (useCheckboxStyle) {
                            R.dimen.list_item_height_small
                        }
                        else {
                            R.dimen.list_item_height
                        }
                    )
                    // adjust the selected state
                    isSelected = !useCheckboxStyle && item.isSelected
                }
            }
        }
    }

    // endregion
}
