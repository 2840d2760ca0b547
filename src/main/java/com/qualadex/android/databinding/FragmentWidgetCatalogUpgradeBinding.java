/*
 * Binds the fragment_widget_catalog_upgrade layout, whose FrameLayout root holds a MaterialButton,
 * a description TextView, an ImageView icon and a title TextView. The inflate overloads inflate
 * the layout and pass its root to bind. bind resolves the four children by ID in order and stops
 * at the first missing one with a NullPointerException naming it. The root is exposed twice,
 * through getRoot and as dashboardWidgetCatalogUpgrade.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FragmentWidgetCatalogUpgradeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton button;

  /**
   * This is the same object as rootView, because bind fills it from the root itself rather than by
   * a lookup.
   */
  @NonNull
  public final FrameLayout dashboardWidgetCatalogUpgrade;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private FragmentWidgetCatalogUpgradeBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton button, @NonNull FrameLayout dashboardWidgetCatalogUpgrade,
      @NonNull TextView description, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.dashboardWidgetCatalogUpgrade = dashboardWidgetCatalogUpgrade;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetCatalogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetCatalogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation keeps root as the inflated view, since inflating with attach true
    // would hand back parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_catalog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetCatalogUpgradeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Taken from the root rather than looked up. A root that is not a FrameLayout fails here
      // with ClassCastException, before any later lookup runs.
      FrameLayout dashboardWidgetCatalogUpgrade = (FrameLayout) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentWidgetCatalogUpgradeBinding((FrameLayout) rootView, button,
          dashboardWidgetCatalogUpgrade, description, icon, title);
    }
    // Example: if title is absent, id is R.id.title when control leaves the block, so the message
    // ends with that ID's full resource name. Earlier IDs were found and later ones were never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
