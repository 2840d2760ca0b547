/*
 * Shows the progress screen: a questions-answered chart, overall performance stats and a list of
 * categories, plus a locked modal when the feature is not available. onCreate starts two view
 * models, and their LiveData observers hand results to updateCategories and updateStats. Results
 * are kept in mCategoryInfoHolder and mQuestionCounts so that onViewCreated can replay them
 * whenever the view is built or rebuilt. onResume raises the locked modal if needed and onPause
 * tears it down, so it is rebuilt on every resume while the lock applies.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.adapter.ProgressAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.PerformanceStatsView;
import com.qualadex.android.ui.ProgressMetricsView;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.CategoriesViewModel;
import com.qualadex.android.viewmodel.UserMetricsViewModel;

import java.util.HashMap;

public class ProgressFragment extends BaseFragment {

    /**
     * Argument key for the parent category; a null parent means the top-level progress screen.
     */
    private static final String ARGS_CATEGORY_INFO = "args_category_info";

    private CategoriesViewModel mCategoriesViewModel;
    private UserMetricsViewModel mUserMetricsViewModel;
    /**
     * Decides the toolbar title and, together with the navigation destination, whether the chart
     * is shown.
     */
    private CategoryInfo mParentCategoryInfo;
    /**
     * Latest category data from the observer, cached for onViewCreated.
     */
    private CategoryInfoHolder mCategoryInfoHolder;
    private ProgressAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressMetricsView mProgressMetricsView;
    private PerformanceStatsView mPerformanceStatsView;
    /**
     * Starts out empty, so onViewCreated's size check skips the replay until the first stats
     * arrive.
     */
    private HashMap<String, Integer> mQuestionCounts = new HashMap<>();

    /**
     * Non-null only while the locked modal is up; onResume checks it so the modal is not shown
     * twice.
     */
    private CustomDialogFragment mCustomDialogFragment;

    /**
     * The navigation item goes in under the key the base fragment reads, and the parent category
     * may be null.
     */
    public static ProgressFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset,
                                               @Nullable final CategoryInfo parentCategory) {
        Debug.v(parentCategory);

        final Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable(ARGS_CATEGORY_INFO, parentCategory);

        ProgressFragment progressFragment = new ProgressFragment();
        progressFragment.setArguments(args);

        return progressFragment;
    }

    /**
     * Can run before the view exists, so the stats view is null-checked. The adapter is not
     * checked because onCreate creates it before registering this observer.
     */
    private void updateCategories(final CategoryInfoHolder categoryInfoHolder) {
        mCategoryInfoHolder = categoryInfoHolder;

        if (mPerformanceStatsView != null) {
            mPerformanceStatsView.setData(navigationItemAsset,
                    categoryInfoHolder,
                    mParentCategoryInfo,
                    true,
                    true);
        }

        // Passes true here, while onViewCreated replays the same list with false.
        mAdapter.updateData(mCategoryInfoHolder.categoryInfoList, true);
    }


    /**
     * The chart view exists only on the top-level screen, so elsewhere the counts are just stored.
     */
    private void updateStats(@NonNull final HashMap<String, Integer> questionCounts) {
        mQuestionCounts = questionCounts;

        if (mProgressMetricsView != null) {
            mProgressMetricsView.refreshChartData(mQuestionCounts);
        }
    }

    /* Fragment Lifecycle ------------------------------------------------------------------------*/

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();
        // Tracked on every creation of the fragment, not once per view.
        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_my_progress));

        final Bundle args = getArguments();
        if (args != null) {
            mParentCategoryInfo = args.getParcelable(ARGS_CATEGORY_INFO);
        }

        // Created before the observers are registered so updateCategories can always use it.
        mAdapter = new ProgressAdapter(activityContext, navigationItemAsset, getParentFragmentManager());

        // Setup ViewModel to get the Category Information
        mCategoriesViewModel = CategoriesViewModel.getFactory().create(CategoriesViewModel.class, CategoriesViewModel.creationExtras(new CategoriesViewModel.RepositoryImpl()));
        mCategoriesViewModel.getData().observe(this, this::updateCategories);
        mCategoriesViewModel.loadData(activityContext, navigationItemAsset, "flashcard_categories", "flashcards", "flashcard_quickstart");

        // Scoped to this fragment through ViewModelProvider, unlike the categories view model
        // above.
        mUserMetricsViewModel = new ViewModelProvider(this).get(UserMetricsViewModel.class);
        mUserMetricsViewModel.getData().observe(this, this::updateStats);
        mUserMetricsViewModel.loadData(activityContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the base class's mainView field.
        mainView = inflater.inflate(R.layout.fragment_progress, container, false);

        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();

        Debug.v();

        // Dismissed and cleared so the next onResume builds a fresh modal if the screen is still
        // locked.
        if (mCustomDialogFragment != null) {
            mCustomDialogFragment.dismiss();
            mCustomDialogFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // The modal appears only if none is already showing, "Progress" is not among the purchased
        // features, and the navigation item is not flagged as unlocked; either of the last two
        // lifts the lock.
        if ((mCustomDialogFragment == null) && !PurchaseOrderHelper.getInstance(activityContext).getPurchaseData().purchasedFeatures.contains("Progress") && !navigationItemAsset.getExtraBundle().getBoolean("key_extra_item_unlocked")) {
            mCustomDialogFragment = new CustomDialogFragment.Builder(activityContext)
                    .setIcon(R.drawable.ic_daily_progress)
                    .setIconHeight(R.dimen.dialog_ic_daily_progress_height)
                    .setTitle(R.string.ready_for_your_exam)
                    .setSubTitle(R.string.start_a_free_trial_to_unlock_performance)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.start_your_free_trial), (dialog, which) -> FragmentFactory.showUpgradeScreen(activityContext, activityContext.getString(R.string.property_upgrade_screen_source_locked_progress_modal), String.valueOf(navigationItemAsset.getId())))
                    .setNegativeButton(R.string.not_right_now, null)
                    .setOnDismissListener(dialog -> {
                        // Dismissing the modal backs out of this screen through the back
                        // dispatcher, so the locked content is left.
                        requireActivity().getOnBackPressedDispatcher().onBackPressed();

                        Analytics.trackEvent(activityContext, getString(R.string.event_dismissed_locked_progress_modal));
                    })
                    .create();
            mCustomDialogFragment.show();

            // The view event is tracked only when the modal is actually shown.
            Analytics.trackEvent(activityContext, getString(R.string.event_viewed_locked_progress_modal));
        }

        // Set on every resume, using the parent category's name or the generic title at top level.
        setToolbarTitle((mParentCategoryInfo != null) ? mParentCategoryInfo.getName() : getString(R.string.my_progress));
    }

    @Override
    public void onViewCreated(@NonNull View mainView, @Nullable Bundle savedInstanceState) {
        // The chart and its dividers appear only at top level and when the destination is not
        // "progress_grouping". Elsewhere mProgressMetricsView stays null, and updateStats skips
        // it.
        if (mParentCategoryInfo == null && !navigationItemAsset.getNavigationDestination().equalsIgnoreCase("progress_grouping")) {
            mainView.findViewById(R.id.progress_metrics_upper_divider).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.progress_metrics_lower_divider).setVisibility(View.VISIBLE);

            mProgressMetricsView = mainView.findViewById(R.id.progress_metrics);
            mProgressMetricsView.setVisibility(View.VISIBLE);
            mProgressMetricsView.setTitle(activityContext.getString(R.string.questions_answered));
            mProgressMetricsView.setupChart();

            // Replays counts that arrived before this view was built.
            if (mQuestionCounts.size() != 0) {
                mProgressMetricsView.refreshChartData(mQuestionCounts);
            }
        }

        mPerformanceStatsView = mainView.findViewById(R.id.performance_stats);
        // The last flag is true only while no category data has arrived yet; updateCategories
        // later passes true for it as well.
        mPerformanceStatsView.setData(navigationItemAsset,
                mCategoryInfoHolder,
                mParentCategoryInfo,
                true,
                mCategoryInfoHolder == null);
        mPerformanceStatsView.setTitle(activityContext.getString(R.string.overall_performance), view -> {
            Debug.v();

            // A new NavigationItemAsset carries the title and text for the information screen in
            // its extra bundle; the local name shadows the field.
            final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.getExtraBundle().putString("key_toolbar_title", activityContext.getString(R.string.performance));
            navigationItemAsset.getExtraBundle().putString("key_content", activityContext.getString(R.string.performance_info_dialog));
            final InformationFragment informationFragment = InformationFragment.newInstance(navigationItemAsset);
            FragmentFactory.commitFragment(getParentFragmentManager(), informationFragment);

            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_informational_progress_modal));
        });

        // Replays categories that arrived before this view was built.
        if (mCategoryInfoHolder != null) {
            mAdapter.updateData(mCategoryInfoHolder.categoryInfoList, false);
        }

        mRecyclerView = mainView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter is set after the layout manager and the divider decoration.
        mRecyclerView.setAdapter(mAdapter);
    }
}
