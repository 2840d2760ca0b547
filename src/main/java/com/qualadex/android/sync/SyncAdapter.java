/*
 * Runs one sync pass on the sync account, and the upload extra picks the direction. An upload
 * loads the active user and sends its states through SyncUtils, but only when that user has a
 * token. Any other sync downloads the whole content. A failure in either case is reported to the
 * framework as one I/O error.
 */
package com.qualadex.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.UserAsset;

/**
 * The sync the system runs on the sync account: an upload sync (asked for by the provider after
 * the app changed something) sends the active user's states, any other sync downloads the
 * content.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(@NonNull Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        final Context context = getContext();
        // A missing extra reads as false, so a plain requested sync, such as
        // SyncUtils.syncContent, downloads the content.
        final boolean upload = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, false);
        Debug.v("upload: %b", upload);
        boolean successful = true;
        if (upload) {
            final UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
            if (user != null && user.getAuthenticationToken() != null) {
                successful = SyncUtils.uploadStatesNetworkRequest(context, user);
            }
        } else {
            successful = SyncUtils.syncContentNetworkRequest(context);
        }
        if (!successful) {
            // With no error counted, the framework takes the sync as a success; an upload skipped
            // for lack of a signed-in user leaves successful true as well.
            syncResult.stats.numIoExceptions++;
        }
    }
}
