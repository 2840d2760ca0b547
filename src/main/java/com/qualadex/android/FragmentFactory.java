/*
 * Routes a navigation item to a screen by its navigation_destination string. setFragment tries
 * these in order: hosting the item's fragment in the ViewActivity that asked for it, review lists,
 * the study pager for handed-in assets, the home screen, the upgrade screens, a switch of
 * destinations that have activities of their own, and last a ViewActivity around getFragment's
 * fragment. Every activity started here gets the item, the assets and the progress in one bundle
 * built by createIntentExtras. Upgrade requests from anywhere go through showUpgradeScreen, which
 * picks a destination from the asset, the extras and the user's classification;
 * getUpgradeActivityClass then picks the activity from that destination and the app's purchase
 * order type. Fragments shown in place go through showFragment and commitFragment into
 * R.id.container, always on the back stack and named after the fragment's class.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.qualadex.android.activity.AssetDescriptionActivity;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.BaseQuestionnaireActivity;
import com.qualadex.android.activity.ExhibitTabActivity;
import com.qualadex.android.activity.FullscreenActivity;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.InteractiveCaseStudyActivity;
import com.qualadex.android.activity.LearningModuleActivity;
import com.qualadex.android.activity.QuestionnaireCatalogActivity;
import com.qualadex.android.activity.QuestionnaireOnboardingActivity;
import com.qualadex.android.activity.SearchActivity;
import com.qualadex.android.activity.TieredSubscriptionActivity;
import com.qualadex.android.activity.TiersUpgradeActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.AttachmentsListFragment;
import com.qualadex.android.fragment.CatalogFragment;
import com.qualadex.android.fragment.CatalogPageFragment;
import com.qualadex.android.fragment.CatalogPricingFragment;
import com.qualadex.android.fragment.CategoriesFragment;
import com.qualadex.android.fragment.CategoriesHeaderFragment;
import com.qualadex.android.fragment.ChecklistFragment;
import com.qualadex.android.fragment.ContentSourceFragment;
import com.qualadex.android.fragment.CustomQuizBuilderStepOneFragment;
import com.qualadex.android.fragment.CustomQuizListFragment;
import com.qualadex.android.fragment.DashboardWidgetFragment;
import com.qualadex.android.fragment.DiscussionFragment;
import com.qualadex.android.fragment.DiscussionReplyFragment;
import com.qualadex.android.fragment.DiscussionsListFragment;
import com.qualadex.android.fragment.GroupingListFragment;
import com.qualadex.android.fragment.LearningModulesListFragment;
import com.qualadex.android.fragment.LibraryFragment;
import com.qualadex.android.fragment.LibraryListFragment;
import com.qualadex.android.fragment.NavigationFragment;
import com.qualadex.android.fragment.ProfileEditFragment;
import com.qualadex.android.fragment.ProfileNameEditFragment;
import com.qualadex.android.fragment.ProfileAccountFragment;
import com.qualadex.android.fragment.ProfileAdditionalSettingsFragment;
import com.qualadex.android.fragment.ProfileAssistantFragment;
import com.qualadex.android.fragment.ProfileFragment;
import com.qualadex.android.fragment.ProfileNotificationsFragment;
import com.qualadex.android.fragment.ProgressFragment;
import com.qualadex.android.fragment.QuizReviewFragment;
import com.qualadex.android.fragment.ResetPasswordFragment;
import com.qualadex.android.fragment.ScenarioReviewFragment;
import com.qualadex.android.fragment.SignInFragment;
import com.qualadex.android.fragment.SignUpFragment;
import com.qualadex.android.fragment.SocialProofDetailsFragment;
import com.qualadex.android.fragment.SubscriptionOptionsFragment;
import com.qualadex.android.fragment.SubscriptionPreferredFragment;
import com.qualadex.android.fragment.TodoListFragment;
import com.qualadex.android.fragment.TopicFragment;
import com.qualadex.android.fragment.UpdatePasswordFragment;
import com.qualadex.android.fragment.WelcomeFragment;
import com.qualadex.android.fragment.WidgetActivityTrackerFragment;
import com.qualadex.android.fragment.WidgetCarouselFragment;
import com.qualadex.android.fragment.WidgetCatalogFragment;
import com.qualadex.android.fragment.WidgetChecklistFragment;
import com.qualadex.android.fragment.WidgetCountdownFragment;
import com.qualadex.android.fragment.WidgetCustomQuizFragment;
import com.qualadex.android.fragment.WidgetDeckFragment;
import com.qualadex.android.fragment.WidgetMediaLibraryFragment;
import com.qualadex.android.fragment.WidgetPerformanceCategory;
import com.qualadex.android.fragment.WidgetPerformanceOverall;
import com.qualadex.android.fragment.WidgetPerformanceQuestionsAnswered;
import com.qualadex.android.fragment.WidgetPossibilityOfPassingFragment;
import com.qualadex.android.fragment.WidgetQuestionOfTheDayFragment;
import com.qualadex.android.fragment.WidgetRateLimitFragment;
import com.qualadex.android.fragment.WidgetResumeFragment;
import com.qualadex.android.fragment.WidgetSocialProofFragment;
import com.qualadex.android.fragment.WidgetStartExpandedFragment;
import com.qualadex.android.fragment.WidgetStartFragment;
import com.qualadex.android.fragment.WidgetStreakAndGoalFragment;
import com.qualadex.android.fragment.WidgetTestPrepFragment;
import com.qualadex.android.fragment.WidgetTilesFragment;
import com.qualadex.android.fragment.WidgetTodoListFragment;
import com.qualadex.android.fragment.WidgetUpgradeFragment;
import com.qualadex.android.model.App;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PreferredPOConfig;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The router: turns a navigation item (its navigation_destination, resource id and extras) into
 * the screen that shows it. Screens of their own (the study pager, account, upgrade, learning
 * module, case study, search, questionnaires, media, home) are started with the item, and the
 * assets and progress given, in the "key_intent_extra" bundle that {@link BaseActivity} reads.
 * Everything else is a fragment ({@link #getFragment}) hosted by a {@link ViewActivity}, which
 * asks for it again from its onCreate; a few screens (account, upgrade, case study, nested topics)
 * show their next destination in place.
 */
public final class FragmentFactory {

