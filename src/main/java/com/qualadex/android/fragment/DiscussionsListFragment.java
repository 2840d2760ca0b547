/*
 * Shows the user's discussions in a vertical list, and falls back to a titled blank-state panel
 * when there is nothing to show or no network. onCreate builds the adapter and view model and
 * subscribes to the view model's data. onViewCreated attaches that adapter to the RecyclerView and
 * finds the blank-state views. onResume asks the view model to reload each time the fragment comes
 * to the foreground. Loaded lists reach the screen only through the observer, updateDiscussionsUI,
 * which either fills the adapter or shows the blank state.
 */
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

import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.DiscussionsAdapter;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.DiscussionsViewModel;

import java.util.ArrayList;

public class DiscussionsListFragment extends BaseFragment {

    /**
     * Created once in onCreate, before any view exists, so onViewCreated can attach it to each new
     * RecyclerView.
     */
    private DiscussionsAdapter mDiscussionsAdapter;
    private DiscussionsViewModel mDiscussionsViewModel;

    /**
     * These three views stay null until onViewCreated looks them up; both callers of
     * setBlankStateHolder run only after that.
     */
    private View mBlankStateHolder;
    private TextView mBlankStateTitle;
    private TextView mBlankStateSubtitle;

    /**
     * Create a new instance of the DiscussionsListFragment.
     */
    public static DiscussionsListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        // Arguments, rather than constructor parameters, carry the navigation item so it is
        // restored when the system recreates the fragment.
        DiscussionsListFragment result = new DiscussionsListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        result.setArguments(bundle);
        return result;
    }

    /**
     * Helper for setting and displaying the blank state.
     */
    private void setBlankStateHolder(@NonNull String title, @NonNull String subtitle) {
        mBlankStateTitle.setText(title);
        mBlankStateSubtitle.setText(subtitle);
        // This only shows the panel; updateDiscussionsUI hides it again once a non-empty list
        // arrives.
        mBlankStateHolder.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the UI with discussion assets from the view model.
     */
    private void updateDiscussionsUI(ArrayList<DiscussionAsset> discussionAssets) {
        // A null list and a zero-size list are treated alike, and both show the "quiet" message.
        if (discussionAssets == null || discussionAssets.isEmpty()) {
            setBlankStateHolder(activityContext.getString(R.string.pretty_quiet_in_here), activityContext.getString(R.string.answer_a_question_to_see_discussions));
        } else {
            mDiscussionsAdapter.setDiscussionAssets(discussionAssets);
            // The panel is hidden after the adapter gets the new items, so the list is not left
            // covered by an earlier blank state.
            mBlankStateHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mDiscussionsAdapter = new DiscussionsAdapter(activityContext);

        mDiscussionsViewModel = new ViewModelProvider(this).get(DiscussionsViewModel.class);
        // The fragment itself is the lifecycle owner, so values are delivered only while it is at
        // least started. That is after onViewCreated, so the callback always finds the views set.
        mDiscussionsViewModel.getData().observe(this, this::updateDiscussionsUI);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_discussions_list, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update toolbar title.
        setToolbarTitle(activityContext.getString(R.string.discussions));

        if (Utils.isNetworkAvailable(activityContext)) {
            // The reload runs on every resume, so returning to this screen refreshes the list;
            // results arrive through the observer registered in onCreate.
            mDiscussionsViewModel.loadData(activityContext);
        } else {
            // Offline, the view model is not asked to load, and the adapter keeps whatever items
            // it already holds.
            setBlankStateHolder(getString(R.string.discussion_offline_dialog_title), getString(R.string.discussion_offline_dialog_text));
        }
    }

    @Override
    public void onViewCreated(@NonNull View aView, @Nullable Bundle savedInstanceState) {
        // Setup RecyclerView.
        RecyclerView recyclerView = aView.findViewById(R.id.recycler_view);
        // A vertical layout that is not reversed, so the first discussion appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext));
        recyclerView.setAdapter(mDiscussionsAdapter);

        mBlankStateHolder = aView.findViewById(R.id.blank_state_holder);

        // Setup blank state.
        mBlankStateTitle = aView.findViewById(R.id.blank_state_title);
        mBlankStateSubtitle = aView.findViewById(R.id.blank_state_subtitle);
    }
}
