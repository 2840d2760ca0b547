/*
 * Shows a list of asset descriptions handed over in the navigation item's extra bundle. onCreate
 * reads that list and a base asset, builds the adapter, gives the list to the view model and
 * observes its data to feed the adapter. onResume asks the view model to load again and sets the
 * toolbar title. onViewCreated attaches the adapter to the recycler view.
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
import com.qualadex.android.adapter.AssetDescriptionListAdapter;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.AssetDescriptionListViewModel;

import java.util.ArrayList;

public class AssetDescriptionListFragment extends BaseFragment {

    /**
     * Key callers use to put the list of asset descriptions in the navigation item's extra bundle.
     */
    public static final String KEY_ASSET_DESCRIPTIONS_LIST = "key_asset_descriptions_list";

    // Views
    private RecyclerView mRecyclerView;

    // View model
    private AssetDescriptionListViewModel mAssetDescriptionListViewModel;

    // Adapter for recycler view
    private AssetDescriptionListAdapter mAssetDescriptionListAdapter;

    /**
     * Stores the navigation item in the fragment arguments so it survives recreation.
     */
    public static AssetDescriptionListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        AssetDescriptionListFragment fragment = new AssetDescriptionListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Obtain arguments
        @SuppressWarnings("rawtypes")
        ArrayList assetDescriptions = navigationItemAsset.getExtraBundle().getParcelableArrayList(KEY_ASSET_DESCRIPTIONS_LIST);
        // Asset stored under key_extra_bundle_asset, handed to the adapter alongside the list; it
        // may be null.
        BaseAsset baseAsset = navigationItemAsset.getExtraBundle().getParcelable("key_extra_bundle_asset");

        // Initialize adapter
        mAssetDescriptionListAdapter = new AssetDescriptionListAdapter(activityContext, baseAsset);

        // Obtain view model
        mAssetDescriptionListViewModel = new ViewModelProvider(this).get(AssetDescriptionListViewModel.class);

        // Initialize view model
        mAssetDescriptionListViewModel.setAssetDescriptions(assetDescriptions);
        // Observed with the fragment itself as lifecycle owner, registered once in onCreate, so
        // each emission reaches the same adapter across view recreations.
        mAssetDescriptionListViewModel.getData().observe(this, loadedAssetDescriptions -> {
            // Finish initialization of adapter by giving it our assets we were given
            mAssetDescriptionListAdapter.setAssetDescriptions(loadedAssetDescriptions);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so the list refreshes each time the screen returns to the
        // foreground.
        mAssetDescriptionListViewModel.loadData(activityContext);
        setToolbarTitle(navigationItemAsset.getName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        // The adapter was built in onCreate, so a recreated view reattaches it with its data
        // intact.
        mRecyclerView.setAdapter(mAssetDescriptionListAdapter);
    }

}
