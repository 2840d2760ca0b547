/*
 * Step two shows the category rows loaded for the item that step one filled, and updates the count
 * as rows change. On continue, it reads the selection straight from the adapter's items, with no
 * stored copy of the data. It then puts the category ids into a copy of its navigation item and
 * opens step three with that item.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.qualadex.android.CustomQuizBuilderHelper
import com.qualadex.android.R
import com.qualadex.android.adapter.CustomQuizBuilderSelectionAdapter
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.CustomQuizBuilderStepTwoViewModel

/**
 * Step two of the custom quiz builder: all categories or the chosen top-level ones, each with the
 * number of questions of the pool it holds.
 */
class CustomQuizBuilderStepTwoFragment : CustomQuizBuilderStepFragment() {

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset) =
            withItem(CustomQuizBuilderStepTwoFragment(), navigationItemAsset)
    }

    override val step = 2
    override val titleResId = R.string.categories
    override val subtitleResId = R.string.custom_quiz_builder_categories_subtitle

    private val viewModel: CustomQuizBuilderStepTwoViewModel by viewModels(
        extrasProducer = { CustomQuizBuilderStepTwoViewModel.createExtras(CustomQuizBuilderStepTwoViewModel.RepositoryImpl()) },
        factoryProducer = { CustomQuizBuilderStepTwoViewModel.factory }
    )
    private lateinit var adapter: CustomQuizBuilderSelectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = CustomQuizBuilderSelectionAdapter(activityContext)
        adapter.onRowsChanged { setQuestionCount(selectedCount(adapter.items)) }
        viewModel.data.observe(this) { data ->
            if (data != null) {
                adapter.items = data.items
            }
        }
        // The item carries step one's extras, which the view model receives with it.
        viewModel.loadData(activityContext, navigationItemAsset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
    }

    override fun onContinue() {
        // "All" holds the ids of every category with questions.
        val all = adapter.items.firstOrNull { it.isSelectionExclusive && it.isSelected }
        // Example: with "All" selected, only its ids are used and other selected rows are ignored.
        // With A [3] and B [7, 8] selected, the list is [3, 7, 8]. Null ids are dropped, and
        // repeats are kept because this is a list.
        val categoryIds = ArrayList<Int>()
        (if (all != null) listOf(all) else adapter.items.filter { it.isSelected }).forEach { item ->
            item.objectIds?.filterNotNull()?.let { categoryIds.addAll(it) }
        }

        val nextItem = NavigationItemAsset(activityContext, navigationItemAsset)
        nextItem.extraBundle.putIntegerArrayList(CustomQuizBuilderHelper.EXTRA_CQ_CATEGORY_IDS, categoryIds)
        showStep(CustomQuizBuilderStepThreeFragment.newInstance(nextItem))
    }
}
