/*
 * Search results tab: a vertical list fed by SearchResultsFragmentAdapter, which is built in
 * onCreate from the navigation item and attached to the RecyclerView when the view is inflated.
 * Each time the tab resumes it logs that the tab was selected and then, depending on the
 * destination, updates to-do list item states for viewing that asset type and logs a
 * screen-specific event.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.adapter.SearchResultsFragmentAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

import java.util.HashMap;

public class SearchResultsFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SearchResultsFragmentAdapter mAdapter;

    /**
     * Create a new fragment instance based on the specified arguments.
     *
     * @param navigationItemAsset The <code>NavigationItemAsset</code> that will be used to determine display properties.
     */
    public static SearchResultsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        SearchResultsFragment fragment = new SearchResultsFragment();

        Bundle args = new Bundle();
        // Stored in the arguments so the navigation item survives the system recreating the
        // fragment.
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView, so the list gets the same adapter instance
        // each time the view is recreated.
        mAdapter = new SearchResultsFragmentAdapter(activityContext, navigationItemAsset);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.plain_recycler_view, container, false);

        mRecyclerView = mainView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // An anonymous RecyclerViewListDivider subclass: its instance initializer turns on a
        // divider above the first row, and isIgnoreViewId makes the decoration skip rows whose
        // view id is suggest_topic_holder.
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerViewListDivider(activityContext) {
            {
                setFirstChildHasTopDivider(true);
            }

            @Override
            public boolean isIgnoreViewId(int viewId) {
                return viewId == R.id.suggest_topic_holder;
            }
        };
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mAdapter);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
        // Runs on every resume, so each return to this tab logs the selection event again.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(getString(R.string.property_title), navigationItemAsset.getName());
        Analytics.trackEvent(activityContext, getString(R.string.event_selected_search_tab), properties);
        /******************************************************************************************
         * Update Todo States
         *****************************************************************************************/
        String destination = navigationItemAsset.getNavigationDestination();
        // Only these three destinations do anything more; a null destination would make this
        // String switch throw.
        switch (destination) {
            // Bookmarks only log a screen view; no to-do states change.
            case "bookmarks":
                Analytics.trackEvent(activityContext, getString(R.string.event_viewed_bookmarks_screen));
                break;
            case "topics":
                // The item type string, the destination name and the navigation item's resource id
                // together select which to-do items to update; topics and topic_categories differ
                // only in the event they log afterwards.
                TodoListHelper.updateTodoListItemStatesForTodoItemType(
                        activityContext,
                        "view_asset_type",
                        destination,
                        navigationItemAsset.getResourceId());
                Analytics.trackEvent(activityContext, getString(R.string.event_viewed_topics_screen));
                break;
            case "topic_categories":
                TodoListHelper.updateTodoListItemStatesForTodoItemType(
                        activityContext,
                        "view_asset_type",
                        destination,
                        navigationItemAsset.getResourceId());
                Analytics.trackEvent(activityContext, getString(R.string.event_viewed_topic_category_screen));
                break;
        }
    }
}
