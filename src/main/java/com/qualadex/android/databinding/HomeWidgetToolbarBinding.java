/*
 * Binds the home_widget_toolbar layout, a ConstraintLayout with a title text and two icon images,
 * to typed fields. inflate builds the tree, optionally adds it to a parent and delegates to bind.
 * bind checks dashboard_icon_messages, dashboard_icon_settings and dashboard_title in that order
 * and returns a binding only when all three exist. Otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class HomeWidgetToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dashboardIconMessages;

  @NonNull
  public final ImageView dashboardIconSettings;

  @NonNull
  public final TextView dashboardTitle;

  private HomeWidgetToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dashboardIconMessages, @NonNull ImageView dashboardIconSettings,
      @NonNull TextView dashboardTitle) {
    this.rootView = rootView;
    this.dashboardIconMessages = dashboardIconMessages;
    this.dashboardIconSettings = dashboardIconSettings;
    this.dashboardTitle = dashboardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeWidgetToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeWidgetToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, not the parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.home_widget_toolbar, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeWidgetToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.dashboard_icon_messages;
      ImageView dashboardIconMessages = ViewBindings.findChildViewById(rootView, id);
      if (dashboardIconMessages == null) {
        break missingId;
      }

      id = R.id.dashboard_icon_settings;
      ImageView dashboardIconSettings = ViewBindings.findChildViewById(rootView, id);
      if (dashboardIconSettings == null) {
        break missingId;
      }

      id = R.id.dashboard_title;
      TextView dashboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (dashboardTitle == null) {
        break missingId;
      }

      // All three children exist; the cast requires the layout's root to be a ConstraintLayout.
      return new HomeWidgetToolbarBinding((ConstraintLayout) rootView, dashboardIconMessages,
          dashboardIconSettings, dashboardTitle);
    }
    // id holds whichever of the three ids failed last, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
