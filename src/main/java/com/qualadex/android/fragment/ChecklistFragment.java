/*
 * Shows a checklist as a vertical list with dividers. onCreate takes the checklist id from the
 * navigation item's extras (0 when absent), configures a fragment-scoped view model with it and
 * observes the view model. Each delivered checklist updates the adapter and, when non-null, the
 * toolbar title. onResume reloads on every resume, and onViewCreated attaches the adapter created
 * in onCreate.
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

import com.qualadex.android.R;
import com.qualadex.android.adapter.ChecklistAdapter;
import com.qualadex.android.model.ChecklistAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.ChecklistViewModel;

public class ChecklistFragment extends BaseFragment {

    // State.
    public static final String KEY_CHECKLIST_ASSET = "checklist_asset";
    /**
     * Starts as the asset from the extras and is then replaced by each checklist the view model
     * delivers, null included.
     */
    private ChecklistAsset mChecklistAsset;

    // Adapters.
    private ChecklistAdapter mAdapter;

    // Loaders (view models).
    private ChecklistViewModel mChecklistViewModel;

    /**
     * Helper for newInstance methods.
     */
    @NonNull
    public static ChecklistFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset) {
        final ChecklistFragment fragment = new ChecklistFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get Asset(s) from extra bundle.
        mChecklistAsset = navigationItemAsset.getExtraBundle().getParcelable(KEY_CHECKLIST_ASSET);

        // Created in onCreate so it outlives view recreation; the same instance is reattached in
        // onViewCreated.
        mAdapter = new ChecklistAdapter(activityContext);

        // Stays 0 when the extras hold no checklist asset.
        int checklistId = 0;
        if (mChecklistAsset != null) {
            checklistId = mChecklistAsset.getId();
        }

        mChecklistViewModel = new ViewModelProvider(this).get(ChecklistViewModel.class);
        mChecklistViewModel.setArguments(navigationItemAsset, true, checklistId);
        // Every delivery goes to the adapter, but the toolbar title changes only for a non-null
        // checklist, so a null delivery keeps the previous title.
        mChecklistViewModel.getData().observe(this, checklistAsset -> {
            mChecklistAsset = checklistAsset;
            mAdapter.setChecklistAsset(mChecklistAsset);
            if (mChecklistAsset != null) {
                setToolbarTitle(mChecklistAsset.getDisplayName());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload the data.
        mChecklistViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Get the recycler view and set the layout manager as well as adapter.
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A vertical, non-reversed layout with a divider between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        recyclerView.setAdapter(mAdapter);
    }
}
