/*
 * Turns paid store purchases into stored receipts and activates unrealized ones. processPurchase
 * walks each product of a purchase and finds the purchase order selling it. It then stores a new
 * receipt, pushes an existing receipt's expiry forward, or leaves the receipt as it is. Any change
 * schedules one upload and one rebuild of PurchaseOrderHelper's data, before the purchase is
 * acknowledged. activatePurchaseReceipt sends a changed receipt to the backend with a PUT and
 * stores it on success. The private methods derive expiry, price and currency from the purchase
 * order and the store's product details.
 */
package com.qualadex.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.sync.SyncUserService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Turns the store's purchases into the user's purchase receipts: a purchase the store reports as
 * paid is stored as a receipt of the purchase order selling its product, uploaded to the backend
 * (SyncUserService, UPLOAD_PURCHASE_RECEIPTS) and acknowledged to the store. Nothing else makes a
 * receipt here.
 */
public class PurchaseHelper {

    /**
     * Wraps a product type, such as BillingClient.ProductType.SUBS or INAPP, in the params the
     * billing client needs to list the purchases it holds.
     */
    @NonNull
    public static QueryPurchasesParams buildQueryPurchasesParamsWithProductType(@NonNull String productType) {
        return QueryPurchasesParams.newBuilder().setProductType(productType).build();
    }

    /**
     * Stores the receipt of a paid purchase and acknowledges it to the store.
     *
     * @param purchaseOrderAssets The orders to look for the purchase's product in (with their store
     *                            prices, if queried); the stored orders are searched when none of
     *                            them sells it, or when null.
     * @param analyticsProperties Properties tracked with the charge of a new purchase.
     * @param isRestore           True for purchases the store already held (the app's start): a new
     *                            receipt is stored, but no charge is tracked.
     * @return The receipt of the purchase's product, or null when the purchase is not paid or no
     * purchase order sells its product.
     */
    @Nullable
    public static PurchaseReceiptAsset processPurchase(@NonNull Context context,
                                                       @NonNull BillingClient billingClient,
                                                       @NonNull Purchase purchase,
                                                       @Nullable List<PurchaseOrderAsset> purchaseOrderAssets,
                                                       @Nullable Map<String, String> analyticsProperties,
                                                       boolean isRestore) {
        Debug.v("purchase: %s, isRestore: %b", purchase.getOriginalJson(), isRestore);
        // Pending or unknown purchases return at once: nothing is stored, uploaded or acknowledged
        // for them.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return null;
        }

        final ContentResolver resolver = context.getContentResolver();
        // One timestamp serves every product of the purchase, so their expiries and
        // mobileCreatedAt agree.
        final long now = System.currentTimeMillis();
        PurchaseReceiptAsset result = null;
        boolean changed = false;

