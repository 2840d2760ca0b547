// Stand-in for Play Billing's ProductDetails (the billing library's surface is replaced, see
// BillingClient): a product the store was given, and its price: a one-time offer for an in-app
// product, one offer with one pricing phase for a subscription.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    /** How a pricing phase recurs (getRecurrenceMode). */
    public static final class RecurrenceMode {
        public static final int INFINITE_RECURRING = 1;
        public static final int FINITE_RECURRING = 2;
        public static final int NON_RECURRING = 3;

        private RecurrenceMode() {
        }
    }

    private final String mProductId;
    private final String mProductType;
    private final String mName;
    private final OneTimePurchaseOfferDetails mOneTimeOffer;
    private final List<SubscriptionOfferDetails> mSubscriptionOffers;

    ProductDetails(String productId, String productType, String name, PricingPhase price) {
        mProductId = productId;
        mProductType = productType;
        mName = name;
        boolean subscription = BillingClient.ProductType.SUBS.equals(productType);
        mOneTimeOffer = subscription ? null : new OneTimePurchaseOfferDetails(price);
        mSubscriptionOffers = subscription
                ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":base", price)) : null;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getName() {
        return mName;
    }

    /** The price of an in-app product; null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimeOffer;
    }

    /** The offers of a subscription; null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mSubscriptionOffers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final PricingPhase mPrice;

        OneTimePurchaseOfferDetails(PricingPhase price) {
            mPrice = price;
        }

        public String getFormattedPrice() {
            return mPrice.getFormattedPrice();
        }

        public long getPriceAmountMicros() {
            return mPrice.getPriceAmountMicros();
        }

        public String getPriceCurrencyCode() {
            return mPrice.getPriceCurrencyCode();
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase price) {
            mOfferToken = offerToken;
            mPricingPhases = new PricingPhases(Collections.singletonList(price));
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> mList;

        PricingPhases(List<PricingPhase> list) {
            mList = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mList;
        }
    }

    /**
     * A price, and for a subscription the period it pays for, in ISO 8601 (P1M is a month). The
     * store's subscriptions renew each period until cancelled.
     */
    public static final class PricingPhase {
        private final String mFormattedPrice;
        private final long mPriceAmountMicros;
        private final String mPriceCurrencyCode;
        private final String mBillingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod) {
            mFormattedPrice = formattedPrice;
            mPriceAmountMicros = priceAmountMicros;
            mPriceCurrencyCode = priceCurrencyCode;
            mBillingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public long getPriceAmountMicros() {
            return mPriceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return mPriceCurrencyCode;
        }

        public String getBillingPeriod() {
            return mBillingPeriod;
        }

        public int getRecurrenceMode() {
            return mBillingPeriod != null ? RecurrenceMode.INFINITE_RECURRING : RecurrenceMode.NON_RECURRING;
        }

        /** The number of periods a finite phase lasts; 0 for a phase that does not end. */
        public int getBillingCycleCount() {
            return 0;
        }
    }
}