    /**
     * Key under which the locked asset, the purchase order or the catalog page travels in a
     * navigation item's extra bundle. getUpgradeActivityClass and createUpgradeFragment read it
     * back to choose the activity and the plan screen, so a CatalogPageAsset under this key always
     * leads to CatalogPricingFragment in UpgradeActivity.
     */
    public static final String KEY_EXTRA_BUNDLE_ASSET = "key_extra_bundle_asset";
    /**
     * A non-zero int under this key makes showUpgradeScreen choose the purchase_order destination
     * even without a purchase order asset. Bundle.getInt gives 0 for a missing key, so leaving it
     * out and putting 0 behave the same.
     */
    public static final String KEY_EXTRA_PREFERRED_PO_CONFIG_RES = "key_extra_preferred_po_config_res";
    /**
     * When this boolean is true, findPreferredPurchaseOrder first tries the purchase order named
     * by the onboarding product variable, then falls back to the user's preferred one.
     */
    public static final String KEY_EXTRA_PREFERRED_PO_ONBOARDING = "key_extra_preferred_po_onboarding";

    /**
     * The three upgrade destinations; isUpgradeDestination accepts exactly these. getFragment has
     * a case only for upgrade and purchase_order, because upgrade_subscription is always shown by
     * TieredSubscriptionActivity.
     */
    private static final String DESTINATION_UPGRADE = "upgrade";
    private static final String DESTINATION_UPGRADE_SUBSCRIPTION = "upgrade_subscription";
    private static final String DESTINATION_PURCHASE_ORDER = "purchase_order";

    /**
     * Not instantiable; every member is static.
     */
    private FragmentFactory() {
    }

    //---------------------------------------------------------------------------------------------
    // Navigation
    //---------------------------------------------------------------------------------------------

    public static void setFragment(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset) {
        // No assets and no progress, so the handed-in-assets branch is skipped and any study
        // destination loads its own assets in the switch.
        setFragment(activity, navigationItemAsset, null, null);
    }

    public static void setFragment(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset,
                                   @Nullable ArrayList<? extends Asset> assets) {
        // Assets without starting progress; a non-empty list goes to the study pager.
        setFragment(activity, navigationItemAsset, assets, null);
    }

    /**
     * Opens the screen for the navigation item.
     *
     * @param assets            the assets to page through, for the study destinations
     * @param progressMeterData the progress to start the pager from
     */
    public static void setFragment(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset,
                                   @Nullable ArrayList<? extends Asset> assets,
                                   @Nullable ProgressMeterData progressMeterData) {
        // Every branch below keys on this string, and the switch statement would throw on null,
        // which is why the null check comes first.
        String destination = navigationItemAsset.getNavigationDestination();
        Debug.v("destination: %s, resourceId: %d, assets: %s, activity: %s", destination,
                navigationItemAsset.getResourceId(), assets == null ? null : assets.size(), activity);

        // Null and "internal_undefined" both end here with nothing opened and only a log line; no
        // fallback screen is shown.
        if (destination == null || "internal_undefined".equals(destination)) {
            Debug.v("No destination");
            return;
        }

        // A ViewActivity (or one of its kind) asking for its own item hosts the item's fragment,
        // unless the item is a plan screen that another upgrade activity shows, or assets to page
        // through are handed in (a category list's cards).
        if (activity instanceof ViewActivity && ((ViewActivity) activity).getNavigationItemAsset() == navigationItemAsset
                && (assets == null || assets.isEmpty())
                && !(isUpgradeDestination(destination) && getUpgradeActivityClass(activity, navigationItemAsset) != activity.getClass())) {
            // getFragment returns null for destinations without a fragment. In that case the
            // ViewActivity stays empty, and the early return below keeps it from starting yet
            // another activity for the same item.
            Fragment fragment = getFragment(activity, navigationItemAsset);
            if (fragment != null) {
                // replace swaps out whatever the container holds, so asking again for the same
                // item does not leave two copies of its fragment in the container.
                FragmentTransaction transaction = ((ViewActivity) activity).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment);
                // The account screens count their first screen on the back stack (back from it
                // asks to close them); elsewhere back from the first screen closes the activity.
                if (activity instanceof UserAccountActivity) {
                    // The back-stack entry is named after the fragment's class, the same naming
                    // commitFragment and showFragment use.
                    transaction.addToBackStack(fragment.getClass().getSimpleName());
                }
                // commitAllowingStateLoss lets the change go through even after the activity has
                // saved its state. The cost is that the change is not in that saved state.
                transaction.commitAllowingStateLoss();
            }
            // The return happens whether or not a fragment was made, so the hosting activity never
            // recurses into starting another ViewActivity for its own item.
            return;
        }

        // A review is the list of the answered questions; a question picked from it (the list's
        // questions handed in) pages in review.
        if ((NavigationDestination.isQuizReview(destination) || NavigationDestination.isScenarioReview(destination))
                && (assets == null || assets.isEmpty())) {
            // With no assets handed in, the review opens as its list. The started ViewActivity
            // asks again with its item, and its first branch hosts QuizReviewFragment or
            // ScenarioReviewFragment from getFragment.
            startActivity(activity, ViewActivity.class, navigationItemAsset, null, null);
            return;
        }

        // Assets to page through: the study pager.
        if (assets != null && !assets.isEmpty()) {
            // From here on, any non-empty list wins over the destination. For example, a review
            // destination with its questions handed in skips the review branch above, because that
            // branch needs an empty list, and pages here instead. The progress is only passed
            // along on this path.
            startActivity(activity, ViewPagerActivity.class, navigationItemAsset, assets, progressMeterData);
            return;
        }

        // Home destinations are tested before the upgrade and switch branches, so "login",
        // "internal_landing" and the dashboards always end on the home screen.
        if (isHomeDestination(destination)) {
            // Already on HomeWidgetActivity, a plain home destination does nothing. Dashboards,
            // "dashboard_group" and "internal_assistant_notification" still go through
            // startHomeActivity, because each names a particular dashboard or message to show.
            if (activity instanceof HomeWidgetActivity && !NavigationDestination.isDashboard(destination)
                    && !"dashboard_group".equals(destination) && !"internal_assistant_notification".equals(destination)) {
                // Logged only; nothing is started, so the current tab stays as it is.
                Debug.v("Already on the home screen");
            } else {
                // The home screen opens again on the dashboard or message the item names.
                startHomeActivity(activity, new Intent(), null, navigationItemAsset);
            }
            return;
        }

