package com.qualadex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.PagerNavigationCallbacks;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.fragment.LearningModuleFragment;
import com.qualadex.android.fragment.ModuleSectionFragment;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.fragment.TopicFragment;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AssetAssociation;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.GroupingAssetAssociation;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.model.ModuleSectionAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.ui.ProgressMeter;
import com.qualadex.android.viewmodel.LearningModuleViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads, manages, and displays a {@link LearningModuleAsset}.
 */
public class LearningModuleActivity extends BaseActivity implements
        CustomCoordinatorLayout.ViewActions, PagerNavigationCallbacks {
    /**
     * Holds the {@link LearningModuleAsset}.
     */
    private LearningModuleAsset mLearningModuleAsset;
    /**
     * Holds the {@link LearningModuleAsset.CurrentAsset} for the
     * learning module.
     */
    private LearningModuleAsset.CurrentAsset mCurrentAsset;
    /**
     * Holds the primary and secondary buttons and supporting functions
     * that allow developers to manage those buttons.
     */
    private CustomCoordinatorLayout mCustomCoordinatorLayout;
    /**
     * Holds the {@link ProgressMeter}. This is used to display the
     * current progress meter state for the items in a grouping.
     */
    private ProgressMeter mProgressMeter;

    /**
     * Holds the {@link LearningModuleViewModel}, which loads the
     * learning module data.
     */
    private LearningModuleViewModel mLearningModuleViewModel;

    @Override
    public int getContentView() {
        return R.layout.activity_learning_module;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLearningModuleViewModel = new ViewModelProvider(this).get(LearningModuleViewModel.class);
        // The id must reach the view model before loadData. onUpdateData then replaces
        // mLearningModuleAsset and mCurrentAsset on every later delivery, including forced
        // reloads.
        mLearningModuleViewModel.setLearningModuleId(mNavigationItemAsset.getResourceId());
        mLearningModuleViewModel.getData().observe(this, this::onUpdateData);
        mLearningModuleViewModel.loadData(mContext);

        mCustomCoordinatorLayout = findViewById(R.id.coordinator_layout);
        // This registers this activity as the ViewActions receiver, so button clicks arrive at
        // onButtonSecondaryClick and flashcardReviewed.
        mCustomCoordinatorLayout.setupMenu(CustomCoordinatorLayout.MENU_TYPE_NAVIGATION_ACTIONS, null, this);
        mProgressMeter = findViewById(R.id.progress_meter);
        mProgressMeter.setColors(this, R.color.accent_four);

        // Update todo list items (virtual) with the latest states in the database
        TodoListHelper.updateTodoListItemStatesForTodoItemType(mContext,
                "view_asset",
                "learning_module",
                mNavigationItemAsset.getResourceId());

        // Back never steps to the previous asset, unlike onUpPressed. From inside the module it
        // forces a reload, and the resulting onUpdateData always shows the intro again with fresh
        // progress.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // mCurrentAsset is read here and is null until the first data delivery.
                if (isLearningModuleIntroVisible()) {
                    finish();
                } else {
                    // Force a reload of the learning module data before going to the 'Module Intro'
                    // fragment
                    mLearningModuleViewModel.loadData(mContext, true);
                }
            }
        });
    }

    /**
     * These ViewActions and PagerNavigationCallbacks methods are intentionally empty. Only review
     * and secondary-button clicks move through the module.
     */
    @Override
    public void flashcardFlip(final int flashcardStatusId, final FlashcardAsset flashcard, final CategoryAsset category) {

    }

    @Override
    public void flashcardColor(final int flashcardStatusId, final int flashcardStatusColor) {

    }

    @Override
    public void flashcardReviewed(final CategoryAsset category) {
        Debug.v("Go to next asset from flashcard asset");
        // A reviewed flashcard advances the same way a secondary-button click does.
        nextAsset();
    }

    @Override
    public void enableSwiping() {

    }

    @Override
    public void disableSwiping() {

    }

    @Override
    public void modelPrevious() {

    }

    @Override
    public void modelNext() {

    }

    @Override
    public boolean onUpPressed() {
        // Up, unlike back, steps back one asset. On the first asset the decrement may give module
        // section index -1, which reloads data and returns to the intro.
        if (isLearningModuleIntroVisible()) {
            finish();
        } else {
            previousAsset();
        }
        return true;
    }

    @Override
    public void onMenuItemSelected(@NonNull NavigationItemAsset navigationItemAsset) {

    }

    @Override
    public void setToolbarTitle(@Nullable String title) {

    }

    @Override
    public void sendMenuAnalytics(int menuButtonType) {

    }

    @Override
    public void onButtonPrimaryClick() {

    }

    @Override
    public void onButtonSecondaryClick(@NonNull AssetAssociable assetAssociable) {
        Debug.v("Go to next asset from non-flashcard asset");
        nextAsset();
    }

    @Override
    public void onButtonAssetTrayClick() {

    }

    /**
     * Callback for {@link #mLearningModuleViewModel} when data is completely loaded.
     *
     * @param learningModuleAsset {@link LearningModuleAsset} that is loaded.
     */
    private void onUpdateData(LearningModuleAsset learningModuleAsset) {
        mLearningModuleAsset = learningModuleAsset;
        // mCurrentAsset comes from the loaded asset. The indices used for navigation are held
        // there, so a reload discards any in-memory index changes that are not reflected in that
        // asset.
        mCurrentAsset = learningModuleAsset.getCurrentAsset();

        super.setToolbarTitle(mLearningModuleAsset.getTitle());
        startLearningModuleIntro();
    }

    /**
     * Configures the learning module intro fragment and buttons for
     * starting, resuming, or restarting the learning module.
     *
     * @see LearningModuleFragment
     */
    private void startLearningModuleIntro() {
        final Fragment f = LearningModuleFragment.newInstance(mLearningModuleAsset, false);
        FragmentFactory.commitFragment(mFragmentManager, f);

        // Completion is checked first, so a completed module always offers restart. Otherwise
        // position (0, -1) means nothing has been opened yet. Any other position is a resume.
        if (mLearningModuleAsset.isCompleted()) {
            setActionButtonText(R.string.restart);
        } else if (mCurrentAsset.getModuleSectionIndex() == 0 && mCurrentAsset.getSectionAssetIndex() == -1) {
            setActionButtonText(R.string.start);
        } else {
            setActionButtonText(R.string.resume);
        }

        setModuleSectionTitle(null);
    }

    /**
     * Starts the next fragment, which could be the
     * {@link LearningModuleFragment}, {@link ModuleSectionFragment},
     * {@link TopicFragment}, or {@link QuestionContainerFragment}.
     */
    private void nextAsset() {
        // From the intro, the tap only records the start, resume or restart event, and the
        // module's own position opens as is. Elsewhere the tap advances one step first.
        if (isLearningModuleIntroVisible()) {
            doModuleIntroTasks();
        } else {
            // How far and into which list this moves, whether grouping item, section asset or
            // module section, is decided inside CurrentAsset. The fragment choice below relies
            // only on the resulting indices.
            mCurrentAsset.incrementAssetIndex();
        }

        startCurrentAssetFragment();
    }

    /**
     * Decrements the {@link LearningModuleAsset.CurrentAsset} and
     * starts the current asset fragment.
     *
     * @see LearningModuleAsset.CurrentAsset
     */
    private void previousAsset() {
        mCurrentAsset.decrementAssetIndex();
        startCurrentAssetFragment();
    }

    /**
     * Starts the {@link LearningModuleAsset.CurrentAsset} fragment,
     * which could be the {@link LearningModuleFragment},
     * {@link ModuleSectionFragment}, {@link TopicFragment}, or
     * {@link QuestionContainerFragment}.
     */
    private void startCurrentAssetFragment() {
        Debug.v("Current index path: %s", mCurrentAsset);
        final ArrayList<ModuleSectionAsset> moduleSectionAssets = mLearningModuleAsset.getModuleSectionAssets();
        final int moduleSectionIndex = mCurrentAsset.getModuleSectionIndex();
        final int sectionAssetIndex = mCurrentAsset.getSectionAssetIndex();

        Fragment f = null;
        NavigationItemAsset navigationItemAsset;

        // Module section asset index -1 means show the Learning Module fragment,
        // which is the intro screen with the start/resume/restart button.
        if (moduleSectionIndex == -1) {
            // f stays null here. The reload's onUpdateData commits the intro, and the commit at
            // the end of this method then runs with null.
            mLearningModuleViewModel.loadData(mContext);
            // Module section asset index the same as count of module section assets
            // means we reached the end, which is show the Learning Module fragment.
        } else if (moduleSectionIndex == moduleSectionAssets.size()) {
            f = LearningModuleFragment.newInstance(mLearningModuleAsset, true);
            setModuleSectionTitle(null);
            setActionButtonText(R.string.finish);
            // This fires each time the done page is reached, including when stepping back onto it.
            Analytics.trackEvent(mContext, getString(R.string.event_completed_learning_module), setupLearningModuleAnalyticsProperties(null));
        } else if (moduleSectionIndex > moduleSectionAssets.size()) {
            // If module section grouping index goes beyond the end of section groupings
            // we're done the learning module.
            finish();
        } else {
            ModuleSectionAsset moduleSectionAsset = moduleSectionAssets.get(moduleSectionIndex);
            // Section asset index at -1 means we haven't started with the section
            // groupings yet, which shows the module section intro pages.
            if (sectionAssetIndex == -1) {
                f = ModuleSectionFragment.newInstance(moduleSectionAsset, false);
                setModuleSectionTitle(null);
                setActionButtonText(R.string.next);
                // If section groupings index goes beyond the end of the assets associations
                // in the grouping, we completed all items in the module section and we show
                // the module section fragment again.
            } else {
                final ArrayList<AssetAssociation> assets = moduleSectionAsset.getSectionAssets();
                // An index equal to the asset count is the section's closing page, which is the
                // same fragment with its completed flag set.
                if (sectionAssetIndex == assets.size()) {
                    f = ModuleSectionFragment.newInstance(moduleSectionAsset, true);
                    setModuleSectionTitle(null);
                    setActionButtonText(R.string.next);
                } else {
                    // Utilizing the section asset index, we will grab the current grouping based
                    // on what is stored in the index.
                    final AssetAssociation assetAssociation = assets.get(sectionAssetIndex);
                    // sourceId starts as the association id. For groupings it is replaced by the
                    // child's id, so the saved state below is always the innermost item shown.
                    int sourceId = assetAssociation.getId();
                    navigationItemAsset = new NavigationItemAsset();
                    navigationItemAsset.setNavigationDestination("internal_learning_module_asset");
                    navigationItemAsset.setExtraSource(String.valueOf(mLearningModuleAsset.getId()));
                    setModuleSectionTitle(moduleSectionAsset.getTitle());

                    // For a grouping, we check the grouping type and construct the respective
                    // fragments.
                    switch (assetAssociation.getAssetBType()) {
                        // Topic assets are constructed as a topic fragment
                        case "Topic":
                            Debug.v("Start topic id: %d", assetAssociation.getAssetBId());
                            f = setupTopicFragment(navigationItemAsset, assetAssociation);
                            setActionButtonText(R.string.next);
                            break;
                        // Flashcard groupings have slightly more work to do, which includes
                        // building the flashcard asset and using it to construct the question
                        // container fragment
                        case "Grouping":
                            // Get the grouping assets, the current grouping assets index, and the current association
                            // id at the current grouping index
                            final ArrayList<AssetAssociation> groupingAssetAssociations = ((GroupingAssetAssociation) assetAssociation).getGroupingAssetAssociations();
                            final int groupingAssetIndex = mCurrentAsset.getGroupingAssetIndex();
                            // The grouping index is taken as valid for this grouping. An index at
                            // or beyond the size throws IndexOutOfBoundsException.
                            final AssetAssociation groupingAssetAssociation = groupingAssetAssociations.get(groupingAssetIndex);
                            boolean queueFlashcard = false;

                            sourceId = groupingAssetAssociation.getId();
                            // Get grouping asset association item (child), which is a flashcard or a topic.
                            final String assetType = groupingAssetAssociation.getAssetBType();
                            switch (assetType) {
                                case "V3Flashcard":
                                    // Build the flashcard asset with the category ID
                                    final FlashcardAsset flashcardAsset = new FlashcardAsset();
                                    flashcardAsset.setId(groupingAssetAssociation.getAssetBId());
                                    // The flashcard's category id is set to the association id,
                                    // not to an asset id. Check QuestionContainerFragment before
                                    // changing this.
                                    flashcardAsset.setCategoryId(sourceId);
                                    Debug.v("Starting grouping flashcard item: %s; index: %s", flashcardAsset, groupingAssetIndex);
                                    // This passes the position and count so the container can show
                                    // "n of size".
                                    f = QuestionContainerFragment.newInstance(navigationItemAsset, flashcardAsset, groupingAssetIndex, groupingAssetAssociations.size());
                                    queueFlashcard = true;
                                    break;
                                case "Topic":
                                    Debug.v("Start grouping topic id: %d; index: %s", groupingAssetAssociation.getAssetBId(), groupingAssetIndex);
                                    // The topic id comes from groupingAssetAssociation, not from
                                    // the outer association.
                                    f = setupTopicFragment(navigationItemAsset, groupingAssetAssociation);
                                    // reset is false so the progress meter set just below is not
                                    // hidden or cleared.
                                    setActionButtonText(R.string.next, false);
                                    break;
                            }

                            // Update the progress meter
                            setProgressMeter(groupingAssetIndex + 1, groupingAssetAssociations.size(), queueFlashcard);
                            break;
                    }

                    // The state is saved as the item is opened, so a later load can resume here.
                    // The fullReset flag is false here, unlike resetLearningModuleStates.
                    AssetHelper.saveAssetAssociationState(LearningModuleActivity.this, sourceId, false);
                }
            }
        }

        Debug.v("Fragment to start: %s", f);
        FragmentFactory.commitFragment(mFragmentManager, f);
    }

    /**
     * Tasks that are accomplished when the learning module fragment
     * (the "module intro" fragment on the first page) is shown. This
     * is only called when the button has been clicked on the module
     * intro.
     */
    private void doModuleIntroTasks() {
        final int moduleSectionIndex = mCurrentAsset.getModuleSectionIndex();
        final int sectionAssetIndex = mCurrentAsset.getSectionAssetIndex();
        if (mLearningModuleAsset.isCompleted()) {
            resetLearningModuleStates();
            Analytics.trackEvent(mContext, getString(R.string.event_restarted_learning_module), setupLearningModuleAnalyticsProperties(null));
        } else if (moduleSectionIndex == 0 && sectionAssetIndex == -1) {
            Analytics.trackEvent(mContext, getString(R.string.event_started_learning_module), setupLearningModuleAnalyticsProperties(null));
        } else {
            // get the asset association that leads to the current asset
            AssetAssociation assetAssociation = mLearningModuleAsset.getModuleSectionAssets().get(moduleSectionIndex).getSectionAssets().get(sectionAssetIndex);

            // if it's a grouping get the current asset association's id that is in the grouping
            // otherwise use the asset association's (topic) id, which represents the current asset
            if (assetAssociation instanceof GroupingAssetAssociation) {
                // For a grouping, the analytics describe the child currently shown, not the
                // grouping itself.
                final ArrayList<AssetAssociation> assets = ((GroupingAssetAssociation) assetAssociation).getGroupingAssetAssociations();
                final int groupingAssetIndex = mCurrentAsset.getGroupingAssetIndex();
                assetAssociation = assets.get(groupingAssetIndex);
            }

            Analytics.trackEvent(mContext, getString(R.string.event_resumed_learning_module), setupLearningModuleAnalyticsProperties(assetAssociation));
        }
    }

    /**
     * Asset-specific configuration for _Topics_.
     *
     * @param assetAssociation The {@link AssetAssociation} of the
     *                         current asset being shown.
     * @return A {@link TopicFragment}.
     */
    private Fragment setupTopicFragment(@NonNull NavigationItemAsset navigationItemAsset, @NonNull AssetAssociation assetAssociation) {
        final TopicAsset topicAsset = new TopicAsset();
        // Only the id is set. The fragment loads the remaining topic fields from the resource id.
        topicAsset.setId(assetAssociation.getAssetBId());

        // This binds the toolbar's syncable asset to the shown topic. Flashcards skip this step.
        mCustomCoordinatorLayout.setSyncableAsset(topicAsset, navigationItemAsset, null);
        navigationItemAsset.setResourceId(assetAssociation.getAssetBId());
        return TopicFragment.newInstance(navigationItemAsset);
    }

    /**
     * Utility method to update the progress meter itself.
     *
     * @param value       The progress of the meter. This number
     *                    represents the current grouping index.
     * @param max         Size of array storing all grouping assets
     *                    in the current grouping asset.
     * @param isFlashcard Whether the current visible fragment is
     *                    a flashcard grouping type.
     */
    private void setProgressMeter(final int value, final int max, final boolean isFlashcard) {
        mProgressMeter.updateProgressNumber(value, max);
        // The argument order here differs from updateProgressNumber: (max, value) against (value,
        // max).
        mProgressMeter.updateProgressBar(true, max, value);
        mProgressMeter.setVisibility(View.VISIBLE);

        if (isFlashcard) {
            mCustomCoordinatorLayout.setToolbarVisibility(View.GONE);
        }
    }

    /**
     * Sets the secondary button text for the given {@code string}
     * resource, shows the toolbar, and hides and clears the progress
     * meter.
     *
     * @param string Value to be set for the button text.
     */
    private void setActionButtonText(@StringRes final int string) {
        this.setActionButtonText(string, true);
    }

    /**
     * Sets the secondary button text for the given {@code string}
     * resource, shows the toolbar, and hides and clears the progress
     * meter according to {@code reset}.
     *
     * @param string The value to be set for the button text.
     * @param reset  True to hide and clear the progress meter and false otherwise.
     */
    private void setActionButtonText(@StringRes final int string, final boolean reset) {
        mCustomCoordinatorLayout.updateButtonSecondary(getString(string));
        // The toolbar always becomes visible again, which undoes the hiding done for flashcards in
        // setProgressMeter.
        mCustomCoordinatorLayout.setToolbarVisibility(View.VISIBLE);
        if (reset) {
            mProgressMeter.setVisibility(View.GONE);
            mProgressMeter.clearProgressBar();
        }
    }

    /**
     * Sets up the various properties needed for analytics track
     * events.
     *
     * @param assetAssociation The {@link AssetAssociation} being
     *                         tracked.
     * @return A {@link HashMap} to be utilized when tracking analytics
     * events.
     */
    private HashMap<String, String> setupLearningModuleAnalyticsProperties(@Nullable AssetAssociation assetAssociation) {
        final HashMap<String, String> properties = new HashMap<>();
        properties.put(getString(R.string.property_learning_module_id), String.valueOf(mLearningModuleAsset.getId()));
        properties.put(getString(R.string.property_learning_module_title), mLearningModuleAsset.getTitle());
        if (assetAssociation != null) {
            properties.put(getString(R.string.property_asset_id), String.valueOf(assetAssociation.getAssetBId()));
            properties.put(getString(R.string.property_asset_type), assetAssociation.getAssetBType());
        }
        return properties;
    }

    /**
     * Returns true if the learning module intro fragment is currently
     * showing.
     *
     * @return True if the learning module intro is visible and false otherwise.
     */
    private boolean isLearningModuleIntroVisible() {
        // Learning module intro is visible only if the fragment instance matches and the current index is still on the intro page
        return mFragmentManager.findFragmentById(R.id.container) instanceof LearningModuleFragment && mCurrentAsset.getModuleSectionIndex() < mLearningModuleAsset.getModuleSectionAssets().size();
    }

    /**
     * Sets the module section title shown on the progress meter.
     *
     * @param title String to be set to the title of the screen.
     */
    private void setModuleSectionTitle(@Nullable String title) {
        // Null and empty titles both become "", so the meter title is cleared and never null.
        mProgressMeter.updateTitle(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * Fully resets the saved states of all asset associations in the
     * learning module and resets the indices of {@link #mCurrentAsset}.
     * This is done when the completed learning module is restarted.
     */
    private void resetLearningModuleStates() {
        for (ModuleSectionAsset moduleSectionAsset : mLearningModuleAsset.getModuleSectionAssets()) {
            for (AssetAssociation assetAssociation : moduleSectionAsset.getSectionAssets()) {
                if (assetAssociation instanceof GroupingAssetAssociation) {
                    final ArrayList<AssetAssociation> groupingAssetAssociations = ((GroupingAssetAssociation) assetAssociation).getGroupingAssetAssociations();
                    for (AssetAssociation groupingAssetAssociation : groupingAssetAssociations) {
                        // A grouping saves state per child and never for itself, matching the ids
                        // saved during navigation in startCurrentAssetFragment.
                        AssetHelper.saveAssetAssociationState(LearningModuleActivity.this, groupingAssetAssociation.getId(), true /*fullReset*/);
                    }
                } else {
                    AssetHelper.saveAssetAssociationState(LearningModuleActivity.this, assetAssociation.getId(), true /*fullReset*/);
                }
            }
        }

        // (0, null, null) is expected to put the position at the module start so the next step
        // opens the first section. mLearningModuleAsset.isCompleted() is not changed here.
        mCurrentAsset.setIndices(0, null, null);
    }
}
