/*
 * Shows a vertical, divided list of groupings for the category type given by the navigation item's
 * resource id. The view model and adapter are created in onCreate, and the observer pushes each
 * loaded list into the adapter. onViewCreated attaches that adapter to the recycler view, and
 * onResume reloads the data so the list refreshes whenever the screen returns. Creating the
 * fragment also updates to-do items of the view-asset type for this destination.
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
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.adapter.GroupingAdapter;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.GroupingViewModel;

public class GroupingListFragment extends BaseFragment {

    private GroupingAdapter mGroupingAdapter;
    private GroupingViewModel mGroupingViewModel;

    /**
     * Passing the navigation item through the arguments bundle lets it be restored if the system
     * recreates the fragment.
     */
    public static GroupingListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        GroupingListFragment fragment = new GroupingListFragment();

        // Supply arguments -
        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        mGroupingAdapter = new GroupingAdapter(activityContext);

        mGroupingViewModel = new ViewModelProvider(this).get(GroupingViewModel.class);
        mGroupingViewModel.setCategoryTypeId(navigationItemAsset.getResourceId());
        // Observed with the fragment as owner, so updates stop when it is destroyed; each emission
        // hands the whole list to the adapter.
        mGroupingViewModel.getData().observe(this, mGroupingAdapter::setGroupingAssets);

        // Update to do list when a user views this list.
        TodoListHelper.updateTodoListItemStatesForTodoItemType(activityContext, "view_asset_type",
                navigationItemAsset.getNavigationDestination(), navigationItemAsset.getResourceId());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = layoutInflater.inflate(R.layout.fragment_recycler_view, container, false);

        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Loading on every resume refreshes the list after the user comes back from another
        // screen.
        mGroupingViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set up list -
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        // The adapter built in onCreate is reused, so a recreated view shows data that is already
        // loaded.
        recyclerView.setAdapter(mGroupingAdapter);
    }
}
