/*
 * Builds and maintains the signed-in user's profile screen as a vertical list of ProfileSection
 * views, each holding items whose ItemNotification callbacks open dialogs, navigate, call network
 * helpers or start syncs. updateViews is the single rebuild path: it reloads the user, clears the
 * sections container and adds every section in a fixed order, skipping those whose create method
 * returns null. A rebuild is triggered by onResume, by the ContentObserver on the user and profile
 * state tables, by the sync-completed local broadcast, by catalog data from the view model, and
 * after profile picture uploads. The observer and receiver are registered in onResume and
 * unregistered in onPause. Profile picture uploads run on a worker thread and post UI work back
 * through mHandler; bIsSyncing is the shared flag that drives the sync item's spinner.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.apptimize.Apptimize;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Assistant;
import com.qualadex.android.Debug;
import com.qualadex.android.DiscussionHelper;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.HapticFeedbackHelper;
import com.qualadex.android.R;
import com.qualadex.android.StudyGoalHelper;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.dialog.DatePickerDialog;
import com.qualadex.android.dialog.LoadingDialogFragment;
import com.qualadex.android.dialog.PhoneNumberDialog;
import com.qualadex.android.dialog.ShareFreeTrialDialog;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogSectionAsset;
import com.qualadex.android.model.ClassificationAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserProfileConfigurationAsset;
import com.qualadex.android.model.UserProfileStateEntry;
import com.qualadex.android.model.user.UserPhone;
import com.qualadex.android.network.AssetData;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.sync.SyncUtils;
import com.qualadex.android.ui.ProfileSection;
import com.qualadex.android.ui.ProfileSectionCustomViewItem;
import com.qualadex.android.ui.ProfileSectionDefaultItem;
import com.qualadex.android.viewmodel.CatalogSectionsViewModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.text.WordUtils;

/**
 * The fields mContext, mView, mHandler, mFragmentManager and mNavigationItemAsset used below are
 * inherited rather than declared here; mView is null until onCreateView runs, which updateViews
 * checks before touching any view.
 */
