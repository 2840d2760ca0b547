/*
 * Hosts upgrade fragments in a container. Every attached CatalogPricingFragment is wired to report
 * purchase choices back to this activity. Each choice is forwarded to the BaseUpgradeFragment in
 * the container. The activity closes when a dialog result arrives and the back stack is empty.
 */
package com.qualadex.android.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.dialog.OnDismissWithResultListener;
import com.qualadex.android.fragment.BaseUpgradeFragment;
import com.qualadex.android.fragment.CatalogPricingFragment;
import com.qualadex.android.model.PurchaseOrderAsset;

public class UpgradeActivity extends ViewActivity implements CatalogPricingFragment.AddOnItemsFragment.OnPurchaseSelectedListener, OnDismissWithResultListener
{
    @Override
    public int getContentView()
    {
        return R.layout.activity_upgrade;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered right after super.onCreate, so any pricing fragment attached after this point
        // reports its purchase selections to this activity.
        mFragmentManager.addFragmentOnAttachListener((fragmentManager, fragment) ->
                                                     {
                                                         Debug.v("fragment: %s", fragment);

                                                         if (fragment instanceof CatalogPricingFragment)
                                                         {
                                                             CatalogPricingFragment catalogPricingFragment = (CatalogPricingFragment) fragment;
                                                             catalogPricingFragment.setOnPurchaseSelectedListener(this);
                                                         }
                                                     });
    }

    @Override
    public void onDismissWithResult(@NonNull Bundle result)
    {
        // Finishes only with an empty back stack; while fragments are stacked, the dismissed
        // dialog leaves the screen open.
        int backStackEntryCount = mFragmentManager.getBackStackEntryCount();

        if (backStackEntryCount == 0)
        {
            Debug.v("Finish activity after upgrade dialog dismissed");
            finish();
        }
    }

    @Override
    public void onPurchaseSelected(@NonNull final PurchaseOrderAsset purchaseOrderAsset)
    {
        Debug.v();

        // The container's fragment is cast to BaseUpgradeFragment; if the container is empty, the
        // selection is ignored.
        final BaseUpgradeFragment baseUpgradeFragment = (BaseUpgradeFragment) mFragmentManager.findFragmentById(R.id.container);

        if (baseUpgradeFragment != null)
        {
            baseUpgradeFragment.onBuyButtonClick(purchaseOrderAsset);
        }
    }
}
