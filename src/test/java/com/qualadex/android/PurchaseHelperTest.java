/*
 * A test that runs purchases reported by the store through PurchaseHelper as the app does at
 * start. setUp makes an active user, an app row and a purchase order type, stores one Premium
 * order from JSON, and lists its product in PlayStoreStandIn. The test connects a BillingClient
 * and calls processOwnedSubscriptions before and after a reported purchase, then once more. It
 * checks that only a reported purchase becomes a receipt, which unlocks the order's features,
 * queues a job and stays single on later runs.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.google.gson.GsonBuilder;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchases the store reports become the user's receipts, as the splash processes them at start.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {

    /**
     * USER_ID is stored as the active user, and the receipt must carry it; PREMIUM_ID matches the
     * id in the order's JSON below.
     */
    private static final int USER_ID = 7000;
    private static final int PREMIUM_ID = 2;

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // commit() writes synchronously, so the active user is set before anything reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prefs_active_user", USER_ID).commit();

        final ContentValues appRow = new ContentValues();
        appRow.put("id", 965029774);
        appRow.put("purchase_order_type_name", "Subscription");
        // Both inserts go through URIs marked with setUriAsCalledFromSyncAdapter. The app row's
        // type name, Subscription, matches the type row with id 1, which the order's
        // purchase_order_type_id points to.
        resolver.insert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Apps.CONTENT_URI), appRow);
        final ContentValues typeRow = new ContentValues();
        typeRow.put("id", 1);
        typeRow.put("name", "Subscription");
        resolver.insert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrderTypes.CONTENT_URI), typeRow);
        com.qualadex.android.model.App.destroy();

        // Only fields marked @Expose are read from the JSON, and the order's insert operations are
        // applied as one batch under the contract's authority.
        final PurchaseOrderAsset premium = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
                "{\"id\":2,\"name\":\"Premium\",\"google_product_id\":\"premium_monthly\",\"purchase_order_type_id\":1,"
                        + "\"is_free\":false,\"days_until_expiration\":30,\"features\":[\"Progress\",\"Custom Quizzes\"]}",
                PurchaseOrderAsset.class);
        resolver.applyBatch(DatabaseContract.CONTENT_AUTHORITY, new ArrayList<ContentProviderOperation>(premium.createInsertDatabaseOperations()));

        // Whoever starts the app puts its purchase orders on sale in the store stand-in.
        PlayStoreStandIn.addProduct(app, "premium_monthly", BillingClient.ProductType.SUBS, "Premium", 9_990_000L, "USD", "P1M");
    }

    @Test
    public void onlyAPurchaseTheStoreReportsBecomesAnUnsyncedReceiptThatUnlocksItsOrder() {
        // The purchase listener does nothing, because this test reads purchases by querying, not
        // from updates.
        final BillingClient client = BillingClient.newBuilder(app).enablePendingPurchases().setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Idling the main looper runs the connection setup before the first query.
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing bought: the store lists nothing, no receipt is stored and nothing is owned.
        assertTrue(processOwnedSubscriptions(client).isEmpty());
        assertEquals(0, countReceipts());
        // With no receipt, the order's Progress feature is not among the purchased ones.
        assertFalse(PurchaseOrderHelper.getInstance(app).getPurchaseData().purchasedFeatures.contains("Progress"));

        PlayStoreStandIn.reportPurchase(app, "premium_monthly");
        final List<Purchase> purchases = processOwnedSubscriptions(client);
        assertEquals(1, purchases.size());

        try (Cursor cursor = resolver.query(DatabaseContract.PurchaseReceipts.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(PREMIUM_ID, cursor.getInt(cursor.getColumnIndexOrThrow("purchase_order_id")));
            assertEquals(USER_ID, cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
            assertEquals("android", cursor.getString(cursor.getColumnIndexOrThrow("platform")));
            assertEquals(purchases.get(0).getPurchaseToken(), cursor.getString(cursor.getColumnIndexOrThrow("platform_receipt")));
            // Synced 0 marks a receipt stored on the device but not yet uploaded.
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("synced")));
            final long now = System.currentTimeMillis();
            // The receipt's time span must include now: starts_at at or before it, expires_at
            // after it.
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("starts_at")) <= now);
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("expires_at")) > now);
        }
        assertTrue(PurchaseOrderHelper.getInstance(app).getPurchaseData().purchasedFeatures.contains("Progress"));
        // The receipt is queued for upload, and the purchase acknowledged so that the store keeps it.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1000 + 2));
        // The next start finds the same purchase, acknowledged, and stores no second receipt.
        assertTrue(processOwnedSubscriptions(client).get(0).isAcknowledged());
        assertEquals(1, countReceipts());
    }

    /**
     * What SplashActivityViewModel does with the store's subscriptions at start.
     */
    private List<Purchase> processOwnedSubscriptions(BillingClient client) {
        final List<Purchase> owned = new ArrayList<>();
        client.queryPurchasesAsync(PurchaseHelper.buildQueryPurchasesParamsWithProductType(BillingClient.ProductType.SUBS),
                (result, purchases) -> {
                    for (Purchase purchase : purchases) {
                        PurchaseHelper.processPurchase(app, client, purchase, null, null, true);
                        owned.add(purchase);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return owned;
    }

    private int countReceipts() {
        try (Cursor cursor = resolver.query(DatabaseContract.PurchaseReceipts.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
