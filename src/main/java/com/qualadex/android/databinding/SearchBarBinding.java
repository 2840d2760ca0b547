/*
 * Binds a layout made of a single AppCompat SearchView, which serves as both the root and the
 * search field. bind needs no child lookups, only a null check and a cast.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final SearchView rootView;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final SearchView search;

  private SearchBarBinding(@NonNull SearchView rootView, @NonNull SearchView search) {
    this.rootView = rootView;
    this.search = search;
  }

  @Override
  @NonNull
  public SearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Without this check, a null rootView would pass the cast and produce a binding with null
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an androidx.appcompat SearchView throws ClassCastException here.
    SearchView search = (SearchView) rootView;

    return new SearchBarBinding((SearchView) rootView, search);
  }
}
