/*
 * Runs the home screen: a bottom navigation bar whose tabs come from a view model, the selected
 * tab's fragment in a container, a free-trial banner driven by the user's upgrade status, and the
 * Play in-app update flow. Navigation data arrives through the view model observer into
 * mBottomNavigationItemsAssets, updateBottomNavigation rebuilds the menu from that map and selects
 * a tab, and the selection listener swaps the container fragment. A content observer on the
 * purchase receipts and user URIs refreshes the upgrade status and banner and reloads the
 * navigation. Deeplinks, update checks and splash results are handled only on a fresh creation,
 * while onResume and onPause start and stop the trial countdown and recheck the prompts.
 */
package com.qualadex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.NotificationHelper;
import com.qualadex.android.R;
import com.qualadex.android.ShareHelper;
import com.qualadex.android.SplashResults;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.TourHelper;
import com.qualadex.android.TrialCountDownTimer;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.assistant.AppDatabase;
import com.qualadex.android.assistant.Assistant;
import com.qualadex.android.assistant.MessageDao;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.dialog.ShareFreeTrialDialog;
import com.qualadex.android.fragment.TabbedFragment;
import com.qualadex.android.fragment.TabbedInnerFragment;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.viewmodel.BottomNavigationViewModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.DelicateCoroutinesApi;

/**
 * Acts as the bar's item listener and as the install-state listener; the install-state listener is
 * registered only when a flexible update flow is started.
 */
