/*
 * Binds the menu_fab layout, a ConstraintLayout root holding a single ImageButton with id
 * button_fab. inflate builds the views from the resource and hands them to bind. bind returns a
 * binding if button_fab is found and otherwise throws a NullPointerException carrying that id's
 * resource name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class MenuFabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonFab;

  private MenuFabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonFab) {
    this.rootView = rootView;
    this.buttonFab = buttonFab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; when it is true, the root is added to
    // parent after inflation, which needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFabBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.button_fab;
      ImageButton buttonFab = ViewBindings.findChildViewById(rootView, id);
      if (buttonFab == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws a
      // ClassCastException here.
      return new MenuFabBinding((ConstraintLayout) rootView, buttonFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
