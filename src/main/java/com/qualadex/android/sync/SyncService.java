/*
 * Keeps one SyncAdapter for the whole process, created under a lock on the first onCreate with the
 * application context, and hands its binder to the sync framework on every bind.
 */
package com.qualadex.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the {@link SyncAdapter} of the sync account.
 */
public class SyncService extends Service {

    private static final Object LOCK = new Object();
    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
