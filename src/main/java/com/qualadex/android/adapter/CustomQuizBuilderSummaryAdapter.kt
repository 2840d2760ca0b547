/*
 * Shows a quiz-builder summary in a RecyclerView: a library title row, then one row per flashcard
 * status, then a categories title row, then one row per category. Row kinds come from positions,
 * using the size of data.flashcardStatusItems, and each holder reads its entry from the shared
 * data by bindingAdapterPosition when bound. Status rows add up counts across every category's
 * selected subjects through getItemCount. So the options popup changes data.categoryItems in
 * place, by editing subject selection or removing a category, and then refreshes both the status
 * rows and the category row it touched.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.R
import com.qualadex.android.databinding.CustomQuizBuilderPopupWindowItemsBinding
import com.qualadex.android.databinding.CustomQuizBuilderTitleItemBinding
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.dialog.CustomQuizSubjectBottomSheetDialogFragment
import com.qualadex.android.dialog.OnDismissWithResultListener
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.viewholder.BaseListItemViewHolder
import com.qualadex.android.viewholder.ViewHolderBinder
import com.qualadex.android.viewmodel.CustomQuizBuilderStepThreeViewModel

class CustomQuizBuilderSummaryAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE_TITLE = 0
        private const val ITEM_TYPE_FLASHCARD_STATUS_ITEM = 1
        private const val ITEM_TYPE_CATEGORY_ITEM = 2

        private const val TOTAL_HEADER_TITLES = 2
    }

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Assigning a new Data rebinds every row, because the row count and all position offsets may
     * change.
     */
    var data = CustomQuizBuilderStepThreeViewModel.Data()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun flashcardStatusItemsOffset(): Int {
        // The first status row comes right after the library title at position 0.
        return 1
    }

    private fun categoryItemsOffset(): Int {
        // Categories begin after both titles and all status rows, so with 3 status items the first
        // category is at position 5.
        return data.flashcardStatusItems.size + TOTAL_HEADER_TITLES
    }

    override fun getItemCount(): Int {
        // TOTAL_HEADER_TITLES accounts for the two title rows.
        return TOTAL_HEADER_TITLES + data.flashcardStatusItems.size + data.categoryItems.size
    }

    /**
     * With 3 status items, positions 0 and 4 are titles, 1 to 3 are status rows and 5 onward are
     * categories. The title case is checked first so that position 4 is not caught by the
     * inclusive range below.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0, flashcardStatusItemsOffset() + data.flashcardStatusItems.size -> ITEM_TYPE_TITLE
            in flashcardStatusItemsOffset()..flashcardStatusItemsOffset() + data.flashcardStatusItems.size -> ITEM_TYPE_FLASHCARD_STATUS_ITEM
            else -> ITEM_TYPE_CATEGORY_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_TITLE -> {
                val binding = CustomQuizBuilderTitleItemBinding.inflate(
                    layoutInflater, parent, false
                )

                TitleHolder(binding)
            }
            ITEM_TYPE_FLASHCARD_STATUS_ITEM -> {
                val binding = ListItemBinding.inflate(
                    layoutInflater, parent, false
                )

                FlashcardStatusItemHolder(binding)
            }
            ITEM_TYPE_CATEGORY_ITEM -> {
                val binding = ListItemBinding.inflate(
                    layoutInflater, parent, false
                )

                CategoryItemHolder(binding)
            }

            else -> {
                // Holder built on a blank View for a view type other than the three returned by
                // getItemViewType.
                val view = View(context)

                object : RecyclerView.ViewHolder(view) {}
            }
        }
    }

    /**
     * Holders look up their own entry in data by bindingAdapterPosition instead of using the
     * position passed here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBinder).bind()
    }

    inner class TitleHolder(private val binding: CustomQuizBuilderTitleItemBinding) :
        RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        override fun bind() {
            // Only the first title is at position 0, so every other title row gets the categories
            // label.
            binding.title.setText(
                if (bindingAdapterPosition == 0) R.string.library else R.string.categories
            )
        }
    }

    inner class FlashcardStatusItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        /**
         * Status rows never show a description or an options menu, so these are set once at
         * creation, not on each bind.
         */
        init {
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // Subtracting the offset of 1 maps position 1 to the first status item.
            val item = data.flashcardStatusItems[
                    bindingAdapterPosition - flashcardStatusItemsOffset()
            ]!!

            setIcon(context, item.iconUri)
            setTitle(item.label)

            var count = 0

            // Each category adds its own total for this status label, following the
            // exclusive-selection rule in getItemCount.
            for (items in data.categoryItems.values) {
                count += getItemCount(items, item.label)
            }

            setCount(count)
        }
    }

    // A selected exclusive item overrides the counts of the individually selected items
    private fun getItemCount(items: ArrayList<CustomQuizBuilderItem>, value: String): Int {
        var sum = 0

        // A selected exclusive item wins only when its counts contain the key; otherwise selected
        // non-exclusive items are summed, and a missing key adds 0. Example: selected A {New=3},
        // selected B {New=2} and unselected C {New=5} give 5.
        val exclusiveValue = items.firstOrNull { it.isSelectionExclusive && it.isSelected }?.counts?.get(value)
        if (exclusiveValue != null) {
            return exclusiveValue
        }

        for (item in items) {
            if (!item.isSelectionExclusive && item.isSelected) {
                sum += item.counts.getOrDefault(value, 0)
            }
        }

        return sum
    }

    inner class CategoryItemHolder(binding: ListItemBinding) :
        BaseListItemViewHolder(binding) {

        override fun bind() {
            // Walks the map in its iteration order and binds only the entry whose index equals
            // this row's offset within the category rows.
            for ((index, entry) in data.categoryItems.entries.withIndex()) {
                if (index != bindingAdapterPosition - categoryItemsOffset()) {
                    continue
                }

                val item = entry.key
                val subjects = entry.value

                setIcon(context, item.iconUri)
                setTitle(item.label)

                // When all of a category's subjects are exclusive, there is no subject choice, so
                // it gets no description and its popup hides the subjects option.
                val isSelectable = subjects.any { !it.isSelectionExclusive }
                val description = if (isSelectable) {
                    // A selected exclusive subject is shown as the all string in place of a count
                    // of selected subjects.
                    val selectedSubjectCount = if (subjects.any { it.isSelectionExclusive && it.isSelected }) {
                        context.getString(R.string.all)
                    } else {
                        subjects.count { it.isSelected }
                    }

                    context.getString(R.string.x_subjects, selectedSubjectCount)
                } else {
                    null
                }
                setDescription(description)

                // The category total is looked up in the counts using the localized all string as
                // the key.
                val count = getItemCount(subjects, context.getString(R.string.all))
                setCount(count)

                setOptionsMenuClickListener(true) { anchorView ->
                    showOptionsPopupWindow(anchorView, item, subjects, isSelectable)
                }
            }
        }

        private fun showOptionsPopupWindow(
            anchorView: View,
            item: CustomQuizBuilderItem,
            subjects: ArrayList<CustomQuizBuilderItem>,
            isSelectable: Boolean
        ) {
            val popupWindowBinding = inflatePopupWindowBinding(layoutInflater, item.label)
            val popupWindow = createPopupWindow(context, popupWindowBinding)

            val popupWindowItemsBinding = CustomQuizBuilderPopupWindowItemsBinding.inflate(
                layoutInflater, popupWindowBinding.itemsHolder
            )

            val subjectsMenuOption = popupWindowItemsBinding.subjects
            subjectsMenuOption.visibility = if (isSelectable) View.VISIBLE else View.GONE
            subjectsMenuOption.setOnClickListener {
                val selectionStatesBottomSheetDialogFragment =
                    CustomQuizSubjectBottomSheetDialogFragment.newInstance(item, subjects).apply {
                        // Selection states are applied only when the array is the same length as
                        // the subjects list, and they are written into the subject objects by
                        // index.
                        onDismissWithResultListener = OnDismissWithResultListener { result ->
                            val selectionStates = result.getBooleanArray(
                                "result_selection_states"
                            )?.takeIf {
                                it.size == subjects.size
                            }

                            if (selectionStates != null) {
                                for ((stateIndex, isSelected) in selectionStates.withIndex()) {
                                    subjects[stateIndex].isSelected = isSelected
                                }

                                // Status totals depend on the selections in every category, so all
                                // status rows are rebound along with this category row.
                                notifyItemRangeChanged(
                                    flashcardStatusItemsOffset(), data.flashcardStatusItems.size
                                )
                                notifyItemChanged(bindingAdapterPosition)
                            }
                        }
                    }

                // This cast requires the clicked view's context to be a FragmentActivity.
                selectionStatesBottomSheetDialogFragment.show(it.context as FragmentActivity)
                popupWindow.dismiss()
            }

            val removeMenuOption = popupWindowItemsBinding.remove
            removeMenuOption.setOnClickListener {
                // The category is removed from the shared map before notifying, so the rebound
                // status rows no longer include its counts and the later category rows move up one
                // position.
                data.categoryItems.remove(item)

                notifyItemRangeChanged(flashcardStatusItemsOffset(), data.flashcardStatusItems.size)
                notifyItemRemoved(bindingAdapterPosition)
                popupWindow.dismiss()
            }

            popupWindow.show(anchorView)
        }
    }
}
