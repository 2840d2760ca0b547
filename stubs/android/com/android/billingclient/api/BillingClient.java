// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing is served, but the
// Play Store's billing service it talks to is not on this machine, and the real client cannot
// reach a store under Robolectric). This client takes the place of the library's surface: it
// connects to PlayStoreStandIn, which lists the products it was given with their prices and
// answers unpaid; only a test's call to PlayStoreStandIn.reportPurchase makes a purchase appear.
// Answers arrive on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    /** The product types of QueryPurchasesParams and QueryProductDetailsParams. */
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** The response codes of BillingResult. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private final PlayStoreStandIn mStore;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mStore = PlayStoreStandIn.of(context);
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Setup always succeeds with OK on a later main-looper turn here, unlike Play Billing, which
     * can report a failed setup such as BILLING_UNAVAILABLE or later call
     * onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> {
            mReady = true;
            mStore.connect(this);
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
        mStore.disconnect(this);
    }

    /** The purchases of that type a test reported, none otherwise. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        answer(() -> listener.onQueryPurchasesResponse(result(), mReady ? mStore.purchases(params.productType) : new ArrayList<>()));
    }

    /** The products asked for that the store was given, with their prices. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        answer(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (mReady) {
                for (QueryProductDetailsParams.Product product : params.productList) {
                    ProductDetails details = mStore.product(product.productId);
                    if (details != null && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
            listener.onProductDetailsResponse(result(), found);
        });
    }

    /**
     * Opens the store's purchase sheet, which the user leaves without paying: the listener is told
     * USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mReady) {
            return result();
        }
        answer(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid"), null));
        return result();
    }

    /** Marks a purchase the store holds as acknowledged; a token it does not hold is not owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        answer(() -> {
            BillingResult result = result();
            if (mReady && !mStore.acknowledge(params.purchaseToken)) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
            }
            listener.onAcknowledgePurchaseResponse(result);
        });
    }

    void purchaseReported(Purchase purchase) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        answer(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    private BillingResult result() {
        return mReady ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private void answer(Runnable answer) {
        mMainHandler.post(answer);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * This does nothing, and build() does not require it, unlike Play Billing, whose build()
         * throws IllegalArgumentException when pending purchases were never enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mContext, mListener);
        }
    }
}
