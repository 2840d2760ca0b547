/*
 * Gives typed access to the dashboard widget layout, whose root is a CustomCoordinatorLayout
 * holding a LinearLayout for widgets. bind needs only that one child, and it also exposes the root
 * itself as floatingActionMenuView.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomCoordinatorLayout;

public final class FragmentDashboardWidgetBinding implements ViewBinding {
  @NonNull
  private final CustomCoordinatorLayout rootView;

  @NonNull
  public final LinearLayout dashboardWidgetsHolder;

  /**
   * Same object as the private root field, because bind passes the root view in for both.
   */
  @NonNull
  public final CustomCoordinatorLayout floatingActionMenuView;

  private FragmentDashboardWidgetBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull LinearLayout dashboardWidgetsHolder,
      @NonNull CustomCoordinatorLayout floatingActionMenuView) {
    this.rootView = rootView;
    this.dashboardWidgetsHolder = dashboardWidgetsHolder;
    this.floatingActionMenuView = floatingActionMenuView;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is left unattached so inflate returns this layout's root for bind. A true
    // attachToParent adds it afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Only dashboard_widgets_holder is searched, so it is the only ID a failure can report.
    // Example: a message ending in id/dashboard_widgets_holder.
    missingId: {
      id = R.id.dashboard_widgets_holder;
      LinearLayout dashboardWidgetsHolder = ViewBindings.findChildViewById(rootView, id);
      if (dashboardWidgetsHolder == null) {
        break missingId;
      }

      // No lookup is made here, because the root serves as this view. A root of another type fails
      // here with a ClassCastException.
      CustomCoordinatorLayout floatingActionMenuView = (CustomCoordinatorLayout) rootView;

      return new FragmentDashboardWidgetBinding((CustomCoordinatorLayout) rootView,
          dashboardWidgetsHolder, floatingActionMenuView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
