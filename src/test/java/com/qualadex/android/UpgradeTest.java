/*
 * Follows one user through an upgrade. It starts from the launch-time offer and goes through the
 * plan list and an unpaid store sheet. It continues with a purchase reported by PlayStoreStandIn,
 * the receipt row, the queued upload and the backend's copy. It ends at home without the offer and
 * with a Premium tab. A second test signs in a user whose trial has ended and checks the tiered
 * paywall and the expired state on home. Results are read through the content provider,
 * PurchaseOrderHelper and UserHelper, and the private helpers find views by their shown text.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.database.Cursor;
import android.view.View;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.android.material.tabs.TabLayout;
import com.android.billingclient.api.Purchase;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.TieredSubscriptionActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.sync.SyncUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Upgrade and trial: the upgrade screens list the plans at the store's prices; the store stand-in
 * answers unpaid, so a purchase only happens when the test reports one, and then its receipt is
 * stored, uploaded and unlocks the premium plan.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Purchase order id of the premium plan, used to select its rows in purchase_receipts.
     */
    private static final int PREMIUM_ID = 2;
    /**
     * Product id passed to PlayStoreStandIn.reportPurchase.
     */
    private static final String PREMIUM_PRODUCT = "premium_monthly";
    /**
     * Feature name that appears in purchasedFeatures only once the premium plan is owned.
     */
    private static final String PREMIUM_FEATURE = "All question types";
    /** What the store stand-in asks for the monthly plan (AppTestSupport puts it on sale). */
    private static final String PREMIUM_PRICE = "$9.99 per month";

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theUpgradeScreensListThePlansAtTheStorePricesAndOnlyAReportedPurchaseUnlocksPremium() throws Exception {
        UserAsset user = app.signIn("demo@users.example", "demo1234");
        app.launch();

        // Offered at the start: the preferred plan at the store's price, with the other options.
        UpgradeActivity offer = app.waitForScreen(UpgradeActivity.class);
        assertShows(offer, "Unlock every question", "Start your membership for just " + PREMIUM_PRICE, "Subscribe");
        // More options keeps the user on the offer screen and lists the plans, Free and premium at
        // the store price.
        click(offer, offer.getString(R.string.more_options));
        app.settle();
        assertShows(offer, offer.getString(R.string.tiered_subscription_upgrade_screen_title), "Free", PREMIUM_PRICE,
                offer.getString(R.string.become_a_member));

        // The store sheet opens and answers unpaid: nothing is bought.
        click(offer, offer.getString(R.string.become_a_member));
        app.settle();
        // After the unpaid answer, three checks agree that nothing was bought: there is no receipt
        // row, no premium feature, and the upgrade is still available.
        assertEquals(0, countReceipts(PREMIUM_ID));
        assertFalse(PurchaseOrderHelper.getInstance(app.app()).getPurchaseData().purchasedFeatures.contains(PREMIUM_FEATURE));
        assertEquals(UserHelper.UpgradeStatus.Status.UPGRADE_AVAILABLE, UserHelper.getUpgradeStatus(app.app()).status);

        // Home still offers the upgrade, and its widget opens the plan screen again.
        app.pressBack();
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        click(home, "Go Premium");
        // waitForNextScreen returns whatever comes in front of home. String.valueOf puts it, or
        // null, in the failure message.
        Activity plan = app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
        assertTrue(String.valueOf(plan), plan instanceof UpgradeActivity);
        assertShows(plan, "Start your membership for just " + PREMIUM_PRICE, "Subscribe");

        // The store reports the purchase: its receipt is stored and unlocks the premium plan.
        Purchase purchase = PlayStoreStandIn.reportPurchase(app.app(), PREMIUM_PRODUCT);
        // The receipt is written asynchronously, so the test polls until exactly one row for the
        // plan exists before reading it.
        app.waitFor("the purchase's receipt", () -> countReceipts(PREMIUM_ID) == 1);
        try (Cursor cursor = app.app().getContentResolver().query(DatabaseContract.PurchaseReceipts.CONTENT_URI, null,
                "purchase_receipts.purchase_order_id=?", new String[]{String.valueOf(PREMIUM_ID)}, null)) {
            assertTrue(cursor.moveToFirst());
            // The stored platform_receipt must equal the purchase token, and expires_at, in
            // milliseconds, must lie after now.
            assertEquals(purchase.getPurchaseToken(), cursor.getString(cursor.getColumnIndexOrThrow("platform_receipt")));
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("expires_at")) > System.currentTimeMillis());
        }
        assertTrue(PurchaseOrderHelper.getInstance(app.app()).getPurchaseData().purchasedFeatures.contains(PREMIUM_FEATURE));
        assertEquals(UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE, UserHelper.getUpgradeStatus(app.app()).status);

        // The receipt's upload is queued; what the job runs puts it on the backend.
        assertNotNull(app.app().getSystemService(JobScheduler.class).getPendingJob(1002));
        AtomicBoolean uploaded = new AtomicBoolean();
        // The upload runs on a separate thread so its network request stays off the test's thread.
        // join makes the AtomicBoolean's value visible before it is read.
        Thread job = new Thread(() -> uploaded.set(SyncUtils.uploadPurchaseReceipts(app.app(), user)));
        job.start();
        job.join();
        assertTrue(uploaded.get());
        // The backend's response body is searched as plain text for the purchase token.
        assertTrue(backendReceipts(user).contains(purchase.getPurchaseToken()));

        // Home no longer offers the upgrade.
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        assertFalse(AppTestSupport.visibleText(home).contains("Go Premium"));

        // and shows the dashboard kept for purchasers, with its premium questions
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Tab index 2 must be Premium. Selecting it and settling shows that dashboard's widgets.
        assertEquals("Premium", String.valueOf(tabs.getTabAt(2).getText()));
        tabs.getTabAt(2).select();
        app.settle();
        assertShows(home, "Pharmacology", "Premium questions");
    }

    @Test
    public void anExpiredTrialShowsAsExpiredAndItsUserIsOfferedTheTieredPaywall() {
        app.signIn("trial@users.example", "demo1234");
        app.launch();

        // The user's classification is the tiered subscription's: more options open its paywall.
        UpgradeActivity offer = app.waitForScreen(UpgradeActivity.class);
        // For this user, more options opens TieredSubscriptionActivity instead of listing the
        // plans on the offer screen as in the first test.
        click(offer, offer.getString(R.string.more_options));
        TieredSubscriptionActivity paywall = app.waitForScreen(TieredSubscriptionActivity.class);
        assertShows(paywall, paywall.getString(R.string.tiered_subscription_upgrade_screen_title), "$9.99", "per month");
        // its close shows its icon and closes it
        View close = paywall.findViewById(R.id.close);
        // The close control must be entirely on screen and carry its icon as a foreground
        // drawable.
        assertTrue(AppTestSupport.shownWhole(close));
        assertNotNull(close.getForeground());
        close.performClick();
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();

        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        // After the paywall is dismissed without buying, home shows the expired notice, the status
        // is TRIAL_EXPIRED and the premium feature stays locked.
        assertShows(home, home.getString(R.string.your_full_access_has_expired));
        assertEquals(UserHelper.UpgradeStatus.Status.TRIAL_EXPIRED, UserHelper.getUpgradeStatus(home).status);
        assertFalse(PurchaseOrderHelper.getInstance(home).getPurchaseData().purchasedFeatures.contains(PREMIUM_FEATURE));
    }

    /**
     * Counts receipt rows for one purchase order. The first test polls it through waitFor.
     */
    private int countReceipts(int purchaseOrderId) {
        try (Cursor cursor = app.app().getContentResolver().query(DatabaseContract.PurchaseReceipts.CONTENT_URI, null,
                "purchase_receipts.purchase_order_id=?", new String[]{String.valueOf(purchaseOrderId)}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Reads the whole response body as UTF-8 text. A status of 400 or above makes getInputStream
     * throw, which fails the test.
     */
    private String backendReceipts(UserAsset user) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(app.backend().url() + "/api/v3/purchase_receipts").openConnection();
        connection.setRequestProperty("X-User-Email", user.getEmail());
        connection.setRequestProperty("X-User-Token", user.getAuthenticationToken());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Each text must equal one whole visible string; matching only part of a string does not
     * count.
     */
    private static void assertShows(Activity activity, String... texts) {
        List<String> text = AppTestSupport.visibleText(activity);
        for (String expected : texts) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
    }

    /**
     * Finds the view showing the text, then climbs through its parents until one is clickable. If
     * none is, the last view reached, the one without a View parent, gets the click.
     */
    private static void click(Activity activity, String text) {
        View view = AppTestSupport.findShownText(activity.getWindow().getDecorView(), text);
        assertNotNull("No " + text + " in " + AppTestSupport.visibleText(activity), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
