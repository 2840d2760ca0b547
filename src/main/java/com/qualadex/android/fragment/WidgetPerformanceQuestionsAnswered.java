package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.databinding.FragmentWidgetPerformanceQuestionsAnsweredBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ProgressMetricsView;
import com.qualadex.android.viewmodel.UserMetricsViewModel;

import java.util.HashMap;

/**
 * A fragment used as the "ProgressQuestionsAnswered" widget
 */
public class WidgetPerformanceQuestionsAnswered extends WidgetPerformanceBase<FragmentWidgetPerformanceQuestionsAnsweredBinding> {
    /**
     * The view model that holds the user's information about questions answered and percentage correctly.
     */
    private UserMetricsViewModel mUserMetricsViewModel;
    /**
     * The view for showing the metrics. Contains a line chart as well.
     */
    private ProgressMetricsView mProgressMetricsView;

    /**
     * Default constructor.
     */
    public WidgetPerformanceQuestionsAnswered() {
        // Uses the questions-answered binding for this widget's layout.
        super(FragmentWidgetPerformanceQuestionsAnsweredBinding::inflate);
    }

    /**
     * Creates and returns an instance of the fragment.
     * @param navigationItemAsset  The navigation item asset.
     * @param dashboardWidgetAsset The dashboard widget asset.
     * @return An instance of the fragment.
     */
    public static WidgetPerformanceQuestionsAnswered newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                                            @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        // Goes through the shared setArguments, so both assets are restored after the fragment is
        // recreated.
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);

        WidgetPerformanceQuestionsAnswered fragment = new WidgetPerformanceQuestionsAnswered();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    /**
     * Updates the ProgressMetricsView with the user metric data.
     * @param data The user metrics data.
     */
    private void updateData(@NonNull HashMap<String, Integer> data) {
        // The metrics map is passed through to the chart without changes; the view decides how to
        // read its keys.
        mProgressMetricsView.refreshChartData(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate parses the config, even though this widget does not use it for
        // loading.
        super.onCreate(savedInstanceState);

        // Create view model
        mUserMetricsViewModel = new ViewModelProvider(this).get(UserMetricsViewModel.class);

        // Observe data changes
        mUserMetricsViewModel.getData().observe(this, this::updateData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Metrics are requested again on every resume, so the chart shows the latest answers.
        super.onResume();

        // Request metric data
        mUserMetricsViewModel.loadData(activityContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base class has set up mainView and attached the header click
        // listener.
        Debug.v();

        // Make view all visible and change text
        TextView viewAll = mainView.findViewById(R.id.view_all);
        // The shared view-all label is reused here with different text.
        viewAll.setText(R.string.see_more);
        viewAll.setVisibility(View.VISIBLE);

        // Initializations
        mProgressMetricsView = mainView.findViewById(R.id.progress_metrics);
        // Hide the menu for this initial setup
        mProgressMetricsView.setMenuVisibility(false);
        // Setup the chart
        mProgressMetricsView.setupChart();
    }
}
