/*
 * Connects a SearchView to one SearchViewModel. Every typed or submitted query goes through
 * search(), which stores it in the navigation item's extra bundle and then either shows the recent
 * searches or asks the view model to load. Results arrive through the LiveData observer in
 * showResults, which fills the pager adapter with one tab per result and switches the tab strip,
 * the no-results message and the "did you mean" suggestion. The category-type ids gathered once in
 * onCreate go to the view model with every query. mQuery is shared state: showResults drops late
 * results once the global query has been emptied.
 */
package com.qualadex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.RecentSearchesAdapter;
import com.qualadex.android.adapter.SearchPagerAdapter;
import com.qualadex.android.databinding.ActivitySearchBinding;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Search, and the lists that work like it. For the destination "search" it searches everything
 * (questions, flipcards, quizzes, topics, media, categories; topics online when connected), one
 * tab per kind with results, and shows the recent searches while the query is empty. For
 * "topics", "topic_categories" and "bookmarks" it lists those assets, filtered by the query.
 */
public class SearchActivity extends BasePagerActivity {

    private static final String DESTINATION_SEARCH = "search";

    private ActivitySearchBinding mBinding;
    private SearchViewModel mSearchViewModel;
    private RecentSearchesAdapter mRecentSearchesAdapter;

    /** The kinds of search results and the category types each one searches. */
    private final HashMap<String, HashSet<Integer>> mDestinationResourceIds = new HashMap<>();

    /**
     * The last query given to search(), null before any; onResume and showResults read it to
     * decide whether the global search should show recent searches instead of results.
     */
    @Nullable
    private String mQuery;

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public BasePagerAdapter setupAdapter() {
        return new SearchPagerAdapter(this, mNavigationItemAsset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySearchBinding.bind(findViewById(R.id.base_layout));

        // Starts from a query already stored in the navigation item's extras, under the same key
        // that search() writes every query to.
        mQuery = mNavigationItemAsset.getExtraBundle().getString(SearchViewModel.EXTRA_SEARCH_QUERY);
        // Only the global search needs category-type ids. A kind whose category types load as null
        // or empty gets no entry, and internal_all_categories reuses the ids of topic_categories.
        if (isGlobalSearch()) {
            addSearchDestination("flashcards", "flashcard_categories");
            addSearchDestination("terminology", "term_categories");
            addSearchDestination("quizzes", "quiz_categories");
            addSearchDestination("topics", "topic_categories");
            addSearchDestination("attachments", "attachment_categories");
            addSearchDestination("internal_all_categories", "topic_categories");
        }
        Debug.v("destination: %s, search: %s", mNavigationItemAsset.getNavigationDestination(), mDestinationResourceIds);

        mSearchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Every load the view model finishes comes back here; showResults ignores null and results
        // that arrive after the global query has been emptied.
        mSearchViewModel.getData().observe(this, this::showResults);

        // Recent searches.
        mRecentSearchesAdapter = new RecentSearchesAdapter(this);
        mBinding.recentSearches.setAdapter(mRecentSearchesAdapter);
        mBinding.recentSearchesTitle.setText(R.string.recent_searches);
        mBinding.clearRecentSearches.setText(R.string.clear);
        // Shows the list again after clearing, which hides the recent-searches holder now that its
        // adapter is empty.
        mBinding.clearRecentSearches.setOnClickListener(v -> {
            UserHelper.clearRecentSearches(mContext);
            showRecentSearches();
        });

        // These views of the shared layout are never shown by this screen.
        mBinding.subscribeBanner.setVisibility(View.GONE);
        mBinding.suggestTopic.setVisibility(View.GONE);
        mBinding.suggestion.setVisibility(View.GONE);
        mBinding.appBar.searchVoiceIcon.setVisibility(View.GONE);

        SearchView searchView = mBinding.appBar.search;
        searchView.setQueryHint(getString(R.string.search_hint));
        // Expands the SearchView so that the field is open instead of showing only an icon.
        searchView.setIconified(false);
        // The listener is set only after this, so restoring the initial query fires no callback;
        // the explicit search() at the end of onCreate runs that query instead.
        searchView.setQuery(mQuery, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Drops focus from the field after a submit so the results are no longer covered.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches on every change, so each keystroke reloads; an emptied global query
                // goes back to the recent searches.
                search(newText);
                return true;
            }
        });

        search(mQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.offlineSearch.setText(R.string.offline_search_results);
        // Checked again on every resume, so the offline note follows the current connection; it is
        // shown only for the global search.
        mBinding.offlineSearch.setVisibility(isGlobalSearch() && !Utils.isNetworkAvailable(mContext) ? View.VISIBLE : View.GONE);
        // Re-reads the stored recent searches on return, so the list shows any searches stored
        // while the screen was away.
        if (isGlobalSearch() && TextUtils.isEmpty(mQuery)) {
            showRecentSearches();
        }
    }

