// Stand-in for Play Billing's PurchasesResponseListener (the billing library's surface is
// replaced, see BillingClient): the answer to queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
