/*
 * Keeps one snapshot of what the active user's purchases unlock, read from the content provider.
 * load queries the receipt-joined features, the orders of the app's type and the catalog into a
 * new Data. recreateNow swaps that Data in under a lock, and recreate does the same on a single
 * background thread. Readers get the latest snapshot through getPurchaseData without locking. The
 * first reader builds it on its own thread.
 */
package com.qualadex.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.model.CatalogAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the active user's purchases give: the features of the purchase orders they hold an active
 * receipt for, the purchase orders of the app's type and the app's catalog. The data is built once
 * and kept until recreate or recreateNow builds it again (the splash does at each start, a
 * processed purchase and a rate limit running out do too).
 */
public class PurchaseOrderHelper {

    /**
     * Guarded by the class lock that getInstance holds.
     */
    private static PurchaseOrderHelper sInstance;

    private final Context mContext;
    private final Object mLock = new Object();
    /**
     * One daemon thread runs queued rebuilds one after another and does not keep the process
     * alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PurchaseOrderHelper");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile so getPurchaseData sees a newly built Data without taking mLock.
     */
    @Nullable
    private volatile Data mData;

    private PurchaseOrderHelper(@NonNull Context context) {
        mContext = context;
    }

    /**
     * The helper of this application; one is made for a new application context.
     */
    @NonNull
    public static synchronized PurchaseOrderHelper getInstance(@NonNull Context context) {
        // Compared by identity: if the application context differs from the one held, a fresh
        // helper replaces the old one and its data.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new PurchaseOrderHelper(appContext);
        }
        return sInstance;
    }

    /**
     * The data last built; it is built here first if it never was.
     */
    @NonNull
    public Data getPurchaseData() {
        // Read once, so the check and the return use the same snapshot.
        Data data = mData;
        if (data == null) {
            // The first call builds on the caller's thread and blocks for the provider queries.
            recreateNow();
            data = mData;
        }
        return data;
    }

    /**
     * Builds the data again in the background.
     */
    public void recreate() {
        Debug.v();
        mExecutor.execute(this::recreateNow);
    }

    /**
     * Builds the data again before returning.
     */
    public void recreateNow() {
        Debug.v();
        // The lock keeps two rebuilds, one from the executor and one from a direct call, from
        // running load at the same time; the later result wins.
        synchronized (mLock) {
            mData = load(mContext);
        }
    }

    @NonNull
    private static Data load(@NonNull Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Data data = new Data();
        // One timestamp fills both placeholders, so the start and end checks use the same moment.
        final String now = String.valueOf(System.currentTimeMillis());

        data.purchaseOrderTypeName = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeName();

        // The features of every order the active user holds a started, unexpired receipt for (an
        // expires_at of 0 never expires); the provider joins the active user's receipts.
        Cursor cursor = resolver.query(DatabaseContract.PurchaseOrdersFeatures.CONTENT_URI,
                PurchaseOrderAsset.PROJECTION_FEATURE_DISTINCT,
                "purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=0 OR purchase_receipts.expires_at>?)",
                new String[]{now, now},
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows with a null feature are skipped.
                if (!cursor.isNull(0)) {
                    data.purchasedFeatures.add(cursor.getString(0));
                }
            }
            cursor.close();
        }

        // The orders of the app's own type (its base plans).
        if (data.purchaseOrderTypeName != null) {
            cursor = resolver.query(DatabaseContract.PurchaseOrders.CONTENT_URI,
                    PurchaseOrderAsset.PROJECTION,
                    "purchase_order_types.name=?",
                    new String[]{data.purchaseOrderTypeName},
                    "purchase_orders.sort_order");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    data.availableOrderAssets.add(new PurchaseOrderAsset(cursor));
                }
                cursor.close();
            }
        }

        // The app's catalog of add-ons, if it has one.
        cursor = resolver.query(DatabaseContract.Catalogs.CONTENT_URI, null, null, null, "id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                data.catalogAsset = new CatalogAsset(cursor);
            }
            cursor.close();
        }

        Debug.v("type: %s, features: %s, orders: %d, catalog: %s", data.purchaseOrderTypeName,
                data.purchasedFeatures, data.availableOrderAssets.size(), data.catalogAsset);
        return data;
    }

    /**
     * One build of the purchase data.
     */
    public static class Data {
        /**
         * The app's purchase order type ("Subscription", "Tiered Pricing").
         */
        @Nullable
        public String purchaseOrderTypeName;
        /**
         * The features ("Progress", "Custom Quizzes", ...) of the orders the user holds.
         */
        @NonNull
        public final HashSet<String> purchasedFeatures = new HashSet<>();
        /**
         * The purchase orders of the app's type.
         */
        @NonNull
        public final ArrayList<PurchaseOrderAsset> availableOrderAssets = new ArrayList<>();
        /**
         * Null when the provider holds no catalog.
         */
        @Nullable
        public CatalogAsset catalogAsset;
    }
}
