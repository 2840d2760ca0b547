/*
 * Shows subscription purchase orders in a horizontal, snapping list, with an image and description
 * taken from the last order in the list. Orders come from a PurchaseOrderUpgradeLoader that
 * onActivityCreated starts. When loading finishes, product info is requested if billing is ready,
 * and updateView fills the adapter, image and description. Price info that arrives later only
 * refreshes the adapter, through onPurchaseInfoReady. Picking an order in the list calls
 * onPurchaseOrderSelected, which starts the purchase against the current subscription and records
 * the choice.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.adapter.SubscriptionAdapter;
import com.qualadex.android.loader.PurchaseOrderUpgradeLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.ui.ContentWebView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Acts as the adapter's action handler, receiving onPurchaseOrderSelected when an order in the
 * list is chosen.
 */
public class SubscriptionFragment extends BaseUpgradeFragment
        implements SubscriptionAdapter.Actions {

    private ImageView mPurchaseOrderImage;
    private ContentWebView mDescriptionView;
    private SubscriptionAdapter mAdapter;

    /**
     * Stores only the navigation item; this screen takes its purchase orders from the loader, not
     * from arguments.
     */
    public static SubscriptionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);
        return fragment;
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
        // Loader id 0 is the only loader here; its results arrive in onLoadFinished.
        mLoaderManager.initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it already exists when onCreateView attaches it and when
        // onPurchaseInfoReady notifies it.
        mAdapter = new SubscriptionAdapter(mContext, this);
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
        mView = inflater.inflate(R.layout.fragment_subscription, container, false);

        mView.setContentDescription(mContext.getString(R.string.subscription));
        mView.findViewById(R.id.btn_close).setOnClickListener(this);
        mPurchaseOrderImage = mView.findViewById(R.id.purchase_order_image);
        mDescriptionView = mView.findViewById(R.id.description_html);

        RecyclerView purchaseOrdersHolder = mView.findViewById(R.id.purchase_orders_holder);
        purchaseOrdersHolder.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        purchaseOrdersHolder.setHasFixedSize(true);
        purchaseOrdersHolder.setAdapter(mAdapter);
        // Snaps the horizontal list so one item settles in view after a fling.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(purchaseOrdersHolder);

        setupLegalViews();

        return mView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v("purchaseOrderAssets: %s", data);
        // Unchecked cast: the loader's result is stored as the list shared with the base class.
        mPurchaseOrderAssets = (ArrayList<PurchaseOrderAsset>) data;

        // Product info is fetched only if billing is already connected; otherwise nothing is
        // requested here.
        if (mBillingClient.isReady()) {
            getProductInfos();
        }

        // The position argument is not used by updateView; 0 is passed only to fill the parameter.
        updateView(0);
    }

    @Override
    protected void onPurchaseInfoReady() {
        Debug.v();
        // Guards against a billing callback arriving after the fragment has been detached.
        if (isAdded()) {
            mAdapter.notifyDataSetUpdated();
        }
    }

    @Override
    public void onPurchaseOrderSelected(@NonNull PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v();

        // The currently subscribed order is passed along, so the purchase can be made relative to
        // the plan already held.
        onBuyButtonClick(purchaseOrderAsset, SubscriptionHelper.getCurrentlySubscribedPurchaseOrder(mContext));
        trackSelectedPurchaseOrder(purchaseOrderAsset);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        ((BaseActivity) mContext).hideToolbar(true);
    }

    @Override
    public void updateView(int position) {
        // Returns early when no orders have loaded, which leaves the list, image and description
        // as they were.
        Debug.v();
        // Check if Product Info set
        if (mPurchaseOrderAssets.size() == 0) {
            return;
        }

        // Set POs
        mAdapter.setPurchaseOrderAssets(mPurchaseOrderAssets);

        // Use last for description and image
        int index = mPurchaseOrderAssets.size() - 1;
        // The last order, not the position argument, supplies the image and description; with 3
        // orders, index 2 is used.
        PurchaseOrderAsset purchaseOrderAsset = mPurchaseOrderAssets.get(index);

        if (purchaseOrderAsset != null) {
            // Image
            String imagePath = purchaseOrderAsset.getUpgradeImageUrl();
            // No image load is attempted when the order has no upgrade image path.
            if (!TextUtils.isEmpty(imagePath)) {
                imagePath = Utils.getImagePathWithUrlAsDefault(mContext, imagePath);
                Picasso.get()
                        .load(imagePath)
                        .into(mPurchaseOrderImage, new Callback() {
                            @Override
                            public void onError(Exception e) {
                                Debug.v(e);
                            }

                            @Override
                            public void onSuccess() {
                                Debug.v();
                                // The content description is set only after a successful load, so
                                // a failed image gets none.
                                mPurchaseOrderImage.setContentDescription(mContext.getString(R.string.image));
                            }
                        });
            }

            // Description
            // If there is a subscription free trial, then show that instead of the normal description
            int trialPeriod = App.getInstance(mContext).getSubscriptionTrialPeriod();
            // A non-zero trial period from App replaces the order's description; for example, 7
            // formats start_your_free_x_day_trial_html with 7.
            String description = (trialPeriod == 0) ? purchaseOrderAsset.getDescriptionHtml() : getString(R.string.start_your_free_x_day_trial_html, trialPeriod);
            mDescriptionView.setContent(null, description);
        }
    }

    @Override
    protected String getPurchaseOrderTypeName() {
        return "Subscription";
    }

}
