package com.qualadex.android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.InteractiveCaseStudyHelper;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.viewmodel.InteractiveCaseStudyViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Displays interactive case study.
 */
public class InteractiveCaseStudyActivity extends BaseActivity {

    /**
     * Interactive case study view model - stores interactive case study
     * data.
     */
    private InteractiveCaseStudyViewModel mInteractiveCaseStudyViewModel;

    /**
     * Stores the interactive case study information.
     */
    private InteractiveCaseStudyHelper.CaseStudyInfo mCaseStudyInfo;

    /**
     * Shows/hides completed view depending on the current progress.
     */
    private View mCompletedView;

    @Override
    public int getContentView() {
        return R.layout.activity_interactive_case_study;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v("Case study: %s", mNavigationItemAsset);

        // Setup UI
        super.setHomeAsUpIndicator(R.drawable.ic_fab_close);
        mCompletedView = findViewById(R.id.ics_complete);

        // Setup/configure view models
        mInteractiveCaseStudyViewModel = new ViewModelProvider(this).get(InteractiveCaseStudyViewModel.class);
        mInteractiveCaseStudyViewModel.setNavigationItemAsset(mNavigationItemAsset);
        mInteractiveCaseStudyViewModel.getData().observe(this, this::updateData);
        mInteractiveCaseStudyViewModel.loadData(mContext);

        // Update todo list items (virtual) with the latest states in the database
        TodoListHelper.updateTodoListItemStatesForTodoItemType(mContext,
                "view_asset",
                "interactive_case_study",
                mNavigationItemAsset.getResourceId());

        // Back is intercepted for the life of this activity. Once the state has the STARTED bit,
        // the user must confirm before leaving, and only the confirmed path is tracked as
        // abandoned. In every other state it just finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // This dereferences mCaseStudyInfo, which stays null until the first updateData
                // delivery. A back press before the data loads therefore depends on that delivery
                // having already happened.
                Debug.v("state: %d", mCaseStudyInfo.caseStudyState);
                // The state is a bit set. STARTED is OR-ed in while NOT_STARTED or COMPLETED may
                // still be set, so test the bit with a mask and never compare with ==.
                if ((mCaseStudyInfo.caseStudyState & CaseStudyState.STARTED) == CaseStudyState.STARTED) {
                    new CustomDialogFragment.Builder(mContext)
                            .setTitle(R.string.are_you_sure_you_want_to_close_this_case_study)
                            .setSubTitle(R.string.well_save_your_progress_so_you_can_continue_later)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                Debug.v("User abandoned ics");
                                trackEvent(R.string.event_abandoned_case_study);
                                finish();
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create()
                            .show();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Sets the view model data.
     *
     * @param caseStudyInfo the information of interactive case study.
     */
    private void updateData(InteractiveCaseStudyHelper.CaseStudyInfo caseStudyInfo) {
        Debug.v("CaseStudyInfo: %s", caseStudyInfo);
        // Every later callback reads and writes through this reference. It must be set before the
        // fragment is created, because that fragment calls back into setCurrentTopic, updateUI and
        // the tracking methods.
        mCaseStudyInfo = caseStudyInfo;
        // Simulate a navigation item asset
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("topic");
        // The start topic rides in the extra bundle under this key. Each delivery from the view
        // model rebuilds the fragment at the start topic, not at the current one.
        navigationItemAsset.getExtraBundle().putParcelable("key_extra_bundle_asset", caseStudyInfo.startTopicAsset);
        FragmentFactory.setFragment(this, navigationItemAsset);
    }

    /**
     * Sets the current topic viewed in this interactive case study.
     *
     * @param currentTopicAsset the topic that is currently being viewed.
     */
    public void setCurrentTopic(TopicAsset currentTopicAsset) {
        Debug.v("topic: %s", currentTopicAsset);
        mCaseStudyInfo.currentTopicAsset = currentTopicAsset;
    }

    /**
     * Handles interactive case study event tracking.
     *
     * @param currentTopicId the current topic id.
     * @param nextTopicId    the next topic id.
     */
    public void trackInteractiveCaseStudyEvent(int currentTopicId, int nextTopicId) {
        Debug.v();
        // These are positions in groupingTopicIds, not ids. indexOf returns -1 for a topic outside
        // the list, and -1 matches neither branch below, so no event is sent.
        int currentGroupingId = mCaseStudyInfo.groupingTopicIds.indexOf(currentTopicId);
        int nextGroupingId = mCaseStudyInfo.groupingTopicIds.indexOf(nextTopicId);
        Debug.v("currentGroupingId: %d, nextGroupingId: %d, state: %d", currentGroupingId, nextGroupingId, mCaseStudyInfo.caseStudyState);

        // Moving onto the last topic counts as completion whatever the stored state is. With a
        // one-element list, index 0 is also the last, so the completed branch wins over started.
        if (nextGroupingId == (mCaseStudyInfo.groupingTopicIds.size() - 1)) {
            // User completed case study
            Debug.v("User completed ics");
            trackEvent(R.string.event_completed_case_study);
        } else if (currentGroupingId == 0) {
            // The checks run in the order NOT_STARTED, STARTED, COMPLETED. Because updateUI ORs
            // STARTED into the state, a study that is both not started and started reports
            // "started", and one that is both started and completed reports "resumed".
            if ((mCaseStudyInfo.caseStudyState & CaseStudyState.NOT_STARTED) == CaseStudyState.NOT_STARTED) {
                // User started case study
                Debug.v("User started ics");
                trackEvent(R.string.event_started_case_study);
            } else if ((mCaseStudyInfo.caseStudyState & CaseStudyState.STARTED) == CaseStudyState.STARTED) {
                // User resumed case study
                Debug.v("User resumed ics");
                trackEvent(R.string.event_resumed_case_study);
            } else if ((mCaseStudyInfo.caseStudyState & CaseStudyState.COMPLETED) == CaseStudyState.COMPLETED) {
                // User restarted case study
                Debug.v("User restarted ics");
                trackEvent(R.string.event_restarted_case_study);
            }
        }
    }

    /**
     * Updates the interactive case study UI - show or hide views depending
     * on the current progress state.
     *
     * @param currentTopicId the current topic id.
     */
    public void updateUI(int currentTopicId) {
        // For a topic outside the list, -1 falls to the else branch, so an unknown topic is
        // treated as a middle topic and marks the study STARTED.
        int groupingIndex = mCaseStudyInfo.groupingTopicIds.indexOf(currentTopicId);
        Debug.v("groupingIndex: %d, state: %d", groupingIndex, mCaseStudyInfo.caseStudyState);
        if (groupingIndex == (mCaseStudyInfo.groupingTopicIds.size() - 1)) {
            // Show completed view
            Debug.v("Show completed view on end topic");
            mCompletedView.setVisibility(View.VISIBLE);
            // Plain assignment, not OR. Reaching the end clears any NOT_STARTED or STARTED bits,
            // so a back press afterwards closes without the confirmation dialog.
            mCaseStudyInfo.caseStudyState = CaseStudyState.COMPLETED;
            // The checklist action fires on every visit to the last topic, not only the first.
            ChecklistHelper.completedChecklistAction(mContext, "Complete Interactive Case Study");
        } else if (groupingIndex == 0) {
            if ((mCaseStudyInfo.caseStudyState & CaseStudyState.COMPLETED) == CaseStudyState.COMPLETED) {
                // Show completed view
                Debug.v("Show completed view on start topic");
                mCompletedView.setVisibility(View.VISIBLE);
            } else {
                // Hide completed view
                Debug.v("Hide completed view on start topic");
                mCompletedView.setVisibility(View.GONE);
            }
        } else {
            // Hide completed view
            Debug.v("Hide completed view on ICS topic");
            mCompletedView.setVisibility(View.GONE);
            // OR keeps any earlier bits. For example, COMPLETED (4) | STARTED (2) = 6, so after a
            // restart both the "are you sure" dialog and the resumed event apply.
            mCaseStudyInfo.caseStudyState |= CaseStudyState.STARTED;
        }
    }

    /**
     * Tracks the specified analytic event.
     *
     * @param eventResourceId the event name.
     */
    private void trackEvent(@StringRes int eventResourceId) {
        Debug.v();
        HashMap<String, String> properties = new HashMap<>();
        // Grouping properties are optional. When groupingAsset is null the event is sent with only
        // the properties added later, possibly an empty map.
        if (mCaseStudyInfo.groupingAsset != null) {
            properties.put(getString(R.string.property_grouping_id), String.valueOf(mCaseStudyInfo.groupingAsset.getId()));
            properties.put(getString(R.string.property_grouping_title), mCaseStudyInfo.groupingAsset.getName());
        }

        // Only the abandon event carries the asset being viewed, and only after setCurrentTopic
        // has supplied one.
        if (eventResourceId == R.string.event_abandoned_case_study && mCaseStudyInfo.currentTopicAsset != null) {
            properties.put(getString(R.string.property_abandoned_asset_id), String.valueOf(mCaseStudyInfo.currentTopicAsset.getId()));
            properties.put(getString(R.string.property_abandoned_asset_path), mCaseStudyInfo.currentTopicAsset.getPath());
        }

        Analytics.trackEvent(mContext, getString(eventResourceId), properties);
    }

    /**
     * Class contains available statuses for an interactive case study.
     */
    @SuppressWarnings("unused")
    @IntDef({CaseStudyState.NOT_STARTED, CaseStudyState.STARTED, CaseStudyState.COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CaseStudyState {
        // The values are distinct powers of two (1, 2, 4) so they can be combined with |, as in
        // updateUI. @IntDef alone does not mark this as a flag set, so lint may warn on combined
        // values.
        int NOT_STARTED = 1;
        int STARTED = 1 << 1;
        int COMPLETED = 1 << 2;
    }
}
