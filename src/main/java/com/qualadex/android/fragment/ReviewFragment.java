/*
 * Shared base for review screens: it builds one ReviewAdapter, picks which view models to load
 * from the navigation destination, and pushes their results into the list and into the subclass
 * hooks updateFlashcards, updateStats and updateScenario. onCreate starts the loading,
 * onViewCreated binds the RecyclerView to the adapter built earlier, and onDestroy reports an
 * analytics event before tearing down. Subclasses supply the layout, which must contain a view
 * with id recycler_view, and decide what the three hooks draw.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.ReviewAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.CustomQuizReviewViewModel;
import com.qualadex.android.viewmodel.FlashcardAssetsViewModel;
import com.qualadex.android.viewmodel.ScenarioReviewViewModel;

import java.util.ArrayList;
import java.util.HashMap;

abstract class ReviewFragment extends BaseFragment {

    /**
     * Filled only on the custom quiz review path; every other destination leaves it null.
     */
    protected CategoryInfoHolder mCategoryInfoHolder;
    /**
     * Replaced wholesale by whichever observer delivers flashcards; null until the first delivery.
     */
    protected ArrayList<FlashcardAsset> mFlashcards;
    protected RecyclerView mRecyclerView;
    protected ReviewAdapter mAdapter;
    /**
     * Set only on the scenario review path, where it may arrive before or after the flashcards
     * because the two view models load independently.
     */
    protected TopicAsset mTopicAsset;

    /**
     * These hooks are called from the observers below each time new data arrives.
     */
    public abstract void updateFlashcards();
    public abstract void updateStats();
    public abstract void updateScenario();

    private void initCustomQuizReviewViewModel() {
        Debug.v();
        CustomQuizReviewViewModel viewModel = new ViewModelProvider(this).get(CustomQuizReviewViewModel.class);
        viewModel.setArguments(navigationItemAsset);
        // Each delivery swaps the adapter's list and rewrites the content description, so
        // accessibility services hear the current item count, for example "List length: 12" for
        // twelve flashcards.
        viewModel.getData().observe(this, data -> {
            Debug.v();
            mCategoryInfoHolder = data.categoryInfoHolder;
            mFlashcards = data.flashcardAssets;
            mAdapter.setFlashcards(mFlashcards);
            mRecyclerView.setContentDescription("List length: " + mAdapter.getItemCount());
            updateFlashcards();
        });
        viewModel.loadData(activityContext);
    }

    private void initFlashcardAssetsViewModel() {
        Debug.v();
        FlashcardAssetsViewModel viewModel = new ViewModelProvider(this).get(FlashcardAssetsViewModel.class);
        viewModel.setArguments(navigationItemAsset);
        // Unlike the custom quiz path, this observer also calls updateStats, and does so before
        // updateFlashcards.
        viewModel.getData().observe(this, flashcards -> {
            Debug.v();
            mFlashcards = flashcards;
            mAdapter.setFlashcards(mFlashcards);
            mRecyclerView.setContentDescription("List length: " + mAdapter.getItemCount());
            updateStats();
            updateFlashcards();
        });
        viewModel.loadData(activityContext);
    }

    private void initScenarioReviewViewModel() {
        ScenarioReviewViewModel viewModel = new ViewModelProvider(this).get(ScenarioReviewViewModel.class);
        viewModel.setArguments(navigationItemAsset);
        viewModel.getData().observe(this, topicAsset -> {
            Debug.v();
            mTopicAsset = topicAsset;
            updateScenario();
        });
        viewModel.loadData(activityContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The adapter is created before any view model is set up because every flashcard observer
        // writes into it.
        mAdapter = new ReviewAdapter(activityContext, navigationItemAsset);

        String destination = navigationItemAsset.getNavigationDestination();
        // A null destination would make this String switch throw, and any destination not listed
        // loads nothing, leaving the list empty; scenario review loads both the flashcards and the
        // topic.
        switch (destination) {
            case "internal_scenario_review":
                initFlashcardAssetsViewModel();
                initScenarioReviewViewModel();
                break;
            case "internal_quiz_review":
            case "internal_quiz_grouping_review":
                initFlashcardAssetsViewModel();
                break;
            case "internal_custom_quiz_review":
                initCustomQuizReviewViewModel();
                break;
        }
    }

    @Override
    public void onDestroy() {
        HashMap<String, String> properties = new HashMap<>();
        // Grouping reviews send the event without the category id property; every other
        // destination attaches the resource id as text.
        if (!"internal_quiz_grouping_review".equals(navigationItemAsset.getNavigationDestination())) {
            properties.put(getString(R.string.property_quiz_category_id), String.valueOf(navigationItemAsset.getResourceId()));
        }
        // Tracked once per destruction of the fragment, before super.onDestroy runs.
        Analytics.trackEvent(activityContext, getString(R.string.event_reviewed_quiz), properties);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Debug.v();
        // The adapter set below already exists from onCreate, so any data it received earlier
        // shows as soon as the list is attached.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activityContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        mRecyclerView.setAdapter(mAdapter);
    }
}
