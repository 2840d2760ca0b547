// Stand-in for Play Billing's Purchase (the billing library's surface is replaced, see
// BillingClient): a purchase that a test reported to PlayStoreStandIn.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    /** The states of getPurchaseState. */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String mProductId;
    private final String mProductType;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final long mPurchaseTime;
    private volatile boolean mAcknowledged;

    Purchase(String productId, String productType, String orderId, String purchaseToken, long purchaseTime) {
        mProductId = productId;
        mProductType = productType;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
        mPurchaseTime = purchaseTime;
    }

    String productType() {
        return mProductType;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    /**
     * Always PURCHASED in this stub; Play Billing gives each purchase's real state, which may also
     * be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /** False until the app acknowledges the purchase (BillingClient.acknowledgePurchase). */
    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    void acknowledged() {
        mAcknowledged = true;
    }

    /** A subscription renews until cancelled; an in-app product does not renew. */
    public boolean isAutoRenewing() {
        // True for any subscription here, even a cancelled one; Play Billing reads autoRenewing
        // from the store's receipt.
        return BillingClient.ProductType.SUBS.equals(mProductType);
    }

    /** The purchase as the store's JSON receipt. */
    public String getOriginalJson() {
        try {
            return new JSONObject()
                    .put("orderId", mOrderId)
                    .put("productId", mProductId)
                    .put("purchaseTime", mPurchaseTime)
                    .put("purchaseToken", mPurchaseToken)
                    .put("autoRenewing", isAutoRenewing())
                    .put("acknowledged", mAcknowledged)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
