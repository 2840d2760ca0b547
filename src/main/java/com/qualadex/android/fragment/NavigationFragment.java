package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.adapter.NavigationItemAdapter;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.NavigationItemViewModel;

/**
 * Shows a vertical list of navigation items for one navigation group; subclasses may swap the
 * layout.
 */
public class NavigationFragment extends BaseFragment {

    // Constants
    private static final String ARGS_NAVIGATION_GROUP_ID = "args_navigation_group_id";

    // Variables
    private int mNavigationGroupId;
    private NavigationItemViewModel mNavigationItemViewModel;
    protected NavigationItemAdapter mAdapter;

    /**
     * Create an instance of the fragment.
     *
     * @param navigationItemAsset The associated navigation item asset.
     * @param navigationGroupId   The navigation group id.
     * @return Navigation Fragment.
     */
    public static NavigationFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, int navigationGroupId) {
        Debug.v();

        NavigationFragment fragment = new NavigationFragment();
        setupBundle(fragment, navigationItemAsset, navigationGroupId);

        return fragment;
    }

    /**
     * Adds the standard navigation values to the bundle.
     *
     * @param fragment            The fragment to reference in the modification.
     * @param navigationItemAsset The associated navigation item asset.
     * @param navigationGroupId   The navigation group id.
     */
    public static void setupBundle(Fragment fragment, NavigationItemAsset navigationItemAsset, int navigationGroupId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        bundle.putInt(ARGS_NAVIGATION_GROUP_ID, navigationGroupId);
        fragment.setArguments(bundle);
    }

    /**
     * This can be overridden in favor of a different layout.
     *
     * @return The layout for {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    public int getLayoutViewId() {
        return R.layout.fragment_recycler_view;
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        Debug.v();

        return navigationItemAsset.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Get the optional navigation group argument.
        if (arguments != null) {
            mNavigationGroupId = arguments.getInt(ARGS_NAVIGATION_GROUP_ID);
        }

        Debug.v("Navigation Group Id: %s", mNavigationGroupId);

        mAdapter = new NavigationItemAdapter(activityContext);

        // Get the navigation item view model.
        mNavigationItemViewModel = new ViewModelProvider(this).get(NavigationItemViewModel.class);
        mNavigationItemViewModel.setNavigationGroupAssetId(mNavigationGroupId);
        // Observed with the fragment as owner so the adapter keeps receiving data while the view
        // is rebuilt.
        mNavigationItemViewModel.getData().observe(this, navigationItems -> mAdapter.setNavigationItems(navigationItems));

        // Update todo list item if we have one.
        TodoListHelper.updateTodoListItemStatesForTodoItemType(activityContext,
                "view_asset_type", navigationItemAsset.getNavigationDestination(), navigationItemAsset.getResourceId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(getLayoutViewId(), container, false);

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        // Load data.
        mNavigationItemViewModel.loadData(activityContext);

        // Reapplied on resume since another screen may have replaced the toolbar title.
        setToolbarTitle(getToolbarTitle());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Setup the recycler view.
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }
}
