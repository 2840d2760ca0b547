/*
 * Dashboard widget that shows navigation items in a horizontally snapping list, plus a separate
 * performance button. When a data update contains an item whose destination is "progress", that
 * item is removed from the list and the button is shown instead. Pressing the button opens the
 * progress screen.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class WidgetTestPrepFragment extends WidgetNavItemsBaseFragment<ViewBinding> {

    private Button mPerformanceButton;

    /**
     * Both the navigation item and the dashboard widget asset are handed to the base class's
     * setArguments.
     */
    public static WidgetTestPrepFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull DashboardWidgetAsset asset) {
        Debug.v("dashboard widget: %s; navigation group id: %s", asset.getName(), asset.getNavigationGroupId());

        WidgetTestPrepFragment fragment = new WidgetTestPrepFragment();
        fragment.setArguments(navigationItemAsset, asset);

        return fragment;
    }

    public WidgetTestPrepFragment() {
        // The layout has no binding class; its root is the binding's root.
        super((inflater, container, attachToParent) -> {
            View root = inflater.inflate(R.layout.fragment_widget_test_prep, container, attachToParent);
            return () -> root;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before the recycler view is used below, which relies on setupView having given it its adapter.
        setupView();
        // A START-gravity snap helper aligns the first visible item with the list's start edge
        // after each scroll.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(getRecyclerView());

        // The button is found here, so updateWidgetAdapterData must not run before onViewCreated
        // or mPerformanceButton would still be null.
        mPerformanceButton = view.findViewById(R.id.button);
        mPerformanceButton.setOnClickListener(this::openProgress);
    }

    private void openProgress(View view) {
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("progress");
        FragmentFactory.setFragment((Activity) activityContext, navigationItemAsset);
    }

    @Override
    public void updateWidgetAdapterData(@NonNull ArrayList<NavigationItemAsset> navigationItemAssets) {
        Debug.v("navigation items: %s", navigationItemAssets);

        // Works on a copy so the view model's own list is not modified.
        navigationItemAssets = new ArrayList<>(navigationItemAssets);
        // Only the first progress item is removed. The break is required because further iteration
        // after removal would throw ConcurrentModificationException. With no such item the button
        // keeps whatever visibility it already had.
        for (NavigationItemAsset navigationItemAsset : navigationItemAssets) {
            if ("progress".equals(navigationItemAsset.getNavigationDestination())) {
                mPerformanceButton.setVisibility(View.VISIBLE);
                navigationItemAssets.remove(navigationItemAsset);
                break;
            }
        }
        // The base class receives the list without the progress item.
        super.updateWidgetAdapterData(navigationItemAssets);
    }
}
