/*
 * Lets the user choose subjects under one parent quiz-builder item. The parent's icon and label
 * head the sheet, and its children are listed as selectable rows in a
 * CustomQuizBuilderSelectionAdapter. The items arrive through the arguments built by newInstance,
 * and onCreate builds the adapter around the child list. The Select subjects button records one
 * selection flag per child in list order and logs the chosen children to analytics. It then stores
 * the flags in the shared result Bundle and dismisses the sheet, which lets the base class deliver
 * them.
 */
package com.qualadex.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualadex.android.R
import com.qualadex.android.adapter.CustomQuizBuilderSelectionAdapter
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentCustomQuizSubjectsBinding
import com.qualadex.android.model.CustomQuizBuilderItem

class CustomQuizSubjectBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    private var _fragmentCustomQuizSubjectsBinding: FragmentCustomQuizSubjectsBinding? = null

    /**
     * Filled from the arguments in onCreate; a missing key gives a default item or an empty list.
     */
    private lateinit var parentQuizBuilderItem: CustomQuizBuilderItem
    private lateinit var childQuizBuilderItems: ArrayList<CustomQuizBuilderItem>
    private lateinit var uiAdapter: CustomQuizBuilderSelectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This replaces the base transparent style because it is called after super.onCreate.
        setStyle(STYLE_NORMAL, R.style.HLT_NoActionBar_SemiTransparent)

        arguments?.let { arguments ->
            parentQuizBuilderItem = arguments.getParcelable(PARENT_QUIZ_BUILDER_ITEM) ?: CustomQuizBuilderItem()
            childQuizBuilderItems = arguments.getParcelableArrayList(CHILD_QUIZ_BUILDER_ITEMS) ?: arrayListOf()
        }

        // Recycler view adapter
        uiAdapter = CustomQuizBuilderSelectionAdapter(requireActivity(), true).apply {
            // Both button handlers later read uiAdapter.items rather than this field, so they see
            // whatever list the adapter holds.
            items = childQuizBuilderItems
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Top-level View with BaseBottomSheetDialogFragment's view hierarchy (header, etc).
        val superView = super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment, linking the ViewBinding to this fragment's lifecycle.
        _fragmentCustomQuizSubjectsBinding = FragmentCustomQuizSubjectsBinding.inflate(inflater, fragmentBottomSheetModalBinding.container, true)

        return superView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Discard reference to binding, which is tied to this fragment's lifecycle.
        _fragmentCustomQuizSubjectsBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Override default height for the bottom sheet.
        (dialog as? BottomSheetDialog)?.apply {
            // This uses a different dimension from the categories sheet, so the two sheets can cap
            // at different heights.
            behavior.maxHeight = resources.getDimensionPixelSize(R.dimen.bottom_sheet_dialog_mid_height)
        }

        // Header button
        fragmentBottomSheetModalBinding.btnClose.visibility = View.VISIBLE

        // Content
        fragmentCustomQuizSubjectsBinding.apply {
            Glide.with(requireContext())
                .load(parentQuizBuilderItem.iconUri)
                .into(icon)

            headerTitle.text = parentQuizBuilderItem.label
            recyclerView.adapter = uiAdapter

            clearAll.setOnClickListener {
                // Each row is cleared and refreshed one at a time; with no items, nothing happens.
                for ((index, customQuizBuilderItem) in uiAdapter.items.withIndex()) {
                    customQuizBuilderItem.isSelected = false
                    uiAdapter.notifyItemChanged(index)
                }
            }

            selectSubjects.setOnClickListener { view ->
                val selectionStates: MutableList<Boolean> = mutableListOf()
                val categoryIds: MutableList<Int?> = mutableListOf()
                val categoryNames: MutableList<String> = mutableListOf()

                for (customQuizBuilderItem in uiAdapter.items) {
                    // Every item adds a flag, selected or not, so the array lines up index for
                    // index with the child list. For example, three children with only the second
                    // selected give [false, true, false].
                    selectionStates.add(customQuizBuilderItem.isSelected)

                    // A selected item marked as exclusive still records true in the flags, but it
                    // adds no ids or names to the analytics lists.
                    if (customQuizBuilderItem.isSelected &&
                        !customQuizBuilderItem.isSelectionExclusive
                    ) {
                        // When objectIds is null, no ids are added, but the label is still
                        // recorded on the next line.
                        customQuizBuilderItem.objectIds?.let { categoryIds.addAll(it) }
                        categoryNames.add(customQuizBuilderItem.label)
                    }
                }

                // Analytics
                val eventProperties = mapOf(
                    getString(R.string.property_subcategory_ids) to categoryIds.toString(),
                    getString(R.string.property_subcategory_names) to categoryNames.toString()
                )
                // The lists are sent as their toString form; for example, ids 3 and 7 become "[3,
                // 7]".
                Analytics.trackEvent(view.context, getString(R.string.event_tapped_select_subjects), eventProperties)

                // Deliver result.
                result.putBooleanArray(RESULT_SELECTION_STATES, selectionStates.toBooleanArray())
                // The dismiss comes after the array is stored because the base onDismiss passes
                // result to the listener. Closing the sheet any other way leaves no selection
                // array in result.
                dismiss()
            }
        }
    }

    /**
     * This throws if it is read before onCreateView or after onDestroyView.
     */
    private val fragmentCustomQuizSubjectsBinding get() = _fragmentCustomQuizSubjectsBinding!!

    companion object {

        private const val PARENT_QUIZ_BUILDER_ITEM = "parent_quiz_builder_item"
        private const val CHILD_QUIZ_BUILDER_ITEMS = "child_quiz_builder_items"

        /**
         * This is the public key callers use to read the boolean array from the Bundle they
         * receive.
         */
        const val RESULT_SELECTION_STATES = "result_selection_states"

        fun newInstance(parentQuizBuilderItem: CustomQuizBuilderItem, childQuizBuilderItems: ArrayList<CustomQuizBuilderItem>): CustomQuizSubjectBottomSheetDialogFragment {
            val fragment = CustomQuizSubjectBottomSheetDialogFragment()
            // Each child goes through copy() before being placed in the arguments, so the sheet
            // works on the results of copy() rather than on the caller's list.
            val arguments = bundleOf(
                PARENT_QUIZ_BUILDER_ITEM to parentQuizBuilderItem,
                CHILD_QUIZ_BUILDER_ITEMS to childQuizBuilderItems.map { it.copy() }
            )
            fragment.arguments = arguments
            return fragment
        }
    }
}
