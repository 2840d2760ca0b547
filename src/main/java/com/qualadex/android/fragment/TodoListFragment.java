/*
 * Shows the to-do list items in a vertical RecyclerView, with rows kept current by a view model.
 * onCreate makes the adapter and the view model and subscribes to its data. onResume reloads the
 * data each time the screen returns. onViewCreated attaches the adapter, which was built before
 * any view existed. Data that the view model publishes goes straight into the adapter.
 */
package com.qualadex.android.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.adapter.TodoListAdapter;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.TodoListItemStatesViewModel;

/**
 * Fragment that displays the todo list items.
 */
public class TodoListFragment extends BaseFragment {
    @Nullable
    private TodoListAdapter mTodoListAdapter;

    private TodoListItemStatesViewModel mTodoListItemStatesViewModel;

    public static TodoListFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset) {
        final TodoListFragment fragment = new TodoListFragment();
        final Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than with the view, so the same adapter and its item states
        // survive when the view is torn down and rebuilt.
        mTodoListAdapter = new TodoListAdapter(activityContext);

        mTodoListItemStatesViewModel = new ViewModelProvider(this).get(TodoListItemStatesViewModel.class);
        // The list id comes from the navigation item's resource id.
        mTodoListItemStatesViewModel.setTodoListId(navigationItemAsset.getResourceId(), true);
        // The observer is tied to the fragment's own lifecycle. Null emissions are skipped, so the
        // adapter keeps its last item states.
        mTodoListItemStatesViewModel.getData().observe(this, data -> {
            if (null != data) {
                mTodoListAdapter.setTodoListItemStates(data);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Load fragment.
        mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update the toolbar.
        setToolbarTitle(getString(R.string.your_todo_list));

        // Triggers a fresh load on every resume. Results come back through the observer registered
        // in onCreate, not through this call.
        mTodoListItemStatesViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        final Resources resources = getResources();

        // The same spacing is applied as top and bottom padding of the list, leaving the sides
        // flush.
        final int defaultMargin = resources.getDimensionPixelSize(R.dimen.margin_8);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.background_default));
        recyclerView.setPadding(0, defaultMargin, 0, defaultMargin);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        // Attaches the adapter built in onCreate, which may already hold item states delivered
        // before the view existed.
        recyclerView.setAdapter(mTodoListAdapter);
    }
}
