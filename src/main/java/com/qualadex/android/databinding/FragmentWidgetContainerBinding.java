/*
 * Binds the fragment_widget_container layout, whose LinearLayout root is also exposed as
 * widgetContainer. inflate passes the inflated root to bind, which checks it for null and casts
 * it. No child lookups take place.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class FragmentWidgetContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout widgetContainer;

  private FragmentWidgetContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout widgetContainer) {
    this.rootView = rootView;
    this.widgetContainer = widgetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps root as the inflated view that bind must receive. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root serves as widgetContainer, so a root that is not a LinearLayout throws
    // ClassCastException here.
    LinearLayout widgetContainer = (LinearLayout) rootView;

    return new FragmentWidgetContainerBinding((LinearLayout) rootView, widgetContainer);
  }
}
