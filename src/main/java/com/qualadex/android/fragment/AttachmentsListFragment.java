/*
 * Shows the attachments of a navigation item asset as a vertical list. newInstance stores the item
 * in the argument bundle, and onCreate passes the inherited navigationItemAsset to a view model
 * whose published lists replace the adapter's contents. onResume asks the view model to load again
 * each time the fragment returns to the foreground. onViewCreated attaches the adapter built in
 * onCreate to the RecyclerView.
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
import com.qualadex.android.adapter.AssetDescriptionListAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.AttachmentsListViewModel;

public class AttachmentsListFragment extends BaseFragment {

    private AssetDescriptionListAdapter mAdapter;
    private AttachmentsListViewModel mAttachmentsListViewModel;

    public AttachmentsListFragment() {
    }

    /**
     * The item is stored under "key_navigation_item_asset"; the methods below read the inherited
     * navigationItemAsset field rather than this bundle.
     */
    public static AttachmentsListFragment newInstance(@NonNull NavigationItemAsset navigationItem) {
        Debug.v("navigationItem: %s", navigationItem);

        AttachmentsListFragment fragment = new AttachmentsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItem);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_attachments));

        mAdapter = new AssetDescriptionListAdapter(activityContext);
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // survives configuration changes while the fragment lives.
        mAttachmentsListViewModel = new ViewModelProvider(this).get(AttachmentsListViewModel.class);
        mAttachmentsListViewModel.setNavigationItemAsset(navigationItemAsset);
        // The fragment itself is the lifecycle owner, so this observer lasts for the whole
        // fragment, not per view; mAdapter is assigned first, so the lambda never sees null.
        mAttachmentsListViewModel.getData().observe(this, list -> mAdapter.setAssetDescriptions(list));

        // Updates to-do list states for the "view_asset_type" item type, keyed by this item's
        // destination and resource id, once per fragment creation.
        TodoListHelper.updateTodoListItemStatesForTodoItemType(activityContext,
                "view_asset_type",
                navigationItemAsset.getNavigationDestination(),
                navigationItemAsset.getResourceId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Load the attachments through the view model.
        mAttachmentsListViewModel.loadData(activityContext);

        setToolbarTitle(navigationItemAsset.getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        // mAdapter already exists here because onCreate runs before onViewCreated.
        recyclerView.setAdapter(mAdapter);
    }
}
