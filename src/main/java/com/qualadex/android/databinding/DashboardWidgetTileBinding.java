/*
 * View binding for the dashboard_widget_tile layout, whose root is itself a TextView. bind only
 * casts and wraps it because there are no child views to look up.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

/**
 * Binding for a dashboard tile made of one TextView, reachable only through getRoot.
 */
public final class DashboardWidgetTileBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private DashboardWidgetTileBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardWidgetTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardWidgetTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but without attaching, then adds the view by hand
    // when asked. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dashboard_widget_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardWidgetTileBinding bind(@NonNull View rootView) {
    // Fails with a named exception for callers that ignore @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    return new DashboardWidgetTileBinding((TextView) rootView);
  }
}
