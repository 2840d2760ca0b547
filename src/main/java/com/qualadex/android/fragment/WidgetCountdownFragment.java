/*
 * Dashboard widget that shows countdown text from CountdownViewModel and opens the user account
 * screen when tapped. onCreate creates the view model, gives it the widget asset and observes its
 * data; onResume reloads it. A null value hides the widget and any other value shows it with the
 * text in test_date_info. The view starts hidden in onViewCreated, so nothing shows until the
 * first non-null value arrives.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.databinding.FragmentWidgetCountdownBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.CountdownViewModel;

import java.util.HashMap;

public class WidgetCountdownFragment extends WidgetBaseFragment<FragmentWidgetCountdownBinding> {

	private CountdownViewModel mCountdownViewModel;

	/**
	 * @return A new instance of WidgetCountdownFragment.
	 */
	public static WidgetCountdownFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
		Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);

		WidgetCountdownFragment fragment = new WidgetCountdownFragment();
		fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
		return fragment;
	}

	public WidgetCountdownFragment() {
        super(FragmentWidgetCountdownBinding::inflate);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v();

		mCountdownViewModel = new ViewModelProvider(this).get(CountdownViewModel.class);
		mCountdownViewModel.setDashboardWidgetAsset(dashboardWidgetAsset);
		mCountdownViewModel.getData().observe(this, (info) -> {
			// A null value hides the widget; the text view is still set with that null value.
			mainView.setVisibility((info != null) ? View.VISIBLE : View.GONE);

			TextView infoView = mainView.findViewById(R.id.test_date_info);
			infoView.setText(info);
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume; the observer above applies each result.
		mCountdownViewModel.loadData(activityContext);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Kept hidden until the observer receives non-null data.
		view.setVisibility(View.GONE);
		view.setOnClickListener((v) -> {
			Debug.v();
			NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
			// The destination carries no extras; unlike the checklist widget, the dashboard name
			// is not copied over.
			navigationItemAsset.setNavigationDestination("user_account");
			FragmentFactory.setFragment((Activity) activityContext, navigationItemAsset);

			HashMap<String, String> properties = new HashMap<>();
			properties.put(activityContext.getString(R.string.property_widget_id),
					String.valueOf(dashboardWidgetAsset.getId()));
			properties.put(activityContext.getString(R.string.property_widget_type),
					dashboardWidgetAsset.getWidgetType());
			properties.put(activityContext.getString(R.string.property_widget_title),
					dashboardWidgetAsset.getName());
			// Tracks the widget's id, type and name under the shared widget-viewed event.
			Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_widget), properties);
		});
		setupView();
	}

}
