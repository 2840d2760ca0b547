/*
 * Shows one topic asset in a RecyclerView through TopicAdapter, along with an optional header
 * title, a close button and a floating action menu. onCreate reads the nesting level and embedded
 * flag from the navigation item's extra bundle, creates the adapter and a TopicViewModel, and
 * observes the view model. Each topic the view model delivers goes to updateUI(TopicAsset), which
 * stores it in mTopicAsset, refreshes the header and menu, feeds the adapter, opens the next
 * subtopic along the subtopic path and sends view analytics. Work that needs a resumed fragment is
 * gated by isResumed(), so onResume runs the refresh again: this covers tours, to-do items, the
 * "viewed" state, the toolbar title and analytics.
 */
package com.qualadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.TourHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.InteractiveCaseStudyActivity;
import com.qualadex.android.adapter.TopicAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.TopicState;
import com.qualadex.android.ui.ContentWebView;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.viewmodel.TopicViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicFragment extends BasePagerFragment implements CustomCoordinatorLayout.ViewActions, TopicAdapter.UiUpdate {
    /**
     * Key in the navigation item's extra bundle that holds the nesting depth. A depth of 0 uses
     * the top-level layout. A depth of 1 uses the nested layout with a small top margin and no
     * nested tab. A depth of 2 or more uses an extra-large margin and shows the nested tab. The
     * same value is passed on unchanged when a subtopic is opened automatically.
     */
    public static final String EXTRA_TOPIC_LEVELS = "extra_topic_levels";

    // Whether the fragment is embedded in another object.
    public static final String KEY_EMBEDDED = "key_embedded";
    // The BaseAsset used to open the topic.
    public static final String KEY_SOURCE_ASSET = "key_source_asset";
    /**
     * Extra bundle key for a CategoryAsset. When present, it adds the source category's id and
     * name to every analytics event.
     */
    public static final String KEY_SOURCE_CATEGORY = "key_source_category";

    /**
     * Absent when the layout has no floating menu, so each use of it is null-checked.
     */
    private CustomCoordinatorLayout mCustomCoordinatorLayout;
    /**
     * Optional view that only gets a click listener when the inflated layout contains it.
     */
    private View mHeaderClose;
    private ContentWebView mHeaderTitle;
    private RecyclerView mRecyclerView;

    /**
     * Created in onCreate and kept across view rebuilds. It is detached in onDestroyView and
     * attached again in onViewCreated.
     */
    private TopicAdapter mAdapter;
    /**
     * Latest topic delivered by the view model. It is null until the first delivery, and
     * updateUI() and updateActionBar skip their topic work while it is null.
     */
    private TopicAsset mTopicAsset;
    private TopicViewModel mTopicViewModel;
    /**
     * Read once in onCreate. When true, the menu, toolbar title and extra bottom padding are
     * handled differently.
     */
    private boolean mIsEmbedded;
    /**
     * Read once in onCreate. It chooses the layout, the top margin and whether the toolbar is
     * hidden.
     */
    private int mLevels;

    /**
     * Creates a new instance for the topic asset carried in the navigation item's extras,
     * or for the navigation item's resource id if no asset is carried.
     * @param navigationItemAsset The original NavigationItemAsset.
     * @return The new instance which should be configured to load and display its asset.
     */
    public static TopicFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        // When the extras carry no asset, a bare TopicAsset is built that holds only the
        // navigation item's resource id.
        TopicAsset topicAsset = navigationItemAsset.getExtraBundle().getParcelable("key_extra_bundle_asset");
        if (topicAsset == null) {
            // Create a new TopicAsset specifying the id of the navigation item.
            topicAsset = new TopicAsset();
            topicAsset.setId(navigationItemAsset.getResourceId());
        }
        // A fragment opened this way has no previous or next navigation and sits at pager index 0.
        return newInstance(navigationItemAsset, topicAsset, false, false, 0);
    }

    /**
     * Packs the navigation item, the topic (stored under "key_id"), the pager index and the
     * previous/next flags into the arguments bundle.
     */
    public static TopicFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull TopicAsset topicAsset, boolean showPrevious, boolean showNext, int index) {
        Debug.v("navigationItem: %s", navigationItemAsset);
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable("key_id", topicAsset);
        args.putInt("key_index", index);
        args.putBoolean("key_nav_previous", showPrevious);
        args.putBoolean("key_nav_next", showNext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mAdapter outlives the view because it is created in onCreate. Clearing it here drops the
        // old RecyclerView's hold on it, and onViewCreated sets it on the new RecyclerView.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onMenuItemSelected(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        String navigationDestination = navigationItemAsset.getNavigationDestination();
        // The bookmark side effects need a loaded topic. The analytics event below is sent for any
        // selected item.
        if ("create_bookmark".equalsIgnoreCase(navigationDestination) && mTopicAsset != null) {
            ChecklistHelper.completedChecklistAction(activityContext, "Bookmark a Topic");

            // For standard topics this shows tour step 1, which points the user home. It follows
            // step 0, which updateUI() shows with "create_bookmark" as its target.
            if ("Standard".equalsIgnoreCase(mTopicAsset.getTopicType())) {
                NavigationItemAsset item = new NavigationItemAsset();
                item.setName(activityContext.getString(R.string.tour_topic_bookmarks_1_action));
                item.setNavigationDestination("home");
                TourHelper.checkForTour(activityContext, "topic_bookmarks", activityContext.getString(R.string.tour_topic_bookmarks_1_title),
                        activityContext.getString(R.string.tour_topic_bookmarks_1_text), item, null, false, 1);
            }
        }

        // Records the menu group (read from the item's extras), the item name, its destination and
        // the current topic id.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(activityContext.getString(R.string.property_nav_group), navigationItemAsset.getExtraBundle().getString("key_menu_name"));
        properties.put(activityContext.getString(R.string.property_title), navigationItemAsset.getName());
        properties.put(activityContext.getString(R.string.property_destination), navigationDestination);
        properties.put(activityContext.getString(R.string.property_resource), String.valueOf(mTopicAsset.getId()));
        Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_selected_menu_item), properties);
    }

    @Override
    public void sendMenuAnalytics(@StringRes int stringResEvent) {
        Debug.v();
        // sendAnalytics drops the event unless the fragment is resumed and the topic is non-null.
        sendAnalytics(stringResEvent, mTopicAsset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The case study activity is told the id of the inherited mAsset before the view model has
        // loaded anything.
        if (activityContext instanceof InteractiveCaseStudyActivity) {
            ((InteractiveCaseStudyActivity) activityContext).updateUI(mAsset.getId());
        }

        // getInt returns 0 and getBoolean returns false when the key is missing, so a bare
        // navigation item yields a top-level, non-embedded topic.
        mLevels = navigationItemAsset.getExtraBundle().getInt(EXTRA_TOPIC_LEVELS);
        Debug.v("levels: %d", mLevels);

        mIsEmbedded = navigationItemAsset.getExtraBundle().getBoolean(KEY_EMBEDDED);

        mAdapter = new TopicAdapter(activityContext, navigationItemAsset, this);

        // Setup the ViewModel.
        mTopicViewModel = new ViewModelProvider(this).get(TopicViewModel.class);
        mTopicViewModel.setTopic((TopicAsset) mAsset);
        mTopicViewModel.getData().observe(this, updatedAsset -> updateUI(updatedAsset));
        mTopicViewModel.loadData(activityContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Level 0 inflates the standard topic layout, and any other level inflates the nested one.
        mainView = inflater.inflate(mLevels == 0 ? R.layout.fragment_topic : R.layout.fragment_topic_nested, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mCustomCoordinatorLayout = view.findViewById(R.id.floating_action_menu_view);

        if (mLevels > 0) {
            // Nested topics use a top margin depending on their level.
            View mainTab = view.findViewById(R.id.main_tab);
            // The cast assumes the main tab sits in a FrameLayout. For example, level 1 gets
            // global_padding, while level 2 or 3 gets global_padding_xlarge.
            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mainTab.getLayoutParams();
            linearLayoutParams.topMargin = activityContext.getResources().getDimensionPixelSize(mLevels == 1 ? R.dimen.global_padding : R.dimen.global_padding_xlarge);
            mainTab.setLayoutParams(linearLayoutParams);

            // Only nested topics of level 2+ show the nested tab.
            View nestedTab =  view.findViewById(R.id.nested_tab);
            nestedTab.setVisibility(mLevels == 1 ? View.GONE : View.VISIBLE);
        }

        mHeaderTitle = view.findViewById(R.id.header_title);

        mHeaderClose = view.findViewById(R.id.header_close);
        // The close button is optional, so the listener is only set when the layout has one.
        if (mHeaderClose != null) {
            mHeaderClose.setOnClickListener(this);
        }

        mRecyclerView = view.findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false));

        // Add padding to the bottom of the RecyclerView when embedded.
        if (mIsEmbedded) {
            // Only bottom padding is applied. Left, top and right are set to 0.
            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.global_padding_large);
            mRecyclerView.setPadding(0, 0, 0, paddingBottom);
        }

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onViewReady(@NonNull String navigationDestination, @Nullable View view) {
        // Forwards the callback to the floating menu so it can sync with the view that became
        // ready. Nothing happens when the layout has no menu.
        Debug.v("navigationDestination: %s, view: %s", navigationDestination, view);
        if (mCustomCoordinatorLayout != null) {
            mCustomCoordinatorLayout.syncUi(navigationDestination, view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
        // The view model may deliver before the fragment is resumed, when the isResumed() checks
        // skip the tour, to-do, viewed-state and toolbar work. Refreshing here repeats that work
        // now that the fragment is resumed.
        updateUI();
        // Nested topics (level 1 and up) ask for the toolbar to be hidden.
        hideToolbar(mLevels > 0);
    }

    @Override
    public void onClick(View view) {
        Debug.v();
        // The header close button acts like a back press. Clicks on other views are left to the
        // base class.
        if (view.getId() == R.id.header_close) {
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onButtonPrimaryClick() {
        Debug.v();
        // The primary floating button moves to the next pager item.
        nextModel();
    }

    @Override
    public void onButtonSecondaryClick(@NonNull AssetAssociable assetAssociable) {
        Debug.v();

        if (assetAssociable instanceof AttachmentAsset) {
            AttachmentAsset attachmentAsset = (AttachmentAsset) assetAssociable;
            // Only audio and video attachments get the topic id and association type added to the
            // map that getSourceProperties returns, before the attachment is opened below.
            if (MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset)) {
                // Here's where we add the topic ID that this associated audio/video is related to.
                HashMap<String, String> properties = attachmentAsset.getSourceProperties();
                properties.put(activityContext.getString(R.string.property_av_resource_id), String.valueOf(mTopicAsset.getId()));
                properties.put(activityContext.getString(R.string.property_av_resource_type), activityContext.getString(R.string.value_asset_association));
            }
        }

        Utils.openAssetAssociation(activityContext, assetAssociable);

        // Record the topic ID if it's an interactive case study.
        if (activityContext instanceof InteractiveCaseStudyActivity) {
            // The event records 0 when the opened association is not a topic.
            int topicId = 0;
            if (assetAssociable instanceof TopicAsset) {
                topicId = ((TopicAsset) assetAssociable).getId();
            }
            ((InteractiveCaseStudyActivity) activityContext).trackInteractiveCaseStudyEvent(mAsset.getId(), topicId);
        }
    }

    @Override
    public void onButtonAssetTrayClick() {
        Debug.v();
    }

    /**
     * Refreshes the parts of the UI that depend on mTopicAsset. updateActionBar runs at the end
     * even when no topic has loaded yet. This method is called from onResume and from
     * updateUI(TopicAsset).
     */
    private void updateUI() {
        if (mTopicAsset != null) {
            ArrayList<Integer> subTopicIds = TopicAsset.getPathAsList(mTopicAsset.getSubTopicPath());
            // For example, with subtopic path ids [5, 8, 12] and current id 5, the index is 0,
            // which is below 2, so the first child found in the path is expanded. With current id
            // 12 the index is 2 and nothing expands. An id that is not in the path gives -1 and
            // still passes.
            if (subTopicIds.size() != 0 && subTopicIds.indexOf(mTopicAsset.getId()) < subTopicIds.size() - 1) {
                for (TopicAsset subTopic : mTopicAsset.getSubTopics()) {
                    if (subTopicIds.contains(subTopic.getId())) {
                        // Always expand subtopics already in path.
                        subTopic.setExpanded(true);
                        subTopic.setSubTopicPath(mTopicAsset.getSubTopicPath());
                        onSubtopicExpand(subTopic);
                        // Only the first child found in the path is expanded.
                        break;
                    }
                }
            }

            if (mHeaderTitle != null) {
                String title = mTopicAsset.getTitle();
                // A null or empty title hides the header instead of showing an empty one.
                if (TextUtils.isEmpty(title)) {
                    mHeaderTitle.setVisibility(View.GONE);
                } else {
                    mHeaderTitle.setVisibility(View.VISIBLE);
                    mHeaderTitle.setContent(null, title, getResources().getInteger(R.integer.font_weight_bold));
                    // Screen readers get the HTML title converted to plain text.
                    mHeaderTitle.setContentDescription(String.valueOf(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)));
                }
            }

            // Only display these menu options if the topic is not embedded and not opened from a learning module.
            if (mCustomCoordinatorLayout != null && !mIsEmbedded && !"internal_learning_module_asset".equals(navigationItemAsset.getNavigationDestination())) {
                // Types are matched exactly and with case, and any other type leaves the menu
                // untouched. Case Study gets actions without pager navigation. Reference gets
                // navigation only, with no buttons. Standard gets both the next/done and the
                // associated-asset buttons.
                switch (mTopicAsset.getTopicType()) {
                    case "Case Study":
                        setupMenu(CustomCoordinatorLayout.MENU_TYPE_NAVIGATION_ACTIONS, "menu_topic_case_study", false, true);
                        break;
                    case "Reference":
                        setupMenu(CustomCoordinatorLayout.MENU_TYPE_NAVIGATION, "menu_topic_reference", false, false);
                        break;
                    case "Standard":
                        setupMenu(CustomCoordinatorLayout.MENU_TYPE_NAVIGATION_ACTIONS, "menu_topic_standard", true, true);
                        break;
                }
            }

            if (activityContext instanceof InteractiveCaseStudyActivity) {
                ((InteractiveCaseStudyActivity) activityContext).setCurrentTopic(mTopicAsset);
            }

            // The tour and to-do checks only run while resumed, which is why onResume refreshes
            // again.
            if (isResumed()) {
                // Show a tour for bookmarks if the user hasn't already.
                if ("Standard".equalsIgnoreCase(mTopicAsset.getTopicType())) {
                    // This is tour step 0, targeting "create_bookmark". Step 1 is shown from
                    // onMenuItemSelected once a bookmark is created.
                    TourHelper.checkForTour(activityContext, "topic_bookmarks", activityContext.getString(R.string.tour_topic_bookmarks_0_title),
                            activityContext.getString(R.string.tour_topic_bookmarks_0_text), null, "create_bookmark", false, 0);
                }

                // Check for todo item completions.
                TodoListHelper.updateTodoListItemStatesForTodoItemType(activityContext, "view_asset", "topic", mTopicAsset.getId());
            }
        }

        updateActionBar();
    }

    /**
     * Updates the action bar with the newly loaded topic.
     */
    private void updateActionBar() {
        Debug.v();
        Debug.v("visible: %b, topic: %s", isResumed(), mTopicAsset);
        // Saves a "viewed" state on every resumed refresh that has a topic.
        if (isResumed()) {
            String topicType = null;

            if (mTopicAsset != null) {
                // Update topic state to viewed.
                updateTopicState(activityContext, mTopicAsset);

                // Case study topics show the case studies title.
                topicType = "Case Study".equals(mTopicAsset.getTopicType()) ? getString(R.string.case_studies) : null;
            }

            // Update the toolbar title only if this fragment is not embedded.
            if (!mIsEmbedded) {
                setToolbarTitle(topicType);
            }
        }
    }

    @Override
    public void onSubtopicExpand(@NonNull TopicAsset subTopic) {
        Debug.v("subtopic: %s", subTopic);
        updateTopicState(activityContext, subTopic);
        sendAnalytics(R.string.event_viewed_subtopic, subTopic);
    }

    /**
     * Creates a new {@link TopicState} for status "viewed"
     * and saves it to the local database.
     * @param context The context.
     * @param topicAsset The topic.
     */
    private void updateTopicState(@NonNull Context context, @NonNull TopicAsset topicAsset) {
        Debug.v("topicAsset: %s", topicAsset.getTitle());
        TopicState state = new TopicState();
        state.setMobileCreatedAt(System.currentTimeMillis());
        state.setTopicId(topicAsset.getId());
        state.setStatus("viewed");
        AssetHelper.saveState(context, state);
    }

    /**
     * Sends analytics.
     * @param stringResEvent The string resource id of the custom event.
     * @param topicAsset The topic.
     */
    private void sendAnalytics(@StringRes int stringResEvent, TopicAsset topicAsset) {
        Debug.v();
        if (activityContext != null && topicAsset != null && isResumed()) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put(activityContext.getString(R.string.property_asset_id), String.valueOf(topicAsset.getId()));
            properties.put(activityContext.getString(R.string.property_asset_type), topicAsset.getType());
            properties.put(activityContext.getString(R.string.property_asset_title), topicAsset.getTitle());

            // Always map category if available.
            int categoryId = topicAsset.getCategoryId();
            if (categoryId > 0) {
                properties.put(activityContext.getString(R.string.property_category_id), String.valueOf(categoryId));

                String categoryName = topicAsset.getCategoryName();
                if (!TextUtils.isEmpty(categoryName)) {
                    properties.put(activityContext.getString(R.string.property_category_name), categoryName);
                }
            }

            // Add info on the parent topic (if available) and the root topic.
            int parentAssetId = topicAsset.getParentId();
            // The parent block, including the asset path and root lookup, only runs for subtopics,
            // which have a non-zero parent id.
            if (parentAssetId != 0) {
                properties.put(activityContext.getString(R.string.property_parent_asset_id), String.valueOf(parentAssetId));
                TopicAsset parentAsset = AssetHelper.loadTopicAsset(activityContext, parentAssetId);
                if (parentAsset != null) {
                    properties.put(activityContext.getString(R.string.property_parent_asset_title), String.valueOf(parentAsset.getTitle()));
                }

                String assetPath = topicAsset.getPath();
                properties.put(activityContext.getString(R.string.property_asset_path), assetPath);
                ArrayList<Integer> assetIds = TopicAsset.getPathAsList(assetPath);
                if (assetIds.size() != 0) {
                    // The root is the first id in the path. For example, a path of ids [3, 7, 9]
                    // records root id 3 and loads topic 3 for its title.
                    int rootAssetId = assetIds.get(0);
                    properties.put(activityContext.getString(R.string.property_root_asset_id), String.valueOf(rootAssetId));

                    TopicAsset rootAsset = AssetHelper.loadTopicAsset(activityContext, rootAssetId);
                    if (rootAsset != null) {
                        properties.put(activityContext.getString(R.string.property_root_asset_title), String.valueOf(rootAsset.getTitle()));
                    }
                }
            }

            // If the topic was opened with a learning module, add info on the learning module.
            if (NavigationDestination.isLearningModule(navigationItemAsset.getNavigationDestination())) {
                properties.put(activityContext.getString(R.string.property_parent_asset_type), "LearningModule");
                properties.put(activityContext.getString(R.string.property_parent_asset_id), navigationItemAsset.getExtraSource());
            }

            // Add optional extras information that doesn't require database look ups.
            Bundle extraBundle = navigationItemAsset.getExtraBundle();

            // The source asset and source category come straight from the extras, so they need no
            // database lookup.
            BaseAsset sourceAsset = extraBundle.getParcelable(KEY_SOURCE_ASSET);
            if (sourceAsset != null) {
                properties.put(activityContext.getString(R.string.property_source_id), String.valueOf(sourceAsset.getId()));
                properties.put(activityContext.getString(R.string.property_source_type), sourceAsset.getType());
            }

            CategoryAsset sourceCategory = extraBundle.getParcelable(KEY_SOURCE_CATEGORY);
            if (sourceCategory != null) {
                properties.put(activityContext.getString(R.string.property_source_category_id), String.valueOf(sourceCategory.getId()));
                properties.put(activityContext.getString(R.string.property_source_category), sourceCategory.getName());
            }

            Analytics.trackEvent(activityContext, activityContext.getString(stringResEvent), properties);
        }
    }

    /**
     * Loads the new topic and updates the {@link TopicAdapter}.
     * @param topicAsset The topic.
     */
    private void updateUI(TopicAsset topicAsset) {
        mTopicAsset = topicAsset;
        updateUI();

        // Update adapter with the new topic.
        mAdapter.updateData(mTopicAsset);

        // Analytics and auto expanding subtopics.
        ArrayList<Integer> subTopicIds = TopicAsset.getPathAsList(mTopicAsset.getSubTopicPath());
        // For example, with path ids [5, 8, 12] and a loaded topic whose child 8 is in the path,
        // the index is 1, which is below 2, so id 12 is opened next. Because index 1 equals size
        // minus 2, topic 12 is loaded first. If it is missing or has empty content the method
        // returns, which also skips the viewed analytics at the end.
        if (subTopicIds.size() != 0) {
            // Get the next sub topic and open it automatically with the correct fragment.
            for (TopicAsset subTopic : mTopicAsset.getSubTopics()) {
                int indexOfCurrentSubtopic = subTopicIds.indexOf(subTopic.getId());

                if (indexOfCurrentSubtopic != -1 && indexOfCurrentSubtopic < subTopicIds.size() - 1) {
                    int subTopicId = subTopicIds.get(indexOfCurrentSubtopic + 1);

                    // If the subsequent subtopic is the last one in the path and it is missing or has no content,
                    // stop here without opening it.
                    if (indexOfCurrentSubtopic == subTopicIds.size() - 2) {
                        TopicAsset lastSubTopic = AssetHelper.loadTopicAsset(activityContext, subTopicId);
                        if (lastSubTopic == null || TextUtils.isEmpty(lastSubTopic.getContent())) {
                            return;
                        }
                    }

                    TopicAsset fauxSubTopic = new TopicAsset();
                    fauxSubTopic.setId(subTopicId);
                    fauxSubTopic.setCategoryId(mTopicAsset.getCategoryId());
                    fauxSubTopic.setSubTopicPath(mTopicAsset.getSubTopicPath());
                    // The level passed on is the one in this item's extras, unchanged.
                    TopicAdapter.openTopic(activityContext, fauxSubTopic, mTopicAsset.getCategoryId(), navigationItemAsset.getExtraBundle().getInt(EXTRA_TOPIC_LEVELS));
                }
            }
        }

        // Analytics.
        if (mTopicAsset.getParentId() == 0) {
            sendAnalytics(R.string.event_viewed_topic, mTopicAsset);
        } else {
            sendAnalytics(R.string.event_viewed_subtopic, mTopicAsset);
        }
    }

    /**
     * Initializes the FloatingActionMenuView for this fragment based on the topic type.
     * @param menuType Which menu type should be setup.
     * @param menuGroupName Which menu item group should be setup.
     * @param setupNavigation Is navigation enabled for this topic.
     * @param setupPrimaryAction Is a primary action enabled for this topic.
     */
    private void setupMenu(int menuType, String menuGroupName, boolean setupNavigation, boolean setupPrimaryAction) {
        Debug.v("MenuType: %s, MenuGroupName: %s, setupNavigation: %s, setupPrimaryAction: %s", menuType, menuGroupName, setupNavigation, setupPrimaryAction);

        // Setup the top level menu with callbacks.
        mCustomCoordinatorLayout.setupMenu(menuType, menuGroupName, this);

        mCustomCoordinatorLayout.setSyncableAsset(mTopicAsset, navigationItemAsset, null);

        // The primary button shows "next" or "done", optionally.
        if (setupNavigation && mPagerNavigationCallbacks != null) {
            // Shows "done" on the last pager item and "next" otherwise. For example, with mSize 4,
            // mIndex 3 gives done and mIndex 1 gives next. Nothing changes without pager
            // callbacks.
            mCustomCoordinatorLayout.updateButtonPrimary((mSize != mIndex + 1) ? R.drawable.ic_menu_next : R.drawable.ic_menu_done, true);
        }

        // The secondary button shows the topic's primary associated asset, optionally.
        if (setupPrimaryAction) {
            // The secondary button is bound to the topic's primary associated asset.
            // onButtonSecondaryClick opens it.
            AssetAssociable assetAssociable = mTopicAsset.getAssetAssociablePrimary();
            mCustomCoordinatorLayout.updateButtonSecondary(assetAssociable);
        }
    }
}
