/*
 * Provides the bottom-sheet shell that subclasses fill in. onCreateView inflates a modal layout
 * with a header close button and a container, and subclasses inflate their own content into that
 * container after calling super. onCreate takes a dismiss listener from the host context and reads
 * the navigation item from the arguments. onViewCreated stretches the sheet to full height, slides
 * it in and opens it expanded. Subclasses write into the shared result Bundle before dismissing,
 * and onDismiss hands that same Bundle to the listener.
 */
package com.qualadex.android.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualadex.android.R
import com.qualadex.android.databinding.FragmentBottomSheetModalBinding
import com.qualadex.android.model.NavigationItemAsset

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /** Listener when a [BaseBottomSheetDialogFragment] is dismissed. */
    var onDismissWithResultListener: OnDismissWithResultListener? = null

    /** The result to be delivered when dismissing. */
    val result = Bundle()

    /** The navigation item which delivered via arguments. */
    lateinit var navigationItemAsset: NavigationItemAsset

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null accessor below throws if
     * it is read outside that window; subclasses must call super.onCreateView before touching it.
     */
    private var _fragmentBottomSheetModalBinding: FragmentBottomSheetModalBinding? = null
    val fragmentBottomSheetModalBinding get() = _fragmentBottomSheetModalBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the transparent theme
        setStyle(STYLE_NORMAL, R.style.HLT_Transparent)

        // Arguments
        if (context is OnDismissWithResultListener) {
            // The context becomes the listener only if it implements the interface; otherwise the
            // field keeps whatever was assigned to it from outside.
            onDismissWithResultListener = context as OnDismissWithResultListener?
        }
        // If there are no arguments or the key is missing, a default-constructed
        // NavigationItemAsset is used, so the lateinit field is always set once onCreate returns.
        navigationItemAsset = arguments?.getParcelable("key_navigation_item") ?: NavigationItemAsset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment attaches the returned root itself.
        _fragmentBottomSheetModalBinding = FragmentBottomSheetModalBinding.inflate(inflater, container, false)
        return fragmentBottomSheetModalBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _fragmentBottomSheetModalBinding = null
    }

    /**
     * The listener receives result whether or not anything was written to it, so it may get an
     * empty Bundle.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Deliver the result.
        onDismissWithResultListener?.onDismissWithResult(result)
    }

    /**
     * This acts only when the dialog is a BottomSheetDialog. The sheet view is found by the
     * Material design_bottom_sheet id; if it is absent, the height, padding and animation are
     * skipped, but the behaviour settings and close button are still applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.let {
            val bottomSheetDialog = it
            val id = com.google.android.material.R.id.design_bottom_sheet
            val bottomSheet = bottomSheetDialog.findViewById<ViewGroup>(id)

            bottomSheet?.let { bottomSheet ->
                // Make the bottom sheet fill the screen, leaving a small padding at the top.
                bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheet.setPadding(0, bottomSheet.resources.getDimensionPixelSize(R.dimen.global_padding_small), 0, 0)
                // Turning off clipping lets the content draw into the top padding area instead of
                // being cut at it.
                bottomSheet.clipToPadding = false

                // Animation
                val slideIn = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_bottom)
                bottomSheet.startAnimation(slideIn)
            }

            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = bottomSheetDialog.behavior
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Opening expanded with skipCollapsed set means a drag down goes from expanded
            // straight to hidden, with no half-height stop.
            bottomSheetBehavior.skipCollapsed = true
            fragmentBottomSheetModalBinding.btnClose.setOnClickListener { bottomSheetDialog.dismiss() }
        }
    }

    fun show(activity: FragmentActivity) {
        val fragmentTransaction = activity.supportFragmentManager
        // The simple class name is used as the fragment tag, so every instance of the same
        // subclass gets the same tag.
        show(fragmentTransaction, javaClass.simpleName)
    }
}
