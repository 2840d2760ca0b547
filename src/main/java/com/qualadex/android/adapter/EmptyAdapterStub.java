/*
 * Declares a final class with no fields, methods or behavior of its own.
 */
package com.qualadex.android.adapter;

public final class EmptyAdapterStub {
}
