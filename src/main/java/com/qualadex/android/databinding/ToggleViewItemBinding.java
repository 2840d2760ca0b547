/*
 * Gives typed access to the views of the toggle_view_item layout. inflate builds the tree from
 * that layout and hands its root to bind. bind looks up each required child by id and either
 * returns a binding or throws, naming the first child it could not find.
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

public final class ToggleViewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusText;

  /**
   * Always the same object as rootView, because bind fills it by casting the root rather than by a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout toggleButton;

  @NonNull
  public final TextView toggleText;

  private ToggleViewItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView statusIcon,
      @NonNull TextView statusText, @NonNull ConstraintLayout toggleButton,
      @NonNull TextView toggleText) {
    this.rootView = rootView;
    this.statusIcon = statusIcon;
    this.statusText = statusText;
    this.toggleButton = toggleButton;
    this.toggleText = toggleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout, or the casts throw ClassCastException. Children are
   * checked in the order status_icon, status_text, toggle_text.
   */
  @NonNull
  public static ToggleViewItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      ConstraintLayout toggleButton = (ConstraintLayout) rootView;

      id = R.id.toggle_text;
      TextView toggleText = ViewBindings.findChildViewById(rootView, id);
      if (toggleText == null) {
        break missingId;
      }

      return new ToggleViewItemBinding((ConstraintLayout) rootView, statusIcon, statusText,
          toggleButton, toggleText);
    }
    // Reached only through a break. For example, if only toggle_text is absent, id still holds
    // R.id.toggle_text and the message ends with package:id/toggle_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ToggleViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToggleViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params. Attaching is left to addView, so
    // bind always receives the inflated root.
    View root = inflater.inflate(R.layout.toggle_view_item, parent, false);
    // parent must be non-null here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
