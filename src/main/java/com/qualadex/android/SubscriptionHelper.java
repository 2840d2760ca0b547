/*
 * Turns Play Billing product details into display texts and finds the user's subscription and the
 * purchase order to offer. Details splits a subscription offer's pricing phases into trial, intro
 * and base plan. The text methods read those phases and convert the store's ISO 8601 billing
 * periods with parsePeriod and getPeriodText. Periods become year, month, week or day strings and
 * plurals. Prices are always the store's formatted price strings, never computed. The remaining
 * methods look up the current and preferred purchase orders, format receipt expiry dates and open
 * the store's subscription page.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qualadex.android.model.PreferredPOConfig;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.UserAsset;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subscription texts from the store's pricing phases (trial, intro price, base plan), the user's
 * current subscription, and the store's subscription management screen.
 */
public class SubscriptionHelper {

    private static final String DEFAULT_DATE_PATTERN = "MMM d, yyyy";
    /**
     * The sku and package slots are filled with URI-encoded values in
     * openManageSubscriptionScreen.
     */
    private static final String MANAGE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions?sku=%1$s&package=%2$s";
    /**
     * An ISO 8601 period as the store writes billing periods: P1W, P1M, P3M, P1Y, P7D.
     */
    private static final Pattern PERIOD = Pattern.compile("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$");

    /**
     * The pricing phases of a subscription's offer: a free trial, a reduced intro price and the
     * base plan (the last phase, its regular price). Each is null when the offer has none, and all
     * are null without product details or for a one-time product.
     */
    public static class Details {
        @Nullable public final ProductDetails productDetails;
        @Nullable public ProductDetails.PricingPhase trialPricingPhase;
        @Nullable public ProductDetails.PricingPhase introPricingPhase;
        @Nullable public ProductDetails.PricingPhase basePlanPricingPhase;

        /**
         * Phases are left null when there are no product details or no subscription offers, as for
         * a one-time product.
         */
        public Details(@Nullable ProductDetails productDetails) {
            this.productDetails = productDetails;
            if (productDetails == null || productDetails.getSubscriptionOfferDetails() == null) {
                return;
            }
            // The offer with the most phases: a trial or intro offer rather than the bare base plan.
            List<ProductDetails.PricingPhase> phases = null;
            for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
                List<ProductDetails.PricingPhase> offerPhases = offer.getPricingPhases().getPricingPhaseList();
                // Only a strictly longer list replaces the current one, so among offers with
                // equally many phases the first listed wins.
                if (phases == null || offerPhases.size() > phases.size()) {
                    phases = offerPhases;
                }
            }
            if (phases == null || phases.isEmpty()) {
                return;
            }
            // The last phase is taken as the base plan. For a single-phase offer that is the only
            // phase, and trial and intro stay null.
            basePlanPricingPhase = phases.get(phases.size() - 1);
            for (int i = 0; i < phases.size() - 1; i++) {
                ProductDetails.PricingPhase phase = phases.get(i);
                // Every phase before the base plan is sorted by price: zero micros is a trial,
                // anything else an intro price. When two phases fall in the same group, the later
                // one is kept.
                if (phase.getPriceAmountMicros() == 0) {
                    trialPricingPhase = phase;
                } else {
                    introPricingPhase = phase;
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "Details{trial=" + describe(trialPricingPhase) + ", intro=" + describe(introPricingPhase)
                    + ", basePlan=" + describe(basePlanPricingPhase) + '}';
        }

        /**
         * Formats a phase as price and period, e.g. "$9.99/P1M", for logging.
         */
        private static String describe(@Nullable ProductDetails.PricingPhase phase) {
            return phase == null ? "null" : phase.getFormattedPrice() + "/" + phase.getBillingPeriod();
        }
    }

    /**
     * The subscription the user pays for now (or tries for free), if any.
     */
    @Nullable
    public static PurchaseOrderAsset getCurrentlySubscribedPurchaseOrder(@NonNull Context context) {
        UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context);
        PurchaseOrderAsset paid = upgradeStatus.highestNonTrialActivePurchaseOrder;
        // A paid order counts only when it is not free and its type name is exactly
        // "Subscription". Otherwise the active trial is tried.
        if (paid != null && !paid.isFree() && "Subscription".equals(paid.getPurchaseOrderTypeName())) {
            return paid;
        }
        PurchaseOrderAsset trial = upgradeStatus.highestTrialActivePurchaseOrder;
        // The trial order only needs the "Subscription" type. It may be free.
        if (trial != null && "Subscription".equals(trial.getPurchaseOrderTypeName())) {
            return trial;
        }
        return null;
    }

