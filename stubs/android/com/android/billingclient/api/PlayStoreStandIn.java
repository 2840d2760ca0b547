// Stand-in for the Play Store's billing service, which is not on this machine; BillingClient
// connects to it. One store per running app: it sells the products it is given, at their prices,
// and answers unpaid: it holds no purchase until a test calls reportPurchase. Nothing in the app
// calls reportPurchase.
package com.android.billingclient.api;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlayStoreStandIn {
    private static final Map<Context, PlayStoreStandIn> sStores = new WeakHashMap<>();

    private final Map<String, ProductDetails> mProducts = new LinkedHashMap<>();
    private final List<Purchase> mPurchases = new ArrayList<>();
    private final List<BillingClient> mClients = new ArrayList<>();

    private PlayStoreStandIn() {
    }

    static synchronized PlayStoreStandIn of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PlayStoreStandIn store = sStores.get(app);
        if (store == null) {
            store = new PlayStoreStandIn();
            sStores.put(app, store);
        }
        return store;
    }

    /**
     * Puts a product on sale. productType is BillingClient.ProductType.INAPP or SUBS; the price is
     * in millionths of the currency (1990000 is 1.99); billingPeriod, in ISO 8601 (P1M, P1Y), is
     * for a subscription only.
     */
    public static void addProduct(Context context, String productId, String productType, String name,
                                  long priceAmountMicros, String currencyCode, String billingPeriod) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        ProductDetails.PricingPhase price = new ProductDetails.PricingPhase(
                format.format(priceAmountMicros / 1_000_000.0), priceAmountMicros, currencyCode, billingPeriod);
        PlayStoreStandIn store = of(context);
        synchronized (store) {
            store.mProducts.put(productId, new ProductDetails(productId, productType, name, price));
        }
    }

    /**
     * For tests only: the user pays for a product the store sells. Connected clients' listeners are
     * told, and later purchase queries list it.
     */
    @VisibleForTesting
    public static Purchase reportPurchase(Context context, String productId) {
        PlayStoreStandIn store = of(context);
        List<BillingClient> clients;
        Purchase purchase;
        synchronized (store) {
            ProductDetails product = store.mProducts.get(productId);
            if (product == null) {
                throw new IllegalArgumentException("The store does not sell " + productId);
            }
            int number = store.mPurchases.size() + 1;
            purchase = new Purchase(productId, product.getProductType(), "GPA.STANDIN-" + number,
                    "standin-token-" + productId + "-" + number, System.currentTimeMillis());
            store.mPurchases.add(purchase);
            clients = new ArrayList<>(store.mClients);
        }
        for (BillingClient client : clients) {
            client.purchaseReported(purchase);
        }
        return purchase;
    }

    synchronized void connect(BillingClient client) {
        if (!mClients.contains(client)) {
            mClients.add(client);
        }
    }

    synchronized void disconnect(BillingClient client) {
        mClients.remove(client);
    }

    synchronized ProductDetails product(String productId) {
        return mProducts.get(productId);
    }

    synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase purchase : mPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchase.acknowledged();
                return true;
            }
        }
        return false;
    }

    /**
     * Every purchase of that type that was ever reported is listed, so a subscription never lapses
     * here. On the Play Store, a queried subscription that has expired is no longer listed.
     */
    synchronized List<Purchase> purchases(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : mPurchases) {
            if (purchase.productType().equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }
}
