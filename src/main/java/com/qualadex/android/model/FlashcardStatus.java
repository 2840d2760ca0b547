/*
 * Keeps one process-wide lookup from the four status names to their database ids, loaded from the
 * flashcard statuses provider on the first getInstance call. Every id starts at INVALID_STATUS and
 * stays there if there is no context or the query returns no cursor. getStatusString maps an id
 * back to a name, and destroy drops the instance so the next getInstance call queries the table
 * again.
 */
package com.qualadex.android.model;

import android.content.Context;
import android.database.Cursor;

import com.qualadex.android.Debug;
import com.qualadex.android.provider.DatabaseContract;

public class FlashcardStatus {

    /**
     * Value each id field holds until setup finds a row with the matching name.
     */
    public static final int INVALID_STATUS = 0;

    public static final String GREEN = "green";
    public static final String YELLOW = "yellow";
    public static final String RED = "red";
    public static final String UNANSWERED = "unanswered";

    /***********************************************************************************************
     * STATIC
     **********************************************************************************************/

    private static volatile FlashcardStatus instance = null;

    /**
     * Synchronized so two threads calling at once cannot both run the query; the table is read
     * only on the first call after start or after destroy.
     */
    public static synchronized FlashcardStatus getInstance(Context context) {
        if (instance == null) {
            instance = new FlashcardStatus(context);
        }
        return instance;
    }

    public static void destroy() {
        // Clears the cached instance only; callers still holding the old instance keep its ids,
        // and the next getInstance reads the table anew.
        instance = null;
    }

    /***********************************************************************************************
     * PRIVATE VARIABLES
     **********************************************************************************************/

    private final Context context;

    /***********************************************************************************************
     * PUBLIC VARIABLES
     **********************************************************************************************/

    public int unanswered = INVALID_STATUS;
    public int green = INVALID_STATUS;
    public int yellow = INVALID_STATUS;
    public int red = INVALID_STATUS;

    /***********************************************************************************************
     * CONSTRUCTORS
     **********************************************************************************************/

    private FlashcardStatus(Context context) {
        Debug.v(context);
        this.context = context;
        setup();
    }

    /***********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    public String getStatusString(int statusId) {
        // Checks green, yellow and red in that order and returns UNANSWERED for any other id; the
        // unanswered field is not consulted. If the ids were never loaded all three are 0, so an
        // id of 0 returns GREEN.
        if (statusId == green) {
            return GREEN;
        } else if (statusId == yellow) {
            return YELLOW;
        } else if (statusId == red) {
            return RED;
        } else {
            return UNANSWERED;
        }
    }

    /***********************************************************************************************
     * PRIVATE METHODS
     **********************************************************************************************/

    private void setup() {

        Debug.v();

        // With no context the query is skipped and every id keeps INVALID_STATUS.
        if (context == null) {
            return;
        }

        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.FlashcardStatuses.CONTENT_URI,
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FlashcardStatusAsset flashcardStatus = new FlashcardStatusAsset(cursor);
                    int id = flashcardStatus.getId();
                    // Each row sets the field for its name; a later row with the same name
                    // overwrites the earlier id.
                    switch (flashcardStatus.getName()) {
                        case UNANSWERED:
                            unanswered = id;
                            break;
                        case GREEN:
                            green = id;
                            break;
                        case YELLOW:
                            yellow = id;
                            break;
                        case RED:
                            red = id;
                            break;
                        default:
                            // Any other name aborts setup, and the exception leaves the cached
                            // instance null, so the next getInstance call runs the query again.
                            throw new UnsupportedOperationException("Unknown flashcard status: "
                                    + flashcardStatus.getName());
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

    }

}
