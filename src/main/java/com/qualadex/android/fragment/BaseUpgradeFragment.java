/*
 * Connects to Google Play Billing when the fragment is created and ends the connection when it is
 * destroyed. Once the store is ready and the view exists, details are queried for the subclass's
 * purchase orders, attached to the matching orders, and announced through onPurchaseInfoReady via
 * the fragment's handler. The purchase sheet is then opened per order from those details. The
 * store's answer arrives in onPurchasesUpdated, which passes each purchase to PurchaseHelper
 * together with the same order list.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the upgrade screens: the store connection, the store's details (prices, trials) of the
 * screen's purchase orders, the purchase flow, and the legal links.
 * <p>
 * A subclass puts its purchase orders in {@link #mPurchaseOrderAssets}, asks for their details
 * with {@link #getProductInfos()} once {@link #mBillingClient} is ready, shows them in
 * {@link #onPurchaseInfoReady()}, and buys with {@link #onBuyButtonClick}. Purchases the store
 * reports are handed to PurchaseHelper.
 */
public abstract class BaseUpgradeFragment extends BaseFragment implements PurchasesUpdatedListener {

    private static final String URL_TERMS = "https://app.example/eula";
    private static final String URL_PRIVACY = "https://app.example/privacy";

    /**
     * Created in onCreate, so it is null before then; this fragment is its purchases listener.
     */
    protected BillingClient mBillingClient;
    /**
     * getProductInfos attaches details to the orders in this list, and the same list goes to
     * PurchaseHelper for every purchase.
     */
    protected ArrayList<PurchaseOrderAsset> mPurchaseOrderAssets = new ArrayList<>();

    /**
     * The purchase order type the screen sells ("Subscription", "Tiered Pricing", ...).
     */
    public abstract String getPurchaseOrderTypeName();

