/*
 * A Parcelable data source whose getData follows the Kotlin suspend-function shape: it takes a
 * Continuation and returns either the result or a suspension marker, hence the Object return type.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.os.Parcelable;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Repository<T> extends Parcelable {

  @Nullable
  Object getData(@NotNull Context context, @NotNull Continuation<? super T> continuation);
}