        if (isUpgradeDestination(destination)) {
            // Upgrade destinations reach this call only when the first branch did not host them in
            // place, that is, when the caller is not the ViewActivity of this item or when another
            // upgrade activity class is needed.
            openUpgradeDestination(activity, navigationItemAsset);
            return;
        }

        // Destinations that have an activity of their own, or that load their assets first. Any
        // destination not named here breaks out to the ViewActivity fallback after the switch.
        switch (destination) {
            case "user_account":
                if (activity instanceof UserAccountActivity) {
                    // Inside the account screen, the next account step replaces the current one
                    // and goes on the back stack, instead of starting a second UserAccountActivity
                    // on top.
                    showFragment((BaseActivity) activity, createUserAccountFragment(activity, navigationItemAsset), false);
                } else {
                    // Outside it, UserAccountActivity starts and, as a ViewActivity, asks for the
                    // item again; its first branch then builds the same account fragment through
                    // getFragment.
                    startActivity(activity, UserAccountActivity.class, navigationItemAsset, null, null);
                }
                return;

            case "learning_module":
                // The learning module activity receives only the item; it loads its own content
                // from the item.
                startActivity(activity, LearningModuleActivity.class, navigationItemAsset, null, null);
                return;

            case "interactive_case_study":
                // The case study gets its own activity; topics opened inside it are later shown in
                // place by openTopic.
                startActivity(activity, InteractiveCaseStudyActivity.class, navigationItemAsset, null, null);
                return;

            case "search":
            case "topic_categories":
            case "bookmarks":
                // Search, topic categories and bookmarks share SearchActivity, which tells them
                // apart by the item's destination.
                startActivity(activity, SearchActivity.class, navigationItemAsset, null, null);
                return;

            case "internal_start_widget_expanded":
                // The expanded start widget fills its own screen; getFragment gives
                // WidgetStartExpandedFragment for the same destination when another screen embeds
                // it.
                startActivity(activity, FullscreenActivity.class, navigationItemAsset, null, null);
                return;

            case "attachment": {
                // The attachment is loaded by the item's resource id. When none is found, nothing
                // opens and nothing is logged.
                AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(activity, navigationItemAsset.getResourceId());
                if (attachmentAsset != null) {
                    ArrayList<AssetDescription> assetDescriptions = new ArrayList<>();
                    assetDescriptions.add(attachmentAsset);
                    // A one-element list opened at index 0, so the description pager shows just
                    // this attachment.
                    startAssetDescriptionActivity(activity, assetDescriptions, 0);
                }
                return;
            }

            case "topic":
                // Whether the topic opens in place, stacked or in a new screen depends on the
                // current activity and the topic's level.
                openTopic(activity, navigationItemAsset);
                return;

            case "internal_discussion_reply":
                // The reply screen takes the place of the discussion it answers, which it goes
                // back to when closed.
                if (activity instanceof BaseActivity) {
                    // Outside a BaseActivity there is no container to swap into, so the reply is
                    // dropped without a message.
                    showFragment((BaseActivity) activity, DiscussionReplyFragment.newInstance(navigationItemAsset), false);
                }
                return;

            case "topics":
                // The topics of a category type or of one category, listed.
                startActivity(activity, SearchActivity.class, navigationItemAsset, null, null);
                // The topics list runs in SearchActivity, like the search destinations above.
                return;

            case "quiz":
            case "scenario":
                // A quiz starts, continues or offers its review from its category's state.
                QuizUtils.checkForQuizStart(activity, navigationItemAsset);
                // QuizUtils reads the category's state and decides which screen to open; nothing
                // more happens here.
                return;

            case "flashcard":
            case "term": {
                // The category the flashcard belongs to, from the item's extras. getInt gives 0
                // when the extra is missing.
                int categoryId = navigationItemAsset.getExtraBundle().getInt("extra_flashcard_category_id");
                FlashcardAsset flashcardAsset = AssetHelper.loadFlashcard(activity, navigationItemAsset.getResourceId(), categoryId, false, false, false, false);
                // A flashcard that could not be loaded hands the pager null rather than an empty
                // list, the same as the qotd destinations below.
                startStudy(activity, navigationItemAsset, flashcardAsset == null ? null : asList(flashcardAsset));
                return;
            }

            case "category": {
                // A category opened from a link: its questions, under the destination the link
                // names.
                String categoryDestination = navigationItemAsset.getExtraBundle().getString("key_extra_navigation_destination");
                // A copy, so that changing its destination leaves the caller's item with its
                // "category" destination.
                NavigationItemAsset studyItem = new NavigationItemAsset(activity, navigationItemAsset);
                // An empty or missing link destination falls back to "flashcards". For example, a
                // link without key_extra_navigation_destination opens the category's flashcards.
                studyItem.setNavigationDestination(TextUtils.isEmpty(categoryDestination) ? "flashcards" : categoryDestination);
                // The category's flashcards are loaded by the original item's resource id and
                // handed to the pager with the copied item.
                startStudy(activity, studyItem, AssetHelper.loadFlashcards(activity, navigationItemAsset.getResourceId(), false));
                return;
            }

            case "flashcards":
            case "terminology":
                // The questions of one category.
                startStudy(activity, navigationItemAsset, AssetHelper.loadFlashcards(activity, navigationItemAsset.getResourceId(), false));
                return;

            case "qotd":
            case "internal_user_quiz_item_quiz_style":
            case "internal_user_quiz_item_questions_style":
                // These come with their questions; without them the pager reports that there is
                // nothing to show.
                startStudy(activity, navigationItemAsset, null);
                return;

            default:
                // Falls out to the ViewActivity fallback below.
                break;
        }

