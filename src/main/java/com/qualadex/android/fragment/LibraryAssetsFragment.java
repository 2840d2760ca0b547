/*
 * Shows a vertical list of the assets for one primary tag. newInstance stores the tag in the
 * argument bundle. onCreate reads the tag into the view model and subscribes the adapter to the
 * view model's data. onViewCreated attaches that same adapter to the RecyclerView, and onResume
 * triggers a load, so every return to the foreground reloads the list and the observer pushes the
 * result into the adapter.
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
import com.qualadex.android.adapter.LibraryAssetsAdapter;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.viewmodel.LibraryAssetsViewModel;

public class LibraryAssetsFragment extends BaseFragment {

    // Constants
    private static final String ARGS_PRIMARY_TAG = "args_primary_tag";

    // Variables
    private LibraryAssetsViewModel mLibraryAssetsViewModel;
    /**
     * Created in onCreate, before any view exists, so that the observer registered there and the
     * RecyclerView set up in onViewCreated share one instance.
     */
    private LibraryAssetsAdapter mLibraryAssetsAdapter;

    public static LibraryAssetsFragment newInstance(@NonNull TagAsset primaryTagAsset) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_PRIMARY_TAG, primaryTagAsset);

        LibraryAssetsFragment fragment = new LibraryAssetsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the passed in arguments.
        Bundle arguments = getArguments();

        // Initialize the adapter.
        mLibraryAssetsAdapter = new LibraryAssetsAdapter(activityContext);

        // Initialize the view model.
        mLibraryAssetsViewModel = new ViewModelProvider(this).get(LibraryAssetsViewModel.class);
        // If the fragment has no arguments, the view model is given a null tag instead of failing
        // here.
        mLibraryAssetsViewModel.setPrimaryTagAsset(arguments != null ? (TagAsset) arguments.getParcelable(ARGS_PRIMARY_TAG) : null);
        // The fragment itself is the lifecycle owner, so the subscription lasts for the fragment's
        // lifetime rather than the view's, and the adapter keeps receiving data across view
        // recreation.
        mLibraryAssetsViewModel.getData().observe(this, libraryAssets -> mLibraryAssetsAdapter.updateData(libraryAssets));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.plain_recycler_view, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load data.
        mLibraryAssetsViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Setup the views.
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        // The list scrolls vertically and is not reversed.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerView.setContentDescription("Library Holder");
        mRecyclerView.setAdapter(mLibraryAssetsAdapter);
    }
}
