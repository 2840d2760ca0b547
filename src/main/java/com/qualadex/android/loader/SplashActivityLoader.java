/*
 * Runs the splash-screen startup work on the loader's worker thread and returns a
 * SplashLoaderResults. loadInBackground resets shared singletons, and when an active user loads it
 * may sync content, download states, delete cached flashcard images and send analytics properties.
 * It then posts startBillingClient to the main looper and blocks on a CountDownLatch for up to 20
 * seconds while the billing callbacks process existing purchases, may store a trial period on the
 * AppAsset, and count the latch down through releaseLatch. Afterwards it sets up the FDB and HK
 * helpers, computes requiresOnlineConnection, pads the run to at least START_DELAY and fills the
 * remaining fields unless the load was canceled.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.apptimize.Apptimize;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.HKHelper;
import com.qualadex.android.PurchaseHelper;
import com.qualadex.android.QuestionnaireHelper;
import com.qualadex.android.R;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.TimePeriod;
import com.qualadex.android.TopicsMigrationHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.fdb.FdbData;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.sync.SyncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SplashActivityLoader extends AsyncTaskLoader<SplashLoaderResults> {
    /**
     * Minimum total run time of loadInBackground in milliseconds; for example, work that takes 500
     * ms is followed by a 1500 ms sleep.
     */
    private static final long START_DELAY = 2000;

    /**
     * Set only when a load finishes without being canceled; once non-null, onStartLoading no
     * longer calls forceLoad, and nothing shown clears it.
     */
    private SplashLoaderResults mSplashLoaderResults;

    /**
     * May be null, so every read below checks it first; missing keys fall back to Bundle defaults
     * (false, 0 or null).
     */
    private Bundle mArgs;

    public SplashActivityLoader(@NonNull Context context, @Nullable Bundle args) {
        super(context);

        mArgs = args;
    }

    /**
     * Starts a load only while no result is cached; it does not call deliverResult, so a cached
     * result is not re-sent from here.
     */
    @Override
    protected void onStartLoading() {
        // Don't reload even if anything's changed.
        if (mSplashLoaderResults == null) {
            forceLoad();
        }
    }

    /**
     * Runs every step in sequence on the worker thread, including a blocking wait on the
     * main-thread billing work, so the total time can exceed 20 seconds.
     */
    @Override
    public SplashLoaderResults loadInBackground() {
        Debug.v();

        // Start time used both for the START_DELAY padding and for the elapsed-time log.
        long time = System.currentTimeMillis();

        SplashLoaderResults results = new SplashLoaderResults();

        Context context = getContext();

        // Reinitialize the AppAsset singleton.
        App.destroy();
        // Each destroy call comes before the matching getInstance so the instance used for the
        // rest of the load is obtained after the previous one has been discarded.
        App.getInstance(context);

        // Reinitialize flashcard status enum
        FlashcardStatus.destroy();
        FlashcardStatus.getInstance(context);

        TopicsMigrationHelper.destroy();
        TopicsMigrationHelper.getInstance().init(context);

        // Set up user sync account.
        SyncUtils.setupSyncAccount(context);

        // Restore user for app reset.
        UserUtils.restoreUserForAppReset(context);

        // A null user skips the whole sync, analytics and billing block; the result then carries
        // only the online-connection flag, the upgrade flag and the message.
        UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

        if (user != null) {
            user.getLastForcedMobileDataResetAt();

            boolean forwardPushNotification = false;
            boolean forceSync = false;

            if (mArgs != null) {
                forwardPushNotification = mArgs.getBoolean("args_carnival_notification");
                forceSync = mArgs.getBoolean("args_force_sync");
            }

            Debug.v("pushNotificationTrigger: %b; forceSync: %b", forwardPushNotification, forceSync);

            // The state work is skipped only for a push-notification launch without forced sync:
            // notification false runs it, notification true with force true runs it, notification
            // true with force false skips it.
            if (!forwardPushNotification || forceSync) {

                // A full content sync runs only for testers or previewers; the state download
                // below runs for every user who reaches this branch.
                boolean shouldSyncOnStartup = user.isTester() || user.isPreviewer();

                Debug.v("shouldSyncOnStartup: %b", shouldSyncOnStartup);

                if (shouldSyncOnStartup) {
                    Debug.v("Starting sync");

                    SyncUtils.syncContent();
                }

                // Set up user states.
                Debug.v("Starting state download");

                SyncUtils.downloadStates(context, user);

                // Remove flashcard images associated with states.
                Debug.v("Cleaning up states");

                // For each state whose getImageUrl file exists on the device, the file at
                // getLocalImageUrl is resolved and deleted; states without that image are left
                // alone.
                ArrayList<FlashcardState> flashcardStates = AssetHelper.loadFlashcardStates(context.getContentResolver(), user, false, true);

                for (FlashcardState flashcardState : flashcardStates) {
                    String imageName = flashcardState.getImageUrl();
                    if (Utils.getImagePathIfExists(context, imageName, false) != null) {
                        imageName = flashcardState.getLocalImageUrl();
                        String imagePath = Utils.getImagePathIfExists(context, imageName, false);
                        Utils.deleteFile(imagePath);
                    }
                }

                // Called after the download and cleanup so it sees the states as they stand after
                // both steps.
                SyncUtils.updateSyncLogic(context, user);
            }

            // Refresh user account before proceeding.

            UserAsset newUser = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

            // The user is loaded again so the analytics properties reflect any changes made by the
            // sync steps above.
            if (newUser != null) {
                HashMap<String, String> properties = new HashMap<>();
                String resultCodeKey = context.getString(R.string.property_result_code);

                if (mArgs != null) {
                    // The result code is sent as a string; Bundle.getInt yields 0 for a missing
                    // key, so "0" is sent whenever args exist without it.
                    properties.put(resultCodeKey, String.valueOf(mArgs.getInt(resultCodeKey)));
                }

                // identify user with Analytics first name
                properties.put(context.getString(R.string.first_name), newUser.getFirstName());
                Analytics.getInstance().identify(properties);

                // An opted-out user turns off Apptimize before any later step could use it.
                if (newUser.isABTestOptOut()) {
                    Apptimize.disable();
                }
            }

            // Set up a billing client for processing purchases and retrieving the subscription
            // trial period, if applicable. The client is created on the main thread.
            AppAsset app = App.getInstance(context);

            SkuDetailsParams skuDetailsParams = null;
            ArrayList<PurchaseOrderAsset> activeSubsPurchaseOrders;
            // The purchase orders are loaded only when the app type is "Subscription", and
            // String.equals on the literal tolerates a null type name; otherwise skuDetailsParams
            // stays null, which later makes setSubscriptionTrialPeriod release the latch without
            // querying.
            if ("Subscription".equals(app.getPurchaseOrderTypeName())
                    && (activeSubsPurchaseOrders = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Subscription")).size() != 0) {
                // Add the all the subscription product ids to the subscriptions query params
                ArrayList<String> skuList = new ArrayList<>();

                for (PurchaseOrderAsset purchaseOrder : activeSubsPurchaseOrders) {
                    skuList.add(purchaseOrder.getGoogleProductId());
                }

                skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.SUBS)
                        .setSkusList(skuList)
                        .build();
            }

            // Purchase orders used when processing existing purchases.
            ArrayList<PurchaseOrderAsset> subsPurchaseOrders = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Subscription");
            // Both lists are loaded whatever the app type, because existing subscription and
            // in-app purchases are processed on every successful billing setup.
            ArrayList<PurchaseOrderAsset> tierPurchaseOrders = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Tiered Pricing");

            try {
                CountDownLatch subscriptionsClientLatch = new CountDownLatch(1);

                // The billing client is created and connected on the main thread, while this
                // worker thread waits on the latch for a callback path to count it down.
                Handler handler = new Handler(Looper.getMainLooper());
                // The lambda needs an effectively final copy because skuDetailsParams may have
                // been reassigned above.
                final SkuDetailsParams finalSkuDetailsParams = skuDetailsParams;
                handler.post(() -> startBillingClient(
                        context,
                        subsPurchaseOrders,
                        tierPurchaseOrders,
                        finalSkuDetailsParams,
                        app,
                        subscriptionsClientLatch));

                // Wait at most 20 seconds for the billing client.
                Debug.v("Waiting for billing client. Timeout 20 seconds");
                // The boolean result of await is ignored, so after 20 seconds the load continues
                // even if the billing callbacks are still running and may set the trial period
                // later.
                subscriptionsClientLatch.await(20, TimeUnit.SECONDS);
            } catch (Exception e) {
                // Any exception during the post or the wait is only printed, and the load goes on.
                e.printStackTrace();
            }

            if (newUser != null) {
                // Check if we have a questionnaire pop-up to post.
                boolean isMasteryApp = App.getInstance(context).isMasteryApp();
                Debug.v("isMasteryApp: %b", isMasteryApp);

                if (isMasteryApp) {
                    // Only mastery apps get a questionnaire item; otherwise the field keeps its
                    // default.
                    results.questionnaireNavigationItem = QuestionnaireHelper.getQuestionnaireNavigationItem(context, newUser);
                }
            }
        }

        // FDB
        FdbData.getInstance().initialize(context);
        // Runs whether or not a user was loaded.
        HKHelper.getInstance().setup(context);

        // Computed after the state download, so a fresh download can clear the requirement.
        results.requiresOnlineConnection = requiresOnlineConnection(context);

        long endTime = System.currentTimeMillis();
        // Example: 2600 ms of work gives -600, so no sleep; 300 ms gives a 1700 ms sleep.
        long timeToWait = START_DELAY - (endTime - time);
        if (timeToWait > 0) {
            try {
                Thread.sleep(timeToWait);
            } catch (InterruptedException ex) {
                Debug.v(ex);
            }
        }

        // A canceled load returns null and leaves mSplashLoaderResults unset, so the next
        // onStartLoading starts a new load.
        if (isLoadInBackgroundCanceled()) {
            Debug.v("loading canceled");

            results = null;
        } else {
            Debug.v("time: %dms", System.currentTimeMillis() - time);

            // check if we should show upgrade screen
            if (!UserHelper.hasViewedUpgradeScreenPopup(context)
                    && Analytics.getInstance().getLocalyticsDimensionAsInt(9) > 1) {
                // Reached only when the popup has not been viewed and analytics dimension 9 is
                // above 1; in any other case showUpgrade keeps its default.
                PurchaseOrderAsset highestNonTrialActivePurchaseOrder = UserHelper.getUpgradeStatus(context).highestNonTrialActivePurchaseOrder;

                if (highestNonTrialActivePurchaseOrder != null) {
                    // The upgrade screen is flagged only when the highest non-trial active
                    // purchase order is a free one.
                    boolean isFreeUser = highestNonTrialActivePurchaseOrder.isFree();
                    results.showUpgrade = isFreeUser;
                } else {
                    results.showUpgrade = false;
                }
            }

            if (mArgs != null) {
                // Bundle.getString returns null for a missing key, so message may be null.
                String userAction = mArgs.getString("user_action");
                results.message = userAction;
            }

            mSplashLoaderResults = results;
        }

        return results;
    }

    /**
     * Must run on the main looper thread, where it is posted from loadInBackground. Every callback
     * path shown ends in releaseLatch: failed setup, disconnect, a trial found in purchase
     * history, a null skuDetailsParams, or after a trial-period query.
     */
    private void startBillingClient(Context context,
                                    ArrayList<PurchaseOrderAsset> subsPurchaseOrders,
                                    ArrayList<PurchaseOrderAsset> tierPurchaseOrders,
                                    SkuDetailsParams skuDetailsParams,
                                    AppAsset appAsset,
                                    CountDownLatch subscriptionsClientLatch) {
        Debug.v("Starting billing client");
        // The update listener does nothing; purchases are read with queryPurchases inside the
        // setup callback instead.
        BillingClient billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    // Not used; purchases are processed after setup.
                })
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Any non-OK setup code releases the latch immediately without processing
                // purchases.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    Purchase.PurchasesResult subscriptionPurchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if ((subscriptionPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK)) {

                        //check for any purchases made by user
                        List<Purchase> subscriptionResponseList = subscriptionPurchases.getPurchasesList();

                        // Each owned subscription is matched against the subscription purchase
                        // orders.
                        for (Purchase purchase : subscriptionResponseList) {
                            //if there are purchases made by a user, process and confirm purchases
                            PurchaseHelper.processPurchase(context,
                                    billingClient,
                                    purchase,
                                    subsPurchaseOrders,
                                    null,
                                    true);
                        }
                    }

                    // In-app purchases are queried even when the subscription query failed, and
                    // are matched against the tiered-pricing orders.
                    Purchase.PurchasesResult inAppPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    if ((inAppPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK)) {
                        List<Purchase> inAppResponseList = inAppPurchases.getPurchasesList();

                        for (Purchase purchase : inAppResponseList) {
                            //if there are purchases made by a user, process and confirm purchases
                            PurchaseHelper.processPurchase(context,
                                    billingClient,
                                    purchase,
                                    tierPurchaseOrders,
                                    null,
                                    true);
                        }
                    }

                    // With any subscription history, the SKUs of those records are checked for a
                    // free trial; with no history or a failed query, the current subscription SKUs
                    // are queried for their trial period instead.
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (billingResult1, purchaseHistoryRecordList) -> {
                        // Handling previous subscription purchases
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList.size() != 0) {
                            ArrayList<String> subscriptionSkuList = new ArrayList<>();

                            for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                Debug.v("Previously purchased sku: %s", purchaseHistoryRecord);

                                subscriptionSkuList.add(purchaseHistoryRecord.getSku());
                            }

                            billingClient.querySkuDetailsAsync(
                                    SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(subscriptionSkuList).build(),
                                    (billingResult2, skuDetailsList) -> checkFreeTrialInSkuDetails(billingResult2, skuDetailsList));
                        } else {
                            // No previous purchases
                            setSubscriptionTrialPeriod();
                        }
                    });
                } else {
                    releaseLatch();
                }
            }

            // Returns at the first SKU with a non-empty free trial period, releasing the latch
            // without storing a trial period; a non-OK result or no trial in any SKU falls through
            // to setSubscriptionTrialPeriod.
            private void checkFreeTrialInSkuDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    // Processing line items
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String freeTrialPeriod = skuDetails.getFreeTrialPeriod();

                        if (!TextUtils.isEmpty(freeTrialPeriod)) {
                            // Trial period already found
                            releaseLatch();
                            return;
                        }
                    }
                }

                setSubscriptionTrialPeriod();
            }

            // Ends the connection before counting down; CountDownLatch does not go below zero, so
            // a later call, such as from a disconnect after completion, does not change the count.
            private void releaseLatch() {
                billingClient.endConnection();
                subscriptionsClientLatch.countDown();
            }

            // skuDetailsParams is null when the app is not a subscription app or has no
            // subscription purchase orders, and then there is nothing to query.
            private void setSubscriptionTrialPeriod() {

                Debug.v();

                // Query the subscriptions' free trial period.
                if (skuDetailsParams != null) {
                    billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, skuDetailsList1) -> applyTrialPeriodFromSkuDetails(appAsset, billingResult, skuDetailsList1));
                } else {
                    releaseLatch();
                }
            }

            // Stores the largest trial length in days across the returned SKUs; for example, 7 and
            // 14 days store 14, and an empty list stores 0. A non-OK result stores nothing, and
            // the latch is released either way.
            private void applyTrialPeriodFromSkuDetails(AppAsset appAsset, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    int trialPeriod = 0;

                    // Processing line items
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String freeTrialPeriod = skuDetails.getFreeTrialPeriod();
                        int days = TimePeriod.parse(freeTrialPeriod).getDays();
                        if (trialPeriod < days) {
                            trialPeriod = days;
                        }
                    }

                    Debug.v("Trial Period %s", trialPeriod);

                    appAsset.setSubscriptionTrialPeriod(trialPeriod);
                }

                releaseLatch();
            }

            @Override
            public void onBillingServiceDisconnected() {
                releaseLatch();
            }
        });

    }

    /**
     * Uses the largest getDaysInPeriod among the user's certifications as the allowed offline
     * period; no user, no certifications or only zero periods leave the result false.
     */
    private boolean requiresOnlineConnection(@NonNull Context context) {
        // Returns true if and only if the app has been
        // running offline longer than the maximum number
        // of non-sync days specified in the user's
        // certifications.

        Debug.v();

        boolean requiresOnlineConnection = false;

        // Retrieve user associated with this device (if any).
        UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

        if (user != null) {
            int maxNonSyncDays = 0;

            // Retrieve the user's certifications.
            ArrayList<UserCertificationAsset> userCertificationStates =
                    AssetHelper.loadUserCertifications(context, false, false);

            // Iterate through certification states and find the maximum non-sync days.
            for (UserCertificationAsset userCertificationAsset : userCertificationStates) {
                int daysInPeriod = userCertificationAsset.getCertificationAsset().getDaysInPeriod();
                if (daysInPeriod > maxNonSyncDays) {
                    maxNonSyncDays = daysInPeriod;
                }
            }

            Debug.v("maxNonSyncDays: %d", maxNonSyncDays);

            if (maxNonSyncDays > 0) {
                // There are non-sync days configured, so check whether the last update of the
                // user states (in seconds) is older than the maximum non-sync days.
                long createdAtSecs = SyncUtils.getLastUpdateAtForUserStates(context, user, UserAsset.class);
                // The stored last-update time is in seconds, so it is scaled to milliseconds
                // before comparing with the clock.
                long lastDownloadMillis = createdAtSecs * 1000L;
                long currentTimeMillis = System.currentTimeMillis();
                long maxNonSyncMillis = TimeUnit.DAYS.toMillis(maxNonSyncDays);
                // Example: 30 days is 2,592,000,000 ms, so a last update 31 days ago gives true
                // and one 29 days ago gives false.
                if (currentTimeMillis - lastDownloadMillis > maxNonSyncMillis) {
                    requiresOnlineConnection = true;
                }
            }
        }

        Debug.v("requiresOnlineConnection: %b", requiresOnlineConnection);

        return requiresOnlineConnection;
    }
}
