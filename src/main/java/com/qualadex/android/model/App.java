/*
 * Keeps one process-wide AppAsset. On the first getInstance it is loaded from the content provider
 * by a fixed id, and an empty AppAsset is used when none is stored. destroy clears it, so the next
 * call loads again.
 */
package com.qualadex.android.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;

public class App {

    private static AppAsset sInstance;

    public static void destroy() {
        Debug.v();
        sInstance = null;
    }

    public static synchronized AppAsset getInstance(@NonNull Context context) {
        Debug.v();

        if (sInstance == null) {
            sInstance = AssetHelper.loadAppAsset(context.getContentResolver(), 965029774);
            if (sInstance == null) {
                // No cached App in Database, create an empty instance.
                sInstance = new AppAsset();
            }
        }

        return sInstance;
    }

}
