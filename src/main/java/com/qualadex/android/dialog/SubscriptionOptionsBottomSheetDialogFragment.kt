/*
 * Shows a bottom sheet that hosts SubscriptionOptionsFragment for a navigation item, passing on a
 * PurchaseOrderAsset taken from the item's extra bundle. onViewCreated restyles the inherited
 * close button, labels the sheet for accessibility, and adds the child fragment once.
 */
package com.qualadex.android.dialog

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.qualadex.android.R
import com.qualadex.android.fragment.SubscriptionOptionsFragment
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.PurchaseOrderAsset

class SubscriptionOptionsBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): SubscriptionOptionsBottomSheetDialogFragment {
            return SubscriptionOptionsBottomSheetDialogFragment().apply {
                this.arguments = bundleOf(Pair("key_navigation_item", navigationItemAsset))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentBottomSheetModalBinding = fragmentBottomSheetModalBinding
        fragmentBottomSheetModalBinding.root.contentDescription =
            getString(R.string.activity_upgrade)
        val btnClose = fragmentBottomSheetModalBinding.btnClose
        btnClose.visibility = View.VISIBLE
        btnClose.setImageResource(R.drawable.ic_close_circle)
        // Clearing the tint shows the close-circle drawable in its own colours.
        btnClose.imageTintList = null
        val layoutParams = btnClose.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).topMargin =
            btnClose.resources.getDimensionPixelOffset(R.dimen.global_padding)
        // Skipped when a child fragment already fills the container, such as one restored after
        // recreation, so duplicates are not stacked.
        if (childFragmentManager.findFragmentById(fragmentBottomSheetModalBinding.container.id) == null) {
            val fragment = SubscriptionOptionsFragment.newInstance(
                navigationItemAsset,
                navigationItemAsset.extraBundle.getParcelable<PurchaseOrderAsset>("key_extra_bundle_asset")
            )
            childFragmentManager.beginTransaction()
                .add(fragmentBottomSheetModalBinding.container.id, fragment)
                .commitAllowingStateLoss()
        }
    }
}
