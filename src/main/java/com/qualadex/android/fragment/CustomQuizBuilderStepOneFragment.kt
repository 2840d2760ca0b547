/*
 * Step one loads the pool rows through its view model into the shared list, and every row change
 * updates the question count. The last loaded data is kept in a field, and onContinue reads the
 * selection from it, so continue does nothing before the first load. On continue, the step copies
 * its navigation item, adds the category type ids, the flashcard status ids of the chosen tags and
 * a bookmarked flag, and opens step two with that item.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.qualadex.android.CustomQuizBuilderHelper
import com.qualadex.android.R
import com.qualadex.android.adapter.CustomQuizBuilderSelectionAdapter
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.CustomQuizBuilderStepOneViewModel

/**
 * Step one of the custom quiz builder: the question pool, all questions or those of the chosen
 * tags (unanswered, don't know, somewhat know, know, starred).
 */
class CustomQuizBuilderStepOneFragment : CustomQuizBuilderStepFragment() {

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset) =
            withItem(CustomQuizBuilderStepOneFragment(), navigationItemAsset)
    }

    override val step = 1
    override val titleResId = R.string.custom_quiz_builder_question_pool
    override val subtitleResId = R.string.custom_quiz_builder_question_pool_subtitle

    /**
     * Scoped to this fragment, so the loaded rows outlive a view rebuilt after Back from step two.
     */
    private val viewModel: CustomQuizBuilderStepOneViewModel by viewModels(
        extrasProducer = { CustomQuizBuilderStepOneViewModel.createExtras(CustomQuizBuilderStepOneViewModel.RepositoryImpl()) },
        factoryProducer = { CustomQuizBuilderStepOneViewModel.Factory }
    )
    private lateinit var adapter: CustomQuizBuilderSelectionAdapter
    private var data: CustomQuizBuilderStepOneViewModel.Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = CustomQuizBuilderSelectionAdapter(activityContext)
        // Registered in onCreate, before any view exists; counts set here are shown later by the
        // base onViewCreated.
        adapter.onRowsChanged { setQuestionCount(selectedCount(adapter.items)) }
        viewModel.data.observe(this) { data ->
            if (data != null) {
                this.data = data
                adapter.items = data.items
            }
        }
        // Runs once per fragment instance, not once per view, so returning to this step keeps the
        // rows and their selection.
        viewModel.loadData(activityContext, navigationItemAsset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
    }

    override fun onContinue() {
        val data = data ?: return
        val all = data.items.any { it.isSelectionExclusive && it.isSelected }
        val selected = data.items.filter { it.isSelected && !it.isSelectionExclusive }

        // A tag row holds its status ids (unanswered also holds null, a question never answered);
        // the starred row holds none.
        val flashcardStatusIds = ArrayList<Int?>()
        // With "All" chosen, the status list stays empty and the bookmarked flag below is false,
        // whatever other rows are selected.
        if (!all) {
            selected.forEach { item -> item.objectIds?.let { flashcardStatusIds.addAll(it) } }
        }

        // The next step gets its own item, so the extras added here go only to step two.
        val nextItem = NavigationItemAsset(activityContext, navigationItemAsset)
        nextItem.extraBundle.apply {
            putIntegerArrayList(CustomQuizBuilderHelper.EXTRA_CQ_CATEGORY_TYPE_IDS, ArrayList(data.categoryTypeIds))
            putIntegerArrayList(CustomQuizBuilderHelper.EXTRA_CQ_FLASHCARD_STATUS_IDS, flashcardStatusIds)
            // True only when a chosen row has an empty, non-null id list. Example: unanswered
            // [null, 1] and starred [] chosen give status ids [null, 1] and bookmarked true.
            putBoolean(CustomQuizBuilderHelper.EXTRA_CQ_BOOKMARKED, !all && selected.any { it.objectIds?.isEmpty() == true })
        }
        showStep(CustomQuizBuilderStepTwoFragment.newInstance(nextItem))
    }
}
