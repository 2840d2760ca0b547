/*
 * Maps content URIs to DatabaseUriEnum values. The constructor registers each enum's path and code
 * under the contract authority, then indexes each enum by its code. matchUri turns a URI into a
 * code through UriMatcher, and matchCode turns that code into the enum, throwing on codes it does
 * not know.
 */
package com.qualadex.android.provider;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

public class DatabaseProviderUriMatcher {

    // public methods

    public DatabaseProviderUriMatcher() {

        // Field initializers run before this body, so both collections exist even though they are
        // declared last.
        buildUriMatcher();
    }

    public DatabaseUriEnum matchCode(int aCode) {

        final DatabaseUriEnum code = mEnumsMap.get(aCode);

        if (code == null) {
            throw new UnsupportedOperationException("Unknown uri with code " + aCode);
        }

        return code;
    }

    public DatabaseUriEnum matchUri(Uri aUri) {

        final int code = mUriMatcher.match(aUri);

        try {
            return matchCode(code);
        } catch (UnsupportedOperationException exception) {
            throw new UnsupportedOperationException("Unknown uri " + aUri);
        }
    }

    // private methods

    private void buildEnumsMap() {

        DatabaseUriEnum[] enums = DatabaseUriEnum.values();

        for (int i = 0; i < enums.length; i++) {
            mEnumsMap.put(enums[i].code, enums[i]);
        }
    }

    private void buildUriMatcher() {

        DatabaseUriEnum[] enums = DatabaseUriEnum.values();

        for (int i = 0; i < enums.length; i++) {
            mUriMatcher.addURI(DatabaseContract.CONTENT_AUTHORITY,
                    enums[i].path, enums[i].code);
        }

        buildEnumsMap();
    }

    // fields

    private final SparseArray<DatabaseUriEnum> mEnumsMap = new SparseArray<>();
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
}
