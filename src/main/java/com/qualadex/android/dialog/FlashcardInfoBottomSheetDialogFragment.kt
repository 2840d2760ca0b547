/*
 * Shows a bottom sheet with a QuestionInfoView that describes one flashcard. The factory packs the
 * navigation item, the optional metadata, the index and the size into the arguments. onCreate
 * copies the last three into fields, onCreateView inflates the info layout into the inherited
 * sheet container, and onViewCreated fills the view. The binding exists only between onCreateView
 * and onDestroyView, so the non-null accessor must be used only in that window.
 */
package com.qualadex.android.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualadex.android.databinding.FragmentFlashcardInfoBinding
import com.qualadex.android.model.FlashcardMetaDataAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.ui.QuestionInfoView

class FlashcardInfoBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {

        /**
         * Values go into the arguments bundle, which Android restores when it recreates the
         * fragment, so they outlive constructor fields; a null flashcardMetaDataAsset is stored as
         * a null entry.
         */
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset,
                        flashcardMetaDataAsset: FlashcardMetaDataAsset?,
                        index: Int,
                        size: Int): FlashcardInfoBottomSheetDialogFragment {
            return FlashcardInfoBottomSheetDialogFragment().apply {
                this.arguments = bundleOf(
                    Pair("key_navigation_item", navigationItemAsset),
                    Pair("key_flashcard_meta_data", flashcardMetaDataAsset),
                    Pair("key_index", index),
                    Pair("key_size", size))
            }
        }
    }

    private var _fragmentFlashcardInfoBinding: FragmentFlashcardInfoBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val fragmentFlashcardInfoBinding
        get() = _fragmentFlashcardInfoBinding!!

    private var flashcardMetaDataAsset: FlashcardMetaDataAsset? = null
    private var index: Int = 0
    private var size: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.flashcardMetaDataAsset = arguments?.getParcelable("key_flashcard_meta_data")
        // getInt already returns 0 for a missing key, so the elvis only covers a null arguments
        // bundle; both paths give 0.
        this.index = arguments?.getInt("key_index") ?: 0
        this.size = arguments?.getInt("key_size") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // With attachToRoot set to true, the info layout is added to the inherited container, and
        // the base view is returned unchanged.
        val fragmentFlashcardInfoBinding = FragmentFlashcardInfoBinding.inflate(inflater, fragmentBottomSheetModalBinding.container, true)
        this._fragmentFlashcardInfoBinding = fragmentFlashcardInfoBinding
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this._fragmentFlashcardInfoBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val questionInfoView = fragmentFlashcardInfoBinding.questionInfoView
        // Sets the view's info visibility to GONE before data is supplied.
        questionInfoView.setInfoVisibility(View.GONE)
        questionInfoView.setData(navigationItemAsset, flashcardMetaDataAsset, index, size)
    }
}