    /**
     * The purchase order the preferred upgrade screen offers the user: the one of the
     * interested-user config when the user let a subscription lapse, else the default config's.
     * Null when no config names one that is stored.
     */
    @Nullable
    public static PurchaseOrderAsset getPreferredPurchaseOrderAsset(@NonNull Context context, @NonNull UserAsset userAsset) {
        PreferredPOConfig config = null;
        // The interested-user flag is kept per user id. While it is unset, only the default config
        // is read.
        String interestedUserKey = String.format("pref_show_preferred_po_interested_user_config_%1$s", userAsset.getId());
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(interestedUserKey, false)) {
            config = loadPreferredPOConfig(context, R.string.preferred_po_via_interested_user);
        }
        // Falls back to the default config when the interested-user config is missing, unparseable
        // or names purchase order 0.
        if (config == null || config.purchase_order_id == 0) {
            config = loadPreferredPOConfig(context, R.string.preferred_po_default);
        }
        if (config == null || config.purchase_order_id == 0) {
            return null;
        }
        // May still be null when the named purchase order is not stored locally.
        return AssetHelper.loadPurchaseOrder(context.getContentResolver(), config.purchase_order_id);
    }

    @Nullable
    private static PreferredPOConfig loadPreferredPOConfig(@NonNull Context context, @StringRes int productVarResId) {
        String configString = AssetHelper.loadProductVar(context, context.getString(productVarResId), (String) null);
        try {
            // Gson gives null for a null or empty string, which the caller treats like a missing
            // config. Malformed JSON is logged and also gives null.
            return new Gson().fromJson(configString, PreferredPOConfig.class);
        } catch (JsonParseException e) {
            Debug.e(e);
            return null;
        }
    }

    /**
     * The date the receipt's time ends, e.g. "Mar 5, 2026"; null for a receipt that never ends.
     */
    @Nullable
    public static String getExpiresAtString(@NonNull Context context, @NonNull PurchaseReceiptAsset purchaseReceiptAsset) {
        return getExpiresAtString(context, purchaseReceiptAsset, DEFAULT_DATE_PATTERN);
    }

    @Nullable
    public static String getExpiresAtString(@NonNull Context context, @NonNull PurchaseReceiptAsset purchaseReceiptAsset,
                                            @NonNull String pattern) {
        // An expiry of 0 or less marks a receipt without an end date.
        if (purchaseReceiptAsset.getExpiresAt() <= 0) {
            return null;
        }
        // Formats in the device's default time zone and locale, so the same receipt can show
        // different dates on devices in different zones.
        return DateFormatUtils.format(purchaseReceiptAsset.getExpiresAt(), pattern);
    }

    /**
     * Opens the store's screen for managing the subscription to this product.
     */
    public static void openManageSubscriptionScreen(@NonNull Context context, @Nullable String googleProductId) {
        Debug.v("googleProductId: %s", googleProductId);
        // A null product id becomes an empty sku parameter. Both values are URI-encoded before
        // being put into the link.
        String url = String.format(MANAGE_SUBSCRIPTION_URL, Uri.encode(googleProductId != null ? googleProductId : ""),
                Uri.encode(context.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context, such as the application or a service, needs NEW_TASK to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.e(e);
        }
    }

    /**
     * True for a plan paid once for its period (a prepaid plan), which does not renew.
     */
    public static boolean isNonRenewingSubscription(@Nullable ProductDetails.PricingPhase pricingPhase) {
        return pricingPhase != null && pricingPhase.getRecurrenceMode() == ProductDetails.RecurrenceMode.NON_RECURRING;
    }

    /**
     * The days of a free trial phase; 0 without one.
     */
    public static int getTrialDays(@Nullable ProductDetails.PricingPhase trialPricingPhase) {
        if (trialPricingPhase == null) {
            return 0;
        }
        // An unreadable or all-zero period gives 0 days, so no trial text is shown.
        int[] period = parsePeriod(trialPricingPhase.getBillingPeriod());
        if (period == null) {
            return 0;
        }
        // Months count as 30 days and years as 365, e.g. "P1W" gives 7 and "P1M" gives 30. The
        // result is then multiplied by the billing cycle count, at least 1, so "P1M" over 3 cycles
        // gives 90.
        int days = period[0] * 365 + period[1] * 30 + period[2] * 7 + period[3];
        return days * Math.max(1, trialPricingPhase.getBillingCycleCount());
    }

    /**
     * The period a phase pays for: "month", "3 months"; with the count always for a plan that does
     * not renew ("1 month"). Null when the phase has no period the helper reads.
     */
    @Nullable
    public static String getSubscriptionPeriod(@NonNull Context context, @Nullable ProductDetails.PricingPhase pricingPhase,
                                               boolean isNonRenewing) {
        if (pricingPhase == null) {
            return null;
        }
        // Always one period. A renewing plan reads "month", while a non-renewing one keeps its
        // count, "1 month", because withCount is true.
        return getPeriodText(context, parsePeriod(pricingPhase.getBillingPeriod()), 1, isNonRenewing);
    }

    /**
     * The price and period of the base plan, e.g. "$9.99 per month", or "$29.99 for 3 months" for a
     * plan that does not renew; empty without a base plan.
     */
    @NonNull
    public static String getSubscriptionPeriodText(@NonNull Context context, @NonNull Details details) {
        ProductDetails.PricingPhase base = details.basePlanPricingPhase;
        if (base == null) {
            return "";
        }
        boolean isNonRenewing = isNonRenewingSubscription(base);
        String period = getSubscriptionPeriod(context, base, isNonRenewing);
        if (period == null) {
            // When the period cannot be read, only the price is shown.
            return base.getFormattedPrice();
        }
        return context.getString(isNonRenewing ? R.string.non_renewing_price : R.string.price_x_per_y,
                base.getFormattedPrice(), period);
    }

    /**
     * The intro price and what follows it. Short: "<b>$1.99</b> for the first month, then $9.99 per
     * month"; else "Pay $1.99 today, then $9.99 per month after the first month", or for an intro
     * price of several periods "Pay $1.99/month for the first 3 months, then ...". Empty without an
     * intro price and base plan.
     */
    @NonNull
    public static String getSubscriptionIntroPeriodText(@NonNull Context context, @NonNull Details details, boolean isShort) {
        ProductDetails.PricingPhase intro = details.introPricingPhase;
        ProductDetails.PricingPhase base = details.basePlanPricingPhase;
        if (intro == null || base == null) {
            return "";
        }
        int[] introPeriod = parsePeriod(intro.getBillingPeriod());
        // A billing cycle count of 0 or less is taken as one cycle.
        int cycles = Math.max(1, intro.getBillingCycleCount());
        // The whole intro duration, e.g. "P1M" over 3 cycles gives "3 months", and a single "P1M"
        // cycle gives "month".
        String introDuration = getPeriodText(context, introPeriod, cycles, false);
        String basePeriod = getSubscriptionPeriod(context, base, false);
        // An unreadable intro or base period leaves the text empty rather than half-filled.
        if (introDuration == null || basePeriod == null) {
            return "";
        }
        if (isShort) {
            // Returns HTML: only the intro price is wrapped in bold tags, so the caller must
            // render it as HTML.
            return "<b>" + intro.getFormattedPrice() + "</b> "
                    + context.getString(R.string.for_first_x_period, introDuration) + ", "
                    + context.getString(R.string.then_x_per_y, base.getFormattedPrice(), basePeriod);
        }
        // A single intro cycle is worded as a payment made today.
        if (cycles == 1) {
            return context.getString(R.string.pay_x_today_then_y_per_z_after_first_a_period,
                    intro.getFormattedPrice(), base.getFormattedPrice(), basePeriod, introDuration);
        }
        // The per-period intro price is built as "/" plus one bare period, e.g. "$1.99" and
        // "/month", followed by the total duration such as "3 months", which is passed twice for
        // the two places the string uses it.
        return context.getString(R.string.then_x_per_y_for_first_x_period_and_a_per_b_after_first_x_period,
                intro.getFormattedPrice(), "/" + getPeriodText(context, introPeriod, 1, false), introDuration,
                base.getFormattedPrice(), basePeriod, introDuration);
    }

    /**
     * The free trial and the price after it, e.g. "<b>7 days free</b>, then $9.99 per month"; the
     * alternate (onboarding) wording otherwise. Empty without a trial and base plan.
     */
    @NonNull
    public static String getSubscriptionTrialPeriodText(@NonNull Context context, @NonNull Details details, boolean isAlternate) {
        ProductDetails.PricingPhase base = details.basePlanPricingPhase;
        int trialDays = getTrialDays(details.trialPricingPhase);
        // A null base plan gives a null period here, so the check below also keeps
        // base.getFormattedPrice from running on null.
        String basePeriod = getSubscriptionPeriod(context, base, false);
        if (trialDays <= 0 || basePeriod == null) {
            return "";
        }
        return context.getString(isAlternate ? R.string.x_days_free_then_y_per_z_alt : R.string.x_days_free_then_y_per_z,
                trialDays, base.getFormattedPrice(), basePeriod);
    }

    /**
     * Tells how a renewing plan is billed: after the free trial, if any, at the base price each
     * period until cancelled.
     */
    public static void setRenewingBillingDescription(@NonNull Context context, @NonNull TextView textView, @NonNull Details details) {
        ProductDetails.PricingPhase base = details.basePlanPricingPhase;
        // Without a readable base period, which includes having no base plan, only the generic
        // auto-renewal text is shown.
        String period = getSubscriptionPeriod(context, base, false);
        if (period == null) {
            textView.setText(R.string.renews_automatically_cancel_anytime);
            return;
        }
        int trialDays = getTrialDays(details.trialPricingPhase);
        if (trialDays > 0) {
            textView.setText(context.getString(R.string.renewing_billing_description_after_x_day_trial,
                    trialDays, base.getFormattedPrice(), period));
        } else {
            textView.setText(context.getString(R.string.renewing_billing_description, base.getFormattedPrice(), period));
        }
    }

    /**
     * The years, months, weeks and days of an ISO 8601 period, or null when it is not one.
     */
    @Nullable
    private static int[] parsePeriod(@Nullable String isoPeriod) {
        if (isoPeriod == null) {
            return null;
        }
        // The letters must come in the order Y, M, W, D, each at most once. Anything else, such as
        // time parts after "T", does not match and gives null.
        Matcher matcher = PERIOD.matcher(isoPeriod);
        if (!matcher.matches()) {
            return null;
        }
        int[] period = new int[4];
        boolean any = false;
        // The array holds years, months, weeks and days in indexes 0 to 3, with 0 for each missing
        // part.
        for (int i = 0; i < 4; i++) {
            String value = matcher.group(i + 1);
            if (value != null) {
                period[i] = Integer.parseInt(value);
                // A bare "P", or one with only zero parts such as "P0D", matches the pattern but
                // has no length, so it gives null.
                any |= period[i] > 0;
            }
        }
        return any ? period : null;
    }

    /**
     * A period times a count in words: its largest unit when it has one only ("3 months"), else in
     * days. A single unit reads as the bare unit ("month") unless withCount.
     */
    @Nullable
    private static String getPeriodText(@NonNull Context context, @Nullable int[] period, int times, boolean withCount) {
        if (period == null) {
            return null;
        }
        // After the loop, unit is the index of the single nonzero part, or -2 once a second
        // nonzero part is seen; a later -2 never changes back.
        int unit = -1;
        for (int i = 0; i < 4; i++) {
            if (period[i] > 0) {
                unit = unit == -1 ? i : -2;
            }
        }
        int count;
        if (unit >= 0) {
            count = period[unit] * times;
        } else {
            // Mixed units are converted to days, e.g. "P1M2W" gives 30 + 14 = 44 days, times the
            // count.
            unit = 3;
            count = (period[0] * 365 + period[1] * 30 + period[2] * 7 + period[3]) * times;
        }
        final int[] singular = {R.string.year, R.string.month, R.string.week, R.string.day};
        final int[] plurals = {R.plurals.x_years, R.plurals.x_months, R.plurals.x_weeks, R.plurals.x_days_count};
        // Only a count of exactly 1 without withCount gives the bare word, e.g. "month". Otherwise
        // the plural resource is used, e.g. "1 month" or "3 months".
        if (count == 1 && !withCount) {
            return context.getString(singular[unit]);
        }
        return context.getResources().getQuantityString(plurals[unit], count, count);
    }
}
