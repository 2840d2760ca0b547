/*
 * Shows subscription options as cards in a RecyclerView, one per PurchaseOrderAsset.
 * setPurchaseOrderAssets stores the list, and notifyDataSetUpdated scans it to set two
 * adapter-wide flags before refreshing all rows: whether banners may show and whether any option
 * offers intro pricing. Each SubscriptionHolder reads those flags plus its own asset in bind to
 * choose its banner, price text and enabled state. A tap on an enabled card hands the asset to the
 * Actions callback.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionHolder> {

    private Actions mActions;

    private ArrayList<PurchaseOrderAsset> mPurchaseOrders = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Starts true and is only ever cleared, in notifyDataSetUpdated, once an asset with a purchase
     * receipt is seen.
     */
    private boolean mShowBanners = true;

    /**
     * Set when at least one asset that does not hide intro pricing has SkuDetails with a non-empty
     * introductory price; nothing in this class sets it back to false.
     */
    private boolean mHasIntroPricing;

    public SubscriptionAdapter(@NonNull Context context, @NonNull Actions actions) {
        mContext = context;
        mActions = actions;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mPurchaseOrders.size();
    }

    /**
     * Recomputes the banner and intro-price flags from the current list, then redraws every row.
     * The scan stops at the first asset with a visible intro price, so a receipt on a later asset
     * is not seen. For example, with assets [intro-priced, subscribed] the banners stay on.
     */
    public void notifyDataSetUpdated() {
        for (PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrders) {

            if (purchaseOrderAsset.getPurchaseReceipt() != null) {
                // hide banners when user is subscribed to any purchase order assets
                mShowBanners = false;
            }

            SkuDetails skuDetails = purchaseOrderAsset.getSkuDetails();
            boolean hideIntroPricing = purchaseOrderAsset.hideIntroPricing();

            if (!hideIntroPricing && skuDetails != null && !TextUtils.isEmpty(skuDetails.getIntroductoryPrice())) {
                // we have purchase order assets with details that have an introductory price
                mHasIntroPricing = true;

                // break out early since only a single intro price is required
                break;
            }
        }

        notifyDataSetChanged();
    }

    public void setPurchaseOrderAssets(@NonNull ArrayList<PurchaseOrderAsset> purchaseOrderAssets) {
        // Keeps a reference to the caller's list rather than a copy.
        mPurchaseOrders = purchaseOrderAssets;

        notifyDataSetUpdated();
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public SubscriptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.subscription_option, parent, false);
        return new SubscriptionHolder(view);
    }

    class SubscriptionHolder extends RecyclerView.ViewHolder {

        private TextView banner;
        private TextView period;
        private TextView price;
        private TextView pricePeriod;
        private CardView optionHolder;
        private View currentSubscription;

        private SubscriptionHolder(View itemView) {
            super(itemView);

            // The background drawable is applied in code on each new holder; bind later sets the
            // card's selected and enabled states on top of it.
            optionHolder = itemView.findViewById(R.id.subscription_option_holder);
            optionHolder.setBackgroundResource(R.drawable.bg_subscription_option);

            banner = itemView.findViewById(R.id.banner);
            period = itemView.findViewById(R.id.period);
            price = itemView.findViewById(R.id.price);
            pricePeriod = itemView.findViewById(R.id.price_period);
            currentSubscription = itemView.findViewById(R.id.current_subscription);
        }

        private void onOptionSelected(PurchaseOrderAsset purchaseOrderAsset, View view) {
            Debug.v();

            mActions.onPurchaseOrderSelected(purchaseOrderAsset);
        }

        void bind() {
            int adapterPosition = getAdapterPosition();
            Debug.v("position: %d", adapterPosition);

            // getAdapterPosition is used directly as the list index, so bind expects the holder to
            // be attached at a position that exists in mPurchaseOrders.
            PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrders.get(adapterPosition);
            SkuDetails skuDetails = purchaseOrderAsset.getSkuDetails();
            Debug.v("skuDetails: %s", skuDetails);

            if (purchaseOrderAsset.getPurchaseReceipt() != null) {
                // user has an active subscription
                currentSubscription.setVisibility(View.VISIBLE);

                // set selected
                optionHolder.setSelected(true);
            }

            // An option counts as purchasable only with SkuDetails and a non-empty price.
            // Otherwise the else branch dims it to 0.7 alpha and shows not_available, and no click
            // listener is set.
            if (skuDetails != null && !TextUtils.isEmpty(skuDetails.getPrice())) {
                optionHolder.setEnabled(true);
                optionHolder.setAlpha(1.0f);

                optionHolder.setOnClickListener(view -> onOptionSelected(purchaseOrderAsset, view));

                if (mShowBanners) {
                    boolean hideIntroPricing = purchaseOrderAsset.hideIntroPricing();

                    // When any option has intro pricing, only options with their own intro price
                    // get the intro banner. Otherwise the last option gets the best value banner,
                    // for example position 2 of 3.
                    if (mHasIntroPricing && !hideIntroPricing) {
                        if (!TextUtils.isEmpty(skuDetails.getIntroductoryPrice())) {
                            banner.setText(R.string.intro_price);
                            banner.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (adapterPosition == mPurchaseOrders.size() - 1) {
                            banner.setText(R.string.best_value);
                            banner.setVisibility(View.VISIBLE);
                        }
                    }
                }

                SubscriptionHelper.Details details = new SubscriptionHelper.Details(mContext, skuDetails, false);

                period.setText(details.subscriptionPeriod);

                boolean hideIntroPricing = purchaseOrderAsset.hideIntroPricing();

                // Falls back to the regular price when this asset hides intro pricing or
                // SubscriptionHelper found no intro period.
                if (hideIntroPricing || details.introPricePeriod == null) {
                    price.setText(skuDetails.getPrice());
                    pricePeriod.setText(mContext.getString(R.string.per_x_period, details.subscriptionPricePeriod));
                } else {
                    price.setText(skuDetails.getIntroductoryPrice());

                    // Builds two or three lines. One intro cycle gives the "for first" period line
                    // plus the "then price per period" line. Two or more cycles give the
                    // per-period line, the total intro duration and the "then" line. The whole
                    // text, localized prices included, is then lowercased.
                    String infoText = mContext.getString(details.introPriceCycles == 1 ? R.string.for_first_x_period : R.string.per_x_period, details.introPricePeriod);
                    if (details.introPriceCycles > 1) {
                        infoText += "\n" + mContext.getString(R.string.for_x_period, details.introDuration);
                    }
                    infoText += "\n" + mContext.getString(R.string.then_x_per_y, skuDetails.getPrice(), details.subscriptionPricePeriod);

                    infoText = infoText.toLowerCase();

                    pricePeriod.setText(infoText);
                }
            } else {
                optionHolder.setEnabled(false);
                optionHolder.setAlpha(0.7f);

                price.setText(mContext.getString(R.string.not_available));
            }
        }
    }

    /**
     * Receives the asset of a tapped, enabled option.
     */
    public interface Actions {
        void onPurchaseOrderSelected(@NonNull PurchaseOrderAsset purchaseOrderAsset);
    }
}