        // Everything else is a fragment in a ViewActivity.
        if (getFragment(activity, navigationItemAsset) != null) {
            startActivity(activity, ViewActivity.class, navigationItemAsset, null, null);
        } else {
            // An unknown destination is only logged; the user sees nothing happen.
            Debug.v("No screen for destination %s", destination);
        }
    }

    /**
     * The fragment that shows the navigation item inside another screen (a ViewActivity, a home
     * tab, an asset tray), or null when the destination has none.
     */
    @Nullable
    public static Fragment getFragment(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        // Unlike setFragment, "internal_undefined" is not tested here; it simply reaches the
        // default and gives null.
        String destination = navigationItemAsset.getNavigationDestination();
        if (destination == null) {
            return null;
        }

        // The review destinations are tested through NavigationDestination before the switch, not
        // by case labels.
        if (NavigationDestination.isQuizReview(destination)) {
            return QuizReviewFragment.newInstance(navigationItemAsset);
        }
        if (NavigationDestination.isScenarioReview(destination)) {
            return ScenarioReviewFragment.newInstance(navigationItemAsset);
        }

        switch (destination) {
            case "home":
            case "dashboard":
                // When a screen embeds it, home shows as the dashboard fragment; setFragment
                // itself sends home destinations to HomeWidgetActivity.
                return DashboardWidgetFragment.newInstance(navigationItemAsset);
            case "catalog":
                return CatalogFragment.newInstance(navigationItemAsset);
            case "catalog_page":
                return CatalogPageFragment.newInstance(navigationItemAsset);
            case "topic":
                // A topic hosted in a ViewActivity; openTopic decides when this fragment is shown
                // in place instead.
                return TopicFragment.newInstance(navigationItemAsset);
            case "flashcard_categories":
            case "term_categories":
            case "scenario_categories":
            case "internal_rete_limit_questions":
                // These category destinations share the categories screen with a header;
                // "internal_rete_limit_questions" is routed to it as well.
                return CategoriesHeaderFragment.newInstance(navigationItemAsset);
            case "quiz_categories":
            case "quizzes":
            case "attachment_categories":
            case "learning_module_categories":
                // The other category listings, without the header.
                return CategoriesFragment.newInstance(navigationItemAsset);
            case "learning_modules":
            case "internal_learning_module_asset":
                return LearningModulesListFragment.newInstance(navigationItemAsset);
            case "internal_quiz_grouping":
                return GroupingListFragment.newInstance(navigationItemAsset);
            case "navigation_group":
                // The navigation group is passed its resource id as a second argument besides the
                // item.
                return NavigationFragment.newInstance(navigationItemAsset, navigationItemAsset.getResourceId());
            case "attachments":
                return AttachmentsListFragment.newInstance(navigationItemAsset);
            case "library":
                return LibraryFragment.newInstance(navigationItemAsset);
            case "internal_library_list":
                // A tag pair lists its assets; without one the library's tabs show.
                return navigationItemAsset.getExtraBundle().containsKey(LibraryListFragment.ARGS_PRIMARY_TAG)
                        ? LibraryListFragment.newInstance(navigationItemAsset)
                        : LibraryFragment.newInstance(navigationItemAsset);
            case "progress":
            case "progress_grouping":
                // Progress and its grouping share one fragment, built with a null second argument.
                return ProgressFragment.newInstance(navigationItemAsset, null);
            case "todo_list":
                return TodoListFragment.newInstance(navigationItemAsset);
            case "internal_checklist":
                return ChecklistFragment.newInstance(navigationItemAsset);
            case "discussions":
                return DiscussionsListFragment.newInstance(navigationItemAsset);
            case "internal_discussion_flashcard":
                return DiscussionFragment.newInstance(navigationItemAsset);
            case "internal_social_proof_details":
                return SocialProofDetailsFragment.newInstance(navigationItemAsset);
            case "internal_user_quiz_builder":
                return CustomQuizBuilderStepOneFragment.newInstance(navigationItemAsset);
            case "user_quizzes":
                return CustomQuizListFragment.newInstance(navigationItemAsset);
            case "internal_content_source":
                return ContentSourceFragment.newInstance(navigationItemAsset);
            case "internal_profile_edit":
            case "internal_study_goal":
                // Profile editing and the study goal share ProfileEditFragment, which tells them
                // apart by the item.
                return ProfileEditFragment.newInstance(navigationItemAsset);
            case "internal_profile_name_edit":
                return ProfileNameEditFragment.newInstance(navigationItemAsset);
            case "profile":
                return ProfileFragment.newInstance(navigationItemAsset);
            case "internal_profile_account":
                return ProfileAccountFragment.newInstance(navigationItemAsset);
            case "internal_profile_notifications":
                return ProfileNotificationsFragment.newInstance(navigationItemAsset);
            case "internal_profile_assistant":
                return ProfileAssistantFragment.newInstance(navigationItemAsset);
            case "internal_profile_additional_settings":
                return ProfileAdditionalSettingsFragment.newInstance(navigationItemAsset);
            case "internal_start_widget_expanded":
                // The same expanded start widget that setFragment shows in FullscreenActivity.
                return WidgetStartExpandedFragment.newInstance(navigationItemAsset);
            case "user_account":
                // The same choice of account step that UserAccountActivity makes in place, so both
                // paths show the same first screen.
                return createUserAccountFragment(context, navigationItemAsset);
            case DESTINATION_UPGRADE:
            case DESTINATION_PURCHASE_ORDER:
                // The plan screens of UpgradeActivity. upgrade_subscription has no case, so a
                // ViewActivity asked to host it gets null.
                return createUpgradeFragment(context, navigationItemAsset);
            default:
                // Null makes setFragment log "No screen" and start nothing.
                return null;
        }
    }

    /**
     * The widget of a dashboard, by its widget type, or null for a type the app has no widget for.
     */
    @Nullable
    public static Fragment getFragment(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset,
                                       @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        // The widget type from the dashboard asset is the only thing this method switches on; the
        // navigation item is passed unchanged to every widget.
        String widgetType = dashboardWidgetAsset.getWidgetType();
        Debug.v("widgetType: %s", widgetType);
        // A null type gets no widget, the same as an unknown type.
        if (widgetType == null) {
            return null;
        }
        switch (widgetType) {
            case "start":
                return WidgetStartFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "resume":
                return WidgetResumeFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "showcase":
            case "carousel_deck":
            case "block":
                // The deck widgets, told apart by how CardsAdapter sizes their cards.
                return WidgetDeckFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "carousel":
                return WidgetCarouselFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "tiles":
                return WidgetTilesFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "media_library":
                return WidgetMediaLibraryFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "test_prep":
                return WidgetTestPrepFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "catalog":
                return WidgetCatalogFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "upgrade":
                return WidgetUpgradeFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "rate_limit":
                return WidgetRateLimitFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "question_of_the_day":
                return WidgetQuestionOfTheDayFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "countdown":
                return WidgetCountdownFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "custom_quiz":
                return WidgetCustomQuizFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "checklist":
                return WidgetChecklistFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "todo_list":
                return WidgetTodoListFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "social_proof":
                return WidgetSocialProofFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "possibility_of_passing":
                return WidgetPossibilityOfPassingFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "performance_overall":
                return WidgetPerformanceOverall.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "performance_category":
                return WidgetPerformanceCategory.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "performance_questions_answered":
                return WidgetPerformanceQuestionsAnswered.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "streak_and_goal":
                return WidgetStreakAndGoalFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            case "activity_tracker":
                return WidgetActivityTrackerFragment.newInstance(navigationItemAsset, dashboardWidgetAsset);
            default:
                // Null for a widget type with no fragment; the caller decides what to do with it.
                return null;
        }
    }

    /**
     * Replaces the fragment in the activity's container, on the back stack. A null fragment is
     * ignored.
     */
    public static void commitFragment(@NonNull FragmentManager fragmentManager, @Nullable Fragment fragment) {
        // Logs the fragment, even when it is null, before the null check.
        Debug.v("fragment: %s", fragment);
        if (fragment == null) {
            return;
        }
        // Each call adds a back-stack entry named after the fragment's class, so back pops to the
        // previous fragment instead of closing the activity. commitAllowingStateLoss lets it run
        // after state saving.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Opens a deep link's navigation item: home destinations on the home screen, others as
     * {@link #setFragment} does.
     */
    public static void startDeeplinkNavigationItem(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset) {
        // setFragment's first branch compares items by identity, so the copy never matches the
        // item of a hosting ViewActivity. A link to a screen's own item therefore opens a new
        // screen instead of replacing the current fragment.
        Debug.v("deeplink: %s", navigationItemAsset);
        // A copy, so that a screen handing on the item it was started with opens a new screen.
        setFragment(activity, new NavigationItemAsset(activity, navigationItemAsset));
    }

    /**
     * Starts (or brings back) the home screen.
     *
     * @param intent              an intent whose data may hold a deep link for the home screen
     * @param splashResults       what the splash worked out, for the home screen to act on
     * @param navigationItemAsset the destination to open, instead of the intent's deep link
     */
    public static void startHomeActivity(@NonNull Activity activity, @NonNull Intent intent,
                                         @Nullable SplashResults splashResults,
                                         @Nullable NavigationItemAsset navigationItemAsset) {
        // The order of choice is the explicit item, then the deep link in the intent's data, then
        // a plain "home" item.
        NavigationItemAsset homeItem = navigationItemAsset;
        Uri data = intent.getData();
        if (homeItem == null && data != null) {
            // A link this method cannot turn into an item gives null, which falls through to the
            // plain home item below.
            homeItem = Utils.getNavigationItemAssetFromUri(activity, data);
        }
        if (homeItem == null) {
            // For example, a plain launch with neither data nor an item ends here with destination
            // "home" and no resource id set.
            homeItem = new NavigationItemAsset();
            homeItem.setNavigationDestination("home");
        }
        Debug.v("home item: %s, splashResults: %s", homeItem, splashResults);

        Intent homeIntent = new Intent(activity, HomeWidgetActivity.class);
        // The intent's data is passed on, even when an explicit item was chosen over it, and even
        // when it is null.
        homeIntent.setData(data);
        // The home screen gets the same bundle shape as every other activity here, with no assets
        // and no progress.
        Bundle extras = createIntentExtras(homeItem, null, null);
        if (splashResults != null) {
            extras.putParcelable(BaseActivity.ARGS_SPLASH_RESULTS, splashResults);
        }
        homeIntent.putExtra(BaseActivity.KEY_INTENT_EXTRA, extras);
        // CLEAR_TOP closes the activities above an existing home screen in the task, so going home
        // does not pile up a second home screen on the stack.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the given activity without NEW_TASK, so the caller must pass a real
        // Activity.
        activity.startActivity(homeIntent);
    }

    /**
     * Pages through asset descriptions (attachments, decks) from the given one.
     */
    public static void startAssetDescriptionActivity(@NonNull Context context,
                                                     @NonNull ArrayList<AssetDescription> assetDescriptions,
                                                     int index) {
        Debug.v("index: %d, assets: %d", index, assetDescriptions.size());
        // A fresh item that only carries the index and the list in its extra bundle; its
        // "attachment" destination is not routed through setFragment here.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("attachment");
        // A negative index is clamped to 0 (for example -1 becomes 0). An index past the end of
        // the list is not checked here.
        navigationItemAsset.getExtraBundle().putInt(AssetDescriptionActivity.KEY_INDEX, Math.max(index, 0));
        @SuppressWarnings({"unchecked", "rawtypes"})
        ArrayList parcelables = new ArrayList(assetDescriptions);
        navigationItemAsset.getExtraBundle().putParcelableArrayList(AssetDescriptionActivity.KEY_ASSET_DESCRIPTIONS, parcelables);
        // The descriptions travel in the item's extras, not in the assets argument, which stays
        // null.
        startActivity(context, AssetDescriptionActivity.class, navigationItemAsset, null, null);
    }

    /**
     * Shows the flashcard's exhibits in tabs; the flashcard's id keeps the tab last viewed.
     */
    public static void startExhibitTabActivity(@NonNull Context context, int flashcardId, @NonNull ArrayList<TopicAsset> exhibitTopics) {
        // The exhibits travel as the bundle's asset list, and the flashcard id is handed to the
        // item so that the activity can keep the last viewed tab.
        startActivity(context, ExhibitTabActivity.class, new NavigationItemAsset(flashcardId, null), exhibitTopics, null);
    }

    /**
     * Runs the questionnaire of a catalog add-on; the questionnaire reports its completion as
     * RESULT_OK.
     */
    public static void startCatalogQuestionnaireForResults(@NonNull Activity activity,
                                                           @NonNull CatalogPageAsset catalogPageAsset,
                                                           @Nullable HashMap<String, String> analyticsProperties) {
        // Logs the catalog page before the questionnaire starts.
        Debug.v("catalogPage: %s", catalogPageAsset);
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        // The destination only labels the item; the activity class is chosen directly here, not
        // through setFragment.
        navigationItemAsset.setNavigationDestination("catalog_questionnaire");
        // the questionnaire the page names (the questionnaire's id is its item's resource id)
        navigationItemAsset.setResourceId(catalogPageAsset.getQuestionnaireId());
        // The questionnaire activity reads this type to know it runs for a catalog add-on and not
        // for onboarding.
        navigationItemAsset.getExtraBundle().putString(BaseQuestionnaireActivity.KEY_TYPE, BaseQuestionnaireActivity.Type.CATALOG);
        // The page itself travels with the item, so the questionnaire has it at hand.
        navigationItemAsset.getExtraBundle().putParcelable(KEY_EXTRA_BUNDLE_ASSET, catalogPageAsset);
        // A copied HashMap, which is Serializable; a null map becomes an empty one, so the reader
        // always finds a map under this key.
        navigationItemAsset.getExtraBundle().putSerializable("bundle_extra_analytics_properties",
                analyticsProperties != null ? new HashMap<>(analyticsProperties) : new HashMap<String, String>());
        // The result comes back to this activity's onActivityResult under
        // REQUEST_CATALOG_QUESTIONNAIRE.
        activity.startActivityForResult(createIntent(activity, QuestionnaireCatalogActivity.class, navigationItemAsset, null, null),
                RequestCode.REQUEST_CATALOG_QUESTIONNAIRE);
    }

    /**
     * Runs the onboarding questionnaire the splash found; it reports its completion as RESULT_OK.
     */
    public static void startOnboardingQuestionnaireForResults(@NonNull Activity activity,
                                                              @NonNull NavigationItemAsset questionnaireNavigationItem) {
        // Copied so that adding the type does not change the splash's own item.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset(activity, questionnaireNavigationItem);
        // A type the caller already set is kept; only a missing type becomes ONBOARDING.
        if (!navigationItemAsset.getExtraBundle().containsKey(BaseQuestionnaireActivity.KEY_TYPE)) {
            navigationItemAsset.getExtraBundle().putString(BaseQuestionnaireActivity.KEY_TYPE, BaseQuestionnaireActivity.Type.ONBOARDING);
        }
        // The result comes back under REQUEST_QUESTIONNAIRE, not the catalog request code.
        activity.startActivityForResult(createIntent(activity, QuestionnaireOnboardingActivity.class, navigationItemAsset, null, null),
                RequestCode.REQUEST_QUESTIONNAIRE);
    }

    //---------------------------------------------------------------------------------------------
    // Upgrade
    //---------------------------------------------------------------------------------------------

    public static void showUpgradeScreen(@NonNull Context context) {
        // With no asset, source or extras, the destination comes from the user's classification
        // alone.
        showUpgradeScreen(context, null, null, null, null);
    }

    public static void showUpgradeScreen(@NonNull Context context, @Nullable String source, @Nullable String sourceId) {
        // Only the analytics source; the screen chosen is the same as with no arguments.
        showUpgradeScreen(context, null, source, sourceId, null);
    }

    public static void showUpgradeScreen(@NonNull Context context, @Nullable BaseAsset asset, @Nullable String source, @Nullable String sourceId) {
        // An asset without extras; a PurchaseOrderAsset leads to that order's screen.
        showUpgradeScreen(context, asset, source, sourceId, null);
    }

    /**
     * Opens the upgrade screen the user's app and plan call for.
     *
     * @param asset    the locked asset the user came from, or the purchase order to offer
     * @param source   where the user came from, for analytics
     * @param sourceId the id of that source (widget, asset, navigation item)
     * @param extras   more extras for the upgrade screen, e.g. the preferred purchase order
     *                 configuration ("key_extra_preferred_po_config_res")
     */
    public static void showUpgradeScreen(@NonNull Context context, @Nullable BaseAsset asset, @Nullable String source,
                                         @Nullable String sourceId, @Nullable Bundle extras) {
        // Logs all four inputs before any of them is used.
        Debug.v("asset: %s, source: %s, sourceId: %s, extras: %s", asset, source, sourceId, extras);
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        // All inputs end up in the new item's extra bundle, which the upgrade activity and
        // fragments read.
        Bundle extraBundle = navigationItemAsset.getExtraBundle();
        if (extras != null) {
            // The caller's extras go in first, so the source, source id and asset put below
            // overwrite any entries with the same keys.
            extraBundle.putAll(extras);
        }
        if (source != null) {
            // The keys are string resources, so the extras carry the same names as the analytics
            // properties.
            extraBundle.putString(context.getString(R.string.property_source_type), source);
        }
        if (sourceId != null) {
            extraBundle.putString(context.getString(R.string.property_source_id), sourceId);
        }
        if (asset != null) {
            extraBundle.putParcelable(KEY_EXTRA_BUNDLE_ASSET, asset);
        }

        // Priority: a purchase order asset sets its destination and its id as the resource id.
        // Otherwise a non-zero preferred configuration sets the destination without an id, so
        // createUpgradeFragment looks up the preferred order. Otherwise the user's plan decides.
        if (asset instanceof PurchaseOrderAsset) {
            navigationItemAsset.setNavigationDestination(DESTINATION_PURCHASE_ORDER);
            navigationItemAsset.setResourceId(asset.getId());
        } else if (extraBundle.getInt(KEY_EXTRA_PREFERRED_PO_CONFIG_RES) != 0) {
            // The preferred purchase order, presented by the given configuration.
            navigationItemAsset.setNavigationDestination(DESTINATION_PURCHASE_ORDER);
        } else {
            // When the active user cannot be loaded, the plain "upgrade" destination is used.
            UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
            navigationItemAsset.setNavigationDestination(userAsset != null
                    ? getNavigationBaseUpgradeFragmentDestination(context, userAsset)
                    : DESTINATION_UPGRADE);
        }

        // The context may wrap an activity; only a found activity lets the screen join the current
        // task through setFragment.
        Activity activity = findActivity(context);
        if (activity != null) {
            // The item is new, so it never matches a hosting ViewActivity's own item and is routed
            // like any upgrade destination, ending in openUpgradeDestination.
            setFragment(activity, navigationItemAsset);
        } else {
            // Without an activity, the class is picked here and NEW_TASK is added, because an
            // activity started from a non-activity context needs it.
            Intent intent = createIntent(context, getUpgradeActivityClass(context, navigationItemAsset), navigationItemAsset, null, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The destination of the plain upgrade screen for the user: the tiered subscription paywall
     * for the users of the tiered subscription classification, else the list of plans.
     */
    @NonNull
    public static String getNavigationBaseUpgradeFragmentDestination(@NonNull Context context, @NonNull UserAsset userAsset) {
        // The classification id comes from a product variable that defaults to 0 when unset.
        int tieredClassificationId = AssetHelper.loadProductVar(context,
                context.getString(R.string.tiered_subscription_classification_id), 0);
        // A value of 0 or less turns the tiered paywall off. For example, with the variable at 7,
        // a user of classification 7 gets upgrade_subscription and a user of classification 3 gets
        // upgrade.
        if (tieredClassificationId > 0 && tieredClassificationId == userAsset.getClassificationId()) {
            return DESTINATION_UPGRADE_SUBSCRIPTION;
        }
        return DESTINATION_UPGRADE;
    }

    private static boolean isUpgradeDestination(@NonNull String destination) {
        // Exact string matches only; setFragment uses this both to route and to decide whether a
        // ViewActivity may host the item.
        return DESTINATION_UPGRADE.equals(destination)
                || DESTINATION_UPGRADE_SUBSCRIPTION.equals(destination)
                || DESTINATION_PURCHASE_ORDER.equals(destination);
    }

    private static void openUpgradeDestination(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset) {
        // The class is worked out from the destination, the carried asset and the app's purchase
        // order type.
        Class<? extends Activity> upgradeActivityClass = getUpgradeActivityClass(activity, navigationItemAsset);
        // Only when both the current activity and the target are UpgradeActivity does the next
        // plan screen show in place. For example, from the pricing screen to the list of options;
        // every other combination starts an activity.
        if (activity instanceof UpgradeActivity && upgradeActivityClass == UpgradeActivity.class) {
            // Another plan screen inside the open upgrade screen (e.g. more options).
            Fragment fragment = createUpgradeFragment(activity, navigationItemAsset);
            if (fragment != null) {
                // Replaced and put on the back stack, so back returns to the previous plan screen.
                showFragment((BaseActivity) activity, fragment, false);
            }
        } else {
            // Started from the current activity, so the upgrade screen joins its task.
            startActivity(activity, upgradeActivityClass, navigationItemAsset, null, null);
        }
    }

    @NonNull
    private static Class<? extends Activity> getUpgradeActivityClass(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        String destination = navigationItemAsset.getNavigationDestination();
        // Tested first, so a tiered subscription destination goes to its paywall even when a
        // catalog page rides along.
        if (DESTINATION_UPGRADE_SUBSCRIPTION.equals(destination)) {
            return TieredSubscriptionActivity.class;
        }
        // A catalog add-on is bought on its own pricing screen, whatever the app.
        if (navigationItemAsset.getExtraBundle().getParcelable(KEY_EXTRA_BUNDLE_ASSET) instanceof CatalogPageAsset) {
            // The pricing screen for the add-on, which createUpgradeFragment builds from that same
            // page.
            return UpgradeActivity.class;
        }
        // The app-wide purchase order type name; only the exact string "Tiered Pricing" picks
        // TiersUpgradeActivity.
        if ("Tiered Pricing".equals(App.getInstance(context).getPurchaseOrderTypeName())) {
            return TiersUpgradeActivity.class;
        }
        // Every other case uses UpgradeActivity, whose plan screens createUpgradeFragment builds.
        return UpgradeActivity.class;
    }

    /**
     * The plan screen UpgradeActivity shows for the item: an add-on's pricing, the preferred
     * purchase order, or the list of plans.
     */
    @Nullable
    private static Fragment createUpgradeFragment(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        // A carried catalog page wins over the resource id and the destination.
        Object asset = navigationItemAsset.getExtraBundle().getParcelable(KEY_EXTRA_BUNDLE_ASSET);
        if (asset instanceof CatalogPageAsset) {
            return CatalogPricingFragment.newInstance(navigationItemAsset, (CatalogPageAsset) asset);
        }

        PurchaseOrderAsset purchaseOrderAsset = null;
        // Only a positive resource id is looked up; 0 means no purchase order was named.
        if (navigationItemAsset.getResourceId() > 0) {
            purchaseOrderAsset = AssetHelper.loadPurchaseOrder(context.getContentResolver(), navigationItemAsset.getResourceId());
        }

        // For purchase_order: the named order, else the preferred one; if neither is found, the
        // list of plans is shown with a null order.
        if (DESTINATION_PURCHASE_ORDER.equals(navigationItemAsset.getNavigationDestination())) {
            if (purchaseOrderAsset == null) {
                purchaseOrderAsset = findPreferredPurchaseOrder(context, navigationItemAsset);
            }
            if (purchaseOrderAsset != null) {
                return SubscriptionPreferredFragment.newInstance(navigationItemAsset, purchaseOrderAsset);
            }
        }
        // The plain "upgrade" destination always ends here, with the order from the resource id
        // when there is one, else null.
        return SubscriptionOptionsFragment.newInstance(navigationItemAsset, purchaseOrderAsset);
    }

    /**
     * The purchase order the onboarding configuration names, else the user's preferred one.
     */
    @Nullable
    private static PurchaseOrderAsset findPreferredPurchaseOrder(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        // The onboarding configuration is consulted only when the item asks for it.
        if (navigationItemAsset.getExtraBundle().getBoolean(KEY_EXTRA_PREFERRED_PO_ONBOARDING)) {
            // A JSON product variable, with null as its default when unset.
            String configString = AssetHelper.loadProductVar(context, context.getString(R.string.onboarding_upgrade_screen), (String) null);
            try {
                // Gson gives null for null input, and malformed JSON throws, which the catch below
                // takes.
                PreferredPOConfig config = new Gson().fromJson(configString, PreferredPOConfig.class);
                // A purchase_order_id of 0 counts as not configured.
                if (config != null && config.purchase_order_id != 0) {
                    PurchaseOrderAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(context.getContentResolver(), config.purchase_order_id);
                    if (purchaseOrderAsset != null) {
                        return purchaseOrderAsset;
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged and falls through to the user's preferred order.
                Debug.v(e);
            }
        }
        // The preferred order depends on the active user; without a loaded user there is none.
        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (userAsset != null) {
            BaseAsset preferred = SubscriptionHelper.getPreferredPurchaseOrderAsset(context, userAsset);
            // Only a PurchaseOrderAsset counts; any other kind of preferred asset gives null here.
            if (preferred instanceof PurchaseOrderAsset) {
                return (PurchaseOrderAsset) preferred;
            }
        }
        // Null sends createUpgradeFragment to the list of plans.
        return null;
    }

    //---------------------------------------------------------------------------------------------
    // Helpers
    //---------------------------------------------------------------------------------------------

    private static boolean isHomeDestination(@NonNull String destination) {
        // Destinations the home screen itself shows, besides those NavigationDestination calls
        // home or dashboard.
        switch (destination) {
            case "login":
            case "home_reference":
            case "internal_landing":
            case "internal_assistant_notification":
            case "dashboard_group":
                return true;
            default:
                // Anything else counts as home only when NavigationDestination says it is home or
                // a dashboard.
                return NavigationDestination.isHome(destination) || NavigationDestination.isDashboard(destination);
        }
    }

    /**
     * The account screen for the user action the item carries: 100 sign in, 101 sign up, 103
     * reset password, 104 update password; otherwise the signed-in user's profile editing (the exam
     * date), else the welcome screen.
     */
    @NonNull
    private static Fragment createUserAccountFragment(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        // A missing user action reads as 0 and takes the default branch.
        switch (navigationItemAsset.getExtraBundle().getInt(UserAccountActivity.KEY_USER_ACTION)) {
            case 100:
                return SignInFragment.newInstance(navigationItemAsset);
            case 101:
                return SignUpFragment.newInstance(navigationItemAsset);
            case 103:
                return ResetPasswordFragment.newInstance(navigationItemAsset);
            case 104:
                return UpdatePasswordFragment.newInstance(navigationItemAsset);
            default:
                // An active user id above 0 means someone is signed in, who then gets profile
                // editing; otherwise the welcome screen.
                return UserHelper.getActiveUser(context) > 0 ? ProfileEditFragment.newInstance(navigationItemAsset)
                        : WelcomeFragment.newInstance(navigationItemAsset);
        }
    }

    /**
     * A topic: in place inside a case study and for a sub-topic (stacked over its parent), else on
     * a screen of its own.
     */
    private static void openTopic(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset) {
        // The number of levels above the topic; a missing extra reads as 0, a top-level topic.
        boolean nested = navigationItemAsset.getExtraBundle().getInt(TopicFragment.EXTRA_TOPIC_LEVELS) > 0;
        if (activity instanceof InteractiveCaseStudyActivity) {
            // Inside a case study a topic always replaces the current fragment, whatever its
            // level.
            showFragment((BaseActivity) activity, TopicFragment.newInstance(navigationItemAsset), false);
        } else if (nested && activity instanceof BaseActivity && activity.findViewById(R.id.container) != null) {
            // Stacking needs a container in the current layout. add keeps the parent topic
            // underneath, so back reveals it.
            showFragment((BaseActivity) activity, TopicFragment.newInstance(navigationItemAsset), true);
        } else {
            // A top-level topic, or one opened where there is no container, gets a ViewActivity,
            // which hosts TopicFragment through getFragment.
            startActivity(activity, ViewActivity.class, navigationItemAsset, null, null);
        }
    }

    private static void startStudy(@NonNull Activity activity, @NonNull NavigationItemAsset navigationItemAsset,
                                   @Nullable ArrayList<? extends Asset> assets) {
        // The study pager is started without progress; only setFragment's handed-in-assets branch
        // passes progress on.
        startActivity(activity, ViewPagerActivity.class, navigationItemAsset, assets, null);
    }

    /**
     * Puts the fragment into the activity's container, on the back stack: over what is there when
     * stacked, else in its place.
     */
    private static void showFragment(@NonNull BaseActivity activity, @NonNull Fragment fragment, boolean stacked) {
        // Both kinds of transaction go on the back stack; they differ only in add versus replace.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (stacked) {
            // add leaves the previous fragment in the container, beneath the new one.
            fragmentManager.beginTransaction()
                    .add(R.id.container, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } else {
            // replace, through commitFragment, with the same back-stack naming.
            commitFragment(fragmentManager, fragment);
        }
    }

    private static void startActivity(@NonNull Context context, @NonNull Class<? extends Activity> activityClass,
                                      @NonNull NavigationItemAsset navigationItemAsset,
                                      @Nullable ArrayList<? extends Asset> assets,
                                      @Nullable ProgressMeterData progressMeterData) {
        // Logs which activity class is about to start.
        Debug.v("activity: %s", activityClass.getSimpleName());
        Intent intent = createIntent(context, activityClass, navigationItemAsset, assets, progressMeterData);
        // From an activity, the new screen joins its task; any other context needs NEW_TASK or the
        // start would fail.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Every activity except those started for a result goes through this call.
        context.startActivity(intent);
    }

    @NonNull
    private static Intent createIntent(@NonNull Context context, @NonNull Class<? extends Activity> activityClass,
                                       @NonNull NavigationItemAsset navigationItemAsset,
                                       @Nullable ArrayList<? extends Asset> assets,
                                       @Nullable ProgressMeterData progressMeterData) {
        // An explicit intent naming the activity class directly.
        Intent intent = new Intent(context, activityClass);
        // Every extra goes in one nested bundle under KEY_INTENT_EXTRA, not as separate intent
        // extras.
        intent.putExtra(BaseActivity.KEY_INTENT_EXTRA, createIntentExtras(navigationItemAsset, assets, progressMeterData));
        return intent;
    }

    /**
     * The "key_intent_extra" bundle {@link BaseActivity} reads: the navigation item, the assets and
     * the progress ("key_extras0").
     */
    @NonNull
    private static Bundle createIntentExtras(@NonNull NavigationItemAsset navigationItemAsset,
                                             @Nullable ArrayList<? extends Asset> assets,
                                             @Nullable ProgressMeterData progressMeterData) {
        // Built fresh on each call; startHomeActivity adds the splash results to it afterwards.
        Bundle extras = new Bundle();
        // The item always goes in; the other two keys go in only when given.
        extras.putParcelable(BaseActivity.KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);
        if (assets != null) {
            // Copied into an ArrayList of Asset so that the wildcard list can be stored as
            // parcelables.
            extras.putParcelableArrayList(BaseActivity.KEY_ASSETS, new ArrayList<Asset>(assets));
        }
        if (progressMeterData != null) {
            // The progress travels under the numbered key "key_extras0", which the pager reads.
            extras.putParcelable(BaseActivity.KEY_EXTRAS_0, progressMeterData);
        }
        return extras;
    }

    @NonNull
    private static ArrayList<Asset> asList(@NonNull Asset asset) {
        // A mutable one-element list, which the pager's bundle can hold.
        ArrayList<Asset> list = new ArrayList<>();
        list.add(asset);
        return list;
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        // Follows the chain of wrappers, for example from a ContextThemeWrapper around an activity
        // to that activity. It gives null once it reaches a context that is neither an Activity
        // nor a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
