// Stand-in for Play Billing's PurchasesUpdatedListener (the billing library's surface is
// replaced, see BillingClient): told the outcome of a purchase; purchases is null when none.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
