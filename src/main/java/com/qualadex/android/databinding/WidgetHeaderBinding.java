/*
 * Binds the widget_header layout: three TextViews (description, title, view_all) under a
 * ConstraintLayout root that is also exposed as header. It is used on its own through inflate, or
 * nested inside other bindings such as WidgetDeckViewBinding through bind on an already inflated
 * view.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class WidgetHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * The root view itself, identical to rootView, rather than a child found by id.
   */
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView viewAll;

  private WidgetHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull ConstraintLayout header, @NonNull TextView title, @NonNull TextView viewAll) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
    this.title = title;
    this.viewAll = viewAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever attachToParent says; the addView below performs the
    // attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The cast runs between lookups, so a non-ConstraintLayout root throws ClassCastException
      // even if title or view_all is also missing.
      ConstraintLayout header = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_all;
      // Each failed lookup breaks out with id set to the id just searched, so the message names
      // the first missing view in the order description, title, view_all.
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      return new WidgetHeaderBinding((ConstraintLayout) rootView, description, header, title,
          viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
