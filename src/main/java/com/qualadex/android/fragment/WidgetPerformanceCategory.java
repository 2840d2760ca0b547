package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.ProgressAdapter;
import com.qualadex.android.databinding.FragmentWidgetPerformanceCategoryBinding;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.CategoriesViewModel;

/**
 * A fragment used as the "ProgressCategory" sizes widget.
 */
public class WidgetPerformanceCategory extends WidgetPerformanceBase<FragmentWidgetPerformanceCategoryBinding> {
    /**
     * Max number of items shown in the list.
     */
    private static final int LIST_LIMIT = 3;

    /**
     * The viewmodel that holds the categories.
     */
    private CategoriesViewModel mCategoriesViewModel;
    /**
     * The adapter used for showing categories in a list.
     */
    private ProgressAdapter mProgressAdapter;

    /**
     * Default constructor.
     */
    public WidgetPerformanceCategory() {
        // The binding inflater goes through WidgetPerformanceBase to the base fragment.
        super(FragmentWidgetPerformanceCategoryBinding::inflate);
    }

    /**
     * Creates and returns an instance of the fragment.
     * @param navigationItemAsset  The navigation item asset.
     * @param dashboardWidgetAsset The dashboard widget asset.
     * @return An instance of the fragment.
     */
    public static WidgetPerformanceCategory newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                                     @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        // Setting arguments through the base class lets the widget assets be restored after the
        // fragment is recreated.
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);

        WidgetPerformanceCategory fragment = new WidgetPerformanceCategory();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    /**
     * Updates the category list.
     * @param categoryInfoHolder The categories and stats data.
     */
    private void updateCategories(@NonNull CategoryInfoHolder categoryInfoHolder) {
        // Update the adapter's data.
        mProgressAdapter.updateData(categoryInfoHolder.categoryInfoList, true, LIST_LIMIT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate parses the config first, which createNavigationItem needs later in
        // onResume.
        super.onCreate(savedInstanceState);

        // Initializations
        mProgressAdapter = new ProgressAdapter(activityContext, navigationItemAsset, getParentFragmentManager());

        // Create view model
        mCategoriesViewModel = CategoriesViewModel.getFactory().create(CategoriesViewModel.class,
                CategoriesViewModel.creationExtras(new CategoriesViewModel.RepositoryImpl()));

        // Observe data changes
        mCategoriesViewModel.getData().observe(this, this::updateCategories);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // The navigation item made from the parsed config picks which grouping or category type
        // the category data is loaded for.
        super.onResume();

        // Request category data
        mCategoriesViewModel.loadData(activityContext, createNavigationItem(), "flashcard_categories", "flashcards", "flashcard_quickstart");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base view setup runs first, because it creates mainView and attaches the header
        // listener.
        super.onViewCreated(view, savedInstanceState);
        Debug.v();

        // Make view all visible
        mainView.findViewById(R.id.view_all).setVisibility(View.VISIBLE);

        // Initializations
        RecyclerView recyclerView = mainView.findViewById(R.id.recycler_view_progress_category);
        // Set layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        // Add divider item decoration
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        // Disable nested scrolling
        recyclerView.setNestedScrollingEnabled(false);
        // Set adapter
        recyclerView.setAdapter(mProgressAdapter);

        // Attach the click listeners - the upgrade screen is shown while progress is locked
        mainView.findViewById(R.id.widget_click).setOnClickListener(isProgressLocked() ? createClickListenerUpgrade() : createClickListenerProgress());
        // The view-all button always opens progress, even while progress is locked; only the
        // widget area switches to the upgrade screen.
        Button viewAllButton = mainView.findViewById(R.id.view_all_button);
        viewAllButton.setOnClickListener(createClickListenerProgress());
        
        // The lock state is checked again here, so the overlay and the widget_click listener can
        // go out of sync if the purchase state changes between the two checks.
        if (isProgressLocked()) {
            final ViewGroup lockOverlay = mainView.findViewById(R.id.lock_overlay);
            lockOverlay.setVisibility(View.VISIBLE);
        }
    }
}
