/*
 * Resolves the four known status names to their row ids by querying the category statuses provider
 * once and keeping the result in a process-wide instance. Ids stay at INVALID_STATUS (0) until a
 * matching row is found, and destroy drops the instance so the next getInstance queries again.
 */
package com.qualadex.android.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.qualadex.android.Debug;
import com.qualadex.android.provider.DatabaseContract;

public class CategoryStatus {

    public static final int INVALID_STATUS = 0;

    public static final String NOT_STARTED = "not-started";
    public static final String IN_PROGRESS = "in-progress";
    public static final String COMPLETED = "completed";
    public static final String RESTARTED = "restarted";

    private static volatile CategoryStatus instance = null;

    public int notStarted = INVALID_STATUS;
    public int inProgress = INVALID_STATUS;
    public int completed = INVALID_STATUS;
    public int restarted = INVALID_STATUS;

    private final Context context;

    public static void destroy() {
        instance = null;
    }

    /**
     * Synchronized so only one instance is built; the first caller's context is kept and later
     * contexts are ignored until destroy.
     */
    public static synchronized CategoryStatus getInstance(final Context context) {

        if(instance == null) {
            instance = new CategoryStatus(context);
        }

        return instance;
    }

    private CategoryStatus(Context context) {

        Debug.v(context);

        this.context = context;

        setup();
    }

    private void setup() {

        Debug.v();

        // Without a context no query runs and all four ids stay 0.
        if (context == null) {
            return;
        }

        // Grab the status ids.

        final ContentResolver resolver = context.getContentResolver();

        final Cursor cursor = resolver.query(DatabaseContract.CategoryStatuses.CONTENT_URI, null, null, null, null);

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final CategoryStatusAsset status = new CategoryStatusAsset(cursor);
                    final int id = status.getId();

                    // A name outside the four constants throws, and because that happens inside
                    // the constructor the instance is never assigned, so the next getInstance
                    // tries again; with duplicate names the last row wins.
                    switch (status.getName()) {
                        case NOT_STARTED:   notStarted = id;   break;
                        case IN_PROGRESS:   inProgress = id;   break;
                        case COMPLETED:     completed  = id;   break;
                        case RESTARTED:     restarted  = id;   break;

                        default:
                            throw new UnsupportedOperationException("Unknown flashcard status: " + status.getName());
                    }
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
    }
}
