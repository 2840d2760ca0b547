/*
 * Shows a tiered pricing upgrade screen for one catalog page: a marquee of slides with a dot
 * indicator above a pager of product cards, with one page for add-ons and a second for extensions
 * when any exist. onCreate reads the catalog page from the arguments and starts a view model load.
 * onUpdateData stores the result, rebuilds the inherited purchase order list and may query product
 * details. updateUI builds the pagers and runs both on data delivery and from onPurchaseInfoReady.
 * Child AddOnItemsFragment pages get the buy listener when they attach, and an unrealized purchase
 * receipt triggers a delayed activation dialog.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.CatalogHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.CatalogMarqueeAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.viewmodel.CatalogPageDataViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogPricingFragment extends BaseUpgradeFragment {

    // State.
    private static final String KEY_CATALOG_PAGE = "key_catalog_page";
    /**
     * Read from the arguments in onCreate; supplies the screen title, the marquee assets and the
     * id used to look up a dashboard after activation.
     */
    private CatalogPageAsset mCatalogPageAsset;
    /**
     * Null until the view model first delivers data; replaced on every delivery and shared with
     * PackagesAdapter and the child pages built in updateUI.
     */
    private CatalogPageDataViewModel.CatalogPageData mCatalogPageData;

    // View model.
    private CatalogPageDataViewModel mCatalogPageDataViewModel;
    /**
     * Pager page to show first. Bundle.getInt yields 0 when the extra is missing, so by default
     * the add-ons page opens.
     */
    private int mTabIndex = 0;

    // Internal.
    private final HashMap<String, String> mAnalyticsProperties = new HashMap<>();
    /**
     * Handed to each AddOnItemsFragment when it attaches. A child that attached before a later
     * setOnPurchaseSelectedListener call keeps the older value.
     */
    private AddOnItemsFragment.OnPurchaseSelectedListener mOnPurchaseSelectedListener;

    // Views.
    private ViewPager2 mViewPagerSlides;
    private TabLayout mPageIndicator;
    private ViewPager2 mViewPager;
    private View mTabHolder;
    private TabLayout mTabLayout;
    /**
     * Starts at -1 so that the first selection of any tab, including position 0, passes the
     * duplicate check in trackTabSelected and is tracked.
     */
    private int mActiveTabIndex = -1;

    /**
     * Helper for newInstance methods.
     */
    @NonNull
    public static CatalogPricingFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset,
                                                     @NonNull final CatalogPageAsset catalogPageAsset) {
        Debug.v();

        final Bundle argumentBundle = new Bundle();
        argumentBundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        // Read back in onCreate under the same key.
        argumentBundle.putParcelable(KEY_CATALOG_PAGE, catalogPageAsset);

        final CatalogPricingFragment fragment = new CatalogPricingFragment();
        fragment.setArguments(argumentBundle);
        return fragment;
    }

    @Override
    public String getPurchaseOrderTypeName() {
        return "Tiered Pricing";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Registered on the child manager so every page attached to it receives the listener,
        // including pages ViewPager2 recreates from saved state. The field is read when each child
        // attaches, not when this listener is registered.
        getChildFragmentManager().addFragmentOnAttachListener((fragmentManager, childFragment) -> {
            Debug.v("childFragment: %s", childFragment);
            if (childFragment instanceof AddOnItemsFragment) {
                ((AddOnItemsFragment) childFragment).setOnPurchaseSelectedListener(mOnPurchaseSelectedListener);
            }
        });
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Get arguments.
        final Bundle argumentBundle = getArguments();
        // Without arguments mCatalogPageAsset stays null and is passed to the view model as null.
        if (argumentBundle != null) {
            mCatalogPageAsset = argumentBundle.getParcelable(KEY_CATALOG_PAGE);
        }
        mTabIndex = navigationItemAsset.getExtraBundle().getInt("extra_bundle_add_on_tab_index");

        Debug.v("mTabIndex: %d, mCatalogPageAsset: %s", mTabIndex, mCatalogPageAsset);

        // Prepare analytics properties.
        Utils.addBundleExtras(navigationItemAsset, mAnalyticsProperties);

        // Set up view model.
        mCatalogPageDataViewModel = new ViewModelProvider(this).get(CatalogPageDataViewModel.class);
        mCatalogPageDataViewModel.setCatalogPageAsset(mCatalogPageAsset);
        // Observed with the fragment as lifecycle owner, so onUpdateData runs only while the
        // fragment is at least started.
        mCatalogPageDataViewModel.getData().observe(this, this::onUpdateData);
        mCatalogPageDataViewModel.loadData(activityContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater,
                             @Nullable final ViewGroup viewGroup,
                             @Nullable final Bundle bundle) {
        // Stored in the inherited field that onViewCreated uses to find views.
        mainView = layoutInflater.inflate(R.layout.fragment_addon_pricing, viewGroup, false);
        return mainView;
    }

    @Override
    public void onPurchaseInfoReady() {
        Debug.v();
        // This callback can arrive after the fragment has left its activity; returning early
        // avoids touching views and resources that are no longer valid.
        if (!isAdded()) {
            return;
        }

        updateUI();

        // Analytics event.
        Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_upgrade_screen), mAnalyticsProperties);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Store references to views.
        mViewPagerSlides = mainView.findViewById(R.id.marquee);
        mPageIndicator = mainView.findViewById(R.id.marquee_page_indicator);
        mViewPager = mainView.findViewById(R.id.packages);
        mTabHolder = mainView.findViewById(R.id.tabs_holder);
        mTabLayout = mainView.findViewById(R.id.tabs);

        // Assign click listener(s).
        view.findViewById(R.id.btn_close).setOnClickListener(this);

        // Set the product name.
        ((TextView) view.findViewById(R.id.product_name)).setText(mCatalogPageAsset.getTitle());
    }

    /**
     * Sets listener to be triggered when a product card buy button is clicked.
     */
    public void setOnPurchaseSelectedListener(@Nullable AddOnItemsFragment.OnPurchaseSelectedListener listener) {
        Debug.v();
        mOnPurchaseSelectedListener = listener;
    }

    /**
     * Updates UI using binding data.
     */
    private void updateUI() {
        Debug.v();

        // Nothing is built until onUpdateData has filled the purchase order list, so an early
        // onPurchaseInfoReady call does nothing.
        if (mPurchaseOrderAssets == null || mPurchaseOrderAssets.size() <= 0) {
            return;
        }

        // Fresh adapters are created on each run, so a second call replaces the pages built by the
        // first.
        final CatalogMarqueeAdapter slideAdapter = new CatalogMarqueeAdapter(activityContext, mCatalogPageAsset.getMarqueeAssets());
        mViewPagerSlides.setAdapter(slideAdapter);

        // Tabs get no text; the indicator only mirrors the slide position as dots.
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mPageIndicator, mViewPagerSlides,
                (tab, position) -> {
                    // No-op.
                });
        tabLayoutMediator.attach();

        // Pages are built from the data as it stands now; product details that arrive later show
        // up only when updateUI runs again.
        final PackagesAdapter addOnPackagesAdapter = new PackagesAdapter(this, mCatalogPageAsset, mCatalogPageData);
        mViewPager.setAdapter(addOnPackagesAdapter);
        // Jumps to the requested page without animation.
        mViewPager.setCurrentItem(mTabIndex, false);

        // Uses the same rule as PackagesAdapter.getItemCount, so the tab strip is hidden exactly
        // when the pager has one page.
        if (hideExtensions(mCatalogPageData)) {
            mTabHolder.setVisibility(View.GONE);
        } else {
            mTabHolder.setVisibility(View.VISIBLE);
            // Selections go to trackTabSelected, which ignores a position that is already active.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Debug.v();
                    trackTabSelected(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // No-op.
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // No-op.
                }
            });
            final TabLayoutMediator tabLayoutPagerMediator = new TabLayoutMediator(mTabLayout, mViewPager,
                    (tab, position) -> tab.setText(addOnPackagesAdapter.getTabTitle(position)));
            tabLayoutPagerMediator.attach();
        }

        // Get the purchase receipt, if available.
        final PurchaseReceiptAsset purchaseReceiptAsset = mCatalogPageData.purchaseReceiptAsset;
        // Only an existing receipt that reports unrealized prompts for activation; otherwise the
        // screen just stays open.
        if (purchaseReceiptAsset != null && purchaseReceiptAsset.isUnrealized()) {
            // Defer the activation prompt dialog.
            final int delay = getResources().getInteger(R.integer.upgrade_activate_purchase_delay);
            handler.postDelayed(() -> {
                final String sourceName = getString(R.string.value_add_on_upgrade_screen);
                final HashMap<String, String> analyticsProperties = new HashMap<>();
                analyticsProperties.put(getString(R.string.property_source_name), sourceName);
                // The same screen name is recorded as both source name and source type.
                analyticsProperties.put(getString(R.string.property_source_type), sourceName);
                CatalogHelper.displayActivatePurchaseReceiptDialog(activityContext, mCatalogPageData.purchaseReceiptAsset, analyticsProperties, success -> {
                    // Boolean.TRUE.equals treats a null result as failure. On success with a
                    // dashboard asset the dashboard opens and the return skips finish.
                    if (Boolean.TRUE.equals(success)) {
                        // Get the catalog app dashboard asset for this catalog page.
                        final BaseAsset catalogAppDashboardAsset = AssetHelper.loadCatalogAppDashboardAsset(activityContext, mCatalogPageAsset.getId());
                        if (catalogAppDashboardAsset != null) {
                            // Open dashboard, otherwise close the upgrade screen.
                            CatalogHelper.openDashboard((Activity) activityContext, catalogAppDashboardAsset.getId());
                            return;
                        }
                    }
                    ((Activity) activityContext).finish();
                });
            }, delay);
        }
    }

    /**
     * Tracks a tab selection.
     */
    private void trackTabSelected(@NonNull TabLayout.Tab tab) {
        Debug.v();

        final int position = tab.getPosition();

        // Repeat reports of the current position are dropped, so one selection sends one event.
        if (mActiveTabIndex == position) {
            return;
        }

        mActiveTabIndex = position;

        final String eventName;
        // Position 0 is add-ons and 1 is extensions. Each writes the purchase screen property into
        // the navigation item's extras, so this event and later ones built from those extras carry
        // it. Any other position sends nothing and leaves the extras unchanged.
        switch(position) {
            case 0: {
                eventName = getString(R.string.event_viewed_add_on_tab);
                navigationItemAsset.getExtraBundle().putString(getString(R.string.property_purchase_screen), getString(R.string.value_add_on));
                break;
            }

            case 1: {
                eventName = getString(R.string.event_viewed_extensions_tab);
                navigationItemAsset.getExtraBundle().putString(getString(R.string.property_purchase_screen), getString(R.string.value_extension));
                break;
            }

            default: {
                eventName = null;
                break;
            }
        }

        if (eventName != null) {
            final HashMap<String, String> properties = new HashMap<>();
            Utils.addBundleExtras(navigationItemAsset, properties);
            Analytics.trackEvent(activityContext, eventName, properties);
        }
    }

    /**
     * Receives data loads.
     * @param catalogPageData - CatalogPageDataViewModel.CatalogPageData.
     */
    private void onUpdateData(CatalogPageDataViewModel.CatalogPageData catalogPageData) {
        mCatalogPageData = catalogPageData;
        // Cleared first so repeated deliveries don't duplicate entries; add-ons always come before
        // extensions in the list.
        mPurchaseOrderAssets.clear();
        mPurchaseOrderAssets.addAll(mCatalogPageData.addOns);
        mPurchaseOrderAssets.addAll(mCatalogPageData.extensions);

        // Query product details if the billing client is ready.
        if (mBillingClient.isReady()) {
            getProductInfos();
        }

        updateUI();
    }

    // Adapter which creates Add-ons & Extension fragments for paged view display.
    public static class PackagesAdapter extends FragmentStateAdapter {
        CatalogPageAsset mCatalogPageAsset;
        CatalogPageDataViewModel.CatalogPageData mCatalogPageData;
        Context mContext;

        public PackagesAdapter(@NonNull final Fragment fragment,
                               @NonNull CatalogPageAsset catalogPageAsset,
                               @NonNull CatalogPageDataViewModel.CatalogPageData catalogPageData) {
            super(fragment);
            // Captured once; getTabTitle returns null when the fragment had no context at
            // construction.
            mContext = fragment.getContext();
            mCatalogPageAsset = catalogPageAsset;
            mCatalogPageData = catalogPageData;
        }

        @Override
        public int getItemCount() {
            // Hide extension tab, leaving only add-on packages tab.
            if (CatalogPricingFragment.shouldHideExtensions(mCatalogPageData)) {
                return 1;
            }
            return 2;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page receives its position and the full data through arguments, and chooses its
            // own list from the position.
            return AddOnItemsFragment.newInstance(position, mCatalogPageAsset, mCatalogPageData);
        }

        @Nullable
        public String getTabTitle(int position) {
            if (mContext == null) {
                // A null title leaves the tab without text.
                return null;
            }

            switch (position) {
                case 0:
                    return mContext.getString(R.string.addon_packages);

                case 1:
                    return mContext.getString(R.string.addon_extensions);
            }

            // Any position other than 0 or 1 has no title.
            return null;
        }
    }

    // Add-ons & Extension card fragment.
    public static class AddOnItemsFragment extends Fragment {
        private static final String ARGS_POSITION = "args_position";
        private static final String ARGS_CATALOG_PAGE = "args_catalog_page";
        private static final String ARGS_CATALOG_PAGE_DATA = "args_catalog_page_data";

        private int mPosition;
        private CatalogPageAsset mCatalogPageAsset;
        private CatalogPageDataViewModel.CatalogPageData mCatalogPageData;
        /**
         * Not kept in the arguments; the parent sets it on attach, so it must be re-supplied after
         * recreation.
         */
        private OnPurchaseSelectedListener mOnPurchaseSelectedListener;

        // Helper for newInstance methods.
        @NonNull
        public static AddOnItemsFragment newInstance(final int position, @NonNull CatalogPageAsset catalogPageAsset,
                                                     @NonNull CatalogPageDataViewModel.CatalogPageData catalogPageData) {
            Debug.v();

            final Bundle argsBundle = new Bundle();
            argsBundle.putInt(ARGS_POSITION, position);
            argsBundle.putParcelable(ARGS_CATALOG_PAGE_DATA, catalogPageData);
            argsBundle.putParcelable(ARGS_CATALOG_PAGE, catalogPageAsset);

            final AddOnItemsFragment fragment = new AddOnItemsFragment();
            fragment.setArguments(argsBundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            Debug.v();
            super.onCreate(savedInstanceState);

            // Get arguments.
            final Bundle argumentBundle = getArguments();
            // Without arguments the position stays 0 and the asset and data stay null.
            if (argumentBundle != null) {
                mPosition = argumentBundle.getInt(ARGS_POSITION);
                mCatalogPageAsset = argumentBundle.getParcelable(ARGS_CATALOG_PAGE);
                mCatalogPageData = argumentBundle.getParcelable(ARGS_CATALOG_PAGE_DATA);
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            Debug.v();
            return inflater.inflate(R.layout.fragment_addon_items, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // Display extension disclaimer text, unless user already has add-on purchase.
            if (mPosition == 1 && mCatalogPageData.purchaseReceiptAsset == null) {
                final String addonName = mCatalogPageAsset.getTitle() != null ? mCatalogPageAsset.getTitle() : "";
                final String textMessage = getString(R.string.addon_requires_addon_purchase, addonName);
                ((TextView) view.findViewById(R.id.info)).setText(Html.fromHtml(textMessage, Html.FROM_HTML_MODE_LEGACY));
            }

            // Get purchase order assets for user to purchase.
            final ViewGroup viewGroup = view.findViewById(R.id.cards_holder);
            ArrayList<PurchaseOrderAsset> purchaseOrderAssets;
            // Unknown positions get an empty list, so no cards are added.
            switch (mPosition) {
                case 0:
                    purchaseOrderAssets = mCatalogPageData.addOns;
                    break;

                case 1:
                    purchaseOrderAssets = mCatalogPageData.extensions;
                    break;

                default:
                    purchaseOrderAssets = new ArrayList<>();
                    break;
            }

            // View(s) needed for inflating product card views.
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            // For each purchase order available, display a product card.
            for (final PurchaseOrderAsset purchaseOrderAsset : purchaseOrderAssets) {
                // Inflate product card view.
                final View cardView = layoutInflater.inflate(R.layout.item_addon_card, viewGroup, false);

                // Set product name.
                ((TextView) cardView.findViewById(R.id.name)).setText(purchaseOrderAsset.getName());

                // Get product details information.
                final ProductDetails productDetails = purchaseOrderAsset.getProductDetails();

                // Set Debug log statement.
                Debug.v("productDetails: %s", productDetails);

                final TextView priceTextView = cardView.findViewById(R.id.price);
                final Button buyButton = cardView.findViewById(R.id.button);

                // Set the product price and buy button enabled or disabled.
                if (productDetails != null && productDetails.getOneTimePurchaseOfferDetails() != null && productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() > 0L &&
                        !(mPosition == 1 && mCatalogPageData.purchaseReceiptAsset == null)) {
                    priceTextView.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    buyButton.setEnabled(true);
                    buyButton.setAlpha(1.0f);
                } else {
                    buyButton.setEnabled(false);
                    // A disabled button is dimmed to 30% opacity so it looks unavailable.
                    buyButton.setAlpha(0.3f);
                }

                // Set buy button listener.
                buyButton.setOnClickListener(v -> {
                    Debug.v("onPurchaseSelectedListener: %s", mOnPurchaseSelectedListener);
                    if (mOnPurchaseSelectedListener != null) {
                        mOnPurchaseSelectedListener.onPurchaseSelected(purchaseOrderAsset);
                    }
                });

                // Add card view to view group.
                viewGroup.addView(cardView);
            }
        }

        /**
         * Sets listener to be triggered when a product card buy button is clicked.
         */
        public void setOnPurchaseSelectedListener(@Nullable OnPurchaseSelectedListener listener) {
            Debug.v();
            mOnPurchaseSelectedListener = listener;
        }

        // Reports selected purchase order asset.
        public interface OnPurchaseSelectedListener {
            void onPurchaseSelected(@NonNull PurchaseOrderAsset purchaseOrderAsset);
        }
    }

    /**
     * Public entry point so the static PackagesAdapter and updateUI apply the same hiding rule.
     */
    public static boolean shouldHideExtensions(CatalogPageDataViewModel.CatalogPageData catalogPageData) {
        return hideExtensions(catalogPageData);
    }

    /**
     * Extensions are hidden when the list is empty; the list is expected to be non-null.
     */
    private static boolean hideExtensions(@NonNull CatalogPageDataViewModel.CatalogPageData catalogPageData) {
        return catalogPageData.extensions.isEmpty();
    }
}
