/*
 * Shows one purchasable upgrade option: an optional image, an HTML description and tagline, and a
 * buy button labelled with the store price. newInstance packs the purchase order asset, the
 * navigation item and a position into the arguments, and onCreate reads them back and adds the
 * asset to the inherited mPurchaseOrderAssets list. onViewCreated binds the views, fills in the
 * content and requests product info once the billing client is ready. updateButtonState sets the
 * buy button's label and enabled state; it runs at the end of view setup and again from
 * onPurchaseInfoReady. Position 0 marks the owned option, which hides the buy button and swaps the
 * tagline for current-version text.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;
import com.bumptech.glide.Glide;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.ui.ContentWebView;

import java.util.HashMap;

/**
 * When "owned", position is 0.
 * When "standalone" product, position is -1.
 */
public class UpgradeOptionFragment extends BaseUpgradeFragment {

	private static final String KEY_POSITION = "key_position";

	public static final int PURCHASE_ORDER_POSITION_OWNED = 0;
	public static final int PURCHASE_ORDER_POSITION_STANDALONE = -1;

	private ImageView mUpgradeImageView;
	private ContentWebView mDescriptionHtml;
	private ContentWebView mTaglineHtml;
	private Button mBuyButton;
	private PurchaseOrderAsset mPurchaseOrderAsset;
	/**
	 * Read from the arguments, then replaced by the saved-state value when the fragment is
	 * recreated; onViewCreated compares it with PURCHASE_ORDER_POSITION_OWNED.
	 */
	private int mPosition;

	/**
	 * @return An instance of UpgradeOptionFragment.
	 */
	public static UpgradeOptionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
													@NonNull PurchaseOrderAsset purchaseOrderAsset,
													int position) {
		Debug.v(purchaseOrderAsset);

		UpgradeOptionFragment fragment = new UpgradeOptionFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("key_id", purchaseOrderAsset);
		bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
		bundle.putInt(KEY_POSITION, position);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Enables the button only when the product details carry a one-time purchase offer with a
	 * non-empty formatted price, and shows that price as the label. Missing details, a product
	 * without a one-time offer, or an empty price all fall to the disabled "not available" state.
	 */
	private void updateButtonState() {
		// getString needs an attached context, so nothing changes while the fragment is detached.
		if (isAdded()) {
			ProductDetails productDetails = mPurchaseOrderAsset.getProductDetails();

			if (productDetails != null &&
					productDetails.getOneTimePurchaseOfferDetails() != null &&
					!TextUtils.isEmpty(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())) {
				mBuyButton.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
				mBuyButton.setEnabled(true);
			} else {
				// Otherwise, set the button to disabled.
				mBuyButton.setText(getString(R.string.not_available));
				mBuyButton.setEnabled(false);
			}
		}
	}

	@Override
	public String getPurchaseOrderTypeName() {
		// A fixed name, whatever asset or position this fragment holds.
		return "Tiered Pricing";
	}

	@Override
	public void onClick(View v) {
		Debug.v("id: %d", v.getId());

		// Only the buy button is handled; clicks from any other view id are logged and ignored.
		switch (v.getId()) {
			case R.id.buy_button: {
				onBuyButtonClick(mPurchaseOrderAsset);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		if (bundle != null) {
			mPosition = bundle.getInt(KEY_POSITION);
			mPurchaseOrderAsset = bundle.getParcelable("key_id");
			// The asset is added once per onCreate, so each recreation of the fragment adds it to
			// the inherited list again.
			mPurchaseOrderAssets.add(mPurchaseOrderAsset);
		}

		if (savedInstanceState != null) {
			// Overrides the argument value with the one written in onSaveInstanceState, which is
			// the same position unless it was changed after creation.
			mPosition = savedInstanceState.getInt(KEY_POSITION);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v();

		mainView = inflater.inflate(R.layout.fragment_upgrade_option, container, false);

		return mainView;
	}

	@Override
	public void onPurchaseInfoReady() {
		Debug.v();
		updateButtonState();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mPurchaseOrderAsset != null) {
			HashMap<String, String> properties = new HashMap<>();
			properties.put(getString(R.string.property_purchase_order_id),
					String.valueOf(mPurchaseOrderAsset.getId()));
			properties.put(getString(R.string.property_purchase_order_name),
					mPurchaseOrderAsset.getName());
			// The navigation item and the property map go to Utils.addBundleExtras before the
			// event is sent.
			Utils.addBundleExtras(navigationItemAsset, properties);
			Analytics.trackEvent(activityContext, getString(R.string.event_viewed_upgrade_screen), properties);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Debug.v();
		outState.putInt(KEY_POSITION, mPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		mUpgradeImageView = view.findViewById(R.id.upgrade_image);
		// Hidden by default and shown only when the asset has a non-empty upgrade image URL.
		mUpgradeImageView.setVisibility(View.GONE);
		mDescriptionHtml = view.findViewById(R.id.description_html);
		mTaglineHtml = view.findViewById(R.id.tagline_html);
		mBuyButton = view.findViewById(R.id.buy_button);
		mBuyButton.setOnClickListener(this);

		// Only continue if we are still attached to an activity.
		if (isAdded() && mPurchaseOrderAsset != null) {
			view.setContentDescription(mPurchaseOrderAsset.getName());

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			String path = mPurchaseOrderAsset.getUpgradeImageUrl();

			if (!TextUtils.isEmpty(path)) {
				path = Utils.getImagePathWithUrlAsDefault(activityContext, path);
				Debug.v("Loading image: %s", path);
				mUpgradeImageView.setVisibility(View.VISIBLE);
				// The content description uses the raw URL from the asset, not the path resolved
				// on the line above.
				mUpgradeImageView.setContentDescription(mPurchaseOrderAsset.getUpgradeImageUrl());
				Glide.with(activityContext).load(path).into(mUpgradeImageView);
			}

			mDescriptionHtml.setContent(mPurchaseOrderAsset, mPurchaseOrderAsset.getDescriptionHtml());

			String tagline = mPurchaseOrderAsset.getTaglineHtml();

			if (mPosition == PURCHASE_ORDER_POSITION_OWNED) {
				mBuyButton.setVisibility(View.GONE);
				// Turns the pixel dimension back into sp for setTextSize; for example, 42 px at a
				// scaledDensity of 3.0 gives 14.
				mTaglineHtml.setTextSize((int) ((float) activityContext.getResources().getDimensionPixelSize(R.dimen.text_copy) / metrics.scaledDensity));
				tagline = getString(R.string.current_version_html);
			}

			// The mask drops the alpha byte so "%06X" prints exactly six hex digits; for example,
			// 0xFF1A2B3C becomes "#1A2B3C".
			mTaglineHtml.setTextColor(String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(activityContext, R.color.text_primary))));
			mTaglineHtml.setContent(mPurchaseOrderAsset, tagline);

			updateButtonState();
		}

		// This runs outside the attached/asset check, so product info is requested even when the
		// content above was skipped.
		if (mBillingClient.isReady()) {
			getProductInfos();
		}
	}

}