        // A purchase may list several products; each is handled on its own, and result ends up as
        // the receipt of the last product that has one.
        for (String productId : purchase.getProducts()) {
            final PurchaseOrderAsset purchaseOrderAsset = findPurchaseOrder(resolver, productId, purchaseOrderAssets);
            if (purchaseOrderAsset == null) {
                Debug.v("No purchase order sells %s", productId);
                continue;
            }

            // Computed before the lookup because both the new-receipt branch and the renewal
            // branch use it.
            final long expiresAt = getExpiresAt(purchaseOrderAsset, purchase, now);
            // Looking up by order id and purchase token means a purchase seen again, as on a
            // restore, finds its stored receipt instead of being stored twice.
            PurchaseReceiptAsset receipt = loadPurchaseReceipt(resolver, purchaseOrderAsset.getId(), purchase.getPurchaseToken());
            if (receipt == null) {
                receipt = new PurchaseReceiptAsset();
                receipt.setPurchaseOrderId(purchaseOrderAsset.getId());
                receipt.setPlatform(context.getString(R.string.api_purchase_receipt_platform_android));
                receipt.setPlatformReceipt(purchase.getPurchaseToken());
                receipt.setSubscriptionData(purchase.getOriginalJson());
                receipt.setPurchasedAt(purchase.getPurchaseTime());
                receipt.setStartsAt(purchase.getPurchaseTime());
                receipt.setExpiresAt(expiresAt);
                receipt.setAutoRenew(purchase.isAutoRenewing());

                final ProductDetails productDetails = purchaseOrderAsset.getProductDetails();
                final long priceAmountMicros = getPriceAmountMicros(productDetails);
                // A value of -1 stands for an unknown price; then no price or currency is stored.
                // Otherwise 4990000 millionths are stored as 4.99.
                if (priceAmountMicros >= 0) {
                    receipt.setPurchasedPrice(priceAmountMicros / 1_000_000.0);
                    receipt.setPurchasedCurrency(getPriceCurrencyCode(productDetails));
                }

                // Restores skip the charge, so a purchase already paid for is not counted as
                // revenue again.
                if (!isRestore) {
                    trackCharge(context, purchase, productId, purchaseOrderAsset, priceAmountMicros,
                            getPriceCurrencyCode(productDetails), analyticsProperties);
                }
            } else if (receipt.getExpiresAt() != 0 && expiresAt > receipt.getExpiresAt()) {
                // The store still holds a renewing subscription: it is paid for the current period.
                receipt.setExpiresAt(expiresAt);
                receipt.setAutoRenew(purchase.isAutoRenewing());
            } else {
                // The stored receipt is current, so it is returned (and still acknowledged below)
                // but not saved or counted as a change. A receipt with an expiry of 0 always lands
                // here, since it is never extended.
                result = receipt;
                continue;
            }

            // New and extended receipts alike are saved with the time of this pass.
            receipt.setMobileCreatedAt(now);
            AssetHelper.saveState(context, receipt);
            changed = true;
            result = receipt;
        }

        // The upload and the rebuild run once per purchase, however many products changed;
        // recreateNow rebuilds before returning, so the caller sees the new features right away.
        if (changed) {
            SyncUserService.schedule(context, SyncUserService.WorkType.UPLOAD_PURCHASE_RECEIPTS);
            PurchaseOrderHelper.getInstance(context).recreateNow();
        }

