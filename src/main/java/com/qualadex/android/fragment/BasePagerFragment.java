/*
 * Base for pages shown in a pager activity. onCreate adopts the activity as
 * PagerNavigationCallbacks when it implements them and reads the asset, index and size from the
 * arguments. Next and previous buttons route through nextModel and previousModel, which move the
 * pager and then log one analytics event picked by the navigation destination, using the shared
 * mAnalyticsProperties. isCurrentIndex compares mIndex with the activity's current index.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.qualadex.android.Debug;
import com.qualadex.android.PagerNavigationCallbacks;
import com.qualadex.android.R;
import com.qualadex.android.activity.BasePagerActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationDestination;

import java.util.HashMap;

public abstract class BasePagerFragment extends BaseFragment {

    /**
     * The BaseAsset for this object.
     */
    protected BaseAsset mAsset;

    /**
     * The index of this object.
     */
    protected int mIndex;

    /**
     * The size of the collection this object is in.
     */
    protected int mSize;

    /**
     * Callbacks for pager navigation.
     */
    protected PagerNavigationCallbacks mPagerNavigationCallbacks;

    /**
     * Property collection to add default properties to analytics events.
     */
    protected HashMap<String, String> mAnalyticsProperties = new HashMap<>();


    // Helper Methods

    /**
     * Used to add a property to the shared analytics.
     *
     * @param key   the resource to be used as the key
     * @param value the value to be associated with the key
     */
    public void addAnalyticsProperty(int key, String value) {
        if (activityContext != null) {
            // Keys are resolved through the application context; with no activityContext the call
            // does nothing, and a repeated key overwrites the earlier value.
            mAnalyticsProperties.put(activityContext.getApplicationContext().getString(key), value);
        }
    }

    /**
     * @return if this object is the currently displayed index
     */
    public boolean isCurrentIndex() {
        // Hosts that are not a BasePagerActivity always give false; for example, mIndex 2 with
        // current index 2 gives true.
        return (activityContext instanceof BasePagerActivity) &&
                ((BasePagerActivity) activityContext).getCurrentIndex() == mIndex;
    }

    /**
     * Moves to the next model and tracks the matching analytics event.
     */
    public void nextModel() {
        Debug.v();

        // Without callbacks the pager does not move and no event is logged.
        if (mPagerNavigationCallbacks != null) {
            mPagerNavigationCallbacks.modelNext();

            // Destinations are tested in the order flashcard, terminology, topic, and the first
            // match wins; any other destination logs nothing.
            String navigationDestination = navigationItemAsset.getNavigationDestination();
            if (NavigationDestination.isFlashcard(navigationDestination)) {
                // Next on a flashcard or terminology page counts as a skip, while on a topic page
                // it counts as a tapped next.
                Analytics.trackEvent(activityContext, getString(R.string.event_skipped_practice_question), mAnalyticsProperties);
            }
            else if (NavigationDestination.isTerminology(navigationDestination)) {
                Analytics.trackEvent(activityContext, getString(R.string.event_skipped_terminology), mAnalyticsProperties);
            }
            else if (NavigationDestination.isTopic(navigationDestination)) {
                Analytics.trackEvent(activityContext, getString(R.string.event_tapped_next_topic), mAnalyticsProperties);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        int id = v.getId();
        // Button ids map to the same methods other code can call directly, so clicks and
        // programmatic moves log the same events.
        if (id == R.id.btn_next) {
            Debug.v("Click Next");

            nextModel();
        }
        else if (id == R.id.btn_previous) {
            Debug.v("Click Previous");

            previousModel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // mPagerNavigationCallbacks stays null when the activity does not implement the interface,
        // which turns nextModel and previousModel into no-ops.
        if (activityContext instanceof PagerNavigationCallbacks) {
            mPagerNavigationCallbacks = (PagerNavigationCallbacks) activityContext;
        }
        Debug.v("PagerNavigationCallbacks: %s", mPagerNavigationCallbacks);

        // Retrieve arguments
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, mAsset stays null and the index and size stay 0.
            mAsset = args.getParcelable("key_id");
            mIndex = args.getInt("key_index");
            mSize = args.getInt("key_size");
        }

        // navigationItemAsset is dereferenced here unconditionally, so it must already be set once
        // super.onCreate returns.
        Debug.v("asset: %s, navigationDestination: %s, index: %d, size: %d", mAsset, navigationItemAsset.getNavigationDestination(), mIndex, mSize);
    }

    public void previousModel() {
        Debug.v();

        if (mPagerNavigationCallbacks != null) {
            // Mirrors nextModel, but each destination logs its matching tapped-previous event
            // instead.
            mPagerNavigationCallbacks.modelPrevious();

            String navigationDestination = navigationItemAsset.getNavigationDestination();
            if (NavigationDestination.isFlashcard(navigationDestination)) {
                Analytics.trackEvent(activityContext, getString(R.string.event_tapped_previous_practice_question), mAnalyticsProperties);
            }
            else if (NavigationDestination.isTerminology(navigationDestination)) {
                Analytics.trackEvent(activityContext, getString(R.string.event_tapped_previous_terminology), mAnalyticsProperties);
            }
            else if (NavigationDestination.isTopic(navigationDestination)) {
                Analytics.trackEvent(activityContext, getString(R.string.event_tapped_previous_topic), mAnalyticsProperties);
            }
        }
    }
}
