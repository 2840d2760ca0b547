/*
 * Shows a list of categories for one navigation asset. onCreate reads the repository from the
 * arguments, builds the adapter through an overridable hook, updates to-do states and starts
 * observing view model data. onResume sets the toolbar title and triggers a load, and
 * onViewCreated attaches the adapter to the list. The repository and adapter are lateinit, so
 * onCreate must run before anything touches them.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.qualadex.android.R
import com.qualadex.android.TodoListHelper
import com.qualadex.android.adapter.CategoriesItemAdapter
import com.qualadex.android.databinding.FragmentRecyclerViewBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.ui.RecyclerViewListDivider
import com.qualadex.android.viewmodel.CategoriesViewModel
import com.qualadex.android.viewmodel.CategoriesViewModel.RepositoryImpl

/**
 * Fragment which displays a list of categories. [CategoriesHeaderFragment] extends it with
 * filter state handling.
 *
 * Requires an argument [NavigationItemAsset].
 *
 * Additionally, if you wish to use [RepositoryImpl] other than the default you can pass it via
 * the arguments under name [ARGS_REPOSITORY].
 */
open class CategoriesFragment : BaseBindingFragment<FragmentRecyclerViewBinding>(FragmentRecyclerViewBinding::inflate) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(navigationItemAsset: NavigationItemAsset, repository: RepositoryImpl = RepositoryImpl()): CategoriesFragment {
            // Both values go into the arguments bundle so they survive fragment recreation, and
            // the repository key matches the one onCreate reads.
            return CategoriesFragment().apply {
                arguments = bundleOf(
                    "key_navigation_item_asset" to navigationItemAsset,
                    ARGS_REPOSITORY to repository,
                )
            }
        }

        const val ARGS_REPOSITORY = "args_categories_repository"
    }

    private lateinit var repository: RepositoryImpl
    private lateinit var uiAdapter: CategoriesItemAdapter

    /**
     * The extras producer reads the lateinit repository, so the view model must not be accessed
     * before onCreate assigns it, or it throws.
     */
    private val viewModel: CategoriesViewModel by viewModels(
        factoryProducer = { CategoriesViewModel.factory },
        extrasProducer = { CategoriesViewModel.creationExtras(repository) },
    )

    /**
     * A non-empty asset name wins; otherwise the destination picks a string resource, for example
     * "quiz_categories" and "quizzes" both give R.string.quizzes, and an unknown destination falls
     * back to R.string.empty_value.
     */
    private val screenTitle: String
        get() = if (!navigationItemAsset.name.isNullOrEmpty()) {
            navigationItemAsset.name!!
        } else {
            var titleResource = R.string.empty_value
            when (navigationItemAsset.navigationDestination) {
                "scenario_categories" -> titleResource = R.string.scenarios
                "flashcard_categories" -> titleResource = R.string.practice_questions
                "term_categories" -> titleResource = R.string.terminology
                "quiz_categories" -> titleResource = R.string.quizzes
                "attachment_categories" -> titleResource = R.string.multimedia
                "quizzes" -> titleResource = R.string.quizzes
                "learning_module_categories" -> titleResource = R.string.learning_modules
            }
            activityContext.getString(titleResource)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new default RepositoryImpl is passed as the fallback for when the arguments carry
        // none.
        repository = getParcelable(arguments, ARGS_REPOSITORY, RepositoryImpl())
        // This runs before the view exists, so overrides must not use the binding.
        uiAdapter = setupAdapter(savedInstanceState)

        // Update TodoList items (if exist).
        TodoListHelper.updateTodoListItemStatesForTodoItemType(
            activityContext, // Use context OUTSIDE a ViewModel.
            "view_asset_type",
            navigationItemAsset.navigationDestination,
            navigationItemAsset.resourceId,
        )

        // Observed with the fragment's lifecycle; a null value is skipped, leaving the adapter's
        // earlier data shown.
        viewModel.data.observe(this) { categoryInfoHolder ->
            if (categoryInfoHolder != null) {
                uiAdapter.setCategoryInfoHolder(categoryInfoHolder)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Update toolbar title
        toolbarTitle = screenTitle

        // Load data
        viewModel.loadData(activityContext, navigationItemAsset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Configure UI
        binding.recyclerView.apply {
            addItemDecoration(RecyclerViewListDivider(activityContext).apply {
                // This also draws a divider above the first row.
                setFirstChildHasTopDivider(true)
            })
            adapter = uiAdapter
        }
    }

    open fun setupAdapter(savedInstanceState: Bundle?): CategoriesItemAdapter {
        return CategoriesItemAdapter(activityContext, navigationItemAsset)
    }
}
