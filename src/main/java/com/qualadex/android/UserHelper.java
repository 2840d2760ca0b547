/*
 * Stores per-user state in the default shared preferences and works out each user's upgrade and
 * trial status from their purchase orders. getActiveUser supplies the id that is appended to every
 * per-user key. setActiveUser must therefore run before the other helpers read or write that
 * user's recent searches, popup flags or trial-notice flags. getUpgradeStatus walks the receipts
 * of the owned orders to fill an UpgradeStatus, which checkForTrialStartedDialog and
 * isSubscriptionUser then read. Callers of getSharedPreferences return early or return 0/false
 * when it yields null.
 */
package com.qualadex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.SavedSearch;
import com.qualadex.android.model.UserAsset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UserHelper {

    /**
     * Cap on stored recent searches; addRecentSearch drops the last entry only when the list holds
     * exactly this many.
     */
    private static final int RECENT_SEARCHES_COUNT = 10;
    
    /**
     * The active user id is appended directly, so user 3 reads and writes
     * "prefs_recent_searches_3", whose value is a Gson JSON array.
     */
    private static final String PREFS_RECENT_SEARCHES = "prefs_recent_searches_";
    private static final String PREFS_UPGRADE_POPUP_VIEWED_ = "prefs_upgrade_popup_viewed_";
    /**
     * Filled by String.format with the user id (%1$d) and, for the trial keys, the order id
     * (%2$d), so each flag is kept per user or per user and order pair.
     */
    private static final String PREFS_UPGRADE_POPUP_DISABLED_USER_X = "prefs_upgrade_popup_disabled_user_%1$d";
    private static final String PREFS_TRIAL_STARTED_VIEWED_USER_X_ORDER_X = "prefs_trial_started_viewed_user_%1$d_order_%2$d";
    private static final String PREFS_TRIAL_EXPIRED_VIEWED_USER_X_ORDER_X = "prefs_trial_expired_viewed_user_%1$d_order_%2$d";

    /**
     * Holds the active user id as an int; reads fall back to 0 when it was never set.
     */
    public static final String ACTIVE_USER = "prefs_active_user";

    /**
     * Result of getUpgradeStatus: a status plus the orders picked out while scanning receipts,
     * each left null when no order matched its rule.
     */
    public static class UpgradeStatus {
        public enum Status {
            TRIAL_ACTIVE,
            TRIAL_EXPIRED,
            UPGRADE_AVAILABLE,
            NO_UPGRADE_AVAILABLE,
            NOT_UPGRADEABLE_APP
        }
        /**
         * Stays the value when the type's branch sets nothing, or when the type is neither
         * "Subscription" nor "Tiered Pricing".
         */
        public Status status = Status.NO_UPGRADE_AVAILABLE;
        public String type;
        public PurchaseOrderAsset highestTrialActivePurchaseOrder;
        public PurchaseOrderAsset latestTrialExpiredPurchaseOrder;
        /**
         * Non-trial order with the latest expiresAt; an order whose expiresAt is 0 replaces
         * whatever is held.
         */
        public PurchaseOrderAsset highestNonTrialExpiresAtPurchaseOrder;
        /**
         * Set to the last active non-trial order met in the scan; orders are not compared with
         * each other.
         */
        public PurchaseOrderAsset highestNonTrialActivePurchaseOrder;
        public PurchaseOrderAsset firstPurchaseOrder;

        @Override
        public String toString() {
            // Serializes every field, nested orders included, for the Debug.v lines in
            // getUpgradeStatus.
            return new Gson().toJson(this);
        }
    }

    /**
     * Turns any exception from PreferenceManager into a null return, which every caller checks.
     */
    private static SharedPreferences getSharedPreferences(final Context context) {
        SharedPreferences prefs = null;
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e) {
            // preferences unavailable, callers handle null
        }

        return prefs;
    }

    /**
     * Tells the user once per trial that it started and when it ends, while the trial is active.
     */
    public static void checkForTrialStartedDialog(@NonNull Context context, @Nullable NavigationItemAsset navigationItemAsset,
                                                  @NonNull UpgradeStatus upgradeStatus) {
        PurchaseOrderAsset trialOrder = upgradeStatus.highestTrialActivePurchaseOrder;
        SharedPreferences prefs = getSharedPreferences(context);
        // The receipt is required because the dialog text shows its expiry date; outside an active
        // trial nothing is shown.
        if (upgradeStatus.status != UpgradeStatus.Status.TRIAL_ACTIVE || trialOrder == null
                || trialOrder.getPurchaseReceipt() == null || prefs == null) {
            return;
        }
        String key = String.format(Locale.US, PREFS_TRIAL_STARTED_VIEWED_USER_X_ORDER_X, getActiveUser(context), trialOrder.getId());
        if (prefs.getBoolean(key, false)) {
            return;
        }
        // The flag is stored before the dialog is built, so any later call for this user and order
        // stops at the check above.
        prefs.edit().putBoolean(key, true).apply();
        // expiresAt is read as epoch milliseconds; the pattern gives text such as "Monday, Jan 05
        // at 03:30 PM", with day and month names in the default locale.
        String date = new SimpleDateFormat("EEEE, MMM dd 'at' hh:mm aa", Locale.getDefault())
                .format(new Date(trialOrder.getPurchaseReceipt().getExpiresAt()));
        Debug.v("Trial started: %s, navigation item: %s", trialOrder.getName(), navigationItemAsset);
        new CustomDialogFragment.Builder(context)
                .setTitle(context.getString(R.string.trial_of_x_started, trialOrder.getName()))
                .setSubTitle(context.getString(R.string.free_trial_ends_at, date))
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Tells the user once per trial, on the given view, that the trial ended.
     */
    public static void showTrialExpired(@NonNull Context context, @NonNull ViewGroup parent, @Nullable PurchaseOrderAsset expiredTrialOrder) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (expiredTrialOrder == null || prefs == null) {
            return;
        }
        // Uses a key separate from the trial-started flag, so each of the two notices appears once
        // per user and order.
        String key = String.format(Locale.US, PREFS_TRIAL_EXPIRED_VIEWED_USER_X_ORDER_X, getActiveUser(context), expiredTrialOrder.getId());
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        Snackbar.make(parent, context.getString(R.string.trial_of_x_ended, expiredTrialOrder.getName()), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Loads the list without ownership checks, prepends the search if contains finds no equal
     * entry, and rewrites the whole JSON array under the active user's key. For a full list of 10,
     * index 9 is removed and the new search goes to index 0, so the size stays 10. A duplicate
     * leaves the order unchanged but is still rewritten.
     */
    public static void addRecentSearch(@NonNull Context context, @NonNull SavedSearch savedSearch) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPrefs != null) {
            // false skips the per-asset loads, so the owned flags are kept exactly as they were
            // stored.
            ArrayList<SavedSearch> recentSearches = getRecentSearches(context, false);
            if (!recentSearches.contains(savedSearch)) {
                if (recentSearches.size() == RECENT_SEARCHES_COUNT) {
                    recentSearches.remove(RECENT_SEARCHES_COUNT - 1);
                }
                recentSearches.add(0, savedSearch);
            }
            sharedPrefs.edit()
                    .putString(PREFS_RECENT_SEARCHES + getActiveUser(context), new Gson().toJson(recentSearches))
                    .apply();
        }
    }

    /**
     * Removes only the active user's list; other users' recent searches stay.
     */
    public static void clearRecentSearches(@NonNull Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPrefs != null) {
            sharedPrefs.edit()
                    .remove(PREFS_RECENT_SEARCHES + getActiveUser(context))
                    .apply();
        }
    }

    public static void disableUpgradeScreenPopup(@NonNull Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            // With user 3 this sets "prefs_upgrade_popup_disabled_user_3", the same key
            // isUpgradeScreenPopupDisabled reads.
            String tmpKey = String.format(Locale.getDefault(), PREFS_UPGRADE_POPUP_DISABLED_USER_X, getActiveUser(context));
            prefs.edit().putBoolean(tmpKey, true).apply();
        }
    }

    /**
     * Returns 0 for a null context, for unavailable preferences or when no user was saved, so all
     * these cases share the per-user keys ending in 0.
     */
    public static int getActiveUser(final Context context) {
        if (context == null) {
            return 0;
        }

        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            return prefs.getInt(ACTIVE_USER, 0);
        }

        return 0;
    }

    /**
     * Returns a string listing the purchase orders owned by the user, each as a name prefix and its id.
     *
     * @param context - calling context
     * @param userAsset - user to query owned orders for
     * @return a string of the purchase orders owned by the user
     */
    public static @NonNull String getOwnedPackagesString(@NonNull Context context, @NonNull UserAsset userAsset) {
        StringBuilder ownedPackages = new StringBuilder();
        ArrayList<PurchaseOrderAsset> purchaseOrders = AssetHelper.loadPurchaseOrdersOwned(context.getContentResolver(), userAsset, null, false, false, false, false, false);
        Debug.v("Owned orders: %s", purchaseOrders);
        // Entries are joined with ", "; an empty order list gives "".
        for (PurchaseOrderAsset order : purchaseOrders) {
            if (ownedPackages.length() > 0) {
                ownedPackages.append(", ");
            }
            String name = order.getName();
            if (name == null) {
                name = "";
            }
            // Only the first two characters are kept, so "Premium" with id 7 becomes "Pr (7)"; a
            // null name gives " (7)".
            if (name.length() > 2) {
                name = name.substring(0, 2);
            }
            ownedPackages.append(name);
            ownedPackages.append(" (");
            ownedPackages.append(order.getId());
            ownedPackages.append(")");
        }
        Debug.v(ownedPackages);
        return ownedPackages.toString();
    }

    public static @NonNull ArrayList<SavedSearch> getRecentSearches(@NonNull Context context,
                                                                    boolean checkOwned) {
        ArrayList<SavedSearch> recentSearches = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPrefs != null) {
            // The "[]" default makes a user with nothing stored get an empty list.
            String json = sharedPrefs.getString(PREFS_RECENT_SEARCHES + getActiveUser(context), "[]");
            recentSearches = new Gson().fromJson(json, new TypeToken<ArrayList<SavedSearch>>(){}.getType());
            if (checkOwned) {
                for (SavedSearch recentSearch : recentSearches) {
                    BaseAsset asset = null;
                    // The destination chooses the loader: flashcard and term entries look up by id
                    // and category, quiz, scenario and topic-category entries by category alone,
                    // and topic and attachment entries by id alone.
                    switch (recentSearch.assetDestination) {
                        case "flashcard":
                        case "term":
                            asset = AssetHelper.loadFlashcard(context, recentSearch.id,
                                    recentSearch.categoryId, false, false, false, false);
                            break;
                        case "attachment":
                            asset = AssetHelper.loadAttachment(context, recentSearch.id);
                            break;
                        case "quiz":
                        case "scenario":
                        case "topics":
                        case "topic_categories":
                            asset = AssetHelper.loadCategory(context, recentSearch.categoryId, false, false);
                            break;
                        case "topic":
                            asset = AssetHelper.loadTopicAsset(context, recentSearch.id);
                            break;
                        default:
                            // unknown destinations keep their stored owned state
                            continue;
                    }
                    // Overwrites the stored flag in memory only; owned is true when the asset
                    // loaded and is free or its premium order is purchased. This result is not
                    // written back to preferences.
                    recentSearch.owned = asset != null && (asset.isPurchaseOrderFree(context) || asset.isPurchaseOrderPremiumPurchased());
                }
            }
        }
        return recentSearches;
    }

    public static boolean hasViewedUpgradeScreenPopup(@NonNull Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            String tmpKey = PREFS_UPGRADE_POPUP_VIEWED_ + getActiveUser(context);
            return prefs.getBoolean(tmpKey, false);
        } else {
            return false;
        }
    }

    /**
     * Scans the receipts of every owned order once, then decides the status from the type's full
     * order list. Orders without a receipt are ignored.
     */
    @VisibleForTesting
    public static @NonNull UpgradeStatus getUpgradeStatus(@NonNull Context context, @Nullable UserAsset user) {
        Debug.v();
        UpgradeStatus upgradeStatus = new UpgradeStatus();
        // One timestamp is taken so every receipt in the scan is judged against the same instant.
        long now = System.currentTimeMillis();
        upgradeStatus.type = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeName();

        Debug.v("Type: %s", upgradeStatus.type);
        ArrayList<PurchaseOrderAsset> allOwned = AssetHelper.loadPurchaseOrdersOwned(context.getContentResolver(), user, null, true, true, false, false, false);

        Debug.v("Total owned orders: %d", allOwned.size());
        for (PurchaseOrderAsset order : allOwned) {
            PurchaseReceiptAsset receipt = order.getPurchaseReceipt();
            if (receipt != null) {
                // remember highest active trial, latest expired trial and highest non-trial orders
                if (receipt.isTrialMode()) {
                    if (isPurchaseReceiptActive(receipt, now)) {
                        if (upgradeStatus.highestTrialActivePurchaseOrder == null ||
                                upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt() < receipt.getExpiresAt()) {
                            upgradeStatus.highestTrialActivePurchaseOrder = order;
                        }
                    } else {
                        if (upgradeStatus.latestTrialExpiredPurchaseOrder == null ||
                                upgradeStatus.latestTrialExpiredPurchaseOrder.getPurchaseReceipt().getExpiresAt() < receipt.getExpiresAt()) {
                            upgradeStatus.latestTrialExpiredPurchaseOrder = order;
                        }
                    }
                } else {
                    if (isPurchaseReceiptActive(receipt, now)) {
                        upgradeStatus.highestNonTrialActivePurchaseOrder = order;
                    }
                    // A 0 expiresAt means no expiry, so it always replaces the held order.
                    // Otherwise a strictly later expiry wins: 500 then 800 keeps 800.
                    if (upgradeStatus.highestNonTrialExpiresAtPurchaseOrder == null ||
                            receipt.getExpiresAt() == 0 ||
                            receipt.getExpiresAt() > upgradeStatus.highestNonTrialExpiresAtPurchaseOrder.getPurchaseReceipt().getExpiresAt()) {
                        upgradeStatus.highestNonTrialExpiresAtPurchaseOrder = order;
                    }
                }

                // remember earliest non-free, non-trial
                if (!order.isFree() && !receipt.isTrialMode()) {
                    long firstDate = Long.MAX_VALUE;
                    if (upgradeStatus.firstPurchaseOrder != null && upgradeStatus.firstPurchaseOrder.getPurchaseReceipt() != null) {
                        firstDate = upgradeStatus.firstPurchaseOrder.getPurchaseReceipt().getPurchasedAt();
                        if (firstDate == 0) {
                            firstDate = Long.MAX_VALUE;
                        }
                    }
                    if (receipt.getPurchasedAt() < firstDate) {
                        upgradeStatus.firstPurchaseOrder = order;
                    }
                }
            }
        }
        ArrayList<PurchaseOrderAsset> ordersForUpgradeType = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), upgradeStatus.type);
        // The app counts as not upgradeable when its type has no orders or exactly one free order;
        // two or more orders, or one paid order, go on to the switch.
        if (ordersForUpgradeType.size() != 0 && (ordersForUpgradeType.size() != 1 || !ordersForUpgradeType.get(0).isFree())) {
            switch (upgradeStatus.type) {
                case "Subscription":
                    // Subscription apps report a status only while the user's active non-trial
                    // order is free. An active trial beats an expired one, and with neither, an
                    // upgrade is offered.
                    if (upgradeStatus.highestNonTrialActivePurchaseOrder != null && upgradeStatus.highestNonTrialActivePurchaseOrder.isFree()) {
                        if (upgradeStatus.highestTrialActivePurchaseOrder != null) {
                            upgradeStatus.status = UpgradeStatus.Status.TRIAL_ACTIVE;
                        } else if (upgradeStatus.latestTrialExpiredPurchaseOrder != null) {
                            upgradeStatus.status = UpgradeStatus.Status.TRIAL_EXPIRED;
                        } else {
                            upgradeStatus.status = UpgradeStatus.Status.UPGRADE_AVAILABLE;
                        }
                    }
                    break;
                case "Tiered Pricing":
                    // Tiered apps need an active non-trial order, and loadPurchaseOrdersAvailable
                    // given that order must return at least one order.
                    if (upgradeStatus.highestNonTrialActivePurchaseOrder != null) {
                        ArrayList<PurchaseOrderAsset> available = AssetHelper.loadPurchaseOrdersAvailable(context.getContentResolver(), user, "Tiered Pricing", upgradeStatus.highestNonTrialActivePurchaseOrder, false, false);
                        if (available.size() > 0) {
                            if (upgradeStatus.highestTrialActivePurchaseOrder != null) {
                                upgradeStatus.status = UpgradeStatus.Status.TRIAL_ACTIVE;
                            } else if (upgradeStatus.latestTrialExpiredPurchaseOrder != null) {
                                // After an expired trial, a user on a free order sees
                                // TRIAL_EXPIRED, while a user on a paid tier is offered
                                // UPGRADE_AVAILABLE.
                                if (upgradeStatus.highestNonTrialActivePurchaseOrder != null && upgradeStatus.highestNonTrialActivePurchaseOrder.isFree()) {
                                    upgradeStatus.status = UpgradeStatus.Status.TRIAL_EXPIRED;
                                } else {
                                    upgradeStatus.status = UpgradeStatus.Status.UPGRADE_AVAILABLE;
                                }
                            } else {
                                upgradeStatus.status = UpgradeStatus.Status.UPGRADE_AVAILABLE;
                            }
                        }
                    }
                    break;
            }
            Debug.v("upgradeStatus: %s, data: %s", upgradeStatus.status, upgradeStatus);
        } else {
            upgradeStatus.status = UpgradeStatus.Status.NOT_UPGRADEABLE_APP;
            Debug.v("upgradeStatus: %s", upgradeStatus);
        }

        return upgradeStatus;
    }

    @NonNull
    public static UpgradeStatus getUpgradeStatus(@NonNull Context context) {
        // Passes a null user to the two-argument form.
        return getUpgradeStatus(context, null);
    }

    public static boolean isPurchaseReceiptActive(@NonNull PurchaseReceiptAsset receipt, long now) {
        Debug.v("time: %d, receipt: %s", now, receipt);
        // Both bounds are strict and an expiresAt of 0 means no expiry. With startsAt 100 and
        // expiresAt 200, now 150 is active, while now 100 and now 200 are not.
        return receipt.getStartsAt() < now && (receipt.getExpiresAt() > now || receipt.getExpiresAt() == 0);
    }

    public static boolean isSubscriptionUser(@NonNull Context context) {
        Debug.v();
        UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context);
        String userType;
        // An active trial decides the type first, then a paid active non-trial order, and
        // otherwise the app's own order type.
        if (upgradeStatus.highestTrialActivePurchaseOrder != null) {
            Debug.v("User is in trial");
            userType = upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseOrderTypeName();
        } else if (upgradeStatus.highestNonTrialActivePurchaseOrder != null && !upgradeStatus.highestNonTrialActivePurchaseOrder.isFree()) {
            Debug.v("User is premium or subscribed");
            userType = upgradeStatus.highestNonTrialActivePurchaseOrder.getPurchaseOrderTypeName();
        } else {
            Debug.v("User is free");
            userType = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeName();
        }

        Debug.v("userType: %s", userType);
        // The comparison ignores case, and a null userType gives false.
        return "Subscription".equalsIgnoreCase(userType);
    }

    public static boolean isUpgradeScreenPopupDisabled(@NonNull Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            String tmpKey = String.format(Locale.getDefault(), PREFS_UPGRADE_POPUP_DISABLED_USER_X, getActiveUser(context));
            return prefs.getBoolean(tmpKey, false);
        } else {
            return false;
        }
    }

    /**
     * Save the new active user to prefs.
     *
     * @param context - calling context used for accessing prefs
     * @param newActiveUserId - id of the user to make active
     */
    @SuppressLint("ApplySharedPref")
    public static void setActiveUser(final Context context, int newActiveUserId) {
        Debug.v("userId: %d", newActiveUserId);
        if (context == null) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            // commit writes synchronously, so the new id is stored before this returns; the other
            // writers use apply.
            prefs.edit().putInt(ACTIVE_USER, newActiveUserId).commit();
        }
    }

    public static void setViewedUpgradeScreenPopup(@NonNull Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            String tmpKey = PREFS_UPGRADE_POPUP_VIEWED_ + getActiveUser(context);
             // Writes the same prefix-plus-id key that hasViewedUpgradeScreenPopup reads, for
             // example "prefs_upgrade_popup_viewed_3".
             prefs.edit().putBoolean(tmpKey, true).apply();
        }
    }

}
