/*
 * Holds two integer status-code constants, one a standard HTTP value and one outside the HTTP
 * range, plus a single shared instance.
 */
package com.qualadex.android.network;

import org.jetbrains.annotations.NotNull;

public final class StatusCode {

    public static final int USER_DOES_NOT_EXISTS = 422; // 422 Unprocessable Entity(WebDAV)
    public static final int OFFLINE = 999;

    @NotNull
    public static final StatusCode INSTANCE = new StatusCode();

    private StatusCode() {
    }
}
