/*
 * View binding for the dashboard_widget_library_item layout. Both inflate overloads end in bind,
 * which finds the bg_square, image and name children of a ConstraintLayout root and keeps them in
 * final fields. If several children are missing, the lookup order decides which one the error
 * names.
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

/**
 * Binding for a media library item of a dashboard: a tinted square behind the icon, and the name.
 */
public final class DashboardWidgetLibraryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgSquare;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  private DashboardWidgetLibraryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgSquare, @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.bgSquare = bgSquare;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardWidgetLibraryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardWidgetLibraryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the parent supply layout params without adding the
    // view twice.
    View root = inflater.inflate(R.layout.dashboard_widget_library_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardWidgetLibraryItemBinding bind(@NonNull View rootView) {
    // Always holds the ID being searched, so after a break it names the view that was not found.
    int id;
    // A lookup that returns null breaks out of this labeled block, skips the constructor and lands
    // on the throw below.
    missingId: {
      id = R.id.bg_square;
      View bgSquare = ViewBindings.findChildViewById(rootView, id);
      if (bgSquare == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only when all three views exist. The cast assumes the root is a ConstraintLayout
      // and throws ClassCastException otherwise.
      return new DashboardWidgetLibraryItemBinding((ConstraintLayout) rootView, bgSquare, image,
          name);
    }
    // Turns the numeric ID into its full resource name, so a missing image view is reported as
    // something like package:id/image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
