/*
 * Helpers for the query parameters DatabaseProvider reads: a sync-code flag and a user id that
 * overrides the active user, plus a DISTINCT prefix for a projection column. Each setter returns a
 * new Uri built from the old one.
 */
package com.qualadex.android.provider;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the URI flags and projection parts that DatabaseProvider understands.
 */
public final class DatabaseContractHelper {

    /**
     * Query parameter set on URIs used by the sync code. Such calls see and change the rows of
     * every user, and their changes are not sent back to the network.
     */
    public static final String PARAMETER_CALLER_IS_SYNC_ADAPTER = "caller_is_sync_adapter";

    /**
     * Query parameter naming the user whose rows a call reads and writes in place of the active
     * user.
     */
    public static final String PARAMETER_OVERRIDE_USER_ID = "override_user_id";

    private DatabaseContractHelper() {
    }

    /**
     * Makes a query return distinct rows: put first in a projection, the column becomes
     * "SELECT DISTINCT column, ...".
     */
    @NonNull
    public static String formatQueryDistinctParameter(@NonNull String column) {
        return "DISTINCT " + column;
    }

    @NonNull
    public static Uri setUriAsCalledFromSyncAdapter(@NonNull Uri uri) {
        return uri.buildUpon().appendQueryParameter(PARAMETER_CALLER_IS_SYNC_ADAPTER, "true").build();
    }

    public static boolean isCalledFromSyncAdapter(@NonNull Uri uri) {
        // An absent parameter, or a value of "false" or "0" in any case, reads as false. Every
        // other value, including the "true" set above, reads as true.
        return uri.getBooleanQueryParameter(PARAMETER_CALLER_IS_SYNC_ADAPTER, false);
    }

    @NonNull
    public static Uri addOverrideUserId(@NonNull Uri uri, @NonNull String userId) {
        // Appending to a URI that already names a user adds a second value, and getQueryParameter
        // returns only the first one.
        return uri.buildUpon().appendQueryParameter(PARAMETER_OVERRIDE_USER_ID, userId).build();
    }

    @Nullable
    public static String getOverrideUserId(@NonNull Uri uri) {
        return uri.getQueryParameter(PARAMETER_OVERRIDE_USER_ID);
    }
}
