/*
 * Receives the outcome of the network request that activates a delayed purchase receipt, and
 * closes the waiting activation dialog to match. On failure it passes false to dismissWithResult
 * and shows a long toast. On success it logs an analytics event with the stored properties and
 * passes true.
 */
package com.qualadex.android;

import android.content.Context;
import android.widget.Toast;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.util.HashMap;

class ActivatePurchaseReceiptCallback implements NetworkClient.Callback {
    final Context context;
    /**
     * This is the same map the activation dialog filled with the purchase order id and name, so
     * the success event carries them.
     */
    final HashMap analyticsProperties;
    final CustomDialogFragment dialogFragment;

    public ActivatePurchaseReceiptCallback(final Context context,
                                           final HashMap analyticsProperties,
                                           final CustomDialogFragment dialogFragment) {
        this.context = context;
        this.analyticsProperties = analyticsProperties;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void failed(Response response) {
        dialogFragment.dismissWithResult(false);
        Toast.makeText(context, R.string.catalog_failed_to_activate, Toast.LENGTH_LONG).show();
    }

    @Override
    public void success(Response response) {
        Analytics.trackEvent(context, context.getString(R.string.event_activated_delayed_purchase), analyticsProperties);
        dialogFragment.dismissWithResult(true);
    }
}