public class HomeWidgetActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener,
        InstallStateUpdatedListener {

    /**
     * Bundle key under which each navigation asset stores its position in the menu; selectTabIndex
     * finds a tab by matching this value.
     */
    public static final String KEY_DASHBOARD_INDEX = "key_dashboard_index";

    private BottomNavigationViewModel mBottomNavigationViewModel;
    private BottomNavigationView mBottomNavigationView;
    private View mContainer;

    /**
     * Maps menu item id to its asset; insertion order sets both the menu order and the stored
     * index. Each view model emission replaces the whole map.
     */
    private LinkedHashMap<Integer, NavigationItemAsset> mBottomNavigationItemsAssets = new LinkedHashMap<>();
    /**
     * One observer serves both registered URIs and is unregistered in onDestroy.
     */
    private ContentObserver mContentObserver;

    private View mTrialBannerContainer;
    private TextView mTrialDetails;
    private TextView mTrialMemberCta;
    /**
     * Set each time checkTrialBannerStatus finds an active trial, and cancelled in onPause.
     */
    private CountDownTimer mTrialCountDownTimer;

    /**
     * Stays null until checkForAppUpdate runs, which happens only on a fresh creation, so
     * onDestroy has to check it.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * Registered as a field initializer, that is during construction, because an activity result
     * launcher must be registered before the activity reaches STARTED; results go to
     * processAppUpdateLauncherResult.
     */
    private final ActivityResultLauncher<IntentSenderRequest> mAppUpdateLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(), this::processAppUpdateLauncherResult
            );

    /**
     * Snapshot read by the banner, its analytics and the share prompt; refreshed only by
     * updateUpgradeStatus.
     */
    private UserHelper.UpgradeStatus mUpgradeStatus;

    /**
     * Enabled only while the selected tab is not the first one, so on the first tab Back goes on
     * to the default handling.
     */
    private OnBackPressedCallback mOnBackPressedCallback;

    /**
     * Dashboard id taken from a "dashboard" deeplink, used to pick the initial tab and passed to
     * group tabs; selectTabIndex sets it back to 0 once it actually selects a tab.
     */
    private int mPreferredDashboardId;

    @Override
    public int getContentView() {
        return R.layout.activity_home_widget;
    }

    @Override
    public boolean displayToolbarTitle() {
        return false;
    }

    @Override
    public boolean supportsAiAssistant() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v("savedInstanceState: %s", savedInstanceState);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mBottomNavigationView.setOnItemSelectedListener(this);

        mTrialBannerContainer = findViewById(R.id.trial_banner);
        // Opens the upgrade screen tagged with the home trial banner source, then logs the tap.
        mTrialBannerContainer.setOnClickListener(v -> {
            FragmentFactory.showUpgradeScreen(
                    mContext,
                    getString(R.string.property_upgrade_screen_source_home_trial_banner),
                    null
            );

            sendTrialBannerAnalytics();
        });

        mTrialDetails = findViewById(R.id.details);
        mTrialMemberCta = findViewById(R.id.member_cta);

        mContainer = findViewById(R.id.container);

        // The view model is built through its factory, with the repository implementation handed
        // over as creation extras.
        mBottomNavigationViewModel = BottomNavigationViewModel.getFactory().create(
                BottomNavigationViewModel.class,
                BottomNavigationViewModel.creationExtras(new BottomNavigationViewModel.RepositoryImpl())
        );

        // Each emission replaces the whole item map and rebuilds the menu, which also reselects a
        // tab.
        mBottomNavigationViewModel.getData().observe(
                this,
                data -> {
                    Debug.v();
                    this.mBottomNavigationItemsAssets = data;
                    updateBottomNavigation();
                }
        );

        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so onChange can touch views.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Debug.v("Data updated (selfChange: %b, uri: %s)", selfChange, uri);
                updateUserContent();
            }
        };
        // notifyForDescendants is false, so only changes reported on this exact URI trigger the
        // observer.
        mContext.getContentResolver().registerContentObserver(
                DatabaseContract.PurchaseReceipts.CONTENT_URI,
                false,
                mContentObserver
        );
        // notifyForDescendants is true, so changes reported on any URI below the user URI trigger
        // the observer too.
        mContext.getContentResolver().registerContentObserver(
                DatabaseContract.User.CONTENT_URI,
                true,
                mContentObserver
        );

        // The status is loaded before anything reads it; reloadNavigation only asks the view model
        // for data, and the menu is built when that data reaches the observer.
        updateUpgradeStatus();
        reloadNavigation();

        // coming from splash screen
        if (savedInstanceState == null) {
            // These one-time steps are skipped when the activity is recreated with saved state, so
            // deeplinks, update prompts and upgrade screens are not repeated after a configuration
            // change.
            checkForDeeplinks();
            checkForAppUpdate(false);
            checkShareAppMessage();
            // Builds from the map as it stands now; with an empty map it only hides the bar, and
            // the observer rebuilds once data arrives.
            updateBottomNavigation();
            checkSplashScreenResults();
        }

        // Created disabled. Back first lets the current TabbedFragment pop its own history, and
        // only when it has nothing left does it return to the first tab.
        mOnBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                Fragment f = mFragmentManager.findFragmentById(R.id.container);
                if (f instanceof TabbedFragment) {
                    TabbedFragment tabbedFragment = (TabbedFragment) f;
                    boolean canGoBack = tabbedFragment.navigateBack();
                    Debug.v("canGoBack: %b", canGoBack);
                    if (canGoBack) {
                        return;
                    }
                }

                // Selecting the first tab runs onNavigationItemSelected, which disables this
                // callback because that item's order is 0, so the next Back is not intercepted.
                selectTabIndex(0, false);
            }
        };

        // Tied to this activity's lifecycle, so the dispatcher removes the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(HomeWidgetActivity.this, mOnBackPressedCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v();
        // Stops content changes from reaching a destroyed activity.
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
        if (mAppUpdateManager != null) {
            // The manager is non-null only if an update check ran this time.
            mAppUpdateManager.unregisterListener(this);
        }
    }

    /**
     * Returns true only for destinations shown inside a tab, which tells the bar to mark the item
     * selected; other destinations open through FragmentFactory and return false, so the previous
     * tab stays highlighted.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Debug.v("menuItem: %s", menuItem);
        boolean supported = false;
        NavigationItemAsset navigationItemAsset = mBottomNavigationItemsAssets.get(menuItem.getItemId());
        if (navigationItemAsset != null) {
            // A new NavigationItemAsset is built from the stored one, and the rest of the method
            // works on it.
            navigationItemAsset = new NavigationItemAsset(mContext, navigationItemAsset);
            String destination = navigationItemAsset.getNavigationDestination();
            Debug.v("destination: %s", destination);

            supported = NavigationDestination.isNavigationItemSupportedInsideTab(destination);
            Debug.v("supported: %b", supported);
            if (supported) {
                // Resets every item to its static icon and gives the tapped item its active icon.
                setupBottomNavigationMenuItem(mContext, menuItem, navigationItemAsset, true);

                boolean groupDestination = "dashboard_group".equals(navigationItemAsset.getNavigationDestination());
                // "dashboard_group" tabs get an inner fragment that also receives the deeplinked
                // dashboard id. The commit below allows state loss, so a selection made after
                // onSaveInstanceState (for example by an observer-driven rebuild) does not throw,
                // though that change may then not survive a restore.
                TabbedFragment fragment = groupDestination
                        ? TabbedInnerFragment.newInstance(navigationItemAsset, mPreferredDashboardId)
                        : TabbedFragment.newInstance(navigationItemAsset);
                // The primary navigation fragment: Back pops the history of the screens in the tab
                // (a dashboard's, whose page is in turn its parent's primary one).
                mFragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .setPrimaryNavigationFragment(fragment)
                        .commitAllowingStateLoss();

                // Gives the container the tab title as its accessibility label.
                mContainer.setContentDescription(menuItem.getTitle());
                // The order was set from the item's index in updateBottomNavigation, so order 0
                // means the first tab, where Back is left to the default handling.
                mOnBackPressedCallback.setEnabled(menuItem.getOrder() != 0);
            } else {
                if (NavigationDestination.isUpgradeDestination(destination)) {
                    // when upgrade destination nav bar icon's is clicked
                    // need to set param for preferred po config screen
                    navigationItemAsset.getExtraBundle().putInt("key_extra_preferred_po_config_res", R.string.preferred_po_via_buy_now);
                }
                // Non-tab destinations open on top of the home screen; the cast requires mContext
                // to be an Activity.
                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
            }

            // Analytics are sent for tab and non-tab destinations alike, but not for ids missing
            // from the map.
            sendAnalytics(navigationItemAsset);
        }

        return supported;
    }

    /**
     * With shouldLoadAnimatedIcon true, every item in the menu first gets its static icon and then
     * this item gets its active one, so only one item shows the active icon. With false, only this
     * item gets its static icon, which is how updateBottomNavigation fills a fresh menu.
     */
    private void setupBottomNavigationMenuItem(@NonNull Context context, @NonNull MenuItem menuItem, @NonNull NavigationItemAsset navigationItemAsset, boolean shouldLoadAnimatedIcon) {
        Debug.v("menuItem: %s, selected: %b", menuItem, shouldLoadAnimatedIcon);

        if (shouldLoadAnimatedIcon) {
            Menu menu = mBottomNavigationView.getMenu();
            for (int i = 0, size = menu.size(); i < size; i++) {
                MenuItem menuItemTemp = menu.getItem(i);
                NavigationItemAsset navigationItemAssetTemp = mBottomNavigationItemsAssets.get(menuItemTemp.getItemId());
                if (navigationItemAssetTemp != null) {
                    setMenuIcon(context, menuItemTemp, navigationItemAssetTemp, false);
                }
            }
        }

        setMenuIcon(context, menuItem, navigationItemAsset, shouldLoadAnimatedIcon);
    }

    private void setMenuIcon(@NonNull Context context, @NonNull MenuItem menuItem, @NonNull NavigationItemAsset navigationItemAsset, boolean shouldLoadAnimatedIcon) {
        // The active path returns 0 when its drawable is missing, and that 0 triggers the fallback
        // below.
        int resourceId = getMenuIconResourceId(context, navigationItemAsset, shouldLoadAnimatedIcon);

        // if we tried to load the active nav item icon but it doesn't exist
        // load the default navigation icon as a fallback
        if (resourceId == 0) {
            resourceId = getMenuIconResourceId(context, navigationItemAsset, false);
        }

        menuItem.setIcon(resourceId);
    }

    /**
     * Icon ids are mapped to drawables named "nav_icon_<id>"; for example an active id of 12 looks
     * up "nav_icon_12". An id of 0 returns 0 at once. A missing static drawable falls back to
     * icon_btn_default, while a missing active drawable returns 0 so setMenuIcon can retry with
     * the static icon.
     */
    @DrawableRes
    private int getMenuIconResourceId(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, boolean shouldLoadAnimatedIcon) {
        int resourceId = shouldLoadAnimatedIcon
                ? navigationItemAsset.getActiveNavigationIconId()
                : navigationItemAsset.getNavigationIconId();
        if (resourceId != 0) {
            String resourceName = "nav_icon_" + resourceId;
            resourceId = Utils.getResourceDrawableFromString(context, resourceName);
            if (resourceId == 0 && !shouldLoadAnimatedIcon) {
                resourceId = R.drawable.icon_btn_default;
            }
        }
        return resourceId;
    }

    /**
     * Rebuilds the menu from scratch on every call. The bar is shown only with two or more items,
     * yet a single item is still added and selected, so its fragment still loads.
     */
    private void updateBottomNavigation() {
        Debug.v();
        Menu navigationMenu = mBottomNavigationView.getMenu();
        navigationMenu.clear();

        int menuSize = mBottomNavigationItemsAssets.size();
        // The bar accepts no more than this many items, so any extra entries are left out below.
        int maxMenuSize = mBottomNavigationView.getMaxItemCount();
        Debug.v("menuSize: %d, maxMenuSize: %d", menuSize, maxMenuSize);
        if (menuSize > 1) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            // if there is at most one navigation item
            // hide the nav bar
            mBottomNavigationView.setVisibility(View.GONE);
        }

        if ((menuSize > 0) && (maxMenuSize > 0)) {
            int index = 0;
            int preferedIndex = 0;
            for (Map.Entry<Integer,  NavigationItemAsset> entry : mBottomNavigationItemsAssets.entrySet()) {
                // The comparison runs before the decrement: with a maximum of 5 and 7 entries,
                // entries 0 to 4 are added and the sixth hits the break.
                if (maxMenuSize-- > 0) {
                    NavigationItemAsset navigationItemAsset = entry.getValue();

                    // If several items match, the last one wins; with no match the first tab
                    // (index 0) is used.
                    if (Utils.isPreferredDashboard(navigationItemAsset, mPreferredDashboardId)) {
                        Debug.v("isPreferredDashboard index: %d", index);
                        preferedIndex = index;
                    }

                    // add the index for selecting the tabs
                    navigationItemAsset.getExtraBundle().putInt(KEY_DASHBOARD_INDEX, index);

                    // Group 0, the map key as the item id, and the running index as the order, so
                    // getOrder() in the listener equals the stored index.
                    MenuItem menuItem = navigationMenu.add(0, entry.getKey(), index++, navigationItemAsset.getName());
                    setupBottomNavigationMenuItem(mContext, menuItem, navigationItemAsset, false);
                } else {
                    break;
                }
            }

            // annimate the perfered dashboard if it exists
            // else load the 1st item as default dashboard
            selectTabIndex(preferedIndex, true);
            // Runs after the items are added so their views exist; each item view is tagged with
            // its destination string, which assumes child i of the menu view belongs to menu item
            // i.
            createMenuTags();
        }
    }

    /**
     * sets the right selection menu index for tabs
     */
    private void selectTabIndex(int selectIndex, boolean shouldLoadAnimatedIcon) {
        Debug.v("selectIndex: %b", selectIndex);
        boolean itemSelected = false;

        int selectedItemId = mBottomNavigationView.getSelectedItemId();
        Debug.v("selectedItemId: %d", selectedItemId);

        int size = mBottomNavigationItemsAssets.size();

        // select the tab using its index
        if (size > 0) {
            for (Map.Entry<Integer,  NavigationItemAsset> entry : mBottomNavigationItemsAssets.entrySet()) {
                int selectedMenuId = entry.getKey();
                NavigationItemAsset navigationItemAsset = entry.getValue();

                // A default of -1 keeps assets without a stored index from matching any real
                // index.
                if (navigationItemAsset.getExtraBundle().getInt(KEY_DASHBOARD_INDEX, -1) == selectIndex) {
                    if ((selectedItemId != selectedMenuId) || shouldLoadAnimatedIcon) {
                        mBottomNavigationView.setSelectedItemId(selectedMenuId);
                        itemSelected = true;
                        // Cleared only after setSelectedItemId has run the listener, so the inner
                        // fragment created there still receives the deeplinked id.
                        mPreferredDashboardId = 0;
                    }
                    break;
                }
            }
        }
        Debug.v("itemSelected: %b", itemSelected);
    }

    /**
     * The group name comes from the asset's extra bundle and is null when that key was never set.
     */
    private void sendAnalytics(@NonNull NavigationItemAsset navigationItemAsset) {
        HashMap<String, String> analyticsMap = new HashMap<>();
        analyticsMap.put(mContext.getString(R.string.property_nav_item_id), String.valueOf(navigationItemAsset.getId()));
        analyticsMap.put(mContext.getString(R.string.property_nav_item_name), navigationItemAsset.getName());
        analyticsMap.put(mContext.getString(R.string.property_nav_group_id), String.valueOf(navigationItemAsset.getNavigationGroupId()));
        analyticsMap.put(mContext.getString(R.string.property_nav_group_name), navigationItemAsset.getExtraBundle().getString("key_navigation_group_name"));
        Analytics.trackEvent(mContext, getString(R.string.event_selected_nav_item), analyticsMap);
    }

    private void createMenuTags() {
        Debug.v();
        // Item views are reached only when the bar's first child is its menu view; otherwise no
        // tags are set.
        View bottomNavigationView = mBottomNavigationView.getChildAt(0);
        if (bottomNavigationView instanceof BottomNavigationMenuView) {
            Menu menu = mBottomNavigationView.getMenu();
            for (int i = 0, size = menu.size(); i < size; i++) {
                MenuItem menuItem = menu.getItem(i);
                NavigationItemAsset navigationItemAsset = mBottomNavigationItemsAssets.get(menuItem.getItemId());
                if (navigationItemAsset != null) {
                    View view = ((BottomNavigationMenuView) bottomNavigationView).getChildAt(i);
                    if (view != null) {
                        view.setTag(navigationItemAsset.getNavigationDestination());
                    }
                }
            }
        }
    }

    private void reloadNavigation() {
        Debug.v();
        // Results arrive through the getData() observer registered in onCreate, not as a return
        // value.
        mBottomNavigationViewModel.loadData(mContext);
    }

    /**
     * Checks for App update
     */
    private void checkForAppUpdate(boolean didUserReject) {
        Debug.v("Checking for app update.");
        mAppUpdateManager = AppUpdateManagerFactory.create(mContext);
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            Debug.v(
                    "Update availability: %s; Update version code: %s",
                    appUpdateInfo.updateAvailability(),
                    appUpdateInfo.availableVersionCode()
            );

            switch (appUpdateInfo.updateAvailability()) {
                case UpdateAvailability.UPDATE_AVAILABLE:
                    Debug.v("Update available. Priority: %s", appUpdateInfo.updatePriority());
                    if (didUserReject) {
                        if (isCriticalUpdate(appUpdateInfo)) {
                            // user must updated, else app is useless
                            notifyUpdateRequired(appUpdateInfo);
                        }
                    } else {
                        // update is not critical, so ask use if they want to update
                        if (isHighPriorityUpdate(appUpdateInfo)) {
                            requestAppUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                        } else if (notifyOfStaleUpdate(appUpdateInfo)) {
                            // Registered before the flexible flow starts so that the DOWNLOADED
                            // state reaches onStateUpdate and its install prompt.
                            mAppUpdateManager.registerListener(this);
                            requestAppUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE);
                        }
                    }
                    break;
                case UpdateAvailability.UNKNOWN:
                case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                    Debug.v("No app updates");
                    break;
                // An update started earlier is still under way: high priority resumes the blocking
                // flow, otherwise a finished download is offered for install.
                case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                    Debug.v("Update in progress. Continuing...");
                    if (isHighPriorityUpdate(appUpdateInfo)) {
                        requestAppUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                    } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        requestInstallUpdate();
                    }
                    break;
            }
        });
    }

    /**
     * Requests user to update
     */
    private void requestAppUpdate(@NonNull AppUpdateInfo appUpdateInfo, @AppUpdateType int updateType) {
        Debug.v("Requesting app update type code: %s", updateType);
        try {
            mAppUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    mAppUpdateLauncher,
                    // Starts the update flow.
                    AppUpdateOptions.newBuilder(updateType).build()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests user to install app update
     */
    private void requestInstallUpdate() {
        Debug.v("Request install update");
        if (mContext != null && mAppUpdateManager != null) {
            Snackbar snackbar = Snackbar.make(mCoordinatorLayout, mContext.getString(R.string.an_update_has_just_been_downloaded_restart_now), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(mContext.getString(R.string.yes), view ->
                    mAppUpdateManager.completeUpdate()
            );
            snackbar.show();
        }
    }

    /**
     * Processes the response from the app update activity
     */
    private void processAppUpdateLauncherResult(ActivityResult activityResult) {
        Debug.v(activityResult);
        if (mContext == null || activityResult == null) {
            return;
        }

        int resultCode = activityResult.getResultCode();
        Debug.v("App Update Activity Response: %s", resultCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                Debug.v("User accepted app update");
                break;
            case Activity.RESULT_CANCELED:
                Debug.v("User rejected app update");
                checkForAppUpdate(true);
                break;
        }
    }

    /**
     * Determines if update has critical priority and is not a flexible update
     */
    private boolean isCriticalUpdate(AppUpdateInfo appUpdateInfo) {
        return appUpdateInfo.updatePriority() == 5 &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
    }

    /**
     * Determines if update has high priority and is not a flexible update
     */
    private boolean isHighPriorityUpdate(AppUpdateInfo appUpdateInfo) {
        return appUpdateInfo.updatePriority() > 3 &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
    }

    /**
     * Checks for stale updates
     */
    private boolean notifyOfStaleUpdate(AppUpdateInfo appUpdateInfo) {
        Integer clientVersionStalenessDays = appUpdateInfo.clientVersionStalenessDays();
        return (clientVersionStalenessDays == null || clientVersionStalenessDays > 3) &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
    }

    /**
     * Notifies the user an update is required
     */
    private void notifyUpdateRequired(AppUpdateInfo appUpdateInfo) {
        new CustomDialogFragment.Builder(mContext)
            .setTitle(R.string.update_required)
            .setSubTitle(R.string.critical_update_required)
            .setPositiveButton(R.string.update_now, (dialog, which) -> requestAppUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE))
            .setNegativeButton(R.string.later, (dialog, which) -> finishAffinity())
            .setCancelable(false)
            .create()
            .show();
    }

    /**
     * Reads the navigation asset this activity was started with. Home-like destinations need
     * nothing; "dashboard" only records the id, which takes effect in the updateBottomNavigation
     * call that follows in onCreate; unknown destinations open on top of home.
     */
    private void checkForDeeplinks() {
        Debug.v("Deeplink: %s", mNavigationItemAsset);
        String destination = mNavigationItemAsset.getNavigationDestination();
        switch (destination) {
            case "login":
            case "home":
            case "home_reference":
            case "internal_landing":
                Debug.v("Already on home screen.");
                return;

            case "dashboard":
                Debug.v("Dashboard");
                // saving this dashboard id, so we can turn this dashboard as selected
                mPreferredDashboardId = mNavigationItemAsset.getResourceId();
                break;

            case "internal_assistant_notification":
                Debug.v("Assistant message from notification");
                if (Assistant.isAssistantEnabledForUser(this)) {
                    long messageId = mNavigationItemAsset.getResourceId();
                    Debug.v("messageId: %s", messageId);
                    // Runs the two message updates off the main thread: the force-open flag is set
                    // and the in-app display flag is cleared. The analytics event below does not
                    // wait for them.
                    new Thread(() -> {
                        AppDatabase database = AppDatabase.Companion.getDatabase(mContext);
                        MessageDao messageDao = database.messageDao();
                        messageDao.updateForceOpen(messageId, true);
                        messageDao.updateShowInAppMessage(messageId, false);
                    }).start();

                    HashMap<String, String> map = new HashMap<>();
                    map.put(getString(R.string.property_id), String.valueOf(mNavigationItemAsset.getId()));
                    map.put(getString(R.string.property_title), mNavigationItemAsset.getName());
                    Analytics.trackEvent(mContext, mContext.getString(R.string.event_ai_assistant_viewed_in_app_message), map);
                }
                break;
            default:
                FragmentFactory.startDeeplinkNavigationItem(this, mNavigationItemAsset);
                break;
        }
    }

    private void checkShareAppMessage() {
        // Hands the share-message check to ShareHelper with this activity.
        ShareHelper.checkHomeShareMessage(this);
    }

    /**
     * The splash results sit inside a nested bundle extra. The onboarding upgrade takes precedence
     * over the plain upgrade, and when both flags are false nothing opens.
     */
    private void checkSplashScreenResults() {
        Debug.v();
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("key_intent_extra");
        if (bundle != null) {
            SplashResults splashResults = bundle.getParcelable("args_splash_results");
            Debug.v("splashResults: %s", splashResults);
            if (splashResults != null) {
                if (splashResults.showOnboardingUpgrade) {
                    showOnboardingUpgradeScreen();
                } else if (splashResults.showUpgrade) {
                    showUpgradeScreen();
                }
            }
        }
    }

    /**
     * Opens the purchase order destination with the onboarding flag and no resource id, tagged
     * with the app-launch source.
     */
    private void showOnboardingUpgradeScreen() {
        Debug.v();
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("purchase_order");
        navigationItemAsset.getExtraBundle().putBoolean("key_extra_preferred_po_onboarding", true);
        navigationItemAsset.getExtraBundle().putString(getString(R.string.property_source_type), getString(R.string.property_upgrade_screen_source_app_launch));
        FragmentFactory.setFragment(this, navigationItemAsset);
    }

    /**
     * Opens the user's preferred purchase order when one exists, otherwise the general upgrade
     * screen, and marks the popup as viewed in either case. If no user asset loads, nothing opens
     * and nothing is marked.
     */
    private void showUpgradeScreen() {
        Debug.v();
        UserAsset userAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (userAsset != null) {
            BaseAsset preferredPurchaseOrderAsset = SubscriptionHelper.getPreferredPurchaseOrderAsset(mContext, userAsset);
            if (preferredPurchaseOrderAsset != null) {
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setNavigationDestination("purchase_order");
                navigationItemAsset.setResourceId(preferredPurchaseOrderAsset.getId());
                navigationItemAsset.getExtraBundle().putString(getString(R.string.property_source_type), getString(R.string.property_upgrade_screen_source_app_launch));
                FragmentFactory.setFragment(this, navigationItemAsset);
            } else {
                FragmentFactory.showUpgradeScreen(mContext);
            }

            // Mark upgrade screen as viewed
            UserHelper.setViewedUpgradeScreenPopup(mContext);
        }
    }

    private void updateUpgradeStatus() {
        Debug.v();
        // Dereferenced at once below, so the helper is relied on to return a non-null status.
        mUpgradeStatus = UserHelper.getUpgradeStatus(mContext);
        Debug.v("upgradeStatus: %s", mUpgradeStatus.status);
    }

    /**
     * Picks one of three banner states. An active trial starts a countdown to its receipt's
     * expiry. An expired trial, or an available upgrade after an earlier trial, shows the expired
     * banner only when the product variable is on (default off). Every other status hides the
     * banner.
     */
    private void checkTrialBannerStatus() {
        Debug.v();
        UserHelper.UpgradeStatus.Status status = mUpgradeStatus.status;
        if (status == UserHelper.UpgradeStatus.Status.TRIAL_ACTIVE) {
            Debug.v("Trial Active");
            long expiresAt = mUpgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt();
            long timeLeft = expiresAt - System.currentTimeMillis();
            mTrialCountDownTimer = new TrialCountDownTimer(timeLeft) {
                @Override
                public void updateTimerView(@NonNull TimeHolder timeHolder) {
                    Debug.v("Trial Time Remaining: %s", timeHolder.toString());

                    // Hours over 24 are shown as days rounded up by one: 50 hours gives days 2,
                    // shown as 3 days; 23 hours gives 0 and falls to the hour, minute and second
                    // text.
                    long days = timeHolder.hours / 24;
                    boolean isMoreThanOneDay = days >= 1;
                    if (isMoreThanOneDay) {
                        days = days + 1;
                        mTrialDetails.setText(getString(R.string.x_remain_of_full_free_access,
                                getString(R.string.x_days, days)));
                    } else {
                        String timeRemaining = getString(R.string.x_hr_y_min_z_sec, timeHolder.hours, timeHolder.minutes, timeHolder.seconds);
                        mTrialDetails.setText(getString(R.string.x_remain_of_full_free_access, timeRemaining));
                    }
                }

                @Override
                public void onFinish() {
                    Debug.v("Trial Time's Up");
                    // Refreshes the status so the banner switches to its expired or hidden state,
                    // and reloads the navigation.
                    updateUserContent();
                }
            }.start();

            mTrialMemberCta.setTextColor(ContextCompat.getColor(mContext, R.color.accent_three));
            mTrialBannerContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.nav_item_5));
            mTrialBannerContainer.setVisibility(View.VISIBLE);
        } else if (status == UserHelper.UpgradeStatus.Status.TRIAL_EXPIRED
                || (status == UserHelper.UpgradeStatus.Status.UPGRADE_AVAILABLE
                && mUpgradeStatus.latestTrialExpiredPurchaseOrder != null)) {
            Debug.v("Trial Expired and user can upgrade");
            boolean showExpiredTrialBanner = AssetHelper.loadProductVar(mContext, getString(R.string.show_expired_trial_banner), false);
            Debug.v("showExpiredTrialBanner: %b", showExpiredTrialBanner);
            if (showExpiredTrialBanner) {
                mTrialDetails.setText(getString(R.string.your_full_access_has_expired));
                mTrialMemberCta.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mTrialBannerContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.accent_two));
                mTrialBannerContainer.setVisibility(View.VISIBLE);
            } else {
                mTrialBannerContainer.setVisibility(View.GONE);
            }
        } else {
            // for all other use cases, don't show banner
            Debug.v("Trial Not Available");
            mTrialBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A selected item id of 0 is treated as no tab, and a resource id of 0 is sent as null. The
     * time left is 0 without an active trial, and negative if the expiry passed after the status
     * was read.
     */
    private void sendTrialBannerAnalytics() {
        HashMap<String, String> map = new HashMap<>();
        int itemId = mBottomNavigationView.getSelectedItemId();
        String destination = null;
        String resourceId = null;
        if (itemId != 0) {
            NavigationItemAsset navigationItemAsset = mBottomNavigationItemsAssets.get(itemId);
            if (navigationItemAsset != null) {
                destination = navigationItemAsset.getNavigationDestination();
                if (navigationItemAsset.getResourceId() != 0) {
                    resourceId = String.valueOf(navigationItemAsset.getResourceId());
                }
            }
        }

        map.put(getString(R.string.property_destination), destination);
        map.put(getString(R.string.property_resource_id), resourceId);
        long timeLeft = 0;
        if (mUpgradeStatus.highestTrialActivePurchaseOrder != null) {
            timeLeft = mUpgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt() - System.currentTimeMillis();
        }
        map.put(getString(R.string.property_time_left_in_trial), String.valueOf(timeLeft));

        Analytics.trackEvent(mContext, getString(R.string.event_selected_trial_banner), map);
    }

    /**
     * The status must be refreshed before the banner reads it; the navigation reload lets the tabs
     * follow the new purchase state.
     */
    private void updateUserContent() {
        Debug.v();
        updateUpgradeStatus();
        checkTrialBannerStatus();
        reloadNavigation();
    }

    @OptIn(markerClass = DelicateCoroutinesApi.class)
    @Override
    public void onResume() {
        // The status and banner are rebuilt on every resume because onPause cancels the countdown.
        super.onResume();
        Debug.v();
        updateUpgradeStatus();
        checkTrialBannerStatus();
        TourHelper.checkForTour(mContext, "topic_bookmarks", mContext.getString(R.string.tour_topic_bookmarks_2_title), mContext.getString(R.string.tour_topic_bookmarks_2_text), null, "bookmarks", false, 2);
        Analytics.syncAnalyticsData(this);
        checkNotificationsEnabled();
        checkShareFreeTrialABTest();
        Assistant.scheduleAssistantWorker(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
        if (mTrialCountDownTimer != null) {
            // Stops the countdown while the screen is not in the foreground; onResume starts a new
            // one.
            mTrialCountDownTimer.cancel();
        }
    }

    /**
     * Only users with status NO_UPGRADE_AVAILABLE and an active non-trial receipt qualify. The
     * keys are per user: user 42 uses "share_free_trial_reminder_user_42_1" and "_2". For example,
     * if the first dialog shows at time T, a resume at T plus 2 days shows nothing, one after T
     * plus 3 days shows the second, and later resumes show neither.
     */
    private void checkShareFreeTrialABTest() {
        Debug.v();
        if (mUpgradeStatus != null && ApptimizeHelper.enableShareFreeTrial(mContext)) {
            if (UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE.equals(mUpgradeStatus.status)
                    && !UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP.equals(mUpgradeStatus.status)) {
                // check if is paid user
                // check when it was purchased
                // show the first reminder once, the second one 3 days after the first
                Debug.v("user is paid check when it was purchased");
                if (mUpgradeStatus.highestNonTrialActivePurchaseOrder == null
                        || mUpgradeStatus.highestNonTrialActivePurchaseOrder.getPurchaseReceipt() == null) {
                    return;
                }
                long timePurchased = mUpgradeStatus.highestNonTrialActivePurchaseOrder.getPurchaseReceipt().getPurchasedAt();
                long timeNow = System.currentTimeMillis();
                Debug.v("timePurchased: %s, timeNow: %s", timePurchased, timeNow);

                int activeUserId = UserHelper.getActiveUser(mContext);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                String prefKey1 = String.format("share_free_trial_reminder_user_%1$s_1", activeUserId);
                long timeReminderShownFirst = prefs.getLong(prefKey1, 0L);
                if (timeReminderShownFirst == 0) {
                    ShareFreeTrialDialog.display(mFragmentManager);
                    prefs.edit().putLong(prefKey1, timeNow).apply();
                    Analytics.trackEvent(mContext, getString(R.string.event_viewed_ab_share_popup_1_from_home_screen));
                    return;
                }
                String prefKey2 = String.format("share_free_trial_reminder_user_%1$s_2", activeUserId);
                long timeReminderShownSecond = prefs.getLong(prefKey2, 0L);
                if (timeReminderShownSecond == 0) {
                    long minimumTimeToCheck = timeReminderShownFirst + TimeUnit.DAYS.toMillis(3);
                    if (minimumTimeToCheck < timeNow) {
                        ShareFreeTrialDialog.display(mFragmentManager);
                        prefs.edit().putLong(prefKey2, timeNow).apply();
                        Analytics.trackEvent(mContext, getString(R.string.event_viewed_ab_share_popup_2_from_home_screen));
                    }
                }
            }
        }
    }

    /**
     * Shows the notification pre-prompt only when the general channel is off, the user is eligible
     * and the cooldown is over. Eligibility is cleared and the cooldown updated as soon as it is
     * shown, so a dismissed dialog does not come back on the next resume. "Yes" starts the system
     * request and resets the cooldown, and all three events share one map that gains the title
     * once the dialog is created.
     */
    private void checkNotificationsEnabled() {
        Debug.v();
        if (!NotificationHelper.isGeneralChannelEnabled(mContext)) {
            if (NotificationHelper.isEligibleForDashboardNotificationModal(mContext) && NotificationHelper.isNotificationModalCoolDownFinished(mContext)) {
                HashMap<String, String> analyticsMap = new HashMap<>();
                analyticsMap.put(getString(R.string.property_source_type), getString(R.string.value_dashboard));

                new CustomDialogFragment.Builder(mContext)
                        .setCancelable(false)
                        .setProductVarTypeId(R.string.modal_config_push_notification_dashboard)
                        .setIcon(R.drawable.ic_calendar_clock)
                        .setIconHeight(R.dimen.modal_icon_size)
                        .setTitle(R.string.news_you_can_use)
                        .setSubTitle(R.string.turn_on_notifications)
                        .setOnDialogCreatedListener(dialogFragment -> {
                            analyticsMap.put(getString(R.string.property_title_text), dialogFragment.getTitle());
                            Analytics.trackEvent(mContext, getString(R.string.event_viewed_premessage_modal), analyticsMap);
                        })
                        .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                            NotificationHelper.startNotificationsRequest(this, "hlt_notification_channel_general");
                            NotificationHelper.resetNotificationModalCoolDown(mContext);
                            Analytics.trackEvent(mContext, getString(R.string.event_selected_yes_on_premessage_modal), analyticsMap);
                        }).setNegativeButton(R.string.not_right_now, (dialog, which) ->
                                Analytics.trackEvent(mContext, getString(R.string.event_dismissed_premessage_modal), analyticsMap)
                        )
                        .create()
                        .show();

                NotificationHelper.setEligibleForDashboardNotificationModal(mContext, false);
                NotificationHelper.updateNotificationModalCoolDownState(mContext);
            }
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        Debug.v();
        // Tags the screen for analytics whenever the toolbar is set up.
        Analytics.tagScreen(getString(R.string.screen_tag_home_dashboards));
    }

    /**
     * Receives states only for flexible updates, because the listener is registered only there.
     * DOWNLOADED brings up the install snackbar, failure and cancel are only logged, and other
     * states such as downloading are ignored.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        Debug.v("Install status: %s; Install error code: %s", state.installStatus(), state.installErrorCode());
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADED:
                requestInstallUpdate();
                break;
            case InstallStatus.FAILED:
                Debug.v("App update failed. Error code: %s", state.installErrorCode());
                break;
            case InstallStatus.CANCELED:
                Debug.v("User cancelled app update.");
                break;
        }
    }
}
