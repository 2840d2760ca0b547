/*
 * Shows the user's custom quizzes, loaded through CustomQuizViewModel, in a plain list. The
 * adapter is made once in onCreate and attached to each new view. Each non-null data update sets
 * the ownership flag and the quiz rows together. Loading starts in onResume rather than in
 * onCreate.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.qualadex.android.PurchaseOrderHelper
import com.qualadex.android.adapter.CustomQuizAdapter
import com.qualadex.android.databinding.PlainRecyclerViewBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.CustomQuizViewModel

/**
 * The user's custom quizzes (destination user_quizzes), newest first; a quiz starts, continues or
 * opens its review in the study pager.
 */
class CustomQuizListFragment : BaseBindingFragment<PlainRecyclerViewBinding>(PlainRecyclerViewBinding::inflate) {

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): CustomQuizListFragment {
            return CustomQuizListFragment().apply {
                arguments = bundleOf("key_navigation_item_asset" to navigationItemAsset)
            }
        }
    }

    /**
     * Scoped to this fragment, so the last loaded list stays while a quiz is open on top of it.
     */
    private val viewModel: CustomQuizViewModel by viewModels(
        extrasProducer = { CustomQuizViewModel.creationExtras(CustomQuizViewModel.RepositoryImpl()) },
        factoryProducer = { CustomQuizViewModel.factory }
    )
    private lateinit var adapter: CustomQuizAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = CustomQuizAdapter(activityContext)
        viewModel.data.observe(this) { data ->
            if (data != null) {
                // Read again on each update, so a purchase of the "Custom Quizzes" feature shows
                // after the next resume loads the list.
                adapter.isOwned = PurchaseOrderHelper.getInstance(activityContext).purchaseData.purchasedFeatures
                    .contains("Custom Quizzes")
                adapter.items = data.quizNavItems
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume because another screen may have changed the shared toolbar title.
        toolbarTitle = navigationItemAsset.name

        // Again on every resume, so that a quiz taken shows its new status.
        viewModel.loadData(activityContext, navigationItemAsset)
    }
}
