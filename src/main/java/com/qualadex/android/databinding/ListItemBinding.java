/*
 * Binds the list item layout, a ConstraintLayout row with title, description and count texts, a
 * shapeable icon, lock and options-menu images, and a progress display made of a ProgressMeter, a
 * percentage text and a constraint Group. The inflate overloads inflate the layout and pass its
 * root to bind, which can also bind a view already inflated from it. bind finds all nine children
 * by id in a fixed order and stops at the first missing one with a NullPointerException naming its
 * id, so a returned binding has every field set.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.qualadex.android.R;
import com.qualadex.android.ui.ProgressMeter;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView description;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ImageView optionsMenu;

  /**
   * progressGroup is a ConstraintLayout Group, a helper whose visibility is applied to every view
   * it references, so the views it lists can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group progressGroup;

  @NonNull
  public final ProgressMeter progressMeter;

  @NonNull
  public final TextView progressPercentage;

  @NonNull
  public final TextView title;

  private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView count,
      @NonNull TextView description, @NonNull ShapeableImageView icon, @NonNull ImageView lockIcon,
      @NonNull ImageView optionsMenu, @NonNull Group progressGroup,
      @NonNull ProgressMeter progressMeter, @NonNull TextView progressPercentage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.count = count;
    this.description = description;
    this.icon = icon;
    this.lockIcon = lockIcon;
    this.optionsMenu = optionsMenu;
    this.progressGroup = progressGroup;
    this.progressMeter = progressMeter;
    this.progressPercentage = progressPercentage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the id just tried, so the message after the block names the
    // first child not found in the order count, description, icon and so on through title.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.options_menu;
      ImageView optionsMenu = ViewBindings.findChildViewById(rootView, id);
      if (optionsMenu == null) {
        break missingId;
      }

      id = R.id.progress_group;
      Group progressGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.progress_meter;
      ProgressMeter progressMeter = ViewBindings.findChildViewById(rootView, id);
      if (progressMeter == null) {
        break missingId;
      }

      id = R.id.progress_percentage;
      TextView progressPercentage = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed; a root that is another kind of
      // ViewGroup fails here with ClassCastException rather than the missing-id exception.
      return new ListItemBinding((ConstraintLayout) rootView, count, description, icon, lockIcon,
          optionsMenu, progressGroup, progressMeter, progressPercentage, title);
    }
    // getResourceName yields the full resource name of the id in package:type/entry form, which is
    // then joined onto the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the row root itself; attachment happens
    // only through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
