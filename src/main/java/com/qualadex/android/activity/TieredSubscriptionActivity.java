/*
 * Shows a paged screen of subscription purchase orders. onCreate builds a view model around a new
 * repository, observes its list with updateUI and then asks it to load. Each list delivered sets
 * the header title and installs a new pager adapter that creates one TieredSubscriptionFragment
 * per order. When there are two or more orders, it attaches tabs whose custom views are recolored
 * through updateTabSelection and updateTab, and selects the last tab. The adapter also hands every
 * fragment the first order whose receipt is currently active.
 */
package com.qualadex.android.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.fragment.TieredSubscriptionFragment;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.viewmodel.TieredSubscriptionPurchaseOrderViewModel;

import java.util.ArrayList;

public class TieredSubscriptionActivity extends ViewActivity
{
    private TabLayout mTabLayout;
    private TextView mHeaderTitle;
    private ViewPager2 mViewPager;

    /**
     * Built in onCreate from the view model's own factory; it is the only source of the order
     * lists that reach updateUI.
     */
    private TieredSubscriptionPurchaseOrderViewModel mTieredSubscriptionPurchaseOrderViewModel = null;

    @Override
    public int getContentView()
    {
        return R.layout.activity_tiered_subscription;
    }

    /**
     * Returns the pager's current page, or 0 when onCreate has not yet looked up the pager.
     */
    public int getCurrentItem()
    {
        if (mViewPager != null)
        {
            return mViewPager.getCurrentItem();
        }

        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Debug.v();

        mHeaderTitle = findViewById(R.id.header_title);
        mViewPager = findViewById(R.id.view_pager);
        // ViewPager2 keeps one page on each side of the current one created, so a neighbouring
        // fragment is already built when the user swipes to it.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout = findViewById(R.id.tabs);

        findViewById(R.id.close).setOnClickListener(v -> finish());

        TieredSubscriptionPurchaseOrderViewModel.RepositoryImpl repositoryImpl
            = new TieredSubscriptionPurchaseOrderViewModel.RepositoryImpl();

        // The repository is handed over through creation extras; the factory is called directly
        // with this class and those extras.
        mTieredSubscriptionPurchaseOrderViewModel
            = TieredSubscriptionPurchaseOrderViewModel.getFactory().create(
                TieredSubscriptionPurchaseOrderViewModel.class,
                TieredSubscriptionPurchaseOrderViewModel.creationExtras(repositoryImpl)
        );

        // Observed with this activity as lifecycle owner, so updateUI runs on the main thread and
        // stops receiving lists once the activity is destroyed.
        mTieredSubscriptionPurchaseOrderViewModel.getData().observe(this, this::updateUI);

        // Loading uses the activity context; the resulting list comes back only through the
        // observer registered above.
        mTieredSubscriptionPurchaseOrderViewModel.loadData(mContext);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Debug.v();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Debug.v();
    }

    /**
     * The inflate lint warning is suppressed because each tab's custom view is inflated with no
     * parent, and TabLayout attaches it itself.
     */
    @SuppressLint("InflateParams")
    private void updateUI(ArrayList<PurchaseOrderAsset> purchaseOrderAssets)
    {
        // Starts with the full upgrade title and switches to the simple one at the first one-time
        // subscription. The loop stops there because one match decides it, and an empty list keeps
        // the default.
        int headerTitleRes = R.string.tiered_subscription_upgrade_screen_title;
        for (PurchaseOrderAsset purchaseOrderAsset : purchaseOrderAssets)
        {
            if (purchaseOrderAsset.isOneTimeSub())
            {
                headerTitleRes = R.string.tiered_subscription_upgrade_screen_title_simple;
                break;
            }
        }

        mHeaderTitle.setText(headerTitleRes);

        // A new adapter is made for every delivered list, so the pages always match the latest
        // orders; the same navigation item goes to every fragment.
        final TieredSubscriptionPagerAdapter tieredSubscriptionPagerAdapter
            = new TieredSubscriptionPagerAdapter((FragmentActivity) mContext, mNavigationItemAsset, purchaseOrderAssets);

        mViewPager.setAdapter(tieredSubscriptionPagerAdapter);

        // Tabs appear only for two or more orders, so a single order is shown as a bare page with
        // no tab strip.
        if (purchaseOrderAssets.size() > 1)
        {
            // Show tabs
            mTabLayout.setVisibility(View.VISIBLE);

            // Populate tabs
            new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) ->
            {
                Debug.v("position: %d", position);

                tab.setCustomView(LayoutInflater.from(mContext)
                                                .inflate(R.layout.tiered_subscription_tab, null));

                tab.setText(purchaseOrderAssets.get(position).getName());
            }).attach();