public class UserProfileFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the navigation item, so it travels in the fragment
     * arguments and is restored with them when the fragment is recreated.
     */
    private static final String KEY_NAVIGATION_ITEM_ASSET = "key_navigation_item_asset";

    // this variable is used to handle if background is in a syncing state
    private boolean bIsSyncing;

    /**
     * Null until the catalog view model first delivers data; while it is null,
     * createCatalogSection returns null and the catalog section is left out of the rebuild.
     */
    private ArrayList<CatalogSectionAsset> mCatalogSectionAssets;
    /**
     * Scoped to this fragment in onCreate; its LiveData feeds updateCatalogSectionsData.
     */
    private CatalogSectionsViewModel mCatalogSectionsViewModel;
    /**
     * Registered in onCreate and used by updateImage to start the image picker; its results go to
     * processImageCaptureResults.
     */
    private ActivityResultLauncher<Intent> mActivityResultLauncher;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so sync-completed
     * broadcasts only reach this fragment while it is resumed.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Reloaded from storage at the start of every updateViews call; processApiResponse may also
     * replace it with the copy downloaded after a picture upload. Most item callbacks read it when
     * tapped, not when built.
     */
    private UserAsset mUserAsset;
    /**
     * Filled by updateViews before any section is created; createPlanSection,
     * createUpgradeStatusSection and the manage-subscription callback read it, so they depend on
     * updateViews running first.
     */
    private UserHelper.UpgradeStatus mUpgradeStatus;

    /**
     * The Handler is built with no arguments during field initialisation, so it binds to the
     * looper of the constructing thread and onChange callbacks are delivered there.
     */
    private final ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Debug.v("User data changed (selfChange: %b, uri: %s)", selfChange, uri);

            // Any change under either observed URI, descendants included, rebuilds the whole
            // screen rather than patching single items.
            updateViews();
        }
    };

    /**
     * Obtain a properly initialized instance of the fragment.
     *
     * @param navigationItemAsset asset for the fragment to work
     * @return an initialized instance of a fragment
     */
    public static UserProfileFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        UserProfileFragment fragment = new UserProfileFragment();

        Bundle arguments = new Bundle();
        // The asset is stored as a Parcelable in the arguments bundle, so it must implement
        // Parcelable; the framework hands the arguments back after process death or recreation.
        arguments.putParcelable(KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Seeds the flag from the real sync state, so a sync started elsewhere before this screen
        // opened still shows the spinner on the sync item.
        bIsSyncing = SyncUtils.isSyncRunning();
        Debug.v("isSyncing: %b", bIsSyncing);

        // The receiver is only created here; registering it is deferred to onResume so that it
        // pairs with the unregister in onPause.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.v("Broadcast received: %s", intent);

                String action = intent.getAction();

                // Only this one action is acted on; any other action that reaches the receiver is
                // logged and ignored.
                if ("com.gwhizmobile.mghfirstaidusmle.SYNC_CONTENT_COMPLETED".equals(action)) {
                    Debug.v();

                    syncContentCompleted();
                }
            }
        };

        // ViewModelProvider keyed to this fragment returns the same view model across
        // configuration changes, so already loaded catalog data is not lost on rotation.
        mCatalogSectionsViewModel = new ViewModelProvider(this).get(CatalogSectionsViewModel.class);
        // The observer is tied to the fragment lifecycle; each delivered list is stored and
        // triggers a full rebuild through updateCatalogSectionsData.
        mCatalogSectionsViewModel.getData().observe(this, this::updateCatalogSectionsData);
        // Loading is asynchronous; the first rebuild in onResume may run before data arrives, in
        // which case the catalog section is simply absent until the observer fires.
        mCatalogSectionsViewModel.loadData(mContext);

        // registerForActivityResult has to be called before the fragment reaches the started
        // state, which is why the launcher is created in onCreate rather than when the user taps
        // update.
        mActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::processImageCaptureResults
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in mView because every section builder and callback looks up children
        // or anchors snackbars on it.
        mView = inflater.inflate(R.layout.fragment_user_profile, container, false);

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Debug.v();
    }

    @Override
    public void onPause() {
        super.onPause();

        Debug.v();

        // Pairs with the registrations in onResume; without it the observer would keep rebuilding
        // views of a fragment that is no longer visible.
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);

        // The null check mirrors the one in onResume; the receiver is always created in onCreate,
        // so both checks pass in normal flow.
        if (mBroadcastReceiver != null) {
            Debug.v("Unregistering receiver");

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        // The toolbar title is set again on every resume.
        setToolbarTitle(getString(R.string.user_profile));

        ContentResolver contentResolver = mContext.getContentResolver();

        // notifyForDescendants is true, so changes to any row URI under these base URIs also fire
        // the observer.
        contentResolver.registerContentObserver(DatabaseContract.UserProfileStateEntries.CONTENT_URI, true, mContentObserver);
        contentResolver.registerContentObserver(DatabaseContract.User.CONTENT_URI, true, mContentObserver);

        if (mBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.gwhizmobile.mghfirstaidusmle.SYNC_CONTENT_COMPLETED");

            Debug.v("Registering receiver");

            // Registered on LocalBroadcastManager, so only in-process broadcasts of this action
            // reach the receiver.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
        }

        // A sync may have finished while paused, when the completion broadcast was not received.
        if (bIsSyncing && !SyncUtils.isSyncRunning()) {
            // Clearing the flag before the rebuild below makes the sync item drop its spinner when
            // the completion broadcast was missed while paused.
            bIsSyncing = false;
        }

        // Every resume ends in a full rebuild, so edits made on other screens appear when the user
        // returns.
        updateViews();
    }

    /**
     * Rebuilds the whole screen in a fixed order: account, optional profile picture, optional
     * share, study goal, catalog, discussions, plan, tester-only A/B and receipts sections,
     * journey sections, customer success, settings and legal, then the version footer. Sections
     * whose builder returns null are skipped. It is public and runs from the observer, the
     * receiver, the view model and posted callbacks, so it must tolerate any of them calling it
     * repeatedly.
     */
    public void updateViews() {
        Debug.v();

        // Reloading the active user here means each rebuild reflects whatever was last saved,
        // including the phone number and picture changes made by this fragment.
        mUserAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));

        //Make sure we have all stuff available to update views
        if (mContext == null || mView == null || mUserAsset == null) {
            // Returning early leaves the previous sections in place; mUpgradeStatus is then not
            // refreshed either.
            return;
        }

        // Load up the user's upgrade status if they can upgrade their account within this app
        mUpgradeStatus = UserHelper.getUpgradeStatus(mContext);
        // The upgrade status is read once per rebuild and shared by the share, plan and receipt
        // sections built below.
        Debug.v("upgradeStatus: %s", mUpgradeStatus);

        // set up toolbar action
        View upArrow = mView.findViewById(R.id.up_arrow);
        // Routing through the activity's back dispatcher lets any registered back callbacks run
        // before the default back handling.
        upArrow.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());

        // The sign-out link lives in the fixed layout, outside the sections container, so it is
        // set up separately and is not cleared by removeAllViews.
        setupSignOutSection();

        ViewGroup sectionsContainer = mView.findViewById(R.id.sections);
        // Without clearing, each rebuild would append a second copy of every section below the old
        // ones.
        sectionsContainer.removeAllViews();

        // Account section
        sectionsContainer.addView(createAccountSection());

        // This overload takes the user, while the forum check further down does not; the picture
        // section and the forum section can therefore appear independently.
        if (DiscussionHelper.isDiscussionEnabled(mContext, mUserAsset)) {
            // Profile picture section
            sectionsContainer.addView(createProfilePictureSection());
        }

        Context context = mContext;

        // The share-free-trial section needs both the experiment flag and a status of
        // NO_UPGRADE_AVAILABLE; any other status leaves it out.
        if (ApptimizeHelper.enableShareFreeTrial(context)) {
            if (UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE.equals(mUpgradeStatus.status)) {
                if (!UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP.equals(mUpgradeStatus.status)) {
                    sectionsContainer.addView(createShare());
                }
            }
        }

        // Study goals section
        View sectionStudyGoals = createStudyGoalSection();

        // A null result means no study goal configuration exists, so nothing is added.
        if (sectionStudyGoals != null) {
            sectionsContainer.addView(sectionStudyGoals);
        }

        // Catalog section
        View sectionCatalog = createCatalogSection();

        // Null when the catalog data has not loaded or no page qualifies as purchased.
        if (sectionCatalog != null) {
            sectionsContainer.addView(sectionCatalog);
        }

        if (DiscussionHelper.isDiscussionEnabled(mContext)) {
            // Forum section
            sectionsContainer.addView(createDiscussionSection());
        }

        // Plan (upgrade) section
        View sectionPlan = createPlanSection();

        // Null when the plan logic produced no title, description or action.
        if (sectionPlan != null) {
            sectionsContainer.addView(sectionPlan);
        }

        // Apptimize Testing section
        if (mUserAsset.isTester()) {
            // The A/B testing and purchase receipt sections are only built for tester accounts.
            sectionsContainer.addView(createABTestingSection());
        }

        // Purchase History Section
        if (mUserAsset.isTester()) {
            sectionsContainer.addView(createUpgradeStatusSection());
        }

        View sectionJourneyClassification;

        // Journey sections are only built when the user has a classification name; with an empty
        // name neither the classification section nor any dates section appears.
        if (!TextUtils.isEmpty(mUserAsset.getClassification())) {
            // Journey Section (for user's current classification).
            // We will only create this section if current classification is set.
            sectionJourneyClassification = createJourneySectionClassification();

            // The classification section can be null when no classification asset is stored for
            // the user's classification name.
            if (sectionJourneyClassification != null) {
                sectionsContainer.addView(sectionJourneyClassification);
            }

            // The classification section (possibly null) is passed on so the first dates section
            // can carry the Journey title only when this section is missing.
            ArrayList<View> sectionJourneyDatesAndStatusesList = createJourneySectionDatesAndStatuses(sectionJourneyClassification);

            for (View sectionJourneyDatesAndStatuses : sectionJourneyDatesAndStatusesList) {
                sectionsContainer.addView(sectionJourneyDatesAndStatuses);
            }
        }

        // Customer Success Section
        sectionsContainer.addView(createCustomerSuccessSection());

        // Settings Section
        sectionsContainer.addView(createSettingsSection());

        // Legal Section
        sectionsContainer.addView(createLegalSection());

        // Version info section
        setupAppInfoSection();
    }

    /**
     * Runs on every rebuild; setting the listener again just replaces the previous one.
     */
    private void setupSignOutSection() {
        Debug.v();

        TextView signOut = mView.findViewById(R.id.signout);
        // The underline flag is ORed into the existing paint flags so that flags already set on
        // the view are kept.
        signOut.setPaintFlags(signOut.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signOut.setOnClickListener(v -> signOut());
    }

    /**
     * Builds the account section: an optional first-name item, the email item with an info dialog,
     * a password item for users with no Google, Facebook or admin login token, and a phone item
     * when the product variable enables it. The section always has at least the email item, so it
     * never returns null.
     */
    @NonNull
    private View createAccountSection() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_account));

        String name = mUserAsset.getFirstName();
        // The name item is only added when a first name exists; it has no notification, so tapping
        // it does nothing.
        if (!TextUtils.isEmpty(name)) {
            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            item.setText(name);
            section.addItem(item);
        }

        // The email item is shown in a muted colour; of its callbacks only the info one does
        // anything, showing a dialog that names the product support address.
        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        item.setText(mUserAsset.getEmail());
        item.setCustomColor(R.color.text_tertiary_70_transparent);
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem profileSectionDefaultItem) {
                Debug.v();

            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {
                Debug.v();

                App app = App.getInstance(mContext);
                String productEmail = app.getProductEmail();

                // With no configured product email the dialog still formats its message, using a
                // string resource in place of the address.
                if (TextUtils.isEmpty(productEmail)) {
                    // In case product email is NOT configured we are still going to display
                    // "productEmail" placeholder.
                    productEmail = mContext.getString(R.string.user_profile_account_email_dialog_message_email);
                }

                CustomDialogFragment.Builder customDialogFragmentBuilder = new CustomDialogFragment.Builder(mContext);
                customDialogFragmentBuilder
                        .setTitle(R.string.user_profile_account_email_dialog_title)
                        .setSubTitle(mContext.getString(R.string.user_profile_account_email_dialog_message_text_x, productEmail))
                        .setPositiveButton(android.R.string.ok, null);

                customDialogFragmentBuilder.create().show();
            }
        }, false, false, true);
        section.addItem(item);

        // Password section is hidden for Google, Facebook and admin logins.
        if (TextUtils.isEmpty(mUserAsset.getGoogleAuthenticationToken()) &&
                TextUtils.isEmpty(mUserAsset.getFacebookAuthenticationToken()) &&
                TextUtils.isEmpty(mUserAsset.getAdminLoginToken())) {

            // The same local variable is reused for each item; each addItem happens before the
            // variable is reassigned, so no item is lost.
            item = new ProfileSectionDefaultItem(mContext);
            item.setText(getString(R.string.user_profile_password));
            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    Debug.v();

                    changePassword();
                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v();

                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                }
            }, true, true, false);
            section.addItem(item);
        }

        // Display phone number section
        boolean showPhoneNumber = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.show_phone_number), false);
        Debug.v("showPhoneNumber: %b", showPhoneNumber);

        if (showPhoneNumber) {
            item = new ProfileSectionDefaultItem(mContext);

            // Starting from an empty string means a user with no phone still gets the item, with
            // an empty value in the formatted label.
            String phone = "";

            if (!TextUtils.isEmpty(mUserAsset.getPhone())) {
                // The stored number is formatted with the device locale's country code before
                // display.
                phone = mUserAsset.getPhone();

                // In case phone number is available we are going to format it
                phone = PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
            }

            item.setText(getString(R.string.user_profile_phone, phone));
            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    Debug.v();

                    // Tapping the item opens the phone dialog; the info callback separately
                    // explains the field.
                    updatePhoneNumber();
                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v();

                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                    CustomDialogFragment.Builder customDialogFragmentBuilder = new CustomDialogFragment.Builder(mContext);
                    customDialogFragmentBuilder
                            .setTitle(R.string.user_profile_account_phone_dialog_title)
                            .setSubTitle(R.string.user_profile_account_phone_dialog_message)
                            .setPositiveButton(android.R.string.ok, null);

                    customDialogFragmentBuilder.create().show();
                }
            }, true, false, true);
            section.addItem(item);
        }

        return section;
    }

    /**
     * Asks the server to start a password change through UserUtils. On failure it shows the server
     * message in a snackbar, if there is one; on success it opens the user account destination
     * with an action extra. Both callbacks return without doing anything once the context is gone
     * or its activity is finishing.
     */
    private void changePassword() {
        Debug.v();

        // The analytics event is tracked as soon as the item is tapped, before the server
        // responds.
        Analytics.trackEvent(getString(R.string.event_change_password));

        NetworkClient.Callback callback = new NetworkClient.Callback() {
            @Override
            public void failed(Response response) {
                Debug.v(response.getStatus());

                Context context = mContext;

                // The callback can arrive after the fragment is detached, so the context is
                // checked first; the cast assumes mContext is an Activity.
                if (context == null || ((Activity) context).isFinishing()) {
                    //We can't work with context here anymore
                    return;
                }

                if (!TextUtils.isEmpty(response.getMessage())) {
                    Snackbar.make(mView, response.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void success(Response response) {
                Debug.v();

                Context context = mContext;

                if (context == null || ((Activity) context).isFinishing()) {
                    //We can't work with context here anymore
                    return;
                }

                // Open the user account screen to collect the new password.
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                // A fresh navigation item is built per success, carrying the destination name and
                // an integer action extra in its extra bundle for the destination screen.
                navigationItemAsset.setNavigationDestination("user_account");
                navigationItemAsset.getExtraBundle().putInt("key_user_action", 104);

                // Navigation is handed to setFragment with the new item rather than done through a
                // fragment transaction here.
                setFragment(navigationItemAsset);
            }
        };

        UserUtils.changePassword(mContext, mUserAsset, callback);
    }

    /**
     * Opens PhoneNumberDialog pre-filled with the stored number. On submit, a changed, non-null
     * number is sent to the server with PUT and saved locally at once; an unchanged or null number
     * does nothing.
     */
    private void updatePhoneNumber() {
        Debug.v();

        DialogInterface.OnClickListener onSubmitClickListener = (dialog, which) -> {
            Debug.v();

            // The listener's dialog argument is cast to PhoneNumberDialog, so this listener only
            // works when attached to that dialog type.
            PhoneNumberDialog phoneNumberDialog = (PhoneNumberDialog) dialog;
            String phone = phoneNumberDialog.getPhone();

            Debug.v("phone: %s", phone);

            // Objects.equals handles a null stored phone, so a first-time number counts as a
            // change; submitting the same number again sends no request.
            if (phone != null && !Objects.equals(mUserAsset.getPhone(), phone)) {
                Debug.v("phone is updated");

                UserPhone userPhone = new UserPhone(phone);
                Debug.v("userPhone: %s", userPhone.toString());

                // Ask web-service to update phone for user without waiting for the response.
                new NetworkClient.Builder(mContext)
                        .method(NetworkClient.Method.PUT)
                        .requestBody(userPhone.toString())
                        .userAsset(mUserAsset)
                        .url("https://webservice.example/api/v3/" + UserAsset.class.getAnnotation(Api.class).path())
                        .buildAndExecute();

                // Update `phone` field in `mUserAsset` object assuming that we will be able to update it remotely.
                // Do note that we will do this assumption without checking server response.
                mUserAsset.setPhone(phone);
                // The local user is saved right after the request is fired, so the screen shows
                // the new number even if the server later rejects it.
                AssetHelper.saveUser(mContext, mUserAsset);
            }
        };

        PhoneNumberDialog phoneNumberDialog = new PhoneNumberDialog(mContext, onSubmitClickListener, mUserAsset.getPhone());
        phoneNumberDialog.show();
    }

    /**
     * Builds the profile picture section: a custom layout with the picture plus delete and update
     * actions. The default drawable is shown first, and Glide replaces it with the avatar
     * thumbnail when the user has one.
     */
    @NonNull
    private View createProfilePictureSection() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_your_photo));

        ProfileSectionCustomViewItem item = new ProfileSectionCustomViewItem(mContext);
        item.setCustomLayout(R.layout.user_profile_picture);

        ImageView imageView = item.findViewById(R.id.profile_picture);
        // Setting the default drawable directly makes sure users without an avatar URL still see a
        // picture, since Glide is only asked to load when a URL exists.
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.profile_picture));

        TextView actionDelete = item.findViewById(R.id.action_delete);
        TextView actionUpdate = item.findViewById(R.id.action_update);

        actionDelete.setOnClickListener(v -> {
            Debug.v();

            // The analytics event is tracked when the action is chosen, before the user confirms
            // the delete dialog or picks an image.
            deleteImage();
            Analytics.trackEvent(mContext.getString(R.string.event_selected_delete_profile_picture));
        });
        actionUpdate.setOnClickListener(v -> {
            Debug.v();

            updateImage();
            Analytics.trackEvent(mContext.getString(R.string.event_selected_update_profile_picture));
        });

        String imageUrl = mUserAsset.getAvatarThumbUrl();

        // Clearing any previously loaded image
        Glide.with(mContext).clear(imageView);

        // With an empty URL nothing is loaded and the default drawable set above stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Load the user's avatar, showing the default picture until it is ready.
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                    .load(imageUrl)
                    .placeholder(R.drawable.profile_picture);

            // The placeholder shows the same default picture while the load is running.
            requestBuilder.into(imageView);
        }

        section.addItem(item);
        return section;
    }

    /**
     * Shows a confirmation dialog; only the positive button goes on to processDeleteImage, and
     * cancel just closes it.
     */
    private void deleteImage() {
        Debug.v();

        CustomDialogFragment.Builder deleteImageDialogBuilder = new CustomDialogFragment.Builder(mContext);
        deleteImageDialogBuilder
                .setIcon(R.drawable.ic_icon_delete_picture)
                .setIconHeight(R.dimen.user_profile_delete_icon_size)
                .setTitle(R.string.delete_photo_title)
                .setSubTitle(R.string.delete_photo_subtitle)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    Debug.v();

                    processDeleteImage();
                })
                .setNegativeButton(android.R.string.cancel, null);

        deleteImageDialogBuilder.create().show();
    }

    /**
     * Removes the avatar by uploading an empty image on a worker thread, with a loading dialog
     * shown for the duration. The response goes through processApiResponse, which posts the
     * rebuild or the error toast back to the main thread.
     */
    private void processDeleteImage() {
        Debug.v();

        Debug.v("Displaying waiting dialog");
        // The loading dialog is shown on the calling main thread before the worker starts, so the
        // user sees it for the whole request.
        LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance(getString(R.string.processing_image_delete));
        loadingDialogFragment.show(mContext);

        // Each delete gets its own single-thread executor, shut down at the end of its only task
        // so that the thread can finish.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            Debug.v();

            // Passing an empty byte array to `updateImageApi` deletes the avatar.
            byte[] imageData = new byte[] {};

            // updateImageApi runs the request synchronously, which is why it is called from the
            // executor thread.
            Response response = updateImageApi(imageData);
            processApiResponse(response);

            // The deleted event is tracked whatever the response was, since it follows
            // processApiResponse on both outcomes.
            Analytics.trackEvent(mContext.getString(R.string.event_profile_picture_deleted));

            Debug.v("Canceling waiting dialog");
            // The dialog is cancelled after the response is handled.
            loadingDialogFragment.cancel();

            executorService.shutdown();
        });
    }

    /**
     * Starts the system picker on the external images collection; the chosen image comes back
     * through the launcher to processImageCaptureResults.
     */
    private void updateImage() {
        Debug.v();

        // Allow user pick an image from media store.
        Intent imagePicker = new Intent(Intent.ACTION_PICK).setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        mActivityResultLauncher.launch(imagePicker);
    }

    /**
     * Handles the picker result in three ways: a cancelled pick returns silently, a failed result
     * or a missing intent shows an error toast, and a valid result is decoded, re-encoded as PNG
     * and uploaded on a worker thread. The loading dialog covers the whole decode and upload and
     * is cancelled on both the success and the exception path.
     */
    private void processImageCaptureResults(@NonNull ActivityResult result) {
        Debug.v("result: %s", result);

        // A cancelled pick is ignored without an alert.
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            // User has cancelled our activity/intent. We will exit doing nothing.

            return;
        } else if (Activity.RESULT_OK != result.getResultCode() || result.getData() == null) {
            // This branch also catches RESULT_OK with no data intent, which would otherwise fail
            // when the URI is read on the worker thread.
            showProfilePictureError();

            return;
        }

        Debug.v("Displaying waiting dialog");
        LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance(getString(R.string.processing_image_update));
        loadingDialogFragment.show(mContext);

        // Same pattern as the delete path: one executor per upload, shut down at the end of its
        // task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            Debug.v();

            try {
                Uri imageUri = result.getData().getData();

                // MediaStore.Images.Media.getBitmap is deprecated from API level 28 on.
                Bitmap bitmap;
                // API 28 and later decode through ImageDecoder from a content resolver source;
                // older versions fall back to MediaStore.Images.Media.getBitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(mContext.getContentResolver(), imageUri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } else {
                    //noinspection deprecation
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
                }
                Debug.v("selectedBitmap: %s", bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // PNG is lossless, so the quality argument of 100 has no effect on the output; the
                // bytes sent are the full-resolution decoded bitmap.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                byte[] imageData = baos.toByteArray();

                Debug.v("Uploading image to server");
                // The upload is synchronous on this worker thread; processApiResponse then posts
                // either the rebuild or the error toast.
                Response response = updateImageApi(imageData);
                processApiResponse(response);

                // The updated event is tracked whether the server accepted the upload or not, as
                // long as no exception was thrown.
                Analytics.trackEvent(mContext.getString(R.string.event_profile_picture_updated));
            } catch (Exception e) {
                Debug.v("Error: %s", e);

                // Any exception from decoding, encoding or the request ends here; the toast is
                // posted through mHandler because the catch block runs on the worker thread.
                mHandler.post(this::showProfilePictureError);
            }

            // Reached on both the success path and the exception path, so the loading dialog never
            // stays open after the task ends.
            Debug.v("Canceling waiting dialog");
            loadingDialogFragment.cancel();

            executorService.shutdown();
        });
    }

    /**
     * Runs on the worker thread after an upload or delete. On success it downloads the user's
     * states synchronously and takes the first returned UserAsset as the new mUserAsset, then
     * posts a rebuild. On failure it posts the error toast. No view is touched directly here.
     */
    private void processApiResponse(@NonNull Response response) {
        Debug.v("response: %s", response);

        if (response.getSuccessful()) {
            // Update current user asset to represent from web-service response.

            AssetData assetData = SyncUtils.downloadStates(mContext, mUserAsset, UserAsset.class);
            // The replacement only happens when the download succeeded and returned at least one
            // asset; otherwise the old mUserAsset is kept.
            if (assetData.getSuccessful() && !assetData.getAssets().isEmpty()) {
                UserAsset newUserAsset = (UserAsset) assetData.getAssets().get(0);
                if (newUserAsset != null) {
                    mUserAsset = newUserAsset;
                }
            }

            // View work is posted to mHandler because this method runs off the main thread.
            mHandler.post(this::updateViews);
        } else {
            mHandler.post(this::showProfilePictureError);
        }
    }

    private void showProfilePictureError() {
        Debug.v();

        // Shows a single generic message; the server's own error text is not shown.
        Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Sends imageData as a multipart form upload with PUT to the user resource: the part name is
     * avatar, the file name avatar.png and the type image/png. An empty array is how
     * processDeleteImage removes the avatar. The call blocks until the response arrives, so
     * callers must run it off the main thread.
     */
    private Response updateImageApi(byte[] imageData) {
        // Updating user asset by utilizing multipart/form-data content type.

        String url = "https://webservice.example/api/v3/" + UserAsset.class.getAnnotation(Api.class).path();

        return new NetworkClient.Builder(mContext)
                .method(NetworkClient.Method.PUT)
                .requestBody(
                        imageData,
                        mContext.getString(R.string.api_header_content_type_form_data),
                        "avatar",
                        "avatar.png",
                        "image/png"
                )
                .url(url)
                .userAsset(mUserAsset)
                .buildAndRunSynchronously();
    }

    /**
     * Builds the customer success section with two items: contact us, which starts a support email
     * intent, and FAQ, which opens a configurable help URL in custom tabs.
     */
    @NonNull
    private View createCustomerSuccessSection() {
        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_customer_success));

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.contact_us));
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Debug.v("Open support email");

                // The builder takes an Activity, so mContext is cast; the tap only works while the
                // fragment is attached to one.
                Utils.SupportEmailIntentBuilder supportEmailIntentBuilder = new Utils.SupportEmailIntentBuilder((Activity) mContext);
                supportEmailIntentBuilder.startIntent();
            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {

            }
        }, true, true, false);
        section.addItem(item);

        // The FAQ address comes from a product variable, with a built-in fallback URL when the
        // variable is not set.
        String url = AssetHelper.loadProductVar(mContext,
                mContext.getString(R.string.faq_support_url),
                "http://short.example/support"
        );

        item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.faq));
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Debug.v("Open external link to Help page");

                // url is read when the section is built; a product variable change only takes
                // effect at the next rebuild.
                Utils.openUrlInCustomTabs(mContext, url, getString(R.string.value_profile));

            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {

            }
        }, true, true, false);
        section.addItem(item);

        return section;
    }

    /**
     * Builds an untitled section with one item that navigates to the discussions destination
     * through FragmentFactory.
     */
    @NonNull
    private View createDiscussionSection() {
        Debug.v("discussions section");

        ProfileSection section = new ProfileSection(mContext);

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.discussions));
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setNavigationDestination("discussions");
                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {

            }
        }, true, true, false);
        section.addItem(item);

        return section;
    }

    /**
     * Builds the share-free-trial section; tapping its item shows ShareFreeTrialDialog through the
     * fragment manager and then tracks the popup event.
     */
    @NonNull
    private View createShare() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.share_free_trial_profile_header));

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.share_free_trial_profile_item));
        item.setCustomColor(R.color.primary);
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Debug.v();

                ShareFreeTrialDialog.display(mFragmentManager);
                Analytics.trackEvent(getString(R.string.event_viewed_ab_share_popup_from_profile_screen));
            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {
                Debug.v();

            }
        }, true, true, false);
        section.addItem(item);

        return section;
    }

    /**
     * Builds the tester-only A/B section. Each active Apptimize variant gets an item whose dialog
     * can force or clear that variant, followed by a clear-all item. When getVariants returns null
     * the section has only its title.
     */
    @NonNull
    private View createABTestingSection() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_ab_testing));

        Map<Long, Map<String, Object>> activeTests = Apptimize.getVariants();
        if (activeTests != null) {
            for (Map.Entry<Long, Map<String, Object>> entry : activeTests.entrySet()) {
                Map<String, Object> entryDetails = entry.getValue();

                // Both values are declared final so the nested dialog listeners can capture them;
                // key is the map key passed to forceVariant and clearForcedVariant.
                final Long key = entry.getKey();
                // The label combines the experimentName and variantName entries of the details
                // map; a missing entry comes back as null and is formatted as such.
                final String string = getString(R.string.ab_testing_test_entry,
                        entryDetails.get("experimentName"), entryDetails.get("variantName"));

                ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
                item.setText(string);
                item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                    @Override
                    public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                        Debug.v();

                        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);
                        builder.setTitle(string)
                                .setPositiveButton(R.string.ab_testing_button_force,
                                        (dialog, which) -> {
                                            Debug.v("Force test");

                                            // Forcing or clearing only calls Apptimize and shows a
                                            // toast; the section is not rebuilt, so item labels
                                            // stay as built.
                                            Apptimize.forceVariant(key);
                                            Toast.makeText(mContext, getString(R.string.ab_testing_test_done_force, string), Toast.LENGTH_SHORT).show();
                                        })
                                .setNegativeButton(R.string.ab_testing_button_clear,
                                        (dialog, which) -> {
                                            Debug.v("Clear test");

                                            Apptimize.clearForcedVariant(key);
                                            Toast.makeText(mContext, getString(R.string.ab_testing_test_done_clear, string), Toast.LENGTH_SHORT).show();
                                        });

                        builder.create().show();
                    }

                    @Override
                    public void onSwitchSelected(boolean state) {
                        Debug.v();

                    }

                    @Override
                    public void onInfoSelected() {
                        Debug.v();

                    }
                }, true, true, false);
                section.addItem(item);
            }

            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            item.setText(getString(R.string.ab_testing_button_clear_all));
            item.setCustomColor(R.color.floater_text_two);
            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    Debug.v();

                    Apptimize.clearAllForcedVariants();
                    Toast.makeText(mContext, getString(R.string.ab_testing_test_done_clear_all), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v();

                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                }
            }, true, true, false);
            section.addItem(item);
        }

        return section;
    }

    /**
     * Builds the tester-only purchase receipts section: the first item shows the upgrade status
     * name, then each stored receipt gets an item with its order name and id and its expiry time.
     */
    @NonNull
    private View createUpgradeStatusSection() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_purchase_receipts));

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        // String.valueOf prints the status name and is safe when status is null.
        item.setText(String.valueOf(mUpgradeStatus.status));
        section.addItem(item);

        // List every purchase receipt with its purchase order and expiration date
        for (PurchaseReceiptAsset purchaseReceiptAsset : AssetHelper.loadPurchaseReceipts(mContext.getContentResolver(), mUserAsset, false)) {
            item = new ProfileSectionDefaultItem(mContext);

            // The order is looked up by the receipt's order id; when it is not found the item text
            // is the literal NULL.
            PurchaseOrderAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(mContext.getContentResolver(),
                    purchaseReceiptAsset.getPurchaseOrderId());
            item.setText(purchaseOrderAsset != null ? purchaseOrderAsset.getName() + " :: " + purchaseOrderAsset.getId() : "NULL");

            String expiresAt = "NULL";
            // An expiry of 0 means no expiry and is shown as NULL; other values are millisecond
            // times formatted with a zone offset such as +01:00.
            if (purchaseReceiptAsset.getExpiresAt() != 0L) {
                expiresAt = DateFormatUtils.format(purchaseReceiptAsset.getExpiresAt(), "yyyy-MM-dd'T'HH:mm:ssZZ");
            }
            item.setDescription("Expires :: " + expiresAt);

            section.addItem(item);
        }

        return section;
    }

    /**
     * Lists every catalog page that counts as purchased, once each, with a tap that opens
     * UserProfileCatalogFragment for that page. Returns null while catalog data is not loaded or
     * when no page qualifies.
     */
    @Nullable
    private View createCatalogSection() {
        Debug.v();

        ProfileSection section = null;
        boolean hasItems = false;

        if (mCatalogSectionAssets != null) {
            section = new ProfileSection(mContext);
            section.setTitle(getString(R.string.catalog_user_profile));
            section.setContentDescription(getString(R.string.catalog_user_profile));

            //Get the current time (used to test for expiration of free purchases)
            long currTime = System.currentTimeMillis();

            //Collect purchased catalog pages of all sections
            ArrayList<CatalogPageAsset> catalogPageAssetsWithPurchases = new ArrayList<>();

            for (CatalogSectionAsset catalogSectionAsset : mCatalogSectionAssets) {
                for (CatalogPageAsset catalogPageAsset : catalogSectionAsset.getCatalogPageAssets()) {
                    Debug.v("sectionId: %d catalogPageId: %d, purchaseEnabled: %b, paid: %s, free: %s, title: %s",
                        catalogSectionAsset.getId(), catalogPageAsset.getId(), catalogPageAsset.getPurchaseEnabled(),
                        catalogPageAsset.getPurchaseReceiptExpiresAtPaid(), catalogPageAsset.getPurchaseReceiptExpiresAtFree(), catalogPageAsset.getTitle());

                    // contains uses equals, so a page found under two sections is listed once, in
                    // order of first sight. A page qualifies when purchase is enabled and either
                    // its paid expiry is non-null (any value) or its free expiry is non-null and
                    // is either 0 (treated as never expiring) or later than now. For example, a
                    // free expiry of now minus 1000 ms excludes the page, while a free expiry of 0
                    // includes it.
                    if (!catalogPageAssetsWithPurchases.contains(catalogPageAsset)) {
                        //Check if this page is enabled
                        if (catalogPageAsset.getPurchaseEnabled()) {
                            //Check if it was purchased (has receipt) or if a free one hasn't expired
                            if (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() != null || (catalogPageAsset.getPurchaseReceiptExpiresAtFree() != null && (catalogPageAsset.getPurchaseReceiptExpiresAtFree() == 0 || catalogPageAsset.getPurchaseReceiptExpiresAtFree() > currTime))) {
                                catalogPageAssetsWithPurchases.add(catalogPageAsset);
                            }
                        }
                    }
                }
            }

            for (CatalogPageAsset catalogPageAsset : catalogPageAssetsWithPurchases) {
                //There was at least one valid item
                hasItems = true;

                ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
                item.setText(catalogPageAsset.getTitle());
                item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                    @Override
                    public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                        Debug.v();

                        // Open the selected catalog page
                        String tag = UserProfileCatalogFragment.class.getSimpleName();
                        // The catalog screen replaces the shared container and is put on the back
                        // stack under its class name; commitAllowingStateLoss lets the commit go
                        // through even after state has been saved.
                        mFragmentManager
                                .beginTransaction()
                                .replace(R.id.container, UserProfileCatalogFragment.newInstance(mNavigationItemAsset, catalogPageAsset, mUserAsset), tag)
                                .addToBackStack(tag)
                                .commitAllowingStateLoss();
                    }

                    @Override
                    public void onSwitchSelected(boolean state) {
                        Debug.v();

                    }

                    @Override
                    public void onInfoSelected() {
                        Debug.v();

                    }
                }, true, true, false);
                section.addItem(item);
            }
        }

        // hasItems is only set inside the second loop, so a section with just a title is thrown
        // away.
        return hasItems ? section : null;
    }

    /**
     * Returns a section with one item for the study goal configuration, or null when
     * StudyGoalHelper returns no configuration. Tapping the item opens the internal study goal
     * destination and tracks an analytics event.
     */
    @Nullable
    private View createStudyGoalSection() {
        Debug.v();

        // First lets get Study Goal config (may be null)
        UserProfileConfigurationAsset userProfileConfigurationAsset = StudyGoalHelper.getStudyGoalConfig(mContext);

        if (userProfileConfigurationAsset != null) {
            // Lets create section

            ProfileSection section = new ProfileSection(mContext);

            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            // The item label is the configuration's display name; the section has no title.
            item.setText(userProfileConfigurationAsset.getDisplayName());

            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    Debug.v();

                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                    navigationItemAsset.setNavigationDestination("internal_study_goal");
                    FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);

                    Analytics.trackEvent(getString(R.string.event_viewed_edit_study_goal_from_profile));
                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v();

                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                    // Do nothing
                }
            }, true, true, false);

            section.addItem(item);

            return section;
        }

        // Nothing to return
        return null;
    }

    /**
     * Picks the plan rows from the purchase order type. The app-level type is replaced by the
     * highest non-trial active order's type when that order is not free. Tiered pricing shows the
     * order name, or a trial label, plus an unlock action when an upgrade is available.
     * Subscription shows either a become-a-member action or the manage, change-plan, expiry and
     * member-since rows. Rows are added as title, description, change plan, then action, and null
     * is returned when none was added. For example, a paid Android subscription with a first
     * receipt gives member since, expiry, change plan and manage subscription.
     */
    @Nullable
    private View createPlanSection() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);

        String title = null;
        String description = null;
        String text = null;
        ProfileSectionDefaultItem.ItemNotification notification = null;
        ProfileSectionDefaultItem.ItemNotification otherNotification = null;

        // Check how to display information about upgrade status
        String purchaseOrderType = App.getInstance(mContext).getPurchaseOrderTypeName();
        Debug.v("purchaseOrderType: %s", purchaseOrderType);

        // Obtain original (database) purchase order type to have correct behavior instead of trial
        {
            // Only a non-free, non-trial active order can override the app-level type, so a trial
            // does not change which branch below runs.
            PurchaseOrderAsset highestNonTrialActivePurchaseOrder = mUpgradeStatus.highestNonTrialActivePurchaseOrder;
            if (highestNonTrialActivePurchaseOrder != null && !highestNonTrialActivePurchaseOrder.isFree()) {
                purchaseOrderType = mUpgradeStatus.highestNonTrialActivePurchaseOrder.getPurchaseOrderTypeName();

                Debug.v("original purchaseOrderType: %s", purchaseOrderType);
            }
        }

        if (purchaseOrderType != null) {
            // Any type other than the two case strings, and a null type, leaves every row null, so
            // the method returns null.
            switch (purchaseOrderType) {
                case "Tiered Pricing": {
                    Debug.v();

                    // Configure section for a member (tiered pricing plan)
                    if (mUpgradeStatus.highestNonTrialActivePurchaseOrder != null) {
                        // Without an active non-trial order the description stays null in this
                        // branch.
                        description = mUpgradeStatus.highestNonTrialActivePurchaseOrder.getName();

                        // Also check if there is a trial plan upgrade
                        if (mUpgradeStatus.highestTrialActivePurchaseOrder != null) {
                            // An active trial replaces the member order's name with the trial
                            // label built from the trial order's name.
                            description = getString(R.string.x_trial, mUpgradeStatus.highestTrialActivePurchaseOrder.getName());
                        }
                    }

                    // If the user has a tiered pricing plan and can upgrade, provide them with the
                    // "Unlock All Levels" option
                    if (UserHelper.UpgradeStatus.Status.UPGRADE_AVAILABLE.equals(mUpgradeStatus.status)) {
                        // Allow the user to upgrade
                        text = getString(R.string.user_profile_unlock);

                        // The unlock row is only added for UPGRADE_AVAILABLE; other statuses show
                        // the description only.
                        notification = createUpgradeScreenItemNotification();
                    }

                    break;
                }
                case "Subscription": {
                    Debug.v();

                    // Configure section for a subscriber
                    if (mUpgradeStatus.highestNonTrialExpiresAtPurchaseOrder == null || mUpgradeStatus.highestNonTrialExpiresAtPurchaseOrder.isFree()) {
                        // Prompt to upgrade membership

                        Debug.v("start membership");

                        // No paid expiring order means the user is offered membership, unless a
                        // product variable hides the upgrade row.
                        boolean hideProfileUpgrade = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.hide_profile_upgrade), false);
                        Debug.v("hideProfileUpgrade: %b", hideProfileUpgrade);

                        if (!hideProfileUpgrade) {
                            // Allow the user to upgrade
                            text = getString(R.string.user_profile_become_a_member);
                            notification = createUpgradeScreenItemNotification();
                        }
                    } else {
                        // A paid expiring order exists; its receipt decides which manage option is
                        // offered.
                        Debug.v("subscribed");

                        // Check to see if there's a purchase receipt for a purchase order with
                        // an expiration; this purchase receipt will most likely be a subscription
                        PurchaseReceiptAsset purchaseReceiptAsset = mUpgradeStatus.highestNonTrialExpiresAtPurchaseOrder.getPurchaseReceipt();

                        if (purchaseReceiptAsset != null) {
                            boolean hideProfileManageSubscription = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.hide_profile_manage_subscription), false);
                            Debug.v("hideProfileManageSubscription: %b", hideProfileManageSubscription);

                            // When the manage rows are hidden by the product variable, the expiry
                            // description is hidden as well, since both are set only inside this
                            // block.
                            if (!hideProfileManageSubscription) {
                                String platformString = purchaseReceiptAsset.getPlatform();
                                Debug.v("platform: %s", platformString);

                                // The platform match ignores case. An Android receipt gets both a
                                // manage row and a change-plan row; a web receipt gets a manage
                                // row only when a URL is configured.
                                if (getString(R.string.api_purchase_receipt_platform_android).equalsIgnoreCase(platformString)) {
                                    // Android platform supports manage subscription
                                    text = getString(R.string.user_profile_manage_subscription);
                                    notification = createManageSubscriptionItemNotification();

                                    // Also allow the user to change plan
                                    otherNotification = createUpgradeScreenItemNotification();
                                } else if (getString(R.string.api_purchase_receipt_platform_web_app).equalsIgnoreCase(platformString)) {
                                    // Web App platform supports manage subscription IF manage subscription url exists
                                    notification = createWebManageSubscriptionItemNotification();

                                    // Without a configured URL the notification is null, so text
                                    // stays null and no manage row is added.
                                    if (notification != null) {
                                        text = getString(R.string.user_profile_manage_subscription);
                                    }
                                } else {
                                    // Just leave null; item will be hidden if all values are null
                                }

                                // The expiry description is set for every platform, including ones
                                // that get no manage row.
                                description = SubscriptionHelper.getExpiresAtString(mContext, purchaseReceiptAsset);
                            }
                        }

                        // Also check if this is a member from the start (has purchase orders)
                        if (mUpgradeStatus.firstPurchaseOrder != null && mUpgradeStatus.firstPurchaseOrder.getPurchaseReceipt() != null) {
                            // Shown only when the first order has a receipt and the product
                            // variable does not hide it; the date shows month and year without a
                            // day.
                            boolean hideMemberSince = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.hide_profile_member_since), false);
                            Debug.v("hideMemberSince: %b", hideMemberSince);

                            if (!hideMemberSince) {
                                // Let them know how long they've been a member :)
                                title = getString(R.string.user_profile_member_since_x,
                                        DateUtils.formatDateTime(mContext,
                                                mUpgradeStatus.firstPurchaseOrder.getPurchaseReceipt().getPurchasedAt(),
                                                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
                            }
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        // Title and description rows are muted and have no notification, so tapping them does
        // nothing.
        if (title != null) {
            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            item.setText(title);
            item.setCustomColor(R.color.text_tertiary_70_transparent);
            section.addItem(item);
        }

        if (description != null) {
            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            item.setText(description);
            item.setCustomColor(R.color.text_tertiary_70_transparent);
            section.addItem(item);
        }

        // The change-plan row is added before the main action row, so it appears above manage
        // subscription.
        if (otherNotification != null) {
            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            item.setText(getString(R.string.user_profile_change_plan));
            item.setNotification(otherNotification, true, true, false);
            section.addItem(item);
        }

        // text and notification are set together in every branch that sets text, so this row
        // always has a working tap action.
        if (text != null) {
            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
            item.setText(text);
            item.setNotification(notification, true, true, false);
            section.addItem(item);
        }

        // hasItems lets an empty section be dropped even though it was already created.
        return section.hasItems() ? section : null;
    }

    /**
     * Starts a manual sync. When offline it only shows a snackbar and leaves the flag alone. When
     * online it sets bIsSyncing, shows the item's spinner, uploads the user's states and then
     * starts a content sync. The spinner is cleared by a rebuild once syncContentCompleted or
     * onResume resets the flag; the tap is tracked in both cases.
     */
    private void syncProgress(@NonNull ProfileSectionDefaultItem item) {
        Debug.v();

        if (!Utils.isNetworkAvailable(mContext)) {
            Snackbar.make(mView, getString(R.string.offline_message), Snackbar.LENGTH_LONG).show();
        } else {
            Debug.v();
            // The flag is set before the work starts, so a rebuild during the sync keeps the
            // spinner visible.
            bIsSyncing = true;

            // The spinner is set straight on the tapped item; later rebuilds read it from
            // bIsSyncing instead.
            item.setProgressbar(true);

            // Content sync starts once states are uploaded, regardless of the upload result.
            SyncUtils.uploadStates(mContext, mUserAsset, true, success -> {
                Debug.v("Staring content sync");
                SyncUtils.syncContent();
            });
        }

        Analytics.trackEvent(getString(R.string.event_tapped_on_sync_button));
    }

    /**
     * Builds the settings section: the sync item, an optional reset progress item, the haptic
     * feedback switch, an optional assistant switch, and delete account. The last item is always
     * added.
     */
    @NonNull
    private View createSettingsSection() {
        Debug.v();

        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_settings));

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        // The sync item's label comes from a product variable, with a string resource as the
        // default.
        String title = AssetHelper.loadProductVar(mContext,
                getString(R.string.profile_progress_title),
                getString(R.string.user_profile_sync_progress));
        item.setText(title);
        // The spinner state is taken from bIsSyncing on every rebuild, which is how it survives
        // the full view rebuilds.
        item.setProgressbar(bIsSyncing);
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Debug.v();

                syncProgress(item);
            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {
                Debug.v();

            }
        }, true, true, false);
        section.addItem(item);

        // Reset progress is shown by default; the product variable has to be false to hide it.
        boolean resettableProgress = AssetHelper.loadProductVar(mContext, getString(R.string.resettable_progress), true);
        Debug.v("resettableProgress: %b", resettableProgress);

        if (resettableProgress) {
            // We will display "Clear progress" only in case
            // "resettable_progress" configuration is set to "true".

            item = new ProfileSectionDefaultItem(mContext);
            item.setText(getString(R.string.user_profile_reset_progress));
            item.setCustomColor(R.color.floater_text_two);
            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    Debug.v();

                    resetProgress(item);
                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v();

                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                }
            }, true, true, false);
            section.addItem(item);
        }

        item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.user_profile_haptic_feedback));
        // The switch starts from the stored setting; toggling saves the new value and tracks it as
        // a string property.
        item.setSwitchState(HapticFeedbackHelper.isHapticFeedbackSettingsEnabled(mContext));
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Debug.v();

            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v("selected: %b", state);

                HapticFeedbackHelper.setHapticFeedbackSettings(mContext, state);

                HashMap<String, String> properties = new HashMap<>();
                properties.put(getString(R.string.property_value), Boolean.toString(state));
                Analytics.trackEvent(getString(R.string.event_haptic_feedback_settings), properties);
            }

            @Override
            public void onInfoSelected() {
                Debug.v();

            }
        }, false, false, false, true);

        section.addItem(item);

        Assistant.Companion companion = Assistant.Companion;
        // The assistant switch needs both the assistant to be available and the experiment flag to
        // be on.
        if (companion.isAvailable() && ApptimizeHelper.isAssistantEnabled(mContext)) {
            item = new ProfileSectionDefaultItem(mContext);
            item.setText(getString(R.string.assistant));
            item.setSwitchState(companion.isAssistantSettingsEnabled(mContext));
            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    Debug.v();

                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v("selected: %b", state);

                    Assistant.Companion.setAssistantSettingsEnabled(mContext, state);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(getString(R.string.property_value), Boolean.toString(state));
                    Analytics.trackEvent(getString(R.string.event_ai_assistant_toggled_profile_settings), properties);
                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                }
            }, false, false, false, true);

            section.addItem(item);
        }

        item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.user_profile_delete_account));
        item.setCustomColor(R.color.floater_text_two);
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Debug.v();

                // One properties map is shared by the selected, confirmed and result events; the
                // result callbacks add status and reason keys to this same map in place.
                HashMap<String, String> properties = new HashMap<>();
                properties.put(mContext.getString(R.string.property_id), String.valueOf(mUserAsset.getId()));
                properties.put(mContext.getString(R.string.property_email), mUserAsset.getEmail());

                CustomDialogFragment.Builder customDialogFragmentBuilder = new CustomDialogFragment.Builder(mContext);
                customDialogFragmentBuilder
                        .setTitle(R.string.user_profile_delete_account_dialog_title)
                        .setSubTitle(R.string.user_profile_delete_account_dialog_description)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            Debug.v();

                            // Deletion only starts on the positive button; cancel just closes the
                            // dialog.
                            UserUtils.deleteAccount(mContext, mUserAsset, new NetworkClient.Callback() {
                                @Override
                                public void failed(Response response) {
                                    Debug.v("User account delete error: %s", response);

                                    // On failure the user stays signed in and the reason is
                                    // recorded as status code and message joined by a colon.
                                    Toast.makeText(mContext, mContext.getString(R.string.ua_account_deleted_failed), Toast.LENGTH_LONG).show();

                                    properties.put(mContext.getString(R.string.property_status), mContext.getString(R.string.value_error));
                                    properties.put(mContext.getString(R.string.property_reason), response.getStatus() + ":" + response.getMessage());

                                    Analytics.trackEvent(mContext.getString(R.string.event_delete_user_account), properties);
                                }

                                @Override
                                public void success(Response response) {
                                    Debug.v("User account delete success: %s", response);

                                    Toast.makeText(mContext, mContext.getString(R.string.ua_account_deleted_success), Toast.LENGTH_LONG).show();

                                    properties.put(mContext.getString(R.string.property_status), mContext.getString(R.string.value_success));
                                    Analytics.trackEvent(mContext.getString(R.string.event_delete_user_account), properties);

                                    // After a successful delete the local user is reset and the
                                    // app restarted, so nothing after this runs against the
                                    // deleted account.
                                    UserUtils.resetUserAndRestartApp(mContext, mUserAsset);
                                }
                            });

                            // Tracked right after the delete request is issued, not after its
                            // result.
                            Analytics.trackEvent(mContext.getString(R.string.event_confirmed_delete_account), properties);
                        })
                        .setNegativeButton(android.R.string.cancel, null);

                customDialogFragmentBuilder.create().show();

                // Tracked as soon as the confirmation dialog is shown, before the user answers.
                Analytics.trackEvent(mContext.getString(R.string.event_selected_delete_account), properties);
            }

            @Override
            public void onSwitchSelected(boolean state) {
                Debug.v();

            }

            @Override
            public void onInfoSelected() {
                Debug.v();

            }
        }, true, true, false);
        section.addItem(item);

        return section;
    }

    /**
     * Builds the legal section with terms and privacy items, each opening a fixed URL in custom
     * tabs with the profile source value.
     */
    @NonNull
    private View createLegalSection() {
        ProfileSection section = new ProfileSection(mContext);
        section.setTitle(getString(R.string.user_profile_legal));

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.terms_and_conditions));
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Utils.openUrlInCustomTabs(mContext, "https://company.example/eula", mContext.getString(R.string.value_profile));
            }

            @Override
            public void onSwitchSelected(boolean state) {

            }

            @Override
            public void onInfoSelected() {

            }
        }, true, true, false);
        section.addItem(item);

        item = new ProfileSectionDefaultItem(mContext);
        item.setText(getString(R.string.privacy_policy));
        item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                Utils.openUrlInCustomTabs(mContext, "https://company.example/privacy", mContext.getString(R.string.value_profile));
            }

            @Override
            public void onSwitchSelected(boolean state) {

            }

            @Override
            public void onInfoSelected() {

            }
        }, true, true, false);
        section.addItem(item);

        return section;
    }

    /**
     * Fills the footer: the version label uses a fixed version string, and the content label shows
     * the date of the last AppAsset sync.
     */
    private void setupAppInfoSection() {
        Debug.v();

        TextView versionTextView = mView.findViewById(R.id.version);
        versionTextView.setText(String.format(getString(R.string.version), "9.06.6741"));

        TextView contentTextView = mView.findViewById(R.id.content);
        // updated_at holds seconds; multiplying by the long literal 1000L gives milliseconds in
        // long arithmetic, so 60 seconds becomes 60000 ms.
        long timestamp = AssetHelper.loadSyncHistoryItem(mContext.getContentResolver(), AppAsset.class).updated_at * 1000L;
        contentTextView.setText(getString(R.string.content, DateUtils.formatDateTime(mContext, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)));
    }

    /**
     * Shared tap handler for the unlock, become member and change plan rows; it opens the upgrade
     * screen with the profile screen as source and no further arguments.
     */
    private ProfileSectionDefaultItem.ItemNotification createUpgradeScreenItemNotification() {
        return new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                FragmentFactory.showUpgradeScreen(mContext, getString(R.string.property_upgrade_screen_source_profile_screen), null);
            }

            @Override
            public void onSwitchSelected(boolean state) {

            }

            @Override
            public void onInfoSelected() {

            }
        };
    }

    /**
     * Reads mUpgradeStatus when tapped, not when built, so it uses the Google product id of the
     * paid expiring order from the latest rebuild.
     */
    private ProfileSectionDefaultItem.ItemNotification createManageSubscriptionItemNotification() {
        return new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                SubscriptionHelper.openManageSubscriptionScreen(mContext, mUpgradeStatus.highestNonTrialExpiresAtPurchaseOrder.getGoogleProductId());
            }

            @Override
            public void onSwitchSelected(boolean state) {

            }

            @Override
            public void onInfoSelected() {

            }
        };
    }

    /**
     * Returns null when the manage subscription URL product variable is not set; createPlanSection
     * relies on that null to leave the row out.
     */
    @Nullable
    private ProfileSectionDefaultItem.ItemNotification createWebManageSubscriptionItemNotification() {
        final String url = AssetHelper.loadProductVar(mContext, getString(R.string.manage_subscription_url), null);
        if (url == null) {
            // No manage subscription url; can't create an item for this
            return null;
        }

        return new ProfileSectionDefaultItem.ItemNotification() {
            @Override
            public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                // Simply launch manage subscription url
                Utils.openUrlInCustomTabs(mContext, url, mContext.getString(R.string.value_profile));
            }

            @Override
            public void onSwitchSelected(boolean state) {

            }

            @Override
            public void onInfoSelected() {

            }
        };
    }

    /**
     * Sign-out needs confirmation; logout runs only from the positive button.
     */
    private void signOut() {
        Debug.v();

        CustomDialogFragment.Builder customDialogFragmentBuilder = new CustomDialogFragment.Builder(mContext);
        customDialogFragmentBuilder
                .setSubTitle(R.string.ua_sign_out_message)
                .setPositiveButton(R.string.ua_signout, (dialog, which) -> UserUtils.logout(mContext))
                .setNegativeButton(android.R.string.cancel, null);

        customDialogFragmentBuilder.create().show();
    }

    /**
     * Confirms before clearing progress; on yes, the item shows a spinner and
     * UserUtils.clearProgress does the work with mView passed along. Nothing in this method clears
     * the spinner again; that only happens on a later rebuild.
     */
    private void resetProgress(@NonNull ProfileSectionDefaultItem item) {
        Debug.v();

        CustomDialogFragment.Builder customDialogFragmentBuilder = new CustomDialogFragment.Builder(mContext);
        customDialogFragmentBuilder
                .setSubTitle(R.string.reset_confirm)
                .setPositiveButton(android.R.string.yes,
                        (dialog, which) -> {
                            Debug.v();

                            item.setProgressbar(true);

                            UserUtils.clearProgress(mContext, mView, mUserAsset);
                        })
                .setNegativeButton(android.R.string.no, null);

        customDialogFragmentBuilder.create().show();
    }

    /**
     * Groups the stored profile state entries by classification, with the user's current
     * classification first, and builds one section per group. Each entry key appears in at most
     * one section, and study_goal in none. Only sections that got at least one item are returned.
     */
    @NonNull
    private ArrayList<View> createJourneySectionDatesAndStatuses(@Nullable View currentClassificationJourneySection) {
        Debug.v();

        ArrayList<View> views = new ArrayList<>();

        // Getting the name of current active classification (that is mirrored from web-service).
        // At this point database classifications table might have multiple records.
        String currentClassification = mUserAsset.getClassification();
        Debug.v("classification: %s", currentClassification);

        // All profile state entries are loaded, from every classification, not only the current
        // one.
        ArrayList<UserProfileStateEntry> userProfileStateEntries = AssetHelper.loadUserProfileStateEntries(mContext);
        Map<String, ArrayList<UserProfileStateEntry>> classificationsMap = new LinkedHashMap<>();

        // We need to have current active classification first, so we are going to enter it explicitly.
        ArrayList<UserProfileStateEntry> tmpData = new ArrayList<>();
        // Putting the current classification first in the LinkedHashMap makes its section come
        // first and lets its entries win duplicate keys. For example, with current alpha holding
        // start_date, beta holding start_date with a value, and gamma holding study_goal, only
        // alpha's section is returned, because beta's only key is taken and study_goal is
        // pre-marked.
        classificationsMap.put(currentClassification, tmpData);

        // We are going to create a map of user classifications.
        // Since we have "active" classification defined, we will put all "matching" classification states into active
        // classification. Others are going to have different "key" per classification name.
        //
        // Entries of other classifications without a value are skipped, so those classifications might stay empty.
        // Exception is for current/active user classification. We will treat it in special manner.

        for (Iterator<UserProfileStateEntry> i = userProfileStateEntries.iterator(); i.hasNext(); ) {
            UserProfileStateEntry userProfileStateEntry = i.next();
            Debug.v("userProfileStateEntry: %s", userProfileStateEntry);

            // Entries of the current classification are kept even with an empty value, so the user
            // can still see and set those dates.
            if (Objects.equals(currentClassification, userProfileStateEntry.getClassificationName())) {
                // This is currently active classification. We are going to include it into "default" classification bucket.

                tmpData.add(userProfileStateEntry);
            } else {
                // For all other entries we are going to exclude empty values.

                String value = userProfileStateEntry.getValue();

                // Other classifications drop entries with empty values; a classification whose
                // entries are all empty never gets a map key.
                if (TextUtils.isEmpty(value)) {
                    // We have an empty value. Just ignore it.
                    continue;
                }

                // computeIfAbsent creates each classification's list on first sight, so sections
                // follow the order in which classifications first appear.
                ArrayList<UserProfileStateEntry> data = classificationsMap.computeIfAbsent(
                        userProfileStateEntry.getClassificationName(), k -> new ArrayList<>());

                data.add(userProfileStateEntry);
            }
        }

        // Deal with duplicates.
        // Some of the entries might be available under different "classifications". We need to show them only once.
        // We will be using entry key for this.
        ArrayList<String> addedGlobally = new ArrayList<>(); // Relates to a set of entry keys that we have added globally.

        // Explicitly add `study_goal` to the list of visited entries.
        addedGlobally.add("study_goal");

        // Iterating classification map entries.
        for (Map.Entry<String, ArrayList<UserProfileStateEntry>> entry : classificationsMap.entrySet()) {
            ArrayList<UserProfileStateEntry> data = entry.getValue();
            String key = entry.getKey();
            // Marks the current bucket; only its date items get a picker, and only it can take the
            // Journey title.
            boolean isCurrentClassification = Objects.equals(currentClassification, key);

            ProfileSection section = new ProfileSection(mContext);
            // The classification name is set as the content description for accessibility even
            // when the section has no visible title.
            section.setContentDescription(key);

            // The Journey title appears here only when the classification section was not built.
            if (isCurrentClassification && currentClassificationJourneySection == null) {
                // We need to have "Journey" displayed for this entry only in case "Current Journey" section is hidden.

                section.setTitle(getString(R.string.user_profile_journey));
            }

            if (addUniqueSectionItems(section, data, addedGlobally, isCurrentClassification)) {
                // Section is only displayed when at least one item has been added into it.

                views.add(section);
            }
        }

        return views;
    }

    /**
     * Returns a Journey section showing the user's classification, or null when no classification
     * asset is found. The item has no tap action; its info button opens an explanatory dialog.
     */
    @Nullable
    private View createJourneySectionClassification() {
        ClassificationAsset classificationAsset = AssetHelper.loadClassification(mContext, mUserAsset);
        Debug.v("classificationAsset: %s", classificationAsset);

        ProfileSection section = null;

        if (classificationAsset != null) {
            // Prepare section and entry

            section = new ProfileSection(mContext);
            section.setTitle(getString(R.string.user_profile_journey));

            ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);

            String displayName = classificationAsset.getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                // Without a display name, the raw name has underscores turned into spaces and each
                // word capitalised, so first_year becomes First Year.
                displayName = WordUtils.capitalize(classificationAsset.getName().replaceAll("_", " "));
            }
            item.setText(displayName);

            item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                @Override
                public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                    // No action [currently available]
                }

                @Override
                public void onSwitchSelected(boolean state) {
                    Debug.v();

                }

                @Override
                public void onInfoSelected() {
                    Debug.v();

                    CustomDialogFragment.Builder customDialogFragmentBuilder = new CustomDialogFragment.Builder(mContext);
                    customDialogFragmentBuilder
                            .setTitle(R.string.user_profile_journey_dialog_title)
                            .setSubTitle(R.string.user_profile_journey_dialog_message)
                            .setPositiveButton(android.R.string.ok, null);

                    customDialogFragmentBuilder.create().show();
                }
            }, false, false, true);

            section.addItem(item);
        }

        return section;
    }

    /**
     * Adds one item per entry whose key is non-null and not yet in handledEntryKeys, adding each
     * added key to that list. The list is shared across all sections, which keeps a key from
     * showing twice on the screen. Returns true when anything was added.
     */
    private boolean addUniqueSectionItems(@NonNull ProfileSection section,
                                          @NonNull ArrayList<UserProfileStateEntry> data, @NonNull ArrayList<String> handledEntryKeys,
                                          boolean isCurrentClassification) {
        boolean atLeastOneItemAdded = false;

        for (UserProfileStateEntry userProfileStateEntry : data) {
            String key = userProfileStateEntry.getKey();

            if (key == null) {
                // Do not do anything with NULL entry
                continue;
            }

            // A key already handled is skipped, so an entry keeps the place of its first
            // appearance.
            if (handledEntryKeys.contains(key)) {
                // Entry was already added (possibly for different classification).

                continue;
            }

            ProfileSectionDefaultItem item = createJourneyItem(userProfileStateEntry, isCurrentClassification);
            section.addItem(item);

            atLeastOneItemAdded = true;
            handledEntryKeys.add(key);
        }

        return atLeastOneItemAdded;
    }

    /**
     * Builds one journey item. The label is the display name, or the key turned into words when
     * there is none. A date value gets the formatted date as its description and, for the current
     * classification only, a date picker on tap. A status value gets its formatted status as
     * description. Any other value shows just the label.
     */
    private ProfileSectionDefaultItem createJourneyItem(@NonNull UserProfileStateEntry userProfileStateEntry,
                                                        boolean isCurrentClassification) {
        Debug.v("currentClassification: %b, userProfileStateEntry: %s", isCurrentClassification, userProfileStateEntry);

        // Creating new section item and assigning its properties according to user profile state entry.

        ProfileSectionDefaultItem item = new ProfileSectionDefaultItem(mContext);

        String displayName = userProfileStateEntry.getDisplayName();

        Debug.v("displayName: %s", displayName);

        if (TextUtils.isEmpty(displayName)) {
            String key = userProfileStateEntry.getKey();
            Debug.v("key: %s", key);

            if (key != null) {
                // Same fallback as for classifications: exam_date becomes Exam Date. A null key
                // leaves the label empty.
                displayName = WordUtils.capitalize(key.replaceAll("_", " "));
            }
        }

        item.setText(displayName);

        if (userProfileStateEntry.isValueDate()) {
            // User profile state entry has date value available.

            Debug.v("Value is date");

            item.setDescription(userProfileStateEntry.getFormattedDateValueForUserDisplay());

            // Entries of other classifications show their date but ignore taps, since no
            // notification is set.
            if (isCurrentClassification) {
                // Only entries of the current classification allow updating the date.

                item.setNotification(new ProfileSectionDefaultItem.ItemNotification() {
                    @Override
                    public void onItemSelected(@NonNull ProfileSectionDefaultItem item) {
                        Debug.v();

                        // Show calendar widget for users to interact with.

                        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext);

                        // The picker starts on the stored date; the Calendar month is zero-based,
                        // just like the picker's month.
                        Calendar calendar = userProfileStateEntry.getValueAsCalendarDate();
                        datePickerDialog.updateDate(
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );

                        datePickerDialog.setOnSubmitListener((DialogInterface dialog, int which) -> {
                            Debug.v();

                            // Obtain proper date out of selected values.
                            Calendar selectedDate = Calendar.getInstance();
                            // Calendar.getInstance starts at the current moment, so only the date
                            // fields are replaced and the time of day stays that of the tap.
                            selectedDate.set(
                                    datePickerDialog.getYear(),
                                    datePickerDialog.getMonth(),
                                    datePickerDialog.getDayOfMonth()
                            );

                            // Obtain formatted date to store through API.
                            String apiDate = userProfileStateEntry.getFormattedDateForApi(
                                    selectedDate
                            );
                            Debug.v("apiDate: %s", apiDate);

                            // Update user profile keeping in mind that we need to sync it with the server.
                            userProfileStateEntry.setValue(apiDate);
                            // The value is changed and marked unsynced before saving, so the saved
                            // row is picked up by the upload that follows; the save also goes
                            // through the observed state table.
                            userProfileStateEntry.setSynced(false);

                            // Save the unsynced profile state entry.
                            AssetHelper.saveState(mContext, userProfileStateEntry);

                            // Engage immediate sync to upload updates to web service.
                            SyncUtils.uploadUserProfileStates(mContext);

                            // Sending analytics event
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put(getString(R.string.property_date),
                                    apiDate);
                            // The date type property is the entry key converted with an underscore
                            // separator, so analytics gets the key in a converted form.
                            properties.put(getString(R.string.property_date_type),
                                    Utils.convertToCamelcase(userProfileStateEntry.getKey(), '_'));

                            Analytics.trackEvent(
                                    getString(R.string.event_updated_journey_date), properties);
                        });

                        datePickerDialog.show();
                    }

                    @Override
                    public void onSwitchSelected(boolean state) {
                        Debug.v();

                    }

                    @Override
                    public void onInfoSelected() {
                        Debug.v();

                    }
                }, true, false, false);
            }
        } else if (userProfileStateEntry.isValueStatus()) {
            // User profile state entry has status value available.

            Debug.v("Value is status");

            String value = userProfileStateEntry.getFormattedStatusValueForUserDisplay(mContext,
                    false);
            item.setDescription(value);
        }

        return item;
    }

    /**
     * LiveData observer target: it stores the delivered list and rebuilds, so the catalog section
     * appears once loading finishes.
     */
    private void updateCatalogSectionsData(ArrayList<CatalogSectionAsset> catalogSectionAssets) {
        mCatalogSectionAssets = catalogSectionAssets;

        updateViews();
    }

    /**
     * Called by the broadcast receiver on sync completion; clearing the flag before the rebuild
     * hides the sync item's spinner.
     */
    private void syncContentCompleted() {
        Debug.v();

        // set so that views reflect finished sync
        bIsSyncing = false;

        updateViews();
    }
}
