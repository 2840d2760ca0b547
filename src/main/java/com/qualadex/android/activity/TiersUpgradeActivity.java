/*
 * Upgrade screen built on a pager activity. onCreate reads the requested purchase-order id from
 * the navigation item and observes a view model whose lists go to updateUI. updateUI fills the
 * adapter, shows tabs when there is more than one order, and slides to the requested order or else
 * to the last one. Each resume rebuilds a trial countdown banner from UserHelper's upgrade status,
 * and each pause cancels that timer. Every page change retitles the toolbar with that page's tab
 * title.
 */
package com.qualadex.android.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TrialCountDownTimer;
import com.qualadex.android.UserHelper;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.TiersUpgradeAdapter;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.viewmodel.PurchaseOrderUpgradeViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class TiersUpgradeActivity extends BasePagerActivity
{
    private CountDownTimer mCountDownTimer;
    private PurchaseOrderUpgradeViewModel mPurchaseOrderUpgradeViewModel;
    private TextView mTrialBanner;
    /**
     * Only a positive id is searched for in updateUI; any other value leaves the pager on the last
     * order.
     */
    private int mPurchaseOrderId;

    @Override
    public int getContentView()
    {
        return R.layout.activity_upgrade_tiers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Debug.v();

        mPurchaseOrderId = mNavigationItemAsset.getResourceId();
        Debug.v("Requested Purchase Order Id: %s", mPurchaseOrderId);

        mTrialBanner = findViewById(R.id.trial_banner);

        setToolbarTitle(getString(R.string.action_upgrade));

        PurchaseOrderUpgradeViewModel.RepositoryImpl repositoryImpl
            = new PurchaseOrderUpgradeViewModel.RepositoryImpl();

        mPurchaseOrderUpgradeViewModel
            = PurchaseOrderUpgradeViewModel.getFactory().create(
                PurchaseOrderUpgradeViewModel.class,
                PurchaseOrderUpgradeViewModel.creationExtras(repositoryImpl)
        );

        mPurchaseOrderUpgradeViewModel.getData().observe(this, this::updateUI);

        // The fixed label is passed with the context on every load; results arrive only through
        // updateUI.
        mPurchaseOrderUpgradeViewModel.loadData(mContext, "Tiered Pricing");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The banner is rebuilt on every resume because onPause cancels the timer, so the
        // countdown restarts with a freshly computed remaining time.
        setupTrialBanner();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onPageSelectedBehavior(int position)
    {
        Debug.v(position);

        // The page's tab title is formatted into the upgrade_x_version string, and the result
        // becomes the toolbar title.
        String pageTitle = mAdapter.getTabTitle(position, true);
        String newTitle = String.format(mContext.getString(R.string.upgrade_x_version), pageTitle);
        setToolbarTitle(newTitle);
    }

    @Override
    public BasePagerAdapter setupAdapter()
    {
        return new TiersUpgradeAdapter((FragmentActivity) mContext, mNavigationItemAsset);
    }

    private void setupTrialBanner()
    {
        Debug.v();

        // Cancels any earlier timer first, so only one countdown ever writes to the banner.
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }

        boolean visible = false;

        final UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);

        if (upgradeStatus.status.equals(UserHelper.UpgradeStatus.Status.TRIAL_ACTIVE))
        {
            final String name = upgradeStatus.highestTrialActivePurchaseOrder.getName();

            // The duration is the receipt's expiry time minus now. The anonymous timer reaches the
            // banner through the static getTrialBanner and reuses the captured order name in every
            // tick's text.
            mCountDownTimer = new TrialCountDownTimer(upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt()
                                                                                                   .getExpiresAt() - System.currentTimeMillis())
            {
                @Override
                public void onFinish()
                {
                    if (getTrialBanner(TiersUpgradeActivity.this) != null)
                    {
                        Debug.v("Times up");
                        getTrialBanner(TiersUpgradeActivity.this).setVisibility(View.GONE);
                    }
                }

                @Override
                public void updateTimerView(@NonNull TimeHolder timeHolder)
                {
                    if (getTrialBanner(TiersUpgradeActivity.this) != null)
                    {
                        getTrialBanner(TiersUpgradeActivity.this).setText(Html.fromHtml(String.format(
                            Locale.getDefault(),
                            TiersUpgradeActivity.this.mContext.getString(R.string.time_remaining_on_trial),
                            timeHolder,
                            name), Html.FROM_HTML_MODE_LEGACY));
                    }
                }
            }.start();
            // The banner is shown only while the status is TRIAL_ACTIVE; every other status hides
            // it.
            visible = true;
        }

        mTrialBanner.setVisibility(visible
                                   ? View.VISIBLE
                                   : View.GONE);
    }

    /**
     * The adapter gets the list before any page is chosen. With three orders the default page is
     * 2, and it becomes 0 if the first order's id equals the requested id. A single order hides
     * the tabs and leaves the page as it is.
     */
    private void updateUI(ArrayList<PurchaseOrderAsset> purchaseOrderAssets)
    {
        Debug.v("purchase orders: %d", purchaseOrderAssets.size());
        mAdapter.setAssets(purchaseOrderAssets);
        int numPurchaseOrders = purchaseOrderAssets.size();
        int position = numPurchaseOrders - 1;
        boolean tabsVisible = numPurchaseOrders > 1;

        if (tabsVisible)
        {
            mTabLayout.setVisibility(View.VISIBLE);
            setTabIcons();

            if (mPurchaseOrderId > 0)
            {
                for (int i = 0; i < numPurchaseOrders; i++)
                {
                    if (purchaseOrderAssets.get(i).getId() == mPurchaseOrderId)
                    {
                        Debug.v("Select item: %d", i);
                        position = i;
                        break;
                    }
                }
            }

            Debug.v("Sliding to page: %d", position);
            mPager.setCurrentItem(position);
        }
        else
        {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessor used by the timer callbacks to reach this activity's banner field.
     */
    public static TextView getTrialBanner(TiersUpgradeActivity tiersUpgradeActivity)
    {
        return tiersUpgradeActivity.mTrialBanner;
    }
}