    /**
     * The store's details of {@link #mPurchaseOrderAssets} are in.
     */
    public abstract void onPurchaseInfoReady();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pending purchases must be enabled before the Billing Library will build the client.
        mBillingClient = BillingClient.newBuilder(activityContext)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Debug.v("responseCode: %d", billingResult.getResponseCode());
                // Before the view exists the subclass asks for the details itself, in
                // onViewCreated.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && getView() != null) {
                    getProductInfos();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; isReady then reports false, and
                // onBuyButtonClick shows not_available.
                Debug.v("Billing service disconnected");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBillingClient != null) {
            // Ending the connection here pairs with the start in onCreate, once per fragment
            // instance.
            mBillingClient.endConnection();
        }
    }

    /**
     * The screen's close (and the onboarding offer's "not right now") takes the screen away as
     * Back does.
     */
    @Override
    public void onClick(View view) {
        // Clicks on any other id do nothing here.
        if (view.getId() == R.id.btn_close || view.getId() == R.id.nrn_btn) {
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Asks the store for the details of the screen's purchase orders, then calls
     * {@link #onPurchaseInfoReady()}.
     */
    protected void getProductInfos() {
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrderAssets) {
            // Orders that are null or lack a store product id are left out of the query and never
            // receive details.
            if (purchaseOrderAsset != null && !TextUtils.isEmpty(purchaseOrderAsset.getGoogleProductId())) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(purchaseOrderAsset.getGoogleProductId())
                        .setProductType(getProductType(purchaseOrderAsset))
                        .build());
            }
        }
        Debug.v("products: %d", products.size());

        // With nothing to ask for, the subclass is told at once without a store call.
        if (products.isEmpty()) {
            notifyPurchaseInfoReady();
            return;
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            Debug.v("responseCode: %d, details: %s", billingResult.getResponseCode(), productDetailsList);
            // On failure no details are attached but the subclass is still notified, so
            // onPurchaseInfoReady must handle orders whose getProductDetails is null.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                for (ProductDetails productDetails : productDetailsList) {
                    // Every order with the returned product id receives the details, so two orders
                    // that share an id both get them.
                    for (PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrderAssets) {
                        if (purchaseOrderAsset != null && productDetails.getProductId().equals(purchaseOrderAsset.getGoogleProductId())) {
                            purchaseOrderAsset.setProductDetails(productDetails);
                        }
                    }
                }
            }
            // The notification is posted through handler instead of running inside the store's
            // callback.
            handler.post(this::notifyPurchaseInfoReady);
        });
    }

    private void notifyPurchaseInfoReady() {
        // The answer can arrive after the fragment left its host or lost its view, and then the
        // subclass is not told.
        if (isAdded() && getView() != null) {
            onPurchaseInfoReady();
        }
    }

    /**
     * Subscriptions renew (SUBS); one-time subscriptions, add-ons and tiers are bought once (INAPP).
     */
    @NonNull
    private String getProductType(@NonNull PurchaseOrderAsset purchaseOrderAsset) {
        // The order's own type name wins over the screen's. On a "Subscription" screen an untyped
        // order is SUBS unless isOneTimeSub makes it INAPP, and an untyped order on a "Tiered
        // Pricing" screen is INAPP.
        String typeName = purchaseOrderAsset.getPurchaseOrderTypeName() != null
                ? purchaseOrderAsset.getPurchaseOrderTypeName() : getPurchaseOrderTypeName();
        return "Subscription".equals(typeName) && !purchaseOrderAsset.isOneTimeSub()
                ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    public void onBuyButtonClick(@NonNull PurchaseOrderAsset purchaseOrderAsset) {
        onBuyButtonClick(purchaseOrderAsset, null);
    }

    /**
     * Opens the store's purchase sheet for the purchase order.
     *
     * @param activePurchaseOrderAsset the plan the user has now, which the purchase replaces
     */
    public void onBuyButtonClick(@NonNull PurchaseOrderAsset purchaseOrderAsset, @Nullable PurchaseOrderAsset activePurchaseOrderAsset) {
        Debug.v("purchaseOrder: %s, active: %s", purchaseOrderAsset, activePurchaseOrderAsset);
        // Picking the plan already held, compared by id, does nothing.
        if (activePurchaseOrderAsset != null && activePurchaseOrderAsset.getId() == purchaseOrderAsset.getId()) {
            Debug.v("Already the current plan");
            return;
        }

        ProductDetails productDetails = purchaseOrderAsset.getProductDetails();
        // Without a ready client or details from getProductInfos, a long toast shows not_available
        // instead of a sheet.
        if (!mBillingClient.isReady() || productDetails == null) {
            Toast.makeText(activityContext, R.string.not_available, Toast.LENGTH_LONG).show();
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(requireActivity(), billingFlowParams);
        // The launch result is only logged; the purchase's outcome arrives later in
        // onPurchasesUpdated.
        Debug.v("launchBillingFlow: %d", billingResult.getResponseCode());
    }

    /**
     * What the store reports after the purchase sheet: bought purchases are recorded and
     * activated; a cancelled sheet changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Debug.v("responseCode: %d, purchases: %s", billingResult.getResponseCode(), purchases);
        // Only an OK result with purchases, on a fragment still attached, is processed;
        // cancellations and errors do nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && isAdded()) {
            for (Purchase purchase : purchases) {
                PurchaseHelper.processPurchase(activityContext, mBillingClient, purchase, mPurchaseOrderAssets, null, false);
            }
        }
    }

    /**
     * Counts the user's pick of a purchase order.
     */
    protected void trackSelectedPurchaseOrder(@NonNull PurchaseOrderAsset purchaseOrderAsset) {
        HashMap<String, String> properties = new HashMap<>();
        // Properties start from what Utils.addBundleExtras takes from navigationItemAsset, then
        // the order's id and name are added under their resource keys.
        Utils.addBundleExtras(navigationItemAsset, properties);
        properties.put(getString(R.string.property_purchase_order_id), String.valueOf(purchaseOrderAsset.getId()));
        properties.put(getString(R.string.property_purchase_order_name), purchaseOrderAsset.getName());
        Analytics.trackEvent(activityContext, getString(R.string.event_selected_purchase_order), properties);
    }

    /**
     * The screen's terms and privacy policy links.
     */
    protected void setupLegalViews() {
        // mainView must already be set, so this is called after the view is created; a layout
        // without either link simply gets no listener for it.
        View terms = mainView.findViewById(R.id.terms_conditions);
        if (terms != null) {
            // Both links open in Custom Tabs, each with the value_purchase string passed along.
            terms.setOnClickListener(v -> Utils.openUrlInCustomTabs(activityContext, URL_TERMS, getString(R.string.value_purchase)));
        }
        View privacy = mainView.findViewById(R.id.privacy_policy);
        if (privacy != null) {
            privacy.setOnClickListener(v -> Utils.openUrlInCustomTabs(activityContext, URL_PRIVACY, getString(R.string.value_purchase)));
        }
    }
}
