/*
 * Shows catalog sections in a vertical list. onCreate logs a catalog-view analytics event, builds
 * the adapter, subscribes it to the view model's section data and then starts a load.
 * onViewCreated attaches that same adapter to the RecyclerView, so it relies on onCreate having
 * run first. The adapter can ask for a reload through a shared callback.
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

import com.qualadex.android.Callback;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.CatalogAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.CatalogSectionsViewModel;

import java.util.HashMap;
import java.util.Map;

public class CatalogFragment extends BaseFragment
{
    /**
     * Key in the navigation item's extra bundle for a serializable map of analytics source values
     * that are merged into the catalog-view event.
     */
    public static final String BUNDLE_EXTRA_ANALYTICS_SOURCE_CATALOG_HOME_SCREEN = "bundle_extra_analytics_source_catalog_home_screen";

    private CatalogAdapter mCatalogAdapter;
    private CatalogSectionsViewModel mCatalogSectionsViewModel;

    public static CatalogFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset)
    {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        CatalogFragment fragment = new CatalogFragment();

        Bundle args = new Bundle();
        // The asset goes into the arguments bundle, so the framework restores it when it recreates
        // the fragment with its no-argument constructor.
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The adapter calls this callback; a true value reloads the sections through the view model,
     * and a false value does nothing.
     */
    private final Callback mCallback = loaded ->
    {
        Debug.v();
        if (loaded)
        {
            mCatalogSectionsViewModel.loadData(activityContext);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Analytics
        HashMap<String, String> analyticsSource = new HashMap<>();
        // When the key is missing, the event is still sent, with an empty map; a present value is
        // cast to a map of strings without a check.
        if (navigationItemAsset.getExtraBundle().getSerializable(BUNDLE_EXTRA_ANALYTICS_SOURCE_CATALOG_HOME_SCREEN) != null)
        {
            analyticsSource.putAll((Map<? extends String, ? extends String>)navigationItemAsset.getExtraBundle().getSerializable(BUNDLE_EXTRA_ANALYTICS_SOURCE_CATALOG_HOME_SCREEN));
        }
        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_catalog_home_page), analyticsSource);

        // The adapter must exist before the observer below runs, since each emitted section list
        // is passed straight to it.
        mCatalogAdapter = new CatalogAdapter(activityContext, mCallback);

        mCatalogSectionsViewModel = new ViewModelProvider(this).get(CatalogSectionsViewModel.class);
        mCatalogSectionsViewModel.getData().observe(this, allSections ->
                mCatalogAdapter.updateData(allSections));
        // Loading starts only after the observer is registered, and the loaded sections reach the
        // adapter through that observer.
        mCatalogSectionsViewModel.loadData(activityContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        return mainView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        Debug.v();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Initialize RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mCatalogAdapter);
    }
}