    private boolean isGlobalSearch() {
        return DESTINATION_SEARCH.equals(mNavigationItemAsset.getNavigationDestination());
    }

    private void addSearchDestination(String searchDestination, String categoryTypeName) {
        // Collects the ids of every category type of that name under the result kind, with
        // duplicates merged by the set. For example, if topic_categories loads types 3 and 7,
        // "topics" maps to {3, 7}.
        ArrayList<CategoryTypeAsset> categoryTypeAssets = AssetHelper.loadCategoryTypes(getContentResolver(), categoryTypeName);
        if (categoryTypeAssets != null && !categoryTypeAssets.isEmpty()) {
            HashSet<Integer> categoryTypeIds = new HashSet<>();
            for (CategoryTypeAsset categoryTypeAsset : categoryTypeAssets) {
                categoryTypeIds.add(categoryTypeAsset.getId());
            }
            mDestinationResourceIds.put(searchDestination, categoryTypeIds);
        }
    }

    /**
     * Searches for the query: everything for the global search (which shows the recent searches
     * instead while the query is empty), else the screen's own kind of asset.
     */
    private void search(@Nullable String query) {
        Debug.v("query: %s", query);
        mQuery = query;
        // Keeps the extras in step with the screen, so the navigation item handed to setArguments
        // and the read in onCreate both see the current query.
        mNavigationItemAsset.getExtraBundle().putString(SearchViewModel.EXTRA_SEARCH_QUERY, query);

        // Stops a load still running for the previous query so that it cannot replace the recent
        // searches with old results.
        if (isGlobalSearch() && TextUtils.isEmpty(query)) {
            mSearchViewModel.stopLoad();
            showRecentSearches();
            return;
        }

        mBinding.recentSearchesHolder.setVisibility(View.GONE);
        // The arguments must be set before loadData, which loads for the navigation item, the
        // category-type ids and this query.
        mSearchViewModel.setArguments(mNavigationItemAsset, mDestinationResourceIds, query);
        mSearchViewModel.loadData(mContext, true);
    }

    private void showRecentSearches() {
        // Rebuilds the adapter from storage and shows the holder only when at least one search is
        // stored.
        mRecentSearchesAdapter.setRecentSearches(UserHelper.getRecentSearches(mContext, true));
        boolean hasRecentSearches = mRecentSearchesAdapter.getItemCount() > 0;
        mBinding.recentSearchesHolder.setVisibility(hasRecentSearches ? View.VISIBLE : View.GONE);
        mBinding.messageHolder.setVisibility(View.GONE);
        mBinding.suggestion.setVisibility(View.GONE);
        // Hides the previous results so that the recent searches don't appear above stale tabs.
        mTabLayout.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    private void showResults(@Nullable SearchViewModel.SearchResults searchResults) {
        if (searchResults == null || (isGlobalSearch() && TextUtils.isEmpty(mQuery))) {
            return;
        }
        // A null list of tabs counts as no results, which shows the no-results message.
        ArrayList<NavigationItemAsset> tabs = searchResults.navigationItemAssets != null
                ? searchResults.navigationItemAssets : new ArrayList<>();
        Debug.v("tabs: %d, suggestion: %s", tabs.size(), searchResults.suggestion);

        mAdapter.setAssets(tabs);
        boolean found = !tabs.isEmpty();
        mPager.setVisibility(found ? View.VISIBLE : View.GONE);
        // The tab strip appears only with two or more kinds of results. If only quizzes match, the
        // pager shows that single tab without a strip.
        mTabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        mBinding.messageHolder.setVisibility(found ? View.GONE : View.VISIBLE);
        if (!found) {
            mBinding.messageTitle.setText(R.string.no_results_found);
            mBinding.messageDescription.setText(R.string.try_searching_for_something_else);
        }

        if (!TextUtils.isEmpty(searchResults.suggestion)) {
            String suggestion = searchResults.suggestion;
            mBinding.suggestion.setText(getString(R.string.did_you_mean_x, suggestion));
            // Submits the suggestion through the SearchView, so it goes through onQueryTextSubmit
            // and search() like a typed query.
            mBinding.suggestion.setOnClickListener(v -> mBinding.appBar.search.setQuery(suggestion, true));
            mBinding.suggestion.setVisibility(View.VISIBLE);
        } else {
            mBinding.suggestion.setVisibility(View.GONE);
        }

        // Keeps the selected tab within the new results. If the fourth of four tabs was selected
        // and only two kinds now match, selection goes back to the first tab.
        if (mCurrentIndex >= tabs.size()) {
            mCurrentIndex = 0;
        }
        setTabIcons();
    }
}
