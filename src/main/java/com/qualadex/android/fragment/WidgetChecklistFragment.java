/*
 * Dashboard widget that shows the first checklist item not yet completed and starts it when
 * tapped. onCreate parses the widget config into a checklist id priority list, hands it with the
 * navigation item to ChecklistViewModel and observes the result; onResume reloads the data each
 * time. Every result goes through onUpdateData, which hides the widget when there is no checklist
 * and otherwise sets the next-up title. Tapping the pinned icon opens the whole checklist and
 * tracks two events, while tapping elsewhere starts the next-up item. The observer is bound to the
 * fragment's lifecycle, so results arrive once it is started, after onViewCreated has set
 * mNextUpTitle.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.databinding.FragmentWidgetChecklistBinding;
import com.qualadex.android.model.ChecklistAsset;
import com.qualadex.android.model.ChecklistItemAsset;
import com.qualadex.android.model.ChecklistState;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WidgetChecklistConfig;
import com.qualadex.android.viewmodel.ChecklistViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays a view which displays the next uncompleted checklist item
 */
public class WidgetChecklistFragment extends WidgetBaseFragment<FragmentWidgetChecklistBinding> {

	/**
	 * The latest checklist from the view model; it is null when none was delivered, and onClick
	 * checks it before opening the checklist.
	 */
	private ChecklistAsset mChecklistAsset;
	/**
	 * The first item whose id is not among the completed ids, or null when all are complete.
	 */
	private ChecklistItemAsset mNextUpChecklistItem;
	private TextView mNextUpTitle;
	private ChecklistViewModel mChecklistViewModel;
    /**
     * Stays null if the config cannot be deserialized, and then no priority ids are passed on.
     */
    private WidgetChecklistConfig mWidgetChecklistConfig;

	/**
	 * @return A new instance of WidgetChecklistFragment.
	 */
	public static WidgetChecklistFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
		WidgetChecklistFragment fragment = new WidgetChecklistFragment();
		fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
		return fragment;
	}

    public WidgetChecklistFragment() {
        super(FragmentWidgetChecklistBinding::inflate);
    }

	/**
	 * Receives each value from the view model. For example, with items whose ids are 1, 2 and 3
	 * and completed ids {1}, the loop stops at id 2 and its display name becomes the title.
	 */
	private void onUpdateData(ChecklistAsset checklistAsset) {
		mChecklistAsset = checklistAsset;

		if (mChecklistAsset != null) {
			// Update our checklist states.
			ChecklistState checklistState = mChecklistAsset.getChecklistState();
			ArrayList<ChecklistItemAsset> items = mChecklistAsset.getChecklistItems();

			mainView.setVisibility(View.VISIBLE);

			// Find the first item not checked off.
			mNextUpChecklistItem = null;
			for (ChecklistItemAsset item : items) {
				// mNextUpChecklistItem is cleared first. If every item is complete, it stays null
				// and there is no title or click target.
				if (!checklistState.getCompletedChecklistItemIds().contains(item.getId())) {
					mNextUpChecklistItem = item;
					break;
				}
			}

			if (mNextUpChecklistItem != null) {
				mNextUpTitle.setText(mNextUpChecklistItem.getDisplayName());
			} else {
				// Clears a title left over from an earlier result when every item is now complete.
				mNextUpTitle.setText("");
			}
		} else {
			mainView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
        // The checklist opens only from the pinned icon and only when a checklist is present; any
        // other click, including on the icon with no checklist, goes to the next-up branch.
        if (v.getId() == R.id.pinned_widgets_icon && mChecklistAsset != null) {
            // Configure nav item to start checklist.
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            // The new navigation item carries the current checklist under "checklist_asset" so the
            // checklist screen opens with it.
            navigationItemAsset.setNavigationDestination("internal_checklist");
            navigationItemAsset.getExtraBundle().putParcelable("checklist_asset", mChecklistAsset);
            // Copies the dashboard name extra from this widget's navigation item onto the new one.
            Utils.copyDashboardNameBundleExtra(this.navigationItemAsset, navigationItemAsset);

            // Start Checklist navigation item.
            FragmentFactory.setFragment((Activity) activityContext, navigationItemAsset);

            HashMap<String, String> properties = new HashMap<>();
            properties.put(activityContext.getString(R.string.property_widget_id), String.valueOf(dashboardWidgetAsset.getId()));
            properties.put(activityContext.getString(R.string.property_widget_type), dashboardWidgetAsset.getWidgetType());
            properties.put(activityContext.getString(R.string.property_widget_title), dashboardWidgetAsset.getName());
            Analytics.trackEvent(activityContext, getString(R.string.event_viewed_widget), properties);

            // Track viewed checklist
            properties = new HashMap<>();
            // Here navigationItemAsset is the local item built above, not the fragment's field, so
            // its resource id is reported as the source id.
            properties.put(getString(R.string.property_source_id), String.valueOf(navigationItemAsset.getResourceId()));
            properties.put(getString(R.string.property_source_type), getString(R.string.value_dashboard));
            Analytics.trackEvent(activityContext, getString(R.string.event_accessed_checklist), properties);
        } else {
			if (mNextUpChecklistItem != null) {
				// Does nothing when all items are complete, since mNextUpChecklistItem is then
				// null.
				ChecklistHelper.startChecklistItem(activityContext, mNextUpChecklistItem);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        try {
            // A failure is only logged, which leaves the config null and passes null priority ids
            // on.
            mWidgetChecklistConfig = AssetFactory.createAssetFromResponse(WidgetChecklistConfig.class, dashboardWidgetAsset.getConfig());
        } catch (Exception e) {
            Debug.w("Error deserializing Checklist widget config");
        }

        int[] checklistIds = mWidgetChecklistConfig != null ? mWidgetChecklistConfig.checklist_id_priority : null;

        // Setup view model.
        mChecklistViewModel = new ViewModelProvider(this).get(ChecklistViewModel.class);
		mChecklistViewModel.setArguments(navigationItemAsset, false, checklistIds);
		mChecklistViewModel.getData().observe(this, (checklistAsset) -> onUpdateData(checklistAsset));
	}

	/**
	 * Asks for fresh data on every resume; results arrive through the observer registered in
	 * onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Load our checklist data.
		mChecklistViewModel.loadData(activityContext);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		TextView nextUpLabel = view.findViewById(R.id.next_up_label);
		nextUpLabel.setText(R.string.next_up);

		mNextUpTitle = view.findViewById(R.id.next_up_title);

		// The whole widget and the pinned icon share this listener; onClick tells them apart by
		// view id.
		view.setOnClickListener(WidgetChecklistFragment.this);
        view.findViewById(R.id.pinned_widgets_icon).setOnClickListener(WidgetChecklistFragment.this);
    }

}