            // Handle tab selections
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    Debug.v(tab.getText());
                    updateTabSelection(TieredSubscriptionActivity.this, tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {
                    Debug.v(tab.getText());
                    updateTabSelection(TieredSubscriptionActivity.this, tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {
                    Debug.v();
                    updateTabSelection(TieredSubscriptionActivity.this, tab, true);
                }
            });

            // Opens on the last order, so with three orders tab index 2 is chosen. getTabAt can
            // return null, hence the check.
            final TabLayout.Tab tab = mTabLayout.getTabAt(purchaseOrderAssets.size() - 1);
            if (tab != null)
            {
                tab.select();
            }
        }

        // Hide tabs
        else
        {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the list it was built with and creates each page's fragment only when ViewPager2 asks
     * for that position.
     */
    public static class TieredSubscriptionPagerAdapter extends FragmentStateAdapter
    {
        private final NavigationItemAsset mNavigationItemAsset;
        private final ArrayList<PurchaseOrderAsset> mPurchaseOrderAssets;

        public TieredSubscriptionPagerAdapter(@NonNull final FragmentActivity fragmentActivity,
                                              @NonNull final NavigationItemAsset navigationItemAsset,
                                              @NonNull final ArrayList<PurchaseOrderAsset> purchaseOrderAssets)
        {
            super(fragmentActivity);
            mNavigationItemAsset = navigationItemAsset;
            mPurchaseOrderAssets = purchaseOrderAssets;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position)
        {
            // Each fragment gets the shared navigation item, its own order, the currently active
            // order (possibly null) and its position. The active order is searched again for every
            // fragment created.
            return TieredSubscriptionFragment.newInstance(mNavigationItemAsset,
                                                          mPurchaseOrderAssets.get(position),
                                                          getActivePurchaseOrder(),
                                                          position);
        }

        /**
         * Returns the first order whose receipt exists, has a positive id and is active now by
         * UserHelper's check. It returns null when no order qualifies, for example when no order
         * has a receipt.
         */
        @Nullable
        private PurchaseOrderAsset getActivePurchaseOrder()
        {
            Debug.v();

            for (final PurchaseOrderAsset purchaseOrderAsset : mPurchaseOrderAssets)
            {
                final PurchaseReceiptAsset purchaseReceiptAsset = purchaseOrderAsset.getPurchaseReceipt();
                final boolean active = (purchaseReceiptAsset != null) && (purchaseReceiptAsset.getId() > 0)
                                       && UserHelper.isPurchaseReceiptActive(purchaseReceiptAsset,
                                                                             System.currentTimeMillis());

                if (active)
                {
                    return purchaseOrderAsset;
                }
            }

            return null;
        }

        @Override
        public int getItemCount()
        {
            return mPurchaseOrderAssets.size();
        }
    }

    /**
     * Static bridge that lets the anonymous tab listener reach the private updateTab of the given
     * activity.
     */
    public static void updateTabSelection(final TieredSubscriptionActivity tieredSubscriptionActivity,
                                          final TabLayout.Tab tab,
                                          final boolean selected)
    {
        tieredSubscriptionActivity.updateTab(tab, selected);
    }

    /**
     * Selected tabs hide the three shadow views and turn the indicator layer and title orange;
     * unselected tabs show the shadows and use the tertiary text color. A tab without a custom
     * view is left untouched.
     */
    private void updateTab(@NonNull final TabLayout.Tab tab, boolean selected)
    {
        Debug.v();

        final View customView = tab.getCustomView();

        if (customView != null)
        {
            final int shadowVisibility = selected ? View.GONE : View.VISIBLE;
            // TabLayout puts the tab text into a TextView with this id inside a custom view, so
            // this is the title set by the mediator.
            final TextView tabTitle = customView.findViewById(android.R.id.text1);
            final int tabResColor = ContextCompat.getColor(mContext, selected
                                                                     ? R.color.mastery_orange
                                                                     : R.color.text_tertiary_70_transparent);

            customView.findViewById(R.id.shadow_left).setVisibility(shadowVisibility);
            customView.findViewById(R.id.shadow_right).setVisibility(shadowVisibility);
            customView.findViewById(R.id.shadow_bottom).setVisibility(shadowVisibility);

            final View tabBg = customView.findViewById(R.id.tab_bg);
            // The tab background must be a LayerDrawable; only the layer with the indicator id is
            // tinted, and a missing layer is skipped.
            final LayerDrawable layerDrawable = (LayerDrawable) tabBg.getBackground();

            if (layerDrawable != null)
            {
                final Drawable tabIndicatorDrawable = layerDrawable.findDrawableByLayerId(R.id.tab_indicator);

                if (tabIndicatorDrawable != null)
                {
                    tabIndicatorDrawable.setTint(tabResColor);
                }
            }

            if (tabTitle != null)
            {
                tabTitle.setTextColor(tabResColor);
            }
        }
    }
}