        // The store refunds a purchase that is not acknowledged within three days, so only one
        // whose receipt is stored is acknowledged.
        if (result != null && !purchase.isAcknowledged()) {
            // The acknowledgement runs asynchronously; its response code is only logged.
            billingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    billingResult -> Debug.v("acknowledged: %d", billingResult.getResponseCode()));
        }

        // Null when no product of the purchase matched a purchase order; nothing was acknowledged
        // then.
        return result;
    }

    /**
     * Activates a receipt bought for later (unrealized): it runs from now for its purchase order's
     * days. The backend is told first; the receipt is stored once it has answered, and the
     * callback is told either way.
     */
    public static void activatePurchaseReceipt(@NonNull Context context,
                                               @NonNull PurchaseReceiptAsset purchaseReceiptAsset,
                                               @Nullable NetworkClient.Callback callback) {
        // Example for the dates below: with 30 days the receipt runs from now to now plus
        // 2592000000 ms.
        Debug.v("purchaseReceiptAsset: %s", purchaseReceiptAsset);
        final long now = System.currentTimeMillis();
        final PurchaseOrderAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(context.getContentResolver(), purchaseReceiptAsset.getPurchaseOrderId());
        // A missing purchase order counts as 0 days, which leads to an expiry of 0, the value the
        // receipt queries treat as never expiring.
        final int days = purchaseOrderAsset != null ? purchaseOrderAsset.getDaysUntilExpiration() : 0;

        // The receipt is changed before the request so the body carries the new dates. If the
        // request fails, these changes stay on the caller's object but are not saved.
        purchaseReceiptAsset.setUnrealized(false);
        purchaseReceiptAsset.setStartsAt(now);
        purchaseReceiptAsset.setExpiresAt(days > 0 ? now + TimeUnit.DAYS.toMillis(days) : 0);
        purchaseReceiptAsset.setMobileCreatedAt(now);

        // The Api annotation's path serves both as the last URL segment and as the body's key,
        // giving {path: [receipt]}.
        final String path = PurchaseReceiptAsset.class.getAnnotation(Api.class).path();
        // Only fields marked @Expose are sent.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        final JsonArray receipts = new JsonArray();
        receipts.add(gson.toJsonTree(purchaseReceiptAsset));
        final JsonObject body = new JsonObject();
        body.add(path, receipts);

        new NetworkClient.Builder(context)
                .url("https://api-host.example/api/v3/" + path)
                .method(NetworkClient.Method.PUT)
                .requestBody(body.toString())
                .userAsset(AssetHelper.loadUser(context, UserHelper.getActiveUser(context)))
                .postExecuteTask(new NetworkClient.PostExecuteTask() {
                    @Override
                    public void success(@NonNull Response response) {
                        // Marked synced only once the backend has accepted it. It is then saved
                        // and the purchase data rebuilt, so the new dates count at once.
                        purchaseReceiptAsset.setSynced(true);
                        AssetHelper.saveState(context, purchaseReceiptAsset);
                        PurchaseOrderHelper.getInstance(context).recreateNow();
                    }

                    @Override
                    public void failed(@NonNull Response response) {
                        // On failure only a log line is written; nothing is saved.
                        Debug.v("Activation failed: %s", response);
                    }
                })
                .callback(callback)
                .buildAndExecute();
    }

    /**
     * The end of the purchase's paid time: its purchase order's days from the purchase, and for a
     * renewing subscription the store still holds, the end of the current period; 0 (never) for an
     * order without days.
     */
    private static long getExpiresAt(@NonNull PurchaseOrderAsset purchaseOrderAsset, @NonNull Purchase purchase, long now) {
        final long period = TimeUnit.DAYS.toMillis(purchaseOrderAsset.getDaysUntilExpiration());
        // Zero or negative days give 0, the expiry that never ends.
        if (period <= 0) {
            return 0;
        }
        long expiresAt = purchase.getPurchaseTime() + period;
        // A renewing subscription whose first period has passed moves forward in whole periods.
        // Bought at T with 30 days and checked at T+75 days, expiresAt starts at T+30; (45 / 30) +
        // 1 = 2 periods are added, giving T+90. A purchase that does not renew keeps T+30 even
        // when that lies in the past.
        if (purchase.isAutoRenewing() && expiresAt <= now) {
            expiresAt += ((now - expiresAt) / period + 1) * period;
        }
        return expiresAt;
    }

    @Nullable
    private static PurchaseOrderAsset findPurchaseOrder(@NonNull ContentResolver resolver, @NonNull String productId,
                                                        @Nullable List<PurchaseOrderAsset> purchaseOrderAssets) {
        // The given orders are searched first, and null entries are skipped; the provider is
        // queried only when none of them matches.
        if (purchaseOrderAssets != null) {
            for (PurchaseOrderAsset purchaseOrderAsset : purchaseOrderAssets) {
                if (purchaseOrderAsset != null && productId.equals(purchaseOrderAsset.getGoogleProductId())) {
                    return purchaseOrderAsset;
                }
            }
        }
        // Only the first stored order with this product id is used.
        PurchaseOrderAsset purchaseOrderAsset = null;
        final Cursor cursor = resolver.query(DatabaseContract.PurchaseOrders.CONTENT_URI,
                PurchaseOrderAsset.PROJECTION,
                "purchase_orders.google_product_id=?",
                new String[]{productId},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                purchaseOrderAsset = new PurchaseOrderAsset(cursor);
            }
            cursor.close();
        }
        return purchaseOrderAsset;
    }

    /**
     * The active user's receipt of this purchase, if it was stored before.
     */
    @Nullable
    private static PurchaseReceiptAsset loadPurchaseReceipt(@NonNull ContentResolver resolver, int purchaseOrderId,
                                                            @NonNull String purchaseToken) {
        PurchaseReceiptAsset receipt = null;
        // Both the order id and the token must match; only the first row is read.
        final Cursor cursor = resolver.query(DatabaseContract.PurchaseReceipts.CONTENT_URI,
                PurchaseReceiptAsset.PROJECTION,
                "purchase_receipts.purchase_order_id=? AND purchase_receipts.platform_receipt=?",
                new String[]{String.valueOf(purchaseOrderId), purchaseToken},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                receipt = new PurchaseReceiptAsset(cursor);
            }
            cursor.close();
        }
        return receipt;
    }

    /**
     * What the purchase costs now, in millionths: the one-time price, or the first phase of the
     * subscription (0 during a free trial); -1 when unknown.
     */
    private static long getPriceAmountMicros(@Nullable ProductDetails productDetails) {
        if (productDetails == null) {
            return -1;
        }
        // A one-time offer wins over any subscription phase. Subscription phases are chosen by
        // getFirstPricingPhase, and a product with neither yields -1.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        }
        final ProductDetails.PricingPhase phase = getFirstPricingPhase(productDetails);
        return phase != null ? phase.getPriceAmountMicros() : -1;
    }

    @Nullable
    private static String getPriceCurrencyCode(@Nullable ProductDetails productDetails) {
        if (productDetails == null) {
            return null;
        }
        // Makes the same choice as getPriceAmountMicros, so the price and the currency come from
        // one offer or phase.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        final ProductDetails.PricingPhase phase = getFirstPricingPhase(productDetails);
        return phase != null ? phase.getPriceCurrencyCode() : null;
    }

    @Nullable
    private static ProductDetails.PricingPhase getFirstPricingPhase(@NonNull ProductDetails productDetails) {
        final SubscriptionHelper.Details details = new SubscriptionHelper.Details(productDetails);
        // Trial first, then introductory, then base plan; null only when all three are null.
        if (details.trialPricingPhase != null) {
            return details.trialPricingPhase;
        }
        return details.introPricingPhase != null ? details.introPricingPhase : details.basePlanPricingPhase;
    }

    /**
     * Tracks the charge of a new purchase as revenue.
     */
    private static void trackCharge(@NonNull Context context, @NonNull Purchase purchase, @NonNull String productId,
                                    @NonNull PurchaseOrderAsset purchaseOrderAsset, long priceAmountMicros,
                                    @Nullable String currencyCode, @Nullable Map<String, String> analyticsProperties) {
        // Copied so the entries added here do not change the caller's map.
        final HashMap<String, String> properties = analyticsProperties != null ? new HashMap<>(analyticsProperties) : new HashMap<>();
        properties.put(context.getString(R.string.property_product_id), productId);
        // String.valueOf turns a null order id or name into the text "null" rather than failing.
        properties.put(context.getString(R.string.property_order_id), String.valueOf(purchase.getOrderId()));
        properties.put(context.getString(R.string.property_purchase_order_id), String.valueOf(purchaseOrderAsset.getId()));
        properties.put(context.getString(R.string.property_purchase_order_name), String.valueOf(purchaseOrderAsset.getName()));
        // An unknown price (-1) adds neither price nor currency, and the tracked amount is clamped
        // to 0 cents.
        if (priceAmountMicros >= 0) {
            // 4990000 at scale 6 is 4.990000, stripped to "4.99"; a price of 0 becomes "0".
            properties.put(context.getString(R.string.property_price), BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString());
            properties.put(context.getString(R.string.property_currency), String.valueOf(currencyCode));
        }
        // In cents: 9990000 millionths are 999 cents.
        Analytics.trackPurchase(context, Math.max(priceAmountMicros, 0) / 10_000, properties);
    }
}
