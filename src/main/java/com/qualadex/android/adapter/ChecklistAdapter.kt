/*
 * Shows the items of one checklist as list rows and marks the ones already completed. Setting
 * checklistAsset refreshes the whole list, and getItemCount takes its size from that asset.
 * onCreateViewHolder inflates a row whose holder applies fixed styling once. On each bind the
 * holder reads its own item by bindingAdapterPosition and dims rows whose icon is selected.
 * Tapping a row hands its item to ChecklistHelper.startChecklistItem.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.ChecklistHelper
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.ChecklistAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class ChecklistAdapter(private val context: Context) :
    RecyclerView.Adapter<ChecklistAdapter.ChecklistItemHolder>() {

    //---------------------------------------------------------
    // region Properties
    //---------------------------------------------------------

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Null means an empty list; any assignment, even of the same object, redraws every row because
     * there is no diffing.
     */
    var checklistAsset: ChecklistAsset? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // endregion

    //---------------------------------------------------------
    // region Lifecycle
    //---------------------------------------------------------

    override fun getItemCount(): Int {
        // Zero whenever the asset or its item list is null.
        return checklistAsset?.checklistItems?.size ?: 0
    }

    override fun onBindViewHolder(itemHolder: ChecklistItemHolder, position: Int) {
        itemHolder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistItemHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return ChecklistItemHolder(binding)
    }

    // endregion

    //---------------------------------------------------------
    // region Inner Classes
    //---------------------------------------------------------

    inner class ChecklistItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        /**
         * Runs once per created holder, so only settings that are the same for every row belong
         * here; recycled holders keep them.
         */
        init {
            // Update UI
            setIconStyle(IconStyle.SMALL)
            setIcon(context, Utils.createResIdUri(context, R.drawable.ic_check_status))
            // set default visibility states on views. disable the menu clicks
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // The non-null assertion relies on getItemCount returning 0 while checklistAsset is
            // null, so bind is not reached then.
            val checklistItemAsset = checklistAsset!!.checklistItems[bindingAdapterPosition]
            // Update UI
            setTitle(checklistItemAsset.displayName)
            val currentChecklistState = checklistAsset!!.checklistState
            // A missing checklist state or a missing id list counts as not completed.
            val isCompleted = currentChecklistState?.completedChecklistItemIds?.contains(
                checklistItemAsset.id
            ) ?: false
            setIconSelected(isCompleted)
            setItemClickListener { ChecklistHelper.startChecklistItem(context, checklistItemAsset) }
            binding.apply {
                // The enabled state is read back from the icon's selected flag set just above, so
                // a selected icon gives a disabled row whose title is drawn at half alpha.
                root.isEnabled = !icon.isSelected
                title.alpha = if (root.isEnabled) 1f else 0.5f
            }
        }
    }

    // endregion
}
