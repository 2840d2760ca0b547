/*
 * Lists the learning modules for a navigation item in a vertical, divided recycler view. The view
 * model is bound to the navigation item in onCreate, and its observer replaces the adapter's
 * module list. onResume triggers a reload and sets the toolbar title, and onViewCreated attaches
 * the adapter. Creating the fragment also updates view-asset to-do items for this destination.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.adapter.LearningModulesAdapter;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.LearningModuleListViewModel;

public class LearningModulesListFragment extends BaseFragment {

    private LearningModulesAdapter mLearningModulesAdapter;
    private LearningModuleListViewModel mLearningModuleListViewModel;

    /**
     * The navigation item is stored in the arguments so it survives recreation of the fragment.
     */
    public static LearningModulesListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {

        LearningModulesListFragment fragment = new LearningModulesListFragment();

        // Supply arguments -
        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLearningModulesAdapter = new LearningModulesAdapter(activityContext);

        mLearningModuleListViewModel = new ViewModelProvider(this).get(LearningModuleListViewModel.class);
        mLearningModuleListViewModel.setNavigationItemAsset(navigationItemAsset);
        // Each emission replaces the adapter's list; the observer stops with the fragment's
        // lifecycle.
        mLearningModuleListViewModel.getData().observe(this, mLearningModulesAdapter::setLearningModuleAssets);

        // Update to do list when a user views this list.
        TodoListHelper.updateTodoListItemStatesForTodoItemType(activityContext, "view_asset_type",
                navigationItemAsset.getNavigationDestination(), navigationItemAsset.getResourceId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = layoutInflater.inflate(R.layout.fragment_recycler_view, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list when the user returns to it.
        mLearningModuleListViewModel.loadData(activityContext);
        // TextUtils.isEmpty treats null and an empty string alike, so a missing or blank name
        // falls back to the generic learning modules title.
        String title = (TextUtils.isEmpty(navigationItemAsset.getName())) ? getString(R.string.learning_modules) : navigationItemAsset.getName();

        setToolbarTitle(title);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set up list -
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        // The adapter built in onCreate is reused, so data already loaded shows in a recreated
        // view.
        recyclerView.setAdapter(mLearningModulesAdapter);
    }

}
