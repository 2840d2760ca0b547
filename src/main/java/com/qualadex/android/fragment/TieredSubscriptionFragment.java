/*
 * Shows a single subscription tier as one page among several, each built from arguments that carry
 * the tier's purchase order, the active purchase order and the page index. onCreate reads those
 * arguments and logs a viewed-upgrade-screen analytics event. onViewCreated binds the views and
 * fills in the description. updateViewState sets the price, period, billing text and buy button
 * from the tier's product details. It runs once the views exist and again when purchase info
 * becomes ready. Purchase results pass to the base class only on the page the hosting activity
 * currently shows, so one purchase is not handled by every page.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.TieredSubscriptionActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.ui.ContentWebView;

import java.util.HashMap;
import java.util.List;

public class TieredSubscriptionFragment extends BaseUpgradeFragment {
    /**
     * Bundle key for this page's position, compared later with the activity's current item.
     */
    private static final String ARGS_INDEX = "args_index";

    private TextView mBillingDescription;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mDetails;
    private Button mButton;

    private ContentWebView mContentWebView;

    @Nullable
    private PurchaseOrderAsset mPurchaseOrderAsset;
    @Nullable
    private PurchaseOrderAsset mActivePurchaseOrderAsset;

    /**
     * This page's position, read from the arguments in onCreate and compared in
     * onPurchasesUpdated.
     */
    private int mIndex;

    /**
     * Either purchase order may be null. The index must match the position the activity reports
     * through getCurrentItem, or this page never passes purchase results on.
     */
    public static TieredSubscriptionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @Nullable PurchaseOrderAsset purchaseOrderAsset, @Nullable PurchaseOrderAsset activePurchaseOrderAsset, int index) {
        Debug.v();

        TieredSubscriptionFragment fragment = new TieredSubscriptionFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable("args_purchase_order", purchaseOrderAsset);
        args.putParcelable("args_active_purchase_order", activePurchaseOrderAsset);
        args.putInt(ARGS_INDEX, index);

        fragment.setArguments(args);

        return fragment;
    }

    private void updateViewState() {
        Debug.v();

        // Leaves the views untouched while the fragment is detached or has no tier. A tier without
        // a price is caught by the next check.
        if (!isAdded() || mPurchaseOrderAsset == null) {
            return;
        }

        SubscriptionHelper.Details details = new SubscriptionHelper.Details(mPurchaseOrderAsset.getProductDetails());
        // With no base plan phase or an empty formatted price, the button is disabled and dimmed,
        // and the later price and period setup is skipped entirely.
        if (details.basePlanPricingPhase == null || TextUtils.isEmpty(details.basePlanPricingPhase.getFormattedPrice())) {
            // No price available, so the product cannot be bought.
            mButton.setText(getString(R.string.not_available));
            mButton.setEnabled(false);
            mButton.setAlpha(0.6f);
            mDetails.setVisibility(View.GONE);
            return;
        }

        boolean isNonRenewing = SubscriptionHelper.isNonRenewingSubscription(details.basePlanPricingPhase);
        int trialDays = SubscriptionHelper.getTrialDays(details.trialPricingPhase);

        Debug.v("trialDays: %d", trialDays);

        // Checks whether the tier shown is the same object as the active purchase order, so a
        // current subscriber sees a disabled "current subscription" button.
        if (mPurchaseOrderAsset == mActivePurchaseOrderAsset) {
            mButton.setText(R.string.current_subscription);
            mButton.setEnabled(false);
            mButton.setAlpha(0.6f);
        } else if (mActivePurchaseOrderAsset != null) {
            mButton.setText(activityContext.getString(R.string.switch_to_x, mPurchaseOrderAsset.getName()));
            mButton.setEnabled(true);
            mButton.setAlpha(1.0f);
        } else {
            // With no active subscription, a non-renewing plan reads "buy now" and a renewing one
            // "become a member". A trial of, say, 7 days overrides either label.
            int buttonTextResId = isNonRenewing ? R.string.buy_now : R.string.become_a_member;

            if (trialDays > 0) {
                // Play Store indicates a free trial.
                buttonTextResId = R.string.start_your_free_trial;
            }

            mButton.setText(buttonTextResId);
            mButton.setEnabled(true);
            mButton.setAlpha(1.0f);
        }

        // Non-renewing plans get fixed one-time-payment text; renewing plans get text that
        // SubscriptionHelper builds from the details.
        if (isNonRenewing) {
            mBillingDescription.setText(R.string.one_time_payment_subscription);
        } else {
            SubscriptionHelper.setRenewingBillingDescription(activityContext, mBillingDescription, details);
        }

        mPrice.setText(details.basePlanPricingPhase.getFormattedPrice());

        String subscriptionPeriod = SubscriptionHelper.getSubscriptionPeriod(activityContext, details.basePlanPricingPhase, isNonRenewing);

        // The same period string is worded as "for" a period when non-renewing and "per" period
        // when renewing.
        mPeriod.setText(activityContext.getString(isNonRenewing ? R.string.for_period : R.string.per_period, subscriptionPeriod));

        // For a 7-day trial this shows the free-first-days line with 7 filled in; with no trial
        // the line is hidden.
        if (trialDays > 0) {
            mDetails.setVisibility(View.VISIBLE);
            mDetails.setText(activityContext.getString(R.string.your_first_x_days_are_free, trialDays));
        } else {
            mDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPurchaseOrderTypeName() {
        return "Subscription";
    }

    @Override
    public void onClick(View view) {
        Debug.v("id: %d", view.getId());
        if (view.getId() == R.id.button) {
            // Clicks are ignored when no tier was supplied. The active order may be null and is
            // passed as is.
            if (mPurchaseOrderAsset != null) {
                onBuyButtonClick(mPurchaseOrderAsset, mActivePurchaseOrderAsset);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        Bundle args = getArguments();

        if (args != null) {
            // Both values may be null when the caller passed null to newInstance.
            mPurchaseOrderAsset = args.getParcelable("args_purchase_order");
            mActivePurchaseOrderAsset = args.getParcelable("args_active_purchase_order");
            mPurchaseOrderAssets.add(mPurchaseOrderAsset);

            mIndex = args.getInt(ARGS_INDEX);

            // The analytics properties start from the navigation item's extras. The purchase order
            // id and name are added only when a tier exists.
            HashMap<String, String> properties = new HashMap<>();
            Utils.addBundleExtras(navigationItemAsset, properties);
            if (mPurchaseOrderAsset != null) {
                properties.put(activityContext.getString(R.string.property_purchase_order_id), String.valueOf(mPurchaseOrderAsset.getId()));
                properties.put(activityContext.getString(R.string.property_purchase_order_name), String.valueOf(mPurchaseOrderAsset.getName()));
            }

            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_upgrade_screen), properties);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_tiered_subcription, container, false);

        return mainView;
    }

    @Override
    public void onPurchaseInfoReady() {
        Debug.v();

        updateViewState();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Debug.v();

        // Only a TieredSubscriptionActivity host can say which page is visible. Under any other
        // host the result is not forwarded at all.
        if (activityContext instanceof TieredSubscriptionActivity) {
            int currentItem = ((TieredSubscriptionActivity) activityContext).getCurrentItem();

            Debug.v("currentItem: %d, index: %d", currentItem, mIndex);

            // Only the page currently shown handles the purchase result.
            if (mIndex == currentItem) {
                super.onPurchasesUpdated(billingResult, purchases);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All views are bound before updateViewState runs below, because it writes to each of
        // them.
        mContentWebView = view.findViewById(R.id.content_web_view);
        mButton = view.findViewById(R.id.button);
        mButton.setOnClickListener(this);
        mPrice = view.findViewById(R.id.price);
        mPeriod = view.findViewById(R.id.period);
        mDetails = view.findViewById(R.id.details);
        mBillingDescription = view.findViewById(R.id.billing_description);

        if (isAdded() && mPurchaseOrderAsset != null) {
            // Labels the page as "id:name", for example "12:Gold".
            view.setContentDescription(mPurchaseOrderAsset.getId() + ":" + mPurchaseOrderAsset.getName());

            // A null description is replaced with an empty string for the web view.
            mContentWebView.setContent(null, (mPurchaseOrderAsset.getDescriptionHtml() != null ? mPurchaseOrderAsset.getDescriptionHtml() : ""));
            mContentWebView.setContentDescription(mPurchaseOrderAsset.getDescriptionHtml());

            updateViewState();
        }

        setupLegalViews();

        // Product info is requested only when the billing client is already ready.
        if (mBillingClient.isReady()) {
            getProductInfos();
        }
    }
}
