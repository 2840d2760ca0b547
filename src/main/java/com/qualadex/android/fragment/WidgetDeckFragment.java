package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.CardsAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.databinding.FragmentWidgetDeckBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.StartSnapHelper;
import com.qualadex.android.viewmodel.DecksAndCardsViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment used to show the Widget_Deck with a list of cards.
 */
public class WidgetDeckFragment extends WidgetBaseFragment<FragmentWidgetDeckBinding> {
    /**
     * The viewmodel that holds the list of deck assets.
     */
    public DecksAndCardsViewModel mDecksAndCardsViewModel;
    /**
     * Viewgroup that holds the deck assets.
     */
    private ViewGroup mDecksContainer;

    /**
     * Default constructor.
     */
    public WidgetDeckFragment() {
        // The binding inflater is handed to the base class, which builds the view from
        // FragmentWidgetDeckBinding.
        super(FragmentWidgetDeckBinding::inflate);
    }

    /**
     * Creates a card layout for each deck asset in the list.
     * @param deckAssets The list of deck assets.
     */
    private void createDecksAndCards(@NonNull ArrayList<DeckAsset> deckAssets) {
        // Each call rebuilds the whole container from the list, so every LiveData emission
        // replaces all deck views rather than merging with them.
        Debug.v();

        // Remove existing views
        mDecksContainer.removeAllViews();

        // Iterate through each entry and create view if needed
        for (final DeckAsset asset : deckAssets) {
            Debug.v("deckAsset: %s", asset);

            // A deck with an empty card list gets no view, so a list where no deck has cards
            // leaves the container empty.
            final int cardCount = asset.getCards().size();

            // Skip any deck that doesn't have cards
            if (cardCount <= 0) {
                // Skipped decks leave no placeholder, so the container's child order follows only
                // the decks that have cards.
                continue;
            }

            // Create view
            View view = LayoutInflater.from(activityContext).inflate(R.layout.widget_deck_view,
                    mDecksContainer, false);

            // Create references to views
            ViewGroup header = view.findViewById(R.id.header);
            // The header and title are looked up on the newly inflated view, not on mainView, so
            // each deck row has its own click target and title.
            TextView title = view.findViewById(R.id.title);

            // Update views
            title.setText(asset.getTitle());

            // Setup view all link visibility
            view.findViewById(R.id.view_all).setVisibility(View.VISIBLE);

            // Set header on click listener
            header.setOnClickListener(v -> {
                // The listener captures this deck's asset, so tapping a header always opens the
                // deck that row was built for.
                Debug.v();
                Utils.openDeckAsset(activityContext, asset);

                // Add properties to the event
                HashMap<String, String> eventMap = new HashMap<>();
                // navigationItemAsset and dashboardWidgetAsset are read when the tap happens, not
                // when the row is built.
                eventMap.put(activityContext.getString(R.string.property_dashboard_id), String.valueOf(navigationItemAsset.getResourceId()));
                eventMap.put(activityContext.getString(R.string.property_dashboard_title), navigationItemAsset.getName());
                eventMap.put(activityContext.getString(R.string.property_widget_id), String.valueOf(dashboardWidgetAsset.getId()));
                eventMap.put(activityContext.getString(R.string.property_widget_type), dashboardWidgetAsset.getWidgetType());
                eventMap.put(activityContext.getString(R.string.property_widget_title), dashboardWidgetAsset.getName());
                eventMap.put(activityContext.getString(R.string.property_deck_id), String.valueOf(asset.getId()));
                eventMap.put(activityContext.getString(R.string.property_deck_title), asset.getTitle());
                // A null deck type is put into the map as null, because HashMap accepts null
                // values.
                eventMap.put(activityContext.getString(R.string.property_deck_type), asset.getDeckType());

                // Send event
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_widget), eventMap);
            });

            // Create card adapter
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            // The deck title is also used as the list's content description, so accessibility
            // services can tell the horizontal card lists apart.
            recyclerView.setContentDescription(asset.getTitle());
            // With a horizontal layout and the start snap helper, scrolling stops with a card
            // aligned to the start edge.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext,
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            StartSnapHelper startSnapHelper = new StartSnapHelper();
            // A new snap helper is attached to each newly inflated RecyclerView, so no helper is
            // attached to the same list twice.
            startSnapHelper.attachToRecyclerView(recyclerView);
            // Each deck gets its own adapter, built from that deck's asset and the widget context.
            recyclerView.setAdapter(new CardsAdapter(activityContext, navigationItemAsset, asset, dashboardWidgetAsset));

            // Add main view to the container
            mDecksContainer.addView(view);
        }
    }

    /**
     * Creates and returns a new instance of the fragment.
     * @param navigationItemAsset The navigation item asset used for this fragment.
     * @param dashboardWidgetAsset The dashboard widget asset used for the widget.
     * @return The created fragment.
     */
    public static WidgetDeckFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                   @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        // New instances are made through this factory so that both assets are stored as arguments
        // and survive the fragment being recreated.
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);

        WidgetDeckFragment fragment = new WidgetDeckFragment();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so dashboardWidgetAsset is already set before it is passed
        // to the view model.
        super.onCreate(savedInstanceState);
        Debug.v();

        // Initializations
        mDecksAndCardsViewModel = new ViewModelProvider(this).get(DecksAndCardsViewModel.class);
        // The view model is tied to this fragment's lifecycle, so it and its widget asset survive
        // configuration changes.
        mDecksAndCardsViewModel.setDashboardWidgetAsset(dashboardWidgetAsset);

        // Observe decks and cards data
        mDecksAndCardsViewModel.getData().observe(this, this::createDecksAndCards);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Data is reloaded on every resume, so returning to the screen refreshes the decks, and
        // the observer then rebuilds every view.
        super.onResume();

        // Fetch updated data
        mDecksAndCardsViewModel.loadData(activityContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each widget uses a root view that has set layout elements, set them up
        setupView();

        // Initializations
        mDecksContainer = mainView.findViewById(R.id.decks_container);
    }
}
