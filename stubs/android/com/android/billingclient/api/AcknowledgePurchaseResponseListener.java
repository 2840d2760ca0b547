// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (the billing library's surface
// is replaced, see BillingClient): the answer to acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
