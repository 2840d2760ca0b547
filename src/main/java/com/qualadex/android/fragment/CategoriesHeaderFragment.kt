package com.qualadex.android.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import com.qualadex.android.ChecklistHelper
import com.qualadex.android.R
import com.qualadex.android.TourHelper
import com.qualadex.android.adapter.CategoriesHeaderAdapter
import com.qualadex.android.adapter.CategoriesItemAdapter
import com.qualadex.android.model.FilterState
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.CategoriesViewModel.RepositoryImpl

/**
 * Fragment which displays a list of categories. This version expects to manage [FilterState].
 * Its [RecyclerView.Adapter] is [CategoriesHeaderAdapter] which supports a header with filter
 * functionality.
 *
 * Requires an argument [NavigationItemAsset].
 *
 * Additionally, if you wish to use [RepositoryImpl] other than the default you can pass it via
 * the arguments under name [ARGS_REPOSITORY].
 */
class CategoriesHeaderFragment : CategoriesFragment() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(navigationItemAsset: NavigationItemAsset, repository: RepositoryImpl = RepositoryImpl()): CategoriesHeaderFragment {
            return CategoriesHeaderFragment().apply {
                arguments = bundleOf(
                    "key_navigation_item_asset" to navigationItemAsset,
                    ARGS_REPOSITORY to repository,
                )
            }
        }

        const val ARGS_FILTER_STATE = "args_filter_state"
    }

    private lateinit var filterState: FilterState

    override fun onResume() {
        super.onResume()
        val isOnboardingFlow = navigationItemAsset.extraBundle.getBoolean("key_onboarding_flow", false)
        if (isOnboardingFlow) {
            // During onboarding, step 3 of "category_onboarding" is checked first; only when it
            // completes does this block offer step 4, which leads home, and record the checklist
            // action.
            TourHelper.checkForTour(activityContext, { // Execute the following block if the Tour was completed.
                TourHelper.checkForTour(
                    activityContext,
                    "category_onboarding",
                    activityContext.getString(R.string.tour_category_onboarding_4_title),
                    activityContext.getString(R.string.tour_category_onboarding_4_text),
                    NavigationItemAsset().apply {
                        name = activityContext.getString(R.string.tour_category_onboarding_4_action)
                        navigationDestination = "home"
                    },
                    null,
                    true,
                    4,
                )
                // This runs right after step 4 is requested, inside the completion callback of
                // step 3.
                ChecklistHelper.completedChecklistAction(activityContext, "Complete Tooltips Tour")
            }, "category_onboarding",
                activityContext.getString(R.string.tour_category_onboarding_3_title),
                activityContext.getString(R.string.tour_category_onboarding_3_text),
                null,
                "tag_category_filters_dont_know",
                true,
                3)
        } else {
            // Outside onboarding, step 1 of the "question_bank" tour is offered instead, anchored
            // to the same filter tag.
            TourHelper.checkForTour(activityContext, "question_bank",
                activityContext.getString(R.string.tour_question_bank_1_title),
                activityContext.getString(R.string.tour_question_bank_1_text),
                null,
                "tag_category_filters_dont_know",
                true,
                1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // filterState is set in setupAdapter during onCreate, so it is initialised by the time
        // state is saved.
        outState.putParcelable(ARGS_FILTER_STATE, filterState)
    }

    override fun setupAdapter(savedInstanceState: Bundle?): CategoriesItemAdapter {
        // Populate existing FilterState, if exists, or prepare a new one.
        val extras = navigationItemAsset.extraBundle

        // First, try to get FilterState from the savedInstanceState (if screen was recreated,
        // usually due to device orientation change).
        // Otherwise try to grab FilterState passed via extras which is passed during Activity
        // creation.
        // Otherwise create new FilterState.
        filterState = getParcelable(
            savedInstanceState,
            ARGS_FILTER_STATE,
            getParcelable(extras, ARGS_FILTER_STATE, FilterState()),
        )

        // The same FilterState instance is handed to the adapter, so filter changes made there are
        // what onSaveInstanceState writes out.
        return CategoriesHeaderAdapter(activityContext, navigationItemAsset, filterState)
    }
}
