/*
 * Answers ContentResolver calls with SQL on the database of mOpenHelper. Each call maps its URI to
 * a DatabaseUriEnum through mUriMatcher. query builds raw SQL from the entry's from, where and
 * groupBy, while insert, update and delete act on its single table. buildWhere combines the
 * filters, and arguments must be added in the order of the '?' marks in the final statement.
 * bulkInsert and applyBatch run the single-row methods inside one transaction on the same
 * connection.
 */
package com.qualadex.android.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the app's database under DatabaseContract.CONTENT_AUTHORITY.
 * <ul>
 * <li>Rows of the user tables (DatabaseOpenHelper.USER_TABLES) belong to one user: the active
 * user (the prefs_active_user preference), or the user a URI names with
 * DatabaseContractHelper.addOverrideUserId. Inserts get that user_id; queries, updates and
 * deletes only see that user's rows, and joins of a user's states use that user.</li>
 * <li>URIs set by DatabaseContractHelper.setUriAsCalledFromSyncAdapter are the sync code's:
 * they see and change the rows of every user, and their changes are not synced back.</li>
 * <li>Inserts replace the row with the same key (server id, local _id, or link pair).</li>
 * <li>Every change notifies the CONTENT_URI of the changed table.</li>
 * </ul>
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * The preference holding the active user's id (as UserHelper writes it).
     */
    private static final String PREFS_ACTIVE_USER = "prefs_active_user";

    private DatabaseOpenHelper mOpenHelper;
    private DatabaseProviderUriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseOpenHelper(getContext());
        mUriMatcher = new DatabaseProviderUriMatcher();
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final DatabaseUriEnum match = mUriMatcher.matchUri(uri);
        final String userId = getUserId(uri);
        final ArrayList<String> args = new ArrayList<>();
        // The join conditions come first in the statement, so their user ids are bound first.
        for (int i = 0; i < countParameters(match.from); i++) {
            args.add(userId);
        }
        // Example: one '?' in from, an entry where of "id=?" on a user table, and selection
        // "correct=?" with ["1"] give args [user, path segment, user, "1"], matching the marks
        // left to right.
        final String where = buildWhere(uri, match, selection, selectionArgs, args);
        // distinct is false and there is no limit. A DISTINCT query comes from a projection whose
        // first column was formatted by formatQueryDistinctParameter.
        final String sql = SQLiteQueryBuilder.buildQueryString(false, match.from, projection, where,
                match.groupBy, null, sortOrder, null);
        final Cursor cursor = mOpenHelper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        final DatabaseUriEnum match = mUriMatcher.matchUri(uri);
        final String table = getWritableTable(uri, match);
        // Copied so the id and user_id added below never show up in the caller's ContentValues.
        final ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        if (match.idColumn != null && !row.containsKey(match.idColumn)) {
            // The key comes from the URI when the values lack it. For a path flashcards/42 with an
            // idSegment of 1, the row gets idColumn set to 42.
            row.put(match.idColumn, uri.getPathSegments().get(match.idSegment));
        }
        if (DatabaseOpenHelper.USER_TABLES.contains(table) && !row.containsKey("user_id")) {
            // An explicit user_id is kept, which lets the sync code store rows for any user.
            row.put("user_id", getUserId(uri));
        }
        // A row that clashes on its primary key or a UNIQUE pair is deleted and the new one
        // inserted. -1 means no row was stored, so nothing is notified and null is returned.
        final long rowId = mOpenHelper.getWritableDatabase().insertWithOnConflict(table, null, row,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId == -1) {
            return null;
        }
        notifyChange(uri, table);
        return ContentUris.withAppendedId(tableUri(table), rowId);
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int inserted = 0;
        // insert below gets the same SQLiteDatabase from the helper, so on this thread every row
        // joins this transaction. A row whose insert returns null is not counted, while the others
        // still commit. An exception from any row skips setTransactionSuccessful, so no row is
        // kept.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (insert(uri, row) != null) {
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        final DatabaseUriEnum match = mUriMatcher.matchUri(uri);
        final String table = getWritableTable(uri, match);
        final ArrayList<String> args = new ArrayList<>();
        final String where = buildWhere(uri, match, selection, selectionArgs, args);
        final int count = mOpenHelper.getWritableDatabase().update(table, values, where,
                args.toArray(new String[0]));
        if (count > 0) {
            notifyChange(uri, table);
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        final DatabaseUriEnum match = mUriMatcher.matchUri(uri);
        final String table = getWritableTable(uri, match);
        final ArrayList<String> args = new ArrayList<>();
        final String where = buildWhere(uri, match, selection, selectionArgs, args);
        // With no URI filter, no user scope and no selection, where is null and every row of the
        // table is deleted.
        final int count = mOpenHelper.getWritableDatabase().delete(table, where, args.toArray(new String[0]));
        if (count > 0) {
            notifyChange(uri, table);
        }
        return count;
    }

    /**
     * Applies the operations in one transaction: all of them or, when one throws, none.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The base implementation calls insert, update and delete on this provider, which use
            // this same connection. If any of them throws, setTransactionSuccessful is skipped and
            // endTransaction rolls everything back.
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The filter of a call: the URI's own filter, the user's rows of a user table (unless the sync
     * code calls), then the caller's selection. Their arguments are added to args in that order.
     */
    @Nullable
    private String buildWhere(@NonNull Uri uri, @NonNull DatabaseUriEnum match, @Nullable String selection,
                              @Nullable String[] selectionArgs, @NonNull List<String> args) {
        // For where "id=?" on bookmarks and selection "deleted=?" with ["0"], the result is
        // "(id=?) AND (bookmarks.user_id=?) AND (deleted=?)" with args segment, user, "0". The
        // parentheses keep an OR in one clause from spilling into the others.
        final ArrayList<String> clauses = new ArrayList<>();
        if (match.where != null) {
            clauses.add(match.where);
            for (int i = 0; i < countParameters(match.where); i++) {
                args.add(uri.getPathSegments().get(match.idSegment));
            }
        }
        if (match.table != null && DatabaseOpenHelper.USER_TABLES.contains(match.table)
                && !DatabaseContractHelper.isCalledFromSyncAdapter(uri)) {
            // Qualified by the table name so the column stays unambiguous when a query's from
            // brings in other user_id columns.
            clauses.add(match.table + ".user_id=?");
            args.add(getUserId(uri));
        }
        if (!TextUtils.isEmpty(selection)) {
            clauses.add(selection);
            if (selectionArgs != null) {
                Collections.addAll(args, selectionArgs);
            }
        }
        if (clauses.isEmpty()) {
            return null;
        }
        return "(" + TextUtils.join(") AND (", clauses) + ")";
    }

    @NonNull
    private String getUserId(@NonNull Uri uri) {
        final String overrideUserId = DatabaseContractHelper.getOverrideUserId(uri);
        if (overrideUserId != null) {
            return overrideUserId;
        }
        // An unset preference gives 0, the same as the user_id column's default. The id is bound
        // as text, but SQLite applies user_id's INTEGER affinity when comparing, so "5" matches 5.
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(PREFS_ACTIVE_USER, 0));
    }

    @NonNull
    private static String getWritableTable(@NonNull Uri uri, @NonNull DatabaseUriEnum match) {
        if (match.table == null) {
            // A null table marks an entry that can only be queried, so any write to it throws.
            throw new UnsupportedOperationException("Read-only uri " + uri);
        }
        return match.table;
    }

    /**
     * Counts every '?' character, so from and where strings must use '?' only as placeholders,
     * never inside quoted literals.
     */
    private static int countParameters(@NonNull String sql) {
        int count = 0;
        for (int i = 0; i < sql.length(); i++) {
            if (sql.charAt(i) == '?') {
                count++;
            }
        }
        return count;
    }

    private static Uri tableUri(@NonNull String table) {
        return DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath(table).build();
    }

    /**
     * Changes by the app are flagged for syncing to the network; the sync code's are not.
     */
    private void notifyChange(@NonNull Uri uri, @NonNull String table) {
        // A null observer means none is skipped, so the caller's own observers hear the change
        // too.
        getContext().getContentResolver().notifyChange(tableUri(table), null,
                !DatabaseContractHelper.isCalledFromSyncAdapter(uri));
    }
}
