/*
 * Callback receiving a non-null result Bundle when a dialog is dismissed.
 */
package com.qualadex.android.dialog;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface OnDismissWithResultListener {
    void onDismissWithResult(@NotNull Bundle result);
}
