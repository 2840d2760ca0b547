/*
 * Base class for the three builder steps. A subclass supplies its step number, title, subtitle, an
 * optional continue label and onContinue, and onViewCreated binds them into the shared layout. A
 * subclass reports its selection through setQuestionCount. That call stores the count even while
 * there is no view, and onViewCreated applies it again once the view exists. A continue tap
 * reaches onContinue only while the stored count is above zero. A subclass usually recomputes the
 * count with selectedCount whenever its adapter redraws (onRowsChanged), and it moves forward with
 * showStep.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.databinding.FragmentCustomQuizBuilderStepBinding
import com.qualadex.android.model.CustomQuizBuilderItem
import com.qualadex.android.model.NavigationItemAsset

/**
 * One step of the custom quiz builder (destination internal_user_quiz_builder): the header with
 * the step, close and back, and the continue button with the number of questions chosen so far.
 * Each step hands the next one a copy of its navigation item with its choice added to the extras.
 */
abstract class CustomQuizBuilderStepFragment :
    BaseBindingFragment<FragmentCustomQuizBuilderStepBinding>(FragmentCustomQuizBuilderStepBinding::inflate) {

    companion object {
        const val STEPS = 3

        /**
         * Generic so that each step's newInstance returns its own subclass type. The item is
         * stored under "key_navigation_item_asset" and replaces any arguments set earlier.
         */
        fun <T : CustomQuizBuilderStepFragment> withItem(fragment: T, navigationItemAsset: NavigationItemAsset): T {
            fragment.arguments = bundleOf("key_navigation_item_asset" to navigationItemAsset)
            return fragment
        }
    }

    protected abstract val step: Int

    @get:StringRes
    protected abstract val titleResId: Int

    @get:StringRes
    protected abstract val subtitleResId: Int

    @get:StringRes
    protected open val continueResId: Int = R.string.continue_button

    /** The number of questions on the continue button; the button does nothing while it is 0. */
    protected var questionCount = 0
        private set

    protected abstract fun onContinue()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.apply {
            title.setText(titleResId)
            subtitle.setText(subtitleResId)
            // Inside the header's apply block, plain `step` is the header's step TextView, so the
            // fragment's step number needs the qualified receiver.
            step.text = getString(R.string.custom_quiz_builder_step_x_of_y, this@CustomQuizBuilderStepFragment.step, STEPS)
            closeIcon.setOnClickListener { requireActivity().finish() }
            // Step one has no earlier builder step to go back to, so Back is shown only from step
            // two on.
            backIcon.visibility = if (this@CustomQuizBuilderStepFragment.step > 1) View.VISIBLE else View.GONE
            backIcon.setOnClickListener { parentFragmentManager.popBackStack() }
        }
        // The bar counts whole steps: on step 2 of 3 it is two-thirds full.
        binding.progressBar.max = STEPS
        binding.progressBar.progress = step
        binding.continueButtonHolder.continueText.setText(continueResId)
        binding.continueButtonHolder.continueButton.setOnClickListener {
            if (questionCount > 0) {
                onContinue()
            }
        }
        // Applies a count that was set before the view existed. For example, adapter rows can
        // change after a load started in onCreate, and setQuestionCount only stores the value
        // while there is no view.
        setQuestionCount(questionCount)
    }

    override fun onResume() {
        super.onResume()

        // The builder's header has its own close and back.
        hideToolbar(true)
    }

    protected fun setQuestionCount(count: Int) {
        questionCount = count
        // With no view there is nothing to update; the stored count is shown by the next
        // onViewCreated.
        if (view == null) {
            return
        }
        binding.continueButtonHolder.apply {
            continueCount.text = getString(R.string.custom_quiz_builder_x_questions, count)
            continueButton.isEnabled = count > 0
            // A disabled button is also drawn at half opacity. Taps are still checked against
            // questionCount in the click listener.
            continueButton.alpha = if (count > 0) 1f else 0.5f
        }
    }

    /**
     * The questions a selection holds: the selected "All" row's count, else the sum of the
     * selected rows.
     */
    protected fun selectedCount(items: List<CustomQuizBuilderItem>): Int {
        // Example: if "All" (120, exclusive) is selected together with A (40), the result is 120.
        // With "All" unselected and A (40) and B (30) selected, the result is 70. An empty list,
        // or one with nothing selected, gives 0.
        return items.firstOrNull { it.isSelectionExclusive && it.isSelected }?.totalCount
            ?: items.filter { it.isSelected }.sumOf { it.totalCount }
    }

    protected fun showStep(fragment: Fragment) {
        FragmentFactory.commitFragment(parentFragmentManager, fragment)
    }

    /** Runs [onChange] whenever the adapter redraws rows, which it does when a selection changes. */
    protected fun RecyclerView.Adapter<*>.onRowsChanged(onChange: () -> Unit) {
        // The observer stays registered for the adapter's lifetime. Subclasses call this once, in
        // onCreate, where the adapter is made.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = onChange()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChange()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChange()
        })
    }
}
