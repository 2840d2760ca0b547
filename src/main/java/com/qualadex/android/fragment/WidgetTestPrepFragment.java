package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.loader.WidgetLoader;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * Dashboard widget for test prep. It shows a horizontal list and moves any "progress" navigation
 * item out of the list and into a separate button.
 */
public class WidgetTestPrepFragment extends WidgetBaseFragment {

    private Button mPerformanceButton;

    public static WidgetTestPrepFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull DashboardWidgetAsset asset) {
        Debug.v("dashboard widget: %s; navigation group id: %s", asset.getName(), asset.getNavigationGroupId());

        WidgetTestPrepFragment fragment = new WidgetTestPrepFragment();
        WidgetBaseFragment.setArguments(fragment, navigationItemAsset, asset);

        return fragment;
    }

    public WidgetTestPrepFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_widget_test_prep, container, false);
        // Must run before mRecyclerView is used below, which relies on setup having prepared it.
        setup("test_prep");
        // Makes the horizontal list snap to item starts.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(mRecyclerView);

        mPerformanceButton = mView.findViewById(R.id.button);
        // The button is made visible only when the loaded items include a "progress" destination.
        mPerformanceButton.setOnClickListener(this::openProgress);

        return mView;
    }

    private void openProgress(View view) {
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("progress");
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // Null data leaves the widget untouched and is not passed to the base class.
        if (data != null) {
            WidgetLoader.Data aggregate = (WidgetLoader.Data) data;
            Debug.v("navigation items: %s", aggregate.navigationItemAssets);

            // Works on a copy so the loader's own list is not modified.
            ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>(aggregate.navigationItemAssets);
            // Only the first "progress" item is taken. Breaking right after the removal keeps the
            // loop from advancing over a modified list.
            for (NavigationItemAsset navigationItemAsset : navigationItemAssets) {
                if ("progress".equals(navigationItemAsset.getNavigationDestination())) {
                    mPerformanceButton.setVisibility(View.VISIBLE);
                    navigationItemAssets.remove(navigationItemAsset);
                    aggregate.navigationItemAssets = navigationItemAssets;
                    break;
                }
            }
            // The base class receives the list without the progress item.
            super.onLoadFinished(loader, aggregate);
        }
    }
}
