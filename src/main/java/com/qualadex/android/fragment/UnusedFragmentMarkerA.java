/*
 * Declares an empty final class with no members of its own.
 */
package com.qualadex.android.fragment;

public final class UnusedFragmentMarkerA {
}
