/*
 * Passes the app's own broadcasts to the code that handles them. Every action is logged, and only
 * the share chooser's result is acted on: ShareHelper records the app the user picked.
 */
package com.qualadex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's own broadcasts: the share chooser reports here which app the user chose
 * ({@link ShareHelper#ACTION_SHARE}).
 */
public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.v("action: %s", intent.getAction());
        // Any action other than the share result is logged here and then ignored.
        if (ShareHelper.ACTION_SHARE.equals(intent.getAction())) {
            ShareHelper.onShareCompleted(context, intent);
        }
    }
}
