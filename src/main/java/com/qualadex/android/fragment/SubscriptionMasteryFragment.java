/*
 * Lists subscription options as inflated rows, one selected at a time, with a start button that
 * buys the selected row's purchase order. Each row's tag holds its PurchaseOrderAsset, and
 * selectOption and startPurchase read the order back from there. The loader result, and later each
 * onPurchaseInfoReady, makes updateView rebuild every row. The selection then resets to the order
 * passed as an argument, or to the first row if that order is not in the list. The start button
 * stays disabled until the first rebuild, and the title and trial text of a row are filled only
 * once its SKU details exist.
 */
package com.qualadex.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.android.billingclient.api.SkuDetails;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.loader.PurchaseOrderUpgradeLoader;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SubscriptionMasteryFragment extends BaseUpgradeFragment {

    /**
     * Order to preselect; it may be null, in which case the first row is selected.
     */
    @Nullable
    private PurchaseOrderAsset mPurchaseOrderAsset;

    /**
     * Holds one row per purchase order; row order matches mPurchaseOrderAssets.
     */
    private ViewGroup mOptionsHolder;

    private Button mStartButton;

    /**
     * Clears the selected state on every row without tracking, then selects the clicked row and
     * tracks that choice.
     */
    private void selectOption(View view) {
        Debug.v();
        for (int i = 0; i < mOptionsHolder.getChildCount(); i++) {
            // Unselect view
            View child = mOptionsHolder.getChildAt(i);
            PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset) child.getTag();
            updateSelectedView(child, purchaseOrderAsset, false, false);
        }

        // Select this view
        PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset) view.getTag();
        updateSelectedView(view, purchaseOrderAsset, true, true);
    }

    public static SubscriptionMasteryFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset, @Nullable PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v();
        SubscriptionMasteryFragment fragment = new SubscriptionMasteryFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable("args_purchase_order", purchaseOrderAsset);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Buys the first row whose status icon is selected; if none is selected, nothing happens.
     */
    private void startPurchase() {
        Debug.v();
        for (int i = 0; i < mOptionsHolder.getChildCount(); i++) {
            View child = mOptionsHolder.getChildAt(i);
            ImageView statusView = child.findViewById(R.id.status_view);
            if (statusView.isSelected()) {
                PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset) child.getTag();
                onBuyButtonClick(purchaseOrderAsset, SubscriptionHelper.getCurrentlySubscribedPurchaseOrder(mContext));
                return;
            }
        }
    }

    /**
     * Updates a row's status icon, its title text and weight, and its trial line; track sends a
     * selection event only for user clicks.
     */
    private void updateSelectedView(@NonNull View view, @NonNull PurchaseOrderAsset purchaseOrderAsset,
                                    boolean isSelected, boolean track) {
        Debug.v();

        // Set selected
        ImageView statusView = view.findViewById(R.id.status_view);
        statusView.setSelected(isSelected);

        // Set Details
        SkuDetails skuDetails = purchaseOrderAsset.getSkuDetails();
        // Without SKU details, only the status icon changes; the title and description keep their
        // previous text.
        if (skuDetails != null) {
            TextView title = view.findViewById(R.id.title);
            TextView description = view.findViewById(R.id.description);

            String subscriptionPeriod = SubscriptionHelper.getSubscriptionPeriodText(mContext, skuDetails);
            Debug.v("subscriptionPeriodText: %s", subscriptionPeriod);
            title.setText(subscriptionPeriod);
            title.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);

            String subscriptionPeriodTrial = SubscriptionHelper.getSubscriptionTrialPeriodText(mContext, skuDetails);
            Debug.v("subscriptionTrialPeriodText: %s", subscriptionPeriodTrial);
            // A null trial text means no trial, so the description line is hidden rather than left
            // empty.
            if (subscriptionPeriodTrial == null) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(subscriptionPeriodTrial);
                description.setVisibility(View.VISIBLE);
            }
        }

        if (track) {
            trackSelectedPurchaseOrder(purchaseOrderAsset);
        }
    }

    @Override
    void getProductInfos() {
        // Active subscriptions are checked before the base class requests product info.
        checkActiveSubscriptions();
        super.getProductInfos();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLoaderManager.initLoader(0, null, this);
    }

    @Override
    public void onClick(View v) {
        Debug.v(v.getId());
        // Only the start button is handled here; other ids, including the close button, go to the
        // base class.
        if (v.getId() == R.id.start_btn) {
            startPurchase();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Get arguments
        Bundle args = getArguments();
        if (args != null) {
            // Reads back the order stored under "args_purchase_order" in newInstance; it stays
            // null if none was given.
            mPurchaseOrderAsset = args.getParcelable("args_purchase_order");
        }
    }

    @Override
    @NonNull
    public Loader onCreateLoader(int id, Bundle args) {
        return new PurchaseOrderUpgradeLoader(mContext, "Subscription");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();
        mView = inflater.inflate(R.layout.fragment_subscription_mastery, container, false);

        mView.findViewById(R.id.btn_close).setOnClickListener(this);

        mOptionsHolder = mView.findViewById(R.id.options_holder);

        mStartButton = mView.findViewById(R.id.start_btn);
        mStartButton.setText(R.string.become_a_member);
        // Disabled until updateView has built at least one option row.
        mStartButton.setSelected(false);
        mStartButton.setEnabled(false);
        mStartButton.setOnClickListener(this);

        setupLegalViews();

        return mView;
    }

    @Override
    public void onLoadFinished(@NotNull Loader loader, Object data) {
        Debug.v("purchaseOrderAssets: %s", data);
        mPurchaseOrderAssets = (ArrayList<PurchaseOrderAsset>) data;

        // Product info is fetched only if billing is already connected; otherwise nothing is
        // requested here.
        if (mBillingClient.isReady()) {
            getProductInfos();
        }

        // The position argument is not used by updateView.
        updateView(0);
    }

    @Override
    protected void onPurchaseInfoReady() {
        Debug.v();
        // Rebuilding here lets the rows show SKU titles and trial text that were missing before
        // price info arrived.
        updateView(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        ((BaseActivity) mContext).hideToolbar(true);
    }

    @Override
    public void updateView(int position) {
        Debug.v();

        // Check if Product Info set
        int size = mPurchaseOrderAssets.size();
        if (size <= 0) {
            return;
        }

        // Rows are rebuilt from scratch, so any selection the user made is replaced by the
        // preselected order.
        mOptionsHolder.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // indexOf compares with equals; a null or unlisted mPurchaseOrderAsset gives -1, which
        // falls back to the first row.
        int selectedPosition = mPurchaseOrderAssets.indexOf(mPurchaseOrderAsset);
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }

        for (int i = 0; i < size; i++) {
            PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrderAssets.get(i);
            // Inflated with no parent; the row is attached by addView below.
            View view = inflater.inflate(R.layout.view_subscription_option, null, false);
            view.setTag(purchaseOrderAsset);
            view.setContentDescription(purchaseOrderAsset.getName());
            view.setOnClickListener(v -> selectOption(v));
            View divider = view.findViewById(R.id.divider_bottom);
            // Only the last row shows its bottom divider: with 3 orders, only i = 2.
            divider.setVisibility((i == size - 1) ? View.VISIBLE : View.GONE);
            boolean isSelected = (i == selectedPosition);
            // Initial selection is not tracked; only later clicks through selectOption are.
            updateSelectedView(view, purchaseOrderAsset, isSelected, false);
            mOptionsHolder.addView(view);
        }

        // Enabled only after at least one row exists, so startPurchase has a row to search.
        mStartButton.setSelected(true);
        mStartButton.setEnabled(true);
    }

    @Override
    protected String getPurchaseOrderTypeName() {
        return "Subscription";
    }

}
