/*
 * Shows a category filter list inside the base bottom-sheet shell. It inflates its own layout into
 * the shell's container and fills a RecyclerView with a TagDescriptionAdapter, with dividers
 * between the rows. It swaps the base transparent style for a semi-transparent one and caps the
 * sheet height. super.onCreateView must run first so the container exists for the inner inflate,
 * and both bindings are cleared in onDestroyView.
 */
package com.qualadex.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualadex.android.R
import com.qualadex.android.adapter.TagDescriptionAdapter
import com.qualadex.android.databinding.FragmentCategoriesFiltersBinding
import com.qualadex.android.ui.RecyclerViewListDivider

class CategoriesFiltersBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    private var _fragmentCategoriesFiltersBinding: FragmentCategoriesFiltersBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView.
     */
    private val fragmentCategoriesFiltersBinding get() = _fragmentCategoriesFiltersBinding!!

    /**
     * The setStyle call here runs after super.onCreate, so it replaces the transparent style the
     * base class set; the later call wins.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the NoActionBarSemiTransparent theme
        setStyle(STYLE_NORMAL, R.style.HLT_NoActionBar_SemiTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Top-level View with BaseBottomSheetDialogFragment's view hierarchy (header, etc).
        val superView = super.onCreateView(inflater, container, savedInstanceState)

        // Inflate the layout for this fragment, linking the ViewBinding to this fragment's lifecycle.
        _fragmentCategoriesFiltersBinding = FragmentCategoriesFiltersBinding.inflate(inflater, fragmentBottomSheetModalBinding.container, true)

        // The base root is returned, not the inner binding's root, because the inner layout was
        // inflated with attachToRoot true and already sits in the container.
        return superView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Discard reference to binding, which is tied to this fragment's lifecycle.
        _fragmentCategoriesFiltersBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Override default height for the bottom sheet.
        (dialog as? BottomSheetDialog)?.apply {
            // This runs after super.onViewCreated, so the cap applies on top of the base
            // MATCH_PARENT height and expanded state, limiting how tall the sheet grows.
            behavior.maxHeight = resources.getDimensionPixelSize(R.dimen.bottom_sheet_dialog_mid_extra_height)
        }

        // Header button
        fragmentBottomSheetModalBinding.btnClose.visibility = View.VISIBLE

        // Recycler view
        val recyclerView = fragmentCategoriesFiltersBinding.recyclerView
        val recyclerViewListDivider = RecyclerViewListDivider(recyclerView.context)
        // The first row also gets a divider above it, which draws a line between the header and
        // the list.
        recyclerViewListDivider.setFirstChildHasTopDivider(true)
        recyclerView.addItemDecoration(recyclerViewListDivider)
        // The adapter is built from the context alone; no item list is passed in here.
        recyclerView.adapter = TagDescriptionAdapter(recyclerView.context)
    }

    companion object {

        /**
         * No arguments are set, so the base onCreate falls back to a default NavigationItemAsset.
         */
        fun newInstance(): CategoriesFiltersBottomSheetDialogFragment {
            return CategoriesFiltersBottomSheetDialogFragment()
        }
    }
}
