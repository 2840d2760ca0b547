/*
 * Shows a bottom sheet that hosts a TopicFragment for the navigation item it was created with. The
 * factory stores the item in the arguments, and onViewCreated adds the child fragment into the
 * inherited container.
 */
package com.qualadex.android.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.qualadex.android.fragment.TopicFragment
import com.qualadex.android.model.NavigationItemAsset

class FlashcardTopicBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): FlashcardTopicBottomSheetDialogFragment {
            return FlashcardTopicBottomSheetDialogFragment().apply {
                this.arguments = bundleOf(Pair("key_navigation_item", navigationItemAsset))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the existing TopicFragment, so this
        // check stops a second copy from being stacked on top.
        if (childFragmentManager.findFragmentById(fragmentBottomSheetModalBinding.container.id) == null) {
            val fragment = TopicFragment.newInstance(navigationItemAsset)
            childFragmentManager.beginTransaction()
                .add(fragmentBottomSheetModalBinding.container.id, fragment)
                .commitAllowingStateLoss()
        }
    }
}
