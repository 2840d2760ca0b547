package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WidgetPerformanceConfig;

import java.util.HashMap;

import kotlin.jvm.functions.Function3;

/**
 * The "ProgressBase" class which is used by all progress widget fragments.
 * @param <T> The binding of the view.
 */
public abstract class WidgetPerformanceBase<T extends ViewBinding> extends WidgetBaseFragment<T> {
    /**
     * The parsed widget progress config object.
     */
    @Nullable
    private WidgetPerformanceConfig mWidgetPerformanceConfig;

    /**
     * Default constructor.
     */
    public WidgetPerformanceBase(@NonNull Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends T> bindingInflater) {
        // The subclass supplies the binding inflater, so each performance widget keeps its own
        // layout and type-checked binding.
        super(bindingInflater);
    }

    /**
     * Creates the click listener for the progress
     */
    public View.OnClickListener createClickListenerProgress() {
        // The click opens the destination given by createNavigationItem, then logs a viewed-widget
        // event with only the widget fields and no dashboard fields.
        return view -> {
            Debug.v();

            // Open progress screen
            NavigationItemAsset assetParam = createNavigationItem();
            // The cast assumes activityContext is an Activity, since the fragment transaction
            // needs one.
            FragmentFactory.setFragment(((Activity) activityContext), assetParam);

            // Add properties to the event
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put(activityContext.getString(R.string.property_widget_id), String.valueOf(dashboardWidgetAsset.getId()));
            eventMap.put(activityContext.getString(R.string.property_widget_type), dashboardWidgetAsset.getWidgetType());
            eventMap.put(activityContext.getString(R.string.property_widget_title), dashboardWidgetAsset.getName());

            // Send event
            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_widget), eventMap);
        };
    }

    /**
     * Creates the click listener for the upgrade dialog.
     */
    public View.OnClickListener createClickListenerUpgrade() {
        // A null is passed for each part the performance widget does not supply; only the source
        // string marks where the upgrade screen was opened from.
        return view -> {
            Debug.v();

            // Show the upgrade screen
            FragmentFactory.showUpgradeScreen(activityContext, null, activityContext.getString(R.string.property_upgrade_screen_source_performance_widget), null, null);
        };
    }

    /**
     * Creates the navigation asset and returns it.
     * @return The navigation item asset.
     */
    public NavigationItemAsset createNavigationItem() {
        // The destination defaults to "progress" with no resource id, which is used when there is
        // no config or neither id is above zero.
        Debug.v();

        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("progress");

        if (mWidgetPerformanceConfig != null) {
            // A grouping id above zero takes priority over the category type id; zero or a
            // negative value counts as unset.
            if (mWidgetPerformanceConfig.grouping_id > 0) {
                navigationItemAsset.setNavigationDestination("progress_grouping");
                navigationItemAsset.setResourceId(mWidgetPerformanceConfig.grouping_id);
            }
            else if (mWidgetPerformanceConfig.category_type_id > 0) {
                navigationItemAsset.setNavigationDestination("progress");
                navigationItemAsset.setResourceId(mWidgetPerformanceConfig.category_type_id);
            }
        }

        // The resource id is logged with %d, which works because it is set only from the integer
        // config ids.
        Debug.v("navigationItemAsset(destination: %s, resourceId: %d)", navigationItemAsset.getNavigationDestination(), navigationItemAsset.getResourceId());

        return navigationItemAsset;
    }

    /**
     * Returns true if progress is locked, false otherwise.
     * @return True if progress is locked, false otherwise.
     */
    public boolean isProgressLocked() {
        // Locked unless the progress feature was purchased
        return !PurchaseOrderHelper.getInstance(activityContext).getPurchaseData().purchasedFeatures.contains("Progress");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Any parsing failure leaves mWidgetPerformanceConfig null, so createNavigationItem falls
        // back to the plain "progress" destination.
        try {
            // Parse the dashboard widget asset's config to a widget performance config
            mWidgetPerformanceConfig = AssetFactory.createAssetFromResponse(WidgetPerformanceConfig.class, dashboardWidgetAsset.getConfig());
        } catch (Exception ignored) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each widget uses a root view that has set layout elements, set them up
        Debug.v();
        // setupView must run before any mainView lookups, because mainView is used right after it.
        setupView();

        // Attach the click listener
        mainView.findViewById(R.id.header).setOnClickListener(createClickListenerProgress());
    }
}
