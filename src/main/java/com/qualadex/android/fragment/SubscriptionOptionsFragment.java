/*
 * Lists the subscription plans that can be bought, lets the user pick one, and starts the purchase
 * through the inherited buy flow. onCreate records the currently subscribed plan and an optional
 * preferred plan, then asks a view model to load the "Subscription" purchase orders. updateData
 * stores the loaded list and asks for store product info when billing is ready. The inherited
 * onPurchaseInfoReady hook then builds one tagged row per plan. Selecting a row updates that row's
 * title and also the shared start button and billing text. The start button finds the selected
 * row's tag and hands it to onBuyButtonClick together with the current subscription.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PreferredPOConfig;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.viewmodel.PurchaseOrderUpgradeViewModel;

import java.util.ArrayList;

public class SubscriptionOptionsFragment extends BaseUpgradeFragment {
    private PreferredPOConfig mPreferredPOConfig;
    @Nullable private PurchaseOrderAsset mPreferredPurchaseOrderAsset;
    private PurchaseOrderAsset mActivePurchaseOrderAsset;
    private PurchaseOrderUpgradeViewModel mPurchaseOrderUpgradeViewModel;

    private ImageView mImageView;
    private ViewGroup mOptionsHolder;
    private Button mStartButton;
    private TextView mBillingDescription;


    public static SubscriptionOptionsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @Nullable PurchaseOrderAsset purchaseOrder) {
        Debug.v();
        SubscriptionOptionsFragment fragment = new SubscriptionOptionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable("args_purchase_order", purchaseOrder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the first selected row and buys its plan. If no row is selected, nothing happens; the
     * button stays disabled until a row is selected anyway.
     */
    private void startPurchase() {
        Debug.v();
        for (int i = 0; i < mOptionsHolder.getChildCount(); i++) {
            View view = mOptionsHolder.getChildAt(i);
            if (view.isSelected()) {
                PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset) view.getTag();
                onBuyButtonClick(purchaseOrderAsset, SubscriptionHelper.getCurrentlySubscribedPurchaseOrder(activityContext));
                return;
            }
        }
    }

    private void updateData(ArrayList<PurchaseOrderAsset> purchaseOrderAssets) {
        Debug.v("purchaseOrderAssets: %s", purchaseOrderAssets);
        mPurchaseOrderAssets = purchaseOrderAssets;
        // Product info is requested only when the billing client is ready; otherwise the list just
        // waits in mPurchaseOrderAssets.
        if (mBillingClient.isReady()) {
            getProductInfos();
        }
    }

    private void updateSelectedView(@NonNull View view, @NonNull PurchaseOrderAsset purchaseOrderAsset, boolean isSelected, boolean isExplicitlySelected) {
        Debug.v();
        // The price text is rebuilt on every call, for selected and deselected rows alike.
        SubscriptionHelper.Details productDetails = new SubscriptionHelper.Details(purchaseOrderAsset.getProductDetails());
        view.setSelected(isSelected);
        String subscriptionPeriodText;

        // When an intro pricing phase exists, its text takes the place of the regular period text.
        if (productDetails.introPricingPhase != null) {
            subscriptionPeriodText = SubscriptionHelper.getSubscriptionIntroPeriodText(activityContext, productDetails, true);
        } else {
            subscriptionPeriodText = SubscriptionHelper.getSubscriptionPeriodText(activityContext, productDetails);
        }

        Debug.v("subscriptionPeriodText: %s", subscriptionPeriodText);
        // An empty result keeps the plan name set when the row was inflated.
        if (!TextUtils.isEmpty(subscriptionPeriodText)) {
            ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(subscriptionPeriodText, Html.FROM_HTML_MODE_COMPACT));
        }

        // Only the selected row writes to the shared start button and billing description.
        // Deselected rows change only their title and selected state.
        if (isSelected) {
            String buttonText;
            boolean isEnabled = true;
            // A non-renewing base plan reads "buy now" with a one-time payment note. A renewing
            // plan reads as a free trial of N days when a trial phase exists, otherwise as "become
            // a member", and its billing text comes from the helper.
            if (SubscriptionHelper.isNonRenewingSubscription(productDetails.basePlanPricingPhase)) {
                buttonText = getString(R.string.buy_now);
                mBillingDescription.setText(R.string.one_time_payment_subscription);
            } else {
                if (productDetails.trialPricingPhase != null) {
                    buttonText = getString(R.string.start_free_x_day_trial, SubscriptionHelper.getTrialDays(productDetails.trialPricingPhase));
                } else {
                    buttonText = getString(R.string.become_a_member);
                }
                SubscriptionHelper.setRenewingBillingDescription(activityContext, mBillingDescription, productDetails);
            }

            // The current subscription overrides the label chosen above. For example, with plan A
            // active, selecting A shows "current plan" and disables the button, while selecting B
            // shows "change plan".
            if (mActivePurchaseOrderAsset != null) {
                if (mActivePurchaseOrderAsset.equals(purchaseOrderAsset)) {
                    buttonText = getString(R.string.current_plan);
                    isEnabled = false;
                } else {
                    buttonText = getString(R.string.change_plan);
                }
            }
            mStartButton.setText(buttonText);
            mStartButton.setEnabled(isEnabled);
        }

        // Only a user click passes true here, so the default selection made while building the
        // list is not tracked.
        if (isExplicitlySelected) {
            trackSelectedPurchaseOrder(purchaseOrderAsset);
        }
    }


    @Override
    public String getPurchaseOrderTypeName() {
        return "Subscription";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Read once per creation; a subscription change made later is not seen until the fragment
        // is recreated.
        mActivePurchaseOrderAsset = SubscriptionHelper.getCurrentlySubscribedPurchaseOrder(activityContext);

        Bundle bundle = getArguments();
        // Without arguments, both the preferred plan and the image config stay null, and the
        // header image is skipped.
        if (bundle != null) {
            mPreferredPurchaseOrderAsset = bundle.getParcelable("args_purchase_order");
            mPreferredPOConfig = navigationItemAsset.getExtraBundle().getParcelable("key_extra_preferred_po_config");
        }

        //retrieve ViewModel
        mPurchaseOrderUpgradeViewModel = PurchaseOrderUpgradeViewModel.getFactory().create(PurchaseOrderUpgradeViewModel.class, PurchaseOrderUpgradeViewModel.creationExtras(new PurchaseOrderUpgradeViewModel.RepositoryImpl()));
        // The observer is tied to this fragment's lifecycle; each emitted list goes through
        // updateData.
        mPurchaseOrderUpgradeViewModel.getData().observe(this, this::updateData);
        mPurchaseOrderUpgradeViewModel.loadData(activityContext, getPurchaseOrderTypeName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = layoutInflater.inflate(R.layout.fragment_subscription_options, container, false);
        return mainView;
    }

    @Override
    public void onPurchaseInfoReady() {
        Debug.v();

        // With an empty list, the existing rows are left untouched.
        final int qty = mPurchaseOrderAssets.size();
        if (qty > 0) {
            mOptionsHolder.removeAllViews();

            final LayoutInflater inflater = LayoutInflater.from(activityContext);

            int selectedIndex = 0;
            // The active subscription wins over the preferred plan. For example, with ids [5, 7,
            // 9] and active id 7, selectedIndex becomes 1; with no match, the first row is
            // selected.
            BaseAsset activePurchaseOrderAsset = mActivePurchaseOrderAsset == null ? mPreferredPurchaseOrderAsset : mActivePurchaseOrderAsset;
            if (activePurchaseOrderAsset != null) {
                for (int i = 0; i < mPurchaseOrderAssets.size(); i++) {
                    PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrderAssets.get(i);
                    if (purchaseOrderAsset.getId() == activePurchaseOrderAsset.getId()) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            for (int i = 0; i < qty; i++) {
                final PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrderAssets.get(i);

                // Each row keeps its asset as its tag, so the click handler and startPurchase can
                // recover the plan from the view alone.
                final View optionView = inflater.inflate(R.layout.view_subscription_option, mOptionsHolder, false);
                optionView.setTag(purchaseOrderAsset);
                optionView.setContentDescription(purchaseOrderAsset.getName());
                // The plan's name until the store's price replaces it (a free plan has none).
                ((TextView) optionView.findViewById(R.id.title)).setText(purchaseOrderAsset.getName());

                // Clears every row, including the clicked one, and then selects the clicked row,
                // so exactly one row stays selected.
                optionView.setOnClickListener(clickedView -> {
                    Debug.v();
                    for (int y = 0; y < mOptionsHolder.getChildCount(); y++) {
                        View childView = mOptionsHolder.getChildAt(y);
                        updateSelectedView(childView, (PurchaseOrderAsset) childView.getTag(), false, false);
                    }
                    updateSelectedView(clickedView, (PurchaseOrderAsset) clickedView.getTag(), true, true);
                });

                // The initial render selects one row without tracking, which also gives the start
                // button its first label and enabled state.
                updateSelectedView(optionView, purchaseOrderAsset, i == selectedIndex, false);
                mOptionsHolder.addView(optionView);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mImageView = mainView.findViewById(R.id.purchase_order_image);
        // A listAttachmentId of 0 means no image. Otherwise any earlier image or pending Glide
        // load is cleared before the attachment's preview URL is loaded.
        if (mPreferredPOConfig != null && mPreferredPOConfig.listAttachmentId != 0) {
            mImageView.setImageDrawable(null);
            Glide.with(activityContext).clear(mImageView);
            AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(activityContext, mPreferredPOConfig.listAttachmentId);
            if (attachmentAsset != null) {
                String url = Utils.getImagePreviewUrl(activityContext, attachmentAsset, 1);
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(activityContext).load(url).into(mImageView);
                }
            }
        }
        mOptionsHolder = view.findViewById(R.id.options_holder);
        mStartButton = view.findViewById(R.id.start_btn);
        // Stays disabled until a row is rendered as selected.
        mStartButton.setEnabled(false);
        mStartButton.setOnClickListener(buttonView -> startPurchase());
        mBillingDescription = view.findViewById(R.id.billing_description);
        setupLegalViews();
    }
}
