/*
 * Inflates a ViewBinding with the function given to the constructor and keeps it only while the
 * fragment's view exists, clearing it in onDestroyView.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Base binding fragment.
 */
abstract class BaseBindingFragment<out T : ViewBinding>(
    private val bindingInflater: (inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) -> T
)
    : BaseFragment() {

    //
    // Fragment components.
    //

    private var _binding: T? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    val binding: T
        get() = _binding!!

    //
    // Fragment functions - lifecycle.
    //

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Set binding to local.
        _binding = bindingInflater.invoke(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clear binding.
        _binding = null
    }
}
